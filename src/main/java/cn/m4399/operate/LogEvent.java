package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;

public class LogEvent {
    public LogEvent() {}
    public LogEvent code(int i) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent content(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent detail(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent event(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent message(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent name(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent params(Map<String,String> map) { throw new UnsupportedOperationException("m4399"); }
    public void report() { throw new UnsupportedOperationException("m4399"); }
    public void send() { throw new UnsupportedOperationException("m4399"); }
    public LogEvent source(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent url(String string) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent userAgent(Object object) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent with(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public LogEvent with(Intent intent) { throw new UnsupportedOperationException("m4399"); }
}
