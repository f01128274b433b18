/*
 * Common superclass for the app's dialog fragments, with a public no-argument constructor.
 */
package com.telnedex.flyco.dialog;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment() {
    }
}
