/*
 * Callback through which a dialog fragment reports which button was pressed.
 */
package com.telnedex.flyco.dialog;

import androidx.fragment.app.DialogFragment;

public interface FragmentDialogOnClickListener {
  void onClick(DialogFragment dialogFragment, int which);
}
