package oracle.ide.db.dialogs;

import java.awt.Image;

import oracle.ide.db.DBIcons;
import oracle.javatools.dialogs.DialogHeader;

/**
 * DialogHeader that uses the database header image as its default image.
 *
 * @see DialogHeader
 */
public final class DBDialogHeader extends DialogHeader {
  /**
   * Loaded once and shared by every header instance.
   */
  private static final Image HEADER_DEFAULT_IMAGE =
    DBIcons.getImage(DBIcons.DATABASE_HEADER);

  protected final Image getDefaultHeaderImage() {
    return HEADER_DEFAULT_IMAGE;
  }

}
