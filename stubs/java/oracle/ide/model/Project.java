// Stand-in for the Oracle IDE's Project: a node with shared, user and transient properties.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.javatools.data.HashStructure;

public class Project extends Node
{
  private final HashStructure _shared = HashStructure.newInstance();
  private final HashStructure _user = HashStructure.newInstance();
  private final Map<String, Object> _transient = new HashMap<String, Object>();

  public Project()
  {
  }

  public Project(URL url)
  {
    super(url);
  }

  public HashStructure getSharedPropertiesOnly()
  {
    return _shared;
  }

  public HashStructure getUserPropertiesOnly()
  {
    return _user;
  }

  /** Properties that live only while the program runs. */
  public Map<String, Object> getTransientProperties()
  {
    return _transient;
  }
}
