package BrivoZo;

/**
 * The licence check. It stays in force: this build has no installed key and makes none, findKey
 * finds nothing, and verifyKey refuses every key it is given, so no runtime key ever passes.
 */
public final class LicenseManager {
    /** Status findKey reports when no key is installed. */
    public static final int NO_KEY = 1;
    /** What verifyKey answers for every key: refused. */
    public static final int REFUSED = -1;

    private LicenseManager() {
    }

    /** Looks for the installed key of the product; none is installed, so status[0] = NO_KEY. */
    public static String findKey(int product, Class<?> owner, int[] status) {
        status[0] = NO_KEY;
        return null;
    }

    /** 0 would mean the key is valid; every key, empty or not, is refused. */
    public static int verifyKey(int product, Object owner, String key) {
        return REFUSED;
    }
}
