// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.text.InputType;

/**
 * A one-line text element.
 */
public class FormSingleLineEditTextElement extends BaseFormEditTextElement {

    public FormSingleLineEditTextElement(int tag) {
        super(tag, InputType.TYPE_CLASS_TEXT);
    }
}
