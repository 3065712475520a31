// Stand-in for Oracle javatools' DBArb: the messages and labels of the database object API.
package oracle.javatools.db;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class DBArb
{
  private static final Map<Integer, String> s_strings = new HashMap<Integer, String>();
  static
  {
    s_strings.put(1, "Size");
    s_strings.put(2, "Precision");
    s_strings.put(3, "Scale");
    s_strings.put(4, "Units");
    s_strings.put(5, "Fractional Seconds Precision");
    s_strings.put(6, "Leading Precision");
    s_strings.put(10, "{0} is required for {1} column {2}.");
    s_strings.put(11, "The {0} of {1} column {2} is not valid.");
    s_strings.put(12, "The {0} of {1} column {2} must be between {3} and {4}.");
    s_strings.put(20, "The name {0} is already used by an existing object.");
    s_strings.put(21, "{0} is not a valid name: {1}");
    s_strings.put(22, "the name is empty");
    s_strings.put(23, "a name can be at most 30 bytes long");
    s_strings.put(24, "an unquoted name must begin with a letter and contain only letters, digits, _, $ and #");
    s_strings.put(25, "{0} is a reserved word");
    s_strings.put(26, "a quoted name cannot contain a double quote or be empty");
    s_strings.put(30, "Table {0} has no columns.");
    s_strings.put(31, "Constraint {0} has no columns.");
    s_strings.put(32, "Column {0} of constraint {1} is not a column of {2}.");
    s_strings.put(33, "Column {0} has no data type.");
    s_strings.put(34, "Foreign key {0} does not refer to a key.");
    s_strings.put(35, "Foreign key {0} has {1} columns but the key it refers to has {2}.");
    s_strings.put(36, "Check constraint {0} has no condition.");
    s_strings.put(37, "Index {0} has no columns.");
    s_strings.put(38, "The name {0} is used twice in {1}.");
    s_strings.put(39, "A table can have only one primary key.");
    s_strings.put(40, "Sequence {0}: the minimum value must be less than the maximum value.");
    s_strings.put(41, "Sequence {0}: the increment cannot be 0.");
    s_strings.put(42, "Sequence {0}: the start value must lie between the minimum and maximum values.");
    s_strings.put(43, "Synonym {0} does not refer to an object.");
    s_strings.put(44, "View {0} has no query.");
    s_strings.put(45, "{0} has no schema.");
    s_strings.put(128, "Nested Table");
    s_strings.put(129, "Return As");
    s_strings.put(162, "No data type is set for column {0}.");
    s_strings.put(163, "Invalid Data Type");
  }

  private DBArb()
  {
  }

  public static String getString(int key)
  {
    String s = s_strings.get(key);
    return s == null ? "?" + key + "?" : s;
  }

  public static String format(int key, Object... args)
  {
    return MessageFormat.format(getString(key).replace("'", "''"), args);
  }
}
