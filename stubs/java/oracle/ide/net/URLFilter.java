// Stand-in for the Oracle IDE's URLFilter: accepts or rejects URLs.
package oracle.ide.net;

import java.net.URL;

public interface URLFilter
{
  boolean accept(URL url);
}
