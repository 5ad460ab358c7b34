package cn.m4399.operate.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.GameConfig;
import cn.m4399.operate.GameConfigLoader;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.extension.person.PersonalWebLoader;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.upgrade.UpgradeChecker;
import cn.m4399.operate.upgrade.UpgradeModel;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK's init starts by setting the config, which holds the app context
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(app).build());
        server = SdkServer.start();
        SdkServer.ENDPOINTS.put("/test/broken", r -> SdkServer.Reply.status(500, "down"));
        SdkServer.ENDPOINTS.put("/test/garbled", r -> SdkServer.Reply.status(200, "{\"code\":200,"));
    }

    @After
    public void tearDown() {
        server.stop();
        SdkServer.ENDPOINTS.remove("/test/broken");
        SdkServer.ENDPOINTS.remove("/test/garbled");
    }

    @Test
    public void resourceIsFoundByName() {
        assertEquals("网络未连接", ResUtils.getString("m4399_network_error_no_connection"));
    }

    @Test
    public void requestReachesTheStandInAndParsesIntoTheModel() {
        AtomicReference<ApiResult<PersonalWebLoader.UrlResponse>> got = new AtomicReference<>();
        HttpClient.post().url(PersonalWebLoader.URL_GET_URL).param("type", "uc")
                .execute(PersonalWebLoader.UrlResponse.class, new ResultCallback<PersonalWebLoader.UrlResponse>() {
                    @Override
                    public void onResult(ApiResult<PersonalWebLoader.UrlResponse> result) {
                        got.set(result);
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        ApiResult<PersonalWebLoader.UrlResponse> result = got.get();
        assertTrue(result.isSuccess());
        assertEquals(200, result.code());
        assertEquals(server.url() + "/web/uc.html", result.data().url);
        assertEquals(server.url() + "/web/uc-backup.html", result.data().urlBackup);
    }

    @Test
    public void beanResultIsFilledByTheConverters() throws Exception {
        m4399server.GameConfigEndpoint.GAMES.put("g42", new org.json.JSONObject().put("client_id", "client-g42"));
        ApiResult<GameConfig> result = HttpClient.create().url(GameConfigLoader.CONFIG_URL)
                .param("device", "{\"GAME_KEY\":\"g42\"}").execute(GameConfig.class);
        assertTrue(result.isSuccess());
        assertEquals("g42", result.data().gameKey);
        assertEquals("client-g42", result.data().clientId);
    }

    @Test
    public void modelRefusingTheAnswerFailsWithTheServersCode() {
        ApiResult<UpgradeModel> result = HttpClient.getInstance().url(UpgradeChecker.CHECK_URL)
                .param("versioncode", "7").execute(UpgradeModel.class);
        assertFalse(result.isSuccess());
        assertEquals(10501, result.code());
        assertEquals("version 7 is the latest", result.message());
    }

    @Test
    public void httpErrorFailsWithServerErrorCode() {
        ApiResult<HttpResponse2> result = HttpClient.get().url("https://api.example/test/broken")
                .execute(HttpResponse2.class);
        assertFalse(result.isSuccess());
        assertEquals(AlResult.NETWORK_ERROR_SERVER_ERROR, result.code());
        assertTrue(result.canRetry());
    }

    @Test
    public void malformedJsonFailsWithParseCode() {
        ApiResult<PersonalWebLoader.UrlResponse> result = HttpClient.post()
                .url("https://api.example/test/garbled").execute(PersonalWebLoader.UrlResponse.class);
        assertFalse(result.isSuccess());
        assertEquals(AlResult.NETWORK_ERROR_PARSE_RESPONSE, result.code());
        assertEquals(ResUtils.getString("m4399_network_error_parse"), result.message());
    }

    @Test
    public void noNetworkFailsWithNoConnectionCode() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ApiResult<PersonalWebLoader.UrlResponse> result = HttpClient.post()
                .url(PersonalWebLoader.URL_GET_URL).execute(PersonalWebLoader.UrlResponse.class);
        assertFalse(result.isSuccess());
        assertEquals(AlResult.NETWORK_ERROR_NO_CONNECTION, result.code());
    }
}
