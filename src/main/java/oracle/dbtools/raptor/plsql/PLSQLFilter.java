/*
 * Navigator filter registered for PlSqlNode; DefaultFilter supplies all behavior.
 */
package oracle.dbtools.raptor.plsql;

import oracle.ide.model.DefaultFilter;

public class PLSQLFilter extends DefaultFilter {

}
