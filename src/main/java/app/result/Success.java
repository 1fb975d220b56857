/*
 * Result variant holding one final reference to the produced value.
 */
package app.result;

/**
* 成功
*/
public final class Success<T> extends Outcome<T> {
    public final T value;

    public Success(T value) {
        this.value = value;
    }
}
