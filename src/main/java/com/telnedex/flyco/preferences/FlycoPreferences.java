/*
 * Keeps app-wide values in one private SharedPreferences file. These are the signed-in user's
 * account, stored as Gson JSON that is AES-CBC encrypted and Base64-encoded, and a documents count
 * stored as a string. Each accessor reopens the file through the application context, and every
 * write is committed synchronously. Reading the account prefers the encrypted key and falls back
 * to a plain JSON entry under LOGIN_PREF.
 */
package com.telnedex.flyco.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.telnedex.flyco.application.FlycoApp;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.model.UserAccountModel;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FlycoPreferences {

    private static String TAG = FlycoPreferences.class.getSimpleName();
    public static String FLYCO_PREF = "flycopref";
    public static String LOGIN_PREF = "loginpref";
    public static String ENCRYPTED_LOGIN_PREF = "encryptedLoginPref";
    public static String DOCUMENTS_COUNT = "documentsCount";

    public static SharedPreferences getSharedPreferences() {

        return FlycoApp.getAppContext().getSharedPreferences( FLYCO_PREF, Context.MODE_PRIVATE );
    }

    /**
     * Clears every key in the file, not only login data. It also resets the login dialog's static
     * user id so that in-memory state matches the emptied storage.
     */
    public static void cleanSharedPreferences() {

        getEditor().clear().commit();
        LoginDialogFragment.userId = "";
    }

    /**
     * Each call returns a new editor, so changes persist only when commit or apply is called on
     * that same editor.
     */
    public static SharedPreferences.Editor getEditor() {

        return getSharedPreferences().edit();
    }

    /**
     * A null model stores an empty string, which getUserAccount reads as no encrypted entry. If
     * encryption throws, the empty initial value is stored instead, with the same effect.
     */
    public static void setUserAccount( UserAccountModel userAccountModel ) {

        SharedPreferences.Editor editor = getEditor();
        String encryptedLogin = "";

        if( userAccountModel == null ) {
            editor.putString( ENCRYPTED_LOGIN_PREF, "" );
        } else {
            String response = new Gson().toJson( userAccountModel );
            try {
                encryptedLogin = encryptData( response );
            } catch( Exception e ) {
                e.printStackTrace();
            }
            editor.putString( ENCRYPTED_LOGIN_PREF, encryptedLogin );
        }

        editor.commit();
    }

    /**
     * Returns null when neither key holds data, or when decryption or JSON parsing throws. For
     * example, if the encrypted key is empty and LOGIN_PREF holds account JSON, the model is
     * parsed straight from that plain JSON.
     */
    public static UserAccountModel getUserAccount() {

        SharedPreferences sp = getSharedPreferences();
        String encryptedLogin = sp.getString( ENCRYPTED_LOGIN_PREF, "" );

        // fall back to the unencrypted login preference
        if( encryptedLogin == null || encryptedLogin.equals( "" ) ) {

            String userPref = sp.getString( LOGIN_PREF, "" );
            if( userPref != null && !userPref.equals( "" ) )
                return new Gson().fromJson( userPref, UserAccountModel.class );
            return null;
        }

        try {
            String userPref = decryptData( encryptedLogin );
            return new Gson().fromJson( userPref, UserAccountModel.class );
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stored exactly as given; getDocumentsCount returns "0" until something has been saved.
     */
    public static void setDocumentsCount( String documentsCount ) {

        SharedPreferences.Editor editor = getEditor();

        editor.putString( DOCUMENTS_COUNT, documentsCount );

        editor.commit();
    }

    public static String getDocumentsCount() {

        return getSharedPreferences().getString( DOCUMENTS_COUNT, "0" );
    }

    /**
     * Rebuilds the AES key and IV from fixed strings on every call. decryptData must use the same
     * pair for the result to be readable. Base64.DEFAULT wraps long output with line breaks, which
     * Base64.decode accepts.
     */
    private static String encryptData( String response ) throws Exception {

        SecretKeySpec secretKeySpec = new SecretKeySpec( "SxyGjEm6mmRaYWqp".getBytes(), "AES" );
        IvParameterSpec ivSpec = new IvParameterSpec( "9821769021639784".getBytes() );

        Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
        cipher.init( Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec );

        byte[] encrypted = cipher.doFinal( response.getBytes() );

        // Convert the encrypted data to base64
        return Base64.encodeToString( encrypted, Base64.DEFAULT );
    }

    /**
     * Reverses encryptData step by step: it Base64-decodes the text, then runs AES-CBC with the
     * same key and IV, and doFinal strips the PKCS5 padding. A damaged input makes doFinal throw,
     * and getUserAccount turns that into null.
     */
    private static String decryptData( String encryptedLogin ) throws Exception {

        SecretKeySpec secretKeySpec = new SecretKeySpec( "SxyGjEm6mmRaYWqp".getBytes(), "AES" );
        IvParameterSpec ivSpec = new IvParameterSpec( "9821769021639784".getBytes() );
        byte[] encryptedBytes = Base64.decode( encryptedLogin, Base64.DEFAULT );
        Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );

        cipher.init( Cipher.DECRYPT_MODE, secretKeySpec, ivSpec );

        // Decrypt the data
        byte[] decryptedBytes = cipher.doFinal( encryptedBytes );

        // Convert the decrypted bytes to a string
        return new String( decryptedBytes, StandardCharsets.UTF_8 );
    }
}
