package oracle.bali.dbUI.queryBuilder;

import java.util.HashSet;
import java.util.Set;

import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.db.TableAlias;

/**
 * Hands out the aliases of tables that are added to the query builder
 * more than once: the table name followed by the lowest number not in
 * use yet (EMP1, EMP2, ...). An alias becomes free again when its table
 * alias is removed from the builder.
 */
class AliasManager {

	// aliases handed out and not yet removed
	private Set<String> _inUse = new HashSet<String>();

	AliasManager() {
	}

	/**
	  * Returns a new alias for another use of the table, and reserves it.
	  */
	String getAliasName(Table table) {
		String base = table.getName();
		int i = 1;
		while (_inUse.contains(base + i)) {
			i++;
		}
		String alias = base + i;
		_inUse.add(alias);
		return alias;
	}

	/**
	  * Frees the alias of a table alias removed from the builder.
	  */
	void removeAlias(TableAlias alias) {
		_inUse.remove(alias.getName());
	}
}
