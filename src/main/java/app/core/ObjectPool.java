/*
 * Keeps a reusable list of items made by a factory, filled up front and refilled by put. Each pool
 * adds itself to the shared Poolable.pools list when constructed. resetAllPools empties every
 * registered pool while holding that list's lock.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> implements Poolable<T> {
    public List<T> items = new ArrayList<T>();
    public Factory<T> factory;

    public static void resetAllPools()
    {
        synchronized (Poolable.pools) {
            for (int i = 0; i < Poolable.pools.size(); ++i) {
                Poolable.pools.get(i).reset();
            }
        }
    }

    public ObjectPool(Factory<T> itemFactory, int initSize) {
        factory = itemFactory;
        this.preallocate(initSize);
        this.registerPool();
    }

    public final void preallocate(int size) {
        if(size <= 0) return;
        synchronized (items) {
            for (int i = 0; i < size; i++) {
                items.add(factory.create());
            }
        }
    }

    public final void registerPool() {
        synchronized (Poolable.pools) {
            pools.add((Poolable<Object>) (Poolable<?>) this);
        }
    }

    /**
     * Takes the item at the front of the list, or asks the factory for a new one when the list is
     * empty.
     */
    @Override
    public T get() {
        T item;
        synchronized (items) {
            if (items.isEmpty()) {
                item = factory.create();
            } else {
                item = items.remove(0);
            }
        }
        return item;
    }

    @Override
    public void put(T item) {
        if (null == item) return;
        synchronized (items) {
            items.add(item);
        }
    }

    /**
     * Drops the stored items without making new ones; later calls to get fall back to the factory.
     */
    @Override
    public void reset() {
        synchronized (items) {
            items.clear();
        }
    }
}
