/*
 * Declares an empty class with no members or formatting behaviour.
 */
package oracle.dbtools.raptor.format;

public class PDFFormatter {
}
