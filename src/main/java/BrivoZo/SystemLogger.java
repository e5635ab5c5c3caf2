package BrivoZo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

/**
 * A connection's log: lines appended to the Logfile, kept when their level is at most the
 * connection's Verbosity (1 errors and basic information, 2 and up more detail).
 */
public class SystemLogger {
    private final String file;
    private final int verbosity;

    public SystemLogger(String file, int verbosity) {
        this.file = file;
        this.verbosity = verbosity;
    }

    /** Appends "time [module] message" with {n} placeholders filled from args. */
    public synchronized void log(int level, String module, String fmt, Object... args) {
        if (level > verbosity)
            return;
        try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
            w.println(String.format(Localizer.getLocale(), "%1$tF %1$tT [%2$s] %3$s", LocalDateTime.now(), module, StringUtils.format(fmt, args)));
        } catch (IOException e) {
            // A log that can't be written must not break the connection.
        }
    }
}
