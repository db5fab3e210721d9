/*
 * Collects a permission request through a fluent builder, freezes it into an immutable Request,
 * and on request() passes it to the scheduler, which reads the permissions, retry limit and
 * callbacks back through the getters. The builder's setters can be called in any order, but
 * build() must come before request().
 */
package arch.talent.permissions;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import arch.talent.permissions.proto.PermissionScheduler;

/**
 * One permission request, holding what the chain set. request() hands it to the scheduler.
 */
public class Request {
    private final FragmentActivity mActivity;
    private final PermissionScheduler<FragmentActivity> mScheduler;
    private final String[] mPermissions;
    /**
     * With the builder's default of 0, denied permissions are never asked again and the first
     * denial is reported.
     */
    private final int mMaxRetryCount;
    private final boolean mIgnoreExceptions;
    private final PermissionCallbacks mCallbacks;

    private Request(Builder builder) {
        mActivity = builder.mActivity;
        mScheduler = builder.mScheduler;
        mPermissions = builder.mPermissions;
        mMaxRetryCount = builder.mMaxRetryCount;
        mIgnoreExceptions = builder.mIgnoreExceptions;
        mCallbacks = builder.mCallbacks;
    }

    /**
     * Only a RuntimeException from scheduling is caught; without ignoreExceptions() it is rethrown
     * unchanged, otherwise it is logged and no callback follows from this call.
     */
    public void request() {
        try {
            mScheduler.scheduleRequestPermission(mActivity, this);
        } catch (RuntimeException e) {
            if (!mIgnoreExceptions) {
                throw e;
            }
            Log.w("PermissionsDog", "request failed", e);
        }
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    /**
     * How many times permissions the user denied are asked again before the request is denied.
     */
    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    public PermissionCallbacks getCallbacks() {
        return mCallbacks;
    }

    public static class Builder {
        private final FragmentActivity mActivity;
        private final PermissionScheduler<FragmentActivity> mScheduler;
        /**
         * Starts empty, so a request built without permissions finds nothing missing in the
         * fragment and is reported granted at once.
         */
        private String[] mPermissions = new String[0];
        private int mMaxRetryCount;
        private boolean mIgnoreExceptions;
        /**
         * Must be set through callback(): the fragment calls the result methods on whatever
         * getCallbacks() returns, with no null check.
         */
        private PermissionCallbacks mCallbacks;

        Builder(FragmentActivity activity, PermissionScheduler<FragmentActivity> scheduler) {
            mActivity = activity;
            mScheduler = scheduler;
        }

        /**
         * Keeps the caller's array itself, so changing it before the request is asked changes what
         * is asked.
         */
        public Builder requestPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder maxRetryCount(int count) {
            mMaxRetryCount = count;
            return this;
        }

        public Builder ignoreExceptions() {
            mIgnoreExceptions = true;
            return this;
        }

        // The rationale options are accepted as the chain sets them; this library shows no
        // rationale or notice of its own, so they change nothing.
        public Builder maxRationCount(int count) {
            return this;
        }

        public Builder showRationAutomic(boolean show) {
            return this;
        }

        public Builder noticeOnDeniedPermanently(boolean notice) {
            return this;
        }

        public Builder callback(PermissionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        /**
         * Only builds; the request starts when request() is called on the result.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
