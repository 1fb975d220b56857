/*
 * Immutable result wrapper that the repositories and callbacks place in LiveData: a ResultState,
 * optional data, an optional message and an integer code. The static factories fix the state and
 * choose the code, which lets observers tell some variants apart.
 */
package app.network.api;

public class Resource2<T> {

    // Resource status
    public final ResultState status;

    // Resource data.
    public final T data;

    // Resource message. Only error results carry one.
    public final String message;

    // Resource code.
    public final int code;

    public Resource2(ResultState resultState, T data, String message, int code) {
        status = resultState;
        this.data = data;
        this.message = message;
        this.code = code;
    }

    /**
     * success sets code 1 while successBare sets 0, so an observer that checks code can tell them
     * apart. loading and error also use 0, and the WithCode factories take the caller's value.
     */
    public static <T> Resource2<T> success(final T data) {
        return new Resource2<>(ResultState.SUCCESS, data, null, 1);
    }

    public static <T> Resource2<T> loading(final T paramObject) {
        return new Resource2<>(ResultState.LOADING, paramObject, null, 0);
    }

    public static <T> Resource2<T> successBare(T data) {
        return new Resource2<>(ResultState.SUCCESS, data, null, 0);
    }

    public static <T> Resource2<T> error(final String paramString, final T data) {
        return new Resource2<>(ResultState.ERROR, data, paramString, 0);
    }

    public static <T> Resource2<T> errorWithCode(final String message, final T data, final int code) {
        return new Resource2<>(ResultState.ERROR, data, message, code);
    }

    public static <T> Resource2<T> loadingWithCode(final T data, final int code) {
        return new Resource2<>(ResultState.LOADING, data, null, code);
    }

}
