// Stand-in for the Nammu runtime-permission library, which no registry here serves: only the members this app calls.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions and tells a {@link PermissionCallback} the outcome.
 * <p>
 * Permissions that are all held already are reported as granted at once. Otherwise the system
 * request is started through the activity's result registry, which calls
 * {@code ActivityCompat.requestPermissions}. The answer comes back through the activity's own
 * {@code onRequestPermissionsResult}: its {@code super} call hands the result to the registry,
 * which reports it here, so the app needs no forwarding call of its own. A request that the
 * system answers with no permissions at all (it was interrupted) is told to nobody.
 */
public class Nammu {

    private static final String TAG = "Nammu";
    /** Used only for activities without a result registry, whose answer can't reach the callback. */
    private static final int REQUEST_CODE = 0x4E4D;
    private static final AtomicInteger nextKey = new AtomicInteger();

    private Nammu() {
    }

    /**
     * Nothing to prepare: each request checks the permissions against the activity that asks, and
     * keeps its state in that activity's result registry.
     */
    public static void init(Context context) {
    }

    public static void askForPermission(Activity activity, String[] permissions, final PermissionCallback permissionCallback) {
        if (hasAll(activity, permissions)) {
            permissionCallback.permissionGranted();
            return;
        }

        // Nammu itself calls ActivityCompat.requestPermissions and reports the answer only when
        // the activity passes onRequestPermissionsResult on to Nammu.onRequestPermissionsResult;
        // this stub answers through the activity's result registry instead, so that forwarding
        // plays no part here.
        if (activity instanceof ComponentActivity) {
            // A registration of its own for each request, removed once the answer came.
            final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "nammu_permission_" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            holder[0].unregister();
                            if (result.isEmpty()) {
                                // An interrupted request, for example one made while another was
                                // still open, answers with no permissions: a cancellation.
                                Log.i(TAG, "askForPermission: the request was cancelled");
                                return;
                            }
                            boolean allGranted = !result.containsValue(Boolean.FALSE);
                            if (allGranted) {
                                permissionCallback.permissionGranted();
                            } else {
                                permissionCallback.permissionRefused();
                            }
                        }
                    });
            holder[0] = launcher;
            launcher.launch(permissions);
        } else {
            Log.w(TAG, "askForPermission: " + activity.getClass().getName() + " has no result registry, the callback will not be told");
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
