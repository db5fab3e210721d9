package arch.talent.permissions.proto;

import android.app.Activity;
import android.support.annotation.NonNull;

import arch.talent.permissions.Request;

/**
 * Takes a built Request and has it asked from the system on behalf of the container.
 */
public interface PermissionScheduler<Con extends Activity> {
    void scheduleRequestPermission(Con con, @NonNull Request request);
}
