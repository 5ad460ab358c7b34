package cn.m4399.operate.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.Archive;
import cn.m4399.operate.CloudArchive;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.SdkContext;
import m4399server.ExtrasEndpoints;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CloudArchiveTest {
    private SdkServer server;
    private final List<String> calls = new ArrayList<>();

    /** Records every answer as text. */
    private class Listener implements CloudArchive.InitListener, CloudArchive.SaveListener, CloudArchive.GetListener {
        @Override public void onSuccess() { calls.add("ok"); }
        @Override public void onSuccess(@NonNull Archive a) { calls.add(a.index + " " + a.title + " " + a.data); }
        @Override public void onFailure(int code, @NonNull String message) { calls.add("failed " + code); }
        @Override public void onUserChanged(@Nullable CloudArchive before, @Nullable CloudArchive after) { }
    }

    private final CloudArchive.ListListener lister = new CloudArchive.ListListener() {
        @Override public void onSuccess(@NonNull List<Archive> list) { calls.add("list " + list.size()); }
        @Override public void onFailure(int code, @NonNull String message) { calls.add("failed " + code); }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
        LoginState user = new LoginState();
        user.uid = "1001";
        user.state = "s1";
        SdkContext.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        ExtrasEndpoints.ARCHIVES.clear();
        server.stop();
        System.clearProperty(ApiUrls.SERVER_PROPERTY);
    }

    private void await(int count) {
        BooleanSupplier done = () -> calls.size() >= count;
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void archivesAreSavedListedAndLoadedAndFailuresCarryTheirCode() {
        Listener listener = new Listener();
        CloudArchive.init("usc-key", listener);
        await(1);
        assertTrue(CloudArchive.isInited());
        CloudArchive archive = CloudArchive.createIfLoggedIn();
        archive.save(Archive.create(1, "Stage 3", "gold=20"), listener);
        await(2);
        archive.list(lister);
        await(3);
        archive.get(1, listener);
        await(4);
        // the server has no archive 9: a server failure (3)
        archive.get(9, listener);
        await(5);
        // the server is down: another failure (5)
        String url = server.url();
        server.stop();
        System.setProperty(ApiUrls.SERVER_PROPERTY, url);
        archive.list(lister);
        await(6);
        assertEquals("[ok, ok, list 1, 1 Stage 3 gold=20, failed 3, failed 5]", calls.toString());
    }
}
