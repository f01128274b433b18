/*
 * Clears validation errors shown on form fields, covering the same three placements
 * InputValidationListener uses: an enclosing TextInputLayout, the TextView itself, or the TextView
 * placed just before a RadioGroup.
 */
package com.telnedex.flyco.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class FormUtil {

    public static void clearForm(final ViewGroup form) {
        // Only direct children are visited, so fields nested in inner groups keep their errors.
        for (int i = 0; i < form.getChildCount(); i++) {
            clearError(form.getChildAt(i));
        }
    }

    public static void clearError(final View underlyingOrParentView) {
        if (underlyingOrParentView.getParent() instanceof TextInputLayout) {
            final TextInputLayout layout = (TextInputLayout) underlyingOrParentView.getParent();
            layout.setError(null);
            layout.setErrorEnabled(false);
        } else if (underlyingOrParentView instanceof TextView) {
            final TextView view = (TextView) underlyingOrParentView;
            view.setError(null);
        } else if (underlyingOrParentView instanceof RadioGroup) {
            final ViewGroup parent = (ViewGroup) underlyingOrParentView.getParent();
            final int viewIndex = parent.indexOfChild(underlyingOrParentView);
            // For a RadioGroup at index 0 this asks for index -1, for which getChildAt returns
            // null, so nothing is cleared.
            final View localView = parent.getChildAt(viewIndex - 1);
            if (localView != null && localView instanceof TextView) {
                final TextView localViewAsTextView = (TextView) localView;
                localViewAsTextView.setError(null);
            }
        }
    }
}
