package cn.m4399.operate.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.component.webview.AlWebView;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {
    private SdkServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(RuntimeEnvironment.getApplication()).build());
        server = SdkServer.start();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <V extends View> V view(View root, String id) {
        return root.findViewById(ResUtils.id(id));
    }

    /** Fetches the page from the stand-in and tells the web view's client what the platform would. */
    private void load(AlWebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final int status = connection.getResponseCode();
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        if (status >= 400) {
            WebResourceRequest request = new WebResourceRequest() {
                public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            };
            client.onReceivedHttpError(webView, request, new WebResourceResponse("text/plain", "utf-8", status,
                    connection.getResponseMessage(), Collections.<String, String>emptyMap(), body));
        }
        client.onPageFinished(webView, url);
    }

    @Test
    public void builtDialogShowsItsTextsAndCallsBackOnEachButton() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
        ConfirmDialog dialog = new ConfirmDialog(activity, new AbsDialog.DialogBuilder()
                .title("Update failed").positive("Retry", listener).negative("Close", listener), "Try again?");
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Update failed", ((TextView) view(root, "m4399_ope_id_base_dialog_tv_title")).getText().toString());
        assertEquals("Try again?", ((TextView) view(root, "m4399_component_tv_message")).getText().toString());
        TextView positive = view(root, "m4399_id_tv_positive");
        TextView negative = view(root, "m4399_id_tv_negative");
        assertEquals("Retry", positive.getText().toString());
        assertEquals("Close", negative.getText().toString());
        positive.performClick();
        negative.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void htmlDialogLoadsItsPageAndShowsTheErrorViewWhenAPageFails() throws Exception {
        HtmlDialog dialog = new HtmlDialog(activity, server.url() + "/web/notice.html", 0,
                new AbsDialog.DialogBuilder().title("Notice"));
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Notice", ((TextView) view(root, "m4399_nav_title")).getText().toString());
        load(dialog.webView);
        View error = view(root, "m4399_id_error_view");
        assertEquals(View.GONE, error.getVisibility());

        dialog.webView.load(server.url() + "/missing.html");
        load(dialog.webView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, dialog.webView.getVisibility());
        // a tap on the error view tries the page again
        error.performClick();
        assertEquals(View.VISIBLE, dialog.webView.getVisibility());
        assertEquals(server.url() + "/web/notice.html", shadowOf(dialog.webView).getLastLoadedUrl());
    }

    @Test
    public void operateActivityHostsAnHtmlFragmentThatReportsLoadErrorsAndGoesBack() throws Exception {
        HtmlFragment.builder().title("Help").url(server.url() + "/gone.html").show(activity);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperateActivity.class.getName(), intent.getComponent().getClassName());
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class, intent).setup().get();
        HtmlFragment page = (HtmlFragment) host.getSupportFragmentManager().findFragmentById(ResUtils.id("m4399_fragment_container"));
        assertEquals("Help", ((TextView) view(page.root, "m4399_nav_title")).getText().toString());

        final List<AlResult<Void>> results = new ArrayList<>();
        page.setLoadCallback(new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                results.add(result);
            }
        });
        load(page.webView);
        assertEquals(404, results.get(0).code());
        assertEquals(View.VISIBLE, page.errorView.getVisibility());

        // a second page goes on the back stack; back returns to the first, then ends the host
        HtmlFragment next = new HtmlFragment();
        next.setArguments(page.getArguments());
        page.openFragment(next, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(page, host.getSupportFragmentManager().findFragmentById(ResUtils.id("m4399_fragment_container")));
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, host.getSupportFragmentManager().findFragmentById(ResUtils.id("m4399_fragment_container")));
        assertFalse(host.isFinishing());
        view(page.root, "m4399_nav_return").performClick();
        assertTrue(host.isFinishing());
    }
}
