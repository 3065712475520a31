package oracle.dbtools.raptor.navigator.model;

public interface DatabaseFolder extends DatabaseContainer {
    /**
     * Return a "weight" used for ordering folder menu items.
     * @return weight
     */
    public double getWeight();
    /**
     * AbstractDatabaseFolder defaults to a null override, not limited to the current schema.
     */
    public String getSchemaOverride();
    public boolean isCurrentSchemaOnly();
}
