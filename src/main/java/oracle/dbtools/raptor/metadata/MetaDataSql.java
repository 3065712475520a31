/*
 * Builds the SQL text that fetches DDL for database objects through DBMS_METADATA, choosing a
 * query template by object type and by a numeric database version. getSelect dispatches to the
 * table, object or materialized view log builder. The table and object builders copy a static
 * template into a StringBuilder, then use replace to fill the {0} to {3} placeholders with name
 * filters or blank them out. Each non-empty query expects the binds :OWNER, :TYPE and :NAME, and
 * returns the DDL text first, followed by owner and object name.
 */
package oracle.dbtools.raptor.metadata;

public class MetaDataSql {

	/**
	 * Type matching ignores case. Views and materialized views share the table template, and
	 * materialized view logs get their own query that also needs the schema. Every other type, for
	 * example PROCEDURE, falls through to the general object template.
	 */
	public String getSelect(double version, String type, String name, String schema) {
		if(type.equalsIgnoreCase("TABLE"))
			return getTableSql(version, name);
		else if(type.equalsIgnoreCase("VIEW")||type.equalsIgnoreCase("MATERIALIZED VIEW"))
			return getViewOrMVSql(version, name);
		else if(type.equalsIgnoreCase("MATERIALIZED VIEW LOG"))
			return getMVLogSql(version, name, schema);
		else
			return getObjectSql(version, name);
	}
	
	/**
	 * The nested CASE reads the YES flags in all_mview_logs and lists PRIMARY KEY, ROWID and
	 * SEQUENCE in that fixed order, comma-separated, leaving out WITH when none is YES. For
	 * example, primary_key YES, rowids NO and sequence YES gives WITH PRIMARY KEY,SEQUENCE; while
	 * a lone ROWID gives WITH ROWID ;. The version argument is not consulted.
	 */
	public String getMVLogSql(double version, String name, String schema){
		// Schema and name go into the select list as quoted literals with doubled quotes, so the
		// row has the same owner and name columns as the other queries. The :TYPE is not null
		// condition returns rows only when :TYPE is bound to a non-null value.
		String sql = "select src,'"+escapeLiteral(schema)+"' owner,'"+escapeLiteral(name)+"' object_name,'MATERIALIZED VIEW LOG' object_type from ("+
		"select 'CREATE MATERIALIZED VIEW LOG ON \"'||log_owner||'\".\"'||master||'\"'|| \n"+
		"CASE \n"+
		"when (primary_key = 'YES' or rowids = 'YES' or sequence = 'YES') then \n"+
		"' WITH '|| \n"+
		"case \n"+
		"when (primary_key = 'YES') then \n"+
		"'PRIMARY KEY'|| \n"+
		"case \n"+
		"when (ROWIDS = 'YES') then \n"+
		"',ROWID'|| \n"+
		"case \n"+
		"when (SEQUENCE = 'YES') then \n"+
		"',SEQUENCE' \n"+
		 "else \n"+
		"' ' \n"+
		"end \n"+
		 "else \n"+
		"case \n"+
		"when (SEQUENCE = 'YES') then \n"+
		 "',SEQUENCE' \n"+
		"else \n"+
		 "' ' \n"+
		"end \n"+
		 "end \n"+
		 "else \n"+
		"case \n"+
		"when (ROWIDS = 'YES') then \n"+
		"'ROWID'|| \n"+
		"case \n"+
		"when (SEQUENCE = 'YES') then \n"+
		"',SEQUENCE' \n"+
		"else \n"+
		"' ' \n"+
		"end \n"+
		 "else \n"+
		"case \n"+
		"when (SEQUENCE = 'YES') then \n"+
		"'SEQUENCE' \n"+
		"else \n"+
		"' ' \n"+
		"end \n"+
		"end \n"+
		"end \n"+
		"end||';' src \n"+
		"from all_mview_logs where \n"+
		"log_owner  = :OWNER and LOG_TABLE = :NAME and :TYPE is not null)";
        return sql;
	}

	// Doubles single quotes so a value can be embedded in a SQL string literal.
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Each pass finds the leftmost occurrence of search, swaps it for replace and searches again.
	 * A placeholder that occurs several times, like {2} in the table templates, therefore gets the
	 * same text everywhere.
	 */
	public  void replace(StringBuilder sql, String search, String replace) {
		while(sql.indexOf(search) >0){
			sql.replace(sql.indexOf(search),sql.indexOf(search)+search.length(),replace);
		}
	}
	
/**
 * Versions from 9.2 up use the 9.2 template and versions from 9.0 up to 9.2 use the 9.0 template.
 * Below 9.0 nothing is appended, and the empty string is returned.
 */
public String getTableSql(double version, String name){
	StringBuilder sql = new StringBuilder();
	if (version>= 9.2)
		sql.append(META_92_TABLE);
	else if (version>= 9.0)
		sql.append(META_90_TABLE);
		// With a name, {0} becomes a LIKE filter on object_name and {2} an equality filter on
		// table_name for the dependent-object branches. {1} and {3} do not occur in either table
		// template, so those calls change nothing. Without a name, the query covers every object
		// of :TYPE owned by :OWNER.
		if (name!=null){
		replace(sql,"{0}",META_92_NAME_FILTER);
		replace(sql,"{1}",META_92_SQL_OBJECT_NAME_SINGLE_FILTER);
		replace(sql,"{2}",META_92_SQL_OBJECT_NAME_FILTER);
		replace(sql,"{3}",META_92_SQL_DBLINK_NAME_FILTER);

		}else{
		replace(sql,"{0}","");
		replace(sql,"{1}","");
		replace(sql,"{2}","");
		replace(sql,"{3}","");
		}
		return sql.toString();	
}

/**
 * In the 9.2 template, the index branch tells views from materialized views by comparing :TYPE
 * with MATERIALIZED VIEW.
 */
public String getViewOrMVSql(double version, String name){
	return getTableSql(version, name);	
	
}
	
/**
 * Version 10 and up gets the template that also skips recycle bin objects, 9.2 and up the 9.2
 * template, and lower versions nothing. Only {0}, {1} and {3} are filled, because the object
 * templates contain no {2}.
 */
public String getObjectSql(double version, String name){
	StringBuilder sql = new StringBuilder();
	if (version>= 10)
		sql.append(META_10_SQL_OBJECT);
	else if (version>= 9.2)
		sql.append(META_92_SQL_OBJECT);
		if (name!=null){
		replace(sql,"{0}",META_92_NAME_FILTER);
		replace(sql,"{1}",META_92_SQL_OBJECT_NAME_SINGLE_FILTER);
		replace(sql,"{3}",META_92_SQL_DBLINK_NAME_FILTER);
		}else{
		replace(sql,"{0}","");
		replace(sql,"{1}","");
		replace(sql,"{3}","");
		}
		return sql.toString();			
}



/**
 * Unions DDL for objects of :TYPE, for synonyms when :TYPE is PUBLIC_SYNONYM, for database links
 * when :TYPE is DATABASE LINK, and for object grants. It keeps rows whose object_name equals :NAME
 * unless :NAME is null. The decode and replace turn the object type into a DBMS_METADATA type
 * name, so DATABASE LINK becomes DB_LINK and PACKAGE BODY becomes PACKAGE_BODY.
 */
private static String META_10_SQL_OBJECT ="select * from (" +
"select dbms_metadata.get_ddl(replace(decode(object_type,'DATABASE LINK','DB_LINK',object_type),' ','_'),object_name,owner) ,owner,object_name,object_type, 1 subNum \n" +
"   from sys.all_objects " +
"    where owner = :OWNER " +
"   and   object_type = :TYPE " +
"  and object_id not in (SELECT PURGE_OBJECT FROM RECYCLEBIN ) " +
"  and object_id not in (SELECT base_OBJECT FROM RECYCLEBIN ) " +
"  and object_name not like 'BIN$%' " +
"   {0}" +
"  union all " +
"   select dbms_metadata.get_ddl('SYNONYM',synonym_name,owner) ,owner, synonym_name object_name,'SYNONYM' object_type , 1 subNum " +
"  from sys.all_synonyms " +
"   where owner = :OWNER " +
"   and    :TYPE = 'PUBLIC_SYNONYM' " +
" union all " +
"   select dbms_metadata.get_ddl('DB_LINK',db_link,owner) ,owner,db_link object_name,'DATABASE LINK' object_type , 1 subNum " +
"    from sys.all_db_links " +
"   where owner = :OWNER " +
"   and    :TYPE = 'DATABASE LINK' " +
"   {3} "+
" union all "+
" select dbms_metadata.GET_DEPENDENT_DDL ('OBJECT_GRANT', object_name ,o.OWNER ) ,'' object_name,'' owner,'' object_type , 1 subNum " +
"    from sys.all_tab_privs tp,sys.all_objects o " +
"   where table_name = o.object_name " +
"    and   table_schema = o.owner " +
"    and  table_schema = :OWNER " +
"    {1}" +
"   ) \n" +
"   where (:NAME is null or object_name = :NAME)";

/**
 * Same union as the version 10 template, without the recycle bin and BIN$ exclusions on the first
 * branch.
 */
private static String META_92_SQL_OBJECT ="select * from (select dbms_metadata.get_ddl(replace(decode(object_type,'DATABASE LINK','DB_LINK',object_type),' ','_'),object_name,owner) ,owner,object_name,object_type, 1 subNum \n" +
"   from sys.all_objects " +
"    where owner = :OWNER " +
"   and   object_type = :TYPE " +
"   {0}" +
"  union all " +
"   select dbms_metadata.get_ddl('SYNONYM',synonym_name,owner) ,owner, synonym_name object_name,'SYNONYM' object_type , 1 subNum " +
"   from sys.all_synonyms " +
"   where owner = :OWNER " +
"   and    :TYPE = 'PUBLIC_SYNONYM' " +
" union all " +
"   select dbms_metadata.get_ddl('DB_LINK',db_link,owner) ,owner,db_link object_name,'DATABASE LINK' object_type , 1 subNum " +
"   from sys.all_db_links " +
"   where owner = :OWNER " +
"   and    :TYPE = 'DATABASE LINK' " +
"   {3}"+
" union all " +
" select dbms_metadata.GET_DEPENDENT_DDL ('OBJECT_GRANT', object_name ,o.OWNER ) ,'' object_name,'' owner,'' object_type , 1 subNum " +
"   from sys.all_tab_privs tp,sys.all_objects o " +
"   where table_name = o.object_name " +
"    and   table_schema = o.owner " +
"    and  table_schema = :OWNER " +
"    {1}" +
"   ) \n" +
"  where (:NAME is null or object_name = :NAME)";



/**
 * The rownum = 1 limit makes GET_DEPENDENT_DDL run once for the named object instead of once per
 * grant row.
 */
private static String META_92_SQL_OBJECT_NAME_SINGLE_FILTER = " and table_name = :NAME and rownum =1 ";
private static String META_92_SQL_OBJECT_NAME_FILTER = " and table_name = :NAME  ";
private static String META_92_SQL_DBLINK_NAME_FILTER = " and db_link = :NAME  ";
/**
 * Uses LIKE, so a :NAME containing % or _ can match several objects.
 */
private static String META_92_NAME_FILTER = " and object_name like :NAME \n";

/**
 * subNum tags each row: 1 for the object's own DDL, 2 for comments, 3 for grants, 4 for triggers
 * and 5 for indexes. When :TYPE is TABLE, the MINUS drops tables whose name another object type
 * also holds, such as a materialized view's container table. For other types its rows are labelled
 * TABLE and never match. ROWNUM = 1 keeps the comment and grant calls to one row each, and the
 * outer filter drops BIN$ and I_SNAP names.
 */
private static String META_92_TABLE = 
" select src,owner,object_name,object_type,subNum \n"+
" from ( \n" +
"    select dbms_metadata.get_ddl(replace(object_type,' ','_') ,object_name,owner) src,owner,object_name,object_type,1 subNum \n" +
"        from ( select object_type,object_name,owner from all_objects \n" +
"\t          where owner = :OWNER \n" +
"                 and  object_type = :TYPE " +
"                 and generated = 'N' " +
"                 and  object_type not in ('TABLE PARTITION','TABLE SUBPARTITION') \n" +
"                {0}"+
"              minus \n" +
"               select 'TABLE' object_type,object_name,owner from all_objects \n" +
"                   where owner = :OWNER \n" +
"                   and object_type <> :TYPE " +
"                  and  object_type not in ('TABLE PARTITION','TABLE SUBPARTITION') "+
"             ) \n" +
" union all \n" +
" select dbms_metadata.GET_DEPENDENT_DDL ('COMMENT', table_NAME, OWNER ) , owner, TABLE_name, 'COMMENT' object_type,2 subNum \n" +
"     FROM ( \n "+
"            select table_name,owner from sys.all_COL_comments where owner = :OWNER and table_name = :NAME and comments is not null \n" +
"             UNION \n"+
"             select table_name,owner from sys.all_TAB_comments where owner = :OWNER and table_name = :NAME and comments is not null \n" +
"      )   " +
"   WHERE ROWNUM = 1 \n" +
" union all \n" +
" select dbms_metadata.GET_DEPENDENT_DDL ('OBJECT_GRANT', table_name ,:OWNER ) ,'' owner,'' object_name, 'DEPEND' object_type ,3 subNum" +
"         from sys.all_tab_privs where table_schema = :OWNER {2} and rownum =1 \n" +
" union all \n" +
" select dbms_metadata.GET_DDL ('TRIGGER', trigger_name ,owner ),owner owner,trigger_name object_name, 'TRIGGER' object_type ,4 subNum" +
"       from sys.all_triggers where table_owner = :OWNER {2}"+
"       and  :TYPE = 'TABLE' \n" +
" union all \n" +
" select dbms_metadata.GET_DDL ('INDEX', index_name ,owner ),owner owner,index_name object_name, 'INDEX' object_type ,5 subNum" +
"     from sys.all_indexes ai " +
"    where table_owner = :OWNER \n" +
"     {2} " +
" \n" +
"    and index_name not in (select constraint_name from sys.all_constraints where table_name = table_name and constraint_type = 'P' )" +
"  and ( \n" +
"          ( :TYPE = 'TABLE'" +
"  and ai.table_name not in (select object_name from all_objects where object_type = 'MATERIALIZED VIEW') )   \n" +
"    or    ( :TYPE = 'MATERIALIZED VIEW'" +
" and ai.table_name in (select object_name from all_objects where object_type = 'MATERIALIZED VIEW') ) \n" +
"    ) " +
" ) where OBJECT_NAME not like ('BIN$%') and object_name not like ('I_SNAP%')";



/**
 * In this variant every row has subNum 1 and there is no type column. The table comment is built
 * as a literal comment on table statement instead of through DBMS_METADATA, and the grant call
 * takes :NAME directly.
 */
private static String META_90_TABLE = 
" select src,owner,object_name , 1 subNum \n"+
" from ( \n" +
"  select dbms_metadata.get_ddl(replace(object_type,' ','_') ,object_name,owner) src,owner,object_name,object_type \n" +
" from ( select object_type,object_name,owner from all_objects \n" +
"\twhere owner = :OWNER \n" +
"   and  object_type = :TYPE \n" +
"   {0}" +
"     minus \n" +
"    select object_type,object_name,owner from all_objects \n" +
"    where owner = :OWNER \n" +
"    and object_type <> :TYPE \n" +
"  ) \n" +
" union all \n" +
" select 'comment on table '|| table_name ||' is '''|| comments||'''' c,'' owner,'' object_name,'' object_type from sys.all_tab_comments where owner = :OWNER {2} and comments is not null and rownum =1 \n" +
" union all \n" +
" select dbms_metadata.GET_DEPENDENT_DDL ('OBJECT_GRANT', :NAME ,:OWNER ) ,'' owner,'' object_name,'' object_type  from sys.all_tab_privs where table_schema = :OWNER {2} and rownum =1 \n" +
" union all \n" +
" select dbms_metadata.GET_DDL ('TRIGGER', trigger_name ,owner ),owner owner,trigger_name object_name,'' object_type from sys.all_triggers where table_owner = :OWNER {2}  \n" +
" union all \n" +
" select dbms_metadata.GET_DDL ('INDEX', index_name ,owner ),owner owner,index_name object_name,'' object_type  from sys.all_indexes where table_owner = :OWNER {2} " +
" \n" +
") where OBJECT_NAME not like ('BIN$%') and object_name not like ('I_SNAP%')";


}
