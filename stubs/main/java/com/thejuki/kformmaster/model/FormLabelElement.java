// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.thejuki.kformmaster.helper.FormLayouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A line of text that holds no value. Tapping it runs the action set with {@link #setOnClick}.
 */
public class FormLabelElement extends BaseFormElement<String> {

    private Function0<Unit> onClick;

    public FormLabelElement(int tag) {
        super(tag);
    }

    public void setOnClick(Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    @Override
    protected View buildView(Context context, FormLayouts formLayouts) {
        titleView = new TextView(context);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.invoke();
                }
            }
        });
        return titleView;
    }

    @Override
    protected void showValue() {
        // A label shows only its title.
    }
}
