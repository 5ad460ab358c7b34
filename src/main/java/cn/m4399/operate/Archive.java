/*
 * Immutable record of one cloud save slot: index, title, update time in whole seconds and an
 * optional payload; the factory stamps new records with the current time.
 */
package cn.m4399.operate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Archive {
    public final int index;
    public final String title;
    public final int updateTime;
    public final String data;

    public Archive(int index, @NonNull String title, int updateTime, @Nullable String data) {
        this.index = index;
        this.title = title;
        this.updateTime = updateTime;
        this.data = data;
    }

    @NonNull
    public static Archive create(int index, @NonNull String title, @NonNull String data) {
        // Dividing milliseconds by 1000 gives epoch seconds, e.g. 1700000000123 becomes
        // 1700000000.
        return new Archive(index, title, (int) (System.currentTimeMillis() / 1000), data);
    }
}
