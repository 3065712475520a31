// Stand-in for JDeveloper connection manager's ConnectionWrapper: an opened connection handed out as presentations ("JDBC").
package oracle.jdeveloper.cm;

import java.util.Iterator;

public interface ConnectionWrapper
{
  /**
   * @return the connection in the named form; "JDBC" gives a java.sql.Connection.
   */
  Object getPresentation(String presentation) throws CMException;

  /**
   * @return the names of the presentations this wrapper offers.
   */
  Iterator getPresentationIterator();

  /**
   * Opens the named presentation once to see that it can be had.
   */
  void testPresentation(String presentation) throws CMException;

  void closeConnection();
}
