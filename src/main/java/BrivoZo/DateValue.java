package BrivoZo;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/**
 * A date and time with an optional UTC offset, changed field by field and formatted with the
 * patterns yyyy, MM, dd, HH, mm, ss, f... (fraction digits), z... (offset as +hh:mm) and 'quoted'
 * text.
 */
public class DateValue {
    private static final DateTimeFormatter ISO = new DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .appendPattern("[XXX][XX][X]").toFormatter();
    private LocalDateTime time;
    /** null when the value has no zone. */
    private ZoneOffset offset;

    DateValue(LocalDateTime time, ZoneOffset offset) {
        this.time = time;
        this.offset = offset;
    }

    /** The current local time, with the local offset. */
    public static DateValue now() {
        OffsetDateTime t = OffsetDateTime.now();
        return new DateValue(t.toLocalDateTime(), t.getOffset());
    }

    /** Reads an ISO date-time, with or without an offset (+hh:mm, +hhmm or Z). */
    public static DateValue parse(String text) {
        TemporalAccessor t = ISO.parse(text);
        return new DateValue(LocalDateTime.from(t), t.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.from(t) : null);
    }

    /** Moves the value to zone 1 (UTC) or 2 (the local zone), keeping the instant. */
    public void setZone(int zone) {
        OffsetDateTime t = (offset == null ? time.atZone(ZoneId.systemDefault()).toOffsetDateTime() : time.atOffset(offset));
        t = zone == 1 ? t.withOffsetSameInstant(ZoneOffset.UTC) : t.atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime();
        time = t.toLocalDateTime();
        offset = t.getOffset();
    }

    public int getDay() { return time.getDayOfMonth(); }
    public int getMonth() { return time.getMonthValue(); }
    public int getHour() { return time.getHour(); }
    public int getMinute() { return time.getMinute(); }
    public int getSecond() { return time.getSecond(); }
    public int getMillisecond() { return time.getNano() / 1000000; }

    public void addDays(int n) { time = time.plusDays(n); }
    public void addMonths(int n) { time = time.plusMonths(n); }
    public void addHours(int n) { time = time.plusHours(n); }
    public void addMinutes(int n) { time = time.plusMinutes(n); }
    public void addSeconds(int n) { time = time.plusSeconds(n); }
    public void addMilliseconds(int n) { time = time.plusNanos(n * 1000000L); }

    public String format(String pattern) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.length();) {
            char c = pattern.charAt(i);
            int j = i;
            while (j < pattern.length() && pattern.charAt(j) == c)
                j++;
            int n = j - i;
            switch (c) {
            case 'y': sb.append(String.format("%04d", time.getYear())); break;
            case 'M': sb.append(String.format("%02d", time.getMonthValue())); break;
            case 'd': sb.append(String.format("%02d", time.getDayOfMonth())); break;
            case 'H': sb.append(String.format("%02d", time.getHour())); break;
            case 'm': sb.append(String.format("%02d", time.getMinute())); break;
            case 's': sb.append(String.format("%02d", time.getSecond())); break;
            case 'f': sb.append(String.format("%09d", time.getNano()), 0, Math.min(n, 9)); break;
            case 'z': sb.append(offset == null ? "" : offset.getTotalSeconds() == 0 ? "+00:00" : offset.getId()); break;
            case '\'':
                j = pattern.indexOf('\'', i + 1);
                sb.append(pattern, i + 1, j);
                j++;
                break;
            default: sb.append(pattern, i, j);
            }
            i = j;
        }
        return sb.toString();
    }
}
