package cn.m4399.operate;

/** Writes a user-centre event id to the SDK's log. */
public class EventStats {
    public static void record(int id) {
        Logger.i("event %d", id);
    }
}
