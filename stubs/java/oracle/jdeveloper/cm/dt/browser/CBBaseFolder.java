// Stand-in for JDeveloper connection browser's CBBaseFolder: a folder node of the connection browser.
package oracle.jdeveloper.cm.dt.browser;

import oracle.ide.model.Node;

public class CBBaseFolder extends Node
{
}
