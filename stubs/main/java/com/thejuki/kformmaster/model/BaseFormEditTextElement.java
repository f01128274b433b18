// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thejuki.kformmaster.helper.FormLayouts;

/**
 * A text element: its title above a one-line field of the given input type. The field's text is
 * the value.
 */
public abstract class BaseFormEditTextElement extends BaseFormElement<String> {

    private final int inputType;
    private EditText editText;
    private boolean showingValue;

    protected BaseFormEditTextElement(int tag, int inputType) {
        super(tag);
        this.inputType = inputType;
    }

    @Override
    protected View buildView(Context context, FormLayouts formLayouts) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        row.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        // Without the multi-line flag the field stays on one line; a password type also hides the text.
        editText.setInputType(inputType);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!showingValue) {
                    onUserChangedValue(s.toString());
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTitleFocused(hasFocus);
            }
        });
        row.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void showValue() {
        String text = getValueAsString();
        if (!text.equals(editText.getText().toString())) {
            showingValue = true;
            editText.setText(text);
            showingValue = false;
        }
    }
}
