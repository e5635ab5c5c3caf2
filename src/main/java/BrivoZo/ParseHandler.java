package BrivoZo;

/**
 * A script handler, run against the context of the script it appears in.
 */
public interface ParseHandler {
    void execute(ParseContext ctx) throws ProcessingException;
}
