package BrivoZo;

/**
 * An allowed range of sizes in bits: from min to max in steps of skip (0 when min is the only size).
 */
class KeySizeRange {
    final int min;
    final int max;
    final int skip;

    KeySizeRange(int min, int max, int skip) {
        this.min = min;
        this.max = max;
        this.skip = skip;
    }
}
