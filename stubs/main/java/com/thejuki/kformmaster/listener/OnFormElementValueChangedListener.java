// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.listener;

import com.thejuki.kformmaster.model.BaseFormElement;

/**
 * Told each time the user changes the value of a form element.
 */
public interface OnFormElementValueChangedListener {

    void onValueChanged(BaseFormElement<?> formElement);
}
