/*
 * Declares an empty package-private class with no members or behaviour.
 */
package oracle.dbtools.raptor.controls;

class TablePanelClosure {
  }
