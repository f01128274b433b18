/*
 * When a view passes all its rules, this clears its error through FormUtil.clearError.
 */
package com.telnedex.flyco.util;

import android.view.View;

import com.mobsandgeeks.saripaar.Validator;

public class InputValidationAction implements Validator.ViewValidatedAction {

    @Override
    public void onAllRulesPassed(View view) {
        FormUtil.clearError(view);
    }
}
