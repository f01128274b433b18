// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.thejuki.kformmaster.helper.FormLayouts;
import com.thejuki.kformmaster.listener.OnFormElementValueChangedListener;

import kotlin.jvm.functions.Function0;

/**
 * One element of a form: a tag, a title, a value and an optional validity check. Its row view is
 * built by {@link #createView} when the form shows it; title, colours and value set later are
 * shown on that view at once.
 */
public abstract class BaseFormElement<T> {

    private final int tag;
    protected String title;
    private Integer titleTextColor;
    private Integer titleFocusedTextColor;
    private T value;
    private Function0<Boolean> validityCheck;

    protected TextView titleView;
    private ColorStateList defaultTitleColors;
    private boolean titleFocused;
    private OnFormElementValueChangedListener valueChangedListener;

    public BaseFormElement(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
        applyTitleColor();
    }

    /** The title colour while the element's field has the focus. */
    public void setTitleFocusedTextColor(int color) {
        this.titleFocusedTextColor = color;
        applyTitleColor();
    }

    /** The check {@link #isValid} runs; without one the element is always valid. */
    public void setValidityCheck(Function0<Boolean> validityCheck) {
        this.validityCheck = validityCheck;
    }

    public T getValue() {
        return value;
    }

    /**
     * Sets the value from code and shows it. The value must be of the element's value type.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        this.value = (T) value;
        refreshView();
    }

    /** The value as text, or an empty string when there is none. */
    public String getValueAsString() {
        return value == null ? "" : value.toString();
    }

    public boolean isValid() {
        return validityCheck == null || Boolean.TRUE.equals(validityCheck.invoke());
    }

    /**
     * Builds the row view of this element (called by the form builder). Changes the user makes
     * there are stored as the value and reported to the listener.
     */
    public View createView(Context context, FormLayouts formLayouts, OnFormElementValueChangedListener listener) {
        this.valueChangedListener = listener;
        View row = buildView(context, formLayouts);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, formLayouts.getRowPaddingDp(),
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding / 2, padding, padding / 2);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, formLayouts.getTitleTextSizeSp());
            defaultTitleColors = titleView.getTextColors();
            applyTitleColor();
        }
        refreshView();
        return row;
    }

    /** Shows the current value on the row view, if it was built. */
    public void refreshView() {
        if (titleView != null) {
            showValue();
        }
    }

    /** Builds the views of the row and sets {@link #titleView}. */
    protected abstract View buildView(Context context, FormLayouts formLayouts);

    /** Puts the current value into the row's views. */
    protected abstract void showValue();

    /** Stores a value the user entered and tells the listener, if it differs from the current one. */
    protected void onUserChangedValue(T newValue) {
        if (newValue == null ? value == null : newValue.equals(value)) {
            return;
        }
        value = newValue;
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this);
        }
    }

    protected void setTitleFocused(boolean focused) {
        titleFocused = focused;
        applyTitleColor();
    }

    private void applyTitleColor() {
        if (titleView == null) {
            return;
        }
        if (titleFocused && titleFocusedTextColor != null) {
            titleView.setTextColor(titleFocusedTextColor);
        } else if (titleTextColor != null) {
            titleView.setTextColor(titleTextColor);
        } else if (defaultTitleColors != null) {
            titleView.setTextColor(defaultTitleColors);
        }
    }
}
