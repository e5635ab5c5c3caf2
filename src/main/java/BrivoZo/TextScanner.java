package BrivoZo;

/**
 * A piece of text that can be replaced, trimmed and tested.
 */
class TextScanner {
    private String text = "";

    void clear() {
        text = "";
    }

    String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text == null ? "" : text;
    }

    void trim() {
        text = text.trim();
    }

    int length() {
        return text.length();
    }

    boolean equalsText(String s) {
        return text.equals(s);
    }

    boolean startsWith(String s) {
        return text.startsWith(s);
    }
}
