/*
 * Turns a service's WSDL into view-table metadata rows. For each qualifying Get operation it
 * commits one main view for the response's repeated element and one view per kept column beneath
 * it. generate splits the requested service names and hands each to generateViewsForService, which
 * links port-type operations to messages and schema types, narrows the response to its table
 * element and collects columns through walkElements. Every row goes through createView into the
 * shared rows cursor, and the tableName field, read per service, limits output to one table name.
 */
package BrivoZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WorkdaySchemaViewGenerator extends WorkdayConnector implements TableGenerator {
    /**
     * Table-name filter read from the TableName parameter for each service; null or empty lets
     * every table through. createView reads this field, while generateViewsForService declares a
     * local of the same name that shadows it.
     */
    private String tableName;

    @Override
    public String getName() {
        return "";
    }

    //generate the view table based on the schema
    @Override
    public void generate(RequestParams params) throws ProcessException {
        // initialize comes first; everything below reads connection and rows.
        initialize(params);

        String schemaName = resolveServiceList(params.getParameter("schemaname"), connection);
        if (!StringUtils.isEmpty(schemaName)) {
            String[] supportlist = ColumnNames.getSupportedSchemas(connection);
            // The resolved names are split on ','; each piece is normalized and checked against
            // the supported list in generateViewsForService.
            String[] schemalist = StringUtils.split(schemaName, ',');
            for (String element : schemalist) {
                generateViewsForService(element, supportlist);
            }
        }
    }

    private void generateViewsForService(String rawSchema, String[] allowedTargets) throws ProcessException {
        rawSchema = normalizeService(rawSchema);

        // A name that normalizes to empty, or is not in the supported list, produces no views.
        if (StringUtils.isEmpty(rawSchema)) {
            return;
        }

        if (!StringUtils.contains(allowedTargets, rawSchema, true)) {
            return;
        }

        tableName = rows.getParameter("TableName");

        generateMetadata(rawSchema);

        // Get WSDL
        Hashtable<String, SchemaType> schemaTypes = TypeMapFactory.getSchemaTypes(describeWsdlSource(rawSchema));
        // Schema types are keyed by namespace-qualified name. Only the first port type's
        // operations are examined, and with no port type at all none are.
        Vector<WsdlNode> portTypes = TypeMapFactory.getPortTypes(describeWsdlSource(rawSchema));
        Vector<WsdlNode> messages = TypeMapFactory.getMessages(describeWsdlSource(rawSchema));

        if (portTypes == null || portTypes.size() == 0) {
            return;
        }

        // Messages are indexed by name so that each operation's input and output message
        // references can be resolved.
        Hashtable messagemap = new Hashtable();
        for (WsdlNode msg : messages) {
            messagemap.put(msg.name, msg);
        }

        StringBuilder sb = new StringBuilder();
        for (WsdlNode binding : portTypes.get(0).children) {
            WsdlNode bindingInput = null;
            WsdlNode bindingOutput = null;
            for (WsdlNode bindingChild : binding.children) {
                if (bindingChild.name.equals("input")) {
                    bindingInput = bindingChild;
                } else if (bindingChild.name.equals("output")) {
                    bindingOutput = bindingChild;
                }
            }
            // Each operation needs both an input and an output child and a name starting with
            // "Get"; other operations are skipped.
            if (bindingInput == null || bindingOutput == null) {
                continue;
            }

            if (!binding.name.startsWith("Get")) {
                continue;
            }

            // The first eight characters of the message reference are dropped before lookup, and
            // the element attribute of the message's first child names the request element.
            WsdlNode message = (WsdlNode) messagemap.get(bindingInput.attributes.get("message").substring(8));
            String requestType = message.children.get(0).attributes.get("element");
            // Element references carry the wd: prefix while schemaTypes is keyed by the full
            // namespace, so wd:X becomes urn:com.workday/bsvc:X.
            requestType = requestType.replace("wd:", "urn:com.workday/bsvc:");
            SchemaType requestElement = schemaTypes.get(requestType);
            if (requestElement == null)
                continue;
            // The request element's type is looked up by its type name; its definition is used
            // when that is a complex type, otherwise the type itself if it is complex.
            SchemaType requestInfo = schemaTypes.get("urn:com.workday/bsvc:" + requestElement.typeName);
            boolean allOptional = false;
            if (requestInfo.definition != null && requestInfo.definition instanceof ComplexSchemaType) {
                allOptional = allChildrenOptional(((ComplexSchemaType) requestInfo.definition));
            } else if (requestInfo instanceof ComplexSchemaType) {
                allOptional = allChildrenOptional(((ComplexSchemaType) requestInfo));
            }
            // Only operations whose request children all have minOccurs "0" go on; a request type
            // that is not complex leaves allOptional false and is skipped.
            if (!allOptional)
                continue;

            WsdlNode outputMessage = (WsdlNode) messagemap.get(bindingOutput.attributes.get("message").substring(8));
            String responseType = outputMessage.children.get(0).attributes.get("element");
            if (requestType == null) {
                break;
            }
            responseType = responseType.replace("wd:", "urn:com.workday/bsvc:");
            SchemaType responseElement = schemaTypes.get(responseType);
            if (responseElement == null)
                continue;
            // sb is reset for each operation and gathers the path from the response element down
            // to the table element, so it must be cleared before the first appendPath.
            sb.setLength(0);
            appendPath(sb, responseElement.name);
            SchemaType responseInfo = findResponseData(schemaTypes, schemaTypes.get("urn:com.workday/bsvc:" + responseElement.typeName));
            // A table is made only when the narrowed response type has at least one unbounded
            // child.
            if (hasUnboundedChild(responseInfo)) {
                if (responseInfo != null && responseInfo instanceof ComplexSchemaType) {
                    // The table name comes from the input message name, e.g.
                    // Get_Job_Profiles_RequestInputMsg gives JobProfiles.
                    String tableName = extractOperationName(message.name);

                    // ChangeWorkContactInformation of the Human_Resources service is skipped
                    if (!isTableAllowed(rawSchema, tableName)) {
                        continue;
                    }

                    appendPath(sb, "Response_Data");
                    Iterator<SchemaType> iter = ((ComplexSchemaType) responseInfo).elements.iterator();
                    while (iter.hasNext()) {
                        SchemaType child = iter.next();
                        SchemaType unbounded = child;
                        // When TableHints.dataElements has an entry for this table, only the child
                        // it names can qualify; otherwise the first unbounded child is taken.
                        if (child.maxOccurs.equals("unbounded") && (!TableHints.dataElements.containsKey(tableName)
                                || unbounded.name.equals(TableHints.dataElements.get(tableName)))) {
                            // An all-unbounded element, or a table listed in recursiveTables, ends
                            // the search for this operation with no view.
                            if (isAllUnbounded(unbounded)) {
                                break;
                            } else if (TableHints.recursiveTables.containsKey(tableName)) {
                                break;
                            }

                            boolean isNecessaryToCreateUnboundedTable = false;
                            // A table listed in unboundedTables keeps the unbounded element itself
                            // as its root instead of unwrapping to a _Data child.
                            if (TableHints.unboundedTables.containsKey(tableName)) {
                                isNecessaryToCreateUnboundedTable = true;
                            }

                            appendPath(sb, unbounded.name);
                            // Skip the wrapping {Name}_Data level unless the unbounded element itself is the table
                            if (!isNecessaryToCreateUnboundedTable) {
                                // resolveDataElement may extend sb; when nothing unwraps it
                                // returns the same element, and that is what makes the main view's
                                // isresponseroot flag true (unbounded == child).
                                unbounded = resolveDataElement(unbounded, sb);
                            }

                            // Create the main table
                            createView(tableName, requestType, unbounded.typeName, sb.toString(), unbounded == child, null, null, rawSchema, resolveNamespace(unbounded));

                            // Create columns based on the schema definition.
                            //
                            // Hashtable columnNames 				: column names as key, mapped to the columns sharing that name
                            // List<ColumnPath> columns				: list for column definition
                            ArrayList columns = new ArrayList();
                            String unboundedName = null;
                            String unboundedType = null;
                            // Both hints stay null unless the table has an unboundedElements
                            // entry, and they are passed to walkElements together.
                            if (TableHints.unboundedElements.containsKey(tableName)) {
                                unboundedName = TableHints.unboundedElements.get(tableName);
                                unboundedType = TableHints.unboundedTypes.get(tableName);
                            }
                            Hashtable columnNames = new Hashtable();
                            walkElements(schemaTypes, unbounded, columns, columnNames, null, new StringBuilder(), sb, unboundedName, unboundedType, false, isNecessaryToCreateUnboundedTable);

                            // Create views for all columns
                            createViewsForColumns(columnNames, columns, tableName, rawSchema, requestType, unbounded.typeName, sb.toString());

                            break; // Only the first matching unbounded element becomes a table
                        }

                    }
                }
            }
        }
    }

    // Unwraps a {Name}_Reference / {Name}_Data pair to the _Data element and follows
    // single unbounded _Data children from there.
    private SchemaType resolveDataElement(SchemaType elemType, StringBuilder xpath) {

        if (!(elemType.definition instanceof ComplexSchemaType))
            return elemType;

        ComplexSchemaType complexType = (ComplexSchemaType)elemType.definition;
        // Only a complex definition with exactly two children, one reference element and one data
        // element in either order (e.g. Worker_Reference plus an unbounded Worker_Data), is
        // unwrapped; anything else returns elemType unchanged with xpath untouched.
        if (complexType.elements.size() == 2)
        {
            SchemaType e1 = complexType.elements.get(0);
            SchemaType e2 = complexType.elements.get(1);

            if (isReferenceElement(e1) && isDataElement(e2))
            {
                return resolveNowrapDataElement(e2, xpath);
            }
            else if (isReferenceElement(e2) && isDataElement(e1))
            {
                return resolveNowrapDataElement(e1, xpath);
            }
        }
        return elemType;
    }

    /**
     * Appends the data element's name, then descends while the current definition is complex with
     * exactly one child that is itself a data element, appending each name. Example: A_Data
     * holding only B_Data, which holds two children, appends A_Data and B_Data and returns B_Data.
     */
    private SchemaType resolveNowrapDataElement(SchemaType elemType, StringBuilder xpath) {
        appendPath(xpath, elemType.name);
        SchemaType wrapper = elemType;
        while (wrapper.definition instanceof ComplexSchemaType)
        {
            ComplexSchemaType complexType = (ComplexSchemaType)wrapper.definition;
            if (complexType.elements.size() != 1)
            {
                return wrapper;
            }
            else if (!isDataElement(complexType.elements.get(0)))
            {
                return wrapper;
            }
            else
            {
                wrapper = complexType.elements.get(0);
                appendPath(xpath, wrapper.name);
            }

        };
        return wrapper;
    }

    private boolean isDataElement(SchemaType elem) {
        return elem.maxOccurs.equals("unbounded") && elem.name.endsWith("_Data");
    }

    private boolean isReferenceElement(SchemaType elem) {
        return elem.name.endsWith("_Reference") || elem.name.endsWith("_Universal_ID_Data");
    }

    private boolean isTableAllowed(String serviceName, String tableName) {
        if (StringUtils.isEqual(serviceName, "Human_Resources") && StringUtils.isEqual(tableName, "ChangeWorkContactInformation")) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when elem, if it is itself a ComplexSchemaType, has only unbounded elements
     * (none at all also counts), and then, while still true, recurses into its definition when one
     * exists. An element that is not complex and has no definition yields true.
     */
    private static boolean isAllUnbounded (SchemaType elem) {
        boolean allUnbounded = true;

        // only check ComplexSchemaType
        if (elem instanceof ComplexSchemaType)
        {
            ComplexSchemaType complexType = (ComplexSchemaType)elem;

            for (int i = 0; i < complexType.elements.size(); i++)
            {
                if (!complexType.elements.get(i).maxOccurs.equals("unbounded")) { // check all elements are unbounded, if not break.
                    allUnbounded = false;
                    break;
                }
            }
        }

        // if all elements are unbounded, check a nested relationship
        if (allUnbounded) {
            if (elem.definition != null) {
                // recursive call.
                allUnbounded = isAllUnbounded(elem.definition);
            }
        }
        return allUnbounded;
    }

    //Determine whether there is an unbounded element.
    private boolean hasUnboundedChild(SchemaType elem) {
        boolean result = false;
        if (elem != null && (elem instanceof ComplexSchemaType)) {
            Iterator<SchemaType> iter = ((ComplexSchemaType) elem).elements.iterator();
            while (iter.hasNext()) {
                SchemaType child = iter.next();
                if (child.maxOccurs.equals("unbounded")) {
                    result = true;
                }
            }
        }
        return result;
    }

    //Determine if every Child Element has "minOccurs = 0" attribute.
    private boolean allChildrenOptional(ComplexSchemaType si) {
        // Stops at the first child whose minOccurs is not exactly "0"; a type with no children
        // counts as all optional.
        Iterator<SchemaType> iter = si.elements.iterator();
        while (iter.hasNext()) {
            SchemaType child = iter.next();
            if (child.minOccurs.equals("0")) {
                continue;
            }

            return false;
        }
        return true;
    }

    //Create views for columns
    private void createViewsForColumns(Hashtable<String, List<ColumnPath>> columnNames, List<ColumnPath> columns, String tableName, String rawSchema, String requestType, String baseTypeName, String xpath)
            throws ProcessException {
        StringBuilder buff = new StringBuilder();
        Hashtable<String, Boolean> uniqueNames = new Hashtable<String, Boolean>();
        for (ColumnPath column : columns) {
            // Naming happens before the skip checks below, so columns that get no view still take
            // part in making their group's names unique.
            if (column.columnName == null) {
                String fullName = elementKey(column, buff);

                // Names are set on every member of the group through list, so a column that also
                // appears later in columns arrives with columnName already set and skips this
                // block.
                List<ColumnPath> list = columnNames.get(fullName);
                if (list.size() == 1) {
                    column.columnName = fullName;
                } else {
                    // Some columns have a same column name in SchemaType List. Need a unique column name.

                    // Create a column name for each column.
                    StringBuilder[] names = new StringBuilder[list.size()];
                    // Flag for whether column name is unique within the schemaType column list.
                    boolean[] completed = new boolean[list.size()];
                    for (int i = 0; i < completed.length; i++) {
                        completed[i] = false;
                        names[i] = new StringBuilder();
                    }

                    // Set initial values for each column into array
                    List<ColumnPath> targets = new ArrayList<ColumnPath>(list.size());
                    for (int i = 0; i < list.size(); i++) {
                        targets.add(list.get(i));
                    }

                    // Each round prepends the current ancestor's name to every unfinished
                    // candidate and checks uniqueness among the unfinished ones only. Example: two
                    // Name columns under Address and Contact tie as Name in round one, then become
                    // Address_Name and Contact_Name in round two.
                    while (true) {
                        boolean all = true;
                        uniqueNames.clear();
                        // Build a name for current column
                        for (int i = 0; i < targets.size(); i++) {
                            if (completed[i])
                                continue;
                            all = false;
                            ColumnPath tmp_path = targets.get(i);
                            if (names[i].length() == 0)
                                names[i].append(tmp_path.element.name);
                            else
                                names[i].insert(0, "_").insert(0, tmp_path.element.name);

                            String name = names[i].toString();
                            if (uniqueNames.containsKey(name)) {
                                uniqueNames.put(name, false);
                            } else {
                                uniqueNames.put(name, true);
                            }
                        }
                        if (all)
                            break;
                        // Check whether current column is unique
                        for (int i = 0; i < targets.size(); i++) {
                            if (completed[i])
                                continue;
                            ColumnPath tmp_path = targets.get(i);
                            // A unique column is named by combineName of the ancestor reached, not
                            // the full candidate string; a tie moves that column's target up to
                            // its parent for the next round.
                            if (uniqueNames.get(names[i].toString())) {
                                // unique name
                                list.get(i).columnName = combineName(tmp_path.element.name, fullName);
                                completed[i] = true;
                            } else {
                                // Non-unique name. Prepares parent node.
                                targets.set(i, tmp_path.parent);
                            }
                        }
                    }
                }
            }

            // No view is made for complex ID elements, for elements typed with the xsd prefix, or
            // for names ending in _ID or _Reference.
            if (column.element.name.equals("ID") && (column.element.definition instanceof ComplexSchemaType)) {
                continue;
            } else if (column.element.typePrefix.equals("xsd")) {
                continue;
            }

            if (column.element.name.endsWith("_ID") || column.element.name.endsWith("_Reference")) {
                continue;
            }

            // Column views are named table_column and carry the column's type and path as child
            // fields.
            createView(tableName + "_" + column.columnName, requestType, baseTypeName, xpath, false, column.element.typeName, column.xpath, rawSchema, resolveNamespace(column.element));
        }
    }

    /**
     * Builds a table name from an input message name: it strips Get_ and _RequestInputMsg, else
     * GetInputMsg, else InputMsg, then drops underscores and hyphens; any other name gives null.
     * Example: Change_Work_Contact_InformationInputMsg gives ChangeWorkContactInformation.
     */
    private String extractOperationName(String operationName) {
        String tableName = null;
        if (operationName.startsWith("Get_") && operationName.endsWith("_RequestInputMsg"))
            tableName = operationName.substring("Get_".length(), operationName.length() - "_RequestInputMsg".length()).replace("_", "").replace("-", "");
        else if (operationName.endsWith("GetInputMsg"))
            tableName = operationName.substring(0, operationName.length() - "GetInputMsg".length()).replace("_", "").replace("-", "");
        else if (operationName.endsWith("InputMsg"))
            tableName = operationName.substring(0, operationName.length() - "InputMsg".length()).replace("_", "").replace("-", "");
        return tableName;
    }

    private void createView(String targetTableName, String requestType, String responseType, String xpath, boolean isMainTable, String childType, String childXpath, String rawSchema, String namespace)
            throws ProcessException {
        // Integration_Field_Override_Data tables are not generated
        if (targetTableName.endsWith("Integration_Field_Override_Data")) {
            return;
        }

        // View for a particular table name only.
        if (!StringUtils.isEmpty(tableName) && !StringUtils.isEqual(tableName, targetTableName))
            return;
        // Each call clears the row, fills it and commits it.
        rows.currentRow().reset(false);
        // The TableName filter above compares against the field, so with TableName set to
        // JobProfiles the column views named JobProfiles_X are dropped.
        rows.set("TableName", targetTableName);
        rows.set("Description", namespace);
        rows.set("TableType", "VIEW");
        rows.set("BaseCatalogName", connection.getCatalog());
        rows.set("BaseSchemaName", rawSchema);
        rows.set("other:requesttype", requestType);
        rows.set("other:responsetype", responseType);
        rows.set("other:isresponseroot", isMainTable ? "true" : "false");
        rows.set("other:xpath", xpath);
        // Enclosed elements
        if (!StringUtils.isEmpty(childType)) {
            // Child fields are set only for column views, i.e. when childType is non-empty.
            rows.set("other:childtype", childType);
                rows.set("other:childxpath", childXpath);
        }
        rows.commitRow();
    }
}
