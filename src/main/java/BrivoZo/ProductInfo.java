package BrivoZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Facts about this driver that getInformation reports, and the setting names whose values are
 * masked in logs (the Sensitive column of the property catalog).
 */
public final class ProductInfo {
    private static final Hashtable<String, String> info = new Hashtable<String, String>();

    static {
        info.put("Product", "Workday JDBC Driver");
        info.put("Version", "23.0");
        info.put("Datasource", "Workday");
        info.put("NodeId", "");
        info.put("HelpURL", "");
        info.put("SKU", "");
        info.put("Location", "");
        info.put("Environment", "Java " + System.getProperty("java.version"));
        info.put("EnterpriseHubVersion", "");
        info.put("AppCfg", "");
        info.put("MarketingCategory", "Enterprise Applications");
        info.put("RealDB", "Workday");
        info.put("DataSyncVersion", "");
        info.put("DataSyncCategory", "");
        info.put("License", "No license installed");
    }

    private ProductInfo() {
    }

    /** The named fact, "" when there is none. */
    public static String get(String name) {
        String v = info.get(name);
        return v == null ? "" : v;
    }

    /** The names of the sensitive settings, plus "password" and "secret" for names in Other. */
    public static String[] getMaskOptions() {
        List<String> r = new ArrayList<String>();
        PropertyCursor c = DriverCatalog.getPropertyCursor(DriverCatalog.aliases[0]);
        while (c.next())
            if ("true".equals(c.get(8)))
                r.add(c.get(0));
        r.add("password");
        r.add("secret");
        return r.toArray(new String[0]);
    }
}
