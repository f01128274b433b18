// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.thejuki.kformmaster.helper.FormLayouts;

/**
 * A check box titled with the element's title. Ticking it sets the value to the checked value,
 * clearing it to the unchecked value; before the first tick the value is unset.
 */
public class FormCheckBoxElement<T> extends BaseFormElement<T> {

    private T checkedValue;
    private T unCheckedValue;
    private CheckBox checkBox;
    private boolean showingValue;

    public FormCheckBoxElement(int tag) {
        super(tag);
    }

    public void setCheckedValue(T checkedValue) {
        this.checkedValue = checkedValue;
        refreshView();
    }

    public void setUnCheckedValue(T unCheckedValue) {
        this.unCheckedValue = unCheckedValue;
        refreshView();
    }

    public boolean isChecked() {
        return getValue() != null && getValue().equals(checkedValue);
    }

    @Override
    protected View buildView(Context context, FormLayouts formLayouts) {
        checkBox = new CheckBox(context);
        titleView = checkBox;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!showingValue) {
                    onUserChangedValue(isChecked ? checkedValue : unCheckedValue);
                }
            }
        });
        return checkBox;
    }

    @Override
    protected void showValue() {
        if (checkBox.isChecked() != isChecked()) {
            showingValue = true;
            checkBox.setChecked(isChecked());
            showingValue = false;
        }
    }
}
