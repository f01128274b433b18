/*
 * Declares one hook through which an adapter can size a view.
 */
package syvalin.common;

import android.view.View;

public interface BaseAdapter {
    void setViewHolderSize(View v);
}
