package BrivoZo;

/**
 * The names one handler answers to; the first is its own name.
 */
public class HandlerNameResolver {
    private final String[] names;

    public HandlerNameResolver(String... names) {
        this.names = names;
    }

    /** Returns the handler's own name when the element carries one of its names (case ignored). */
    public String resolve(ConfigElement ele) throws ConfigException {
        for (String n : names) {
            if (n.equalsIgnoreCase(ele.name))
                return names[0];
        }
        throw new ConfigException(names[0], "Unexpected element \"" + ele.name + "\".", ele);
    }
}
