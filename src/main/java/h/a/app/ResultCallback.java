/*
 * Single-method callback that hands a MediaResource to the implementer.
 */
package h.a.app;

public interface ResultCallback {

    void onResult(MediaResource data);
}
