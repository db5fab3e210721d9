/*
 * Serves protocol requests on the provider side and returns results to callers that may live in
 * another class loader. The request entry points are abstract and are reached by method name
 * through reflection; the METHOD_ constants hold those names. responseData and responseList
 * convert results on a shared worker thread. They then call the callback's onSuccess or onError,
 * and finally onComplete, by reflection, each through the subclass's runOnMainThread.
 */
package com.renrafen.launcher.lib.protocol.base.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.base.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class IProtocolRequestHandler {
    // HandlerThread，用于处理请求
    static final HandlerThread sWorkerThread = new HandlerThread("launcher-protocol");
    // HandlerThread的Handler
    static final Handler sWorkerHandler;

    // get the handler
    static {
        // The thread has to be started first, because getLooper returns null for a thread that is
        // not alive and the Handler would then fail to build.
        sWorkerThread.start();
        sWorkerHandler = new Handler(sWorkerThread.getLooper());
    }

    // 用于请求Protocol的方法名
    static final String METHOD_ON_REQUEST_DATA = "onRequestData";

    /**
     * 处理请求
     * @param skinContext
     * @param context
     * @param targetClass
     * @param command
     * @param params
     * @param iProtocolResult
     */
    public abstract void onRequestData(Context skinContext, Context context, Class targetClass, int command, Bundle params, Object iProtocolResult);

    // 用于请求Protocol List的方法名
    static final String METHOD_ON_REQUEST_LIST = "onRequestList";

    /**
     * 处理请求
     * @param skinContext
     * @param context
     * @param targetClass
     * @param command
     * @param params
     * @param iProtocolsResult
     */
    public abstract void onRequestList(Context skinContext, Context context, Class targetClass, int command, Bundle params, Object iProtocolsResult);

    /**
     * 返回数据
     * @param skinContext 皮肤的Context
     * @param context  Launcher的Context
     * @param success 是否成功
     * @param error 错误码
     * @param desc 错误描述
     * @param iProtocol 数据
     * @param iProtocolResult 回调者，使用Object来封装，以便于在其他ClassLoader环境下工作
     */
    public final void responseData(@NonNull final Context skinContext, @NonNull final Context context, final boolean success, final int error, final String desc, final IProtocol iProtocol, final Object iProtocolResult) {
        // Returns at once; conversion and callback lookup run on the worker thread, queued behind
        // any other posted work.
        sWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.showLog("responseData " + iProtocol);
                if (success) {
                    // Resolves IProtocol through the callback's own class loader so the reflective
                    // lookup of onSuccess matches the parameter type as that loader sees it; this
                    // runs even when iProtocol is null.
                    final Class clazz = ReflectUtil.getOtherClassInSame(iProtocolResult.getClass().getClassLoader(), IProtocol.class);
                    // A null iProtocol still counts as a success and reaches onSuccess as null.
                    final Object data = iProtocol == null ? null : iProtocol.createOtherProtocol(context, skinContext);

                    // Success or error is posted before onComplete, so if runOnMainThread keeps
                    // post order the callback sees exactly one of them and then completion.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The argument types must match onSuccess(IProtocol) as the callback's
                            // loader sees it, otherwise no method with that signature exists to
                            // call.
                            ReflectUtil.runMethod(iProtocolResult, ProtocolManager.IProtocolDataResult.METHOD_ON_SUCCESS,
                                    new Class[]{clazz},
                                    data);
                        }
                    });
                } else {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // int.class and String.class match onError(int, String).
                            ReflectUtil.runMethod(iProtocolResult, ProtocolManager.IProtocolDataResult.METHOD_ON_ERROR,
                                    new Class[]{int.class, String.class},
                                    error, desc);
                        }
                    });
                }

                // Posted in both branches, so onComplete is requested after either outcome.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectUtil.runMethod(iProtocolResult, ProtocolManager.IProtocolDataResult.METHOD_ON_COMPLETE, new Class[0]);
                    }
                });
            }
        });
    }

    /**
     * 返回数据
     * @param skinContext 皮肤的Context
     * @param context  Launcher的Context
     * @param success 是否成功
     * @param error 错误码
     * @param desc 错误描述
     * @param iProtocols 数据
     * @param iProtocolsResult 回调者，使用Object来封装，以便于在其他ClassLoader环境下工作
     */
    public final void responseList(@NonNull final Context skinContext, @NonNull final Context context,
                                   final boolean success, final int error, final String desc,
                                   final List<IProtocol> iProtocols, final Object iProtocolsResult) {
        sWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    final List<Object> result = new ArrayList<>();
                    // Null or empty input gives an empty list, and null entries are dropped: for
                    // [a, null, b] the callback gets two converted items.
                    if (iProtocols != null && !iProtocols.isEmpty()) {
                        for (IProtocol data : iProtocols) {
                            if (data != null) {
                                result.add(data.createOtherProtocol(context, skinContext));
                            }
                        }
                    }

                    // The List parameter type is taken from the callback's loader for the same
                    // reason as IProtocol in responseData.
                    final Class listClass = ReflectUtil.getOtherClassInSame(iProtocolsResult.getClass().getClassLoader(), List.class);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ReflectUtil.runMethod(iProtocolsResult, ProtocolManager.IProtocolListResult.METHOD_ON_SUCCESS,
                                    new Class[]{listClass},
                                    result);
                        }
                    });
                } else {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ReflectUtil.runMethod(iProtocolsResult, ProtocolManager.IProtocolListResult.METHOD_ON_ERROR,
                                    new Class[]{int.class, String.class},
                                    error, desc);
                        }
                    });
                }

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectUtil.runMethod(iProtocolsResult, ProtocolManager.IProtocolListResult.METHOD_ON_COMPLETE, new Class[0]);
                    }
                });
            }
        });
    }

    /**
     * 在辅助线程中执行
     * @param r Runnable
     */
    protected void runOnWorkerThread(Runnable r) {
        // Shares the worker thread with responseData and responseList, so tasks run one at a time
        // in post order.
        sWorkerHandler.post(r);
    }

    /**
     * 在主线程中完成
     * @param runnable Runnable
     */
    protected abstract void runOnMainThread(Runnable runnable);
}
