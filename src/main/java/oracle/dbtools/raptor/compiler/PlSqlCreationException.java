/*
 * Declares a PlSqlException for failures creating PL/SQL objects. Each constructor passes into the
 * message-and-cause form, with null for whatever is omitted.
 */
package oracle.dbtools.raptor.compiler;

public final class PlSqlCreationException extends PlSqlException {
   public PlSqlCreationException() {
      this((String)null, (Exception)null);
   }

   public PlSqlCreationException(String msg) {
      this(msg, (Exception)null);
   }

   public PlSqlCreationException(String msg, Exception e) {
      super(msg, e);
   }

   public PlSqlCreationException(Exception e) {
      super((String)null, e);
   }
}
