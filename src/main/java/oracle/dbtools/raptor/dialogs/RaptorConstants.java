/*
 * String keys for auto-populated triggers, sequences, sequence names, new sequences and columns,
 * declared alongside the constants inherited from UIConstants.
 */
package oracle.dbtools.raptor.dialogs;

import oracle.ide.db.UIConstants;

public interface RaptorConstants extends UIConstants {
  public static final String AUTOPOP_TRIGGER_KEY = 
      "AutoPopulatedTrigger";
  public static final String AUTOPOP_SEQUENCE_KEY =
      "AutoPopulatedSequence";
  public static final String AUTOPOP_SEQUENCE_NAME_KEY =
      "AutoPopulatedSequenceName";
  public static final String AUTOPOP_SEQUENCE_NEW_KEY =
      "AutoPopulatedNewSequence";
  public static final String AUTOPOP_COLUMN_KEY = 
      "AutoPopulatedColumn";
}
