package BrivoZo;

/**
 * A handler configuration error, reported with the position of the configuration element.
 */
public class ConfigException extends ProcessingException {
    public ConfigException(String handler, String message, ConfigElement config) {
        super(handler, message + " (element " + config.name + " at position " + config.position + ")");
    }
}
