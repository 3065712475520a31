/*
 * Reads and caches an Oracle session's NLS parameters and uses them to turn database values into
 * display strings. populateNLS runs the loadnls query from loadNLS.xml and stores name/value rows
 * in a static map keyed by the Connection object. getNLSMap loads that map lazily on first use,
 * and the format and separator helpers read from it. setNlsFromPrefs compares user preferences
 * with the cached session values, issues ALTER SESSION for each difference, then reloads the map
 * so later formatting matches the session. getValue is the entry point for rendering a fetched
 * column value, dispatching by type to the date, timestamp and number formatters.
 */
package oracle.dbtools.raptor.utils;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPTZFormat;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.i18n.text.OraNumberFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.log.LogManager;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;
import oracle.jdeveloper.cm.CMException;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

public class NLSUtils {
  private static final Logger LOGGER = Logger.getLogger(NLSUtils.class.getName());
  /**
   * One NLS parameter map per Connection instance; populateNLS adds or updates entries, every
   * lookup in this class reads them, and nothing here removes an entry when a connection closes.
   */
  private static final HashMap<Object, HashMap<String,String>> nlsMappings = new HashMap<Object, HashMap<String,String>>();

  private static String sep;
  public NLSUtils() {
    super();

  }
  /**
   * Returns true only when the preference is set, non-empty and differs from the session's cached
   * value. For example, a preference of "GERMAN" against a cached NLS_LANGUAGE of "AMERICAN" gives
   * true, while an equal or empty preference gives false and no ALTER SESSION is issued. The
   * preference key and the NLS key can differ, as with NLS_LANG and NLS_LANGUAGE.
   */
  private static boolean applySetting(Connection conn, String fromPreferenceValue, String nlsMapValue){
      String preferenceSetting = DBConfig.getInstance().getString(fromPreferenceValue);
      String currentSetting = getNLSMap(conn).get(nlsMapValue);
      LOGGER.fine("Checking:"+nlsMapValue+":"+preferenceSetting+":"+currentSetting);
      return ((preferenceSetting!=null) && !(preferenceSetting.equals(""))  && !(preferenceSetting.equals(currentSetting)));
  }
  /**
   * Brings the named connection's session in line with the NLS preferences. The Connection object
   * is used to read cached session values and the database version, while the ALTER SESSION
   * statements run through DBUtil by connection name. If the connection can't be obtained, nothing
   * is changed.
   */
  public static  void setNlsFromPrefs(String conn) {
      boolean applySetting = false;
      String command = "";
      String q="\"";
      Connection connection = null;
      try {
          connection = Connections.getInstance().getConnection(conn);
      } catch (CMException e) {
          e.printStackTrace();
          return;
      }
    DBUtil dbuthr = DBUtil.getInstance();
      Version dbVersion = dbuthr.getDbVersion(connection);
      // Taken once before any ALTER SESSION runs; the cache is only refreshed at the end, so every
      // comparison below sees the values from before this call.
      HashMap<String,String> nlsHashMap = getNLSMap(connection);
      
      applySetting = applySetting(connection, "NLS_LANG", "NLS_LANGUAGE");
      if (applySetting){
          command = "alter session set NLS_LANGUAGE="+q+DBConfig.getInstance().getString("NLS_LANG")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_TERR", "NLS_TERRITORY")){
          command = "alter session set NLS_TERRITORY="+q+DBConfig.getInstance().getString("NLS_TERR")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_SORT", "NLS_SORT")){
          command = "alter session set NLS_SORT="+q+DBConfig.getInstance().getString("NLS_SORT")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_COMP", "NLS_COMP")){
          // NLS_COMP depends on version: below 9 it is only logged as not set, from 9 up to but
          // not including 10.2 it is forced to ANSI whatever the preference says, and from 10.2
          // the preference value is used.
          if (dbVersion.compareTo(new Version("9"))<0 ) {
              LogManager.getIdeLogWindow().log("NLS_COMP not set\n");
          }
          else if (dbVersion.compareTo(new Version("10.2"))<0 ) {
              command = "alter session set NLS_COMP="+q+"ANSI"+q;
              LogManager.getIdeLogWindow().log("NLS_COMP set to ANSI \n");
              }
          else {
          command = "alter session set NLS_COMP="+q+DBConfig.getInstance().getString("NLS_COMP")+q;
          }
          // The version guard is repeated so that the pre-9 case, where command still holds the
          // previous statement, executes nothing.
          if (dbVersion.compareTo(new Version("9"))>=0 ) {
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
          }
        }
      if (applySetting(connection, "NLS_DATE_LANG", "NLS_DATE_LANGUAGE")){
          command = "alter session set NLS_DATE_LANGUAGE="+q+DBConfig.getInstance().getString("NLS_DATE_LANG")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_DATE_FORM", "NLS_DATE_FORMAT")){
          command = "alter session set NLS_DATE_FORMAT="+q+DBConfig.getInstance().getString("NLS_DATE_FORM")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_TS_FORM", "NLS_TIMESTAMP_FORMAT")){
          command = "alter session set NLS_TIMESTAMP_FORMAT="+q+DBConfig.getInstance().getString("NLS_TS_FORM")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_TS_TZ_FORM", "NLS_TIMESTAMP_TZ_FORMAT")){
          command = "alter session set NLS_TIMESTAMP_TZ_FORMAT="+q+DBConfig.getInstance().getString("NLS_TS_TZ_FORM")+q;
          // NLS_TIMESTAMP_TZ_FORMAT is applied only on version 9 and above; older databases just
          // get a log entry.
          if (dbVersion.compareTo(new Version("9"))<0 ) {
              LogManager.getIdeLogWindow().log("NLS_TIMESTAMP_TZ_FORMAT not set\n");
          }
          else {
            DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
            applySetting = true;
          }
        }
      /*
       * NLS numeric characters
       */
      String nlsNumChars = nlsHashMap.get("NLS_NUMERIC_CHARACTERS"); 
      String nls_dec_sep_Pref = DBConfig.getInstance().getString("NLS_DEC_SEP");
          String nls_group_sep_Pref = DBConfig.getInstance().getString("NLS_GRP_SEP"); 
      // Numeric characters are one two-character value, decimal separator first and group
      // separator second. So preferences "," and "." are compared against, and set as, ",.". Both
      // preferences must be non-empty for anything to happen.
      if (nls_dec_sep_Pref != null && nls_group_sep_Pref != null && !nls_dec_sep_Pref.equals("") && 
        !nls_group_sep_Pref.equals("") && 
        !nlsNumChars.equals(nls_dec_sep_Pref+nls_group_sep_Pref)) {
          command = "alter session set NLS_NUMERIC_CHARACTERS="+q+DBConfig.getInstance().getString("NLS_DEC_SEP")+DBConfig.getInstance().getString("NLS_GRP_SEP")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        } 
      if (applySetting(connection, "NLS_CURR", "NLS_CURRENCY")){
          command = "alter session set NLS_CURRENCY="+q+DBConfig.getInstance().getString("NLS_CURR")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_ISO_CURR", "NLS_ISO_CURRENCY")){
          command = "alter session set NLS_ISO_CURRENCY="+q+DBConfig.getInstance().getString("NLS_ISO_CURR")+q;
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
        }
      if (applySetting(connection, "NLS_LENGTH", "NLS_LENGTH_SEMANTICS")){
          command = "alter session set NLS_LENGTH_SEMANTICS="+q+DBConfig.getInstance().getString("NLS_LENGTH")+q;
          if (dbVersion.compareTo(new Version("9"))<0 ) {
              LogManager.getIdeLogWindow().log("NLS_LENGTH_SEMANTICS not set\n");
          }
          else {
        DBUtil.getInstance().execute(conn, command, new HashMap<String,Object>(0));
        applySetting = true;
          }
        }
      // A single refresh after all statements makes the cached map reflect the new session
      // settings; if nothing changed, no query runs.
      if (applySetting){
        //If Changed then update nlsMap
        populateNLS(connection);
      }
  }
  /*
   * Populate the nlsHashMap
   */
  public static void populateNLS(Connection connection){
      PreparedStatement prepstmt = null;
      ResultSet rset = null;
      try { 
          // The SQL comes from the loadnls entry of loadNLS.xml, chosen for this connection; each
          // row is read as a parameter name in column 1 and its value in column 2.
          Query qry = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/utils/loadNLS.xml").getQuery("loadnls",connection);
          // An existing map is filled in place, so callers already holding it from getNLSMap see
          // the update, and parameters the query no longer returns keep their old values.
          HashMap<String,String> updateMap = nlsMappings.get(connection)==null? new HashMap<String,String>() : nlsMappings.get(connection);
          
          prepstmt = connection.prepareStatement(qry.getSql()); 
          rset = prepstmt.executeQuery();
          while (rset.next()) {
            updateMap.put(rset.getString(1),rset.getString(2));
            LOGGER.fine("Loaded:"+rset.getString(1)+"="+rset.getString(2));
          }
          nlsMappings.put(connection,updateMap) ;

       } catch (Exception e) { 
            LOGGER.severe( "Error loading nls:"+e.getMessage());
       }finally{
                // The result set and the statement are closed in separate try blocks so a failure
                // closing one doesn't skip the other.
                try {
                        if (rset != null) {
                                rset.close();
                        }
                } catch (SQLException e) {
                }
                try {
                        if (prepstmt != null) {
                                prepstmt.close();
                        }
                } catch (SQLException e) {
                }
        
       }
    
   }
 /*
  * Populate the nlsHashMap from an OracleDatabase
  */
  public static void populateNLS(OracleDatabase db){
     Connection connection = db.getConnection() ;
     populateNLS(connection);
  }
  /*
   * Return the nlsHashMap. If null then populate it. 
   */
 public static HashMap<String,String> getNLSMap(Connection connection){
     
     // Loads on the first request for a connection; later calls return the cached map without
     // querying, so session changes made elsewhere only show after populateNLS runs again.
     if (nlsMappings.get(connection)==null) {
         populateNLS(connection);
     }
     
     return nlsMappings.get(connection);
    }
 
 /**
  * Formats with NLS_DATE_FORMAT and the session language and territory. When that formatter can't
  * be built, it falls back to the DATE's own stringValue; a ParseException is printed and gives
  * null.
  */
 public static String formatDate(Connection connection, DATE inputDate) throws SQLException{
     String returnDate = null;
     try{
         OraDATEFormat oraDateFmt  = getOraDATEFormat(connection);

         if (oraDateFmt != null){
             returnDate = oraDateFmt.format(inputDate);
         }
         else{
           returnDate = inputDate.stringValue();
         }
     
     }   
     catch (ParseException e) {
      e.printStackTrace();
     }
      
     return returnDate;
}
 /*
  * Get the format for DATE Data OraDATEFormat
  */
 public static OraDATEFormat getOraDATEFormat(Connection connection) throws ParseException {

    HashMap<String,String>nlsMap = getNLSMap(connection);
      OraDATEFormat returnfmt  = null;
      try {
         // Any failure building the formatter, such as a format string OraDATEFormat rejects,
         // yields null instead of an exception.
         returnfmt = new OraDATEFormat(nlsMap.get("NLS_DATE_FORMAT"), OraLocaleInfo.getInstance(nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")));
      } catch (Exception e) {

         returnfmt = null;
      }
   
      return (returnfmt);
   }
 /*
  * Get the format for DATE Data NLS_DATE_FORMAT
  */
  public static String getDateFormat(OracleDatabase db){
      if (db == null) return null;
      Connection connection = db.getConnection();
     return getDateFormat(connection);
 }
  public static String getDateFormat(Connection connection){

      if (connection ==null) return null;
      
      HashMap<String,String>nlsMap = getNLSMap(connection);

      String returnfmt  = null;
      try {
         returnfmt = nlsMap.get("NLS_DATE_FORMAT");
         
      } catch (Exception e) {
         returnfmt = null;
      }
      
      return (returnfmt);
   }
  /*
   * Get the format for TimeStamp NLS_TIMESTAMP_FORMAT
   */
   public static String getTimeStampFormat(Connection connection){

       if (connection ==null) return null;
       // A registered NLS provider for the connection takes precedence; only without one is the
       // cached NLS_TIMESTAMP_FORMAT used. The TZ variant below reads the map directly.
       DefaultNLSProvider dnp = NLSProvider.getProvider(connection);
       if (dnp != null){
      	 return dnp.getTimeStampFormat();
       }else{
       HashMap<String,String>nlsMap = getNLSMap(connection);
       return nlsMap.get("NLS_TIMESTAMP_FORMAT");
       }
    }
  /*
   * Get the format for TimeStamp NLS_TIMESTAMP_TZ_FORMAT
   */
  public static String getTimeStampTZFormat(Connection connection){

      if (connection ==null) return null;

      HashMap<String,String>nlsMap = getNLSMap(connection);
      return nlsMap.get("NLS_TIMESTAMP_TZ_FORMAT");
   }
  /**
   * Looks up any cached NLS parameter by name, e.g. "NLS_CURRENCY"; a name missing from the map
   * gives null.
   */
  public static String getFormat(Connection connection, String formatName){

      if (connection ==null) return null;
      
      HashMap<String,String>nlsMap = getNLSMap(connection);

      String returnfmt  = null;
      try {
         returnfmt = nlsMap.get(formatName);
         
      } catch (Exception e) {
         returnfmt = null;
      }
      
      return (returnfmt);
   }

  
  public static String getDateFormat(String conn){
    OracleDatabase db = null;
    try {
        // A failed lookup, or a database that isn't an OracleDatabase (the cast throws), is caught
        // and turned into a null result.
        db = (OracleDatabase)Connections.getInstance().getDatabase(conn);
    } catch (Exception e) {
        db = null;
    }
    
    return getDateFormat(db);
 }
  
  public static String formatDate(String conn, DATE inputDate) throws SQLException{
    OracleDatabase db = null;
    try {
        db = (OracleDatabase)Connections.getInstance().getDatabase(conn);
    } catch (Exception e) {
        db = null;
    }
    
    if (db == null) return null;
    return formatDate(db.getConnection(),inputDate);
}
    /**
     * Builds a formatter from the session timestamp format and locale, then writes its pattern
     * back into the shared cached map, so later reads of NLS_TIMESTAMP_FORMAT see that pattern. A
     * format that can't be parsed is reported on stderr and gives null.
     */
    public static String formatTIMESTAMP(Connection connection, TIMESTAMP inputTimestamp) {
      String returnTimeStamp=null;
      HashMap<String, String> nlsMap = getNLSMap(connection);
      try {
          OraTIMESTAMPFormat oraTimeStampFmt;
          oraTimeStampFmt = new OraTIMESTAMPFormat(nlsMap.get("NLS_TIMESTAMP_FORMAT"), OraLocaleInfo.getInstance(nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")));
          nlsMap.put("NLS_TIMESTAMP_FORMAT",oraTimeStampFmt.toPattern());
          returnTimeStamp = ( oraTimeStampFmt.format(inputTimestamp));
      } catch (ParseException e) {
        System.err.println("Could not format :"+nlsMap.get("NLS_TIMESTAMP_FORMAT"));
      }
      return returnTimeStamp;
    }
    public static String formatTIMESTAMPTZ(Connection connection, TIMESTAMPTZ timestamptz) {
        String returnTimeStamp=null;
        HashMap<String, String> nlsMap = getNLSMap(connection);
        try {
            OraTIMESTAMPTZFormat oraTimeStampFmt;
            oraTimeStampFmt = new OraTIMESTAMPTZFormat(nlsMap.get("NLS_TIMESTAMP_TZ_FORMAT"), OraLocaleInfo.getInstance(nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")));
            nlsMap.put("NLS_TIMESTAMP_TZ_FORMAT",oraTimeStampFmt.toPattern());
            returnTimeStamp = ( oraTimeStampFmt.format(timestamptz));
        } catch (ParseException e) {
            System.err.println("Could not format :"+nlsMap.get("NLS_TIMESTAMP_TZ_FORMAT"));
        }
        return returnTimeStamp;
      }
    /**
     * LTZ values use the plain timestamp format together with DB_TIMEZONE from the map and are
     * rendered in the zone from getSessionTimeZone. Unlike the two methods above, this one writes
     * no pattern back.
     */
    public static String formatTIMESTAMPLTZ(Connection connection, TIMESTAMPLTZ timestampltz) {
        String returnTimeStamp=null;
        HashMap<String, String> nlsMap = getNLSMap(connection);
        try {
            OraTIMESTAMPFormat oraTimeStampFmt;
            oraTimeStampFmt = new OraTIMESTAMPFormat(nlsMap.get("NLS_TIMESTAMP_FORMAT"), OraLocaleInfo.getInstance(nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")),nlsMap.get("DB_TIMEZONE"));
            returnTimeStamp = ( oraTimeStampFmt.format(timestampltz,getSessionTimeZone(connection)));
        } catch (ParseException e) {
          System.err.println("Could not format :"+nlsMap.get("NLS_TIMESTAMP_FORMAT"));
        }
        return returnTimeStamp;
      }

  /**
   * Only values whose string form contains a decimal point are rewritten. The BigDecimal's plain
   * string, which has no exponent, gets '.' replaced by the session decimal separator. For
   * example, 1234.5 with NLS_NUMERIC_CHARACTERS ",." becomes "1234,5". Integers, and values whose
   * conversion fails, keep stringValue.
   */
  public static String formatNUMBER(Connection connection, NUMBER inputNUMBER){
     String returnNumber=null;
     String inputString = inputNUMBER.stringValue();
     if (inputString.indexOf('.') != -1 ){
          char decSep = getDecimalSeparator(connection);
          try {
              BigDecimal inputBD = inputNUMBER.bigDecimalValue();
              returnNumber = inputBD.toPlainString();
              if (decSep!='.'){
                  returnNumber = returnNumber.replace('.', decSep);
                }
          } catch (SQLException e) {
              e.printStackTrace();
              returnNumber = inputString;
          }
      }
     else
       returnNumber = inputString;
     
     return returnNumber;
 }
  /**
   * Same rewrite as formatNUMBER, but only for an OracleConnection; otherwise the plain string
   * keeps its '.'. A value like 1E+3 becomes "1000", has no point, and is returned as is.
   */
  public static String formatBigDecimal(Connection connection, BigDecimal inputBD){
      String returnNumber=null;
      String inputString = inputBD.toPlainString();
      if (inputString.indexOf('.') != -1 && connection instanceof OracleConnection){
           char decSep = getDecimalSeparator(connection);
               returnNumber = inputBD.toPlainString();
               if (decSep!='.'){
                   returnNumber = returnNumber.replace('.', decSep);
                 }
       }
      else
        returnNumber = inputString;
      
      return returnNumber;
  }
     
  /**
   * Order matters. A registered provider's non-null result wins. The Oracle timestamp, date and
   * number types are tested before the generic Datum branch, which would otherwise catch them.
   * Without a connection, those types fall through to Datum.stringValue or toString. Null input
   * returns null; an exception is printed and leaves the empty string.
   */
  public static Object getValue(Connection conn, Object inputObject){

    if (inputObject==null) return inputObject;
    String stringValue = "";
    
    DefaultNLSProvider dnp = NLSProvider.getProvider(conn);
    if (dnp != null){
    	Object dnpObj = dnp.getValue(conn, inputObject);
    	if (dnpObj != null){
    		return dnpObj;
    	}
    }
    try {
      if (inputObject instanceof Clob) {
          // Reads the whole CLOB from position 1, with its length cast to int.
          stringValue = ((Clob)inputObject).getSubString((long)1, (int)((Clob)inputObject).length());
      } else if (inputObject instanceof OPAQUE) {
          stringValue =((OPAQUE) inputObject).getSQLTypeName().trim();
      } else if (inputObject instanceof TIMESTAMP && conn!=null){
          stringValue = formatTIMESTAMP(conn,(TIMESTAMP)inputObject);
      } else if (inputObject instanceof TIMESTAMPTZ && conn!=null){
          stringValue = formatTIMESTAMPTZ(conn,(TIMESTAMPTZ)inputObject);
      } else if (inputObject instanceof TIMESTAMPLTZ && conn!=null){
          stringValue = formatTIMESTAMPLTZ(conn,(TIMESTAMPLTZ)inputObject);
      } else if (inputObject instanceof DATE && conn!=null){
          stringValue = formatDate(conn,(DATE)inputObject);
      } else if (inputObject instanceof java.sql.Date && conn!=null){
          // A java.sql.Date is wrapped in an oracle.sql.DATE so it goes through the same NLS date
          // formatting.
          stringValue = formatDate(conn,new DATE((java.sql.Date)inputObject));
      } else if (inputObject instanceof NUMBER&& conn!=null){
          stringValue = formatNUMBER(conn,(NUMBER)inputObject);
      } else if (inputObject instanceof BigDecimal&& conn!=null){
          stringValue = formatBigDecimal(conn,(BigDecimal)inputObject);
      } else if (inputObject instanceof INTERVALDS && conn!=null){
          stringValue = ((INTERVALDS)inputObject).toString();
      } else if (inputObject instanceof Datum){
          stringValue = ((Datum)inputObject).stringValue();
      } 
      else {
          stringValue = inputObject.toString();
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  return stringValue;
}

    /**
     * Takes the first character of NLS_NUMERIC_CHARACTERS, e.g. ',' from ",.".
     */
    public static char getDecimalSeparator(Connection conn ){
      HashMap<String, String> nlsMap = getNLSMap(conn);
      String decChar = nlsMap.get("NLS_NUMERIC_CHARACTERS").substring(0, 1);
      return decChar.charAt(0);
  }
  /**
   * Takes the second character of NLS_NUMERIC_CHARACTERS, e.g. '.' from ",.".
   */
  public static char getGroupSeparator(Connection conn ){
      HashMap<String, String> nlsMap = getNLSMap(conn);
      String decChar = nlsMap.get("NLS_NUMERIC_CHARACTERS").substring(1, 2);
      return decChar.charAt(0);
  }

/**
 * Turns SESSION_TIMEZONE into a Java TimeZone: numeric offsets such as "+05:30" become
 * "GMT+05:30", while region names such as "Europe/London" pass through unchanged.
 */
public static TimeZone getSessionTimeZone(Connection connection){
   TimeZone tz = null;
   HashMap<String, String> nlsMap = getNLSMap(connection);
   String stz = nlsMap.get("SESSION_TIMEZONE");
   if ((stz.charAt(0) == '+') || (stz.charAt(0) == '-')) {
     stz = "GMT"+stz;
   }
   tz = TimeZone.getTimeZone(stz);
   // An unknown ID falls back to GMT; use the numeric offset instead
   if (tz.getID().equals("GMT") && !stz.equals("GMT")) {
     // The fallback reads SESSION_TIMEZONE_OFFSET, prefixed with "GMT" so TimeZone treats it as a
     // custom offset ID.
     stz = "GMT"+nlsMap.get("SESSION_TIMEZONE_OFFSET");
     byte[] stzbytes = stz.getBytes();
     // If the offset value ends in a zero byte, that last character is cut off before the lookup.
     if (stzbytes[stzbytes.length-1] == 0) {
       stz = stz.substring(0, stz.length()-1);
     }
     tz = TimeZone.getTimeZone(stz);
   }
  return tz;        
 }
    
  /**
   * Standalone check that prints the default AMERICAN/AMERICA number pattern, then a long
   * BigDecimal before and after OraNumberFormat formatting with grouping turned off.
   */
  public static void main(String[] args) {
      OraNumberFormat orafmt = OraNumberFormat.getNumberInstance(OraLocaleInfo.getInstance("AMERICAN","AMERICA"));
      orafmt.setGroupingUsed(false);
      orafmt.setParseIntegerOnly(false);
      BigDecimal outBD = new BigDecimal("123456789123456789.987654321987654321");
      System.out.println("mask:"+ OraNumberFormat.getDefaultNumberFormatPattern(OraLocaleInfo.getInstance("AMERICAN","AMERICA")));
      System.out.println("unformatted:"+outBD);
      System.out.println("formatted  :"+orafmt.format(outBD));
  }
  
  
}
