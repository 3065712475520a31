/*
 * An empty package-private class with no members.
 */
package oracle.dbtools.raptor.navigator;

class BaseNavigatorManager$1 {
}
