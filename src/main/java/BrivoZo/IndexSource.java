package BrivoZo;

/**
 * The text of an index definition and a read position in it.
 */
class IndexSource {
    final String text;
    int pos;

    IndexSource(String text) {
        this.text = text;
    }
}
