package BrivoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
* This class generates metadata for Workday tables, providing a flat view
* of the Workday web service response structure.
*/
public class WorkdayTableGenerator extends WorkdayConnector implements TableGenerator
{
	/**
	 * These fields hold per-service and per-table state that all helper methods share.
	 * processSchema resets them for each table, so one load must finish before another load uses
	 * this instance.
	 */
	private String baseCatalogName;
	private String schemaName;
	private String tableName;

	

	private ArrayList<ColumnMetadata> columns;

	private Hashtable<String, SchemaType> schemaTypes;
	private HashMap<String, RequestReference> requestRefs;

	private boolean includeUnbounded;
	private boolean expandMultiValues;

	/**
	 * This counter is not reset between tables or services, so expand group numbers stay distinct
	 * across a whole load. It starts at 0.
	 */
	private int expandGroupCounter;


	/**
	* Return the type of this generator.
	*
	* @return the type of connector this is
	*/
	@Override
	public String getName()
	{
		return "";
	}


	/**
	* Generate metadata for Workday tables for the schemas (web services) we
	* are configured to process.
	*
	* @param params the RequestParams object to use when obtaining metadata
	* @throws ProcessException on error
	*/
	@Override
	public void generate(RequestParams params) throws ProcessException
	{
		initialize(params);

		expandMultiValues = OptionReader.isExpandMultiValues(connection);
		includeUnbounded = OptionReader.isIncludeUnbounded(connection);
		baseCatalogName = connection.getCatalog();

		// Several services may be given as a comma-separated list. Each is processed in turn, and
		// processSchema skips empty entries.
		String serviceList = WorkdayConnector.resolveServiceList(params.getParameter("schemaname"), connection);
		String[] supportedSchemas = ColumnNames.getSupportedSchemas(connection);
		String[] schemas = StringUtils.split(serviceList, ',');

		// Process each schema (web service)
		for (String schema : schemas)
			{
				// The helpers read schemaName as a field, so it must be set before processSchema
				// runs.
				schemaName = schema;
				processSchema(supportedSchemas);
			}
	}

	/**
	* Process a schema (web service).
	*
	* @param supportedSchemas the schemas (web services) we may process
	* @throws ProcessException on error
	*/
	private void processSchema(String[] supportedSchemas) throws ProcessException
	{
		if (StringUtils.isEmpty(schemaName))
			return;

		// Check whether we should process this schema
		if (!StringUtils.contains(supportedSchemas, schemaName, true))
			return;

		generateMetadata(schemaName);

		TableDefinition[] wsdlTables = null;

		// Find all tables to process in this schema
		try
			{
				wsdlTables = connection.getTables(connection.getCatalog(), schemaName, rows.getParameter("tableName"));
			}

		catch (Exception e)
			{
				throw ErrorFactory.wrap(e);
			}

		// Get the table definitions and process each table
		schemaTypes = TypeMapFactory.getSchemaTypes(describeWsdlSource(schemaName));

		for (TableDefinition wsdlTable : wsdlTables)
			{
				tableName = wsdlTable.getTableName();
				// This replaces the service name with the table's own schema name. BaseSchemaName
				// and References values use it from here on.
				schemaName = wsdlTable.getSchema();
				// Each table gets a fresh list. addColumn appends to it and writeColumns emits it.
				columns = new ArrayList<ColumnMetadata>();

				// Find the web service request type corresponding to this table and
				// create a map of references to other tables
				String requestTypeName = wsdlTable.getProperty("other:requesttype");
				String responseTypeName = wsdlTable.getProperty("other:responsetype");

				// Both type names are required. A table that lacks either one stops the whole
				// load.
				if ((requestTypeName == null) || (responseTypeName == null))
					throw ErrorFactory.create("Unable to find output message for " + "table: [{0}].[{1}].[{2}]", wsdlTable.getCatalog(), schemaName, tableName);

				// The map is rebuilt per table. Columns that claim a reference remove it, so each
				// request reference is marked on at most one column.
				requestRefs = findRequestReferences(requestTypeName);

				String childTypeName = wsdlTable.getProperty("other:childtype");
				String childXpath = wsdlTable.getProperty("other:childxpath");

				// Tables with both a child type and a child xpath are built from that child
				// element. All other tables are built from the response type.
				if (StringUtils.isEmpty(childTypeName) || StringUtils.isEmpty(childXpath))
					addResponseColumns(wsdlTable, responseTypeName);
				else addChildColumns(wsdlTable, childTypeName, childXpath);

				// The order matters. addRowIndexColumns inspects the first column and searches for
				// an ID column, so response or child columns must already be in place. Criteria
				// columns are appended after them and only become column 0 when nothing else was
				// added.
				addCriteriaColumns(requestTypeName);
				addRowIndexColumns();
				writeColumns();

			}
	}

	/**
	* Add columns for the entry point for a row.
	*
	* @param table the WSDL definition for the table
	* @param responseTypeName the name of the response type for the table
	* @throws ProcessException on error
	*/
	private void addResponseColumns(TableDefinition table, String responseTypeName) throws ProcessException
	{
		// Response and child type names are looked up with the bsvc namespace prefix. Request type
		// names are used as stored.
		SchemaType type = schemaTypes.get("urn:com.workday/bsvc:" + responseTypeName);
		String rowTruncateXpath = null;
		String rowRemoveXpath = null;

		// Tables that are absent from the truncate map get null for both xpaths.
		if (WorkdayConstants.rowTruncateXpaths.containsKey(tableName))
			{
				rowTruncateXpath = WorkdayConstants.rowTruncateXpaths.get(tableName);
				rowRemoveXpath = WorkdayConstants.rowRemoveXpaths.get(tableName);
			}

		// Use the xpath specified in the WSDL table definition to select from
		// the response object
		StringBuilder base = new StringBuilder(table.getProperty("other:xpath"));
		String isRoot = table.getProperty("other:isresponseroot");
		boolean addRoot = StringUtils.toBoolean(isRoot, true);
		boolean useIdForDescription = WorkdayConstants.idDescriptionTables.containsKey(table.getTableName());
		collectColumns(base, type, includeUnbounded, addRoot, useIdForDescription, rowTruncateXpath, rowRemoveXpath);
	}

	/**
	* Add columns for the criteria section of the request.
	*
	* @param requestTypeName the name of the request type
	* @throws ProcessException on error
	*/
	private void addCriteriaColumns(String requestTypeName) throws ProcessException
	{
		StringBuilder xpath = new StringBuilder();
		SchemaType type = schemaTypes.get(requestTypeName);
		List<ColumnPath> allPaths = new ArrayList<ColumnPath>();

		SchemaType requestCriteria = null;
		// Only criteria given as a complex type produce columns. Otherwise the table gets no
		// criteria columns.
		requestCriteria = findRequestCriteria(schemaTypes, type.definition);

		if (requestCriteria instanceof ComplexSchemaType)
			{
				// Evaluate each criteria and add all non-aggregate columns for it
				ComplexSchemaType ct = (ComplexSchemaType) requestCriteria;
				for (SchemaType st : ct.elements)
					{
						// Each criteria element starts from an empty path.
						xpath.setLength(0);
						appendColumnPaths(xpath, st, false, allPaths);
					}
			}

		for (ColumnPath cp : allPaths)
			{
				// Remove the namespace prefix from the column name
				String xp = cp.xpath;
				String desc = StringUtils.valueOrDefault(cp.element.documentation, "");
				String attr = null;
				// Attribute paths end in ID@value, as built by appendColumnPaths.
				int idx = xp.indexOf('@');

				if (idx != -1)
					{
						attr = xp.substring(idx + 1);
						// This cuts the path 8 characters before '@', which drops the trailing ID
						// element step. The attribute value is added to the name further down.
						xp = xp.substring(0, idx - 8);
					}

				// idx now marks an unbounded level. It is read again further down to flag the
				// column as multi-valued.
				idx = xp.indexOf('[');
				if (idx != -1)
					{
						// Only the first three-character [x] marker is cut. For example,
						// bsvc:A[x]/bsvc:B becomes bsvc:A/bsvc:B, which turns into A_B below,
						// giving the column A_B_Prompt.
						xp = xp.substring(0, idx) + xp.substring(idx + 3);	// Skip [x]/
						String separator = ". ";
						if (desc.length() == 0)
							separator = "";
						desc += separator + "Supports multiple values.";
					}

				xp = xp.replace("bsvc:", "");
				xp = xp.replace("/", "_");
				String dataType = StringUtils.valueOrDefault(cp.element.typeName, "string");

				// Attribute columns are always strings and take the attribute value as a suffix.
				// For example, value V gives A_B_V_Prompt.
				if (attr != null)
					{
						// Append the attribute type name to the column name
						xp += "_" + attr;
						dataType = "string";
					}

				// The stored xpath keeps the raw path, including prefixes and any [x] marker.
				ColumnMetadata cmd = addColumn(xp + "_Prompt", dataType, cp.xpath, desc, cp.element);
				cmd.set("other:iscriteria", "true");

				if (idx != -1)
					cmd.set("other:ismultivalue", "true");
			}
	}

	/**
	* Add columns for a table that is derived by navigating into the
	* response object.
	*
	* @param table the WSDL definition for the table
	* @param childTypeName the name of the child element type
	* @param childXpath the xpath to the child element to start with
	* @throws ProcessException on error
	*/
	private void addChildColumns(TableDefinition table, String childTypeName, String childXpath) throws ProcessException
	{
		StringBuilder xpath = new StringBuilder();
		StringBuilder baseXpath = new StringBuilder();
		String parentName = null;
		String responseXpath = table.getProperty("other:xpath");
		baseXpath.append(responseXpath);

		// The parent name is the path step right after Response_Data/, with dashes and underscores
		// removed.
		int idx = responseXpath.indexOf("Response_Data/");
		if (idx == -1)
			parentName = "Parent_Unknown";

		else
			{
				// 14 is the length of Response_Data/. For example,
				// Get/Response_Data/Pay_Group/Data yields Pay_Group, which becomes PayGroup.
				int endIdx = responseXpath.indexOf('/', idx + 14);
				if (endIdx == -1)
					endIdx = responseXpath.length();

				parentName = responseXpath.substring(idx + 14, endIdx);
				parentName = parentName.replace("-", "");
				parentName = parentName.replace("_", "");
			}

		// Select the entry point into the child from the response root
		String responseTypeName = table.getProperty("other:responsetype");
		SchemaType type = schemaTypes.get("urn:com.workday/bsvc:" + responseTypeName);

		// Only tables whose name contains an underscore get parent reference columns.
		// addChildElements relies on that underscore to derive its schema prefix.
		if (tableName.contains("_"))
			{
				if (type instanceof ComplexSchemaType)
					{
						ComplexSchemaType ct = (ComplexSchemaType) type;
						addChildElements(ct, baseXpath, parentName);
					}
			}

		// Add columns for all elements of the child except for any complex
		// elements within the child
		xpath.append(childXpath);
		type = schemaTypes.get("urn:com.workday/bsvc:" + childTypeName);
		// Child columns always include complex elements and never add a root column.
		collectColumns(xpath, type, true, false, false, null, null);
	}

	/**
	* Find child elements that make sense for an unbounded object
	* or an object with a single ID within a response.
	*
	* @param ct the schema type we are looking at
	* @param xpath the xpath to the child element
	* @param nmPrefix the prefix for the generated column names
	* @throws ProcessException on error
	*/
	private void addChildElements(ComplexSchemaType ct, StringBuilder xpath, String nmPrefix) throws ProcessException
	{
		boolean isIdObject;
		boolean isReferenceObject;
		// Columns are added for the first qualifying reference element only. The xpath passed in
		// is extended in place and not restored.
		for (SchemaType element : ct.elements)
			{
				isIdObject = false;
				if (element.name.endsWith("_ID") && element.typeName.equals("string"))
					isIdObject = true;

				isReferenceObject = false;
				// An element counts as a reference if it is a string ending in _ID, a _Reference
				// element, or an element whose base type ends in _DataType.
				if (((isIdObject) || (element.name.endsWith("_Reference"))) || (element.typeName.endsWith("_DataType")))
					isReferenceObject = true;


				// Look for an aggregate object with a single ID
				if (isReferenceObject && !WorkdayConstants.excludedReferences.containsKey(element.name) && (!isIdObject || (element.definition != null)))
					{
						xpath.append("/").append(element.name);

						String name = nmPrefix + "_" + element.name;
						String description = element.name;
						String schemaPrefix = null;
						// The prefix is the text before the first underscore of the table name.
						// This is safe because only tables with an underscore reach here. For
						// example, Worker_Jobs gives Worker.
						schemaPrefix = tableName.substring(0, tableName.indexOf('_'));

						// Add a column for the ID object itself if possible
						if (isIdObject)
							{
								ColumnMetadata cmd = addColumn(name, "string", xpath.toString(), resolveNamespace(element), null);
								cmd.set("other:enumattrvalue", element.name);

								// Only single-valued references get a References property, in the
								// form [schema].[prefix].[element name].
								if (!element.maxOccurs.equals("unbounded"))
									cmd.set("References", "[" + schemaName + "].[" + schemaPrefix + "].[" + description + "]");

							}

						else
							{
								// Find the ID object within this object (if present)
								SchemaType idType = null;
								ComplexSchemaType cType = (ComplexSchemaType) element.definition;

								for (SchemaType si : cType.elements)
									{
										if (si.name.equals("ID"))
											{
												idType = si;
												break;
											}
									}

								// This break leaves the outer loop as well, so a reference without
								// an ID child ends the search.
								if (idType == null)
									break;

								// Find the various combinations of ID elements on this item
								if (idType.definition != null)
									{
										cType = (ComplexSchemaType) idType.definition;
										SimpleSchemaType ssType = null;
										String elementName = element.name;

										for (SchemaType s : cType.attributes)
											{
												if (s.name.equals("type"))
													{
														ArrayList<String> refValues = null;

														// Check for request_references
														if (requestRefs.containsKey(elementName))
															{
																RequestReference rr = requestRefs.get(elementName);
																// A request reference is claimed only when its
																// structure matches this element's. It is then
																// removed so no later column can claim it.
																if (rr.matches(buildRequestReference(element)))
																	{
																		refValues = rr.types;
																		requestRefs.remove(elementName);
																	}
															}

														ssType = (SimpleSchemaType) s.definition;
														// Only the first value of the type enumeration is
														// used.
														String att = ssType.enumeration.get(0);
														xpath.append("/ID[@type=").append(att).append("]");
														name = name + "_" + att;
														description = description + "_" + att;

														ColumnMetadata cmd = addColumn(name, "string", xpath.toString(), resolveNamespace(s), null);

														cmd.set("other:enumattrvalue", att);

														if (!element.maxOccurs.equals("unbounded"))
															cmd.set("References", "[" + schemaName + "].[" + schemaPrefix + "].[" + description + "]");

														// The column is marked as a request reference only
														// if the chosen ID type is among the reference's
														// enumerated types.
														if (StringUtils.listContains(refValues, att, false))
															cmd.set("other:requestref", element.name);
													}
											}
									}

								else
									{
										// An ID without a definition yields a column only when it
										// is a plain string.
										if (idType.typeName.equals("string"))
											{
												xpath.append("/ID");
												name = name + "_ID";
												description += "_ID";
												ColumnMetadata cmd = addColumn(name, "string", xpath.toString(), idType.documentation, null);

												if (!element.maxOccurs.equals("unbounded"))
													cmd.set("References", "[" + schemaName + "].[" + schemaPrefix + "].[" + description + "]");


											}
									}
							}

						// Stop after the first reference element that qualified.
						break;
					}
			}
	}

	/**
	* Count the number of slashes in a path.
	*
	* @param path the path to process
	* @return the number of slashes in the path
	*/
	private int countSlashes(String path)
	{
		int count = 0;

		for (int i = 0; i < path.length(); i++)
			if (path.charAt(i) == '/')
				count++;

		return count;
	}

	/**
	* Determine if one of the table columns should be the key value. Also add the index column
	* as the first column if requested.
	*
	* @throws ProcessException on error
	*/
	private void addRowIndexColumns() throws ProcessException
	{
		// Mark the first column that is not at a greater depth than the ID field as the key or find
		// the ID column if there is one.  Finding an ID column takes priority over finding the first
		// non-deep column.
		boolean skipKeySearch = tableName.contains("_");
		// Tables whose name contains an underscore get no key column from this search.
		int keyColumnId = -1;

		if (!skipKeySearch)
			{
				int id = -1;
				int size = columns.size();

				// This picks the first column named exactly ID.
				for (int i = 0; i < size; i++)
					if ("ID".equals(columns.get(i).get("ColumnName")))
						{
							id = i;
							break;
						}

				int idSlashCount = -1;

				if (id != -1)
					idSlashCount = countSlashes(columns.get(id).get("other:xpath"));

				if (columns.size() > 0)
					{
						String name = columns.get(0).get("ColumnName");

						// A leading _Reference_WID column replaces ID as the key when it sits
						// higher in the tree. For example, ID at a/b/c has 2 slashes and a first
						// column at a/b has 1; since 1 - 1 = 0 < 2, column 0 becomes the key. With
						// no ID column, it wins outright.
						if (!StringUtils.isEmpty(name) && name.endsWith("_Reference_WID"))
							{
								String firstIdPath = (columns.get(0)).get("other:xpath");
								if ((idSlashCount == -1) || (countSlashes(firstIdPath) - 1 < idSlashCount))
									id = 0;
							}
					}

				keyColumnId = id;
			}

		ColumnMetadata idColumn = null;

		// IDIndex numbers the rows produced when one source row is expanded into several.
		if (expandMultiValues)
			{
				// Add a column that indicates the generated ID within the main ID
				idColumn = rows.newColumn();
				idColumn.set("TableName", tableName);
				idColumn.set("Description", "Generated column that counts rows " + "created by ExpandMultiValues");
				idColumn.set("BaseCatalogName", baseCatalogName);
				idColumn.set("BaseSchemaName", schemaName);
				idColumn.set("DataTypeName", "int");
				idColumn.set("ColumnName", "IDIndex");
				idColumn.set("IsKey", "true");
			}

		if (keyColumnId != -1)
			{
				columns.get(keyColumnId).set("IsKey", "true");

				// IDIndex goes right after the key column, forming a compound key with it.
				if (expandMultiValues)
					columns.add(keyColumnId + 1, idColumn);
			}

		else if (expandMultiValues)
			{
				// Add the RowID column that is the index of the object, needed if
				// ExpandMultiValues is specified
				ColumnMetadata rowColumn = rows.newColumn();
				rowColumn.set("TableName", tableName);
				rowColumn.set("Description", "Generated column " + "that counts original Workday rows");
				rowColumn.set("BaseCatalogName", baseCatalogName);
				rowColumn.set("BaseSchemaName", schemaName);
				rowColumn.set("DataTypeName", "int");
				rowColumn.set("ColumnName", "RowID");
				rowColumn.set("IsKey", "true");

				// Without a key column, RowID and IDIndex become the first two columns. Without
				// expansion and without a key, no column is marked as key.
				columns.add(0, rowColumn);
				columns.add(1, idColumn);
			}
	}

	/**
	* Write the columns to the resource bundle.
	*
	* @throws ProcessException on error
	*/
	private void writeColumns() throws ProcessException
	{
		for (ColumnMetadata column : columns)
			{
				// The metadata row is reused, so it is cleared before each copy.
				rows.currentRow().reset(false);
				StringUtils.copyColumn(column, rows.currentRow(), false);
				rows.commitRow();
			}
	}

	/**
	* Select all columns within a complex element.
	*
	* @param xpath used to store path to the complex element
	* @param complexType the complex type that we will add columns for
	* @param includeComplex whether we should include complex elements as columns
	* (this is used to create _Reference type columns)
	* @param addRoot if we should add a column path representing the element itself
	* @param useIdForDescription whether we should use the ID attribute for the description
	* @param rowTruncationXpath the xpath used to truncate each row, or null
	* @param rowRemovalXpath the xpath used to remove each row, or null
	* @throws ProcessException on error
	*/
	private void collectColumns(StringBuilder xpath, SchemaType complexType, boolean includeComplex, boolean addRoot, boolean useIdForDescription, String rowTruncationXpath, String rowRemovalXpath) throws ProcessException
	{
		ArrayList<ColumnPath> columnPaths = new ArrayList<ColumnPath>();
		Hashtable<String, List<ColumnPath>> columnPathTable = new Hashtable<String, List<ColumnPath>>();

		ColumnPath cp = null;

		if (addRoot)
			cp = new ColumnPath(complexType, null, xpath.toString());

		walkElements(schemaTypes, complexType, columnPaths, columnPathTable, cp, new StringBuilder(), xpath, rowTruncationXpath, rowRemovalXpath, true, useIdForDescription);

		// Names and columns are built only after the whole tree is walked, because uniqueness
		// depends on all paths.
		buildColumns(columnPathTable, columnPaths, includeComplex);
	}

	/**
	* Recursively collect the column paths of an element and its sub-elements.
	*
	* @param xpath used to store the path to the current element
	* @param st the element that we are processing
	* @param arrayFlag whether the parent element is unbounded
	* @param columnPaths the list that receives the column paths
	* @throws ProcessException on error
	*/
	private void appendColumnPaths(StringBuilder xpath, SchemaType st, boolean arrayFlag, List<ColumnPath> columnPaths) throws ProcessException
	{
		// If this element is unbounded, we can only add it if sub-elements are not
		// themselves unbounded.  Otherwise, we would end up with a table with infinite
		// rows.
		if (st.maxOccurs.equals("unbounded") && arrayFlag)
			return;

		// The length is saved so the path can be restored on every exit, since callers reuse the
		// same buffer.
		int xpathLength = xpath.length();

		// Update the xpath to include this element
		appendPath(xpath, "bsvc:" + st.name);

		// [x] marks an unbounded level. addCriteriaColumns strips it later.
		if (st.maxOccurs.equals("unbounded"))
			xpath.append("[x]");

		if (st.typePrefix.equals("xsd"))
			{
				// Add a column for this element
				columnPaths.add(new ColumnPath(st, null, xpath.toString()));
				xpath.setLength(xpathLength);
				return;
			}

		// This element is complex, so process sub-elements
		SchemaType ct = st.definition;

		// Elements without an inline definition are resolved through their base type name.
		if (ct == null)
			ct = schemaTypes.get("urn:com.workday/bsvc:" + st.typeName);

		if (ct instanceof ComplexSchemaType)
			{
				ComplexSchemaType elt = (ComplexSchemaType) ct;
				// An element whose only child is ID becomes one path per value of the ID's first
				// attribute enumeration, e.g. ID@V1 and ID@V2. The ID type must be complex with an
				// enumerated first attribute.
				if ((elt.elements.size() == 1) && elt.elements.get(0).name.equals("ID"))
					{
						SchemaType idType = elt.elements.get(0);
						ComplexSchemaType idCt = (ComplexSchemaType) idType.definition;
						SchemaType idSt = idCt.attributes.get(0);

						SimpleSchemaType cs = (SimpleSchemaType) idSt.definition;
						int idLength = xpath.length();

						for (String enumValue : cs.enumeration)
							{
								// The path is reset on each pass so values do not accumulate.
								xpath.setLength(idLength);
								appendPath(xpath, "bsvc:ID");
								xpath.append("@").append(enumValue);
								columnPaths.add(new ColumnPath(st, null, xpath.toString()));
							}
					}

				else if (!st.maxOccurs.equals("unbounded") || (elt.elements.size() == 1))
					for (SchemaType si : elt.elements)
						appendColumnPaths(xpath, si, st.maxOccurs.equals("unbounded"), columnPaths);
			}

		xpath.setLength(xpathLength);
	}

	/**
	* Build a list of columns that we found while collecting column paths.
	*
	* @param columnTable all column paths keyed by schema element name
	* @param columnPaths the list of paths to build columns for
	* @param includeComplex whether we should include complex elements as columns
	* (this is used to create _Reference type columns)
	* @throws ProcessException on error
	*/
	private void buildColumns(Hashtable<String, List<ColumnPath>> columnTable, List<ColumnPath> columnPaths, boolean includeComplex) throws ProcessException
	{
		StringBuilder ts = new StringBuilder();
		Hashtable<String, Boolean> isUnique = new Hashtable<String, Boolean>();
		Hashtable<String, String> columnNames = new Hashtable<String, String>();

		for (ColumnPath cp : columnPaths)
			{
				// Skip URI columns
				if (WorkdayConstants.uriColumns.containsKey(cp.xpath))
					continue;

				boolean isMultiValued = false;
				boolean isMultiValuedWithDescriptor = false;

				// See if we already assigned a name for this column.  If not, uniquify
				// the column name, which might result in more than one column name
				// being assigned for the same column path
				assignUniqueNames(cp, columnTable, ts, isUnique, columnNames);

				// The type map is used as a fallback when the element has no inline definition.
				SchemaType sst = cp.element.definition;
				if ((sst == null) && schemaTypes.containsKey("urn:com.workday/bsvc:" + cp.element.typeName))
					sst = schemaTypes.get("urn:com.workday/bsvc:" + cp.element.typeName);

				// For an element with a single ID attribute, create a column for each value
				// of the ID attribute
				boolean isId = cp.element.name.equals("ID");

				// Expansion applies only when enabled, and only to unbounded non-ID elements with
				// a resolved type that is either primitive or an ID with a Descriptor.
				if (expandMultiValues && (!isId) && "unbounded".equals(cp.element.maxOccurs) && (sst != null))
					{
						isMultiValued = isPrimitive(sst);
						isMultiValuedWithDescriptor = isIdWithDescriptor(sst);
					}

				if (!isMultiValued && !isMultiValuedWithDescriptor)
					{
						if (isId && (cp.element.definition instanceof ComplexSchemaType))
							{
								ComplexSchemaType ct = (ComplexSchemaType) cp.element.definition;
								SchemaType si = ct.attributes.get(0);
								// More than one attribute on the ID type marks each generated
								// column as an enumerated attribute parent.
								boolean enumAttrParent = ct.attributes.size() > 1;
								SimpleSchemaType st = (SimpleSchemaType) si.definition;
								String xpath = cp.xpath;
								String columnName = cp.columnName;

								boolean nameTrimmed = false;

								// Names longer than two characters lose their last two characters,
								// and the xpath loses the same number.
								if (columnName.length() > 2)
									{
										nameTrimmed = true;
										xpath = xpath.substring(0, xpath.length() - 2);
										columnName = columnName.substring(0, columnName.length() - 2);
									}

								// Add one column for each enumerated attribute type - otherwise add a
								// column for the ID value itself
								if (st != null)
									{
										String refValue = null;
										ArrayList<String> refList = null;
										String noExpandName = StringUtils.stripSuffix(columnName, '_');
										if (requestRefs.containsKey(noExpandName))
											{
												RequestReference rr = requestRefs.get(noExpandName);
												// Matching compares against the parent element, so
												// ID paths are expected to have a parent.
												if (rr.matches(buildRequestReference(cp.parent.element)))
													{
														refValue = noExpandName;
														refList = rr.types;
														requestRefs.remove(noExpandName);
													}
											}

										// One column is added per enumerated ID type, named
										// columnName plus the value.
										for (String enumValue : st.enumeration)
											addEnumValueColumn(enumValue, cp, si, columnName, null, enumAttrParent, refValue, refList);

									}

								else if (includeComplex)
									{
										// Remove the _Reference and store only the complex value
										if (nameTrimmed)
											columnName = columnName.substring(0, columnName.length() - 1);

										addColumn(columnName, "primitiveaggregate", xpath, resolveNamespace(cp.element), cp.element);
									}
							}

						else
							addAggregateColumn(cp, includeComplex, false);
					}

				else
					{
						// All columns produced from this one element share this group number.
						String expandGroup = "" + expandGroupCounter;
						expandGroupCounter++;

						if (isMultiValued)
							{
								// Store only the complex value - the rest is handled separately
								ColumnMetadata cmd = addAggregateColumn(cp, includeComplex, true);
								if (cmd != null)
									cmd.set("other:expandgroup", expandGroup);
							}

						else
							{
								// For an element that has the pattern [route]/element/ID where the
								// ID has multiple types of embedded IDs
								String refValue = null;
								ArrayList<String> refList = null;
								if (requestRefs.containsKey(cp.element.name))
									{
										RequestReference rr = requestRefs.get(cp.element.name);
										if (rr.matches(buildRequestReference(cp.element)))
											{
												refValue = cp.element.name;
												refList = rr.types;
												requestRefs.remove(cp.element.name);
											}
									}

								// isIdWithDescriptor guarantees a single ID element. Its
								// definition is assumed to be complex with an enumerated first
								// attribute.
								ComplexSchemaType ct = (ComplexSchemaType) cp.element.definition;
								SchemaType si = ct.elements.get(0);
								ct = (ComplexSchemaType) si.definition;
								SchemaType ai = ct.attributes.get(0);
								boolean enumAttrParent = (ct.attributes.size() > 1);
								SimpleSchemaType st = (SimpleSchemaType) ai.definition;
								// For example, attribute a with value V selects cp.xpath/ID[@a=V]
								// and is named cp.columnName_V.
								ColumnPath idPath = new ColumnPath(si, cp, cp.xpath + "/ID");
								String columnName = cp.columnName + "_";

								for (String enumValue : st.enumeration)
									addEnumValueColumn(enumValue, idPath, ai, columnName, expandGroup, enumAttrParent, refValue, refList);

							}
					}
			}
	}

	/**
	* Determine whether a schema type is primitive.
	*
	* @param st the type to check
	* @return true if the type is primitive, false if it is not
	*/
	private boolean isPrimitive(SchemaType st)
	{
		if (st instanceof SimpleSchemaType)
			return true;

		// Anything that is not simple is assumed to be complex. A complex xsd type with no
		// elements also counts as primitive.
		ComplexSchemaType ct = (ComplexSchemaType) st;

		if ("xsd".equals(st.typePrefix) && (ct.elements.size() == 0))
			return true;

		return false;
	}

	/**
	* Determine whether a schema type is an object with a single ID sub-object
	* including a single Descriptor sub-object.
	*
	* @param st the type to check
	* @return true if the type is an ID with Descriptor, false if it is not
	*/
	private boolean isIdWithDescriptor(SchemaType st)
	{
		if ((st instanceof ComplexSchemaType) == false)
			return false;

		ComplexSchemaType ct = (ComplexSchemaType) st;

		if ((ct.elements.size() != 1) || (ct.attributes.size() != 1))
			return false;

		SchemaType sst = ct.elements.get(0);

		if (sst.name.equals("ID") == false)
			return false;

		// Descriptor is checked as the single attribute, not as an element.
		sst = ct.attributes.get(0);

		if (sst.name.equals("Descriptor") == false)
			return false;

		return true;
	}

	/**
	* Add a column with an enumerated value for the associated attribute.
	*
	* @param enumValue the value of the enumeration
	* @param cp the column path of the parent element
	* @param st the schemaType of the parent element
	* @param columnName the base name of the column
	* @param expandGroup the group that identifies an expansion for a single value
	* @param enumAttrParent whether this column is for an enumerated attribute
	* parent
	* @param refValue if not null, the specific request reference that is being
	* expanded
	* @param refList if not null, the list of types that are actually present in
	* some portion of the output document
	* @throws ProcessException on error
	*/
	private void addEnumValueColumn(String enumValue, ColumnPath cp, SchemaType st, String columnName, String expandGroup, boolean enumAttrParent, String refValue, ArrayList<String> refList) throws ProcessException
	{
		// For example, path P with attribute a and value V gives P[@a=V]; the value is not quoted.
		String xpath = cp.xpath + "[@" + st.name + "=" + enumValue + "]";
		// Only xsd elements keep their own type. All others become string.
		String dataType = cp.element.typePrefix.equals("xsd") ? cp.element.typeName : "string";
		String description = resolveNamespace(cp.element);
		ColumnMetadata cmd = addColumn(columnName + enumValue, dataType, xpath, description, cp.element);

		// Mark this element with the restriction value that was used to select it,
		// used for adding key columns
		cmd.set("other:enumattrvalue", enumValue);

		if (expandGroup != null)
			cmd.set("other:expandgroup", expandGroup);

		if (enumAttrParent)
			cmd.set("other:enumattrparent", "true");


		// If this is a request reference, show whether it is present
		if ((refList != null) && StringUtils.listContains(refList, enumValue, false))
			cmd.set("other:requestref", refValue);
	}

	/**
	* Add a column for an aggregate type.
	*
	* @param cp the column metadata
	* @param includeComplex whether we should include complex elements as columns
	* (this is used to create _Reference type columns)
	* @param expand whether the aggregate is for an expanded primitive value
	* @return the column metadata that was added
	* @throws ProcessException on error
	*/
	private ColumnMetadata addAggregateColumn(ColumnPath cp, boolean includeComplex, boolean expand) throws ProcessException
	{
		String dataType = cp.element.typeName;
		boolean isPrimitive = cp.element.typePrefix.equals("xsd");
		SchemaType st = null;

		if (isPrimitive == false)
			{
				// Non-primitive elements are resolved through the type map. When expanding, the
				// resolved type decides primitiveness and the data type.
				st = schemaTypes.get("urn:com.workday/bsvc:" + cp.element.typeName);
				if (expand)
					{
						isPrimitive = "xsd".equals(st.typePrefix);
						dataType = st.typeName;
					}
			}

		String aggregateType = null;

		// Use an aggregate data type for a non-primitive element
		if (isPrimitive == false)
			{
				if (st.typePrefix.equals("xsd"))
					aggregateType = "primitiveaggregate";
				else aggregateType = "aggregate";

				// Without includeComplex, only _Reference aggregates become columns. Null is
				// returned otherwise, and callers must handle it.
				if (includeComplex == false)
					{
						if (cp.element.name.endsWith("_Reference") == false)
							return null;
					}

				dataType = aggregateType;
			}

		// Add the column
		String description = resolveNamespace(cp.element);
		return addColumn(cp.columnName, dataType, cp.xpath, description, cp.element);
	}

	/**
	* Uniquify element names so that they are not ambiguous within the context
	* in which they are included.
	*
	* @param column the column that we are checking to uniquify
	* @param columnTable all column paths keyed by schema element name
	* @param ts a temporary buffer to use for work
	* @param isUnique a table used to store the unique state for elements
	* @param columnNames a list of all column names
	*/
	private void assignUniqueNames(ColumnPath column, Hashtable<String, List<ColumnPath>> columnTable, StringBuilder ts, Hashtable<String, Boolean> isUnique, Hashtable<String, String> columnNames)
	{
		// A name assigned earlier is kept. All paths sharing a key are named on the first call.
		if (column.columnName != null)
			return;

		String columnName = elementKey(column, ts);
		// These are all paths that share this element key. A single path keeps the key itself as
		// its name.
		List<ColumnPath> elements = columnTable.get(columnName);
		if (elements.size() == 1)
			{
				column.columnName = columnName;
				columnNames.put(columnName, columnName);
				return;
			}


		// This column name is ambiguous, so assign unique names to each
		// column.  Start with the immediate element name and add parent
		// element names until we have unique names.
		StringBuilder[] nameholders = new StringBuilder[elements.size()];
		boolean[] assigned = new boolean[elements.size()];
		boolean[] shifted = new boolean[elements.size()];
		{
			// Construct a list of string builders that we can use to determine unique
			// element names
			for (int j = 0; j < assigned.length; j++)
				{
					assigned[j] = false;
					shifted[j] = false;
					nameholders[j] = new StringBuilder();
				}

			// Find the parent names and make unique
			List<ColumnPath> useList = new ArrayList<ColumnPath>(elements.size());

			for (int j = 0; j < elements.size(); j++)
				useList.add(elements.get(j));

			// Each round prepends the current ancestor's name to every unassigned candidate and
			// counts duplicates. Duplicated names move up to their parent before a name is tried.
			boolean finished = false;

			while (!finished)
				{
					finished = true;
					// Only names from the current round count toward uniqueness.
					isUnique.clear();

					// Determine if any of the names are unique
					for (int j = 0; j < useList.size(); j++)
						{
							if (assigned[j])
								continue;

							finished = false;
							ColumnPath cp = useList.get(j);

							if (nameholders[j].length() == 0)
								nameholders[j].append(cp.element.name);
							else nameholders[j].insert(0, "_").insert(0, cp.element.name);

							String name = nameholders[j].toString();
							if (isUnique.containsKey(name))
								isUnique.put(name, false);
							else isUnique.put(name, true);
						}

					for (int j = 0; (finished == false) && (j < useList.size()); j++)
						{
							if (assigned[j])
								continue;

							ColumnPath cp = useList.get(j);
							String name = nameholders[j].toString();

							// If the name is not unique, and we have a parent to use,
							// switch to using it instead of trying to shift through the
							// current elements
							if ((isUnique.get(name) == false) && (cp.parent != null))
								{
									useList.set(j, cp.parent);
									continue;
								}

							// Determine if the element name combined with the column name
							// would be a unique name
							ColumnPath useCp = elements.get(j);
							// The assigned name combines the current ancestor's element name with
							// the original key.
							name = combineName(cp.element.name, columnName);

							// If we have already assigned this name, choose
							// another alternative
							if (columnNames.containsKey(name) && ((cp.parent != null) || !shifted[j]))
								{
									if (shifted[j] == false)
										{
											useList.set(j, useCp.parent);
											shifted[j] = true;
											continue;
										}

									else if (cp.parent != null)
										useList.set(j, cp.parent);

									continue;
								}

							// Assign the name
							useCp.columnName = name;
							columnNames.put(name, name);
							assigned[j] = true;
						}
				}
		}
	}

	/**
	* Generate a column for a table and add it to the list of columns that we
	* have seen so far for this table.
	*
	* @param columnName the column name to use
	* @param dataType the value for the DataTypeName attribute
	* @param xpath the xpath to the element to use to select this element out
	* of the response object
	* @param description the description to use
	* @param st the schema type we are generating for
	* @return the column meta data that was added
	* @throws ProcessException on error
	*/
	private ColumnMetadata addColumn(String columnName, String dataType, String xpath, String description, SchemaType st) throws ProcessException
	{
		ColumnMetadata cmd = rows.newColumn();

		cmd.set("TableName", tableName);
		cmd.set("Description", description);
		cmd.set("BaseCatalogName", baseCatalogName);
		cmd.set("BaseSchemaName", schemaName);

		// Add restriction properties
		Hashtable<String, String> ht = null;

		// Size, precision and scale come only from the facets of simple types.
		if (st instanceof SimpleSchemaType)
			{
				SimpleSchemaType sst = (SimpleSchemaType) st;
				ht = sst.facets;
			}

		if (ht != null)
			{
				String length = ht.get("maxLength");
				String digits = ht.get("totalDigits");
				String scale = ht.get("fractionDigits");

				if (StringUtils.isEmpty(length) == false)
					cmd.set("ColumnSize", length);

				if (StringUtils.isEmpty(digits) == false)
					cmd.set("NumericPrecision", digits);

				if (StringUtils.isEmpty(scale) == false)
					cmd.set("NumericScale", scale);

			}

		// Mark whether this column is one which was aggregated
		if (dataType.equals("aggregate") || dataType.equals("primitiveaggregate"))
			{
				// Aggregates are exposed as strings. The aggregate kind is kept in
				// other:aggregatetype.
				cmd.set("DataTypeName", "string");
				cmd.set("other:aggregatetype", dataType);
			}

		else cmd.set("DataTypeName", dataType);

		cmd.set("ColumnName", columnName);
		cmd.set("other:xpath", xpath);
		// Columns are kept in call order, and addRowIndexColumns depends on that order.
		columns.add(cmd);
		return cmd;
	}

	/**
	* Find the request references for a request.
	*
	* @param requestName the name of the request type to find references for
	* @return the request references for the request
	*/
	private HashMap<String, RequestReference> findRequestReferences(String requestName)
	{
		HashMap<String, RequestReference> map = new HashMap<String, RequestReference>();
		// Any structure other than a first element named Request_References yields an empty map.
		if (schemaTypes.containsKey(requestName) == false)
			return map;

		if ((schemaTypes.get(requestName).definition instanceof ComplexSchemaType) == false)
			return map;

		ComplexSchemaType ct = (ComplexSchemaType) schemaTypes.get(requestName).definition;
		if ((ct.elements.size() == 0) || ct.elements.get(0).name.equals("Request_References") == false)
			return map;

		String referencesName = "urn:com.workday/bsvc:" + ct.elements.get(0).typeName;

		if (schemaTypes.containsKey(referencesName) == false)
			return map;

		if ((schemaTypes.get(referencesName) instanceof ComplexSchemaType) == false)
			return map;

		ct = (ComplexSchemaType) schemaTypes.get(referencesName);
		for (SchemaType element : ct.elements)
			{
				RequestReference rr = buildRequestReference(element);
				// The map is keyed by reference element name; a duplicate name keeps the last
				// entry.
				map.put(rr.name, rr);
			}

		return map;
	}

	/**
	* Build the object with information about a request reference.
	*
	* @param element the schema type for the reference
	* @return the built reference object
	*/
	private RequestReference buildRequestReference(SchemaType element)
	{
		// Create the request reference object
		RequestReference result = new RequestReference(element.name, element.typeName);
		// The chain runs from the reference type to its first element ID, then to ID's first
		// attribute type and its enumeration. If any step is missing, types stays as created.
		String instanceName = "urn:com.workday/bsvc:" + element.typeName;

		if (schemaTypes.containsKey(instanceName) == false)
			return result;

		if ((schemaTypes.get(instanceName) instanceof ComplexSchemaType) == false)
			return result;

		ComplexSchemaType ct = (ComplexSchemaType) schemaTypes.get(instanceName);
		if ((ct.elements.size() == 0) || ct.elements.get(0).name.equals("ID") == false)
			return result;

		String idName = "urn:com.workday/bsvc:" + ct.elements.get(0).typeName;
		if (schemaTypes.containsKey(idName) == false)
			return result;

		if ((schemaTypes.get(idName) instanceof ComplexSchemaType) == false)
			return result;

		ct = (ComplexSchemaType) schemaTypes.get(idName);
		if ((ct.attributes.size() == 0) || ct.attributes.get(0).name.equals("type") == false)
			return result;

		String enumeratedName = "urn:com.workday/bsvc:" + ct.attributes.get(0).typeName;
		if (schemaTypes.containsKey(idName) == false)
			return result;

		if ((schemaTypes.get(enumeratedName) instanceof SimpleSchemaType) == false)
			return result;

		SimpleSchemaType st = (SimpleSchemaType) schemaTypes.get(enumeratedName);
		for (String name : st.enumeration)
			result.types.add(name);

		return result;
	}
}
