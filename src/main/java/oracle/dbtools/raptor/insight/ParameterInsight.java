/*
 * Declares a final class with no fields or methods.
 */
package oracle.dbtools.raptor.insight;

public final class ParameterInsight {
}
