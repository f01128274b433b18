// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.text.InputType;

/**
 * A phone number element: its field opens the phone keypad.
 */
public class FormPhoneEditTextElement extends BaseFormEditTextElement {

    public FormPhoneEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_PHONE);
    }
}
