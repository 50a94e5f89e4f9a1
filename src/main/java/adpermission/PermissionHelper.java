/*
 * Reads the permissions the app's package declares and keeps those whose protection is dangerous
 * and that are not yet granted. It asks for all of them in one request with REQUEST_CODE. Nothing
 * is asked when the package cannot be found, declares nothing, or already holds everything.
 */
package adpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/** Asks at run time for the dangerous permissions the manifest declares and the app lacks. */
public final class PermissionHelper {
    /**
     * The code the activity's onRequestPermissionsResult receives for this request.
     */
    public static final int REQUEST_CODE = 1024;

    private PermissionHelper() {
    }

    public static void request(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        List<String> missing = new ArrayList<>();
        String[] requested;
        try {
            requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // A package that requests no permissions gives null here, which is read as an empty list.
        for (String permission : requested == null ? new String[0] : requested) {
            try {
                if (pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS
                        && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission this device does not define cannot be asked for.
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
