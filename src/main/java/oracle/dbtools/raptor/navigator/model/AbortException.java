/*
 * Checked exception whose message puts "Aborted operation: " in front of the given reason.
 */
package oracle.dbtools.raptor.navigator.model;

public class AbortException extends Exception {

    public AbortException(String why) {
        super("Aborted operation: " + why);
    }
}
