package BrivoZo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/**
 * Reads a date, time or date-time prompt value: first with the preferred formats (a comma list
 * of java.time patterns), then as ISO text (date-time with or without offset, date, or time).
 */
public final class DateParser {
    /** toGmt moves a value with a time of day to UTC (one without an offset counts as local). */
    public static DateValue parse(String text, String preferredFormats, boolean toGmt) throws ProcessException {
        TemporalAccessor t = null;
        for (String f : StringUtils.split(preferredFormats, ',')) {
            try {
                t = DateTimeFormatter.ofPattern(f.trim()).parseBest(text, LocalDateTime::from, LocalDate::from);
                break;
            } catch (RuntimeException e) {
                // try the next format
            }
        }
        DateValue v;
        try {
            if (t == null && text.indexOf('T') < 0 && text.indexOf(' ') < 0)
                t = text.indexOf(':') < 0 ? LocalDate.parse(text) : LocalTime.parse(text).atDate(LocalDate.now());
            if (t instanceof LocalDate)
                return new DateValue(((LocalDate) t).atStartOfDay(), null);
            v = t != null ? new DateValue((LocalDateTime) t, null) : DateValue.parse(text.replace(' ', 'T'));
        } catch (RuntimeException e) {
            throw ErrorFactory.create("Unable to read the date [{0}].", text);
        }
        if (toGmt)
            v.setZone(1);
        return v;
    }
}
