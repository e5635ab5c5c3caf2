package BrivoZo;

/**
 * The driver-wide settings: a system property "workday.<key>" where set, otherwise the default.
 */
public enum Settings {
    INSTANCE;

    public String get(SettingKey key) {
        return System.getProperty("workday." + key.name(), "");
    }
}
