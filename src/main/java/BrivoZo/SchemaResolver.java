package BrivoZo;

/**
 * Decides the namespace a report's schema is read into: its own targetNamespace, or the report's
 * URN when the schema declares none.
 */
public class SchemaResolver {
    private final String reportUrn;

    public SchemaResolver(String reportUrn) {
        this.reportUrn = reportUrn;
    }

    public String resolve(String targetNamespace) {
        return StringUtils.isEmpty(targetNamespace) ? reportUrn : targetNamespace;
    }
}
