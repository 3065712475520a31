// Stand-in for Oracle javatools' OracleTriggerDDLGenerator: the CREATE TRIGGER statement of a trigger model.
package oracle.javatools.db.ora.ddlgen;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleTriggerDDLGenerator extends OracleDDLGenerator
{
  public OracleTriggerDDLGenerator(DBObjectProvider provider)
  {
    super(provider);
  }
}
