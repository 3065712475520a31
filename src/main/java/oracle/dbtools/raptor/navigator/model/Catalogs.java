package oracle.dbtools.raptor.navigator.model;

/**
 * Describes a container of catalogs
 */
public interface Catalogs extends DatabaseContainer {

}
