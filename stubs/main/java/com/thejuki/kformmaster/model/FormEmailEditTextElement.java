// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.text.InputType;

/**
 * An email address element.
 */
public class FormEmailEditTextElement extends BaseFormEditTextElement {

    public FormEmailEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
