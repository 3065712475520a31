/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.dbtools.raptor.navigator.xml;

class NavigatorHookClosure {
}
