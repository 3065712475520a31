// Stand-in for Oracle globalization library's OraTerritory: the NLS conventions (date masks, separators, currency) of an Oracle territory.
package oracle.i18n.text;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;

/**
 * Date masks come from a table of territories (DD-MON-RR where none is
 * listed); the timestamp masks add the time of day (AMERICA: HH.MI.SSXFF AM,
 * others HH24:MI:SSXFF) and " TZR". Separators and the currency symbol are
 * the Java locale's (a space-like group separator is a plain space).
 */
public class OraTerritory
{
  private static final String[][] DATE_MASKS = {
    { "GERMANY", "DD.MM.RR" }, { "AUSTRIA", "DD.MM.RR" }, { "SWITZERLAND", "DD.MM.RR" },
    { "FRANCE", "DD/MM/RR" }, { "BELGIUM", "DD/MM/RR" }, { "SPAIN", "DD/MM/RR" }, { "BRAZIL", "DD/MM/RR" },
    { "PORTUGAL", "RR.MM.DD" }, { "MEXICO", "DD/MM/RR" }, { "THE NETHERLANDS", "DD-MM-RR" },
    { "SWEDEN", "RR-MM-DD" }, { "DENMARK", "RR-MM-DD" }, { "NORWAY", "DD.MM.RR" }, { "FINLAND", "DD.MM.RR" },
    { "POLAND", "RR/MM/DD" }, { "CZECH REPUBLIC", "DD.MM.RR" }, { "HUNGARY", "RR-MON-DD" },
    { "RUSSIA", "DD.MM.RR" }, { "JAPAN", "RR-MM-DD" }, { "KOREA", "RR/MM/DD" }, { "TAIWAN", "RR/MM/DD" },
    { "CANADA", "RR-MM-DD" }, { "ITALY", "DD-MON-RR" }, { "UNITED KINGDOM", "DD-MON-RR" },
  };

  private final String m_territory;
  private final Locale m_locale;

  private OraTerritory(String territory, Locale locale)
  {
    m_territory = territory;
    m_locale = locale;
  }

  /**
   * @param language Oracle NLS language (null: AMERICAN)
   * @param territory Oracle NLS territory (null: AMERICA)
   */
  public static OraTerritory getInstance(String language, String territory)
  {
    OraLocaleInfo info = OraLocaleInfo.getInstance(language, territory);
    return new OraTerritory(info.getTerritory(), info.getLocale());
  }

  public String getOracleDateFormatString()
  {
    for (String[] r : DATE_MASKS)
    {
      if (r[0].equals(m_territory))
      {
        return r[1];
      }
    }
    return "DD-MON-RR";
  }

  public String getNLSTimestampFormatString()
  {
    return getOracleDateFormatString() + ("AMERICA".equals(m_territory) ? " HH.MI.SSXFF AM" : " HH24:MI:SSXFF");
  }

  public String getNLSTimestampAndTimezoneFormatString()
  {
    return getNLSTimestampFormatString() + " TZR";
  }

  public String getDecimalCharacter()
  {
    return String.valueOf(symbols().getDecimalSeparator());
  }

  public String getGroupSeparator()
  {
    char c = symbols().getGroupingSeparator();
    return String.valueOf(Character.isSpaceChar(c) ? ' ' : c);
  }

  public String getLocalCurrencySymbol()
  {
    return symbols().getCurrencySymbol();
  }

  private DecimalFormatSymbols symbols()
  {
    return DecimalFormatSymbols.getInstance(m_locale);
  }
}
