/*
 * Dialog fragment base that exposes its runtime class's simple name as a tag.
 */
package syvalin.common;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment
{
    public final String TAG = this.getClass().getSimpleName();
}
