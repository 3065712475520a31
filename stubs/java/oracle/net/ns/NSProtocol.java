// Stand-in for Oracle Net's NSProtocol: opens a TCP connection to a listener's host and port (as a ping does) and closes it.
package oracle.net.ns;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Properties;

import oracle.jdbc.driver.ConnectString;

public class NSProtocol
{
  private Socket socket;

  /**
   * Connects to the listener named by a connect string (host:port:sid, //host:port/service,
   * a (DESCRIPTION=...) descriptor or a jdbc:oracle: URL). Property oracle.net.CONNECT_TIMEOUT
   * is the timeout in milliseconds (none if absent).
   */
  public void connect(String connectString, Properties props) throws IOException
  {
    ConnectString target = ConnectString.parse(connectString);
    if (target == null)
      throw new NetException("TNS-12533: TNS:illegal ADDRESS parameters (" + connectString + ")", null);
    int timeout = Integer.parseInt(props.getProperty("oracle.net.CONNECT_TIMEOUT", "0"));
    Socket s = new Socket();
    try
    {
      s.connect(new InetSocketAddress(target.getHost(), target.getPort()), timeout);
    }
    catch (UnknownHostException e)
    {
      s.close();
      throw new NetException("TNS-12545: Connect failed because target host or object does not exist", e);
    }
    catch (SocketTimeoutException e)
    {
      s.close();
      throw new NetException("TNS-12535: TNS:operation timed out", e);
    }
    catch (ConnectException e)
    {
      s.close();
      throw new NetException("TNS-12541: TNS:no listener", e);
    }
    socket = s;
  }

  public void disconnect() throws IOException
  {
    if (socket != null)
      socket.close();
    socket = null;
  }
}
