/*
 * Shows Saripaar validation errors on the failing views and picks the target the same way
 * FormUtil.clearError does, so a later clear finds the error in the same place; subclasses still
 * supply the success callback.
 */
package com.telnedex.flyco.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.telnedex.flyco.application.FlycoApp;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

public abstract class InputValidationListener implements Validator.ValidationListener {

    @Override
    public void onValidationFailed(final List<ValidationError> errors) {
        for (final ValidationError error : errors) {
            // Joins the messages of every rule the view failed, resolved through the application
            // context.
            final String errorMessage = error.getCollatedErrorMessage(FlycoApp.getAppContext());
            final View view = error.getView();
            if (view.getParent() instanceof TextInputLayout) {
                final TextInputLayout layout = (TextInputLayout) view.getParent();
                // Error display is turned on before the message is set, the reverse of the order
                // used when clearing.
                layout.setErrorEnabled(true);
                layout.setError(errorMessage);
            } else if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                textView.setError(errorMessage);
            } else if (view instanceof RadioGroup) {
                final ViewGroup parent = (ViewGroup) view.getParent();
                final int viewIndex = parent.indexOfChild(view);
                // The message goes on the view just before the RadioGroup; when the group is at
                // index 0, getChildAt returns null and the error is not shown.
                final View localView = parent.getChildAt(viewIndex - 1);
                if (localView != null && localView instanceof TextView) {
                    final TextView localViewAsTextView = (TextView) localView;
                    localViewAsTextView.setError(errorMessage);
                }
            }
        }
    }
}
