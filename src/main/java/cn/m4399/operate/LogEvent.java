package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;

/** An SDK event (a failed request, a page load...) built field by field and written to the log. */
public class LogEvent {
    public int code;
    public String content;
    public String detail;
    public String event;
    public String message;
    public String name;
    public String source;
    public String url;
    public String userAgent;
    public Map<String,String> params;
    public LogEvent() {}
    public LogEvent code(int code) { this.code = code; return this; }
    public LogEvent content(String content) { this.content = content; return this; }
    public LogEvent detail(String detail) { this.detail = detail; return this; }
    public LogEvent event(String event) { this.event = event; return this; }
    public LogEvent message(String message) { this.message = message; return this; }
    public LogEvent name(String name) { this.name = name; return this; }
    public LogEvent params(Map<String,String> params) { this.params = params; return this; }
    public LogEvent source(String source) { this.source = source; return this; }
    public LogEvent url(String url) { this.url = url; return this; }
    public LogEvent userAgent(String userAgent) { this.userAgent = userAgent; return this; }
    /** Names the screen the event came from. */
    public LogEvent with(Activity activity) { source = activity == null ? null : activity.getClass().getName(); return this; }
    /** Keeps what the result intent carried. */
    public LogEvent with(Intent intent) { detail = intent == null ? null : intent.toUri(0); return this; }

    public void report() {
        Logger.i("event %s%s: code=%d message=%s content=%s detail=%s source=%s url=%s params=%s",
                name == null ? "" : name, event == null ? "" : event, code, message, content, detail, source, url, params);
    }

    public void send() { report(); }
}
