package BrivoZo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Whole-file text reads and writes that retry when the file is briefly unavailable.
 */
class FileIO {
    /** Reads the file; an IOException is retried up to attempts times in all. */
    static String read(TextEncoding enc, String file, int attempts) throws IOException {
        for (int i = 1; ; i++) {
            try {
                return new String(Files.readAllBytes(Paths.get(file)), enc.charset);
            } catch (IOException e) {
                if (i >= attempts)
                    throw e;
            }
        }
    }

    /** Writes (or with append adds) the text; an IOException is retried up to attempts times. */
    static void write(TextEncoding enc, String text, String file, int attempts, boolean append) throws IOException {
        StandardOpenOption mode = append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING;
        for (int i = 1; ; i++) {
            try {
                Files.write(Paths.get(file), text.getBytes(enc.charset), StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
                return;
            } catch (IOException e) {
                if (i >= attempts)
                    throw e;
            }
        }
    }
}
