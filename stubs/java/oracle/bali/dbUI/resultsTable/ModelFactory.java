// Stand-in for Bali dbUI's ModelFactory: makes table models for a results table (the project passes it on only).
package oracle.bali.dbUI.resultsTable;

public interface ModelFactory
{
}
