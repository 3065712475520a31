package oracle.dbtools.raptor.compiler;

public final class PlSqlErrorInfo {
   private int _line = 0;
   private int _col = 0;
   private String _errMsg = null;
   private boolean _warning;

   public PlSqlErrorInfo(int line, int col, String errMsg) {
      this(line, col, errMsg, false);
   }

   public PlSqlErrorInfo(int line, int col, String errMsg, boolean warning) {
      this._line = line;
      this._col = col;
      this._errMsg = errMsg;
      this._warning = warning;
   }

   public int getLineNumber() {
      return this._line;
   }

   public int getColumn() {
      return this._col;
   }

   public String getErrorMessage() {
      // A null message reads as an empty string, so callers never receive null here.
      return null == this._errMsg?"":this._errMsg;
   }
   
   public boolean isWarning() {
     return _warning;
   }
}
