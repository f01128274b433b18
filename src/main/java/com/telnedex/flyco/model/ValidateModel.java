/*
 * Plain mutable holder with no Gson keys. valid starts false and warningMessage starts null until
 * they are set, so an untouched object reads as invalid.
 */
package com.telnedex.flyco.model;

/**
 * The outcome of checking a user name or password against the password policy: valid or not,
 * and the warning to show.
 */
public class ValidateModel {
    private boolean valid;
    private String warningMessage;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }
}
