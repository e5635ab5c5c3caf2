package BrivoZo;

/**
 * A text setting, null when cleared.
 */
class TextValue {
    String value;

    void set(String value) {
        this.value = value;
    }

    void clear() {
        value = null;
    }
}
