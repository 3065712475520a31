/*
 * Single-method callback that accepts a message string for progress feedback.
 */
package oracle.dbtools.raptor.controls;

public interface IProgressFeedback
{
    public void feedback(String message);
}
