/*
 * Shares one Runnable whose run() does nothing, for places that require a callback.
 */
package game.core;

public interface NoOps{
    Runnable noOpRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    
}
