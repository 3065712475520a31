/*
 * Holds the outcome of one PL/SQL submit: the issue list filled by OraPls, whether the submit
 * itself failed, and an optional block name and type.
 */
package oracle.dbtools.raptor.compiler;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

final class OraSubmitResults {
   private String _blockName;
   private String _blockType;

   /**
    * getErrorList returns this list itself, so callers see and can change the live contents.
    */
   private List<PlSqlErrorInfo> _errorList = new ArrayList<PlSqlErrorInfo>();
   
   /**
    * OraPls sets this only when the debugger blocks the submit or the execute throws. Errors
    * reported by the compiler leave it false.
    */
   private boolean _submitFailed;

   public OraSubmitResults() {
   }

   public OraSubmitResults( ResultSet errors, String object, String type ) {
      this();
      this.setBlockName( object );
      this.setBlockType( type );
   }

   /**
    * Adds are synchronized on this results object.
    */
   public synchronized void addError( PlSqlErrorInfo error ) {
      this._errorList.add(error);
   }

   public List<PlSqlErrorInfo> getErrorList() {
      return this._errorList;
   }
   
   public int getErrorCount() {
      return _errorList.size();
   }
   public void setBlockName( String blockName ) {
      this._blockName = blockName;
   }

   public String getBlockName() {
      return this._blockName;
   }

   public void setBlockType( String blockType ) {
      this._blockType = blockType;
   }

   public String getBlockType() {
      return this._blockType;
   }

   public void setSubmitFailed( boolean flag ) {
      this._submitFailed = flag;
   }

   public boolean isSubmitFailed() {
      return this._submitFailed;
   }
}
