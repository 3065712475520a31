// Stand-in for the Oracle IDE's MenuFilter: keeps or drops components of a menu before it shows.
package oracle.ide.controller;

import java.awt.Component;

public interface MenuFilter
{
  boolean accept(Component component);
}
