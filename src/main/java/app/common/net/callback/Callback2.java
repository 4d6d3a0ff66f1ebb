/*
 * A single no-argument callback, run only for its side effect.
 */
package app.common.net.callback;

public interface Callback2 {
    void run();
}
