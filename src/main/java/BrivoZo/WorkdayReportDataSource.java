/*
 * Builds the column list for one Workday report from the report's XML schema. generate finds the
 * report named by the tablename parameter under the Reports schema, fetches the schema from the
 * report's URL and discovers its types. Report_EntryType becomes columns with XPaths under
 * /Report_Data/Report_Entry, and Report_ParametersType becomes prompt pseudo-columns. Each column
 * is then written as a row with a unique name and the report's table, schema and catalog. Two
 * connection options shape the walk: simplified IDs split ID references into one column per ID
 * type, and aggregates expand repeated elements one level deep.
 */
package BrivoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class WorkdayReportDataSource extends WqlTableBase
        implements TableGenerator {
    /**
     * When set, ObjectIDType references with a single attribute become one column per ID type.
     */
    private boolean simplifyIds;
    /**
     * When set, default aggregate columns are added and one level of repeated complex elements is
     * expanded into sub-columns.
     */
    private boolean includeAggregates;
    /**
     * Columns gathered during generate, in output order.
     */
    private ArrayList<ColumnMetadata> columns;
    /**
     * The report's schema types keyed by "namespace:name", used to resolve elements that are
     * declared only by type name.
     */
    private Hashtable<String, SchemaType> elementsByName;

    public WorkdayReportDataSource() {
    }

    @Override
    public void generate(RequestParams requestParams) throws ProcessException {
        initialize(requestParams);
        String reportName = requestParams.getParameter("tablename");

        this.simplifyIds = OptionReader.useSimplifiedIds(this.connection);
        this.includeAggregates = OptionReader.isIncludeUnbounded(this.connection);
        TableDefinition[] tables;
        try {
            tables = this.connection.getTables(null, "Reports", reportName);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
        if (tables.length == 0) {
            throw ErrorFactory.create("No report found with the name: {0}.",
                    reportName);
        }
        // Only the first matching table is used, here and in every row written below.
        String reportUrl = tables[0].getProperty("other:ReportURL");
        if (StringUtils.isEmpty(reportUrl)) {
            throw ErrorFactory.create("Report view [{0}] did not set a report URL.",
                    reportName);
        }

        // The URN is the namespace under which the report's types are found.
        String reportUrn = tables[0].getProperty("other:ReportURN");

        WorkdayNode node = createNode(reportUrl, true, null);
        WebServiceSource webServiceSource = new WebServiceSource(node);
        ReportClient reportClient = new ReportClient();
        String schema;
        try {
            schema = reportClient.fetchSchema(webServiceSource);
        } catch (Exception e) {
            String message = StringUtils.valueOrDefault(reportClient.getLastResponse(),
                    StringUtils.getMessage(e));
            // A report that exists but cannot be read is described by a single placeholder column.
            if (message.contains("not found")) {
                SystemLogger logger = this.connection.getLogger();
                if (logger != null) {
                    logger.log(2, "Workday",
                            "Error reading report [{0}] with namespace {1}. Workday says this report exists but it is inaccessible.",
                            new String[]{reportName, reportUrn});
                }

                requestParams.set("ColumnName", "error_reading_report");
                requestParams.set("DataTypeName", "string");
                requestParams.set("TableName", tables[0].getTableName());
                requestParams.set("BaseSchemaName", tables[0].getSchema());
                requestParams.set("BaseCatalogName", tables[0].getCatalog());
                requestParams.commitRow();
                return;
            }
            throw new ProcessException("Workday", message, e);
        } finally {
            // Closed whether the fetch succeeded or not, including on the placeholder return.
            webServiceSource.close();
        }

        TypeCache typeCache = new TypeCache();
        SchemaResolver schemaResolver = new SchemaResolver(reportUrn);
        SchemaDiscoverer schemaDiscoverer = new SchemaDiscoverer(requestParams, schemaResolver, typeCache);

        // Fills typeCache, which getSchema then reads under the same URN.
        schemaDiscoverer.discover(schema, reportUrn);

        this.columns = new ArrayList();

        if (this.includeAggregates) {
            AggregateColumns.addDefaultColumns(requestParams, this.columns);
        }

        this.elementsByName = typeCache.getSchema(reportUrn).getTypes();

        // The walk starts with an empty name, the entry path, and no repeated ancestor.
        addElementColumns((ComplexSchemaType) this.elementsByName.get(reportUrn + ":" + "Report_EntryType"), new StringBuilder(), new StringBuilder("/Report_Data/Report_Entry"), null);

        addPromptColumns((ComplexSchemaType) this.elementsByName.get(reportUrn + ":" + "Report_ParametersType"));

        // Holds the names already taken in this report, so uniqueColumnName can give duplicates a
        // distinct name.
        HashMap usedNames = new HashMap();

        for (ColumnMetadata column : this.columns) {
            String columnName = WqlTableBase.uniqueColumnName(usedNames, column.get("ColumnName"));

            // The column is copied first; name and table fields are then overwritten for this
            // report. The row is cleared so nothing of the previous column carries over.
            requestParams.currentRow().reset(false);
            StringUtils.copyColumn(column, requestParams.currentRow(), false);

            requestParams.set("ColumnName", columnName);
            requestParams.set("TableName", tables[0].getTableName());
            requestParams.set("BaseSchemaName", tables[0].getSchema());
            requestParams.set("BaseCatalogName", tables[0].getCatalog());
            requestParams.commitRow();
        }
    }

    // Walks a complex type, adding one column per attribute and per simple or repeated element.
    private void addElementColumns(ComplexSchemaType complexType, StringBuilder columnName, StringBuilder xpath, String subrepeat)
            throws ProcessException {
        // Both builders are shared down the recursion; each member appends its part and then
        // truncates back to these saved lengths, so every sibling starts from the same prefix.
        int nameLength = columnName.length();
        int xpathLength = xpath.length();

        for (SchemaType attribute : complexType.attributes) {
            if (nameLength > 0) {
                columnName.append(".");
            }

            columnName.append(attribute.name);
            // The attribute follows the parent path directly after an @. Example: inside element
            // "Ref", attribute "id" gives column "Ref.id" with XPath
            // "/Report_Data/Report_Entry/Ref@id".
            xpath.append("@").append(attribute.name);

            String dataType = attribute.typeName;

            // MoneyType becomes decimal; a simple type keeps its name only when its base type is
            // simple and its prefix is "xs", and is otherwise string; any other definition keeps
            // typeName.
            if (dataType.equals("MoneyType"))
                dataType = "decimal";
            else if ((attribute.definition instanceof SimpleSchemaType)) {
                SimpleSchemaType simpleType = (SimpleSchemaType) attribute.definition;

                if ((!(simpleType.baseType instanceof SimpleSchemaType)) || (!simpleType.typePrefix.equals("xs")))
                    dataType = "string";
                else
                    dataType = attribute.typeName;
            }

            ColumnMetadata column = this.rows.newColumn();

            column.set("ColumnName", columnName.toString());
            column.set("DataTypeName", dataType);
            column.set("other:XPath", xpath.toString());
            column.set("other:IsAggregate", "false");

            if (!StringUtils.isEmpty(subrepeat)) {
                column.set("other:Subrepeat", subrepeat);
            }
            this.columns.add(column);

            xpath.setLength(xpathLength);
            columnName.setLength(nameLength);
        }
        for (SchemaType element : complexType.elements) {
            boolean unbounded = StringUtils.equalsIgnoreCase(element.maxOccurs, "unbounded");
            ComplexSchemaType childType = null;

            // The child type comes from the inline definition or, when there is none, from
            // elementsByName by namespace and type name.
            if ((element.definition instanceof ComplexSchemaType))
                childType = (ComplexSchemaType) element.definition;
            else if (element.definition == null) {
                String typeKey = element.typeNamespace + ":" + element.typeName;
                if ((this.elementsByName.containsKey(typeKey)) && ((this.elementsByName.get(typeKey) instanceof ComplexSchemaType)))
                {
                    childType = (ComplexSchemaType) this.elementsByName.get(typeKey);
                }
            }

            // MoneyType is treated as a leaf even when it resolves to a complex type.
            boolean nested = (childType != null) && (!StringUtils.equalsIgnoreCase(element.typeName, "MoneyType"));

            if (nameLength > 0) {
                columnName.append(".");
            }

            columnName.append(element.name);
            xpath.append("/").append(element.name);

            // Requires the option to be on, a complex type whose name ends in ObjectIDType, and
            // exactly one attribute.
            boolean idReference = (this.simplifyIds) && (childType != null) && (childType.name.endsWith("ObjectIDType")) && (childType.attributes.size() == 1);

            SimpleSchemaType idType = null;
            if (idReference) {
                SchemaType idAttribute = childType.attributes.get(0);

                if ((idAttribute.definition instanceof SimpleSchemaType))
                    idType = (SimpleSchemaType) idAttribute.definition;
                else if (idAttribute.definition == null) {
                    String typeKey = idAttribute.typeNamespace + ":" + idAttribute.typeName;
                    if ((this.elementsByName.containsKey(typeKey)) && ((this.elementsByName.get(typeKey) instanceof SimpleSchemaType)))
                    {
                        idType = (SimpleSchemaType) this.elementsByName.get(typeKey);
                    }

                }

            }

            // An ID reference with known ID types gets one column per type, filtered on the type attribute.
            if ((idType != null) && (idType.enumeration.size() > 0)) {
                for (String idTypeName : idType.enumeration) {
                    // Example: element "Ref" whose attribute "type" lists A and B gives columns
                    // "Ref.A" and "Ref.B" with XPaths ending "/Ref[@type=A]" and "/Ref[@type=B]".
                    String filter = "[@" + childType.attributes.get(0).name + "=" + idTypeName + "]";

                    ColumnMetadata column = this.rows.newColumn();

                    column.set("ColumnName", columnName.toString() + "." + idTypeName);
                    column.set("DataTypeName", "string");
                    column.set("other:XPath", xpath.toString() + filter);
                    column.set("other:IsAggregate", "false");

                    if (!StringUtils.isEmpty(subrepeat)) {
                        column.set("other:Subrepeat", subrepeat);
                    }
                    this.columns.add(column);
                }

            } else if (unbounded) {
                // A repeated complex element is expanded only outside any repeated ancestor, with
                // its own XPath passed as subrepeat; otherwise it becomes one string column marked
                // as aggregate.
                if ((this.includeAggregates) && (childType != null) && (StringUtils.isEmpty(subrepeat)))
                {
                    addElementColumns(childType, columnName, xpath, xpath.toString());
                }
                else
                {
                    ColumnMetadata column = this.rows.newColumn();

                    column.set("ColumnName", columnName.toString());
                    column.set("DataTypeName", "string");
                    column.set("other:XPath", xpath.toString());
                    column.set("other:IsAggregate", "true");

                    if (!StringUtils.isEmpty(subrepeat)) {
                        column.set("other:Subrepeat", subrepeat);
                    }
                    this.columns.add(column);
                }
            } else if (nested) {
                // A nested single element keeps the caller's subrepeat.
                addElementColumns(childType, columnName, xpath, subrepeat);
            }
            else
            {
                String dataType = element.typeName;
                if (dataType.equals("MoneyType"))
                    dataType = "decimal";
                else if (((element.definition instanceof SimpleSchemaType)) || (!element.typePrefix.equals("xsd")))
                {
                    dataType = "string";
                }

                ColumnMetadata column = this.rows.newColumn();

                column.set("ColumnName", columnName.toString());
                column.set("DataTypeName", dataType);
                column.set("other:XPath", xpath.toString());
                column.set("other:IsAggregate", "false");

                if (!StringUtils.isEmpty(subrepeat)) {
                    column.set("other:Subrepeat", subrepeat);
                }
                this.columns.add(column);
            }

            xpath.setLength(xpathLength);
            columnName.setLength(nameLength);
        }

        // Inside a repeated element, one more string column is added for the current node itself,
        // named by the current prefix and using the current path.
        if (!StringUtils.isEmpty(subrepeat))
        {
            ColumnMetadata column = this.rows.newColumn();

            column.set("ColumnName", columnName.toString());
            column.set("DataTypeName", "string");
            column.set("other:XPath", xpath.toString());
            column.set("other:IsAggregate", "false");
            column.set("other:Subrepeat", subrepeat);
            this.columns.add(column);
        }
    }

    /**
     * Adds one pseudo-column per report parameter, named after it with "_Prompt", so "Org" gives
     * "Org_Prompt"; optional means minOccurs equals "0", ignoring case.
     */
    private void addPromptColumns(ComplexSchemaType parametersType)
            throws ProcessException {
        // A report that defines no prompts has no parameters type.
        if (parametersType == null)
            return;
        for (SchemaType parameter : parametersType.elements) {
            boolean objectType = (!StringUtils.isEmpty(parameter.typeName)) && (parameter.typeName.endsWith("ObjectType"));

            boolean multiple = StringUtils.equalsIgnoreCase(parameter.maxOccurs, "unbounded");

            boolean optional = StringUtils.equalsIgnoreCase(parameter.minOccurs, "0");

            ColumnMetadata column = this.rows.newColumn();

            column.set("ColumnName", parameter.name + "_Prompt");
            column.set("Description", "Pseudo-column used to provide values to the " + parameter.name + " prompt");

            column.set("other:PromptName", parameter.name);
            column.set("other:PromptOptional", optional ? "true" : "false");

            // Parameters whose type ends in ObjectType take ID strings: "multipleid" when
            // unbounded, else "singleid"; other parameters keep their type name as both the data
            // type and the prompt type.
            if (objectType) {
                column.set("DataTypeName", "string");
                column.set("other:PromptType", multiple ? "multipleid" : "singleid");
            }
            else
            {
                column.set("DataTypeName", parameter.typeName);
                column.set("other:PromptType", parameter.typeName);
            }

            this.columns.add(column);
        }
    }

    @Override
    public String getName() {
        return null;
    }
}
