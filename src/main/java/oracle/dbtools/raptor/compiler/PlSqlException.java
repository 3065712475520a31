/*
 * Declares a checked exception for PL/SQL failures that can carry a PlSqlErrorInfo. The info is
 * attached after construction through setErrorInfo and is null until then.
 */
package oracle.dbtools.raptor.compiler;

public class PlSqlException extends Exception {
   private PlSqlErrorInfo _errInfo = null;

   public PlSqlException() {
      this((String)null);
   }

   public PlSqlException(String msg) {
      this(msg, (Exception)null);
   }

   public PlSqlException(String msg, Exception e) {
      super(msg, e);
   }

   public void setErrorInfo(PlSqlErrorInfo ei) {
      this._errInfo = ei;
   }

   public PlSqlErrorInfo getErrorInfo() {
      return this._errInfo;
   }
}
