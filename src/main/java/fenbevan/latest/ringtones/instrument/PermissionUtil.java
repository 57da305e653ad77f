package fenbevan.latest.ringtones.instrument;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions under its own request code and reports the answer to a
 * PermissionsCallBack.
 */
public class PermissionUtil {

    public static final int PERMISSION_REQUEST_CODE = 1001;

    public interface PermissionsCallBack {
        void permissionsGranted();

        void permissionsDenied();
    }

    /**
     * Returns true when every permission is already granted. Otherwise it requests the missing
     * ones and returns false; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * Answers only this class's request code: all granted calls permissionsGranted, anything
     * refused (or an interrupted request) calls permissionsDenied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, PermissionsCallBack callBack) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callBack.permissionsGranted();
        } else {
            callBack.permissionsDenied();
        }
    }
}
