// Stand-in for Oracle javatools' DatabaseLink: a (possibly public or shared) link to another database.
package oracle.javatools.db.ora;

import oracle.javatools.db.SchemaObject;

public class DatabaseLink extends SchemaObject
{
  private String m_host;
  private String m_username;
  private String m_password;
  private boolean m_currentUser;
  private boolean m_shared;
  private String m_authUsername;
  private String m_authPassword;
  private boolean m_public;

  public DatabaseLink()
  {
  }

  public String getType()
  {
    return "DATABASE LINK";
  }

  /** The connect string (USING '...'). */
  public String getHost() { return m_host; }
  public void setHost(String v) { m_host = v; }
  public String getUsername() { return m_username; }
  public void setUsername(String v) { m_username = v; }
  public String getPassword() { return m_password; }
  public void setPassword(String v) { m_password = v; }
  public boolean isCurrentUser() { return m_currentUser; }
  public void setCurrentUser(boolean v) { m_currentUser = v; }
  public boolean isShared() { return m_shared; }
  public void setShared(boolean v) { m_shared = v; }
  public String getAuthentificationUsername() { return m_authUsername; }
  public void setAuthentificationUsername(String v) { m_authUsername = v; }
  public String getAuthentificationPassword() { return m_authPassword; }
  public void setAuthentificationPassword(String v) { m_authPassword = v; }
  public boolean isPublic() { return m_public; }
  public void setPublic(boolean v) { m_public = v; }
}
