/*
 * Single-method callback taking one Param argument, usable as a lambda target.
 */
package h.a.b.i.callbacks;

// 无返回值回调
public interface ParamAction<Param> {
    void invoke(Param param);
}
