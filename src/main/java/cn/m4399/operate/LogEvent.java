package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;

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
    public LogEvent() {}
    public LogEvent code(int code) { this.code = code; return this; }
    public LogEvent content(String content) { this.content = content; return this; }
    public LogEvent detail(String detail) { this.detail = detail; return this; }
    public LogEvent event(String event) { this.event = event; return this; }
    public LogEvent message(String message) { this.message = message; return this; }
    public LogEvent name(String name) { this.name = name; return this; }
    public LogEvent params(Map<String,String> map) { throw new UnsupportedOperationException("m4399"); }
    public void report() { throw new UnsupportedOperationException("m4399"); }
    public void send() { throw new UnsupportedOperationException("m4399"); }
    public LogEvent source(String source) { this.source = source; return this; }
    public LogEvent url(String url) { this.url = url; return this; }
    public LogEvent userAgent(String userAgent) { this.userAgent = userAgent; return this; }
    public LogEvent with(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent with(Intent intent) { throw new UnsupportedOperationException("m4399"); }
}
