/*
 * Checks that the account saved through FlycoPreferences is not kept as plain text, reads back
 * field by field, and is gone once null is stored. It runs on Robolectric alone, without the
 * shared server base. The account is built with Gson from JSON whose keys are the model's
 * serialized names.
 */
package com.telnedex.flyco.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.telnedex.flyco.model.UserAccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in account kept on the device for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FlycoPreferencesTest {

    @Test
    public void storedAccountIsEncryptedAndComesBackUntilCleared() {
        UserAccountModel user = new Gson().fromJson(
                "{\"user_id\":\"12\",\"user_name\":\"pilot.one\",\"password\":\"Secret#1\",\"ws_token\":\"tok\"}",
                UserAccountModel.class);
        FlycoPreferences.setUserAccount(user);

        // Reads the raw stored string under ENCRYPTED_LOGIN_PREF, to check that neither the user
        // name nor the password appears in it as written.
        String stored = FlycoPreferences.getSharedPreferences().getString(FlycoPreferences.ENCRYPTED_LOGIN_PREF, "");
        assertFalse(stored.contains("pilot.one"));
        assertFalse(stored.contains("Secret#1"));

        // Reading back has to reverse the stored form and give the same id, name and password.
        UserAccountModel back = FlycoPreferences.getUserAccount();
        assertEquals("12", back.getUserId());
        assertEquals("pilot.one", back.getUserName());
        assertEquals("Secret#1", back.getPassword());

        // Storing null clears the account, so the next read gives null.
        FlycoPreferences.setUserAccount(null);
        assertNull(FlycoPreferences.getUserAccount());
    }
}
