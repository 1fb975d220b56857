/*
 * Result variant with no payload; EMPTY is a shared instance, though the constructor stays public.
 */
package app.result;

/**
* 空
*/
public final class Empty extends Outcome {

    public static final Empty EMPTY = new Empty();

    public Empty() {
    }
}
