/*
 * Single-method callback with no argument, usable as a lambda target.
 */
package h.a.b.i.callbacks;

public interface Action {
    void invoke();
}
