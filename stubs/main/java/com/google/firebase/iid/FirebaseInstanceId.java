// Stand-in for Firebase Instance ID, which can't be had here (no Firebase project or Play services): only the
// members this app calls.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/**
 * Hands out an instance token for this process: a random instance id and a random secret, made
 * once and then the same for every call, on an already completed task.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        // Random per process and never server-issued, unlike Firebase's token, which persists
        // across restarts.
        token = randomPart(random, 8) + ":" + randomPart(random, 32);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Already complete; Firebase's task completes later.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static String randomPart(SecureRandom random, int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
