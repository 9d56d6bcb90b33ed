/*
 * Holds a value or a failure. isSuccess and isFailure test only the failure, so success(null)
 * counts as a success, which deleteStorageLocation in StorageTool relies on.
 */
package io.obrelia.tools;

// Either the success value of a tool call or the failure that stopped it.
public final class ToolResult<T> {

    private final T successValue;
    private final Throwable failure;

    private ToolResult(T successValue, Throwable failure) {
        this.successValue = successValue;
        this.failure = failure;
    }

    public static <T> ToolResult<T> success(T successValue) {
        return new ToolResult<>(successValue, null);
    }

    public static <T> ToolResult<T> failure(Throwable failure) {
        return new ToolResult<>(null, failure);
    }

    public boolean isSuccess() {
        return failure == null;
    }

    public boolean isFailure() {
        return failure != null;
    }

    /**
     * Returns null after a failure, so callers check isFailure first.
     */
    public T getSuccessValue() {
        return successValue;
    }

    public Throwable getFailure() {
        return failure;
    }
}
