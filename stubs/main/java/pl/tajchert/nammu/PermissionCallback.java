// Stand-in for the Nammu runtime-permission library, which no registry here serves: only the members this app calls.
package pl.tajchert.nammu;

/**
 * Told once whether the permissions asked for through {@link Nammu#askForPermission} were all granted.
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
