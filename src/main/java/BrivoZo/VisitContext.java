package BrivoZo;

/**
 * The state a visit carries down the schema tree; visitors that need state extend it.
 */
public class VisitContext {
}
