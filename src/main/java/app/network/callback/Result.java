/*
 * Holds either an error or a value, chosen by the constructor used; the other getter then returns
 * null.
 */
package app.network.callback;

public class Result<T> {
    private Exception error;
    private T value;

    public Result(Exception error) {
        this.error = error;
    }

    public Result(T value) {
        this.value = value;
    }

    public Exception getError() {
        return this.error;
    }

    public T getValue() {
        return this.value;
    }
}
