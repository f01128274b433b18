package com.telnedex.flyco.service;

import com.google.gson.JsonElement;

/**
 * Listener that re-executes its request after a successful login. Subclasses
 * implement onSuccess(); onFail() returns true so the error is shown in a dialog.
 */
public abstract class MobiAutoLoginListener implements MobiServiceListener {
    /**
     * Set by the MobiServiceRequest constructor; while it is null, onLoginSuccess() re-runs
     * nothing.
     */
    private MobiServiceRequest request;

    public abstract void onSuccess(String msg, JsonElement data);

    public void onLoginSuccess() {
        if (request != null) {
            request.execute();
        }
    }

    public void onLoginCancel() {
    }

    public void onLoginFail(String msg) {
    }

    /**
     * Returning true lets MobiServiceRequest show the server message in an AlertDialogFragment.
     */
    public boolean onFail(String msg) {
        return true;
    }

    public void setRequest(MobiServiceRequest request) {
        this.request = request;
    }
}
