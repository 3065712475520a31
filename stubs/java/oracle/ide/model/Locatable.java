// Stand-in for the Oracle IDE's Locatable: something with a URL.
package oracle.ide.model;

import java.net.URL;

public interface Locatable
{
  URL getURL();

  void setURL(URL url);
}
