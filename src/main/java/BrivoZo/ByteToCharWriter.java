package BrivoZo;

import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes written to it in the given charset and hands the characters on as they become
 * complete: to the writer when one is given, otherwise to the listener's onCharacters. A
 * character split between two writes is completed by the second.
 */
public class ByteToCharWriter {
    private final CharsetDecoder decoder;
    private final CharBuffer chars;
    private final Writer out;
    private final ResponseListener listener;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public ByteToCharWriter(int bufferSize, String charset, Writer out, ResponseListener listener) {
        decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        chars = CharBuffer.allocate(bufferSize);
        this.out = out;
        this.listener = listener;
    }

    public void write(byte[] data, int offset, int length) throws Exception {
        ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
        in.put(pending).put(data, offset, length).flip();
        while (true) {
            boolean full = decoder.decode(in, chars, false).isOverflow();
            chars.flip();
            if (chars.limit() > 0 && out != null)
                out.write(chars.array(), 0, chars.limit());
            else if (chars.limit() > 0)
                listener.onCharacters(chars.array(), 0, chars.limit());
            chars.clear();
            if (!full)
                break;
        }
        pending = in.slice();
    }
}
