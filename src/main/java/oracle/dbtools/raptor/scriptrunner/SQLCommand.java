/*
 * Holds one parsed script statement: its SQL text, the original text kept for error messages, the
 * classification strings that runners dispatch on, its source line range and the input bind
 * values.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.util.ArrayList;

public class SQLCommand
{
  /**
   * Set only on the first setSQLOrigIntern call, so later setSql calls change sql but keep this
   * original text, unless setSQLOrig overwrites it directly.
   */
  private String sqlOrig = null;
  private String sql = null;
  private String stmtClass = null;
  private String stmtId = null;
  private String runnable = null;
  private int lines = 0;
  private String resultsType = null;
  /**
   * Error messages display it as startLine + 1.
   */
  public int startLine = 0;
  public int endLine = 0;
  
  /**
   * Starts empty in the constructor; setBinds can replace it with null, which processDML checks
   * before use.
   */
  protected ArrayList binds = null;

  public SQLCommand(String sql)
  {
    this.sql = sql;
    binds = new ArrayList();
    setSQLOrigIntern(sql);
  }

  public String getRunnable()
  {
    return runnable;
  }

  public void setRunnable(String runnable) {
    this.runnable = runnable;
  }

  public String getSql() {
    return sql;
  }

  /**
   * Replaces the executable text; the original text changes only if none was recorded yet.
   */
  public void setSql(String sql) {
    this.sql = sql;
    setSQLOrigIntern(sql);
  }

  public String getStmtClass() {
    return stmtClass;
  }

  public void setStmtClass(String stmtClass) {
    this.stmtClass = stmtClass;
  }

  public String getStmtId() {
    return stmtId;
  }

  public void setStmtId(String stmtId) {
    this.stmtId = stmtId;
  }

  public int getLines() {
    return lines;
  }

  public void setLines(int lines) {
    this.lines = lines;
  }

  public String toString() {
    return sql;
  }

  public String getResultsType() {
    return resultsType;
  }

  public void setResultsType(String resultsType) {
    this.resultsType = resultsType;
  }

  public ArrayList getBinds()
  {
    return binds;
  }

  public void setBinds(ArrayList binds)
  {
    this.binds = binds;
  }

  public void addBind(Object obj)
  {
    binds.add(obj);
  }

  private void setSQLOrigIntern(String frag) {
    if(sqlOrig == null) sqlOrig = frag;
  }

  /**
   * Overwrites the original text unconditionally, unlike setSQLOrigIntern.
   */
  public void setSQLOrig(String sql)
  {
    sqlOrig = sql;
  }
  public String getSQLOrig()
  {
    return sqlOrig;
  }

  public void setStartLine(int startLine) {
    this.startLine = startLine;
  }

  public int getStartLine() {
    return startLine;
  }

  public void setEndLine(int endLine) {
    this.endLine = endLine;
  }

  public int getEndLine() {
    return endLine;
  }
}
