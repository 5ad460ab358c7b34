/*
 * Supplies new instances of T on demand; ObjectPool uses it to fill and refill its list.
 */
package app.core;

public interface Factory<T> {
    T create();
}
