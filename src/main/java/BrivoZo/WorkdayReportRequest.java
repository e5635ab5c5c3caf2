package BrivoZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class handles TableDefinition requests from the Query jobs and executes the task against the Workday API. The response from Workday will be
 * parsed and go through the xml parser.
 */
public class WorkdayReportRequest extends WorkdayConnector implements TableGenerator, TypedListener, RequestListener, ResponseListener
{ 
  /**
   * Parses the response XML into rows.
   */
  private ResponseParser xmlWriter;

  /**
   * Decodes the response bytes into characters for the parser.
   */
  private ByteToCharWriter responseWriter;

  /**
   * Names of the prompted criteria, set on every row.
   */
  private ArrayList<String> parameterNames;

  /**
   * Values of the prompted criteria, in the same order as parameterNames.
   */
  private ArrayList<String> parameterValues;

  /**
   * Lowercase names of columns that are enum attribute parents.
   */
  private ArrayList<String> enumAttributeNames;

  /**
   * For determining the ID attribute when running with ID index.
   */
  private IdIndexer idIndexer;

  /**
   * The first failure that happened while receiving the response.
   */
  private Exception failure;


  @Override
  public String getName()
  {
    return "";
  }

  /**
   * Builds one SOAP request for the queried table, posts it, and turns the streamed response into
   * rows through the callbacks below. Rows are delivered while the POST runs, before this method
   * returns.
   */
  @Override
  public void generate(RequestParams p) throws ProcessException
  {
    initialize(p);
    Query qo = (Query)p.getAttribute("query");
    TableReference baseTable = qo.getStatement().getBaseTable();
    String tableName = baseTable.getName();

    // Determine the table name from which to get the request from.
    TableDefinition[] tableDefs = null;
    try
    {
      tableDefs = connection.getTables(connection.getCatalog(), qo.getStatement().getSchema(), tableName);
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }

    // Several definitions may match; only the first is used.
    if (tableDefs.length == 0)
      throw ErrorFactory.create("Could not find table: {0}", baseTable.getFullName());
    TableDefinition rootTableDef = tableDefs[0];

    // Get subjects and other info
    String subject = rootTableDef.getSchema();
    generateMetadata(subject);
    int tablePageSize = getTablePageSize(rootTableDef.getTableName());

    // Get the parameters of the table
    TaskParameter[] values = null;
    try
    {
      values = connection.getColumns(rootTableDef.getCatalog(), rootTableDef.getSchema(), rootTableDef.getTableName());
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }
    ParameterMap mappings = new ParameterMap(values);

    // Get the API version for this subject
    String version = getVersion();

    // Get the schema types of the service
    Hashtable types = TypeMapFactory.getSchemaTypes(describeWsdlSource(subject));
    SchemaType reqType = null;
    ComplexSchemaType responseType = null;
    Vector headerRefs = null;

    // Get the request name.
    String requestName = rootTableDef.getProperty("other:requesttype");
    String responseTypeName = rootTableDef.getProperty("other:responsetype");
    reqType = (SchemaType)types.get(requestName);
    responseType = (ComplexSchemaType)types.get("urn:com.workday/bsvc:" + responseTypeName);

    // The request element and the response group type must both exist in the service schema, or no
    // request can be written.
    if ((reqType == null) || (responseType == null))
      throw ErrorFactory.create("Unable to find appropriate request for table: [{0}]", baseTable.getFullName());

    // Get the next page in the result, if any (fetch more)
    String nextPage = p.getParameter("rows@next");

    // Extract the element(s) used to determine the path to the results for parsing
    String xpathPrefix = "/Envelope/Body/" + rootTableDef.getProperty("other:xpath");
    String xpath = xpathPrefix;
    String xpath2 = null;
    String subXPath = rootTableDef.getProperty("other:childxpath");
    boolean responseIsRoot = StringUtils.toBoolean(rootTableDef.getProperty("other:isresponseroot"), true);

    // Find the first column that has an xpath.
    int firstXPathColumn = -1;
    // Index of the first column that has an xpath; the count-only branch reads that xpath to
    // locate Response_Results. It stays -1 when no column has one.
    for (int i = 0; i < values.length; i++)
    {
      if (!StringUtils.isEmpty(values[i].getAttribute("other:xpath")))
      {
        firstXPathColumn = i;
        break;
      }
    }

    // With a child xpath, records are read from the child elements, and the table's own xpath
    // becomes the second record path.
    if (subXPath != null)
    {
      xpath2 = xpathPrefix;
      xpath = "/Envelope/Body/" + subXPath;
    }

    // Find the required request subtypes
    SchemaType criteriaType = null;
    SchemaType filterType = null;
    SchemaType responseGroupType = null;
    if (reqType.definition instanceof ComplexSchemaType)
    {
      for (SchemaType subType : ((ComplexSchemaType)reqType.definition).elements)
      {
        // The filter is matched by its type name and the other two by element name. A later match
        // replaces an earlier one.
        if (subType.typeName.equals("Response_FilterType"))
          filterType = subType;
        else if (subType.name.equals("Response_Group"))
          responseGroupType = subType;
        else if (subType.name.startsWith("Request_Criteria"))
          criteriaType = subType;
      }
    }
    
    Hashtable reqFieldMap = indexByRequestRef(rootTableDef, values);
    Hashtable filterFieldMap = indexCriteria(rootTableDef, values);

    PromptXmlBuilder promptXmlBuilder = new PromptXmlBuilder(mappings, reqFieldMap, filterFieldMap);
    List criteria = promptXmlBuilder.collectMatches(qo.getStatement());
    String requestReference = promptXmlBuilder.buildRequestReferences(rootTableDef, types, headerRefs, criteria);

    // Check whether only the total count is requested
    boolean totalCountProjected = false;
    String countLabel = getCountLabel(qo.getStatement().getFields());

    if (!StringUtils.isEmpty(countLabel) && qo.getStatement().getGroupBy() == null && qo.getStatement().getCondition() == null)
      totalCountProjected = true;

    StringBuilder filterXml = new StringBuilder();
    if (filterType != null)
    {
      filterXml.append("      <bsvc:").append(filterType.name).append(">\r\n");

      // Save the current date (a fixed date when an HTTP test file is used)
      DateValue currentDate = DateValue.now();
      // A fixed date keeps the request body independent of the run date whenever an HTTP test file
      // is read or written.
      if (!StringUtils.isEmpty(connection.getProperty("HTTPTestFile")) || !StringUtils.isEmpty(connection.getProperty("GenerateHTTPTestFile")))
        currentDate = DateValue.parse("2048-01-01T00:00:00-0500");

      // Set the date to 1/1 and the time to midnight.
      currentDate.setZone(2);
      // The day is reset before the month, so the month shift always starts from day 1, which
      // every month has. Example: 14 March 09:30:15.250 becomes 1 January 00:00:00.000 of the same
      // year.
      currentDate.addDays(-currentDate.getDay() + 1); // first day
      currentDate.addMonths(-currentDate.getMonth() + 1); // first month of year
      currentDate.addHours(-currentDate.getHour()); // first hour of day
      currentDate.addMinutes(-currentDate.getMinute()); // first minute of hour
      currentDate.addSeconds(-currentDate.getSecond()); // first second of minute
      currentDate.addMilliseconds(-currentDate.getMillisecond()); // first millisecond of second

      filterXml.append("        <bsvc:As_Of_Effective_Date>").append(currentDate.format("yyyy-MM-dd")).append("</bsvc:As_Of_Effective_Date>\r\n");
      filterXml.append("        <bsvc:As_Of_Entry_DateTime>").append(currentDate.format("yyyy-MM-dd'T'HH:mm:sszzz")).append("</bsvc:As_Of_Entry_DateTime>\r\n");
      // rows@next carries the page number for a fetch-more call. The first call sends no Page
      // element.
      if (!StringUtils.isEmpty(nextPage))
        filterXml.append("        <bsvc:Page>").append(nextPage).append("</bsvc:Page>\r\n");

      // Count 1 asks for a single record, since only the total from Response_Results is read.
      if (totalCountProjected)
        // Identify the request as a count only request.
        filterXml.append("        <bsvc:Count>1</bsvc:Count>\r\n");
      else if (tablePageSize != 100)
        // Only send the page size when it differs from 100.
        filterXml.append("        <bsvc:Count>").append(tablePageSize).append("</bsvc:Count>\r\n");

      filterXml.append("      </bsvc:").append(filterType.name).append(">\r\n");
    }

    // This Hashtable contains all fields so we can determine which are implied when determining which fields to include.
    Hashtable allFields = new Hashtable();
    // Keys are lowercase column names plus the first two element names after Response_Data in each
    // column's xpath. appendIncludeFlags uses them to decide which flags are turned on.
    collectFieldPaths(values, new ParameterMap(values), allFields, qo.getStatement().getFields());

    // Determine which fields to include and exclude from the API call.
    StringBuilder incXml = new StringBuilder();
    StringBuilder promptXml = new StringBuilder();
    String respgroups = QueryUtils.findValue(qo.getStatement().getCondition(), "ResponseGroup");
    String defaultIncludeTables = connection.getProperty("UseDefaultIncludes");
    boolean useDefaultIncludes = false;
    // Empty when the table has no hardcoded includes.
    String hardcodedIncludes = buildHardcodedIncludes(rootTableDef.getTableName(), "      ");

    // Collect the parameter names and its values for this subject.
    this.parameterNames = new ArrayList();
    this.parameterValues = new ArrayList();

    if (criteria != null)
      for (Iterator oi = criteria.iterator(); oi.hasNext();)
      {
        CriteriaValue criterion = (CriteriaValue)oi.next();

        // Excluded and repeated criteria are skipped, so parameterNames and parameterValues stay
        // the same length and index-aligned.
        if (criterion.primary || parameterNames.contains(criterion.key))
          continue;

        parameterNames.add(criterion.key);
        parameterValues.add(criterion.value);
      }

    // Check for the UseDefaultIncludes param
    if (StringUtils.isEmpty(respgroups))
    {
      if (responseIsRoot)
      {
        if ("*".equals(defaultIncludeTables))
          useDefaultIncludes = true;
        else if (!StringUtils.isEmpty(defaultIncludeTables))
          for (String table : StringUtils.splitList(defaultIncludeTables, true))
            if (StringUtils.equalsIgnoreCase(table, rootTableDef.getTableName()))
            {
              useDefaultIncludes = true;
              break;
            }
      }
      if (!useDefaultIncludes)
      {
        String incignore = connection.getProperty("IgnoreHardcodedIncludes");
        if ("*".equals(incignore))
          hardcodedIncludes = "";
        else if (!StringUtils.isEmpty(incignore))
          for (String table : StringUtils.splitList(incignore, true))
            if (StringUtils.equalsIgnoreCase(table, rootTableDef.getTableName()))
            {
              hardcodedIncludes = "";
              break;
            }
      }
    }

    // Determine if any prompts were found.
    boolean foundPrompts = promptXmlBuilder.hasExcluded(criteria);

    // Add the prompts inside the criteria element.
    if ((criteriaType != null) && (foundPrompts))
    {
      promptXml.append("      <bsvc:").append(criteriaType.name).append(">\r\n");
      promptXml.append(promptXmlBuilder.buildXml(criteria, connection.getProperty("PreferredDateFormats"), StringUtils.toBoolean(connection.getProperty("ConvertDateTimeToGMT"), false)));
    }

    // Include only the required fields
    if (!useDefaultIncludes)
      if (responseGroupType != null)
      {
        incXml.append("      <bsvc:").append(responseGroupType.name).append(">\r\n");
        // A ResponseGroup taken from the query is inserted verbatim.
        if (!StringUtils.isEmpty(respgroups))
          incXml.append(respgroups);
        else if (StringUtils.isEmpty(hardcodedIncludes))
          incXml.append(buildIncludeXml("      ", responseGroupType, responseIsRoot, xpath, responseType, allFields, mappings, StringUtils.isEmpty(subXPath)));
        else
          incXml.append(hardcodedIncludes);
        incXml.append("      </bsvc:").append(responseGroupType.name).append(">\r\n");
      }
      else if (criteriaType != null)
      {
        // See if the include fields are under the criteria group.
        if (!foundPrompts)
          // The criteria element is already open when prompts were added.
          promptXml.append("      <bsvc:").append(criteriaType.name).append(">\r\n");
        boolean foundChild = false;
        if (StringUtils.isEmpty(hardcodedIncludes))
        {
          // We need to determine which subelement of Request_Criteria include the fields.
          for (int i = 0; i < ((ComplexSchemaType)criteriaType.definition).elements.size(); i++)
          {
            SchemaType subType = ((ComplexSchemaType)criteriaType.definition).elements.get(i);

            if (!(subType.definition instanceof ComplexSchemaType))
              continue;

            for (int j = 0; j < ((ComplexSchemaType)subType.definition).elements.size(); j++)
            {
              if ((((ComplexSchemaType)subType.definition).elements.get(j).name.startsWith("Include")) || (((ComplexSchemaType)subType.definition).elements.get(j).name.startsWith("Exclude")))
              {
                foundChild = true;
                break;
              }
            }

            if (!foundChild)
              continue;

            promptXml.append("        <bsvc:").append(subType.name).append(">\r\n");
            promptXml.append(buildIncludeXml("        ", subType, responseIsRoot, xpath, responseType, allFields, mappings, StringUtils.isEmpty(subXPath)));
            promptXml.append("        </bsvc:").append(subType.name).append(">\r\n");

            // Only one include fields element allowed...
            break;
          }
        }
        else
        {
          // Use the hardcoded includes
          foundChild = true;
          promptXml.append(hardcodedIncludes);
        }

        if ((!foundPrompts) && (!foundChild))
        {
          // An optional criteria element with nothing in it is left out.
          if (StringUtils.isEqual(criteriaType.minOccurs, "0"))
            promptXml.setLength(0);
        }
      }

    // promptXml is only ever non-empty when criteriaType is set, so criteriaType is not null here.
    if (promptXml.length() > 0)
      promptXml.append("      </bsvc:").append(criteriaType.name).append(">\r\n");

    // Determine the authentication scheme.
    String authType = OptionReader.getAuthScheme(connection);

    StringBuilder reqBody = new StringBuilder();
    reqBody
        .append("<soapenv:Envelope xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:bsvc=\"urn:com.workday/bsvc\">\r\n");
    // Basic authentication goes in a WS-Security header inside the envelope. Any other scheme
    // sends a bearer token in the HTTP header instead.
    if (StringUtils.equalsIgnoreCase(authType, "basic"))
      reqBody.append(buildSoapHeader(connection.getProperty("user"), connection.getProperty("password"), connection.getProperty("Tenant")));

    reqBody.append("  <soapenv:Body>\r\n");
    reqBody.append("    <bsvc:").append(reqType.name).append(" bsvc:version=\"").append(version).append("\">\r\n");
    if (!StringUtils.isEmpty(requestReference))
      reqBody.append(requestReference);
    // Children are written in this order: references, criteria, response filter, then response
    // group. Keep this order when adding elements.
    reqBody.append(promptXml);
    reqBody.append(filterXml);
    reqBody.append(incXml);
    reqBody.append("    </bsvc:").append(reqType.name).append(">\r\n");
    reqBody.append("  </soapenv:Body>\r\n");
    reqBody.append("</soapenv:Envelope>\r\n");

    // Response bytes are decoded as UTF-8 and handed back to onCharacters, which feeds the parser.
    responseWriter = new ByteToCharWriter(4096, "utf-8", null, this);
    xmlWriter = new ResponseParser(p, !totalCountProjected);

    // Instantiate the id indexer
    if (!totalCountProjected && OptionReader.isExpandMultiValues(connection))
    {
      String idCol = null;

      // Use RowID as the ID column when it is mapped.
      if (mappings.containsName("RowID"))
        idCol = "RowID";

      idIndexer = new IdIndexer(idCol, "IDIndex", OptionReader.getExpandMultiValueLimit(connection));
    }

    ArrayList recordPaths = new ArrayList();
    Hashtable stringNodes = new Hashtable();
    Hashtable numNodes = new Hashtable();
    this.enumAttributeNames = new ArrayList();

    if (totalCountProjected)
    {
      // A count-only query yields its total on the first call. A fetch-more call returns before
      // any request is sent and adds no rows.
      if (!StringUtils.isEmpty(nextPage))
        return;

      // Read the total count from the response results of the first mapped column.
      String rootPath = values[firstXPathColumn].getAttribute("other:xpath");
      int offset = rootPath.indexOf('/');
      stringNodes.put("/Envelope/Body/" + rootPath.substring(0, offset + 1) + "Response_Results/Total_Results", countLabel);

      // Add the nodes we need
      recordPaths.add("/Envelope/Body/" + rootPath.substring(0, offset + 1) + "Response_Results");
      xmlWriter.setRecordPaths(recordPaths);
    }
    else
    {
      recordPaths.add(xpath);
      if (xpath2 != null)
        recordPaths.add(xpath2);
      xmlWriter.setRecordPaths(recordPaths);

      // Map each column's xpath to its lowercase name
      for (int i = 0; i < values.length; i++)
      {
        // Criteria columns are not parsed from the response; applyResponseFields fills them from
        // the prompt values.
        if (StringUtils.toBoolean(values[i].getAttribute("other:iscriteria"), false))
          // Do not add the prompts into the parsing of the request...
          continue;

        String queryPath = values[i].getAttribute("other:xpath");

        String tempXPath = "/Envelope/Body/" + queryPath;
        String aggregateType = values[i].getAttribute("other:aggregatetype");

        // Determine whether to use string or number
        if (!StringUtils.isEmpty(aggregateType))
          numNodes.put(tempXPath, values[i].getName().toLowerCase());
        else
          stringNodes.put(tempXPath, values[i].getName().toLowerCase());

        // Check if this is an enum attribute parent.
        if (StringUtils.toBoolean(values[i].getAttribute("other:enumattrparent"), false))
          this.enumAttributeNames.add(values[i].getName().toLowerCase());

        // Register the expand groups with the ID indexer
        String expandGroup = values[i].getAttribute("other:expandgroup");
        if ((idIndexer != null) && (!StringUtils.isEmpty(expandGroup)))
          idIndexer.addExpandGroup(values[i].getName(), expandGroup);
      }
    }
    
    xmlWriter.setAutoComplete(false);

    xmlWriter.setStringNodes(stringNodes);
    xmlWriter.setNumberNodes(numNodes);

    
    xmlWriter.setIncludeHeaders(true);

    // Have the parser hand each completed record back to this object.
    xmlWriter.setListener(this);

    connection.setProperty("sensitiveurlparams", "wsse:Password");

    HttpRequestConfig req = new HttpRequestConfig(connection, QueryUtils.getSession(p));
    req.setContentType("text/xml");
    // The response body reaches onData in pieces while execute is still running.
    req.setStreamResponse(true);
    if (!StringUtils.equalsIgnoreCase(authType, "basic"))
      req.setAuthorization("Bearer " + connection.getProperty("oauthaccesstoken"));
    req.setUrl(buildServiceUrl(subject));

    HttpRequest httpRequest = new HttpRequest(req);
    httpRequest.setBody(reqBody.toString());
    httpRequest.setListener(this); 

    // Try to get a response.
    try
    {
      httpRequest.execute("POST");
    }
    catch (Exception e)
    {
      // Report the "is not a valid ID value for type" error separately.
      String errorMessage = StringUtils.getMessage(e);
      // This fault is raised as InvalidIdValueException so that callers can tell a bad ID value
      // apart from other failures.
      if (errorMessage.contains("is not a valid ID value for type"))
      {
        throw new InvalidIdValueException(errorMessage);
      }
      else
        throw ErrorFactory.wrap(e);
    }
    finally
    {
      // Close the response
      httpRequest.close();
    }

    // Errors from onData are stored rather than thrown inside the callback, and are raised here
    // once the request has finished. Only the first one is kept.
    if (failure != null)
      throw ErrorFactory.wrap(failure);
  }

  /**
   * Finds the label of the count column among the queried fields.
   *
   * @param fields A list of fields that were set in the QueryObject.
   * @return The label of the count column if found, <code>null</code> otherwise.
   */
  private static String getCountLabel(ColumnList<Column> fields)
  {
    String label = null;
    // The first function column named "count", in any letter case, wins. Its label, not its name,
    // is returned.
    for (Iterator i = fields.iterator(); i.hasNext();)
    {
      Column col = (Column)i.next();
      if (col instanceof FunctionColumn)
        if (StringUtils.equalsIgnoreCase(col.getName(), "count"))
        {
          label = col.getLabel();
          break;
        }
    }
    return label;
  }

  /**
   * Builds the hardcoded include flags for a table. A listed flag whose name starts with "Include"
   * is set to true, and any other to false. Example: "Include_Reference,Exclude_Inactive" gives
   * Include_Reference true and Exclude_Inactive false. Returns an empty string when the table is
   * not listed.
   */
  private static String buildHardcodedIncludes(String tableName, String tab)
  {
    StringBuilder str = new StringBuilder();
    if (WorkdayConstants.hardcodedIncludes.containsKey(tableName))
    {
      String[] attrs = StringUtils.splitList(WorkdayConstants.hardcodedIncludes.get(tableName), true);
      // Include flags are set to true, all others to false.
      for (String attr : attrs)
      {
        str.append(tab).append("  <bsvc:").append(attr).append(">");
        if (attr.startsWith("Include"))
          str.append("true");
        else
          str.append("false");
        str.append("</bsvc:").append(attr).append(">\r\n");
      }
    }
    return str.toString();
  }

  /**
   * Adds to path the xpath of every unbounded child of parentType. When there is none, it descends
   * through complex *_Data children. Otherwise it also follows each bounded complex *_Data child
   * down a single-child chain. rootStrBld is restored to its entry length after each step, so
   * sibling names never accumulate.
   */
  private void collectUnboundedPaths(ComplexSchemaType parentType, StringBuilder rootStrBld, List<String> path)
  {
    int len = rootStrBld.length();
    boolean found = false;
    for (SchemaType subType : parentType.elements)
      if (subType.maxOccurs.equals("unbounded"))
      {
        rootStrBld.append("/").append(subType.name);
        path.add(rootStrBld.toString());
        rootStrBld.setLength(len);
        found = true;
      }

    if (!found)
    {
      // Follow down the *_Data parts of the schema - might be nested.
      for (SchemaType subType : parentType.elements)
        if (subType.name.endsWith("_Data"))
          if (subType.definition instanceof ComplexSchemaType)
          {
            rootStrBld.append("/").append(subType.name);
            collectUnboundedPaths((ComplexSchemaType)subType.definition, rootStrBld, path);
            rootStrBld.setLength(len);
          }
    }
    else
    {
      // Follow the bounded *_Data siblings down to a single unbounded element.
      for (SchemaType subType : parentType.elements)
        if (subType.name.endsWith("_Data") && (subType.definition instanceof ComplexSchemaType) && (!subType.maxOccurs.equals("unbounded")))
        {
          rootStrBld.append("/").append(subType.name);
          collectSingleUnboundedPath((ComplexSchemaType)subType.definition, rootStrBld, path);
          rootStrBld.setLength(len);
        }
    }
  }

  /**
   * Follows a chain of elements that each have exactly one child and records the path of the first
   * unbounded one. An element with several children ends the search without adding a path.
   */
  private void collectSingleUnboundedPath(ComplexSchemaType parentType, StringBuilder rootStrBld, List<String> path)
  {
    int len = rootStrBld.length();
    if (parentType.elements.size() == 1)
    {
      SchemaType subType = parentType.elements.get(0);
      if (subType.maxOccurs.equals("unbounded"))
      {
        rootStrBld.append("/").append(subType.name);
        path.add(rootStrBld.toString());
        rootStrBld.setLength(len);
      }
      else if (subType.definition instanceof ComplexSchemaType)
        // Follow down the only element and check for unbounded
      {
        rootStrBld.append("/").append(subType.name);
        collectSingleUnboundedPath((ComplexSchemaType)subType.definition, rootStrBld, path);
        rootStrBld.setLength(len);
      }
    }
  }

  /**
   * Builds the include flags for responseGroupType from the *_Data names on the record path. For a non-root
   * response, the names come from xpath alone. For a root response, they come from the unbounded
   * paths under responseType, and the output stays empty unless includeEmptyVersion is set.
   */
  private String buildIncludeXml(String tab, SchemaType responseGroupType, boolean responseIsRoot, String xpath, ComplexSchemaType responseType,
      Hashtable<String, String> allFields, ParameterMap mappings, boolean includeEmptyVersion)
  {
    boolean foundIncludes = false;
    List unboundedPaths = new ArrayList();
    StringBuilder incStr = new StringBuilder();

    List dataHierarchy = new ArrayList();

    if (!responseIsRoot)
    {
      String[] path = StringUtils.tokenize(xpath, true, "/");
      // We don't add Response_Data because we don't care about it.
      boolean pastResponse = false;
      for (int i = 0; i < path.length; i++)
      {
        // Example: ".../Response_Data/Worker/Worker_Data/Personal_Data" gives ["Worker_Data",
        // "Personal"]. The first *_Data name after Response_Data is kept whole, and later ones
        // lose the suffix so that "Include_Personal..." prefixes match. Response_Data itself is
        // never added, because pastResponse is set after the check.
        if ((pastResponse) && (path[i].endsWith("_Data")))
          if (dataHierarchy.size() == 0)
            dataHierarchy.add(path[i]);
          else
            dataHierarchy.add(path[i].substring(0, path[i].indexOf("_Data")));
        if (path[i].equals("Response_Data"))
          pastResponse = true;
      }
      // First pass: listed groups are turned on even when they were not queried.
      foundIncludes = appendIncludeFlags(responseGroupType, incStr, dataHierarchy, tab, true, allFields, mappings, includeEmptyVersion);
      // Cleared so that the second pass below starts from an empty builder.
      if ((!foundIncludes) && (includeEmptyVersion))
        // do not add anything since we have nothing to request
        incStr.setLength(0);
    }
    else
    {
      // Look for repeating Response_Data sections for arrays of arrays
      StringBuilder xpathSb = new StringBuilder();
      xpathSb.append(xpath);
      collectUnboundedPaths(responseType, xpathSb, unboundedPaths);

      // Process each unbounded path
      for (Iterator pathlst = unboundedPaths.iterator(); pathlst.hasNext();)
      {
        String pathStr = (String)pathlst.next();
        String[] path = StringUtils.tokenize(pathStr, true, "/");
        // We don't add Response_Data because we don't care about it.
        boolean pastResponse = false;
        boolean firstDataInPath = false;
        for (int i = 0; i < path.length; i++)
        {
          // Names shared by several unbounded paths are added only once.
          if ((pastResponse) && (path[i].endsWith("_Data")))
            if (!firstDataInPath)
            {
              // Add the first set of fields - this must be unique
              if (!dataHierarchy.contains(path[i]))
                dataHierarchy.add(path[i]);
              firstDataInPath = true;
            }
            else
            {
              // Add the _Data for each nested field.
              String trimmedPath = path[i].substring(0, path[i].indexOf("_Data"));
              if (!dataHierarchy.contains(trimmedPath))
                dataHierarchy.add(trimmedPath);
            }
          if (path[i].equals("Response_Data"))
            pastResponse = true;
        }
      }
    }// responseIsRoot

    // Fields that are missing are excluded rather than included.
    if ((!foundIncludes) && (includeEmptyVersion))
      appendIncludeFlags(responseGroupType, incStr, dataHierarchy, tab, false, allFields, mappings, includeEmptyVersion);

    return incStr.toString();
  }

  /**
   * Appends the Include and Exclude flags that are the children of an element. Include_Reference is ALWAYS included.
   *
   * @param inclnode The element whose children are the flags.
   * @param incStr The builder to which the flags are appended.
   * @param inclfields The *_Data names whose flags are matched first.
   * @param tab The prepended tab(s) for formatting the output.
   * @param includeInclude If <code>true</code> then the listed fields are included even when they were not queried.
   * @param allFields The lowercase names of the queried fields and their groups.
   * @param mappings The parameters (column name mappings).
   * @param outputResults If <code>true</code> then the output is cleared when nothing was included.
   * @return <code>true</code> if anything was included.
   */
  private boolean appendIncludeFlags(SchemaType inclnode, StringBuilder incStr, List inclfields, String tab, boolean includeInclude, Hashtable<String, String> allFields,
      ParameterMap mappings, boolean outputResults)
  {
    boolean foundIncludes = false;
    for (SchemaType subType : ((ComplexSchemaType)inclnode.definition).elements)
    {
      // Used to determine if we want to include the value in the mappings.
      String nodename = subType.name;
      // The name after the first underscore, e.g. "Include_Personal_Information" gives
      // "Personal_Information". It is looked up lowercase in allFields and as-is in the mappings.
      String fieldname = nodename.substring(nodename.indexOf('_') + 1);

      incStr.append(tab).append("  <bsvc:").append(subType.name).append(">");
      // Include_Reference is true in every pass and counts as an include.
      if (subType.name.equals("Include_Reference"))
      {
        // Always include the references
        incStr.append("true");
        foundIncludes = true;
      }
      else
      {
        boolean found = false;
        boolean contained = allFields.containsKey(fieldname.toLowerCase());

        // See if the mappings contain this fieldname
        boolean foundMapping = mappings.containsName(fieldname);

        // See if we're including this include field
        for (Iterator idi = inclfields.iterator(); idi.hasNext();)
        {
          String fieldhier = (String)idi.next();
          // Prefix match against each hierarchy name, where the first match decides. Exclude_
          // flags take the inverse of the value an Include_ flag would get.
          if (subType.name.startsWith("Include_" + fieldhier))
          {
            if ((includeInclude) || (contained))
            {
              // Append a true since we want the include to exist if we either found it in the table or a subcolumn implied the field
              incStr.append("true");
              foundIncludes = true;
            }
            else
              incStr.append("false");
            found = true;
            break;
          }
          else if (subType.name.startsWith("Exclude_" + fieldhier))
          {
            if ((includeInclude) || (contained))
            {
              incStr.append("false");
              foundIncludes = true;
            }
            else
              incStr.append("true");
            found = true;
            break;
          }
        }

        // Unlisted Include_* flags are true when queried and mapped, false on the first pass, and
        // true otherwise.
        if ((!found) && (subType.name.startsWith("Include_")))
        {
          if ((contained) && (foundMapping))
          {
            // Include fields that were queried and mapped.
            incStr.append("true");
            foundIncludes = true;
          }
          else if (includeInclude)
            incStr.append("false");
          else
          {
            incStr.append("true");
            foundIncludes = true;
          }
        }
        else if (!found)
        {
          if (contained && foundMapping)
          {
            // Do not exclude fields that were queried and mapped.
            incStr.append("false");
            foundIncludes = true;
          }
          else if (includeInclude)
            incStr.append("true");
          else
          {
            incStr.append("false");
            foundIncludes = true;
          }
        }
      }

      incStr.append("</bsvc:").append(subType.name).append(">\r\n");
    }

    // Clears the whole builder, not only this call's flags, so callers pass a builder that holds
    // nothing else.
    if ((!foundIncludes) && (outputResults))
      // Remove the element if we found no includes.
      incStr.setLength(0);

    return foundIncludes;
  }

  /**
   * Collects field paths found in the originally queried results.
   *
   * @param headers The table columns and xpaths loaded from the database.
   * @param mappings The parameters (column name mappings).
   * @param paths The hashtable in which to store the paths.
   * @param fields The fields that were actually queried.
   * @throws ProcessException
   */
  private void collectFieldPaths(TaskParameter[] headers, ParameterMap mappings, Hashtable<String, String> paths, ColumnList<Column> fields) throws ProcessException
  {
    // A wildcard adds every table column and ends the scan; later fields would add nothing new.
    for (Iterator ffi = fields.iterator(); ffi.hasNext();)
    {
      Column field = (Column)ffi.next();
      if (field instanceof WildcardColumn)
      {
        // Force including all fields
        for (int i = 0; i < headers.length; i++)
          collectField(new FieldColumn(headers[i].getName()), paths, mappings);
        break;
      }
      else if (field instanceof FunctionColumn)
        collectFromGroup((FunctionColumn)field, paths, mappings);
      else if (field instanceof FieldColumn)
        collectField((FieldColumn)field, paths, mappings);
    }
  }

  /**
   * Collects field paths in the function group.
   *
   * @param group The function group.
   * @param paths The hashtable in which to store the paths.
   * @param mappings The parameters (column name mappings).
   * @throws ProcessException
   */
  private void collectFromGroup(FunctionColumn group, Hashtable<String, String> paths, ParameterMap mappings) throws ProcessException
  {
    // Wildcards inside function arguments are skipped, and nested functions are followed.
    for (Iterator ffi = group.getArguments().iterator(); ffi.hasNext();)
    {
      SqlExpression value = (SqlExpression)ffi.next();
      if (value instanceof FunctionColumn)
        collectFromGroup((FunctionColumn)value, paths, mappings);
      else if (value instanceof FieldColumn)
      {
        if (value instanceof WildcardColumn)
          continue;
        collectField((FieldColumn)value, paths, mappings);
      }
    }
  }

  /**
   * Collects field paths in the field.
   *
   * @param field The field object.
   * @param paths The hashtable in which to store the paths.
   * @param mappings The parameters (column name mappings).
   * @throws ProcessException
   */
  private void collectField(FieldColumn field, Hashtable<String, String> paths, ParameterMap mappings) throws ProcessException
  {
    // The name is recorded before the mapping lookup, so unmapped and criteria fields still count
    // as queried, and each name is resolved only once.
    if (!paths.containsKey(field.getName().toLowerCase()))
    {
      paths.put(field.getName().toLowerCase(), "");
      TaskParameter param = mappings.find(field.getName());
      if (param != null)
      {
        String xPath = param.getAttribute("other:xpath");
        if (StringUtils.isEmpty(xPath))
          return;

        if (StringUtils.toBoolean(param.getAttribute("other:iscriteria"), false))
          // Do not bother with criteria fields.
          return;

        // Extract the elements of the xpath's data part. The first item is the top-level/parent *_Data field.
        String xPathData = xPath.substring(xPath.indexOf("/Response_Data/") + 15);
        String[] xPathParts = StringUtils.split(xPathData, '/');

        if (xPathParts.length > 0)
          if (!paths.containsKey(xPathParts[0]))
            paths.put(xPathParts[0].toLowerCase(), "");

        if (xPathParts.length > 1)
          if (!paths.containsKey(xPathParts[1]))
            paths.put(xPathParts[1].toLowerCase(), "");
      }
    }
  }

  // --------------------------------------------- Callbacks ---------------------------------------------

  @Override
  public void onStatus(int code, String message)
  {
  }

  @Override
  public void onRedirect(String location, int code, String message)
  {
  }

  @Override
  public void onError(int code, String message)
  {
  }

  @Override
  public void onResponseCode(int code)
  {
  }

  @Override
  public void onWarning(int code, String message)
  {
  }

  @Override
  public void onHeader(String name, String value)
  {
  }

  @Override
  public void onMessage(int code, String name, String value)
  {
  }

  @Override
  public void onAuthChallenge(String realm, boolean[] handled)
  {
  }

  @Override
  public void onServerCertificate(byte[] certificate, String subject, String issuer, String message, boolean[] accepted)
  {
  }

  @Override
  public void onLog(String message)
  {
  }

  @Override
  public void onProxyRequest(String host, String port, String user, String password, String realm, boolean secure)
  {
  }

  @Override
  public void onComplete(int code)
  {
  }

  @Override
  public void onConnect(String host, int port, String message)
  {
  }

  @Override
  public void onData(int type, long offset, int len, byte[] buffer)
  {
    // After the first failure, the rest of the response is dropped.
    if (failure != null)
      return;

    // Only data of type 1 goes to the parser; other types are ignored.
    if (type == 1)
      try
      {
        // Just forward these along.
        responseWriter.write(buffer, 0, len);
      }
      catch (Exception e)
      {
        failure = e;
      }
  }

  @Override
  public void onCharacters(char[] chars, int start, int length) throws Exception
  {
    xmlWriter.write(chars, start, length);
  }

  // --------------------------------------------- TypedListener ---------------------------------------------

  @Override
  public void applyResponseFields(RequestParams p) throws ProcessException
  {
    // The prompt values are set on every row, so criteria columns carry the values that were sent.
    ColumnMetadata cm = p.currentRow();
    for (int i = 0; i < parameterNames.size(); i++)
    {
      String key = parameterNames.get(i);
      p.set(key, parameterValues.get(i));
    }
    // With an ID indexer, the row goes to it and is not committed here. The enum reduction happens
    // only without one.
    if (idIndexer != null)
      idIndexer.apply(p, null);
    else
    {
      // Reduce enum attribute parents with several values to their first value.
      for (int i = 0; i < enumAttributeNames.size(); i++)
      {
        String name = enumAttributeNames.get(i);
        // Keeps only the first value of an enum attribute parent that received several.
        if (cm.count(name) > 1)
          cm.set(name, cm.getAt(name, 0));
      }
      p.commitRow();
    }
  }
}
