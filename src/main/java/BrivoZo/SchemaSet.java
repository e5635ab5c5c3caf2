package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The schemas a metadata query covers.
 */
public class SchemaSet {
    public final List<CatalogSchema> schemas = new ArrayList<CatalogSchema>();
}
