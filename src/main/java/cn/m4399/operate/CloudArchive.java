/*
 * Entry point for reading, listing and saving cloud saves through one shared static API object.
 * Each instance captures the logged-in user's uid, state and level in a session when it is built,
 * so it stays tied to that user. A static current instance is swapped by the user-change callback
 * registered in init: it becomes a new instance when someone is logged in, or null otherwise.
 * Callers pass one listener object, which serves as both the success and the failure callback.
 */
package cn.m4399.operate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.cloud.archive.ApiCloudArchive;
import cn.m4399.operate.cloud.archive.ArchiveSession;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.provider.UserModel;

import java.util.List;

public class CloudArchive {
    /**
     * Fixed at construction; after a user switch a new instance is needed rather than a change
     * here.
     */
    private final ArchiveSession session;

    private static final ApiCloudArchive api = new ApiCloudArchive();

    /**
     * Stays null until setCurrent runs, either directly or from the user-change callback.
     */
    private static CloudArchive instance = null;

    private CloudArchive() {
        final UserModel user = AppProvider.getInstance().getUser();
        session = new ArchiveSession(user.uid, user.state, user.level);
    }

    public static CloudArchive current() {
        return instance;
    }

    public static CloudArchive createIfLoggedIn() {
        return newIfLoggedIn();
    }

    @Nullable
    private static CloudArchive newIfLoggedIn() {
        // Returns null when nobody is logged in, so no session is built from the provider's user
        // while logged out.
        return OperateCenter.getInstance().isLogin() ? new CloudArchive() : null;
    }

    @NonNull
    public static CloudArchive getCloudArchive() {
        // The fallback instance is not stored in the static field, so each call made while it is
        // null builds a new session.
        return current() != null ? current() : new CloudArchive();
    }

    /**
     * @param uscGameKey USC game key
     */
    public static void init(@NonNull String uscGameKey, @Nullable final InitListener initListener) {
        api.init(uscGameKey, initListener, initListener, new ApiCloudArchive.OnUserChangedListener() {
            @Override
            public void onUserChanged() {
                // Captured before setCurrent so the listener receives both the old and the new
                // instance, either of which may be null.
                final CloudArchive before = CloudArchive.instance;
                final CloudArchive after = CloudArchive.createIfLoggedIn();
                setCurrent(after);
                if (initListener != null) {
                    initListener.onUserChanged(before, after);
                }
            }
        });
    }

    public static boolean isInited() {
        return api.isReady();
    }

    public void get(int index, @Nullable GetListener getListener) {
        api.loadArchive(session, index, getListener, getListener);
    }

    public void list(@Nullable ListListener listListener) {
        api.listArchives(session, listListener, listListener);
    }

    public void save(@NonNull Archive archive, @Nullable SaveListener saveListener) {
        api.saveArchive(session, archive, saveListener, saveListener);
    }

    /**
     * Returns its argument so a caller can assign it and use it in one expression.
     */
    public static CloudArchive setCurrent(CloudArchive cloudArchive) {
        instance = cloudArchive;
        return cloudArchive;
    }

    public interface InitListener
            extends ApiCloudArchive.OnSuccessNoDataListener,
            ApiCloudArchive.OnFailureListener {
        void onUserChanged(@Nullable CloudArchive before, @Nullable CloudArchive after);

        @Override
        void onSuccess();

        @Override
        void onFailure(int code, @NonNull String message);
    }

    public interface GetListener
            extends ApiCloudArchive.OnSuccessHaveDataListener<Archive>,
            ApiCloudArchive.OnFailureListener {
        void onSuccess(@NonNull Archive data);

        @Override
        void onFailure(int code, @NonNull String message);
    }

    public interface ListListener
            extends ApiCloudArchive.OnSuccessHaveDataListener<List<Archive>>,
            ApiCloudArchive.OnFailureListener {
        void onSuccess(@NonNull List<Archive> data);

        @Override
        void onFailure(int code, @NonNull String message);
    }

    public interface SaveListener
            extends ApiCloudArchive.OnSuccessNoDataListener,
            ApiCloudArchive.OnFailureListener {
        @Override
        void onSuccess();

        @Override
        void onFailure(int code, @NonNull String message);
    }
}
