/*
 * Get, put and reset contract, plus the shared pools list that ObjectPool registers into.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public interface Poolable<T> {
    static List<Poolable<Object>> pools = new ArrayList<Poolable<Object>>();

    T get();
    void put(T item);
    void reset();
}
