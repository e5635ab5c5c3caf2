package BrivoZo;

import java.util.Locale;

/**
 * The language of the driver's texts (only English ones exist); the log writes its dates in it.
 */
public final class Localizer {
    private static Locale locale = Locale.ENGLISH;

    private Localizer() {
    }

    public static void setLanguage(String language) {
        locale = Locale.forLanguageTag(language);
    }

    public static Locale getLocale() {
        return locale;
    }
}
