// Stand-in for Firebase Instance ID, which can't be had here (no Firebase project or Play services): only the
// members this app calls.
package com.google.firebase.iid;

/**
 * The instance token of this app installation.
 */
public interface InstanceIdResult {

    String getToken();
}
