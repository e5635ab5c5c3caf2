package BrivoZo;

/**
 * Two values held together, with a kind telling what sort of pair it is.
 */
public class Pair {
    public final Object key;
    public final Object value;
    public int kind;

    public Pair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
