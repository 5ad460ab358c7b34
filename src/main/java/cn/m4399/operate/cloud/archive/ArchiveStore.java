package cn.m4399.operate.cloud.archive;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Archive;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud archives of one game on the archive server, per user. Calls block; ApiCloudArchive
 * runs them off the main thread. A failed answer throws CloudArchiveResponseFailedException, a
 * failed request IOException.
 */
public class ArchiveStore {
    public static final String URL_SAVE = "https://api.example/openapiv2/archive-save.html";
    public static final String URL_LIST = "https://api.example/openapiv2/archive-list.html";
    public static final String URL_GET = "https://api.example/openapiv2/archive-get.html";
    private volatile String gameKey;

    public void init(String gameKey) {
        if (gameKey == null || gameKey.isEmpty()) {
            throw new IllegalArgumentException("empty cloud archive game key");
        }
        this.gameKey = gameKey;
    }

    public boolean isReady() {
        return gameKey != null;
    }

    public List<Archive> list(ArchiveSession session) throws Exception {
        JSONArray items = call(URL_LIST, session).optJSONArray("result");
        List<Archive> archives = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            archives.add(toArchive(items.getJSONObject(i)));
        }
        return archives;
    }

    public Archive load(ArchiveSession session, int index) throws Exception {
        return toArchive(call(URL_GET, session, "index", String.valueOf(index)).getJSONObject("result"));
    }

    public void save(ArchiveSession session, Archive archive) throws Exception {
        call(URL_SAVE, session, "index", String.valueOf(archive.index), "title", archive.title,
                "update_time", String.valueOf(archive.updateTime), "data", archive.data == null ? "" : archive.data);
    }

    private JSONObject call(String url, ArchiveSession session, String... params) throws Exception {
        if (!isReady()) {
            throw new IllegalStateException("cloud archive not inited");
        }
        HttpClient client = HttpClient.getInstance().url(url)
                .param("game_key", gameKey)
                .param("uid", session.uid == null ? "" : session.uid)
                .param("state", session.state == null ? "" : session.state)
                .param("device", SdkContext.getInstance().deviceInfo());
        for (int i = 0; i + 1 < params.length; i += 2) {
            client.param(params[i], params[i + 1]);
        }
        ApiResult<HttpResponse2> result = client.execute(HttpResponse2.class);
        JSONObject json = result.data() == null ? null : result.data().getJson();
        if (json == null) {
            throw new IOException(result.message());
        }
        if (json.optInt("code") != 200) {
            throw new CloudArchiveResponseFailedException(json.optInt("code"), json.optString("message"));
        }
        return json;
    }

    private static Archive toArchive(JSONObject json) {
        return new Archive(json.optInt("index"), json.optString("title"),
                json.optInt("update_time"), json.optString("data", null));
    }
}
