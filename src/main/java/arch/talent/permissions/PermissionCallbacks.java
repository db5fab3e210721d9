package arch.talent.permissions;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Result of a Request: exactly one of the two methods is called once per request.
 */
public interface PermissionCallbacks {
    /**
     * All the requested permissions are granted, whether already or by the user.
     */
    void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean isAllGranted);

    /**
     * @param deniedPermissions the requested permissions still denied after the last ask
     * @param impPermissions    those of them the system would explain with a rationale
     */
    void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> impPermissions);
}
