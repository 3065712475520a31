/*
 * Database object description that also names its instance class.
 */
package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DatabaseObject;

public interface XmlDBObject extends DatabaseObject
{
    public Class getDBObjectInstanceClass();
}
