package BrivoZo;

/**
 * Driver-wide settings, read from system properties "workday.<name>".
 */
public enum SettingKey {
    /** Cache options a caching host should use with this driver. */
    PreferredCacheOptions
}
