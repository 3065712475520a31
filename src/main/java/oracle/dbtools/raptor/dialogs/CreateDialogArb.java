/*
 * Holds the English text for the database-object dialogs and wizards (tables, views, materialized
 * views, triggers, synonyms, database links, sequences, indexes, schema reconciliation, data
 * editing, grants and connections) as one positional string table. Each public int constant equals
 * the position of its text in the private contents array, from 0 to 585, so the array and the
 * constants must move together. The static accessors never read contents directly: they all go
 * through the single bundle that BundleLoader loads once, when the class initializes. That bundle
 * reaches the text through getContents, and callers use getString for fixed text or one of the
 * format overloads for text with {n} placeholders.
 */
package oracle.dbtools.raptor.dialogs;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class CreateDialogArb extends ArrayResourceBundle 

{

  /**
   * Loaded once during class initialization, by this class's own fully qualified name and class
   * loader, then cast to ArrayResourceBundle. Every public static accessor below delegates to this
   * one instance, so no caller ever creates a CreateDialogArb of its own. If the object returned
   * by getBundle is not an ArrayResourceBundle, the cast throws during class initialization and
   * every accessor becomes unusable.
   */
  private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle(CreateDialogArb.class.getName(), CreateDialogArb.class.getClassLoader());

  /**
   * Each constant from here to SQL_FILE_ITEM_DESC is a key whose value is the position of its text
   * in contents. For example, SCHEMA_ERROR_TITLE = 0 pairs with "Invalid Schema Name", and
   * TABLE_WIZARD_TITLE = 2 pairs with "Create Table". Values run without gaps from 0 to 585, and
   * contents holds exactly 586 entries. Inserting a string in the middle means renumbering every
   * later constant by one; otherwise each later key returns its neighbour's text.
   */
  public static final int SCHEMA_ERROR_TITLE = 0;
  public static final int TABLE_WIZARD_NAME = 1;
  public static final int TABLE_WIZARD_TITLE = 2;
  public static final int TABLE_EDITOR_TITLE = 3;
  /**
   * This key sits inside the run of table-name keys but pairs with "\"{0}\" is not a valid package
   * name." at position 17. Its position is fixed by the order of contents, not by the prefix of
   * its name. Callers pass the offending name as the single {0} argument.
   */
  public static final int TABLE_WIZARD_ERROR_CREATION_TITLE = 4;
  public static final int TABLE_WIZARD_ERROR_CREATION = 5;
  public static final int TABLE_WELCOME_TOP = 6;
  public static final int TABLE_WELCOME_TEXT = 7;
  public static final int LABEL_SCHEMA = 8;
  /**
   * Pairs with "The name \"{0}\" could not be converted into a legal identifier." Its dialog title
   * is the next key, TABLE_INFO_ERROR_QUOTING_NAME_TITLE = 23 ("Illegal Identifier"). Many error
   * texts in this table come as a message key followed directly by its title key, so the pair can
   * be shown together in one dialog.
   */
  public static final int LABEL_NAME = 9;
  public static final int LABEL_TYPE = 10;
  public static final int TABLE_INFO_TITLE = 11;
  public static final int TABLE_INFO_TOP_LABEL = 12;
  public static final int TABLE_INFO_LABEL_COMMENT = 13;
  public static final int TABLE_INFO_LABEL_TEMP = 14;
  /**
   * Position 28 is the last entry of the table-name block, "\"{0}\" is not a valid schema name.".
   * The column block starts at 29 with "Columns". The blank lines in contents between blocks do
   * not add entries, so they do not shift any positions.
   */
  public static final int TABLE_INFO_LABEL_SESSION = 15;
  public static final int TABLE_INFO_LABEL_TRANSACTION = 16;
  public static final int SCHEMA_INFO_ERROR_BAD_PACKAGE_NAME = 17;
  /**
   * Like many labels in the table, "&Columns:" carries an ampersand before one letter. The text is
   * stored exactly as written here, ampersand included, so code that shows these strings receives
   * the marker and must deal with it itself.
   */
  public static final int TABLE_INFO_ERROR_MISSING_SCHEMA = 18;
  public static final int TABLE_INFO_ERROR_MISSING_SCHEMA_TITLE = 19;
  public static final int TABLE_INFO_ERROR_NO_PRIVS = 20;
  public static final int TABLE_INFO_ERROR_NO_PRIVS_TITLE = 21;
  public static final int TABLE_INFO_ERROR_QUOTING_NAME = 22;
  public static final int TABLE_INFO_ERROR_QUOTING_NAME_TITLE = 23;
  public static final int TABLE_INFO_ERROR_NO_NAME = 24;
  public static final int TABLE_INFO_ERROR_BAD_NAME = 25;
  public static final int TABLE_INFO_ERROR_TITLE = 26;
  public static final int TABLE_INFO_ERROR_OBJECT_EXISTS = 27;
  public static final int TABLE_INFO_ERROR_BAD_SCHEMA_NAME = 28;
  public static final int COLUMN_INFO_TITLE = 29;
  public static final int COLUMN_INFO_TOP_LABEL = 30;
  public static final int COLUMN_INFO_LABEL_COLUMNS = 31;
  public static final int COLUMN_INFO_TOOLTIP_ADD = 32;
  /**
   * Pairs with "{0}: The size of a {1} must be between {2} and {3}.", which takes four arguments.
   * The single-argument overloads of format stop at three, so this key needs the Object[]
   * overload. For example, format(COLUMN_INFO_LABEL_ERROR_INVALID_SIZE, new Object[]{"EMP.NAME",
   * "VARCHAR2", "1", "4000"}) fills {0} through {3} in that order. The result reads "EMP.NAME: The
   * size of a VARCHAR2 must be between 1 and 4000."
   */
  public static final int COLUMN_INFO_TOOLTIP_REMOVE = 33;
  /**
   * "Invalid Value" also appears at positions 161 and 219, under
   * STORAGE_INFO_ERROR_INVALID_VALUE_TITLE and TRIGGER_ERROR_TITLE. Identical texts still keep
   * separate slots, so each key can be reworded alone without affecting the others.
   */
  public static final int COLUMN_INFO_TOOLTIP_MOVE_UP = 34;
  public static final int COLUMN_INFO_TOOLTIP_MOVE_DOWN = 35;
  public static final int COLUMN_INFO_LABEL_PROPERTIES = 36;
  public static final int COLUMN_INFO_LABEL_DATATYPE = 37;
  public static final int COLUMN_INFO_LABEL_SIMPLE = 38;
  public static final int COLUMN_INFO_LABEL_COMPLEX = 39;
  public static final int COLUMN_INFO_LABEL_TYPE = 40;
  public static final int COLUMN_INFO_LABEL_DEFAULT = 41;
  public static final int COLUMN_INFO_LABEL_NOT_NULL = 42;
  public static final int COLUMN_INFO_LABEL_COMMENT = 43;
  public static final int COLUMN_INFO_LABEL_ERROR_NEED_COLUMN = 44;
  public static final int COLUMN_INFO_LABEL_ERROR_NEED_COLUMN_TITLE = 45;
  public static final int COLUMN_INFO_LABEL_ERROR_INVALID_SIZE = 46;
  /**
   * The texts at 60 and 61, "A table cannot have more than one column of type LONG." and "Invalid
   * Column Specification", take no arguments. COLUMN_INFO_ERROR_TOO_MANY_LONGS = 74 is the related
   * message that names the existing column through {0}.
   */
  public static final int COLUMN_INFO_LABEL_ERROR_INVALID_VALUE_TITLE = 47;
  public static final int COLUMN_INFO_LABEL_ERROR_INVALID_SCALE = 48;
  /**
   * Positions 62 to 66 hold messages about altering an existing column: reducing the size,
   * changing the datatype, reducing the scale, and raising the scale without also raising the
   * precision. All of them use COLUMN_INFO_ERROR_COLUMN_SHRINKING_TITLE = 63, "Unsupported Column
   * Change", as the shared title between them. None of these five texts has a placeholder.
   */
  public static final int COLUMN_INFO_ERROR_INVALID_COLUMN_NAME = 49;
  public static final int COLUMN_INFO_ERROR_NO_COLUMN_NAME = 50;
  public static final int COLUMN_INFO_ERROR_INVALID_COLUMN_NAME_TITLE = 51;
  public static final int COLUMN_INFO_ERROR_DUPLICATE_COLUMN_NAME = 52;
  public static final int COLUMN_INFO_ERROR_TITLE_DUPLICATE_COLUMN_NAME = 53;
  public static final int COLUMN_INFO_ERROR_MISSING_TYPE = 54;
  /**
   * Positions 68 to 73 are default-value messages that all begin with "{0}:". Positions 69 and 70
   * also take {1}, which holds the precision or scale of the default value. All six share
   * COLUMN_INFO_ERROR_DEFAULT_TITLE = 67, "Invalid default value". Texts such as 69, "Default
   * value''s precision", write the apostrophe as a doubled quote. In MessageFormat pattern syntax,
   * a doubled quote stands for one literal quote.
   */
  public static final int COLUMN_INFO_ERROR_MISSING_TYPE_TITLE = 55;
  public static final int COLUMN_INFO_ERROR_NO_SIZE = 56;
  public static final int COLUMN_INFO_ERROR_NO_SIZE_TITLE = 57;
  public static final int COLUMN_INFO_ERROR_NO_SCALE = 58;
  public static final int COLUMN_INFO_ERROR_NO_SCALE_TITLE = 59;
  public static final int COLUMN_INFO_ERROR_TWO_LONGS = 60;
  public static final int COLUMN_INFO_ERROR_TWO_LONGS_TITLE = 61;
  /**
   * The constraint block runs from 75 to 134. It covers the shared constraint list (75 to 85),
   * check constraints (86 to 88), foreign keys (89 to 102), primary and unique keys (103 to 112),
   * and then the validation messages.
   */
  public static final int COLUMN_INFO_ERROR_COLUMN_SHRINKING = 62;
  public static final int COLUMN_INFO_ERROR_COLUMN_SHRINKING_TITLE = 63;
  public static final int COLUMN_INFO_ERROR_DATATYPE_CHANGE = 64;
  public static final int COLUMN_INFO_ERROR_SCALE_SHRINKING = 65;
  public static final int COLUMN_INFO_ERROR_SCALE_LARGER = 66;
  public static final int COLUMN_INFO_ERROR_DEFAULT_TITLE = 67;
  public static final int COLUMN_INFO_ERROR_DEFAULT_EXPR_PAREN = 68;
  public static final int COLUMN_INFO_ERROR_DEFAULT_PREC_TOO_BIG = 69;
  public static final int COLUMN_INFO_ERROR_DEFAULT_SCALE_INVALID = 70;
  public static final int COLUMN_INFO_ERROR_DEFAULT_STRING_TOO_LONG = 71;
  public static final int COLUMN_INFO_ERROR_DEFAULT_INVALID_NUMBER_FORMAT = 72;
  public static final int COLUMN_INFO_ERROR_DEFAULT_INVALID_CHAR_LITERAL = 73;
  public static final int COLUMN_INFO_ERROR_TOO_MANY_LONGS = 74;
  public static final int CONSTRAINTS_INFO_TITLE = 75;
  public static final int CONSTRAINTS_INFO_HEADER_NAME = 76;
  public static final int CONSTRAINTS_INFO_HEADER_TYPE = 77;
  public static final int CONSTRAINTS_INFO_HEADER_ENABLED = 78;
  public static final int CONSTRAINTS_INFO_LABEL_TOP = 79;
  public static final int CONSTRAINTS_INFO_LABEL_CONSTRAINTS = 80;
  public static final int CONSTRAINTS_INFO_TOOLTIP_ADD = 81;
  public static final int CONSTRAINTS_INFO_TOOLTIP_REMOVE = 82;
  public static final int CONSTRAINT_LABEL_ENABLED = 83;
  /**
   * Pairs with "Referenced Column on {0}". The caller supplies the referenced table's name as the
   * single argument, so the column header can name that table. The plain header at 96, "Referenced
   * Column", has no placeholder.
   */
  public static final int CONSTRAINT_BUTTON_ADD = 84;
  public static final int CONSTRAINT_BUTTON_REMOVE = 85;
  /**
   * The texts at 99 and 100, ": (broken)" and ": (unresolved)", begin with a colon and a space.
   * They are suffixes, appended after a constraint's name rather than shown alone. Their longer
   * explanations are the tooltips at 101 and 102.
   */
  public static final int CHECK_PANEL_TITLE = 86;
  public static final int CHECK_PANEL_LIST_LABEL = 87;
  public static final int CHECK_LABEL_CONDITION = 88;
  public static final int FK_PANEL_TITLE = 89;
  /**
   * "Primary Key" appears at positions 103, 131, 535 and 566, under PK_PANEL_TITLE,
   * PK_DISPLAY_NAME, MVIEW_REFRESH_METHOD_PRIMARY and SIMPLETABLE_PK. Each key keeps its own copy,
   * so a panel title can change without renaming the display name or the refresh option.
   */
  public static final int FK_PANEL_LIST_LABEL = 90;
  public static final int FK_LABEL_SCHEMA = 91;
  public static final int FK_LABEL_TABLE = 92;
  public static final int FK_LABEL_CON = 93;
  public static final int FK_LABEL_ASSOCIATIONS = 94;
  public static final int FK_HEADER_COL = 95;
  public static final int FK_HEADER_REF = 96;
  public static final int FK_HEADER_REF_TAB = 97;
  public static final int FK_LABEL_ON_DELETE = 98;
  public static final int FK_PANEL_BROKEN_SUFFIX = 99;
  /**
   * Positions 113 to 129 are constraint validation texts. Keys 117, 118 and 119 take the column
   * name as {0}. Key 125, FK_ERROR_MISMATCHED_COLUMN_TYPES, takes four arguments: the local
   * column, its type, the referenced column and that column's type. Those four need the Object[]
   * form of format. Keys 121 and 127 both read "Invalid Constraint" but remain separate slots.
   */
  public static final int FK_PANEL_UNRESOLVED_SUFFIX = 100;
  public static final int FK_PANEL_BROKEN_TOOLTIP = 101;
  public static final int FK_PANEL_UNRESOLVED_TOOLTIP = 102;
  public static final int PK_PANEL_TITLE = 103;
  public static final int UNIQUE_PANEL_TITLE = 104;
  public static final int UNIQUE_PANEL_LIST_LABEL = 105;
  public static final int UNIQUE_LIST_AVAILABLE = 106;
  public static final int UNIQUE_LIST_SELECTED = 107;
  public static final int PK_LABEL_COLUMNS = 108;
  public static final int PK_TOOLTIP_ADD = 109;
  public static final int PK_TOOLTIP_REMOVE = 110;
  public static final int PK_TOOLTIP_MOVE_UP = 111;
  public static final int PK_TOOLTIP_MOVE_DOWN = 112;
  public static final int CONSTRAINT_INFO_ERROR_DUPLICATE_NAME = 113;
  public static final int CONSTRAINT_INFO_ERROR_TITLE_DUPLICATE_CONSTRAINT_NAME = 114;
  public static final int CONSTRAINT_ERROR_DUPLICATE_COLUMN = 115;
  public static final int CONSTRAINT_ERROR_MISSING_COLUMN = 116;
  /**
   * Positions 130 to 132 hold the short names "Unique Key", "Primary Key" and "Foreign Key".
   * UK_ERROR_DUPLICATE_DEFINITION = 134 takes four arguments: two pairs of constraint type and
   * constraint name, in the form "{0} constraint {1} is defined identically to {2} constraint
   * {3}".
   */
  public static final int PK_ERROR_INVALID_COLUMN_TYPE = 117;
  public static final int UK_ERROR_INVALID_COLUMN_TYPE = 118;
  public static final int FK_ERROR_INVALID_COLUMN_TYPE = 119;
  public static final int CC_ERROR_NO_CONDITION = 120;
  public static final int FK_ERROR_TITLE = 121;
  public static final int PK_ERROR_NO_COLUMNS = 122;
  public static final int FK_ERROR_NO_REF_CON = 123;
  public static final int FK_ERROR_NO_COLUMNS = 124;
  public static final int FK_ERROR_MISMATCHED_COLUMN_TYPES = 125;
  public static final int CONSTRAINTS_INFO_ERROR_BAD_NAME = 126;
  public static final int CONSTRAINTS_INFO_ERROR_TITLE = 127;
  public static final int CONSTRAINTS_INFO_ERROR_DUP_PK = 128;
  public static final int CONSTRAINTS_INFO_ERROR_NO_NAME = 129;
  public static final int UK_DISPLAY_NAME = 130;
  public static final int PK_DISPLAY_NAME = 131;
  /**
   * The text paired with 145 reads "Inital Extent Unit". Its neighbour at 147 is "Next Extents
   * Unit". Both keys carry ACCESSIBLE_COMBO_LABEL in their names, and both sit directly after the
   * visible labels at 144 and 146.
   */
  public static final int FK_DISPLAY_NAME = 132;
  public static final int CONSTRAINT_ERROR_ORPHANED_CONSTRAINT = 133;
  public static final int UK_ERROR_DUPLICATE_DEFINITION = 134;
  public static final int STORAGE_INFO_TITLE = 135;
  public static final int STORAGE_INFO_LABEL_TOP = 136;
  public static final int STORAGE_INFO_LABEL_TABLESPACE = 137;
  public static final int STORAGE_INFO_LABEL_PCT_FREE = 138;
  public static final int STORAGE_INFO_LABEL_PCT_USED = 139;
  public static final int STORAGE_INFO_LABEL_INI_TRANS = 140;
  public static final int STORAGE_INFO_LABEL_MAX_TRANS = 141;
  public static final int STORAGE_INFO_BORDER_EXTENTS = 142;
  /**
   * The storage validation messages at 156 to 160 state their limits as literal text: 0 to 99 for
   * the percentages, a total of at most 100 for PCTUSED plus PCTFREE, and 1 to 255 for the
   * transaction counts. None takes an argument, so if the limits change, this text must be edited
   * by hand to match.
   */
  public static final int STORAGE_INFO_BORDER_FREE_LISTS = 143;
  public static final int STORAGE_INFO_LABEL_INITIAL_EXTENTS = 144;
  public static final int STORAGE_INFO_INITIAL_EXTENTS_ACCESSIBLE_COMBO_LABEL = 145;
  public static final int STORAGE_INFO_LABEL_NEXT_EXTENTS = 146;
  public static final int STORAGE_INFO_NEXT_EXTENTS_ACCESSIBLE_COMBO_LABEL = 147;
  public static final int STORAGE_INFO_LABEL_MIN_EXTENTS = 148;
  public static final int STORAGE_INFO_LABEL_MAX_EXTENTS = 149;
  /**
   * Pairs with "You have finished describing your {0}", which takes the kind of object as its one
   * argument. The finish page at 162 to 169 ends with FINISH_SAVE_FILTER_LABEL, "SQL Scripts". The
   * error pair used when writing the script is 167 (title) and 168 (message).
   */
  public static final int STORAGE_INFO_LABEL_UNLIMITED = 150;
  public static final int STORAGE_INFO_LABEL_PCT_INCREASE = 151;
  public static final int STORAGE_INFO_LABEL_FREE_LISTS = 152;
  public static final int STORAGE_INFO_LABEL_FREE_LIST_GROUPS = 153;
  public static final int STORAGE_INFO_LABEL_BUFFER_POOL = 154;
  public static final int STORAGE_INFO_LABEL_LOGGING = 155;
  public static final int STORAGE_INFO_ERROR_INVALID_PCT_FREE = 156;
  /**
   * Positions 170 to 174 (view) and 175 to 179 (materialized view) follow the same five-part
   * layout as the table keys 1 to 5: wizard name, create title, edit title, error title and error
   * message. Keeping the layouts parallel lets the same offsets line up across object kinds.
   */
  public static final int STORAGE_INFO_ERROR_INVALID_PCT_USED = 157;
  public static final int STORAGE_INFO_ERROR_INVALID_PCT_FREE_USED = 158;
  public static final int STORAGE_INFO_ERROR_INVALID_INITRANS = 159;
  public static final int STORAGE_INFO_ERROR_INVALID_MAXTRANS = 160;
  public static final int STORAGE_INFO_ERROR_INVALID_VALUE_TITLE = 161;
  public static final int FINISH_TITLE = 162;
  public static final int FINISH_TEXT = 163;
  public static final int FINISH_LABEL_TOP = 164;
  public static final int FINISH_LABEL_SQL = 165;
  public static final int FINISH_BUTTON_SAVE = 166;
  public static final int FINISH_ERROR_SAVE_TITLE = 167;
  public static final int FINISH_ERROR_SAVE = 168;
  public static final int FINISH_SAVE_FILTER_LABEL = 169;
  public static final int VIEW_WIZARD_NAME = 170;
  public static final int VIEW_WIZARD_TITLE = 171;
  public static final int VIEW_EDITOR_TITLE = 172;
  public static final int VIEW_WIZARD_ERROR_CREATION_TITLE = 173;
  public static final int VIEW_WIZARD_ERROR_CREATION = 174;
  public static final int MVIEW_WIZARD_NAME = 175;
  public static final int MVIEW_WIZARD_TITLE = 176;
  public static final int MVIEW_EDITOR_TITLE = 177;
  public static final int MVIEW_WIZARD_ERROR_CREATION_TITLE = 178;
  /**
   * Pairs with the view-exists message, which quotes the checkbox label as ''Replace if
   * Existing''. Each doubled quote becomes a single quote when the pattern is formatted with
   * MessageFormat, and {0} receives the view name. The checkbox's own label is VIEW_LABEL_REPLACE
   * = 188, "Replace if &Existing".
   */
  public static final int MVIEW_WIZARD_ERROR_CREATION = 179;
  public static final int VIEW_WELCOME_TOP = 180;
  public static final int VIEW_WELCOME_TEXT = 181;
  public static final int VIEW_LABEL_TOP = 182;
  /**
   * The trigger block runs from 196 to 228. It covers trigger owner, type and timing (198 to 201),
   * the table target (202 to 208), DML events and REFERENCING names (209 to 214), the view target
   * (215 to 216), schema events (217 to 218), and validation texts from 219 onward.
   * TRIGGER_ERROR_TITLE = 219 reads "Invalid Value".
   */
  public static final int VIEW_LABEL_OWNER = 183;
  public static final int VIEW_LABEL_QUERY = 184;
  public static final int VIEW_LABEL_ALIASES = 185;
  public static final int VIEW_LABEL_RESTRICTIONS = 186;
  public static final int VIEW_LABEL_CONSTRAINT = 187;
  public static final int VIEW_LABEL_REPLACE = 188;
  public static final int VIEW_ERROR_MSG = 189;
  public static final int VIEW_ERROR_TITLE = 190;
  public static final int VIEW_ERROR_BAD_NAME = 191;
  public static final int VIEW_ERROR_OBJECT_EXISTS = 192;
  public static final int VIEW_INFO_ERROR_TITLE = 193;
  public static final int VIEW_INFO_ERROR_NO_NAME = 194;
  public static final int MVIEW_INFO_ERROR_TITLE = 195;
  public static final int TRIGGER_WIZARD_NAME = 196;
  public static final int TRIGGER_WIZARD_TITLE = 197;
  public static final int TRIGGER_LABEL_OWNER = 198;
  public static final int TRIGGER_LABEL_TYPE = 199;
  public static final int TRIGGER_LABEL_BEFORE = 200;
  public static final int TRIGGER_LABEL_AFTER = 201;
  public static final int TRIGGER_TABLE_LABEL_OWNER = 202;
  public static final int TRIGGER_TABLE_LABEL_NAME = 203;
  public static final int TRIGGER_TABLE_LABEL_STATEMENT = 204;
  public static final int TRIGGER_TABLE_LABEL_ROW = 205;
  public static final int TRIGGER_TABLE_LABEL_AVAILABLE = 206;
  public static final int TRIGGER_TABLE_LABEL_SELECTED = 207;
  public static final int TRIGGER_TABLE_LABEL_WHEN = 208;
  public static final int TRIGGER_DML_LABEL_INSERT = 209;
  public static final int TRIGGER_DML_LABEL_DELETE = 210;
  public static final int TRIGGER_DML_LABEL_UPDATE = 211;
  public static final int TRIGGER_DML_LABEL_REFERENCING = 212;
  public static final int TRIGGER_DML_LABEL_NEW = 213;
  public static final int TRIGGER_DML_LABEL_OLD = 214;
  public static final int TRIGGER_VIEW_LABEL_OWNER = 215;
  /**
   * Positions 229 to 234 hold the error triples for synonyms and database links: a title with {0},
   * a no-name message, and a bad-name message with {0}. The sequence, PL/SQL and user-defined type
   * triples at 250 to 258 follow the same layout.
   */
  public static final int TRIGGER_VIEW_LABEL_NAME = 216;
  public static final int TRIGGER_SCHEMA_LABEL_AVAILABLE = 217;
  public static final int TRIGGER_SCHEMA_LABEL_SELECTED = 218;
  public static final int TRIGGER_ERROR_TITLE = 219;
  public static final int TRIGGER_ERROR_NO_OWNER = 220;
  public static final int TRIGGER_ERROR_NO_NAME = 221;
  /**
   * The database link dialog keys at 235 to 249 have the same layout as the synonym dialog keys at
   * 406 to 418. Several of their texts are word-for-word synonym texts: DBLINK_HEADER = 237 is
   * "Synonym", and DBLINK_PROGRESS_TITLE = 246 is "Synonym Populating Database Object List".
   */
  public static final int TRIGGER_ERROR_EXCEPTION = 222;
  public static final int TRIGGER_ERROR_EXCEPTION_TITLE = 223;
  public static final int TRIGGER_ERROR_NO_TARGET = 224;
  public static final int TRIGGER_ERROR_NO_TARGET_OWNER = 225;
  public static final int TRIGGER_ERROR_NO_EVENTS = 226;
  public static final int TRIGGER_ERROR_NO_SCHEMA = 227;
  public static final int TRIGGER_ERROR_BAD_NAME = 228;
  public static final int SYNONYM_ERROR_TITLE = 229;
  public static final int SYNONYM_ERROR_NO_NAME = 230;
  public static final int SYNONYM_ERROR_BAD_NAME = 231;
  public static final int DBLINK_ERROR_TITLE = 232;
  public static final int DBLINK_ERROR_NO_NAME = 233;
  public static final int DBLINK_ERROR_BAD_NAME = 234;
  /**
   * The texts at 248 and 249 are "DBLINK_ITEM_NAME" and "DB_LINK_ITEM_DESC". They are stored
   * verbatim, so these keys return those exact strings.
   */
  public static final int DBLINK_NEW = 235;
  public static final int DBLINK_EDIT = 236;
  public static final int DBLINK_HEADER = 237;
  public static final int DBLINK_HEADER_DESC = 238;
  public static final int DBLINK_LABEL_FOR = 239;
  public static final int DBLINK_LABEL_FOR_SCHEMA_NAME = 240;
  public static final int DBLINK_LABEL_BUTTON_OBJECT_BASED = 241;
  /**
   * Pairs with "\"{0}\" is not a valid name for an object of type {1}.", which takes two
   * arguments: the rejected name and the object type. That makes it a fit for the two-argument
   * overload of format.
   */
  public static final int DBLINK_LABEL_BUTTON_NAME_BASED = 242;
  public static final int DBLINK_LABEL_DANGLING = 243;
  public static final int DBLINK_LABEL_PUBLIC = 244;
  public static final int DBLINK_NOTHING_CHOSEN = 245;
  public static final int DBLINK_PROGRESS_TITLE = 246;
  /**
   * The expression editor keys start at 260 with "empty" and run to 273. The tooltips at 268 to
   * 273 spell out their keyboard shortcut inside the text, for example "New (ALT =)". If a
   * shortcut changes, the text has to change with it.
   */
  public static final int DBLINK_PROGRESS_TEXT = 247;
  public static final int DBLINK_ITEM_NAME = 248;
  public static final int DBLINK_LINK_ITEM_DESC = 249;
  public static final int SEQUENCE_ERROR_TITLE = 250;
  public static final int SEQUENCE_ERROR_NO_NAME = 251;
  public static final int SEQUENCE_ERROR_BAD_NAME = 252;
  public static final int PLSQL_ERROR_TITLE = 253;
  public static final int PLSQL_ERROR_NO_NAME = 254;
  public static final int PLSQL_ERROR_BAD_NAME = 255;
  public static final int TYPE_ERROR_TITLE = 256;
  public static final int TYPE_ERROR_NO_NAME = 257;
  public static final int TYPE_ERROR_BAD_NAME = 258;
  public static final int DBOBJ_EDIT_ERROR_TITLE = 259;
  public static final int EMPTY = 260;
  public static final int EXP_ALIAS = 261;
  public static final int EXP_EXPRESSION = 262;
  public static final int EXP_FUNCTIONS = 263;
  public static final int EXP_INVALID_EXPRESSION = 264;
  public static final int EXP_PARSE_ERROR = 265;
  public static final int EXP_PALETTE = 266;
  public static final int EXP_VALIDATE = 267;
  /**
   * Pairs with "Edit Join". The next key, JOIN_DESC = 282, carries embedded newlines around two
   * placeholders, "Edit the JOIN between \n{0} \nand \n{1}". The two relation names therefore land
   * on their own lines, and the caller passes them in the order left, then right.
   */
  public static final int EXP_NEW_TT = 268;
  public static final int EXP_REMOVE_TT = 269;
  public static final int EXP_ADD_FUNC_TT = 270;
  public static final int EXP_ADD_COLUMN_TT = 271;
  public static final int EXP_UP_TT = 272;
  public static final int EXP_DOWN_TT = 273;
  public static final int FROM_DESC = 274;
  public static final int FROM_FROM_LABEL = 275;
  public static final int FROM_TO_LABEL = 276;
  public static final int FROM_DEPS = 277;
  public static final int FROM_DEPS_TITLE = 278;
  public static final int FROM_QUERY = 279;
  public static final int FROM_QUERY_DESC = 280;
  public static final int JOIN_TITLE = 281;
  /**
   * Positions 295 to 306 (view) and 307 to 318 (materialized view) each hold twelve page captions
   * in the same order, from the information page to "Finish". The materialized view copy of the
   * method-choice caption, MVIEW_CHOICE = 317, also reads "Choose View creation method".
   */
  public static final int JOIN_DESC = 282;
  public static final int JOIN_TYPE = 283;
  public static final int JOIN_USING_COLS = 284;
  public static final int JOIN_ON_MISSING = 285;
  public static final int JOIN_ON_PARSE = 286;
  public static final int JOIN_COMMIT_TITLE = 287;
  public static final int JOIN_SWAP = 288;
  public static final int SELECT_DESC = 289;
  public static final int SELECT_LIST_TITLE = 290;
  public static final int SELECT_TEMPL_LABEL = 291;
  public static final int SELECT_EDITOR = 292;
  public static final int SELECT_DEPS = 293;
  public static final int SELECT_DEPS_TITLE = 294;
  public static final int VIEW_INFO = 295;
  public static final int VIEW_PICKER = 296;
  public static final int VIEW_SELECT_INFO = 297;
  public static final int VIEW_FROM_INFO = 298;
  public static final int VIEW_JOIN_INFO = 299;
  public static final int VIEW_WHERE_INFO = 300;
  public static final int VIEW_GROUPBY_INFO = 301;
  public static final int VIEW_HAVING_INFO = 302;
  public static final int VIEW_ORDERBY_INFO = 303;
  public static final int VIEW_QUERY_INFO = 304;
  public static final int VIEW_CHOICE = 305;
  /**
   * The eight option labels at 319 to 326 are two identical sets of four, one for views and one
   * for materialized views: "Restrict &Query", "&Read Only", "Check &Option" and "&Force on
   * create".
   */
  public static final int VIEW_FINISH = 306;
  public static final int MVIEW_INFO = 307;
  public static final int MVIEW_PICKER = 308;
  public static final int MVIEW_SELECT_INFO = 309;
  public static final int MVIEW_FROM_INFO = 310;
  public static final int MVIEW_JOIN_INFO = 311;
  public static final int MVIEW_WHERE_INFO = 312;
  public static final int MVIEW_GROUPBY_INFO = 313;
  /**
   * Positions 327 to 332 (view) and 333 to 338 (materialized view) hold the declarative-versus-SQL
   * choice texts. The descriptions quote the option names as \"Declarative\" and \"SQL only\". If
   * the radio labels at 328 and 330 change, those quotes no longer match the labels.
   */
  public static final int MVIEW_HAVING_INFO = 314;
  public static final int MVIEW_ORDERBY_INFO = 315;
  public static final int MVIEW_QUERY_INFO = 316;
  public static final int MVIEW_CHOICE = 317;
  public static final int MVIEW_FINISH = 318;
  public static final int VIEW_READ_ONLY_DESC = 319;
  public static final int VIEW_READ_ONLY = 320;
  public static final int VIEW_CHECK_OPTION = 321;
  public static final int VIEW_FORCE = 322;
  public static final int MVIEW_READ_ONLY_DESC = 323;
  public static final int MVIEW_READ_ONLY = 324;
  public static final int MVIEW_CHECK_OPTION = 325;
  /**
   * The object picker block runs from 339 to 361. PICKER_EMPTY = 354 is a multi-line hint that
   * refers to the "Query" button and the "Auto Query" option by name. The messages at 355 and 357
   * take the offending name as {0}.
   */
  public static final int MVIEW_FORCE = 326;
  public static final int VIEW_CHOICE_DESC = 327;
  public static final int VIEW_CHOICE_DECL = 328;
  public static final int VIEW_CHOICE_DECL_DESC = 329;
  public static final int VIEW_CHOICE_SQL = 330;
  public static final int VIEW_CHOICE_SQL_DESC = 331;
  public static final int VIEW_NO_EXPRESSION = 332;
  public static final int MVIEW_CHOICE_DESC = 333;
  public static final int MVIEW_CHOICE_DECL = 334;
  public static final int MVIEW_CHOICE_DECL_DESC = 335;
  public static final int MVIEW_CHOICE_SQL = 336;
  public static final int MVIEW_CHOICE_SQL_DESC = 337;
  public static final int MVIEW_NO_EXPRESSION = 338;
  public static final int PICKER_TYPES = 339;
  public static final int PICKER_TYPEFILTER_ON = 340;
  public static final int PICKER_TYPEFILTER_OFF = 341;
  public static final int PICKER_TYPE_TT = 342;
  public static final int PICKER_SCHEMA = 343;
  public static final int PICKER_FILTER = 344;
  public static final int PICKER_AUTO_QUERY = 345;
  public static final int PICKER_QUERY = 346;
  public static final int PICKER_AVAILABLE = 347;
  public static final int PICKER_SELECTED = 348;
  /**
   * The WHERE clause keys run from 362 to 368. Their tooltips state shortcuts such as "Insert AND
   * (ALT A)". WHERE_FUNC_TT = 367 gives "Insert function (ALT U)", whereas the expression editor's
   * EXP_ADD_FUNC_TT = 270 gives "(ALT T)" for the same action. Each key keeps its own text.
   */
  public static final int PICKER_NEW_NAME = 349;
  public static final int PICKER_CONFIRM_REMOVE = 350;
  public static final int PICKER_CONFIRM_REMOVE_TITLE = 351;
  public static final int PICKER_PROGRESS_TITLE = 352;
  public static final int PICKER_PROGRESS_TEXT = 353;
  public static final int PICKER_EMPTY = 354;
  public static final int PICKER_DUP_NAME = 355;
  /**
   * The GROUP BY texts (369 to 370) and HAVING texts (371 to 372) state their conditions in prose:
   * HAVING needs a GROUP BY clause, and GROUP BY needs a grouping function in SELECT. The strings
   * only describe these rules; whatever shows them has to check the conditions itself.
   */
  public static final int PICKER_NAME_TITLE = 356;
  public static final int PICKER_INV_NAME = 357;
  public static final int PICKER_EXPAND_RELATION = 358;
  public static final int PICKER_EXPAND_FK = 359;
  public static final int PICKER_NO_TYPES_ERR = 360;
  public static final int PICKER_NO_TYPES_TITLE = 361;
  public static final int WHERE_DESC = 362;
  public static final int WHERE_TEMPL_LABEL = 363;
  public static final int WHERE_AND_TT = 364;
  public static final int WHERE_OR_TT = 365;
  /**
   * The full-query panel keys run from 379 to 386. QUERY_TOO_CLEVER = 385 and QUERY_DECL_FAIL =
   * 386 both say that declarative editing is turned off for unsupported queries. QUERY_DECL_FAIL
   * refers the user to the "Entire SQL Query" panel, whose label is QUERY_LABEL = 380.
   */
  public static final int WHERE_PARENTH_TT = 366;
  public static final int WHERE_FUNC_TT = 367;
  public static final int WHERE_TEMPL_TT = 368;
  public static final int GROUPBY_DESC = 369;
  public static final int GROUPBY_CANT_SET = 370;
  public static final int HAVING_DESC = 371;
  public static final int HAVING_NO_GROUPBY = 372;
  public static final int ORDERBY_DESC = 373;
  /**
   * Pairs with the view-finish text, which takes the view name as {0} and writes View''s with a
   * doubled quote. The materialized view version is MVIEW_FIN_DESC = 389, with checkbox labels at
   * 388 and 390.
   */
  public static final int ORDERBY_LIST_TITLE = 374;
  public static final int ORDERBY_ASC = 375;
  public static final int ORDERBY_NULLS = 376;
  public static final int ORDERBY_EDITOR = 377;
  public static final int ORDERBY_TEMPL_LABEL = 378;
  public static final int QUERY_DESC = 379;
  public static final int QUERY_LABEL = 380;
  /**
   * The sequence dialog keys run from 394 to 405. They cover the start value, increment, minimum
   * and maximum, and the cycle, cache and order flags, with SEQUENCE_INFO_LABEL_CACHE_SIZE last at
   * 405.
   */
  public static final int QUERY_FEEDBACK = 381;
  public static final int QUERY_REVERT = 382;
  public static final int QUERY_TEST = 383;
  public static final int QUERY_SUCCESS = 384;
  public static final int QUERY_TOO_CLEVER = 385;
  public static final int QUERY_DECL_FAIL = 386;
  public static final int VIEW_FIN_DESC = 387;
  public static final int VIEW_FIN_EDIT = 388;
  public static final int MVIEW_FIN_DESC = 389;
  public static final int MVIEW_FIN_EDIT = 390;
  public static final int EDIT_QUERY = 391;
  public static final int QUERY_DISPLAY_DESC = 392;
  public static final int QUERY_DISPLAY_INFO = 393;
  public static final int SEQUENCE_NEW = 394;
  public static final int SEQUENCE_EDIT = 395;
  public static final int SEQUENCE_HEADER = 396;
  public static final int SEQUENCE_HEADER_DESC = 397;
  public static final int SEQUENCE_INFO_LABEL_START_WITH = 398;
  public static final int SEQUENCE_INFO_LABEL_INCREMENT = 399;
  public static final int SEQUENCE_INFO_LABEL_MIN_VALUE = 400;
  public static final int SEQUENCE_INFO_LABEL_MAX_VALUE = 401;
  public static final int SEQUENCE_INFO_LABEL_CYCLE = 402;
  public static final int SEQUENCE_INFO_LABEL_CACHE = 403;
  public static final int SEQUENCE_INFO_LABEL_ORDER = 404;
  public static final int SEQUENCE_INFO_LABEL_CACHE_SIZE = 405;
  /**
   * The index block runs from 419 to 434. INDEX_ERROR_TITLE = 432 reads "Index Error on Table
   * {0}", so its argument is the table name, not the index name. The index name goes into
   * INDEX_ERROR_BAD_NAME = 433.
   */
  public static final int SYNONYM_NEW = 406;
  public static final int SYNONYM_EDIT = 407;
  public static final int SYNONYM_HEADER = 408;
  public static final int SYNONYM_HEADER_DESC = 409;
  public static final int SYNONYM_LABEL_FOR = 410;
  public static final int SYNONYM_LABEL_FOR_SCHEMA_NAME = 411;
  public static final int SYNONYM_LABEL_BUTTON_OBJECT_BASED = 412;
  public static final int SYNONYM_LABEL_BUTTON_NAME_BASED = 413;
  public static final int SYNONYM_LABEL_DANGLING = 414;
  public static final int SYNONYM_LABEL_PUBLIC = 415;
  public static final int SYNONYM_NOTHING_CHOSEN = 416;
  public static final int SYNONYM_PROGRESS_TITLE = 417;
  public static final int SYNONYM_PROGRESS_TEXT = 418;
  public static final int INDEX_PANEL_TITLE = 419;
  public static final int INDEX_PANEL_TOP_LABEL = 420;
  public static final int INDEX_PANEL_LABEL_INDEXES = 421;
  public static final int INDEX_PANEL_TOOLTIP_ADD = 422;
  public static final int INDEX_PANEL_TOOLTIP_REMOVE = 423;
  public static final int INDEX_PANEL_TOOLTIP_ADD_COLUMN_EXPRESSION = 424;
  public static final int INDEX_PANEL_TOOLTIP_REMOVE_COLUMN_EXPRESSION = 425;
  public static final int INDEX_PANEL_TOOLTIP_MOVE_UP = 426;
  public static final int INDEX_PANEL_TOOLTIP_MOVE_DOWN = 427;
  /**
   * The generic object error texts at 441 to 444 take the object kind as {0}.
   * DBOBJECT_CREATE_ERROR = 442 also takes {1}, "There was an error creating the {0}: {1}", which
   * suits the two-argument format overload.
   */
  public static final int INDEX_PANEL_LABEL_PROPERTIES = 428;
  public static final int INDEX_PANEL_LABEL_EXPRESSION_LIST = 429;
  public static final int INDEX_PANEL_COLUMN_EXPRESSION = 430;
  public static final int INDEX_PANEL_LABEL_ASC_DESC = 431;
  /**
   * The reconcile block runs from 445 to 500. Positions 458 to 478 are tree-node patterns that
   * wrap a name in {0}, and the LEAF variants add a value in {1}. For example,
   * RECONCILE_LEAF_NEW_OFFLINE = 459 with arguments "Columns" and "ID" formats to "Columns : ID
   * (new)".
   */
  public static final int INDEX_ERROR_TITLE = 432;
  public static final int INDEX_ERROR_BAD_NAME = 433;
  public static final int INDEX_ERROR_NO_NAME = 434;
  public static final int UDT_PANEL_HEADER = 435;
  public static final int UDT_PANEL_HEADER_DESC = 436;
  public static final int UDT_PANEL_LABEL_TYPE = 437;
  public static final int PLSQL_PANEL_HEADER = 438;
  public static final int PLSQL_PANEL_HEADER_DESC = 439;
  public static final int PLSQL_PANEL_LABEL_TYPE = 440;
  public static final int DBOBJECT_CREATE_ERROR_TITLE = 441;
  public static final int DBOBJECT_CREATE_ERROR = 442;
  public static final int DBOBJECT_CREATE_ERROR_CREATION_TITLE = 443;
  public static final int DBOBJECT_ERROR_CREATION = 444;
  public static final int RECONCILE_PROGRESS_TITLE = 445;
  public static final int RECONCILE_PROGRESS_TEXT = 446;
  public static final int RECONCILE_UI = 447;
  public static final int RECONCILE_HEADER = 448;
  /**
   * The texts "(dropped)" at 462 and "(absent)" at 464 have no placeholder. The leaf texts that
   * follow each, at 463 and 465, are just "{0} :".
   */
  public static final int RECONCILE_HEADER_DESC = 449;
  public static final int RECONCILE_CANCEL = 450;
  public static final int RECONCILE_PANEL_DESCRIPTION = 451;
  public static final int RECONCILE_PANEL_TOOLTIP_ACCEPT_CHANGE = 452;
  public static final int RECONCILE_PANEL_TOOLTIP_ACCEPT_ALL_CHANGES = 453;
  public static final int RECONCILE_PANEL_TOOLTIP_REVERT_CHANGE = 454;
  public static final int RECONCILE_PANEL_TOOLTIP_REVERT_ALL_CHANGES = 455;
  public static final int RECONCILE_PANEL_OFFLINE_DATABASE = 456;
  public static final int RECONCILE_PANEL_ONLINE_DATABASE = 457;
  public static final int RECONCILE_NEW_OFFLINE = 458;
  public static final int RECONCILE_LEAF_NEW_OFFLINE = 459;
  /**
   * Pairs with "{0} (change from : {1} to : {2})", the one reconcile pattern with three arguments,
   * served by the three-argument format overload. For example,
   * format(RECONCILE_SHUTTLED_LEAF_CHANGE_ONLINE, "Scale", "2", "4") gives "Scale (change from : 2
   * to : 4)". Keys 474 and 475 take two arguments: a name and one value.
   */
  public static final int RECONCILE_CHANGED_OFFLINE = 460;
  public static final int RECONCILE_LEAF_CHANGED_OFFLINE = 461;
  public static final int RECONCILE_DROPPED_OFFLINE = 462;
  public static final int RECONCILE_LEAF_DROPPED_OFFLINE = 463;
  public static final int RECONCILE_ADD_ONLINE = 464;
  public static final int RECONCILE_LEAF_ADD_ONLINE = 465;
  /**
   * Positions 479 to 500 are plain property names used inside the reconcile patterns, from
   * "Indexes" to "Referenced Constraint Name". The three ON_DELETE values at 493 to 495 read
   * "Restrict", "Cascade" and "Set Null".
   */
  public static final int RECONCILE_CHANGE_ONLINE = 466;
  public static final int RECONCILE_LEAF_CHANGE_ONLINE = 467;
  public static final int RECONCILE_DROP_ONLINE = 468;
  public static final int RECONCILE_LEAF_DROP_ONLINE = 469;
  public static final int RECONCILE_SHUTTLED_ADD_ONLINE = 470;
  public static final int RECONCILE_SHUTTLED_CHANGE_ONLINE = 471;
  public static final int RECONCILE_SHUTTLED_DROP_ONLINE = 472;
  public static final int RECONCILE_SHUTTLED_LEAF_CHANGE_ONLINE = 473;
  public static final int RECONCILE_SHUTTLED_LEAF_NEW_ONLINE = 474;
  public static final int RECONCILE_SHUTTLED_LEAF_DROP_ONLINE = 475;
  public static final int RECONCILE_SAME = 476;
  public static final int RECONCILE_UNRESOLVED = 477;
  public static final int RECONCILE_LEAF_SAME = 478;
  public static final int RECONCILE_SHUTTLE_INDEXES = 479;
  public static final int RECONCILE_SHUTTLE_CONSTRAINTS = 480;
  public static final int RECONCILE_SHUTTLE_TABLETYPE = 481;
  public static final int RECONCILE_SHUTTLE_COLUMNS = 482;
  public static final int RECONCILE_SHUTTLE_NAME = 483;
  public static final int RECONCILE_SHUTTLE_SCHEMA = 484;
  public static final int RECONCILE_SHUTTLE_NOTNULL = 485;
  public static final int RECONCILE_SHUTTLE_DATATYPEUSAGE = 486;
  public static final int RECONCILE_SHUTTLE_SCALE = 487;
  public static final int RECONCILE_SHUTTLE_PRECISION = 488;
  public static final int RECONCILE_SHUTTLE_DATATYPE = 489;
  public static final int RECONCILE_SHUTTLE_DEFAULT = 490;
  public static final int RECONCILE_SHUTTLE_COMMENT = 491;
  public static final int RECONCILE_SHUTTLE_ON_DELETE = 492;
  public static final int RECONCILE_SHUTTLE_ON_DELETE_RESTRICT = 493;
  public static final int RECONCILE_SHUTTLE_ON_DELETE_CASCADE = 494;
  /**
   * The auto-populate keys at 508 to 513 label the controls that fill a primary key column from a
   * new or existing sequence through a named trigger. AUTOPOP_NOSELECTION = 513 is the placeholder
   * entry "- none -".
   */
  public static final int RECONCILE_SHUTTLE_ON_DELETE_SET_NULL = 495;
  public static final int RECONCILE_SHUTTLE_REFERENCED_SCHEMA = 496;
  public static final int RECONCILE_SHUTTLE_ENABLED = 497;
  public static final int RECONCILE_SHUTTLE_REFERENCED_RELATION = 498;
  public static final int RECONCILE_SHUTTLE_REFERENCED_COLUMN = 499;
  public static final int RECONCILE_SHUTTLE_REFERENCED_CONSTRAINT_NAME = 500;
  public static final int SCHEMA_NEW = 501;
  public static final int SCHEMA_EDIT = 502;
  public static final int SCHEMA_HEADER = 503;
  /**
   * The data editor sort and filter keys run from 517 to 527. The long forms "Ascending" and
   * "Descending" at 517 to 518 sit beside the short forms "(Asc)" and "(Desc)" at 519 to 520. Each
   * form has its own key.
   */
  public static final int SCHEMA_HEADER_DESC = 504;
  public static final int SCHEMA_INFO_LABEL_SCHEMA_NAME = 505;
  public static final int EXPLORER_LOADING = 506;
  public static final int TABDDBPANEL_OBJ_EXISTS = 507;
  public static final int AUTOPOP_PKCOL = 508;
  public static final int AUTOPOP_FROM = 509;
  public static final int AUTOPOP_NEWSEQ = 510;
  public static final int AUTOPOP_EXISTINGSEQ = 511;
  public static final int AUTOPOP_TRIGGERNAME = 512;
  public static final int AUTOPOP_NOSELECTION = 513;
  public static final int DDL_TITLE = 514;
  public static final int DDL_VALIDATION_TITLE = 515;
  public static final int NEW_DBLINK_MENU = 516;
  /**
   * The materialized view refresh keys run from 530 to 548. "Never" appears twice, at 530
   * (MVIEW_REFRESH_NEVER) and at 541 (MVIEW_REFRESH_PERIOD_NEVER). The repeat units run from
   * minute to month at 542 to 546, and the build types sit at 547 to 548.
   */
  public static final int DATAED_ASCENDING = 517;
  public static final int DATAED_DESCENDING = 518;
  public static final int DATAED_ASC = 519;
  public static final int DATAED_DESC = 520;
  /**
   * The key name MVVIEW_REFRESH_LABEL is kept exactly as spelled. It is position 534, "Refresh
   * Properties", between the refresh modes and the refresh methods.
   */
  public static final int DATAED_NULLSFIRST = 521;
  public static final int DATAED_APPLYSORT = 522;
  public static final int DATAED_CANCEL = 523;
  public static final int DATAED_REFRESH = 524;
  public static final int DATAED_SORT = 525;
  public static final int DATAED_SORT_TITLE = 526;
  public static final int DATAED_FILTER = 527;
  public static final int CM_HELP = 528;
  public static final int COLVIEWER_MODIFY = 529;
  public static final int MVIEW_REFRESH_NEVER = 530;
  public static final int MVIEW_REFRESH_FORCE = 531;
  public static final int MVIEW_REFRESH_FAST = 532;
  public static final int MVIEW_REFRESH_COMPLETE = 533;
  public static final int MVVIEW_REFRESH_LABEL = 534;
  public static final int MVIEW_REFRESH_METHOD_PRIMARY = 535;
  /**
   * The grant and privilege keys run from 549 to 559. "Privileges" appears at 553
   * (PRIVILEGE_INFO_TITLE) and again at 559 (PRIVILEGE_INFO_BORDER_TITLE_PRIVILEGE).
   */
  public static final int MVIEW_REFRESH_METHOD_ROWID = 536;
  public static final int MVIEW_REFRESH_PERIOD_AUTOMATIC = 537;
  public static final int MVIEW_REFRESH_PERIOD_ONDEMAND = 538;
  public static final int MVIEW_REFRESH_PERIOD_ONCOMMIT = 539;
  public static final int MVIEW_REFRESH_PERIOD_SPECIFY = 540;
  public static final int MVIEW_REFRESH_PERIOD_NEVER = 541;
  public static final int MVIEW_REFRESH_PERIOD_REPEAT_MIN = 542;
  public static final int MVIEW_REFRESH_PERIOD_REPEAT_HR = 543;
  public static final int MVIEW_REFRESH_PERIOD_REPEAT_DAY = 544;
  public static final int MVIEW_REFRESH_PERIOD_REPEAT_WK = 545;
  public static final int MVIEW_REFRESH_PERIOD_REPEAT_MON = 546;
  public static final int MVIEW_BUILD_TYPE_IMMEDIATE = 547;
  public static final int MVIEW_BUILD_TYPE_DEFERRED = 548;
  public static final int GRANTSVIEWER_GRANT = 549;
  public static final int GRANTSVIEWER_REVOKE = 550;
  public static final int GRANT_PRIV_DIALOG_TITLE = 551;
  public static final int REVOKE_PRIV_DIALOG_TITLE = 552;
  public static final int PRIVILEGE_INFO_TITLE = 553;
  public static final int PRIVILEGE_INFO_LABEL_AVAILABLE = 554;
  public static final int PRIVILEGE_INFO_LABEL_SELECTED = 555;
  public static final int PRIVILEGE_INFO_LABEL_ALL = 556;
  public static final int PRIVILEGE_INFO_LABEL_ADMIN = 557;
  /**
   * MENU_VIEW_CONNECTIONS = 571 and MENU_VIEW_TOOLBARS_CONNECTIONS = 572 both read "&Connections".
   * The connection prompts and their required-field errors follow at 573 to 577.
   */
  public static final int PRIVILEGE_INFO_LABEL_USERS = 558;
  public static final int PRIVILEGE_INFO_BORDER_TITLE_PRIVILEGE = 559;
  public static final int SIMPLETABLE_ADDCOLUMN = 560;
  public static final int SIMPLETABLE_REMOVECOLUMN = 561;
  public static final int SIMPLETABLE_COLUMNNAME = 562;
  public static final int SIMPLETABLE_TYPE = 563;
  public static final int SIMPLETABLE_SIZE = 564;
  public static final int SIMPLETABLE_NOTNULL = 565;
  public static final int SIMPLETABLE_PK = 566;
  public static final int SIMPLETABLE_ADVANCEDOPTS = 567;
  public static final int MVIEW_REFRESH_STARTTIME_TOOLTIP = 568;
  /**
   * The last block runs from 582 to 585. SQL_FILE_ITEM_DESC = 585 is the final key and pairs with
   * the final array entry. Its text ends in two newline characters, which are stored as part of
   * the string. Any new key must take 586 and be appended after this entry.
   */
  public static final int MVIEW_REFRESH_NEXTTIME_TOOLTIP = 569;
  public static final int MENU_CLEAR_FILTER = 570;
  public static final int MENU_VIEW_CONNECTIONS = 571;
  public static final int MENU_VIEW_TOOLBARS_CONNECTIONS = 572;
  public static final int CONNECT_LABEL_USERNAME = 573;
  public static final int CONNECT_LABEL_PWD = 574;
  public static final int CONNECT_INFO_TITLE = 575;
  public static final int CONNECT_INFO_ERROR_USERNAME = 576;
  public static final int CONNECT_INFO_ERROR_PWD = 577;
  public static final int DATABASE_INFO_SAVE_PASSWORDS = 578;
  public static final int DATABASE_INFO_AUTOCOMMIT = 579;
  public static final int DATABASE_INFO_OPEN_WS = 580;
  public static final int DATABASE_INFO_MAX_SCRIPT_ROWS = 581;
  public static final int SQL_FILE_TITLE = 582; 
  public static final int SQL_FILE_TYPE = 583;
  public static final int SQL_FILE_HEADER = 584;
  public static final int SQL_FILE_ITEM_DESC = 585;

  
  /**
   * Holds the text for every key in key order: entry n belongs to the constant whose value is n.
   * The comment line and the blank lines between blocks add no elements, while the trailing comma
   * after the last string is allowed in a Java array initializer and adds none either. Texts with
   * {n} and doubled quotes '' are written in MessageFormat pattern syntax. The array is private
   * and is handed out only through getContents.
   */
  private static final Object[] contents = {
    "Invalid Schema Name",
    "Table Wizard",
    "Create Table",
    "Edit Table",
    "Error Creating Table",
    "An error was encountered creating the new table.",
    "Welcome to the Create Table wizard",
    "This wizard helps you create a new database table. You will have the opportunity to specify the columns for the table and create any constraints. Optionally, the storage settings for the table can be changed from the default values.\n\nClick Next to continue.",
    "&Schema:",
    "Na&me:",
    "Type:",
    "Table Name",
    "Specify the owner and name of the table. An optional comment can be specified. For temporary tables, indicate whether the table data should be transaction or session specific.",
    "&Comment:",
    "&Temporary Table",
    "S&ession",
    "T&ransaction",
    "\"{0}\" is not a valid package name.",
    "The schema containing the new table must be specified.",
    "Missing Schema",
    "The current Oracle user does not have enough privileges to create a table in the specified schema.",
    "Insufficient Privileges",
    "The name \"{0}\" could not be converted into a legal identifier.",
    "Illegal Identifier",
    "A table name must be specified.",
    "\"{0}\" is not a valid table name.",
    "Invalid Table Name",
    "An object named \"{0}\" already exists.",

    "\"{0}\" is not a valid schema name.",

    "Columns",
    "Specify the details of this table''s columns. A table must include at least one column. Each column must have a name and a datatype.",
    "&Columns:",
    "Add Column",
    "Remove Column",
    "Move Column Up",
    "Move Column Down",
    "Column Properties",
    "Datatype:",
    "Sim&ple",
    "Comp&lex",
    "T&ype:",
    "&Default:",
    "Cannot be N&ULL",
    "Comm&ent:",
    "Table {0} must contain at least one column.",
    "Column Required",
    "{0}: The size of a {1} must be between {2} and {3}.",
    "Invalid Value",
    "The scale of a {0} must be between {1} and {2}.",
    "Table {0}: \"{1}\" is not a valid column name.",
    "Table {0}: A column name must be specified.",
    "Invalid Column Name",
    "Table {0}: The name \"{1}\" is used by multiple columns. Column names must be unique.",
    "Duplicate Column Name",
    "You must specify a valid datatype for the column {0}",
    "Invalid Datatype",
    "{0}: Columns of type {1} cannot have a size specified.",
    "Invalid Size",
    "{0}: Columns of type {1} cannot have a scale specified.",
    "Invalid Scale",
    "A table cannot have more than one column of type LONG.",
    "Invalid Column Specification",
    "Reducing the size of a column is not supported.",
    "Unsupported Column Change",
    "Changing the datatype of a column is not supported.",
    "Reducing the scale of a column is not supported.",
    "Increasing the scale of a column requires a matching increase to the precision.",
    "Invalid default value",
    "{0}: Mismatched parentheses around expression",
    "{0}: Default value''s precision {1} is greater than column precision",
    "{0}: Default value''s scale {1} is greater than column scale",
    "{0}: Default value is too long",
    "{0}: Invalid number format {1} for default value",
    "{0}: Multi-word character literals must be enclosed in single quotes",
    "The table already contains column {0} of type LONG",

    "Constraints",
    "Name",
    "Type",
    "Enabled",
    "Specify the constraints for the table.",
    "&Constraints:",
    "Add Constraint",
    "Remove Constraint",
    "&Enabled",
    "&Add",
    "&Remove",
    "Check Constraints",
    "Chec&k Constraints:",
    "C&ondition:",
    "Foreign Keys",
    "Foreign &Keys:",
    "Referenced &Schema:",
    "Referenced &Table:",
    "Referenced C&onstraint:",
    "Assoc&iations:",
    "Local Column",
    "Referenced Column",
    "Referenced Column on {0}",
    "On &Delete:",
    ": (broken)",
    ": (unresolved)",
    "This constraint has a broken reference.  The referenced table does not exist.",
    "This constraint references a Table which has not been imported.  It will be fixed up automatically if the referenced table is imported.",
    "Primary Key",
    "Unique Constraints",
    "&Unique Constraints:",
    "A&vailable Columns",
    "&Selected Columns",
    "C&olumns:",
    "Add Key Column",
    "Remove Key Column",
    "Move Key Column Up",
    "Move Key Column Down",
    "The name \"{0}\" is used by multiple constraints. Constraint names must be unique.",
    "Duplicate Constraint Name",
    "A column cannot be repeated in a constraint ",
    "A column used in a constraint must exist in the relation",
    "Column {0} is invalid in a Primary Key constraint",
    "Column {0} is invalid in a Unique Key constraint",
    "Column {0} is invalid in a Foreign Key constraint",
    "A Check Constraint must define a condition",
    "Invalid Constraint",
    "A Primary or Unique Key must define at least one column.",
    "A Foreign Key constraint must reference a Primary or Unique constraint.",
    "A Foreign Key constraint must define at least one column.",
    "Types do not match Column \"{0}\" is type \"{1}\"; Reference Column \"{2}\" is type \"{3}\".",
    "\"{0}\" is not a valid constraint name.",
    "Invalid Constraint",
    "A table cannot have more than one Primary Key constraint.",
    "You must specify a constraint name.",
    "Unique Key",
    "Primary Key",
    "Foreign Key",
    "Internal error : Orphaned constraint",
    "{0} constraint {1} is defined identically to {2} constraint {3}",

    "Storage Options",
    "Specify the storage options for the table.",
    "&Tablespace:",
    "P&ct Free:",
    "Pct &Used:",
    "Ini T&rans:",
    "Ma&x Trans:",
    "Extents",
    "Free Lists",
    "&Initial:",
    "Inital Extent Unit",
    "N&ext:",
    "Next Extents Unit",
    "&Min:",
    "M&ax:",
    "Unlimite&d",
    "Pct Increa&se:",
    "&Lists:",
    "List &Groups:",
    "Buffer &Pool:",
    "L&ogging:",
    "Percent Free must be between 0 and 99.",
    "Percent Used must be between 0 and 99.",
    "The sum of PCTUSED and PCTFREE cannot exceed 100",
    "Ini Trans must be between 1 and 255.",
    "Max Trans must be between 1 and 255.",
    "Invalid Value",

    "Finish",
    "You have finished describing your {0}",
    "When you click Finish, the wizard will create a new object in the database. The SQL statement that corresponds to the options you have chosen is displayed below.",
    "S&QL Statement:",
    "&Save...",
    "Cannot Write File",
    "An error was encountered trying to write the SQL creation script.",
    "SQL Scripts",

    "View Wizard",
    "Create View",
    "Edit View",
    "Error Creating View",
    "An error was encountered creating the new view.",

    "Materialized View Wizard",
    "Create Materialized View",
    "Edit Materialized View",
    "Error creating materialized view",
    "An error was encountered creating the new materialized view.",

    "Welcome to the Create View wizard",
    "This wizard helps you create a new database view. You will have the opportunity to declaratively choose the objects from your database to include in your View, and if necessary edit the SQL for the view manually.",
    "Specify the options for your new view.",
    "&Owner:",
    "&Query:",
    "&Aliases:",
    "&Restriction:",
    "&Constraint Name:",
    "Replace if &Existing",
    "An error was encountered creating the view.",
    "Error Creating View",
    "\"{0}\" is not a valid view name.",
    "The view \"{0}\" already exists. Choose a new name for the view, or select the ''Replace if Existing'' checkbox to overwrite the old view.",
    "Invalid View Name",
    "A view name must be specified.",
    "Invalid Materialized View Name",

    "Trigger Wizard",
    "Create Trigger",
    "Trigger &Owner:",
    "Trigger T&ype:",
    "&Before",
    "&After",
    "&Table Owner:",
    "Tab&le Name:",
    "&Statement Level",
    "&Row Level",
    "A&vailable Columns",
    "Sele&cted Columns",
    "Wh&en:",
    "&Insert",
    "&Delete",
    "&Update",
    "Referencing",
    "Ne&w:",
    "O&ld:",
    "Vi&ew Owner:",
    "View Na&me:",
    "A&vailable Events",
    "Sele&cted Events",
    "Invalid Value",
    "Please specify an owner for this trigger.",
    "Please specify a name for this trigger.",
    "An error was encountered creating the new trigger.",
    "Trigger Creation Error",
    "Please specify a target for this trigger.",
    "Please specify the owner of the trigger target.",
    "Please specify at least one triggering event.",
    "Please specify the target schema for this event.",
    "\"{0}\" is not a valid trigger name.",

    "Error in Synonym {0}",
    "A synonym name must be specified.",
    "\"{0}\" is not a valid synonym name.",

    "Error in Database Link {0}",
    "A Database Link name must be specified.",
    "\"{0}\" is not a valid DatabaseLink name",

    "Create Database Link",
    "Edit Database Link",
    "Synonym",
    "Specify the Database Link",
    "For",
    "&Referenced Schema:",
    "&Object based",
    "&Name based",
    "WARNING: This DBLINKreferences an object which has not been imported.  Cancel this dialog and import the reference object to automatically fix it up.  If you OK this dialog, the database link will be saved as a name based database link.  You can edit it later to convert it to an object based synonym.",
    "&Public",
    "Must specify an object or name to reference.",
    "Synonym Populating Database Object List",
    "Cancel to create a Name Based DBLINK",
    "DBLINK_ITEM_NAME",
    "DB_LINK_ITEM_DESC",

    "Error in Sequence {0}",
    "A sequence name must be specified.",
    "\"{0}\" is not a valid sequence name.",

    "Error in PL/SQL program {0}",
    "A name must be specified.",
    "\"{0}\" is not a valid name for an object of type {1}.",

    "Error in User-Defined Type {0}",
    "A name must be specified.",
    "\"{0}\" is not a valid name for a user-defined type.",

    "Edit Object Error",

// DB object dialog message IDs
    "empty",
    "&Alias",
    "E&xpression",
    "Functions",
    "Invalid Expression",
    "Error parsing expression:",
    "Expression &Palette",
    "&Validate",
    "New (ALT =)",
    "Delete (ALT -)",
    "Insert function (ALT T)",
    "Insert column (ALT C)",
    "Move Up (ALT U)",
    "Move Down (ALT D)",

    "Select the objects that make up your FROM list. To alias an object select it on the right hand side and use the field below.",
    "A&vailable",
    "&Chosen FROM List",
    "The selected FROM object(s) have dependencies in the SQL query. These will be removed with the FROM expression. Are you sure?",
    "FROM List: Confirm Remove ",
    "&Query",
    "Press the button below to query the database for available objects.",

    "Edit Join",
    "Edit the JOIN between \n{0} \nand \n{1}",
    "&Join Type:",
    "Select at least one columns for the USING statement",
    "Provide a condition for the ON statement",
    "Error parsing ON statement: {0}",
    "Invalid JOIN",
    "&Swap",

    "Create and edit the expressions that make up your SELECT list.",
    "&SELECT List",
    "A&vailable Columns and Functions",
    "SELECT Expression Editor",
    "The selected SELECT object(s) have dependencies in the SQL query. These will be removed with the SELECT expression. Are you sure?",
    "SELECT List: Confirm Remove ",

    "View Information",
    "Quick-pick objects",
    "SELECT clause",
    "FROM clause",
    "FK Joins",
    "WHERE clause",
    "GROUP BY clause",
    "HAVING clause",
    "ORDER BY clause",
    "Entire SQL Query",
    "Choose View creation method",
    "Finish",

    "Materialized View Information",
    "Quick-pick objects",
    "SELECT clause",
    "FROM clause",
    "FK Joins",
    "WHERE clause",
    "GROUP BY clause",
    "HAVING clause",
    "ORDER BY clause",
    "Entire SQL Query",
    "Choose View creation method",
    "Finish",

    "Restrict &Query",
    "&Read Only",
    "Check &Option",
    "&Force on create",
    "Restrict &Query",
    "&Read Only",
    "Check &Option",
    "&Force on create",

    "Select how you wish to create your view. To create it declaratively and build up the SQL query with help to choose the appropriate columns and functions select \"Declarative\". To type the SQL yourself select \"SQL only\".",
    "&Declarative",
    "Select this option if you wish to choose the components of your view declaratively, selecting from the available tables, views and columns available.",
    "&SQL only",
    "Select this option if you wish to type the SQL query in manually.",
    "Please enter an expression.",

    "Select how you wish to create your  materialized view. To create it declaratively and build up the SQL query with help to choose the appropriate columns and functions select \"Declarative\". To type the SQL yourself select \"SQL only\".",
    "&Declarative",
    "Select this option if you wish to choose the components of your view declaratively, selecting from the available tables, views and columns available.",
    "&SQL only",
    "Select this option if you wish to type the SQL query in manually.",
    "Please enter an expression.",

    "&Filter Types",
    "Type filter: ON",
    "Type filter: OFF",
    "Types:",
    "S&chema:",
    "Nam&e Filter:",
    "A&uto-Query",
    "&Query",
    "&Available:",
    "Selecte&d:",
    "New Na&me:",
    "Expressions will be lost if they have been edited. Are you sure you want to remove the selected object(s)?",
    "Confirm Remove",
    "Querying Database",
    "Retrieving available objects from the database.",
    "Check the above query parameters, and press \"Query\" to populate this list.\n\nSelecting \"Auto Query\" will automatically query for objects.\n\nYour query settings will be remembered for this panel.",
    "Name {0} is already in use.",
    "Invalid Name",
    "Name {0} is not a valid database name.",
    "Expand this node for Columns, and Foreign Keys to other Relations.",
    "Selecting Columns from within this Foreign Key will\n add the appropriate join to your SQL statement.",
    "Select at least one type",
    "Invalid Query",

    "Edit the WHERE clause. Use the expression palette in the bottom right for help building your expression. If including a join consider using the ANSI JOIN syntax in the FROM clause.",
    "A&vailable Columns",
    "Insert AND (ALT A)",
    "Insert OR (ALT O)",
    "Insert parenthesis (ALT 9)",
    "Insert function (ALT U)",
    "Insert column (ALT C)",

    "Pick any Columns to include in the GROUP BY clause. The GROUP BY clause can only be used if a group function is used in the SELECT clause.",
    "Cannot set a GROUP BY statement, the SELECT clause contains no grouping functions.",

    "The HAVING clause of the SQL Query. The GROUP BY clause is shown for convenience.",
    "Cannot use HAVING - No GROUP BY clause set.",

    "Create and edit the expressions that make up your ORDER BY list.",
    "&ORDER BY List",
    "O&rder:",
    "&Nulls Ordering:",
    "ORDER BY Expression Editor",
    "A&vailable Columns",
    "Use this panel to manually edit your SQL query. If you use an unsupported feature, or reference a table not in your offline schema you will no longer be able to declaratively edit the query.",
    "&Entire SQL Query:",
    "SQL &Parse Results:",
    "&Revert",
    "&Test Syntax",
    "No errors found in SQL.",
    "The SQL syntax is valid, however the query is invalid or uses functionality not supported by the declarative query support. The declarative editing support is now disabled.",
    "Declarative editing is disabled - the query is unsupported. Use the \"Entire SQL Query\" panel to edit.",
    "You have finished defining view {0}. Press \"Finish\" to create your view, checking the box below will allow you to edit the View straight away. The View''s query is:",
    "Edit this View",

    "You have finished defining materialized view {0}. Press \"Finish\" to create your materialized view, checking the box below will allow you to edit the Materialized View straight away. The Materialized View''s query is:",
    "Edit this Materialized View",

    "Edit SQL Query",
    "Use the panels on the left to edit the different parts of this query.",
    "SQL Query",

    "Create Database Sequence",
    "Edit Database Sequence",
    "Sequence",
    "Specify the sequence",
    "Start &with:",
    "&Increment:",
    "Mi&n value:",
    "Ma&x value:",
    "&Cycle",
    "C&ache",
    "&Order",
    "Cache si&ze:",

    "Create Database Synonym",
    "Edit Database Synonym",
    "Synonym",
    "Specify the synonym",
    "For",
    "&Referenced Schema:",
    "&Object based",
    "&Name based",
    "WARNING: This synonym references an object which has not been imported.  Cancel this dialog and import the reference object to automatically fix it up.  If you OK this dialog, the synonym will be saved as a name based synonym.  You can edit it later to convert it to an object based synonym.",
    "&Public",
    "Must specify an object or name to reference.",
    "Synonym Populating Database Object List",
    "Cancel to create a Name Based Synonym",

    "Indexes",
    "Specify the details of this table''s indexes. Each index must have a name and at least one column expression.",
    "&Indexes:",
    "Add Index",
    "Remove Index",
    "Add Column Expression",
    "Remove Column Expression",
    "Move Column Expression Up",
    "Move Column Expression Down",
    "Index Properties",
    "Index &Expressions:",
    "&Column Expression:",
    "&Order:",
    "Index Error on Table {0}",
    "\"{0}\" is not a valid index name.",
    "An index name must be specified.",

    "Offline Type",
    "Specify the type that you want to create: array type, object type or table type. A new offline type, with some basic PL/SQL will be created for you.",
    "&Type:",
    "PL/SQL Subprogram",
    "Specify the PL/SQL Procedure, Function or Package",
    "PL/SQL &Type:",

    "Error In {0}",
    "There was an error creating the {0}: {1}",
    "Error Creating {0}",
    "An error was encountered creating the new {0}.",

    "Comparing Schema Objects",
    "Comparing Schema Objects",
    "Reconcile",
    "Reconcile",
    "Use this dialog to view and choose differences",
    "Abort",
    "Use the shuttle buttons to accept the offline changes into the online database.\n(Note that views and synonymns are not shown as they are automatically regenerated.)",
    "&Accept the selected changes",
    "Accept a&ll the changes",
    "&Revert the selected changes",
    "Re&vert all the changes",
    "O&ffline Database",
    "O&nline Database",
    "{0} (new)",
    "{0} : {1} (new)",
    "{0} (changed)",
    "{0} : {1} (changed)",
    "(dropped)",
    "{0} :",
    "(absent)",
    "{0} :",
    "{0} (different)",
    "{0} : {1} (different)",
    "{0} (different)",
    "{0} : (different)",
    "{0} (add)",
    "{0} (change)",
    "{0} (drop)",
    "{0} (change from : {1} to : {2})",
    "{0} (new value : {1})",
    "{0} (drop, was : {1})",
    "{0}",
    "{0} (unresolved)",
    "{0} : {1}",
    "Indexes",
    "Constraints",
    "Table Type",
    "Columns",
    "Name",
    "Schema",
    "Not Null",
    "Data Type Usage",
    "Scale",
    "Precision",
    "Datatype",
    "Default",
    "Comment",
    "Delete Mode",
    "Restrict",
    "Cascade",
    "Set Null",
    "Referenced Schema",
    "Enabled",
    "Referenced Relation",
    "Referenced Columns",
    "Referenced Constraint Name",

    "Create Database Schema",
    "Edit Database Schema",
    "Schema",
    "Specify the schema",
    "&Schema:",
    "Retrieving object from connection...",
    "A {0} already exists with that name.",

    "Populate Primary Key Column:",
    "From:",
    "New Sequence",
    "Existing Sequence",
    "Trigger Name:",
    "- none -",

    "DDL",
    "Warning: Object Is Invalid",
    "New Database &Link...",
    "Ascending",
    "Descending",
    "(Asc)",
    "(Desc)",
    "Nulls First",
    "Apply Sort",
    "Cancel",
    "Refresh",
    "Sort...",
    "Select columns to sort by",
    "Filter:",
    "&Help",
    "Modify...",
    "Never",
    "Force Refresh",
    "Fast Refresh",
    "Complete Refresh",
    "Refresh Properties",
    "Primary Key",
    "Row ID",
    "Automatic",
    "On Demand",
    "On Commit",
    "Specify",
    "Never",
    "Minute",
    "Hour",
    "Day",
    "Week",
    "Month",
    "Immediate",
    "Deferred",

    "Grant",
    "Revoke",
    "Grant privileges",
    "Revoke privileges",
    "Privileges",
    "Available Privileges",
    "Selected Privileges",
    "&All",
    "Admin &Option",
    "Users",
    "Privileges", 

    "Add Column",
    "Remove Column",
    "Column Name",
    "Type",
    "Size",
    "Not Null",
    "Primary Key",
    "Show Advanced Options",
    "Choose the date for the first refresh",
    "Choose the date for the next refresh",
         
    "&Clear Filter",
    "&Connections",
    "&Connections",
    "&Username:",
    "&Password:",
    "Connection Information",
    "A username is required.",
    "A password is required.",

    "Save &Passwords", 
    "&Autocommit in SQL Worksheet",
    "&Open a Worksheet on connect",
    "Max Rows to print in a script", 

    "Create SQL File", 
    "SQL File",
    "Creates a new SQL Script and opens it for editing and execution.",
    "Opens the Create SQL File dialog, in which you name a SQL (.sql) file. The new file is opened for editing.\n\n",

  };



  /**
   * Fills the {n} placeholders of entry pErrId from pArgs in array order, by delegating to the
   * shared bundle's formatImpl. It is the only overload that can supply four or more arguments, as
   * COLUMN_INFO_LABEL_ERROR_INVALID_SIZE and FK_ERROR_MISMATCHED_COLUMN_TYPES need.
   */
  public static String format(int pErrId,
                              Object[] pArgs) 
  {
    return resources.formatImpl(pErrId, pArgs);
  }
  
  /**
   * Formats an entry with a single argument, which fills {0}. For example,
   * format(TABLE_INFO_ERROR_BAD_NAME, "1ABC") uses position 25 and gives "\"1ABC\" is not a valid
   * table name." with real quote characters around the name.
   */
  public static String format(int pErrId,
                              Object pArg) 
  {
    return resources.formatImpl(pErrId, pArg);
  }
  
  /**
   * Formats an entry with two arguments, for {0} and {1}. For example,
   * format(PLSQL_ERROR_BAD_NAME, "X Y", "PROCEDURE") uses position 255 and gives "\"X Y\" is not a
   * valid name for an object of type PROCEDURE."
   */
  public static String format(int pErrId,
                              Object pArg1,
                              Object pArg2) 
  {
    return resources.formatImpl(pErrId, pArg1, pArg2);
  }
  
  /**
   * Formats an entry with three arguments, for {0} through {2}, as
   * RECONCILE_SHUTTLED_LEAF_CHANGE_ONLINE uses. Like the other overloads, it only forwards the key
   * and arguments to the shared bundle's formatImpl.
   */
  public static String format(int pErrId,
                              Object pArg1,
                              Object pArg2,
                              Object pArg3) 
  {
    return resources.formatImpl(pErrId, pArg1, pArg2, pArg3);
  }


  /**
   * Looks up the text for a key through the shared bundle's getStringImpl, with no argument
   * substitution. It suits entries without placeholders, such as TABLE_WIZARD_NAME = 1, "Table
   * Wizard".
   */
  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }

  /**
   * Returns the entry for key as a char, through the shared bundle's getCharImpl. The conversion
   * from the stored value is left entirely to that method.
   */
  public static char getChar(int key)
  {
    return resources.getCharImpl(key);
  }
  
  /**
   * Returns the entry for key as an Integer, through the shared bundle's getIntegerImpl. This
   * class adds no conversion or range check of its own.
   */
  public static Integer getInteger(int key) 
  {
    return resources.getIntegerImpl(key);
  }

  /**
   * Hands out the same shared bundle that every static accessor here uses, so callers that need
   * the bundle object itself see the same instance. It never creates a new one.
   */
  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  /**
   * Supplies the table the bundle reads its text from. It returns the shared static array itself
   * rather than a copy, so any change a caller makes to its elements is made in the one array used
   * for every key.
   */
  protected Object[] getContents()
  {
    return contents;
  }
}
