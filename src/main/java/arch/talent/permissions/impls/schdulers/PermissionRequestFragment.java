/*
 * Queues Request objects until the fragment is attached, then asks the system only for the
 * permissions not yet held and matches each result back to its request by request code. A denied
 * answer is asked again, with only the denied permissions, until the request's retry limit is used
 * up; then exactly one granted or denied callback is made.
 */
package arch.talent.permissions.impls.schdulers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.util.SparseIntArray;

import arch.talent.permissions.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Headless fragment that asks the system for a Request's missing permissions and receives the
 * result. Requests offered before it is attached wait until onAttach.
 */
public class PermissionRequestFragment extends Fragment implements RequestQueue {
    /**
     * Requests offered before attachment, asked in offer order once onAttach runs.
     */
    private final List<Request> mPending = new ArrayList<>();
    /**
     * Requests waiting for a system result, keyed by request code; an entry is removed when its
     * result arrives.
     */
    private final SparseArray<Request> mAsking = new SparseArray<>();
    /**
     * Re-asks already made per request code; an absent code reads as 0.
     */
    private final SparseIntArray mRetries = new SparseIntArray();
    /**
     * Pre-incremented before use, so the first code is 1 and every request gets its own code,
     * whether offered now or flushed from the pending list.
     */
    private int mNextCode;

    @Override
    public void offerRequest(Request request) {
        // While not added, getContext() cannot be used to check permissions, so the request waits
        // for onAttach.
        if (isAdded()) {
            ask(++mNextCode, request, request.getPermissions());
        } else {
            mPending.add(request);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each waiting request gets its own new code here; the list is cleared afterwards so none
        // is asked twice.
        for (Request request : mPending) {
            ask(++mNextCode, request, request.getPermissions());
        }
        mPending.clear();
    }

    /**
     * Asks for the given permissions without a new code, so a re-ask keeps the code and the retry
     * count stored under it.
     */
    private void ask(int requestCode, Request request, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Reports the request's full permission list, not just those checked here, so a re-ask
            // that finds all granted still reports everything requested.
            request.getCallbacks().onPermissionGranted(requestCode, Arrays.asList(request.getPermissions()), true);
        } else {
            mAsking.put(requestCode, request);
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with a code this fragment did not store are ignored.
        Request request = mAsking.get(requestCode);
        if (request == null) {
            return;
        }
        mAsking.remove(requestCode);
        // An empty result array is rebuilt from current permission state for all the request's
        // permissions, so the denied list below is still correct.
        if (permissions.length == 0) {
            // A cancelled prompt returns no results: the request's permissions are checked again.
            permissions = request.getPermissions();
            grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = ContextCompat.checkSelfPermission(getContext(), permissions[i]);
            }
        }
        List<String> denied = new ArrayList<>();
        List<String> rational = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rational.add(permissions[i]);
                }
            }
        }
        // Example with maxRetryCount 1: camera denied first, count 0 is below 1, so it becomes 1
        // and only camera is asked again; denied again, 1 is not below 1, so onPermissionDenied
        // gets camera.
        int retries = mRetries.get(requestCode);
        if (denied.isEmpty()) {
            request.getCallbacks().onPermissionGranted(requestCode, Arrays.asList(request.getPermissions()), true);
        } else if (retries < request.getMaxRetryCount()) {
            // Stored before asking, because the next result for this code reads it back.
            mRetries.put(requestCode, retries + 1);
            ask(requestCode, request, denied.toArray(new String[0]));
        } else {
            request.getCallbacks().onPermissionDenied(requestCode, denied, rational);
        }
    }
}
