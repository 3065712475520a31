package oracle.dbtools.raptor.extendedtype;

import oracle.dbtools.raptor.controls.celleditor.BFileEditPanel;
import oracle.dbtools.raptor.controls.celleditor.BLOBEditPanel;
import oracle.dbtools.raptor.controls.celleditor.ExtendedTypeEditPanel;
import oracle.sql.BFILE;
import oracle.sql.BLOB;

/**
 * Wraps LOB and BFILE cell values of a data grid as {@link ExtendedType}s and gives their
 * edit panels.
 */
public final class ExtendedTypeFactory
{
  private ExtendedTypeFactory()
  {
  }

  /**
   * @param value a cell value (a BLOB, a BFILE, or an extended type already)
   * @param type its column's JDBC type
   * @return the value as an extended type, or null if it is none (an empty cell has none)
   */
  public static ExtendedType getExtendedType(Object value, int type)
  {
    if (value instanceof ExtendedType)
    {
      return (ExtendedType)value;
    }
    if (value instanceof BLOB)
    {
      return new BLOBType((BLOB)value);
    }
    if (value instanceof BFILE)
    {
      return new BFILEType((BFILE)value);
    }
    return null;
  }

  /**
   * @return the panel that edits the value
   */
  public static ExtendedTypeEditPanel getEditPanel(ExtendedType value, int type)
  {
    if (value instanceof BFILEType)
    {
      return new BFileEditPanel(value);
    }
    if (value instanceof GenericBlobType)
    {
      return new BLOBEditPanel(value);
    }
    throw new IllegalArgumentException("No edit panel for " + value.getClass().getName());
  }
}
