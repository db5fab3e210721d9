/*
 * Routes permission requests to a per-key RequestQueue and reuses a queue only briefly. Subclasses
 * map the context to a key, may supply an existing queue, judge whether a queue still fits, and
 * create new queues. A newly created queue is cached in a static map that every subclass shares. A
 * message on the main looper later removes that entry, so the cache only serves requests made
 * before the main thread handles that message.
 */
package arch.talent.permissions.impls.schdulers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import arch.talent.permissions.Request;
import arch.talent.permissions.proto.PermissionScheduler;

import java.util.HashMap;
import java.util.Map;

public abstract class BasicPendingScheduler<KEY, Con extends Activity> implements PermissionScheduler<Con> {
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;
    /**
     * Keyed by whatever getTargetKey returns; scheduleRequestPermission adds entries and the
     * main-thread message removes them.
     */
    private static final Map<Object, RequestQueue> mPendingQueues = new HashMap<>();
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ID_REMOVE_FRAGMENT_MANAGER) {
                detachFragmentManager(msg.obj);
            }
        }
    };

    public static void detachFragmentManager(Object fm) {
        boolean removed = mPendingQueues.remove(fm) != null;
        Log.i("HandlerPending", "removed fragmentMgr :key = " + fm + ",result:" + removed + ",size = " + mPendingQueues.size());
    }

    @Override
    public final void scheduleRequestPermission(Con con, @NonNull Request request) {
        KEY key = getTargetKey(con);

        RequestQueue value = getTargetByTag(key);
        if (value == null) {
            value = mPendingQueues.get(key);
        }

        if (value == null || !isFit(value)) {
            value = getTargetValue(key);
            Log.i("HandlerPending", "create new fragment");
            mPendingQueues.put(key, value);
            mHandler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, key).sendToTarget();
        }

        value.offerRequest(request);
    }

    abstract KEY getTargetKey(Con con);

    abstract RequestQueue getTargetByTag(KEY key);

    abstract RequestQueue getTargetValue(KEY key);

    abstract boolean isFit(Object value);
}
