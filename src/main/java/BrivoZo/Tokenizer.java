package BrivoZo;

/**
 * Splits text at any of the delimiter characters. Unlike StringTokenizer it also returns the
 * empty tokens, so "/a//b" gives "", "a", "" and "b".
 */
class Tokenizer {
    private String text;
    private String delims;
    private int pos;

    void init(String text, String delims) {
        this.text = text;
        this.delims = delims;
        pos = 0;
    }

    boolean hasMoreTokens() {
        return pos <= text.length();
    }

    String nextToken() {
        int end = pos;
        while (end < text.length() && delims.indexOf(text.charAt(end)) < 0)
            end++;
        String token = text.substring(pos, end);
        pos = end + 1;
        return token;
    }
}
