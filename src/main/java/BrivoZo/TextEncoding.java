/*
 * Maps the single DEFAULT constant to UTF-8, exposed through the package-visible charset field.
 */
package BrivoZo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character encodings for text files.
 */
enum TextEncoding {
    DEFAULT(StandardCharsets.UTF_8);

    final Charset charset;

    TextEncoding(Charset charset) {
        this.charset = charset;
    }
}
