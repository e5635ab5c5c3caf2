package BrivoZo;

/**
 * One prompt value taken from a query's condition: primary values go to Request_References, the
 * others to the request criteria. key is the column name in lower case.
 */
public class CriteriaValue {
    public final boolean primary;
    public final String key;
    public final String value;

    public CriteriaValue(boolean primary, String key, String value) {
        this.primary = primary;
        this.key = key;
        this.value = value;
    }
}
