package BrivoZo;

/**
 * Builds the engine's {@link ProcessException}s. Messages take {0}, {1}, ... placeholders.
 */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    /** An error whose message is fmt with its placeholders replaced by args. */
    public static ProcessException create(String fmt, Object... args) {
        return new ProcessException("Workday", StringUtils.format(fmt, args), null);
    }

    /** An error of the named source. */
    public static ProcessException create(String name, String message, Object[] args) {
        return new ProcessException(name, StringUtils.format(message, args), null);
    }

    /** An error of the named source caused by cause. */
    public static ProcessException createWithCause(String name, String message, Throwable cause, Object[] args) {
        return new ProcessException(name, StringUtils.format(message, args), cause);
    }

    /** e itself when it is already a ProcessException, otherwise a ProcessException carrying it. */
    public static ProcessException wrap(Exception e) {
        if (e instanceof ProcessException)
            return (ProcessException) e;
        return new ProcessException("Workday", StringUtils.getMessage(e), e);
    }
}
