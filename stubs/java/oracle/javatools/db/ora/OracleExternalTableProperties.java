// Stand-in for Oracle javatools' OracleExternalTableProperties: the ORGANIZATION EXTERNAL clause of a table.
package oracle.javatools.db.ora;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

public class OracleExternalTableProperties
{
  public enum ProjectColumn
  {
    ALL, REFERENCED
  }

  /** A LOCATION entry: a file in a directory. */
  public static class LocationSpecifier
  {
    private DBObjectID m_directory;
    private String m_specifier;

    public LocationSpecifier()
    {
    }

    /** The directory, or null for the default directory. */
    public DBObjectID getDirectory() { return m_directory; }
    public void setDirectory(DBObjectID v) { m_directory = v; }
    /** The file name. */
    public String getSpecifier() { return m_specifier; }
    public void setSpecifier(String v) { m_specifier = v; }
  }

  private String m_driver = "ORACLE_LOADER";
  private DBObjectID m_defaultDirectory;
  private String m_accessParameters;
  private boolean m_usingClob;
  private LocationSpecifier[] m_locations = new LocationSpecifier[0];
  private String m_rejectLimit;
  private ProjectColumn m_projectColumn;

  public OracleExternalTableProperties()
  {
  }

  /** ORACLE_LOADER or ORACLE_DATAPUMP. */
  public String getAccessDriverType() { return m_driver; }
  public void setAccessDriverType(String v) { m_driver = v; }
  public DBObjectID getDefaultDirectory() { return m_defaultDirectory; }
  public void setDefaultDirectory(DBObjectID v) { m_defaultDirectory = v; }
  public Object getAccessParameters() { return m_accessParameters; }
  public void setAccessParameters(String v) { m_accessParameters = v; }
  public boolean isAccessUsingClob() { return m_usingClob; }
  public void setAccessUsingClob(boolean v) { m_usingClob = v; }

  public LocationSpecifier[] getLocationSpecifiers()
  {
    return m_locations.clone();
  }

  public void setLocationSpecifiers(LocationSpecifier[] v)
  {
    m_locations = v == null ? new LocationSpecifier[0] : v.clone();
  }

  /** A number or UNLIMITED. */
  public String getRejectLimit() { return m_rejectLimit; }
  public void setRejectLimit(String v) { m_rejectLimit = v; }
  public ProjectColumn getProjectColumn() { return m_projectColumn; }
  public void setProjectColumn(ProjectColumn v) { m_projectColumn = v; }

  /** A default directory and at least one named location file; the reject limit a number or UNLIMITED. */
  public void validate(Table table) throws ValidationException
  {
    if (m_defaultDirectory == null)
      throw new ValidationException(table, "An external table needs a default directory.");
    if (m_locations.length == 0)
      throw new ValidationException(table, "An external table needs at least one location file.");
    for (LocationSpecifier l : m_locations)
      if (l.getSpecifier() == null || l.getSpecifier().trim().length() == 0)
        throw new ValidationException(table, "Every location needs a file name.");
    String r = m_rejectLimit == null ? "" : m_rejectLimit.trim();
    if (r.length() > 0 && !r.equalsIgnoreCase("UNLIMITED") && !r.matches("\\d+"))
      throw new ValidationException(table, "The reject limit must be a number or UNLIMITED.");
  }
}
