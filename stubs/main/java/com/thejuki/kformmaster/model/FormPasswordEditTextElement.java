// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.text.InputType;

/**
 * A password element: its field hides what is typed.
 */
public class FormPasswordEditTextElement extends BaseFormEditTextElement {

    public FormPasswordEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
