package com.telnedex.flyco.service;

import com.google.gson.JsonElement;

/**
 * Auto-login listener that makes an expired session open the SyvaLin
 * login dialog; onSuccess() does nothing.
 */
public class FCAutoLoginListener extends MobiAutoLoginListener {
    /**
     * Ignores the result; this class is used for its login-dialog behaviour and the inherited
     * re-run after login.
     */
    public void onSuccess(String message, JsonElement data) {
    }
}
