/*
 * Implements a java.sql.Driver that recognizes its own URL prefixes, turns a URL plus caller
 * Properties into a configured connection, and describes its settings to tools. connect strips the
 * prefix to get a data source name and normalizes caller keys. It fills missing settings from a
 * fixed default list or, for an aliased URL, from a DriverCatalog cursor, and then lets values
 * loaded for that data source name override them before ConnectionManager builds a ConnectionCore
 * that WorkdayConnection wraps. getPropertyInfo follows the same prefix rules but merges loaded
 * settings into a fixed, ordered list of described entries. A static runtime key set through
 * setRTK is shared by every instance, and loading the class registers one instance with
 * DriverManager.
 */
package cdata.jdbc.workday;

import BrivoZo.BaseDriver;
import BrivoZo.ConnectionCore;
import BrivoZo.ConnectionManager;
import BrivoZo.ConnectionStringParser;
import BrivoZo.DriverCatalog;
import BrivoZo.DriverUtil;
import BrivoZo.LicenseManager;
import BrivoZo.Localizer;
import BrivoZo.LogModule;
import BrivoZo.ProductInfo;
import BrivoZo.PropertyCursor;
import BrivoZo.SettingKey;
import BrivoZo.Settings;
import BrivoZo.StringUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Holds no per-instance settings of its own; the shared state is static, so every instance,
 * including the one registered when the class loads, sees the same runtime key and alias array.
 * checkPropertyName is not declared here, so by Java's lookup rules it comes from BaseDriver or
 * one of its ancestors.
 */
public class WorkdayDriver extends BaseDriver implements java.sql.Driver {
  
  /**
   * Refers to the same array object as DriverCatalog.aliases rather than a copy, so it reflects
   * that array's contents at each use. Every loop over it starts at index 1, so entry 0 is never
   * tried as a URL prefix in acceptsURL, connect or getPropertyInfo.
   */
  private static final String[] schemeAliases = DriverCatalog.aliases;

  /**
   * Adds nothing beyond the implicit BaseDriver constructor; because it is declared to throw
   * SQLException, the static block and getRTK only call it inside code that catches or declares
   * Exception.
   */
  public WorkdayDriver() throws SQLException {}

  
  /**
   * Static, so one value serves every driver instance and thread in this class loader. Null means
   * no key has been set: connect then injects nothing, and getRTK searches through LicenseManager
   * instead.
   */
  private static String runtimeKey = null;
  
  /**
   * Replaces the key for all later connect and getRTK calls; passing null restores the search
   * fallback in getRTK and stops the injection step in connect.
   */
  public static void setRTK(String trialKey) {
    runtimeKey = trialKey;
  }
  
  /**
   * Returns the key given to setRTK when there is one; otherwise it asks LicenseManager.findKey,
   * passing this class and a fresh one-element int array whose contents are not read here. A null
   * result from the search is turned into the empty string, so callers never receive null, but an
   * empty return covers both an empty key and no key at all.
   */
  public static String getRTK() throws Exception {
    // Read once into a local so the null test and the returned value refer to the same key even if
    // setRTK runs on another thread in between.
    String k = runtimeKey;
    if (k == null) {
      // An instance is constructed only to obtain its runtime class; any exception from that
      // constructor or from the search propagates to the caller, as the throws clause allows.
      k = LicenseManager.findKey(14, new WorkdayDriver().getClass(), new int[1]); 
    }
    return k == null ? "" : k;
  }
  
  /**
   * True only when LicenseManager.verifyKey returns zero; every other return code gives false. The
   * numeric first argument and the null second argument are passed through unchanged.
   */
  public static boolean checkRTK(String key) { return LicenseManager.verifyKey(14, null, key) == 0; }
  
  
  /**
   * Matching runs on the lower-cased URL, so prefix case never matters. Accepted forms are the
   * long prefix, the short prefix unless the system property read first is true, and either prefix
   * preceded by an alias from slot 1 onward plus a colon. For example, with alias 'a' in slot 1,
   * 'A:' followed by the short prefix lowercases to a match and returns true.
   */
  public boolean acceptsURL(String url) throws SQLException {
		// Parsed with Boolean.parseBoolean, so only the text true in any case enables it, and a
		// missing property falls back to the string false. It is read on every call, so changing
		// the system property affects the next check.
		boolean ignorealias = Boolean.parseBoolean(StringUtils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
    
    // Null and empty URLs are rejected before toLowerCase could fail. connect relies on this,
    // because it returns null for any URL rejected here.
    if (url == null || url.isEmpty())
      return false; 
    String lowerUrl = url.toLowerCase();
    // With the system property set, a bare short-prefix URL is refused here, but an alias followed
    // by the short prefix is still accepted in the loop below, because that check does not consult
    // the flag.
    if (lowerUrl.startsWith("jdbc:cdata:workday:") || (!ignorealias
    		       && lowerUrl.startsWith("jdbc:workday:")))
      return true; 
    // Returns on the first alias whose prefixed form matches, so later aliases are not examined
    // once one succeeds.
    for (int i = 1; i < schemeAliases.length; i++) {
      if (lowerUrl.startsWith(schemeAliases[i] + ":" + "jdbc:cdata:workday:") || lowerUrl
        .startsWith(schemeAliases[i] + ":" + "jdbc:workday:"))
        return true; 
    } 
    // Reached for any non-empty URL without an accepted prefix; returning false tells
    // DriverManager this driver does not handle it.
    return false;
  }

  /**
   * Delegates with an empty Properties so every URL takes the same path; with no caller input,
   * each setting comes from defaults or from the loaded configuration.
   */
  public Connection connect(String url) throws SQLException {
    return connect(url, new Properties());
  }
  
  
  
  /**
   * Builds a new list on each call, so callers may change it freely. Every name is already lower
   * case with no spaces or underscores, the same form connect gives normalized keys. connect adds
   * these names to the known-name set and copies each one only when the caller supplied it,
   * because the default passed for them is null.
   */
  private static ArrayList<String> getExtraPropertyNames(){
    ArrayList<String> extraConfigNamesList = new ArrayList<String>();
    extraConfigNamesList.add("allowloadlocalinfile");
    extraConfigNamesList.add("allowlocalinfile");
    extraConfigNamesList.add("allownormalizebitasbool");
    extraConfigNamesList.add("allowreadonlycolumnsinupdate");
    extraConfigNamesList.add("appendzerosuffixtodecimal");
    extraConfigNamesList.add("booleanasbit");
    extraConfigNamesList.add("booleancolumnsize");
    extraConfigNamesList.add("cachecommandtimeout"); 
    extraConfigNamesList.add("cachedbhaspoolingenabled");
    extraConfigNamesList.add("cacheoptions");
    extraConfigNamesList.add("cacheschema");
    extraConfigNamesList.add("cachestatusconnection");
    extraConfigNamesList.add("cachestatusprovider");
    extraConfigNamesList.add("cachetransactionsize");
    extraConfigNamesList.add("charset");
    extraConfigNamesList.add("checkpromptmode");
    extraConfigNamesList.add("class");
    extraConfigNamesList.add("clientculture");
    extraConfigNamesList.add("connecttimeout");
    extraConfigNamesList.add("contentbidiformatstr");
    extraConfigNamesList.add("convertdatetimetogmt");
    extraConfigNamesList.add("culture");
    extraConfigNamesList.add("customizeddefaultcatalogname");
    extraConfigNamesList.add("customizeddefaultschemaname");
    extraConfigNamesList.add("customizedlog");
    extraConfigNamesList.add("database");
    extraConfigNamesList.add("datestringformat");
    extraConfigNamesList.add("datetimestringformat");
    extraConfigNamesList.add("dbtable");
    extraConfigNamesList.add("defaultbinarysize");
    extraConfigNamesList.add("defaultcolumnsize");
    extraConfigNamesList.add("defaultdecimalprecision");
    extraConfigNamesList.add("defaultdecimalscale");
    extraConfigNamesList.add("defaultlongvarcharcolumnsize");
    extraConfigNamesList.add("defaulttimestampscale");
    extraConfigNamesList.add("disabletelemetry");
    extraConfigNamesList.add("driver");
    extraConfigNamesList.add("driverconfigonly");
    extraConfigNamesList.add("emptydatevalue");
    extraConfigNamesList.add("enabledscripttypes");
    extraConfigNamesList.add("enableexecspschemaonlyquery");
    extraConfigNamesList.add("enableloosecriteriaevaluation"); 
    extraConfigNamesList.add("enablemultipesyncs");
    extraConfigNamesList.add("enablepowerbicriteriamodifier"); 
    extraConfigNamesList.add("encalgo");
    extraConfigNamesList.add("enciv");
    extraConfigNamesList.add("enckey");
    extraConfigNamesList.add("enckeylen");
    extraConfigNamesList.add("excludeembeddedschemas");
    extraConfigNamesList.add("executestoredprocforschema");
    extraConfigNamesList.add("fetchsize");
    extraConfigNamesList.add("hideconnectionstringinlog");
    extraConfigNamesList.add("hidecustomerdatainexceptions");
    extraConfigNamesList.add("hideproperties");
    extraConfigNamesList.add("host");
    extraConfigNamesList.add("identifierquotestring");
    extraConfigNamesList.add("ignorehardcodedincludes");
    extraConfigNamesList.add("ignoretypeerrors");
    extraConfigNamesList.add("ignoretypes"); 
    extraConfigNamesList.add("includesynonyms");
    extraConfigNamesList.add("invariantdecimalstring");
    extraConfigNamesList.add("jar");
    extraConfigNamesList.add("javatruststorepassword");
    extraConfigNamesList.add("javatruststorepath");
    extraConfigNamesList.add("javatruststoreprovider");
    extraConfigNamesList.add("javatruststoretype");
    extraConfigNamesList.add("jdbcdriverclassname");
    extraConfigNamesList.add("jdbcurl"); 
    extraConfigNamesList.add("logprefix");
    extraConfigNamesList.add("maxbinarysize");
    extraConfigNamesList.add("maxkeycolumnsize");
    extraConfigNamesList.add("maxprecision");
    extraConfigNamesList.add("maxthreads"); 
    extraConfigNamesList.add("metadatabidiformatstr");
    extraConfigNamesList.add("metadatafolder"); 
    extraConfigNamesList.add("minimumdatetime");
    extraConfigNamesList.add("oauthencryptkey");
    extraConfigNamesList.add("odadriverclass");
    extraConfigNamesList.add("odajndiname");
    extraConfigNamesList.add("odapassword"); 
    extraConfigNamesList.add("odapropertyconfigid");
    extraConfigNamesList.add("odaurl");
    extraConfigNamesList.add("odauser"); 
    extraConfigNamesList.add("oemkey");
    extraConfigNamesList.add("pli");
    extraConfigNamesList.add("preferreddateformats");
    extraConfigNamesList.add("preferredtimeformats");
    extraConfigNamesList.add("preloaddatalocation");
    extraConfigNamesList.add("prompt");
    extraConfigNamesList.add("providerpermissions");
    extraConfigNamesList.add("pwd");
    extraConfigNamesList.add("query");
    extraConfigNamesList.add("querycache");
    extraConfigNamesList.add("readonly");
    extraConfigNamesList.add("remarksreporting");
    extraConfigNamesList.add("replaceinvaliddateswithnull");
    extraConfigNamesList.add("replaceinvalidtypeswithnull");
    extraConfigNamesList.add("replicateignoredeletederrors");
    extraConfigNamesList.add("replicateinterval");
    extraConfigNamesList.add("replicatestartdate");
    extraConfigNamesList.add("reportmetadataexceptions");
    extraConfigNamesList.add("returncatalog");
    extraConfigNamesList.add("returnschema");
    extraConfigNamesList.add("returnviewsastables");
    extraConfigNamesList.add("schemacacheduration");
    extraConfigNamesList.add("scope"); 
    extraConfigNamesList.add("selectmethod");
    extraConfigNamesList.add("setbigstringtryclob");
    extraConfigNamesList.add("sqldbmsname");
    extraConfigNamesList.add("sslcert");
    extraConfigNamesList.add("supportaccesslinkedmode");
    extraConfigNamesList.add("supportenhancedsql");
    extraConfigNamesList.add("supportnativedatatype");
    extraConfigNamesList.add("supportscatalogsintabledefinitions");
    extraConfigNamesList.add("supportsschemasintabledefinitions");
    extraConfigNamesList.add("testpooledconnection");
    extraConfigNamesList.add("throwskeynotfound");
    extraConfigNamesList.add("timestringformat");
    extraConfigNamesList.add("transactionasbatch");
    extraConfigNamesList.add("uid");
    extraConfigNamesList.add("url");
    extraConfigNamesList.add("usecacheinaccesslinkedmode");
    extraConfigNamesList.add("usecdatacallback");
    extraConfigNamesList.add("usecolumnlabelascolumnname"); 
    extraConfigNamesList.add("usedefaultincludes");
    extraConfigNamesList.add("useinternalsecurityapi");
    extraConfigNamesList.add("useplatformsslvalidator");
    extraConfigNamesList.add("useragent");
    extraConfigNamesList.add("username");
    extraConfigNamesList.add("userviewsschemaname"); 
    extraConfigNamesList.add("usewql");
    extraConfigNamesList.add("validatestoredprocedureparameters");
    extraConfigNamesList.add("webservertimeout"); 
    // The order only decides the order of the copyProperty calls in connect; each name writes its
    // own key, so reordering the list would not change the resulting settings.
    return extraConfigNamesList;
  }


  
  /**
   * Returns null for URLs that acceptsURL rejects, as the java.sql.Driver contract requires;
   * otherwise it returns a new connection or throws. Settings reach the core in layers, with later
   * ones winning: caller info plus defaults, but only when ConnectionManager has no cached
   * settings for the data source name; then every key of the loaded configuration; then the
   * runtime key, only if rtk is still empty, and the config-only flag.
   */
  public Connection connect(String url, Properties info) throws SQLException {
     if(!acceptsURL(url)) return null;
     
		// Rebuilt on every call. It holds every recognised key in normalized lower-case form and
		// is passed with each caller and configuration key to checkPropertyName. A setting added
		// to the default list below but not here is not in the set that checkPropertyName
		// receives.
		HashSet<String> connectionPropertyNames = new HashSet<String>();
  		connectionPropertyNames.add("apiurl");
		connectionPropertyNames.add("authscheme");
		connectionPropertyNames.add("autocache");
		connectionPropertyNames.add("baseurl");
		connectionPropertyNames.add("batchsize");
		connectionPropertyNames.add("browsableschemas");
		connectionPropertyNames.add("cacheconnection");
		connectionPropertyNames.add("cachedriver");
		connectionPropertyNames.add("cachelocation");
		connectionPropertyNames.add("cachemetadata");
		connectionPropertyNames.add("cachetolerance");
		connectionPropertyNames.add("callbackurl");
		connectionPropertyNames.add("connectionlifetime");
		connectionPropertyNames.add("connectiontype");
		connectionPropertyNames.add("connectonopen");
		connectionPropertyNames.add("customreporturl");
		connectionPropertyNames.add("enforcewqlrowlimit");
		connectionPropertyNames.add("expandidtypes");
		connectionPropertyNames.add("expandmultivaluelimit");
		connectionPropertyNames.add("expandmultivalues");
		connectionPropertyNames.add("firewallpassword");
		connectionPropertyNames.add("firewallport");
		connectionPropertyNames.add("firewallserver");
		connectionPropertyNames.add("firewalltype");
		connectionPropertyNames.add("firewalluser");
		connectionPropertyNames.add("includechildtableaggregates");
		connectionPropertyNames.add("includeidindescriptor");
		connectionPropertyNames.add("initiateoauth");
		connectionPropertyNames.add("location");
		connectionPropertyNames.add("logfile");
		connectionPropertyNames.add("logmodules");
		connectionPropertyNames.add("maxlogfilecount");
		connectionPropertyNames.add("maxlogfilesize");
		connectionPropertyNames.add("maxrows");
		connectionPropertyNames.add("metadatafilters");
		connectionPropertyNames.add("oauthaccesstoken");
		connectionPropertyNames.add("oauthclientid");
		connectionPropertyNames.add("oauthclientsecret");
		connectionPropertyNames.add("oauthexpiresin");
		connectionPropertyNames.add("oauthjwtcert");
		connectionPropertyNames.add("oauthjwtcertpassword");
		connectionPropertyNames.add("oauthjwtcertsubject");
		connectionPropertyNames.add("oauthjwtcerttype");
		connectionPropertyNames.add("oauthjwtissuer");
		connectionPropertyNames.add("oauthjwtsubject");
		connectionPropertyNames.add("oauthrefreshtoken");
		connectionPropertyNames.add("oauthsettingslocation");
		connectionPropertyNames.add("oauthtokentimestamp");
		connectionPropertyNames.add("oauthverifier");
		connectionPropertyNames.add("offline");
		// 'other' is also the one key whose logged value goes through core.maskOther before the
		// general masking step.
		connectionPropertyNames.add("other");
		connectionPropertyNames.add("pagesize");
		connectionPropertyNames.add("password");
		connectionPropertyNames.add("poolidletimeout");
		connectionPropertyNames.add("poolmaxsize");
		connectionPropertyNames.add("poolminsize");
		connectionPropertyNames.add("poolwaittime");
		connectionPropertyNames.add("proxyauthscheme");
		connectionPropertyNames.add("proxyautodetect");
		connectionPropertyNames.add("proxyexceptions");
		connectionPropertyNames.add("proxypassword");
		connectionPropertyNames.add("proxyport");
		connectionPropertyNames.add("proxyserver");
		connectionPropertyNames.add("proxyssltype");
		connectionPropertyNames.add("proxyuser");
		connectionPropertyNames.add("pseudocolumns");
		// Listing rtk lets a caller or the configuration supply the runtime key directly; connect
		// falls back to the static key only when this setting ends up missing or empty.
		connectionPropertyNames.add("rtk");
		connectionPropertyNames.add("service");
		connectionPropertyNames.add("splitsinglevalueprompts");
		connectionPropertyNames.add("sslservercert");
		connectionPropertyNames.add("ssoproperties");
		connectionPropertyNames.add("tablepagesizes");
		connectionPropertyNames.add("tables");
		connectionPropertyNames.add("tenant");
		connectionPropertyNames.add("timeout");
		connectionPropertyNames.add("useconnectionpooling");
		connectionPropertyNames.add("user");
		connectionPropertyNames.add("userdefinedviews");
		connectionPropertyNames.add("usesplittables");
		connectionPropertyNames.add("verbosity");
		connectionPropertyNames.add("views");
		connectionPropertyNames.add("wqldatasourcefilters");
		connectionPropertyNames.add("wsdlurl");
		connectionPropertyNames.add("wsdlversion");
    
    // The same list object feeds both this known-name set and the later copy loop, so the two
    // always cover identical names.
    ArrayList<String> extraPropertyNames = getExtraPropertyNames();
    for(String s: extraPropertyNames) {
      connectionPropertyNames.add(s);
    }
    
     //Initialize variables
     String dsn = "";     
     // Becomes 1 only for the config prefix. It is checked once, after the configuration overlay,
     // to add the config-only setting.
     int driverconfigonly = 0;
     // For aliased URLs this holds that alias's catalog cursor. It is iterated with next() at most
     // once, in the default-filling pass, and only when cached settings are absent.
     PropertyCursor aliasCatalog = null;
     
    //Get dsn value from url after removing the prefix
    if (url.toLowerCase().startsWith("jdbc:cdata:workday:config:")) {
        // The config prefix is tested first because it also begins with the long prefix; testing
        // the long prefix first would leave the config marker inside the data source name. Unlike
        // the next two branches, this one accepts an empty remainder.
        dsn = url.substring("jdbc:cdata:workday:config:".length());
        driverconfigonly = 1;

    } else if (url.toLowerCase().startsWith("jdbc:cdata:workday:") && url
      .length() > "jdbc:cdata:workday:".length()) {
      // The substring is taken from the original url, so only the prefix match ignores case and
      // the data source name keeps its case. Because of the length test, a URL that is exactly the
      // long prefix falls through every branch and leaves the name empty.
      dsn = url.substring("jdbc:cdata:workday:".length());
    } else if (url.toLowerCase().startsWith("jdbc:workday:") && url
      .length() > "jdbc:workday:".length()) {
      // Reached when the long prefix did not match or had nothing after it; for example, the short
      // prefix followed by x gives the data source name x.
      dsn = url.substring("jdbc:workday:".length());
    } else {
      // In aliased forms the alias comes before the driver prefix, joined by a colon. lowerUrl is
      // used for matching and the original url for the substring, as in the branches above.
      String lowerUrl = url.toLowerCase();
      for (int i = 1; i < schemeAliases.length; i++) {
        String prefix = schemeAliases[i] + ":" + "jdbc:workday:";
        String aliasprefix = schemeAliases[i] + ":" + "jdbc:cdata:workday:";
        // For one alias the two tests cannot both succeed, because neither prefixed form begins
        // with the other, so their order does not matter. The break keeps the first matching
        // alias. There is no length check here, so an alias followed by a bare prefix gives an
        // empty name.
        if (lowerUrl.startsWith(prefix)) {
          dsn = url.substring(prefix.length());
          // Only an aliased URL sets aliasCatalog. A non-null aliasCatalog makes every given key get copied into
          // properties and takes defaults from the catalog instead of the fixed list.
          aliasCatalog = DriverCatalog.getPropertyCursor(schemeAliases[i]);
          break;
        } 
        if (lowerUrl.startsWith(aliasprefix)) {
          dsn = url.substring(aliasprefix.length());
          // Same catalog lookup as the short-prefix branch, so both URL forms of one alias use the
          // same alias's property cursor.
          aliasCatalog = DriverCatalog.getPropertyCursor(schemeAliases[i]);
          break;
        } 
      } 
    }   

     //Temporary Properties for Initialization.
     	Properties tempProperties = new Properties();
		// Raw Hashtable keyed by normalized lower-case names; this is the settings table handed to
		// ConnectionManager.createConnection. Values are Strings, except InputStream values and
		// the CustomizedLog value, which copyProperty and putValue keep as objects.
		Hashtable properties = new Hashtable();
		// Records only what was given, from info and from the configuration, and never the
		// filled-in defaults, so the logging loop at the end reports supplied keys only.
		Hashtable persistedProperties = new Hashtable();

     	
     //The given properties are only collected when no cached settings exist for the data source.
		Object cachedSettings = ConnectionManager.getInstance().getCachedSettings(dsn);
		// When settings are cached, this whole block is skipped: caller info is neither checked
		// nor copied, properties gets no defaults, and tempProperties stays empty when it is later
		// passed to setDriver.
		if (cachedSettings == null) {
		
			// keys() is the Hashtable enumeration, so entries that exist only as Properties
			// defaults are not seen, and info.get below ignores them too.
			Enumeration e = info.keys();
			while(e.hasMoreElements()) {
                // The cast requires every key in info to be a String; a key of another type raises
                // ClassCastException before any connection work starts.
                String key = (String) e.nextElement();
                //Add necessary modifications to the key for efficient access from the properties Hashtable variable.
                String lower = key.replace(" ", "").toLowerCase();
                // Spaces are removed and case is folded for every key, but underscores only
                // outside the _persist_ namespace. For example, 'Proxy Server' and 'proxy_server'
                // both become 'proxyserver', while '_persist_Abc' becomes '_persist_abc' and skips
                // checkPropertyName.
                if (!lower.startsWith("_persist_")){
				    lower = lower.replace("_", "");
					checkPropertyName(connectionPropertyNames, lower.toLowerCase());
        }
        //Update the Temporary Properties.
				tempProperties.put(lower, info.get(key));
        
        //Keep the given value for logging the connection properties.
        persistedProperties.put(lower, info.get(key));
    
        //Copy user connection inputs to the connection properties.
        if (aliasCatalog != null) {
          // Under an alias every given key, recognised or not, is copied under its normalized
          // name. The catalog pass that follows rewrites the keys it lists, keeping the same given
          // value or adding the catalog default where nothing was given.
          putValue(properties, lower, tempProperties.get(lower));
        }
			}
		
      //Fill in the connection properties, using the defaults for those not given.
      
      if (aliasCatalog != null) {
      	// Each catalog row gives the setting name in column 0 and its default in column 3. The
      	// name is lower-cased so that the lookup in tempProperties matches the normalized caller
      	// keys.
      	while(aliasCatalog.next()) {
			copyProperty(properties, aliasCatalog.get(0), tempProperties, aliasCatalog.get(0).toLowerCase(), aliasCatalog.get(3));		
      	}
      } else {
		// Each call stores a value under the lower-case key: a given value as its string form, or
		// otherwise the default shown. For example, an absent timeout becomes '60', while
		// timeout=30 from the caller stays '30'.
		copyProperty(properties, "APIURL", tempProperties, "apiurl", ""); 
		copyProperty(properties, "AuthScheme", tempProperties, "authscheme", "Auto"); 
		copyProperty(properties, "AutoCache", tempProperties, "autocache", "false"); 
		copyProperty(properties, "BaseURL", tempProperties, "baseurl", ""); 
		copyProperty(properties, "BatchSize", tempProperties, "batchsize", "0"); 
		copyProperty(properties, "BrowsableSchemas", tempProperties, "browsableschemas", ""); 
		copyProperty(properties, "CacheConnection", tempProperties, "cacheconnection", ""); 
		copyProperty(properties, "CacheDriver", tempProperties, "cachedriver", ""); 
		// Defaults that contain %APPDATA% are stored as literal text; nothing in this method
		// expands the variable.
		copyProperty(properties, "CacheLocation", tempProperties, "cachelocation", "%APPDATA%\\CData\\Workday Data Provider"); 
		copyProperty(properties, "CacheMetadata", tempProperties, "cachemetadata", "false"); 
		copyProperty(properties, "CacheTolerance", tempProperties, "cachetolerance", "600"); 
		copyProperty(properties, "CallbackURL", tempProperties, "callbackurl", ""); 
		copyProperty(properties, "ConnectionLifeTime", tempProperties, "connectionlifetime", "0"); 
		// This default matches the one getPropertyInfo reports for the same setting, so both paths
		// agree when the caller gives no value.
		copyProperty(properties, "ConnectionType", tempProperties, "connectiontype", "WQL"); 
		copyProperty(properties, "ConnectOnOpen", tempProperties, "connectonopen", "false"); 
		copyProperty(properties, "CustomReportURL", tempProperties, "customreporturl", ""); 
		copyProperty(properties, "EnforceWQLRowLimit", tempProperties, "enforcewqlrowlimit", "true"); 
		copyProperty(properties, "ExpandIDTypes", tempProperties, "expandidtypes", "false"); 
		copyProperty(properties, "ExpandMultiValueLimit", tempProperties, "expandmultivaluelimit", "500"); 
		copyProperty(properties, "ExpandMultiValues", tempProperties, "expandmultivalues", "false"); 
		copyProperty(properties, "FirewallPassword", tempProperties, "firewallpassword", ""); 
		copyProperty(properties, "FirewallPort", tempProperties, "firewallport", "0"); 
		copyProperty(properties, "FirewallServer", tempProperties, "firewallserver", ""); 
		copyProperty(properties, "FirewallType", tempProperties, "firewalltype", "NONE"); 
		copyProperty(properties, "FirewallUser", tempProperties, "firewalluser", ""); 
		copyProperty(properties, "IncludeChildTableAggregates", tempProperties, "includechildtableaggregates", "true"); 
		copyProperty(properties, "IncludeIDInDescriptor", tempProperties, "includeidindescriptor", "true"); 
		copyProperty(properties, "InitiateOAuth", tempProperties, "initiateoauth", "OFF"); 
		copyProperty(properties, "Location", tempProperties, "location", "%APPDATA%\\CData\\Workday Data Provider\\Schema"); 
		copyProperty(properties, "Logfile", tempProperties, "logfile", ""); 
		copyProperty(properties, "LogModules", tempProperties, "logmodules", ""); 
		// The -1 default is stored as the string '-1', like every default here; any meaning it has
		// is given where the setting is read.
		copyProperty(properties, "MaxLogFileCount", tempProperties, "maxlogfilecount", "-1"); 
		copyProperty(properties, "MaxLogFileSize", tempProperties, "maxlogfilesize", "100MB"); 
		copyProperty(properties, "MaxRows", tempProperties, "maxrows", "-1"); 
		copyProperty(properties, "MetadataFilters", tempProperties, "metadatafilters", ""); 
		copyProperty(properties, "OAuthAccessToken", tempProperties, "oauthaccesstoken", ""); 
		copyProperty(properties, "OAuthClientId", tempProperties, "oauthclientid", ""); 
		copyProperty(properties, "OAuthClientSecret", tempProperties, "oauthclientsecret", ""); 
		copyProperty(properties, "OAuthExpiresIn", tempProperties, "oauthexpiresin", ""); 
		copyProperty(properties, "OAuthJWTCert", tempProperties, "oauthjwtcert", ""); 
		copyProperty(properties, "OAuthJWTCertPassword", tempProperties, "oauthjwtcertpassword", ""); 
		copyProperty(properties, "OAuthJWTCertSubject", tempProperties, "oauthjwtcertsubject", "*"); 
		copyProperty(properties, "OAuthJWTCertType", tempProperties, "oauthjwtcerttype", "USER"); 
		copyProperty(properties, "OAuthJWTIssuer", tempProperties, "oauthjwtissuer", ""); 
		copyProperty(properties, "OAuthJWTSubject", tempProperties, "oauthjwtsubject", ""); 
		copyProperty(properties, "OAuthRefreshToken", tempProperties, "oauthrefreshtoken", ""); 
		copyProperty(properties, "OAuthSettingsLocation", tempProperties, "oauthsettingslocation", "%APPDATA%\\CData\\Workday Data Provider\\OAuthSettings.txt"); 
		copyProperty(properties, "OAuthTokenTimestamp", tempProperties, "oauthtokentimestamp", ""); 
		copyProperty(properties, "OAuthVerifier", tempProperties, "oauthverifier", ""); 
		copyProperty(properties, "Offline", tempProperties, "offline", "false"); 
		copyProperty(properties, "Other", tempProperties, "other", ""); 
		copyProperty(properties, "Pagesize", tempProperties, "pagesize", "500"); 
		copyProperty(properties, "Password", tempProperties, "password", ""); 
		copyProperty(properties, "PoolIdleTimeout", tempProperties, "poolidletimeout", "60"); 
		copyProperty(properties, "PoolMaxSize", tempProperties, "poolmaxsize", "100"); 
		copyProperty(properties, "PoolMinSize", tempProperties, "poolminsize", "1"); 
		copyProperty(properties, "PoolWaitTime", tempProperties, "poolwaittime", "60"); 
		copyProperty(properties, "ProxyAuthScheme", tempProperties, "proxyauthscheme", "BASIC"); 
		// 'False' is stored exactly as written; copyProperty never changes the case or content of
		// default text, and other boolean defaults in this list use 'false'.
		copyProperty(properties, "ProxyAutoDetect", tempProperties, "proxyautodetect", "False"); 
		copyProperty(properties, "ProxyExceptions", tempProperties, "proxyexceptions", ""); 
		copyProperty(properties, "ProxyPassword", tempProperties, "proxypassword", ""); 
		copyProperty(properties, "ProxyPort", tempProperties, "proxyport", "80"); 
		copyProperty(properties, "ProxyServer", tempProperties, "proxyserver", ""); 
		copyProperty(properties, "ProxySSLType", tempProperties, "proxyssltype", "AUTO"); 
		copyProperty(properties, "ProxyUser", tempProperties, "proxyuser", ""); 
		copyProperty(properties, "PseudoColumns", tempProperties, "pseudocolumns", ""); 
		// The empty default guarantees that rtk exists. The runtime-key step after the
		// configuration overlay treats that empty string as unset and replaces it when setRTK has
		// given a key.
		copyProperty(properties, "RTK", tempProperties, "rtk", ""); 
		copyProperty(properties, "Service", tempProperties, "service", ""); 
		copyProperty(properties, "SplitSingleValuePrompts", tempProperties, "splitsinglevalueprompts", "false"); 
		copyProperty(properties, "SSLServerCert", tempProperties, "sslservercert", ""); 
		copyProperty(properties, "SSOProperties", tempProperties, "ssoproperties", ""); 
		copyProperty(properties, "TablePageSizes", tempProperties, "tablepagesizes", ""); 
		copyProperty(properties, "Tables", tempProperties, "tables", ""); 
		copyProperty(properties, "Tenant", tempProperties, "tenant", ""); 
		copyProperty(properties, "Timeout", tempProperties, "timeout", "60"); 
		copyProperty(properties, "UseConnectionPooling", tempProperties, "useconnectionpooling", "False"); 
		copyProperty(properties, "User", tempProperties, "user", ""); 
		copyProperty(properties, "UserDefinedViews", tempProperties, "userdefinedviews", ""); 
		copyProperty(properties, "UseSplitTables", tempProperties, "usesplittables", "false"); 
		copyProperty(properties, "Verbosity", tempProperties, "verbosity", "1"); 
		copyProperty(properties, "Views", tempProperties, "views", ""); 
		copyProperty(properties, "WQLDataSourceFilters", tempProperties, "wqldatasourcefilters", ""); 
		copyProperty(properties, "WSDLURL", tempProperties, "wsdlurl", ""); 
		// Last entry of the fixed list; all of these defaults apply only on the non-alias path,
		// while aliased URLs take theirs from catalog column 3.
		copyProperty(properties, "WSDLVersion", tempProperties, "wsdlversion", "v36.1"); 
      }
    

		// Extra names carry a null default, so copyProperty stores each only when the caller
		// supplied it; for example, fetchsize stays absent from properties unless it was given.
		// This loop runs on both the alias and the fixed-list paths.
		for(String key : extraPropertyNames) {
		  copyProperty(properties, key, tempProperties, key.toLowerCase(), null);
		}
		}

     
     
     try {
    	 //Load connection properties from the Data Source Name.
		 String configuration = DriverUtil.loadConfiguration(dsn); 
		 // Its keys go through the same normalization and name check as caller keys, and each
		 // value must be a String, because it is cast and trimmed below.
		 Hashtable dsnProperties = ConnectionStringParser.parse(configuration);
       	 
		 Enumeration en = dsnProperties.keys();
		 while (en.hasMoreElements()) {
			String key = (String)en.nextElement();
			// Configuration values are trimmed and caller values are not, so ' 30 ' from the
			// configuration becomes '30'.
			String value = ((String)dsnProperties.get(key)).trim();

			//Add necessary modifications to the key for efficient access from the properties Hashtable variable.
			key = key.replace(" ", "");
			// Spaces are stripped before lower-casing, which gives the same result as the caller
			// path; underscores again survive only in _persist_ keys.
			String lower = key.toLowerCase();
      if (!lower.startsWith("_persist_")){				
		  lower = lower.replace("_", "");
		  checkPropertyName(connectionPropertyNames, lower.toLowerCase());
      }
			//Update the properties with the connection string settings from the DSN.
			properties.put(lower, value);
			// Also overwrites the caller's entry kept for logging, so the log shows the
			// configuration value that took effect.
			persistedProperties.put(lower, value);
		 }

		//Use the runtime key set through setRTK when none is configured.
		if(runtimeKey != null) {
			// Missing or empty counts as unset; any other value, including a caller value of only
			// spaces, is kept and the static key is not used.
			if(properties.get("rtk") == null || properties.get("rtk").toString().isEmpty()) {
				properties.put("rtk", runtimeKey);
      }
		}
		
		//Mark a config-only URL.
      if (driverconfigonly == 1) {
      // Set after the configuration overlay, so a configuration entry cannot turn a config-prefix
      // URL back into a normal one; other URLs keep whatever driverconfigonly value the caller or
      // configuration gave.
      properties.put("DriverConfigOnly".toLowerCase(), "true");
      }

    
      //Create the connection core and wrap it in the JDBC connection.
        ConnectionCore core = (ConnectionCore) ConnectionManager.getInstance().createConnection("JDBC Driver", configuration,properties);
        // The core is created before the wrapper, so a failure in createConnection jumps to the
        // catch below before any connection object exists.
        WorkdayConnection conn =  new WorkdayConnection(core);
        	 // The connection receives tempProperties rather than properties, so it sees
        	 // normalized caller input without defaults or configuration values.
        	 conn.setDriver(this, tempProperties);
             conn.setUrl(url);
             // When the core has no logger, the property logging is skipped entirely.
             if (core.getLogger() != null) {
            	 en = persistedProperties.keys();
            	 while (en.hasMoreElements()) {
            		String key = (String) en.nextElement();
            	 // Keys the core reports as hidden are not logged at all, not even in masked form.
            	 if (core.isHiddenProperty(key)) {
            		 continue;
            	 }
                 Object rawValue = persistedProperties.get(key);
                 String value = "";
                 // A null value is logged as empty text instead of being passed to
                 // StringUtils.toText.
                 if (rawValue == null) {
                	 value = "";
                 } else {
                	 value = StringUtils.toText(rawValue);
                 }
                 // Only the 'other' key, in any case, goes through maskOther before the general
                 // mask; every logged value then passes through StringUtils.maskValue with
                 // ProductInfo's mask options.
                 if ((key != null) & key.equalsIgnoreCase("other")) {
                     value = core.maskOther(value);
                 }
                 // Writes one entry per visible key in Hashtable enumeration order, which is not
                 // the order in which keys were added.
                 core.log(2, LogModule.CONNECTION, "Connection Property: {0} = {1}", key ,StringUtils.maskValue(key, value, ProductInfo.getMaskOptions()));               
            }
            }	
             
        // Reached only after the core, the wrapper and the optional logging have all succeeded.
        return conn;
        	 
     } catch (Exception e) {
		// Every exception, SQLException included, is replaced by a new one built from its message
		// alone, so the original type and cause are not passed on to the caller.
		throw DriverUtil.createException(e.getMessage()); 
	}
  }
 
  
  /**
   * Reported through the Driver interface together with getMinorVersion; both are constants that
   * do not depend on the URL or the settings.
   */
  public int getMajorVersion() {
    return 23;
  }
  
  public int getMinorVersion() {
    return 0;
  }
  
  
  /**
   * Returns catalog-derived entries for an aliased URL, or otherwise a fixed, ordered list of
   * described entries. In the fixed list, a setting found in the configuration loaded for the data
   * source name keeps that value; otherwise the value comes from info under its lower-case key,
   * and otherwise from the listed default.
   */
  public DriverPropertyInfo[] getPropertyInfo(final String url, final Properties info) throws SQLException {
	 Properties props = info;
	  
	 // A null info is replaced with an empty Properties, so the getProperty calls below fall back
	 // to the listed defaults.
	 if (props == null) {
	  props = new Properties();
	 }

     String data_src = "";
     
     // Same prefix rules as connect, but the config prefix only strips the name here; no
     // config-only setting is produced on this path.
     if (url.toLowerCase().startsWith("jdbc:cdata:workday:config:")) {
      data_src = url.substring("jdbc:cdata:workday:config:".length());
     } else if (url.toLowerCase().startsWith("jdbc:cdata:workday:") && url
      .length() > "jdbc:cdata:workday:".length()) {
      data_src = url.substring("jdbc:cdata:workday:".length());
     } else if (url.toLowerCase().startsWith("jdbc:workday:") && url
      .length() > "jdbc:workday:".length()) {
      data_src = url.substring("jdbc:workday:".length());
     } else {
      String lowerUrl = url.toLowerCase();
      for (int i = 1; i < schemeAliases.length; i++) {
        String prefix = schemeAliases[i] + ":" + "jdbc:workday:";
        String aliasprefix = schemeAliases[i] + ":" + "jdbc:cdata:workday:";
        if (lowerUrl.startsWith(prefix)) {
          // An aliased URL returns the catalog rows at once, ignoring both info and any
          // configuration for the data source name.
          return buildPropertyInfo(DriverCatalog.getPropertyCursor(schemeAliases[i]));
        } 
        if (lowerUrl.startsWith(aliasprefix)) {
          return buildPropertyInfo(DriverCatalog.getPropertyCursor(schemeAliases[i]));
        } 
      } 
     }

    //Initiate a hashtable variable for holding user connection parameters.
     	Hashtable dsnProperties = new Hashtable();
     	
    //Load from Data Source Name value if it is present.
	if (url != null && (url.startsWith("jdbc:workday:") || url.startsWith("jdbc:cdata:workday:"))){
    // A load or parse failure is rethrown as an exception built from its message, so nothing is
    // returned for that URL.
    try {
      String configuration = DriverUtil.loadConfiguration(data_src);
        dsnProperties = ConnectionStringParser.parse(configuration); 
    } catch (Exception e) {
      		throw DriverUtil.createException(e.getMessage()); 
    	}
  	}

    //Store the user connection inputs in a hashtable variable for easy access.
  	Hashtable userProperties = new Hashtable();
  	// Configuration keys arrive in Hashtable order; that order does not matter, because the blocks
  	// below decide the output order.
  	Enumeration e = dsnProperties.keys();
  	while(e.hasMoreElements()) {
  		String key = (String)e.nextElement();
		// Keys lose spaces and case, as in connect. Each entry starts as not required, with no description or
		// choices, and is completed below only if its key matches a listed lower-case name.
		String value = ((String)dsnProperties.get(key)).trim();
		userProperties.put(key.replace(" ", "").toLowerCase(), new PropertyEntry(key, value, false, null, null));
  	}
		
  // Collects PropertyEntry objects in the fixed block order, which becomes the order of the
  // returned array.
  List<Object> ar = new ArrayList<Object>();
// Scratch variables shared by every block; each block sets all five before using them, so no value
// carries over from the previous setting.
String name; String value; boolean required; String description; String[] choices;
 		
 		  // Each block follows one pattern: info is read under an exact lower-case key, choices
 		  // come from splitting a comma list, and the required flag is fixed. Here the split gives
 		  // four choices, so the entry lists them, and the setting is marked required.
 		  name = "ConnectionType";
		   	// Properties.getProperty matches keys exactly, so only a caller key spelt in lower
		   	// case is read here; 'ConnectionType' in info is ignored and the default 'WQL' is
		   	// used. Unlike connect's info.get, getProperty also consults Properties defaults.
		   	value = props.getProperty("connectiontype", "WQL").toString();
		   	description = "The method to use to connect to Workday.";
		   	choices = "WQL,Reports,REST,SOAP".split(",");
		   	required = true;
		    // Lower-casing the display name gives the key form used in userProperties, so a
		    // configuration key 'Connection Type' matches once its space is removed.
		    String nameLCase_1029 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_1029)) {
				// The configuration entry is reused: its loaded value stays and the info value is
				// ignored, while its name is reset to the canonical spelling. For example, a
				// configuration key 'connectiontype' with value 'REST' is reported as
				// ConnectionType with value 'REST'.
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_1029);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				// Splitting empty text yields one empty element, so a length of 1 stands for no
				// choices and becomes null; a real list with a single item would also become null.
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				// Nothing was configured under this key, so a new entry carries the info value or
				// the default, plus the block's flag, description and choices.
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}


						  // Six choices survive the split, so they are listed. The setting is not
						  // required, and its default 'Auto' matches the one connect stores when
						  // the caller omits it.
						  name = "AuthScheme";
			   	value = props.getProperty("authscheme", "Auto").toString();
			   	description = "The type of authentication to use when connecting to Workday.";
			   	choices = "Basic,OAuth,Auto,OAuthISU,OAuthJWT,AzureAD".split(",");
			   	required = false;
			    String nameLCase_1 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_1)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_1);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Required, with no choices and an empty default, so a caller who sets
						  // nothing receives an empty value on a required entry.
						  name = "Tenant";
			   	value = props.getProperty("tenant", "").toString();
			   	description = "The tenant for the account.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_2 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_2)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_2);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Required free-text setting; its empty default matches what connect
						  // stores for baseurl on the fixed-list path.
						  name = "BaseURL";
			   	value = props.getProperty("baseurl", "").toString();
			   	description = "The base URL for the Workday connection.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_3 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_3)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_3);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Marked required and later reported under its name with a trailing
						  // space, while the lookup in info still uses plain 'user'.
						  name = "User";
			   	value = props.getProperty("user", "").toString();
			   	description = "The Workday user account used to authenticate.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_4 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_4)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_4);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Reported with the same trailing-space name as User; the value is read
						  // from info under 'password' or taken from the configuration.
						  name = "Password";
			   	value = props.getProperty("password", "").toString();
			   	description = "The password used to authenticate the user.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_5 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_5)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_5);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Free text, not required; the split of empty text leaves a single
						  // element, so the entry reports no choices.
						  name = "Service";
			   	value = props.getProperty("service", "").toString();
			   	description = "The specific SOAP service or services to retrieve data from. Enter as a comma seperated list.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_6 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_6)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_6);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Boolean-style settings such as this one report no choices, because
						  // their choice text is empty; the default is the string 'false'.
						  name = "UseSplitTables";
			   	value = props.getProperty("usesplittables", "false").toString();
			   	description = "Whether to split WQL data sources into  multiple tables.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_7 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_7)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_7);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text with an empty default, matching the default connect
						  // stores for customreporturl.
						  name = "CustomReportURL";
			   	value = props.getProperty("customreporturl", "").toString();
			   	description = "The URL Of the report that shows all Reports as a Service (RaaS) reports.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_8 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_8)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_8);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional, no choices; the value is reported as one string whatever
						  // separators it contains.
						  name = "SSOProperties";
			   	value = props.getProperty("ssoproperties", "").toString();
			   	description = "Additional properties required to connect to the identity provider in a semicolon-separated list.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_9 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_9)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_9);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Three choices are listed, and the 'OFF' default matches connect's
						  // fixed default.
						  name = "InitiateOAuth";
			   	value = props.getProperty("initiateoauth", "OFF").toString();
			   	description = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
			   	choices = "OFF,GETANDREFRESH,REFRESH".split(",");
			   	required = false;
			    String nameLCase_10 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_10)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_10);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Marked required whatever AuthScheme is, because the flag is a constant
						  // and does not depend on other settings.
						  name = "OAuthClientId";
			   	value = props.getProperty("oauthclientid", "").toString();
			   	description = "The client Id assigned when you register your application with an OAuth authorization server.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_11 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_11)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_11);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Required like OAuthClientId, with the same empty default and no
						  // choices.
						  name = "OAuthClientSecret";
			   	value = props.getProperty("oauthclientsecret", "").toString();
			   	description = "The client secret assigned when you register your application with an OAuth authorization server.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_12 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_12)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_12);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Third required OAuth entry; its empty default means nothing is
						  // reported unless info or the configuration supplies a token.
						  name = "OAuthAccessToken";
			   	value = props.getProperty("oauthaccesstoken", "").toString();
			   	description = "The access token for connecting using OAuth.";
			   	choices = "".split(",");
			   	required = true;
			    String nameLCase_13 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_13)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_13);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default path contains %APPDATA% and is reported as literal text,
						  // the same string connect stores.
						  name = "OAuthSettingsLocation";
			   	value = props.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\Workday Data Provider\\OAuthSettings.txt").toString();
			   	description = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_14 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_14)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_14);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text; reported as given, with no check against other
						  // settings.
						  name = "CallbackURL";
			   	value = props.getProperty("callbackurl", "").toString();
			   	description = "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_15 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_15)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_15);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text with an empty default and no choices.
						  name = "OAuthVerifier";
			   	value = props.getProperty("oauthverifier", "").toString();
			   	description = "The verifier code returned from the OAuth authorization URL.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_16 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_16)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_16);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional; reported empty unless info or the configuration holds a
						  // value.
						  name = "OAuthRefreshToken";
			   	value = props.getProperty("oauthrefreshtoken", "").toString();
			   	description = "The OAuth refresh token for the corresponding OAuth access token.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_17 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_17)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_17);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default is empty rather than a number, so no lifetime is reported
						  // unless one is supplied.
						  name = "OAuthExpiresIn";
			   	value = props.getProperty("oauthexpiresin", "").toString();
			   	description = "The lifetime in seconds of the OAuth AccessToken.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_18 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_18)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_18);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional with an empty default; any value is reported as the raw
						  // string.
						  name = "OAuthTokenTimestamp";
			   	value = props.getProperty("oauthtokentimestamp", "").toString();
			   	description = "The Unix epoch timestamp in milliseconds when the current Access Token was created.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_19 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_19)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_19);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text; the entry carries no choices.
						  name = "OAuthJWTCert";
			   	value = props.getProperty("oauthjwtcert", "").toString();
			   	description = "The JWT Certificate store.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_20 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_20)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_20);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Sixteen store types survive the split, the longest choice list here;
						  // the default is 'USER'.
						  name = "OAuthJWTCertType";
			   	value = props.getProperty("oauthjwtcerttype", "USER").toString();
			   	description = "The type of key store containing the JWT Certificate.";
			   	choices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB".split(",");
			   	required = false;
			    String nameLCase_21 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_21)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_21);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional, empty default, no choices.
						  name = "OAuthJWTCertPassword";
			   	value = props.getProperty("oauthjwtcertpassword", "").toString();
			   	description = "The password for the OAuth JWT certificate.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_22 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_22)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_22);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default '*' is reported as literal text.
						  name = "OAuthJWTCertSubject";
			   	value = props.getProperty("oauthjwtcertsubject", "*").toString();
			   	description = "The subject of the OAuth JWT certificate.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_23 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_23)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_23);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text with an empty default.
						  name = "OAuthJWTIssuer";
			   	value = props.getProperty("oauthjwtissuer", "").toString();
			   	description = "The issuer of the Java Web Token.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_24 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_24)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_24);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Last of the OAuth JWT group; optional with an empty default.
						  name = "OAuthJWTSubject";
			   	value = props.getProperty("oauthjwtsubject", "").toString();
			   	description = "The user subject for which the application is requesting delegated access.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_31 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_31)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_31);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text; no choices.
						  name = "SSLServerCert";
			   	value = props.getProperty("sslservercert", "").toString();
			   	description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_32 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_32)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_32);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Four choices are listed, and 'NONE' is the default, matching connect's
						  // fixed default.
						  name = "FirewallType";
			   	value = props.getProperty("firewalltype", "NONE").toString();
			   	description = "The protocol used by a proxy-based firewall.";
			   	choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
			   	required = false;
			    String nameLCase_33 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_33)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_33);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text with an empty default.
						  name = "FirewallServer";
			   	value = props.getProperty("firewallserver", "").toString();
			   	description = "The name or IP address of a proxy-based firewall.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_34 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_34)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_34);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default '0' is reported as text, like every value in this list.
						  name = "FirewallPort";
			   	value = props.getProperty("firewallport", "0").toString();
			   	description = "The TCP port for a proxy-based firewall.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_35 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_35)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_35);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional, empty default, no choices.
						  name = "FirewallUser";
			   	value = props.getProperty("firewalluser", "").toString();
			   	description = "The user name to use to authenticate with a proxy-based firewall.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_36 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_36)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_36);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional, empty default; the value is returned as text in the property
						  // info.
						  name = "FirewallPassword";
			   	value = props.getProperty("firewallpassword", "").toString();
			   	description = "A password used to authenticate to a proxy-based firewall.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_37 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_37)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_37);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Default spelt 'False' with a capital letter, the same text connect
						  // stores; no choices are listed even though the value is boolean.
						  name = "ProxyAutoDetect";
			   	value = props.getProperty("proxyautodetect", "False").toString();
			   	description = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_38 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_38)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_38);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text; empty by default.
						  name = "ProxyServer";
			   	value = props.getProperty("proxyserver", "").toString();
			   	description = "The hostname or IP address of a proxy to route HTTP traffic through.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_39 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_39)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_39);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '80'.
						  name = "ProxyPort";
			   	value = props.getProperty("proxyport", "80").toString();
			   	description = "The TCP port the ProxyServer proxy is running on.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_40 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_40)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_40);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Six choices survive the split, with 'BASIC' as the default.
						  name = "ProxyAuthScheme";
			   	value = props.getProperty("proxyauthscheme", "BASIC").toString();
			   	description = "The authentication type to use to authenticate to the ProxyServer proxy.";
			   	choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
			   	required = false;
			    String nameLCase_41 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_41)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_41);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "ProxyUser";
			   	value = props.getProperty("proxyuser", "").toString();
			   	description = "A user name to be used to authenticate to the ProxyServer proxy.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_42 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_42)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_42);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "ProxyPassword";
			   	value = props.getProperty("proxypassword", "").toString();
			   	description = "A password to be used to authenticate to the ProxyServer proxy.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_43 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_43)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_43);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Four choices are listed, and 'AUTO' is the default.
						  name = "ProxySSLType";
			   	value = props.getProperty("proxyssltype", "AUTO").toString();
			   	description = "The SSL type to use when connecting to the ProxyServer proxy.";
			   	choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
			   	required = false;
			    String nameLCase_44 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_44)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_44);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional; any value is reported as one string.
						  name = "ProxyExceptions";
			   	value = props.getProperty("proxyexceptions", "").toString();
			   	description = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_45 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_45)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_45);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional file path, empty by default.
						  name = "Logfile";
			   	value = props.getProperty("logfile", "").toString();
			   	description = "A filepath which designates the name and location of the log file.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_46 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_46)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_46);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '1', the same default connect stores.
						  name = "Verbosity";
			   	value = props.getProperty("verbosity", "1").toString();
			   	description = "The verbosity level that determines the amount of detail included in the log file.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_47 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_47)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_47);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text with no choices.
						  name = "LogModules";
			   	value = props.getProperty("logmodules", "").toString();
			   	description = "Core modules to be included in the log file.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_48 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_48)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_48);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default '100MB' is reported as text; no size parsing happens here.
						  name = "MaxLogFileSize";
			   	value = props.getProperty("maxlogfilesize", "100MB").toString();
			   	description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_63 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_63)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_63);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '-1', matching connect's fixed default.
						  name = "MaxLogFileCount";
			   	value = props.getProperty("maxlogfilecount", "-1").toString();
			   	description = "A string specifying the maximum file count of log files.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_64 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_64)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_64);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default path contains %APPDATA% and is reported as literal text.
						  name = "Location";
			   	value = props.getProperty("location", "%APPDATA%\\CData\\Workday Data Provider\\Schema").toString();
			   	description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_65 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_65)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_65);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional comma list reported as one string; the comma split only
						  // applies to choice text, not to values.
						  name = "BrowsableSchemas";
			   	value = props.getProperty("browsableschemas", "").toString();
			   	description = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_66 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_66)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_66);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional comma list, reported as a single string.
						  name = "Tables";
			   	value = props.getProperty("tables", "").toString();
			   	description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_67 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_67)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_67);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional comma list, reported as a single string.
						  name = "Views";
			   	value = props.getProperty("views", "").toString();
			   	description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_68 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_68)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_68);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text 'false'.
						  name = "AutoCache";
			   	value = props.getProperty("autocache", "false").toString();
			   	description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_69 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_69)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_69);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional, empty default, no choices.
						  name = "CacheDriver";
			   	value = props.getProperty("cachedriver", "").toString();
			   	description = "The database driver used to cache data.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_70 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_70)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_70);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "CacheConnection";
			   	value = props.getProperty("cacheconnection", "").toString();
			   	description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_71 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_71)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_71);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // The default path contains %APPDATA% and matches the text connect
						  // stores.
						  name = "CacheLocation";
			   	value = props.getProperty("cachelocation", "%APPDATA%\\CData\\Workday Data Provider").toString();
			   	description = "Specifies the path to the cache when caching to a file.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_72 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_72)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_72);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '600'.
						  name = "CacheTolerance";
			   	value = props.getProperty("cachetolerance", "600").toString();
			   	description = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_73 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_73)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_73);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'false'.
						  name = "Offline";
			   	value = props.getProperty("offline", "false").toString();
			   	description = "Use offline mode to get the data from the cache instead of the live source.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_74 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_74)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_74);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'false'.
						  name = "CacheMetadata";
			   	value = props.getProperty("cachemetadata", "false").toString();
			   	description = "This property determines whether or not to cache the table metadata to a file store.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_75 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_75)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_75);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "APIURL";
			   	value = props.getProperty("apiurl", "").toString();
			   	description = "The complete url to the API endpoint to use for making SOAP requests.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_76 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_76)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_76);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '0'.
						  name = "BatchSize";
			   	value = props.getProperty("batchsize", "0").toString();
			   	description = "The maximum size of each batch operation to submit.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_77 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_77)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_77);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '0', matching connect.
						  name = "ConnectionLifeTime";
			   	value = props.getProperty("connectionlifetime", "0").toString();
			   	description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_84 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_84)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_84);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'false'.
						  name = "ConnectOnOpen";
			   	value = props.getProperty("connectonopen", "false").toString();
			   	description = "This property specifies whether to connect to the Workday when the connection is opened.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_85 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_85)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_85);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'true', one of the few boolean settings that default to
						  // true.
						  name = "EnforceWQLRowLimit";
			   	value = props.getProperty("enforcewqlrowlimit", "true").toString();
			   	description = "Determines whether the provider restricts queries to returning only 1 million rows.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_86 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_86)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_86);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'false'.
						  name = "ExpandIDTypes";
			   	value = props.getProperty("expandidtypes", "false").toString();
			   	description = "Whether to expand multiple ID types when they appear in reports. Only has an effect for queries using the Reports as a Service (RaaS) API.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_87 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_87)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_87);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '500'.
						  name = "ExpandMultiValueLimit";
			   	value = props.getProperty("expandmultivaluelimit", "500").toString();
			   	description = "The maximum number of output rows that can be expanded from a single input row.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_88 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_88)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_88);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'false'.
						  name = "ExpandMultiValues";
			   	value = props.getProperty("expandmultivalues", "false").toString();
			   	description = "Determines if multi-instance fields are expanded into separate rows.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_89 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_89)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_89);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'true'.
						  name = "IncludeChildTableAggregates";
			   	value = props.getProperty("includechildtableaggregates", "true").toString();
			   	description = "For the SOAP API, whether or not to include aggregate columns for child tables.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_90 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_90)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_90);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'true', matching connect's fixed default.
						  name = "IncludeIDInDescriptor";
			   	value = props.getProperty("includeidindescriptor", "true").toString();
			   	description = "Determines whether the provider includes the ID in descriptor fields. Only applies when ConnectionType is WQL.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_91 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_91)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_91);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '-1'.
						  name = "MaxRows";
			   	value = props.getProperty("maxrows", "-1").toString();
			   	description = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_92 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_92)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_92);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "MetadataFilters";
			   	value = props.getProperty("metadatafilters", "").toString();
			   	description = "Specifies what types of fields are ignored by the provider.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_93 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_93)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_93);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional; the value is reported here without the maskOther step that
						  // connect applies when logging.
						  name = "Other";
			   	value = props.getProperty("other", "").toString();
			   	description = "These hidden properties are used only in specific use cases.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_94 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_94)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_94);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Display name 'Pagesize' lower-cases to the same 'pagesize' key connect
						  // uses, so configuration entries match it; the default is '500'.
						  name = "Pagesize";
			   	value = props.getProperty("pagesize", "500").toString();
			   	description = "The maximum number of results to return per page from Workday.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_95 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_95)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_95);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '60'.
						  name = "PoolIdleTimeout";
			   	value = props.getProperty("poolidletimeout", "60").toString();
			   	description = "The allowed idle time for a connection before it is closed.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_96 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_96)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_96);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '100'.
						  name = "PoolMaxSize";
			   	value = props.getProperty("poolmaxsize", "100").toString();
			   	description = "The maximum connections in the pool.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_97 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_97)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_97);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '1'.
						  name = "PoolMinSize";
			   	value = props.getProperty("poolminsize", "1").toString();
			   	description = "The minimum number of connections in the pool.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_98 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_98)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_98);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '60'.
						  name = "PoolWaitTime";
			   	value = props.getProperty("poolwaittime", "60").toString();
			   	description = "The max seconds to wait for an available connection.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_99 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_99)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_99);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "PseudoColumns";
			   	value = props.getProperty("pseudocolumns", "").toString();
			   	description = "This property indicates whether or not to include pseudo columns as columns to the table.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_100 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_100)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_100);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Reports only a key from info or the configuration; unlike connect,
						  // this path never consults the static key set through setRTK.
						  name = "RTK";
			   	value = props.getProperty("rtk", "").toString();
			   	description = "The runtime key used for licensing.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_101 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_101)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_101);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to 'false'.
						  name = "SplitSingleValuePrompts";
			   	value = props.getProperty("splitsinglevalueprompts", "false").toString();
			   	description = "Whether the provider should split lists of prompt values when Workday only allows one.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_102 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_102)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_102);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "TablePageSizes";
			   	value = props.getProperty("tablepagesizes", "").toString();
			   	description = "Allows overriding the default page size when ConnectionType is SOAP.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_103 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_103)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_103);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Defaults to the text '60', the same default connect stores.
						  name = "Timeout";
			   	value = props.getProperty("timeout", "60").toString();
			   	description = "The value in seconds until the timeout error is thrown, canceling the operation.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_104 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_104)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_104);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Default spelt 'False', as in connect's fixed list.
						  name = "UseConnectionPooling";
			   	value = props.getProperty("useconnectionpooling", "False").toString();
			   	description = "This property enables connection pooling.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_105 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_105)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_105);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional file path, empty by default.
						  name = "UserDefinedViews";
			   	value = props.getProperty("userdefinedviews", "").toString();
			   	description = "A filepath pointing to the JSON configuration file containing your custom views.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_106 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_106)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_106);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "WQLDataSourceFilters";
			   	value = props.getProperty("wqldatasourcefilters", "").toString();
			   	description = "Determines what data source filters the provider uses when querying WQL data sources.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_107 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_107)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_107);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Optional free text, empty by default.
						  name = "WSDLURL";
			   	value = props.getProperty("wsdlurl", "").toString();
			   	description = "The URL to the WSDL. Only avaialble for the SOAP API.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_108 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_108)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_108);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					

						  // Last block, so this entry ends the returned array; its default matches
						  // the one connect stores.
						  name = "WSDLVersion";
			   	value = props.getProperty("wsdlversion", "v36.1").toString();
			   	description = "The version of the WSDL to use. Only available for the SOAP API.";
			   	choices = "".split(",");
			   	required = false;
			    String nameLCase_109 = name.toLowerCase();
			if (userProperties.containsKey(nameLCase_109)) {
				PropertyEntry pe = (PropertyEntry)userProperties.get(nameLCase_109);
				pe.description = description;
				pe.name = name;
				pe.required = required;
				pe.choices = choices.length == 1 ? null : choices;
				ar.add(pe);
			}
			else {
				PropertyEntry pe = new PropertyEntry(name, value, required, description, choices.length == 1 ? null : choices);
				ar.add(pe);
			}
					
      
		 
		 // Converts the ordered entries; configuration keys that matched no block never reached ar
		 // and are not reported.
		 List res = new ArrayList();
		 for (int i = 0; i < ar.size(); i++) {
			 PropertyEntry pe = (PropertyEntry)ar.get(i);
			 String key = pe.name;
			 //User and Password are reported with a trailing space.
			 if (key.equalsIgnoreCase("user")) {
					key += " ";
					}
					else if (key.equalsIgnoreCase("password")) {
						key += " ";
					}
			 // Name, value, flag, description and choices are passed across unchanged, except for
			 // the suffix added to the User and Password names.
			 res.add(createPropertyInfo(key, pe.value, pe.required, pe.description, pe.choices));
		 }

    // A zero-length typed array lets toArray allocate a DriverPropertyInfo array of the right
    // size.
    return (DriverPropertyInfo[])res.toArray(new DriverPropertyInfo[0]);
  }

  
  /**
   * Turns each catalog row into one DriverPropertyInfo: column 0 as the name, column 3 as the
   * value, column 6 compared with 'true' in any case as the required flag, column 5 as the
   * description, and column 4 as the choices. Rows are visited once through next(), in catalog
   * order, with no visibility filter.
   */
  private DriverPropertyInfo[] buildPropertyInfo(PropertyCursor dsi) {
    List props = new ArrayList();
   while(dsi.next())
    {      
             String suggestions = dsi.get(4);
             // Suggestions become choices only when they contain a comma: 'A,B' gives two choices,
             // while 'A' or empty text gives null, consistent with the one-element rule in the
             // fixed list.
             props.add(createPropertyInfo(dsi.get(0), dsi.get(3), dsi.get(6).equalsIgnoreCase("true"), dsi.get(5), (suggestions.indexOf(",") > -1) ? suggestions.split(",") : null));
    }      
     return (DriverPropertyInfo[]) props.toArray(new DriverPropertyInfo[props.size()]);  
  }  
  
  
  
	/**
	 * Stores one setting under pName, never under dName, taking the first case that applies: the
	 * raw object for CustomizedLog when present; any InputStream as is; any other present value
	 * through toString; otherwise dValue when it is not null. A null dValue with no given value
	 * leaves the key absent, which keeps optional extra settings unset.
	 */
	@SuppressWarnings("rawtypes")
	private static void copyProperty(Hashtable ht, String dName, Properties info, String pName, String dValue) {
		// info.get reads the table directly, so Properties defaults are not consulted.
		Object o = info.get(pName);
      
	  //CustomizedLog is copied as it is, whatever its type.
	  if (StringUtils.equalsIgnoreCase("CustomizedLog", pName)) {
			// For CustomizedLog, nothing is stored when the key is missing, even if a default is
			// passed; the name test ignores case.
			if (info.containsKey(pName)) {
				ht.put(pName, o);
			}		
		} else if (o instanceof InputStream) {
			// Streams are kept as objects, so the stream itself, not its toString text, reaches
			// the settings table.
			ht.put(pName, o);
		} else if (info.containsKey(pName)) {
			// containsKey has confirmed the key is present; for example, an Integer 30 given for
			// timeout is stored as '30'.
			ht.put(pName, o.toString());
		} else if (dValue != null) {
			// Used only when nothing was given; a null default adds no key.
			ht.put(pName, dValue);
		}	
	}
	
  
	/**
	 * Works like copyProperty without defaults or the CustomizedLog case: an InputStream keeps its
	 * object, and everything else is stored as text. It expects o to be non-null.
	 */
	@SuppressWarnings("rawtypes")
	private static void putValue(Hashtable ht, String pName, Object o) {
		if (o instanceof InputStream) {
			ht.put(pName, o);
		} else {
			ht.put(pName, o.toString());
		}
	}
	
  
	/**
	 * Builds the entry with a null value first and then sets all of its public fields; a null
	 * default stays null rather than becoming text.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String defaultValue, boolean required, String description, String[] choices) {
		DriverPropertyInfo info = new DriverPropertyInfo(name, null); 
		info.value = defaultValue != null ? defaultValue.toString() : null;
		info.required = required;
		info.description = description;
		info.choices = choices;
		return info;
	}
	
  
  /**
   * false tells JDBC callers that the driver does not claim full compliance with the JDBC
   * specification.
   */
  public boolean jdbcCompliant() {
    return false;
  }
  
  
  /**
   * Every call ends in an unchecked UnsupportedOperationException, so no logger is ever returned.
   */
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  static {
    // Set before any instance is constructed in this block, so the constructor and registration
    // run with that language already chosen.
    Localizer.setLanguage("en");
    try {
      // Loading the class, for example through Class.forName, registers one instance with
      // DriverManager. Exceptions from construction or registration are caught and dropped, so
      // class loading completes either way.
      Driver driverInstance = new WorkdayDriver();
      DriverManager.registerDriver(driverInstance);
    } catch (Exception exception) {}
  }
  
  
  /**
   * Returns a new table of product facts read from ProductInfo. Category 'sync' adds the preferred
   * cache options and two sync entries. License is added for every category except cloudhub,
   * enterprisehub and sync, all compared without case; a null category gets License, because
   * equalsIgnoreCase on a literal returns false for null.
   */
  @SuppressWarnings("rawtypes")
  public static Hashtable getInformation(String category) {
    Hashtable h = new Hashtable();
    
    h.put("Product", ProductInfo.get("Product"));
    h.put("Version", ProductInfo.get("Version"));
    h.put("Datasource", ProductInfo.get("Datasource"));
    h.put("NodeId", ProductInfo.get("NodeId"));
    h.put("HelpURL", ProductInfo.get("HelpURL"));
    h.put("SKU", ProductInfo.get("SKU"));
    h.put("Location", ProductInfo.get("Location"));
    h.put("Environment", ProductInfo.get("Environment"));
    h.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
    h.put("AppCfg", ProductInfo.get("AppCfg"));
    h.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
    h.put("RealDB", ProductInfo.get("RealDB"));
    if ("sync".equalsIgnoreCase(category)) {
      h.put(SettingKey.PreferredCacheOptions.toString(), Settings.INSTANCE.get(SettingKey.PreferredCacheOptions));
      h.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
      h.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
    } 
    // The empty then-branch makes this an exclusion test: 'Sync' gets no License entry, while any
    // other category, or null, gets one.
    if ("cloudhub".equalsIgnoreCase(category) || "enterprisehub".equalsIgnoreCase(category) || "sync"
      .equalsIgnoreCase(category)) {
    } else {
      h.put("License", ProductInfo.get("License"));
    } 
    return h;
  }
  
  /**
   * Returns raw catalog rows for the named driver, each copied into an 18-element String array of
   * columns 0 to 17. Rows that are not visible are skipped unless all is true, and each call takes
   * a fresh cursor from DriverCatalog.
   */
  public static List<String[]> getPropertyInfo(String driver, boolean all) {
    List<String[]> list = new ArrayList<String[]>();
    PropertyCursor dsi = DriverCatalog.getPropertyCursor(driver);
    while(dsi.next())
    {
              if (all || dsi.isVisible()) {
                list.add(new String[] { dsi
                      .get(0), dsi
                      .get(1), dsi
                      .get(2), dsi
                      .get(3), dsi
                      .get(4), dsi
                      
                      .get(5), dsi
                      
                      .get(6), dsi
                      
                      .get(7), dsi
                      
                      .get(8), dsi
                      
                      .get(9), dsi
                      
                      .get(10), dsi
                      
                      .get(11), dsi
                      
                      .get(12), dsi
                      
                      .get(13), dsi
                      
                      .get(14), dsi
                      
                      .get(15), dsi
                      
                      .get(16), dsi
                      
                      .get(17) });
              
    
    }}
    return list;
  }
  
  /**
   * Mutable holder used only inside getPropertyInfo. Its fields are public so the blocks can
   * overwrite the name, description, required flag and choices of an entry that started from the
   * configuration. It is an inner class, so each instance keeps a reference to the driver that
   * created it.
   */
  class PropertyEntry{
		   public String name;
		   public String value;
		   public boolean required;
		   public String description;
		   public String[] choices;
		   
		   /**
		    * Stores the arguments as given; null choices mean the entry offers no fixed list.
		    */
		   public PropertyEntry(String name, String value, boolean required, String description, String[] choices) {
			   this.name = name;
			   this.value = value;
			   this.required = required;
			   this.description = description;
			   this.choices = choices;
		   }
 }
  
}
