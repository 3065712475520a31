/*
 * Turns a query-builder model into one Oracle SQL string: a SELECT list and FROM list built from
 * chosen columns, join conditions from relationships, and a WHERE condition from a constraint
 * tree. getSQLString first stores the outer joins in an instance field, then builds the column
 * part and the constraint part in separate buffers, and joins them with WHERE or AND. The
 * constraint tree is walked recursively: getSQLString(StringBuffer, DataConstraint) checks the
 * node type and passes it to a per-type helper, which calls back into getSQLString for each child.
 * Identifiers are wrapped in double quotes. Date and timestamp constants are formatted using the
 * connection named by setConnName. One shared instance is handed out, so its outer-join and
 * connection-name state is shared by all callers.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.Logger;

import oracle.bali.dbUI.constraint.DCArithmeticExpression;
import oracle.bali.dbUI.constraint.DCBetweenExpression;
import oracle.bali.dbUI.constraint.DCBinaryExpression;
import oracle.bali.dbUI.constraint.DCBooleanExpression;
import oracle.bali.dbUI.constraint.DCCollectionExpression;
import oracle.bali.dbUI.constraint.DCComparisonExpression;
import oracle.bali.dbUI.constraint.DCConstant;
import oracle.bali.dbUI.constraint.DCExpression;
import oracle.bali.dbUI.constraint.DCUnaryExpression;
import oracle.bali.dbUI.constraint.DCVariable;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.constraint.FreeFormDataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.DataDescriptor;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.db.TableAlias;
import oracle.bali.dbUI.util.Collection;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;

public class SQLGenerator
{
  /**
   * Creates the shared instance on first call and returns that same instance afterwards.
   */
  public static SQLGenerator getSQLGenerator()
  {
    if(_sSQLGenerator == null) 
      _sSQLGenerator = new SQLGenerator();
    return _sSQLGenerator;
  }
  
  /**
   * Returns null rather than an empty string when neither columns nor constraint produce any text.
   */
  public String getSQLString(Column[] columns, DataConstraint constraint, Relationship[] relationships, OuterJoin[] outerJoins) 
  {
    // 1st, the column string
    StringBuffer oBuffer = new StringBuffer();
    // Must be set before any variable is rendered, because _getVariableValue reads it to decide
    // whether to append the "(+)" outer-join marker.
    _outerjoins = outerJoins;
    // Writes nothing when columns is null or empty, so in that case the result is the constraint
    // text alone.
    _getSQLString(oBuffer,columns,relationships,outerJoins);
    String sColumnsString = oBuffer.toString();
    int iStringLength = oBuffer.length();
    // 2nd, the contraint string
    oBuffer= new StringBuffer();
    getSQLString(oBuffer, constraint);
    String sConstraintString = oBuffer.toString();
    int iContraintLength = oBuffer.length();
    // now combine the 2 strings
    // if the column string is empty, then, just the constraint string
    String sReturnString; 
    if(iStringLength == 0) 
      sReturnString = sConstraintString;
    else 
    {
      if(iContraintLength == 0) 
        sReturnString = sColumnsString;
      else  
      {
        if (columns != null &&  columns.length > 0) 
        {
          // The column part already contains WHERE when join conditions were added, for example
          // SELECT ... FROM a, b WHERE ( a.x = b.y ). The constraint is then ANDed onto it instead
          // of starting a second WHERE.
          if ((sColumnsString.indexOf("WHERE") == -1))
          {
            sReturnString = sColumnsString + " WHERE " +  sConstraintString;
          }
          else 
          {
            sReturnString = sColumnsString + " AND " +  sConstraintString;
          }
        }
        else
        {
          sReturnString = sColumnsString + " AND " +  sConstraintString;
        }
      }
    }
    if (sReturnString.length() == 0)
      return null;
    else
      return sReturnString;
  }
  
  /**
   * Recursive entry point for one constraint node. Free-form text is wrapped in parentheses as
   * given. Every other node is rendered by the helper for its type, and any child nodes come back
   * through this method. A null node writes nothing.
   */
  protected void getSQLString(StringBuffer buffer, DataConstraint constraint) 
  {
    if (constraint == null)
      return;
    
    if (constraint instanceof FreeFormDataConstraint) 
    {
      FreeFormDataConstraint freeFormConstraint = (FreeFormDataConstraint)constraint;
      buffer.append("( ");
      buffer.append(freeFormConstraint.getString());
      buffer.append(" )");
      return;
    }
    // Stays -1 for nodes that are not DCExpressions; helpers treat unknown operands as "append no
    // operator".
    int iOperand = -1;
    DataConstraint dcLHSConstraint = null;
    DataConstraint dcRHSConstraint = null;

    if (constraint instanceof DCExpression) 
    {
      DCExpression oExpression = (DCExpression)constraint;
      iOperand = oExpression.getOperand();
    }
    //all operation but unary operation, should have 2 parameters.
    if (constraint instanceof DCBinaryExpression) 
    {
      DCBinaryExpression oBiExp = (DCBinaryExpression)constraint;
      dcLHSConstraint = oBiExp.getConstraint(0);
      dcRHSConstraint = oBiExp.getConstraint(1);

      // put variable to left
      if (!(dcLHSConstraint instanceof DCVariable) && (dcRHSConstraint instanceof DCVariable)) 
      {
        DataConstraint dcTemp = dcLHSConstraint;
        dcLHSConstraint = dcRHSConstraint;
        dcRHSConstraint = dcTemp;
      }
    }
    else if (constraint instanceof DCUnaryExpression) 
    {
      DCUnaryExpression oUExp = (DCUnaryExpression)constraint;
      dcLHSConstraint = oUExp.getConstraint(0);
    }
    
    // The order of these instanceof tests decides which helper a node reaches when it matches more
    // than one type.
    if (constraint instanceof DCVariable) 
    {
      DCVariable  oVar = (DCVariable)constraint;
      _getVariableValue(buffer,oVar);
    }
    else if (constraint instanceof DCConstant) 
    {
      DCConstant  oCon = (DCConstant)constraint;
      _getConstantValue(buffer,oCon);
    }
    else if (constraint instanceof DCArithmeticExpression) 
    {
      _getArithmetic(buffer,dcLHSConstraint,dcRHSConstraint,iOperand);
    }
    else if (constraint instanceof DCBooleanExpression) 
    {
      DCBooleanExpression oBExp = (DCBooleanExpression)constraint;
      _getBoolean(buffer,oBExp);
    }
    else if (constraint instanceof DCUnaryExpression) 
    {
      // we only have NOT operation
      buffer.append("( ");
      buffer.append("NOT");
      buffer.append(" ");
      getSQLString(buffer, dcLHSConstraint);
      buffer.append(" )");
    }
    else if (constraint instanceof DCComparisonExpression) 
    {
      _getComparison(buffer,dcLHSConstraint,dcRHSConstraint,iOperand);
    }
    else if (constraint instanceof DCCollectionExpression) 
    {
      _getCollection(buffer,dcLHSConstraint,dcRHSConstraint,iOperand);
    }
    else if (constraint instanceof DCBetweenExpression) 
    {
      DCBetweenExpression oBExp = (DCBetweenExpression)constraint;
      _getBetween(buffer,oBExp);
    }
  }

  private void _getArithmetic(StringBuffer buffer,DataConstraint dcLHSConstraint,DataConstraint dcRHSConstraint,int iOperand) 
  {
    // Operands 1 to 4 map to +, -, *, /. With a=1, operand 3 and b=2 the output is ( a * b ).
    buffer.append("( ");//begin sql
    getSQLString(buffer,dcLHSConstraint);
    switch(iOperand) 
    {
      case 1 : buffer.append(" + "); break;
      case 2 : buffer.append(" - "); break;
      case 3 : buffer.append(" * "); break;
      case 4 : buffer.append(" / "); break;
      default: break;
    }
    getSQLString(buffer,dcRHSConstraint);
    buffer.append(" )");
  }
  
  private void _getBoolean(StringBuffer buffer,DCBooleanExpression oBooleanConstraint) 
  {
    buffer.append("( ");//begin sql
      int iOperand = oBooleanConstraint.getOperand();
      // operand 1 is AND, anything else is OR
      String stOperation = (iOperand == 1) ? " AND " : " OR ";
      int iSize = oBooleanConstraint.getConstraintCount();
      // Runs to iSize-1 so the connector goes between children only; the last child is written
      // after the loop with no trailing connector.
      for(int i=0; i< iSize-1 ; ++i)
      {
          getSQLString(buffer,oBooleanConstraint.getConstraint(i));
          buffer.append(stOperation); 
      }
      getSQLString(buffer,oBooleanConstraint.getConstraint(iSize-1));
    buffer.append(" )");//end sql
   } 
       
  private void _getBetween(StringBuffer buffer,DCBetweenExpression oBetweenExpression) 
  {
    // Operand 1 means BETWEEN; every other value produces NOT BETWEEN. The output has the form ( x
    // BETWEEN lo AND hi ).
    String stBetween = (oBetweenExpression.getOperand() == 1) ? " BETWEEN " : " NOT BETWEEN ";
    buffer.append("( ");//begin sql
    getSQLString(buffer,oBetweenExpression.getCheckConstraint());
    buffer.append(stBetween);
    getSQLString(buffer,oBetweenExpression.getFirstConstraint());
    buffer.append(" AND ");
    getSQLString(buffer,oBetweenExpression.getSecondConstraint());
    buffer.append(" )");//end sql
  }
  
  private void _getComparison(StringBuffer buffer,  DataConstraint dcLHSConstraint, DataConstraint dcRHSConstraint,int iOperand) 
  {
    buffer.append("( ");//begin sql
    getSQLString(buffer,dcLHSConstraint);
    boolean isConstString = false;
    boolean isEq2Null = false;
    // Only a constant right side is inspected. A null value changes the operator, and a String
    // value makes this method add the quotes itself, because _getConstantValue writes strings
    // without quotes.
    if (dcRHSConstraint instanceof DCConstant) 
    {
      Object oValue = ((DCConstant)dcRHSConstraint).getValue();
      if (oValue == null) 
      {
        isEq2Null = true;
      }
      else if (oValue instanceof String) 
      {
        isConstString = true;
      }
    }
        
    switch(iOperand) 
    {
      case 1 : buffer.append(" > "); break;
      case 2 : buffer.append(" < "); break;
      // With a null constant, operand 3 becomes IS and _getConstantValue writes NULL, giving ( col
      // IS NULL ). Operand 4 gives ( col IS NOT NULL ).
      case 3 : buffer.append(!isEq2Null ? " = " : " IS ");break;
      case 4 : buffer.append(!isEq2Null ? " <> " : " IS NOT ");break;
      case 5 : buffer.append(" >= ");break;
      case 6 : buffer.append(" <= ");break;
      default: break;
    }
    // add single quotes around string constants
    if (isConstString) buffer.append("'");
    // Single quotes inside the string are doubled, so O'Brien becomes 'O''Brien'.
    if (isConstString) buffer.append(((String)((DCConstant)dcRHSConstraint).getValue()).replace("'", "''"));
    else getSQLString(buffer,dcRHSConstraint); 
    if (isConstString) buffer.append("'");
    buffer.append(" )");  //end sql
  }
  
  private void _getCollection(StringBuffer buffer,DataConstraint dcLHSConstraint,DataConstraint dcRHSConstraint,int iOperand) 
  {
    // even operands are the negated forms
    boolean bNot = (iOperand == 2 || iOperand == 4 || iOperand == 6);
    if (bNot) 
    {
      buffer.append("( NOT ");
    }
    else 
    {
      buffer.append("( ");
    }
    getSQLString(buffer,dcLHSConstraint);
    
    switch(iOperand) 
    {
      // starts with
      case 1 :
      {
        // The quotes around the pattern are written here. The right-hand text comes from
        // _getConstantValue, which writes string constants raw.
        buffer.append(" LIKE '");
        getSQLString(buffer,dcRHSConstraint); 
        buffer.append("%')");
        break;
      }
      case 2 :
      {
        buffer.append(" LIKE '");
        getSQLString(buffer,dcRHSConstraint); 
        buffer.append("%')");
        break;
      }
      // ends with
      case 3 :
      {
        buffer.append(" LIKE '%");
        getSQLString(buffer,dcRHSConstraint); 
        buffer.append("')");
        break;
      }
      case 4 :
      {
        buffer.append(" LIKE '%");
        getSQLString(buffer,dcRHSConstraint); 
        buffer.append("')");
        break;
      }
      // contains a string, or is in a collection
      case 5 :
      case 6 :
        // Operands 5 and 6 act only on a constant right side. A String becomes a '%text%' contains
        // pattern, a Collection becomes an IN list, and any other value writes nothing after the
        // left side.
        if (dcRHSConstraint instanceof DCConstant) 
        {
          DCConstant dcc = (DCConstant)dcRHSConstraint;
          Object oValue = dcc.getValue();
          if (oValue instanceof String) 
          {
            buffer.append(" LIKE '%");
            getSQLString(buffer,dcRHSConstraint); 
            buffer.append("%')"); 
            break;
          }
          if (oValue instanceof Collection) 
          {
            // _getConstantValue writes the list with its own parentheses, so a collection of a and
            // b gives ( col IN ( 'a', 'b' ) ).
            buffer.append(" IN ");
            getSQLString(buffer,dcRHSConstraint); 
            buffer.append(" )"); 
          }
        }
        break;
      default: break;
    }
  }

  /**
   * Compares by reference whether the column's table is the destination of any outer join set by
   * the last getSQLString call.
   */
  private boolean _isColumnInOuterJoin(Column _column) 
  {
    if(_outerjoins == null) 
      return false;
    for(int i = 0; i < _outerjoins.length; ++i ) 
    {
      if(_outerjoins[i].getDestination() == _column.getTable())
        return true;
    }
    return false;
  }
  
  private void _getVariableValue( StringBuffer buffer,DCVariable oVar) 
  {
    if (oVar == null) 
      return;
    Object oVariable = oVar.getVariable();
    if (oVariable instanceof Column) 
    {
      Column column = (Column)oVariable;
      // An alias name already identifies its table in the FROM list, so only a real table is
      // prefixed with its schema.
      if(!(column.getTable() instanceof TableAlias)) 
      {
        buffer.append(_getQuotedString(column.getTable().getSchema().getName()));
        buffer.append(".");
        }
      buffer.append(_getQuotedString(column.getTable().getName()));
      buffer.append(".");
      buffer.append(_getQuotedString(column.getName()));
      // "(+)" is Oracle's old outer-join marker, placed on the side that may have no matching row.
      if(_isColumnInOuterJoin(column))
        buffer.append(" (+)");
    }
    else if (oVariable instanceof DataDescriptor) 
    {
      DataDescriptor oDesc = (DataDescriptor)oVariable;
      // Descriptor names and other variable objects are written as they are, without quoting.
      buffer.append(oDesc.getName());
    }
    else 
    {
      if(oVariable!= null)
        buffer.append(oVariable.toString());
    }
  }
  
    /**
     * Writes a constant in SQL form. Which form depends on the value's runtime type, and the
     * quoting rules differ by type. Plain strings are left unquoted so they can be used in a
     * select list. Callers that need quotes add them.
     */
    private void _getConstantValue( StringBuffer buffer,DCConstant oConst) 
    {
      if (oConst == null)
        return;
      Object oValue = oConst.getValue();
      if (oValue == null)
      {
        buffer.append("NULL");
        return;
      }
        // Each element is quoted with inner quotes doubled, followed by ", ". The last comma is
        // then cut off, so {a, b} becomes ( 'a', 'b' ) and an empty collection becomes "(  )".
        if (oValue instanceof Collection)
        {
            Enumeration oEnum = ((Collection)oValue).getEnumeration();  
            StringBuffer in = new StringBuffer();
            in.append("( ");  
            while(oEnum.hasMoreElements())
            {
              in.append("'");
              String element = oEnum.nextElement().toString();
              in.append(element.replace("'", "''"));
              in.append("', ");
            } 
            String sCollection = in.toString();
            int lastcomma = sCollection.lastIndexOf(',');
            if(lastcomma != -1)
              sCollection = sCollection.substring(0,lastcomma) + " )";
            else 
              sCollection = sCollection + " )";
            buffer.append(sCollection);
        }
        else 
        {
          // Time and Timestamp are both subclasses of java.util.Date, so they must be tested
          // before the general Date branch or they would be formatted as plain dates.
          if (oValue instanceof Time) 
          {
            SimpleDateFormat formatter =new SimpleDateFormat("HH:mm:ss");
            buffer.append("'");
            buffer.append(formatter.format(oValue));
            buffer.append("'");
          }
          else if(oValue instanceof Timestamp)
          {
            // Fallback only. It is used when NLS formatting through the named connection throws an
            // exception or returns null, and it gives a quoted day-month-year string with no time
            // part.
            SimpleDateFormat formatter =new SimpleDateFormat("dd-MMM-yyyy");     
            // jdbc takes the format, so just send it            
            String sTimeStamp = null;
             try
              {
                // Formats with the session's NLS timestamp format and wraps the text in
                // to_timestamp with that same format, so the database parses the value the way it
                // was printed.
                sTimeStamp = NLSUtils.formatTIMESTAMP(Connections.getInstance().getConnection(_connName),new TIMESTAMP((Timestamp)oValue)); 
                sTimeStamp = "to_timestamp('" + sTimeStamp + "','" + NLSUtils.getTimeStampFormat(Connections.getInstance().getConnection(_connName)) + "')";
              }
            catch(Exception e)
              {
                  logger.severe("Could not format :" + oValue.toString());
              }
            if(sTimeStamp == null)
            {
               buffer.append("'");
               buffer.append(formatter.format(oValue));
               buffer.append("'");
            }
            else
              buffer.append(sTimeStamp);
          }
          else if (oValue instanceof java.sql.Date || oValue instanceof java.util.Date) 
          {            
             // jdbc takes the format, so just send it            
             String sODBCDate = null;
             try
              {
                // The java.util.Date test also matches java.sql.Date, which extends it, so the
                // inner else branch is reached only by values that are not java.util.Date.
                if(oValue instanceof java.util.Date)
                  sODBCDate = NLSUtils.formatDate(_connName,new DATE((java.util.Date)oValue)); 
                else
                  if(oValue instanceof java.sql.Date)
                    sODBCDate = NLSUtils.formatDate(_connName,new DATE((java.sql.Date)oValue));                       
                // Wraps the date in to_date with the connection's NLS date format. A null result
                // from formatDate drops through to the dd-MMM-yyyy fallback below.
                if(sODBCDate != null)
                  sODBCDate = "to_date('" + sODBCDate + "','" + NLSUtils.getDateFormat(Connections.getInstance().getConnection(_connName)) + "')";
              }
             catch(Exception e)
              {
                logger.severe("Could not format :" + oValue.toString());
              }
            if(sODBCDate == null)
            {
              SimpleDateFormat formatter =new SimpleDateFormat("dd-MMM-yyyy");     
              buffer.append("'");
              buffer.append(formatter.format(oValue));
              buffer.append("'");
            }
            else
              buffer.append(sODBCDate);
          }
          else if(oValue instanceof String)
          {
            // no quote needed here.. we could be in the select list and we dont want quotes there
            // so, if we need quotes, we do it at a higher level
            buffer.append( oValue.toString());
          }
          else 
            if(oValue instanceof Double)
            {
              // Whole numbers are written without a fractional part, so 3.0 becomes 3. Other
              // values go through BigDecimal to avoid exponent notation, so 1.0E-5 becomes
              // 0.00001.
              if(((Double)oValue).intValue() == ((Double)oValue).doubleValue())
                buffer.append( ((Double)oValue).intValue());
              else
              {
                buffer.append( java.math.BigDecimal.valueOf((Double)oValue).toPlainString());
              }  
            }
            else
            {
                // quote the value
                buffer.append("'");
                // Any other type, such as an integer or a BigDecimal, is written as quoted text
                // from toString.
                buffer.append(oValue.toString());
                buffer.append("'");
            }
        }
    }

    /**
     * Builds the join conditions as ( src op dst ) for each column pair of each relationship,
     * joined with AND. For two pairs the result is ( a.x = b.x ) AND ( a.y = b.y ).
     */
    private void _getRelationshipString(StringBuffer buffer,Relationship relationship[],OuterJoin outerjoins[])
    {
        if (relationship == null)
          return;
        StringBuffer whereClause = new StringBuffer();
        int length = outerjoins == null ? 0 : outerjoins.length;
        for(int i = 0 ; i < relationship.length ; ++i) 
        {
          // These flags are reset for each relationship, not for each column pair, so once set
          // they apply to every later pair of that relationship.
          boolean sourceOuterJoin = false;
          boolean destinationOuterJoin = false;
          Relationship oRel = relationship[i];
          int count = oRel.getColumnCount();
          for(int j = 0; j < count; ++j) 
          {
            Column source = oRel.getColumn(j);
            Table sourceTable = source.getTable();
            Column destination = oRel.getReferencedColumn(j);
            Table destinationTable = destination.getTable();
            int oper = oRel.getRelationshipType();
            
            if(length > 0)
            {
              for(int k = 0; k < length; ++k) 
              {
                // An outer join from source table to destination table marks the destination side
                // with "(+)". An outer join in the opposite direction marks the source side.
                if((outerjoins[k].getSource().equals(sourceTable)) &&  (outerjoins[k].getDestination().equals(destinationTable)))
                {
                    destinationOuterJoin = true;
                }
                else if((outerjoins[k].getSource().equals(destinationTable)) && (outerjoins[k].getDestination().equals(sourceTable)))
                {
                    sourceOuterJoin = true;
                }
              }
            }
            
            whereClause.append("( ");

            if(!(sourceTable instanceof TableAlias)) 
            {
              whereClause.append(_getQuotedString(sourceTable.getSchema().getName()));
              whereClause.append(".");
            }
            whereClause.append(_getQuotedString(sourceTable.getName()));
            whereClause.append(".");
            whereClause.append(_getQuotedString(source.getName()));
            if(sourceOuterJoin)
              whereClause.append(" (+)");
            
            _getTypeString (whereClause, oper); 
            
            if(!(destinationTable instanceof TableAlias)) 
            {
              whereClause.append(_getQuotedString(destinationTable.getSchema().getName()));
              whereClause.append(".");
            }
            whereClause.append(_getQuotedString(destinationTable.getName()));
            whereClause.append(".");
            whereClause.append(_getQuotedString(destination.getName()));
            if(destinationOuterJoin)
              whereClause.append(" (+)");
            // A trailing " AND " follows every condition and is removed after the loop.
            whereClause.append(" ) AND ");
          }
        }  
        String stWhereClause = whereClause.toString();
        // Cuts off the final " AND ". When there are no relationships or no column pairs, the text
        // is empty and nothing is cut.
        int iAND = stWhereClause.lastIndexOf(" AND "); 
        if (iAND != -1)
          stWhereClause= stWhereClause.substring(0,iAND); 
        buffer.append(stWhereClause);
    }

      /**
       * Relationship types 0 to 5 map to =, <>, >, <, <=, >=. Any other value is logged and no
       * operator is written.
       */
      private void _getTypeString(StringBuffer buffer, int iRelationshipType)
        {
          switch ( iRelationshipType ) { 
                  case 0:
                     buffer.append(" = ");
                     break;
                  case 1:
                     buffer.append(" <> ");
                     break;
                  case 2:
                     buffer.append(" > ");
                     break;
                  case 3:
                      buffer.append(" < ");
                      break;
                  case 4:
                      buffer.append(" <= ");
                      break;
                  case 5:
                      buffer.append(" >= ");
                      break;
                  default: logger.info("invalid relationship type"); 
                }
        }
  /**
   * Writes "SELECT cols FROM tables", followed by a WHERE clause of join conditions when there is
   * more than one table. The FROM list is collected from the selected columns' tables and from
   * both tables of every relationship.
   */
  private void _getSQLString(StringBuffer buffer,Column[] Columns,Relationship[] relationships,OuterJoin[] outerjoins) 
  {
    if(Columns == null || Columns.length == 0)
      return;
    StringBuffer oSelectBuffer = new StringBuffer();
    StringBuffer oSBFrom = new StringBuffer();
    for(int i = 0; i < Columns.length; ++i) 
    { 
      Column oColumn = Columns[i];
      Table oTable = oColumn.getTable();
      TableAlias oTableAlias = oTable instanceof TableAlias ? (TableAlias)oTable : null;
      String stFROM;
      String stTableNode;
      if (oTableAlias != null) 
      {
        // An aliased table appears in FROM as "schema"."table" "alias", and its columns are
        // qualified by the alias alone.
        stFROM = _getQuotedString(oTable.getSchema().getName()) + "."+_getQuotedString(oTableAlias.getTable().getName())+ " "+_getQuotedString(oTableAlias.getName());
        stTableNode = _getQuotedString(oTableAlias.getName());
      }
      else 
      {
        stFROM = _getQuotedString(oTable.getSchema().getName()) + "."+_getQuotedString(oTable.getName());
        stTableNode=stFROM;
      }
      // The FROM list always ends with ", " and is searched with ", " added in front, so only
      // whole entries match. If the list is "S"."A", then searching for , "S"."A",  finds it and
      // the table is not added again.
      if ((", " + oSBFrom.toString()).indexOf(", " + stFROM + ", ") == -1) 
      {
        oSBFrom.append(stFROM);
        oSBFrom.append(", ");
      }
      String stColumnName = oColumn.getName();
      String stColNameinSelectQualifiedWithTableName = stTableNode+"."+_getQuotedString(stColumnName);
      // When the display name for the default locale differs from the column name, the column is
      // given a quoted alias using "as".
      String stRenamedName = oColumn.getDisplayName(Locale.getDefault());

      if (stColumnName.equals(stRenamedName)) 
      {
        oSelectBuffer.append(stColNameinSelectQualifiedWithTableName);
        oSelectBuffer.append(", ");
      }
      else
      {
        // display name differs from the column name, so alias it
        oSelectBuffer.append(stColNameinSelectQualifiedWithTableName);
        oSelectBuffer.append(" as ");
        oSelectBuffer.append(_getQuotedString(stRenamedName));
        oSelectBuffer.append(", ");
      }
    }
    if(relationships != null)  
    {
      for(int i = 0; i < relationships.length; ++i) 
      {  
        Relationship oRelationship = relationships[i];
        // Only the first column pair is used to find the two tables of a relationship.
        Table oTable = oRelationship.getColumn(0).getTable();
        String stFROM;
        if (oTable instanceof TableAlias) 
        {
          stFROM = _getQuotedString(oTable.getSchema().getName()) + "."+_getQuotedString(((TableAlias)oTable).getTable().getName())+ " "+_getQuotedString(oTable.getName());
        }
        else 
        {
          stFROM = _getQuotedString(oTable.getSchema().getName())+ "."+_getQuotedString(oTable.getName());
        }
       
        if ((", " + oSBFrom.toString()).indexOf(", " + stFROM + ", ") == -1) 
        {
          oSBFrom.append(stFROM);
          oSBFrom.append(", ");
        }
        Table  oRTable = oRelationship.getReferencedColumn(0).getTable();
        if (oRTable instanceof TableAlias) 
        {
          stFROM = _getQuotedString(oRTable.getSchema().getName()) + "."+_getQuotedString(((TableAlias)oRTable).getTable().getName())+ " "+_getQuotedString(oRTable.getName());
        }
        else 
        {
          stFROM = _getQuotedString(oRTable.getSchema().getName())+ "."+_getQuotedString(oRTable.getName());
        }
        if ((", " + oSBFrom.toString()).indexOf(", " + stFROM + ", ") == -1) 
        {
          oSBFrom.append(stFROM);
          oSBFrom.append(", ");
        }
      }
    }
    
    String stSelectClause = oSelectBuffer.toString();
    // Removes the trailing ", " left by the loop by cutting at the last comma.
    int iEnd = stSelectClause.lastIndexOf(',');
    if (iEnd != -1)
    {
      stSelectClause= stSelectClause.substring(0,iEnd);
    }
    
    String stFromTableList = oSBFrom.toString();
    iEnd = stFromTableList.lastIndexOf(',');
    if (iEnd != -1)
      stFromTableList = stFromTableList.substring(0,iEnd);
    if (stSelectClause != "")
    {
      buffer.append("SELECT");
      buffer.append(" ");
      buffer.append(stSelectClause);
      buffer.append(" FROM ");
      buffer.append(stFromTableList);
    }
    
    StringBuffer sWhereBuffer = new StringBuffer();
    // join conditions are only needed when more than one table is listed
    if (stFromTableList.indexOf(',') != -1)
      _getRelationshipString(sWhereBuffer,relationships,outerjoins);
    // The buffer is still empty only when no SELECT clause was written. The join text then stands
    // alone, without WHERE.
    if (buffer.length() == 0)
    {
       buffer.append(sWhereBuffer);
    }
    else
    {
      if(sWhereBuffer.length() != 0)
      {
        buffer.append(" WHERE ");
        buffer.append(sWhereBuffer.toString());
      }
    }
  }
  
  
  /**
   * Double quotes keep the name's exact case in Oracle.
   */
  private String _getQuotedString(String stString)
  {
      return "\""+stString+"\"";
  }
  
  /**
   * Names the connection used to look up NLS date and timestamp formats for constants. Because the
   * generator is shared, this setting applies to all callers.
   */
  public void setConnName(String stConName)
  {
      _connName = stConName;
  }

  private static SQLGenerator _sSQLGenerator = null;
  /**
   * Set on each getSQLString call and read while rendering column variables.
   */
  private OuterJoin[] _outerjoins;
  /**
   * Protected so subclasses can be created, while getSQLGenerator hands out the shared instance.
   */
  protected SQLGenerator()
  {
    
  }
  private Logger logger = Logger.getLogger(SQLGenerator.class.getName());
  // connection name
  private String _connName = null;
}
