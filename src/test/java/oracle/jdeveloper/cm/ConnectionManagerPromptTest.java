/*
 * Registers a prompter on the shared JdbcConnectionFactory that records the connection name and
 * cancels, then expects getConnection with no prompter of its own to ask it and stop with
 * ConnectionCanceledException. The prompter is cleared after each test because the factory
 * instance is shared.
 */
package oracle.jdeveloper.cm;

import oracle.jdeveloper.cm.dt.JdbcConnectionFactory;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The credential prompt RaptorDBAddin registers on JdbcConnectionFactory is
 * asked before a database connection is opened (Connections passes no prompter).
 */
public class ConnectionManagerPromptTest
{
  @After
  public void tearDown()
  {
    JdbcConnectionFactory.getInstance().setPrompter(null);
  }

  @Test
  public void cancelInTheRegisteredPromptStopsTheConnect() throws Exception
  {
    // A one-element array lets the anonymous prompter hand the name back to the test.
    final String[] asked = new String[1];
    JdbcConnectionFactory.getInstance().setPrompter(new ConnectInfoPrompter()
    {
      public void promptUser(ConnectionDescriptor cd) throws CMException
      {
        asked[0] = cd.getConnectionName();
        throw new ConnectionCanceledException();
      }
    });
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.setProperty("ConnectionName", "hr");
    cd.setProperty("ConnectionType", "JDBC");
    try
    {
      ConnectionManager.getPrivateInstance().getConnection(cd, null);
      fail("connected although the prompt was cancelled");
    }
    catch (ConnectionCanceledException e)
    {
      assertEquals("hr", asked[0]);
    }
  }
}
