/*
 * Empty package-private class with no members and no behavior.
 */
package oracle.dbtools.raptor.controls;

class DBConnectionComboBoxClosure {
}
