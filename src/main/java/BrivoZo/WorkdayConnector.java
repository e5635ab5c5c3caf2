package BrivoZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Connector for the Workday SOAP web services.
 */
public class WorkdayConnector extends ConnectorBase {

	/**
	 * Defaults are registered only after the base initialization has run.
	 */
	@Override
	protected void initialize(final ConnectionCore config, final boolean alreadyChecked) throws ProcessException {
		super.initialize(config, alreadyChecked);
		StringUtils.register(connection, WorkdayDefaults.names, WorkdayDefaults.values);
	}

	@Override
	protected void validate(final boolean alreadyChecked) throws ProcessException {
		// Required settings are checked first. A given APIURL must start with "http" (case
		// ignored), so both http and https pass. Without APIURL, BaseURL and Tenant are both
		// needed. With it, a WSDL URL or a WSDL version is needed.
		checkRequired(alreadyChecked);
		String base = getBaseUrl();
		String tenant = connection.getProperty("Tenant");
		String url = connection.getProperty("APIURL");
		String version = connection.getProperty("WSDLVersion");
		String wsdl = connection.getProperty("WSDLURL");
		if (!StringUtils.isEmpty(url) && !url.toLowerCase().startsWith("http"))
			throw ErrorFactory.create("When specifying the URL, please make sure to begin the url with https://");
		if (StringUtils.isEmpty(url)) {
			if (StringUtils.isEmpty(base) || StringUtils.isEmpty(tenant))
				throw ErrorFactory.create("Either BaseURL and Tenant, or URL must be specified to connect to Workday.");
		} else {
			if (StringUtils.isEmpty(wsdl) && StringUtils.isEmpty(version))
				throw ErrorFactory.create("Either WsdlVersion and Service must be specified, or WsdlUrl must be specified.");
		}
	}

	protected String getVersion() {
		return resolveVersion(connection.getProperty("WSDLURL"), connection.getProperty("WSDLVersion"));
	}

	/**
	 * Takes the version from the first "/v" segment of the WSDL URL when that segment is numeric,
	 * e.g. ".../Staffing/v35/Staffing.wsdl" gives "v35". An earlier segment starting with "v" is
	 * non-numeric, so the explicit version is used instead. If neither gives a version, the result
	 * is v34.2.
	 */
	public static String resolveVersion(final String wsdlUrl, final String explicitVersion) {
		String v = null;
		if (!StringUtils.isEmpty(wsdlUrl) && wsdlUrl.indexOf("/v") > -1) {
			v = wsdlUrl.substring(wsdlUrl.indexOf("/v") + 2);
			if (v.indexOf('/') > -1)
				v = v.substring(0, v.indexOf('/'));
			if (!StringUtils.isNumeric(v))
				v = null;
			else
				v = "v" + v;
		}
		// An explicit "35" becomes "v35"; "v35" is kept as is.
		if (v == null && !StringUtils.isEmpty(explicitVersion)) {
			v = explicitVersion;
			if (!v.startsWith("v"))
				v = "v" + v;
		} else if (v == null) {
			// default when neither a WSDL URL nor a version is given
			v = "v34.2";
		}
		return v;
	}

	protected void generateMetadata(final String serviceName) throws ProcessException {
		MetadataGenerator gen = new MetadataGenerator();
		String version = getVersion();
		// A configured WSDL URL always wins over the one built from service and version.
		String wsdl = StringUtils.valueOrDefault(connection.getProperty("WSDLURL"), buildWsdlUrl(serviceName, version));
		String folder = connection.getProperty("MetadataFolder");
		String descr = describeWsdlSource(serviceName);
		gen.generate(connection, serviceName, wsdl, folder, descr);
	}

	/**
	 * Build a base URL required to connect to Workday
	 *
	 * @param service - the name of a service; used if URL is blank and base may be
	 *                an entire URL.
	 * @return the URL to service based on configured data
	 */
	protected String buildServiceUrl(final String service) {
		String b = getBaseUrl();
		String t = connection.getProperty("Tenant");
		String u = connection.getProperty("APIURL");
		if (StringUtils.isEmpty(u)) {
			String l = b.toLowerCase();
			if (l.startsWith("http://"))
				b = "https://" + b.substring(7);
			else if (!l.startsWith("https://")) {
				if (l.indexOf('.') == -1)
					b += ".workday.com";
				b = "https://" + b;
			}
			u = StringUtils.format("{0}/ccx/service/{1}/{2}", new String[] {b, StringUtils.urlEncode(t), StringUtils.urlEncode(service)});
		} else {
			if (u.lastIndexOf("/") > 52) {
				// a URL whose last slash is beyond position 52 is used as given
			} else if (!u.endsWith("/"))
				u += "/" + service;
			else
				u += service;
		}
		return u;
	}

	/** Find the request criteria type, if any given a "Get" type */
	public SchemaType findRequestCriteria(final Hashtable<String, SchemaType> types, final SchemaType requestType) {
		// Resolves the type of the child element Request_Criteria in the urn:com.workday/bsvc
		// namespace. If it is missing or unresolved, the base type chain is searched. A null
		// request type gives null.
		SchemaType result = null;
		if (requestType != null) {
			if (requestType instanceof ComplexSchemaType) {
				for (SchemaType st : ((ComplexSchemaType) requestType).elements) {
					if (st.name.equals("Request_Criteria")) {
						result = types.get("urn:com.workday/bsvc:" + st.typeName);
						break;
					}
				}
			}
			if (result == null && requestType.baseType != null) {
				result = findRequestCriteria(types, requestType.baseType);
			}
		}
		return result;
	}

	/** Find the response data type, if any given a "Get" type */
	public SchemaType findResponseData(final Hashtable<String, SchemaType> types, final SchemaType responseType) {
		// Same search as findRequestCriteria, for the child element Response_Data.
		SchemaType result = null;
		if (responseType != null) {
			if (responseType instanceof ComplexSchemaType) {
				for (SchemaType st : ((ComplexSchemaType) responseType).elements) {
					if (st.name.equals("Response_Data")) {
						result = types.get("urn:com.workday/bsvc:" + st.typeName);
						break;
					}
				}
			}
			if (result == null && responseType.baseType != null) {
				result = findResponseData(types, responseType.baseType);
			}
		}
		return result;
	}

	/**
	 * Inspect a complex element or sequence, and build a list of leaf elements
	 *
	 * @param types        - lookup to resolve a type for an element
	 * @param rootType     - current type to inspect
	 * @param outColumns   - output columns
	 * @param outColMap    - output map of columns
	 * @param parentColumn - the parent column, if any
	 * @param colName      - a reusable stringbuilder for holding column names
	 * @param xmlName      - a reusable stringbuilder for working with XML names
	 * @param consolidate  - parent type to consolidate
	 * @param consolidated - element to be consolidated
	 * @param criteria     - if true, data elements added as a consolidated column
	 *                     are not inspected further
	 * @param repeating    - if true, one more level of unbounded elements is
	 *                     inspected
	 */
	protected void walkElements(final Hashtable<String, SchemaType> types, final SchemaType rootType,
			final List<ColumnPath> outColumns, final Hashtable<String, List<ColumnPath>> outColMap,
			final ColumnPath parentColumn, final StringBuilder colName, final StringBuilder xmlName,
			final String consolidate, final String consolidated, final boolean criteria, boolean repeating) {
		// Recursive walk. Base type elements are emitted before the type's own, so inherited
		// columns come first. xmlName and colName are shared builders: each element's name is
		// appended before and removed after, leaving xmlName as it was on entry.
		ComplexSchemaType c;
		// The base type column reuses the current path without adding a segment, so inherited
		// elements sit under the same path as the derived type.
		if (rootType.baseType != null) {
			ColumnPath col = new ColumnPath(rootType.baseType, parentColumn, xmlName.toString());
			walkElements(types, rootType.baseType, outColumns, outColMap, col, colName, xmlName, consolidate,
					consolidated, criteria, repeating);
		}
		if (rootType instanceof ComplexSchemaType) {
			c = (ComplexSchemaType) rootType;
			for (SchemaType st : c.elements) {
				appendPath(xmlName, st.name);
				ColumnPath col = new ColumnPath(st, parentColumn, xmlName.toString());
				// an unbounded ID element is always added as a column
				boolean unboundedId = st.name.equals("ID") && st.maxOccurs.equals("unbounded");
				// An unbounded element is expanded only while repeating is true. Otherwise it
				// becomes a single column.
				if ((!st.maxOccurs.equals("unbounded") || repeating) && !unboundedId) {
					boolean optionaldata;
					// once an unbounded element has been entered, further
					// unbounded elements beneath it are added as columns
					boolean childRepeating = repeating && !st.maxOccurs.equals("unbounded");
					// Elements with the xsd prefix are leaves and always become columns.
					if (st.typePrefix.equals("xsd")) {
						addElement(col, outColumns, outColMap, colName);
					} else {
						optionaldata = false;
						if (!StringUtils.isEmpty(consolidate) && c.name.equals(consolidate) && !st.name.equals(consolidated)
								&& st.name.endsWith("_Data")) {
							// data elements of the consolidated parent type
							// (other than the consolidated element) become a
							// column of their own
							addElement(col, outColumns, outColMap, colName);
							optionaldata = true;
						}
						// In criteria mode a data element already added as a consolidated column
						// is not expanded. Otherwise it is expanded as well, so it can appear both
						// as a column and through its children.
						if (!criteria || !optionaldata) {
							// otherwise we start to inspect this element
							SchemaType childType = types.get("urn:com.workday/bsvc:" + st.typeName);
							// An element whose type is not found in the bsvc namespace produces no
							// column at all.
							if (childType != null)
								walkElements(types, childType, outColumns, outColMap, col, colName, xmlName, consolidate,
										consolidated, criteria, childRepeating);
						}
					}
				} else { // add an element to the output columns and return
					addElement(col, outColumns, outColMap, colName);
				}
				// Restores the path for the next sibling.
				removePath(xmlName, st.name);
			}
		}
	}

	/**
	 * @param col      - the path to take action upon
	 * @param outCols  - the columns to update
	 * @param outMap   - the map to update
	 * @param colName  - a temporary stringbuilder for performing actions without
	 *                 standing up a new instance
	 */
	protected void addElement(final ColumnPath col, final List<ColumnPath> outCols,
			final Hashtable<String, List<ColumnPath>> outMap, final StringBuilder colName) {
		// Each column goes into both the ordered list and the map. Columns sharing a key collect
		// in one list, so same-named elements are kept, not replaced.
		List<ColumnPath> l = null;
		String key = elementKey(col, colName);
		if (outMap.containsKey(key))
			l = outMap.get(key);
		else
			outMap.put(key, l = new ArrayList<ColumnPath>());
		l.add(col);
		outCols.add(col);
	}

	/**
	 * Example: an unbounded ID under Worker_Reference is keyed "Worker_Reference_ID", so IDs of
	 * different references do not share a key.
	 */
	protected String elementKey(final ColumnPath col, final StringBuilder colName) {
		colName.setLength(0);
		// an unbounded, non-xsd ID element is keyed by its parent's name as well
		if (col.element.name.equals("ID") && !col.element.typePrefix.equals("xsd")
				&& col.element.maxOccurs.equals("unbounded") && col.parent != null)
			colName.append(col.parent.element.name).append("_").append(col.element.name);
		else
			colName.append(col.element.name);
		return colName.toString();
	}

	/**
	 * Example: "Personal_Data" and "Name" give "Personal_Name". Every "_Data" is removed, and
	 * equal names are returned unchanged.
	 */
	protected String combineName(final String parentName, final String key) {
		if (parentName.equals(key))
			return parentName;
		return parentName.replace("_Data", "") + "_" + key;
	}

	/**
	 * A separator is added only when the builder holds more than one character, e.g. "" plus "A"
	 * gives "A" and "Get" plus "B" gives "Get/B".
	 */
	protected void appendPath(final StringBuilder sb, final String value) {
		if (sb.length() > 1)
			sb.append("/");
		sb.append(value);
	}

	/**
	 * value must be the last segment. Example: "Get/B" minus "B" cuts 5 - 1 - 1 = 3 characters'
	 * worth, leaving "Get". An equal length clears the builder; a shorter builder is left
	 * unchanged.
	 */
	protected void removePath(final StringBuilder sb, final String value) {
		if (sb.length() > value.length())
			sb.setLength(sb.length() - value.length() - 1);
		else if (sb.length() == value.length())
			sb.setLength(0);
	}

	/**
	 * Example label without a WSDL URL: "Human_Resources | v34.2".
	 */
	protected String describeWsdlSource(final String service) {
		String wsdl = connection.getProperty("WSDLURL");
		String version = getVersion();
		return StringUtils.isEmpty(wsdl) ? service + " | " + version : wsdl;
	}

	/**
	 * Falls back only one level, to the direct base type's namespace.
	 */
	protected String resolveNamespace(final SchemaType st) {
		String r = st.namespace;
		if (StringUtils.isEmpty(r) && st.baseType != null)
			r = st.baseType.namespace;
		return r;
	}

	/**
	 * Indexes the parameters that have a requestref value by their lower-case
	 * name.
	 *
	 * @param td     - Table definition, not used here
	 * @param params - Parameters to use
	 * @return the parameters by lower-case name
	 * @throws ConnectorException
	 */
	public static Hashtable<String, TaskParameter> indexByRequestRef(final TableDefinition td,
			final TaskParameter[] params) throws ProcessException {
		// Parameters without other:requestref are left out. Names differing only by case collapse
		// to one entry; the last one wins.
		Hashtable<String, TaskParameter> result = new Hashtable<String, TaskParameter>();
		for (int i = 0; i < params.length; i++) {
			if (!StringUtils.isEmpty(params[i].getAttribute("other:requestref")))
				result.put(params[i].getName().toLowerCase(), params[i]);
		}
		return result;
	}

	/**
	 * Indexes the parameters whose iscriteria value is true by their lower-case
	 * name.
	 *
	 * @param td     - Table definition, not used here
	 * @param params - Parameters to use
	 * @return the criteria parameters by lower-case name
	 * @throws ConnectorException
	 */
	public static Hashtable<String, TaskParameter> indexCriteria(final TableDefinition td,
			final TaskParameter[] params) throws ProcessException {
		Hashtable<String, TaskParameter> result = new Hashtable<String, TaskParameter>();
		for (int i = 0; i < params.length; i++) {
			// A missing iscriteria attribute counts as false.
			if (StringUtils.toBoolean(params[i].getAttribute("other:iscriteria"), false))
				result.put(params[i].getName().toLowerCase(), params[i]);
		}
		return result;
	}

	/**
	 * Resolve a service list, either the built-in ones or a specific one based on
	 * user input
	 *
	 * @param requestedService - service specified directly in task parameters
	 * @param configuration    - configured settings of the connector
	 */
	public static String resolveServiceList(final String requestedService, final ConnectionCore configuration) {
		// A non-empty requested service is returned as is. Otherwise the built-in list is used,
		// unless the configured Service is a single name. A configured comma-separated list is
		// never used.
		String result = requestedService;
		if (StringUtils.isEmpty(requestedService)) {
			String configuredService = configuration.getProperty("Service");
			if (StringUtils.isEmpty(requestedService))
				result = "Absence_Management,Academic_Advising,Academic_Foundation,Admissions,Adoption,Benefits_Administration,"
						+ "Campus_Engagement,Cash_Management,Compensation,Compensation_Review,"
						+ "Dynamic_Document_Generation,Financial_Aid,Financial_Management,"
						+ "Human_Resources,Identity_Management,Integrations,Inventory,Learning,Payroll,Payroll_CAN,Payroll_GBR,"
						+ "Payroll_Interface,Performance_Management,"
						+ "Recruiting,Resource_Management,Revenue_Management,Scheduling,Settlement_Services,Staffing,"
						+ "Student_Core,Student_Finance,Student_Recruiting,Talent,"
						+ "Time_Tracking,Workday_Connect,Workday_Extensibility,Workforce_Planning";

			// a single configured service replaces the built-in list
			if (!StringUtils.isEmpty(configuredService) && configuredService.indexOf(',') == -1)
				result = configuredService;
		}
		return result;
	}

	/**
	 * version must not be null. Example: "Human_Resources" with "35" gives
	 * ".../productionapi/Human_Resources/v35/Human_Resources.wsdl".
	 */
	protected String buildWsdlUrl(final String service, final String version) {
		String v = version;
		if (!v.startsWith("v"))
			v = "v" + v;
		return StringUtils.format("https://community.workday.com/sites/default/files/file-hosting/productionapi/{0}/{1}/{0}.wsdl",
				new String[] {StringUtils.urlEncode(service), StringUtils.urlEncode(v)});
	}

	/**
	 * Get page size for a specific table
	 *
	 * @param table - name of table to lookup
	 */
	protected int getTablePageSize(final String table) throws ProcessException {
		// TablePageSizes is a comma list of "table=size" entries, matched case-insensitively, e.g.
		// "workers=250,jobs=50" gives 250 for "Workers". Only the first match counts. Non-numeric
		// sizes or sizes outside 1-999 throw; an unlisted table gets 100.
		int d = 100;
		int i;
		String sz = connection.getProperty("TablePageSizes");
		if (StringUtils.isEmpty(sz))
			return d;
		sz = sz.toLowerCase();
		String check = table.toLowerCase() + "=";
		for (final String s : StringUtils.split(sz, ',')) {
			if (s.startsWith(check)) {
				sz = s.substring(check.length());
				try {
					d = i = StringUtils.toInt(sz, d);
				} catch (ProcessException e) {
					throw ErrorFactory.create("Invalid page size {0} for table [{1}]. Must be number in range 1-999.", sz, table);
				}
				if (i >= 1 && i <= 999)
					return i;
				throw ErrorFactory.create("Invalid page size {0} for table [{1}]. Must be number in range 1-999.", sz, table);
			}
		}
		return d;
	}

	/**
	 * A username without "@" gets "@" and the tenant appended, e.g. "user1" with tenant "t1"
	 * becomes "user1@t1". An empty username is left unchanged. Both values are XML-encoded so
	 * markup characters cannot break the header.
	 */
	public static String buildSoapHeader(String username, final String password, final String tenant) {
		if (!StringUtils.isEmpty(username) && !username.contains("@"))
			username = username + "@" + tenant;
		return StringUtils.format("  <soapenv:Header>\r\n" + "    <wsse:Security>\r\n    " + "  <wsse:UsernameToken>\r\n"
				+ "        <wsse:Username>{0}</wsse:Username>\r\n"
				+ "         <wsse:Password>{1}</wsse:Password>\r\n" + "      </wsse:UsernameToken>\r\n"
				+ "    </wsse:Security>\r\n" + "  </soapenv:Header>\r\n", new String[] {StringUtils.xmlEncode(username),
						StringUtils.xmlEncode(password)});
	}

	/**
	 * Maps any casing of a known service to its canonical casing, e.g. "human_resources" gives
	 * "Human_Resources". Unknown names are returned unchanged.
	 */
	protected String normalizeService(String service) {
		if (StringUtils.equalsIgnoreCase(service, "Absence_Management"))
			service = "Absence_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Academic_Advising"))
			service = "Academic_Advising";
		else if (StringUtils.equalsIgnoreCase(service, "Academic_Foundation"))
			service = "Academic_Foundation";
		else if (StringUtils.equalsIgnoreCase(service, "Admissions"))
			service = "Admissions";
		else if (StringUtils.equalsIgnoreCase(service, "Adoption"))
			service = "Adoption";
		else if (StringUtils.equalsIgnoreCase(service, "Benefits_Administration"))
			service = "Benefits_Administration";
		else if (StringUtils.equalsIgnoreCase(service, "Campus_Engagement"))
			service = "Campus_Engagement";
		else if (StringUtils.equalsIgnoreCase(service, "Cash_Management"))
			service = "Cash_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Compensation"))
			service = "Compensation";
		else if (StringUtils.equalsIgnoreCase(service, "Compensation_Review"))
			service = "Compensation_Review";
		else if (StringUtils.equalsIgnoreCase(service, "Dynamic_Document_Generation"))
			service = "Dynamic_Document_Generation";
		else if (StringUtils.equalsIgnoreCase(service, "Financial_Aid"))
			service = "Financial_Aid";
		else if (StringUtils.equalsIgnoreCase(service, "Financial_Management"))
			service = "Financial_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Human_Resources"))
			service = "Human_Resources";
		else if (StringUtils.equalsIgnoreCase(service, "Identity_Management"))
			service = "Identity_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Integrations"))
			service = "Integrations";
		else if (StringUtils.equalsIgnoreCase(service, "Inventory"))
			service = "Inventory";
		else if (StringUtils.equalsIgnoreCase(service, "Learning"))
			service = "Learning";
		else if (StringUtils.equalsIgnoreCase(service, "Payroll"))
			service = "Payroll";
		else if (StringUtils.equalsIgnoreCase(service, "Payroll_CAN"))
			service = "Payroll_CAN";
		else if (StringUtils.equalsIgnoreCase(service, "Payroll_GBR"))
			service = "Payroll_GBR";
		else if (StringUtils.equalsIgnoreCase(service, "Payroll_Interface"))
			service = "Payroll_Interface";
		else if (StringUtils.equalsIgnoreCase(service, "Performance_Management"))
			service = "Performance_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Professional_Services_Automation"))
			service = "Professional_Services_Automation";
		else if (StringUtils.equalsIgnoreCase(service, "Recruiting"))
			service = "Recruiting";
		else if (StringUtils.equalsIgnoreCase(service, "Resource_Management"))
			service = "Resource_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Revenue_Management"))
			service = "Revenue_Management";
		else if (StringUtils.equalsIgnoreCase(service, "Settlement_Services"))
			service = "Settlement_Services";
		else if (StringUtils.equalsIgnoreCase(service, "Scheduling"))
			service = "Scheduling";
		else if (StringUtils.equalsIgnoreCase(service, "Staffing"))
			service = "Staffing";
		else if (StringUtils.equalsIgnoreCase(service, "Student_Core"))
			service = "Student_Core";
		else if (StringUtils.equalsIgnoreCase(service, "Student_Finance"))
			service = "Student_Finance";
		else if (StringUtils.equalsIgnoreCase(service, "Student_Recruiting"))
			service = "Student_Recruiting";
		else if (StringUtils.equalsIgnoreCase(service, "Talent"))
			service = "Talent";
		else if (StringUtils.equalsIgnoreCase(service, "Tenant_Data_Translation"))
			service = "Tenant_Data_Translation";
		else if (StringUtils.equalsIgnoreCase(service, "Time_Tracking"))
			service = "Time_Tracking";
		else if (StringUtils.equalsIgnoreCase(service, "Workday_Connect"))
			service = "Workday_Connect";
		else if (StringUtils.equalsIgnoreCase(service, "Workday_Extensibility"))
			service = "Workday_Extensibility";
		else if (StringUtils.equalsIgnoreCase(service, "Workforce_Planning"))
			service = "Workforce_Planning";
		return service;
	}

}
