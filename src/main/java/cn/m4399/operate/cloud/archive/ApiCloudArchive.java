/*
 * Runs cloud archive store operations (init, save, list, load) on a shared background pool and
 * reports each outcome to optional listeners on the main thread. A failure is turned into a
 * numeric code plus message based on the exception's type. Once init succeeds, it subscribes to
 * user changes from AppProvider and calls onUserChanged whenever the uid differs from the last one
 * seen. The static helpers simply forward to the instance methods and are what the background
 * Runnables call.
 */
package cn.m4399.operate.cloud.archive;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.Archive;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.provider.OperateCode;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.Logger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The functions of Cloud archive.
 * <br/>
 * Work runs on a background pool, callbacks are posted to the main thread.
 */
public class ApiCloudArchive {
    /**
     * Shared by every instance. A cached pool starts threads as needed, so operations submitted
     * back to back, such as a save then a load, can run at the same time with no ordering between
     * them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every listener call happens on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArchiveStore store = new ArchiveStore();

    // 云存档同步的用户信息发生变化
    private static void forwardUserChanged(ApiCloudArchive facade, AtomicReference<String> currentUserUid,
            String uid, OnUserChangedListener userListener) {
        facade.notifyIfUserChanged(currentUserUid, uid, userListener);
    }

    /**
     * These static helpers only forward to the given instance; the Runnables below call them with
     * ApiCloudArchive.this.
     */
    private static ArchiveStore getStore(ApiCloudArchive facade) {
        return facade.store;
    }

    private static void notifySuccess(ApiCloudArchive facade, OnSuccessNoDataListener successListener) {
        facade.postSuccess(successListener);
    }

    private static void observeUser(ApiCloudArchive facade,
            OnUserChangedListener userListener) {
        facade.observeUserChanges(userListener);
    }

    private static void notifyFailure(ApiCloudArchive facade, OnFailureListener failureListener, Exception e) {
        facade.postException(failureListener, e);
    }

    private static <T> void notifySuccessWithData(ApiCloudArchive facade,
            OnSuccessHaveDataListener<T> dataListener, T data) {
        facade.postSuccessWithData(dataListener, data);
    }

    private <T> void postSuccessWithData(@Nullable final OnSuccessHaveDataListener<T> callback,
            @NonNull final T data) {
        // A null callback means nothing is posted; the data is handed over exactly as the store
        // returned it.
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    private void postSuccess(@Nullable final OnSuccessNoDataListener callback) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void postFailure(@Nullable final OnFailureListener callback, final int code,
            @Nullable final String message) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // String concatenation turns a null message into the text "null", which keeps
                    // errorMsg non-null.
                    callback.onFailure(code, "" + message);
                }
            });
        }
    }

    private void postException(@Nullable final OnFailureListener callback, @NonNull Exception exception) {
        if (null != callback) {
            // A CloudArchiveResponseFailedException becomes code 3 and any other exception code 5.
            // Only the exception's message is passed on, not its own code().
            final int code = exception instanceof CloudArchiveResponseFailedException
                    ? 3
                    : 5;
            postFailure(callback, code, exception.getMessage());
        }
    }

    private void notifyIfUserChanged(@NonNull final AtomicReference<String> currentUserUid,
            @NonNull final String uid, @NonNull final OnUserChangedListener listener) {
        // getAndSet reads the previous uid and stores the new one in one atomic step, and
        // TextUtils.equals treats two nulls as equal. Example: null to "a" notifies, "a" to "a"
        // does not, and "a" to "b" notifies.
        String preUid = currentUserUid.getAndSet(uid);
        if (!TextUtils.equals(preUid, uid)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUserChanged();
                }
            });
        }
    }

    private void observeUserChanges(@Nullable final OnUserChangedListener callback) {
        if (null != callback) {
            // Each registration keeps its own last-seen uid, starting at null, so the first uid it
            // receives always counts as a change.
            final AtomicReference<String> currentUserUid = new AtomicReference<>();
            AppProvider.getInstance().registerUserObserver(new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // Updates carrying anything other than a UserModel are ignored.
                    if (data instanceof UserModel) {
                        UserModel changedUser = (UserModel) data;
                        forwardUserChanged(ApiCloudArchive.this, currentUserUid, changedUser.uid, callback);
                    }
                }
            });

            // If a user is already logged in, their uid is fed in right away, so the listener
            // fires once at setup without waiting for a change.
            if (OperateCenter.getInstance().isLogin()) {
                notifyIfUserChanged(currentUserUid, AppProvider.getInstance().currentUser().uid, callback);
            }
        }
    }

    public boolean isReady() {
        return store.isReady();
    }

    /**
     * Init the archive store with {@code lua}, then start watching user changes.
     */
    public void init(@NonNull final String lua,
            @Nullable final OnSuccessNoDataListener successListener,
            @Nullable final OnFailureListener failureListener,
            @Nullable final OnUserChangedListener userChangedListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Store init runs off the main thread. Success is posted before user
                    // observation starts, and if init throws, no observer is registered and only
                    // the failure is reported.
                    getStore(ApiCloudArchive.this).init(lua);
                    notifySuccess(ApiCloudArchive.this, successListener);
                    observeUser(ApiCloudArchive.this, userChangedListener);
                } catch (Exception e) {
                    Logger.error("cloud archive init failed");
                    Logger.error(e);
                    notifyFailure(ApiCloudArchive.this, failureListener, e);
                }
            }
        });
    }

    /**
     * Save the {@code archive} in {@code userSession}.
     *
     * @param userSession     The session to save into.
     * @param archive         The archive to be saved.
     * @param successListener The callback will be run when succeeded to save.
     * @param failureListener The callback will be run when failed to save.
     */
    public void saveArchive(@NonNull final ArchiveSession userSession, @NonNull final Archive archive,
            @Nullable final OnSuccessNoDataListener successListener,
            @Nullable final OnFailureListener failureListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Exception from the store, checked or unchecked, is logged and reported
                    // through postException.
                    getStore(ApiCloudArchive.this).save(userSession, archive);
                    notifySuccess(ApiCloudArchive.this, successListener);
                } catch (Exception e) {
                    Logger.error(e);
                    notifyFailure(ApiCloudArchive.this, failureListener, e);
                }
            }
        });
    }

    /**
     * Get all archives stored in the {@code userSession}
     *
     * @param userSession  The session to read from.
     * @param dataListener The callback will be run when succeeded to get all archives.
     * @param failureListener The callback will be run when failed to get all archives.
     */
    public void listArchives(@NonNull final ArchiveSession userSession,
            @Nullable final OnSuccessHaveDataListener<List<Archive>> dataListener,
            @Nullable final OnFailureListener failureListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list goes to the listener unchanged, on the main thread.
                    final List<Archive> archives = getStore(ApiCloudArchive.this).list(userSession);
                    notifySuccessWithData(ApiCloudArchive.this, dataListener, archives);
                } catch (Exception e) {
                    Logger.error(e);
                    notifyFailure(ApiCloudArchive.this, failureListener, e);
                }
            }
        });
    }

    /**
     * Get an archive by {@code playingIndex}.
     *
     * @param userSession  The session to read from.
     * @param dataListener The callback will be run when succeeded to load an archive.
     * @param failureListener The callback will be run when failed to load the archive.
     */
    public void loadArchive(@NonNull final ArchiveSession userSession, final int playingIndex,
            @Nullable final OnSuccessHaveDataListener<Archive> dataListener,
            @Nullable final OnFailureListener failureListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // playingIndex is passed to the store unchecked; any exception the store
                    // throws for it reaches failureListener.
                    final Archive archive = getStore(ApiCloudArchive.this).load(userSession, playingIndex);
                    notifySuccessWithData(ApiCloudArchive.this, dataListener, archive);
                } catch (Exception e) {
                    Logger.error(e);
                    notifyFailure(ApiCloudArchive.this, failureListener, e);
                }
            }
        });
    }

    @Keep
    public interface OnUserChangedListener {
        void onUserChanged();
    }

    @Keep
    public interface OnFailureListener extends OperateCode {
        void onFailure(int code, @NonNull String errorMsg);
    }

    @Keep
    public interface OnSuccessNoDataListener {
        void onSuccess();
    }

    @Keep
    public interface OnSuccessHaveDataListener<T> {
        /**
         * Called on the main thread with the result of list or load.
         */
        void onSuccess(@NonNull T d);
    }

}
