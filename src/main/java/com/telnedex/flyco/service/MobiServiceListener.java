package com.telnedex.flyco.service;

import com.google.gson.JsonElement;

/**
 * abstract listener for requests, must implement onSuccess(), onLoginSuccess(),
 * onLoginCancel(), onLoginFail() and onFail()
 */
public interface MobiServiceListener {
    void onSuccess(String msg, JsonElement data);

    void onLoginSuccess();

    void onLoginCancel();

    void onLoginFail(String msg);

    /**
     * Return true to let the request show the failure message in a dialog.
     */
    boolean onFail(String msg);
}
