/*
 * Client-side entry point for requesting protocol data and for observing protocol updates. Once
 * both contexts and a communication object are set, requests are posted to a private worker
 * thread. There the protocol class is resolved in the launcher's class loader, and onRequestData
 * or onRequestList is invoked by name on the communication object with the caller's callback.
 * Observers are kept per protocol class name in a list guarded by this instance's monitor.
 * Registration and removal run later on the worker thread, while notifyObservers runs on the
 * caller's thread.
 */
package com.renrafen.launcher.lib.protocol.base.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.renrafen.launcher.lib.protocol.base.Debug;
import com.renrafen.launcher.lib.protocol.base.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {

    // HandlerThread，用于处理请求
    static final HandlerThread sWorkerThread = new HandlerThread("launcher-protocol-skin");
    // HandlerThread的Handler
    static final Handler sWorkerHandler;

    // get the handler
    static {
        // Started before getLooper, which returns null for a thread that is not running.
        sWorkerThread.start();
        sWorkerHandler = new Handler(sWorkerThread.getLooper());
    }

    /**
     * Equal to the name of notifyObservers, for invoking it by name.
     */
    public static final String METHOD_NOTIFY_OBSERVERS = "notifyObservers";

    private static volatile ProtocolManager sInstance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ProtocolManager getInstance() {
        if (sInstance == null) {
            synchronized (ProtocolManager.class) {
                if (sInstance == null) {
                    sInstance = new ProtocolManager();
                }
            }
        }
        return sInstance;
    }

    private ProtocolManager() {
    }

    /**
     * Each constant equals the name of a public member of this class, for reaching that member by
     * name.
     */
    public static final String METHOD_SET_COMMUNICATION_OBJECT = "setCommunicationObject";
    public static final String METHOD_GET_INSTANCE = "getInstance";
    public static final String METHOD_SET_SKIN_CONTEXT = "setSkinContext";
    public static final String METHOD_SET_LAUNCHER_CONTEXT = "setLauncherContext";

    private Context mSkinContext;
    private Context mLauncherContext;

    /**
     * Both contexts must be set before any request is sent.
     */
    public void setSkinContext(Context context) {
        this.mSkinContext = context;
    }

    public void setLauncherContext(Context context) {
        this.mLauncherContext = context;
    }

    private Object mCommunicationObject;

    public void setCommunicationObject(Object object) {
        this.mCommunicationObject = object;
    }

    /**
     * 请求Protocol Data
     *
     * @param iProtocolClass  IProtocol类
     * @param action          Action
     * @param data            参数
     * @param iProtocolDataResult 回调
     */
    public void requestProtocolData(final Class<? extends IProtocol> iProtocolClass,
                                    final int action,
                                    final Bundle data,
                                    final IProtocolDataResult iProtocolDataResult) {
        // If either context is unset, the request is dropped and the callback is never called.
        if (mSkinContext == null || mLauncherContext == null) {
            return;
        }

        sWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once so a concurrent setCommunicationObject cannot swap the target
                // mid-call; with none set, the request is dropped silently.
                Object communicationObject = mCommunicationObject;
                if (communicationObject != null) {
                    if (iProtocolClass != null) {
                        // Gets the counterpart of iProtocolClass from the launcher's class loader.
                        // A null result also ends the request without a callback. The argument
                        // types passed below mirror onRequestData in IProtocolRequestHandler, with
                        // the callback passed as Object.
                        Class dataClass = ReflectUtil.getOtherClassInSame(mLauncherContext.getClassLoader(), iProtocolClass);
                        if (dataClass != null) {
                            // 通过反射交给通信对象处理
                            ReflectUtil.runMethod(communicationObject,
                                    IProtocolRequestHandler.METHOD_ON_REQUEST_DATA,
                                    new Class[]{Context.class, Context.class, Class.class, int.class, Bundle.class, Object.class},
                                    mSkinContext, mLauncherContext, dataClass, action, data, iProtocolDataResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求Protocol
     *
     * @param iProtocolClass  IProtocol类
     * @param action          Action
     * @param data            参数
     * @param iProtocolListResult 回调
     */
    public void requestProtocolList(final Class<? extends IProtocol> iProtocolClass,
                                    final int action,
                                    final Bundle data,
                                    final IProtocolListResult iProtocolListResult) {

        // Same preconditions and flow as requestProtocolData, but the call goes to onRequestList.
        if (mSkinContext == null || mLauncherContext == null) {
            return;
        }

        sWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                Object communicationObject = mCommunicationObject;
                if (communicationObject != null) {
                    if (iProtocolClass != null) {
                        Class dataClass = ReflectUtil.getOtherClassInSame(mLauncherContext.getClassLoader(), iProtocolClass);
                        if (dataClass != null) {
                            // 通过反射交给通信对象处理
                            ReflectUtil.runMethod(communicationObject,
                                    IProtocolRequestHandler.METHOD_ON_REQUEST_LIST,
                                    new Class[]{Context.class, Context.class, Class.class, int.class, Bundle.class, Object.class},
                                    mSkinContext, mLauncherContext, dataClass, action, data, iProtocolListResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * One Subject per protocol class name; read and changed only while holding this instance's
     * monitor.
     */
    private List<Subject> mSubjects = new ArrayList<>();

    /**
     * 通知Observer来更新
     *
     * @param iProtocol 参数
     */
    public synchronized void notifyObservers(final IProtocol iProtocol) {
        if (iProtocol != null) {
            Debug.showLog("notifyObservers");

            // Matching uses the exact runtime class name: if observers registered Foo.class and a
            // FooSub instance is sent, the names differ, indexOf gives -1 and no observer is told.
            String subject = iProtocol.getClass().getName();
            Subject s = new Subject(subject);
            int index = mSubjects.indexOf(s);
            Debug.showLog("notifyObservers index : " + index);
            if (index >= 0 && index < mSubjects.size()) {
                Subject matched = mSubjects.get(index);
                // Observers run on the caller's thread while this monitor is held.
                matched.notify(iProtocol);
            }
        }
    }

    /**
     * 注册观察者，注意内存泄漏
     *
     * @param protocolClass     Class
     * @param iProtocolObserver Observer
     */
    public void registerSubject(final Class<? extends IProtocol> protocolClass,
                                final IProtocolObserver iProtocolObserver) {
        if (protocolClass != null && iProtocolObserver != null) {
            registerSubject(protocolClass.getName(), iProtocolObserver);
        }
    }

    private void registerSubject(final String name,
                                 final IProtocolObserver iProtocolObserver) {
        // Registration is deferred to the worker thread, so a notifyObservers called right after
        // may not reach the new observer yet.
        sWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Takes the same monitor as notifyObservers so the subject list and observer lists
                // are not changed during a notification.
                synchronized (ProtocolManager.this) {
                    if (!TextUtils.isEmpty(name)
                            && iProtocolObserver != null) {
                        Subject subject;

                        Subject s = new Subject(name);
                        // indexOf compares by name through Subject.equals and returns -1 when no
                        // subject has that name.
                        int index = mSubjects.indexOf(s);
                        if (index < 0 || index > mSubjects.size()) {
                            subject = null;
                        } else {
                            subject = mSubjects.get(index);
                        }

                        // The first observer for a name creates and stores its Subject.
                        if (subject == null) {
                            subject = new Subject(name);
                            mSubjects.add(subject);

                        }

                        List<IProtocolObserver> observers = subject.getObserver();

                        // Registering the same observer twice keeps a single entry.
                        if (!observers.contains(iProtocolObserver)) {
                            observers.add(iProtocolObserver);
                        }
                    }
                }
            }
        });

    }

    /**
     * 注销观察者
     *
     * @param subject           Class
     * @param iProtocolObserver Observer
     */
    public void unregisterSubject(final Class<?> subject,
                                  final IProtocolObserver iProtocolObserver) {
        if (subject != null && iProtocolObserver != null) {
            unregisterSubject(subject.getName(), iProtocolObserver);
        }
    }

    private synchronized void unregisterSubject(final String name,
                                                final IProtocolObserver iProtocolObserver) {
        // The monitor held here only covers posting; the removal itself runs on the worker thread
        // under the monitor taken inside.
        sWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ProtocolManager.this) {
                    if (!TextUtils.isEmpty(name)
                            && iProtocolObserver != null) {

                        Subject subject;

                        Subject s = new Subject(name);
                        int index = mSubjects.indexOf(s);
                        if (index < 0 || index > mSubjects.size()) {
                            subject = null;
                        } else {
                            subject = mSubjects.get(index);
                        }

                        // A Subject built here is never stored, so removing an observer for an
                        // unknown name changes nothing.
                        if (subject == null) {
                            subject = new Subject(name);

                        }

                        List<IProtocolObserver> observers = subject.getObserver();
                        if (observers.contains(iProtocolObserver)) {
                            observers.remove(iProtocolObserver);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pairs a protocol class name with its observers; two Subjects are equal when their names
     * match.
     */
    private static final class Subject {
        private Subject(String subject) {
            mSubject = subject;
        }

        private String mSubject;

        private List<IProtocolObserver> mObservers;

        /**
         * Creates the list on first use; every Subject stored by registerSubject has called this,
         * so its list exists by the time notify runs.
         */
        private List<IProtocolObserver> getObserver() {
            if (mObservers == null) {
                synchronized (this) {
                    if (mObservers == null) {
                        mObservers = new ArrayList<>();
                    }
                }
            }
            return mObservers;
        }


        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (null != o) {
                if (o instanceof String) {
                    result = TextUtils.equals(mSubject, (String) o);
                } else if (o instanceof Subject) {
                    Subject other = (Subject) o;
                    result = TextUtils.equals(other.mSubject, mSubject);
                } else {
                    result = super.equals(o);
                }
            }

            return result;
        }

        /**
         * Null observers are skipped, and each observer is passed itself as the first argument.
         */
        private void notify(IProtocol iProtocol) {
            for (IProtocolObserver observer : mObservers) {
                if (observer != null) {
                    observer.onUpdate(observer, iProtocol);
                }
            }
        }
    }

    /**
     * 监听Protocol基类
     */
    public interface IProtocolObserver {
        /**
         * Implementations receive themselves as observer along with the update.
         */
        void onUpdate(IProtocolObserver observer, IProtocol o);
    }

    /**
     * 监听Protocol数据基类
     */
    public interface IProtocolDataResult {
        /**
         * IProtocolRequestHandler looks up these callbacks by these names, so each must stay equal
         * to the method it names.
         */
        String METHOD_ON_SUCCESS = "onSuccess";
        String METHOD_ON_ERROR = "onError";
        String METHOD_ON_COMPLETE = "onComplete";

        void onSuccess(IProtocol iProtocol);

        void onError(int errorCode, String errorDesc);

        void onComplete();
    }

    /**
     * 监听Protocol数据List基类
     */
    public interface IProtocolListResult {
        /**
         * responseList uses these the same way, so they must keep matching the methods below.
         */
        String METHOD_ON_SUCCESS = "onSuccess";
        String METHOD_ON_ERROR = "onError";
        String METHOD_ON_COMPLETE = "onComplete";

        void onSuccess(List<IProtocol> iProtocols);

        void onError(int errorCode, String errorDesc);

        void onComplete();
    }
}
