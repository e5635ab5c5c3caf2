package BrivoZo;

/**
 * The service refused a request because an ID value does not exist for its type.
 */
public class InvalidIdValueException extends ProcessException {
    public InvalidIdValueException(String message) {
        super("Workday", message, null);
    }
}
