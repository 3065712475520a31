// Stand-in for Oracle globalization library's OraLocaleInfo: an Oracle NLS language/territory pair and its Java locale.
package oracle.i18n.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.i18n.text.OraTerritory;

/**
 * The NLS language decides names (months, days) and the linguistic sort; the
 * territory decides masks, separators and currency (see OraTerritory).
 * Names are matched case-insensitively; a missing or unknown name stands for
 * AMERICAN / AMERICA.
 */
public class OraLocaleInfo
{
  static final String DEFAULT_LANGUAGE = "AMERICAN";
  static final String DEFAULT_TERRITORY = "AMERICA";

  /** Oracle language name -> Java language code [, country used where the language name implies one]. */
  private static final String[][] LANGUAGES = {
    { "AMERICAN", "en", "US" }, { "ENGLISH", "en", "GB" }, { "GERMAN", "de" }, { "FRENCH", "fr" },
    { "CANADIAN FRENCH", "fr", "CA" }, { "ITALIAN", "it" }, { "SPANISH", "es", "ES" },
    { "LATIN AMERICAN SPANISH", "es", "MX" }, { "MEXICAN SPANISH", "es", "MX" }, { "PORTUGUESE", "pt", "PT" },
    { "BRAZILIAN PORTUGUESE", "pt", "BR" }, { "DUTCH", "nl" }, { "SWEDISH", "sv" }, { "DANISH", "da" },
    { "NORWEGIAN", "no" }, { "FINNISH", "fi" }, { "ICELANDIC", "is" }, { "JAPANESE", "ja" },
    { "KOREAN", "ko" }, { "SIMPLIFIED CHINESE", "zh", "CN" }, { "TRADITIONAL CHINESE", "zh", "TW" },
    { "RUSSIAN", "ru" }, { "POLISH", "pl" }, { "CZECH", "cs" }, { "SLOVAK", "sk" }, { "HUNGARIAN", "hu" },
    { "ROMANIAN", "ro" }, { "GREEK", "el" }, { "TURKISH", "tr" }, { "ARABIC", "ar" }, { "HEBREW", "iw" },
    { "THAI", "th" }, { "UKRAINIAN", "uk" }, { "CATALAN", "ca" }, { "CROATIAN", "hr" }, { "SLOVENIAN", "sl" },
  };

  /** Oracle territory name -> ISO country code. */
  private static final String[][] TERRITORIES = {
    { "AMERICA", "US" }, { "UNITED KINGDOM", "GB" }, { "GERMANY", "DE" }, { "FRANCE", "FR" },
    { "CANADA", "CA" }, { "ITALY", "IT" }, { "SPAIN", "ES" }, { "MEXICO", "MX" }, { "PORTUGAL", "PT" },
    { "BRAZIL", "BR" }, { "THE NETHERLANDS", "NL" }, { "BELGIUM", "BE" }, { "SWITZERLAND", "CH" },
    { "AUSTRIA", "AT" }, { "SWEDEN", "SE" }, { "DENMARK", "DK" }, { "NORWAY", "NO" }, { "FINLAND", "FI" },
    { "ICELAND", "IS" }, { "IRELAND", "IE" }, { "AUSTRALIA", "AU" }, { "NEW ZEALAND", "NZ" },
    { "INDIA", "IN" }, { "JAPAN", "JP" }, { "KOREA", "KR" }, { "CHINA", "CN" }, { "TAIWAN", "TW" },
    { "HONG KONG", "HK" }, { "SINGAPORE", "SG" }, { "RUSSIA", "RU" }, { "POLAND", "PL" },
    { "CZECH REPUBLIC", "CZ" }, { "SLOVAKIA", "SK" }, { "HUNGARY", "HU" }, { "ROMANIA", "RO" },
    { "GREECE", "GR" }, { "TURKEY", "TR" }, { "SAUDI ARABIA", "SA" }, { "EGYPT", "EG" }, { "ISRAEL", "IL" },
    { "THAILAND", "TH" }, { "UKRAINE", "UA" }, { "CROATIA", "HR" }, { "SLOVENIA", "SI" },
    { "ARGENTINA", "AR" }, { "CHILE", "CL" }, { "COLOMBIA", "CO" }, { "SOUTH AFRICA", "ZA" },
  };

  /** Linguistic sorts other than BINARY (the default sort of the other languages). */
  private static final String[][] SORTS = {
    { "GERMAN", "GERMAN" }, { "FRENCH", "FRENCH" }, { "CANADIAN FRENCH", "CANADIAN FRENCH" },
    { "ITALIAN", "ITALIAN" }, { "SPANISH", "SPANISH" }, { "LATIN AMERICAN SPANISH", "SPANISH" },
    { "MEXICAN SPANISH", "WEST_EUROPEAN" }, { "PORTUGUESE", "WEST_EUROPEAN" },
    { "BRAZILIAN PORTUGUESE", "WEST_EUROPEAN" }, { "DUTCH", "DUTCH" }, { "SWEDISH", "SWEDISH" },
    { "DANISH", "DANISH" }, { "NORWEGIAN", "NORWEGIAN" }, { "FINNISH", "FINNISH" },
    { "ICELANDIC", "ICELANDIC" }, { "RUSSIAN", "RUSSIAN" }, { "POLISH", "POLISH" }, { "CZECH", "CZECH" },
    { "SLOVAK", "SLOVAK" }, { "HUNGARIAN", "HUNGARIAN" }, { "ROMANIAN", "ROMANIAN" }, { "GREEK", "GREEK" },
    { "TURKISH", "TURKISH" }, { "ARABIC", "ARABIC" }, { "HEBREW", "HEBREW" }, { "THAI", "THAI_DICTIONARY" },
    { "UKRAINIAN", "UKRAINIAN" }, { "CATALAN", "CATALAN" }, { "CROATIAN", "CROATIAN" },
    { "SLOVENIAN", "SLOVENIAN" },
  };

  private static final Map<String, OraLocaleInfo> s_cache = new HashMap<String, OraLocaleInfo>();

  private final String m_language;
  private final String m_territory;
  private final Locale m_locale;

  private OraLocaleInfo(String language, String territory)
  {
    m_language = language;
    m_territory = territory;
    m_locale = new Locale(row(LANGUAGES, language)[1], row(TERRITORIES, territory)[1]);
  }

  /**
   * @param language Oracle NLS language, e.g. "AMERICAN" (null: AMERICAN)
   * @param territory Oracle NLS territory, e.g. "AMERICA" (null: AMERICA)
   */
  public static synchronized OraLocaleInfo getInstance(String language, String territory)
  {
    String lang = row(LANGUAGES, language) == null ? DEFAULT_LANGUAGE : norm(language);
    String terr = row(TERRITORIES, territory) == null ? DEFAULT_TERRITORY : norm(territory);
    String key = lang + "_" + terr;
    OraLocaleInfo info = s_cache.get(key);
    if (info == null)
    {
      info = new OraLocaleInfo(lang, terr);
      s_cache.put(key, info);
    }
    return info;
  }

  /**
   * @return the Oracle NLS territory name.
   */
  public String getTerritory()
  {
    return m_territory;
  }

  /**
   * @return the Java locale: the language's code with the territory's country.
   */
  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * @return the language's default linguistic sort ("BINARY", "GERMAN", ...).
   */
  public String getLinguisticSort()
  {
    String[] sort = row(SORTS, m_language);
    return sort == null ? "BINARY" : sort[1];
  }

  public OraTerritory getOraTerritory()
  {
    return OraTerritory.getInstance(m_language, m_territory);
  }

  static String languageOf(Locale locale)
  {
    String lang = locale.getLanguage();
    String country = locale.getCountry();
    // A language name that implies a country wins when the country matches.
    for (String[] r : LANGUAGES)
    {
      if (r[1].equals(lang) && r.length > 2 && r[2].equals(country))
      {
        return r[0];
      }
    }
    if (lang.equals("en"))
    {
      return "GB".equals(country) || "IE".equals(country) || "AU".equals(country) ||
             "NZ".equals(country) || "IN".equals(country) || "ZA".equals(country) ? "ENGLISH" : "AMERICAN";
    }
    if (lang.equals("zh"))
    {
      return "HK".equals(country) || "MO".equals(country) ? "TRADITIONAL CHINESE" : "SIMPLIFIED CHINESE";
    }
    if (lang.equals("es"))
    {
      return country.length() == 0 ? "SPANISH" : "LATIN AMERICAN SPANISH";
    }
    if (lang.equals("he"))
    {
      return "HEBREW";
    }
    if (lang.equals("nb") || lang.equals("nn"))
    {
      return "NORWEGIAN";
    }
    for (String[] r : LANGUAGES)
    {
      if (r[1].equals(lang))
      {
        return r[0];
      }
    }
    return DEFAULT_LANGUAGE;
  }

  static String territoryOf(Locale locale)
  {
    for (String[] r : TERRITORIES)
    {
      if (r[1].equals(locale.getCountry()))
      {
        return r[0];
      }
    }
    return DEFAULT_TERRITORY;
  }

  private static String[] row(String[][] table, String name)
  {
    if (name != null)
    {
      String n = norm(name);
      for (String[] r : table)
      {
        if (r[0].equals(n))
        {
          return r;
        }
      }
    }
    return null;
  }

  private static String norm(String name)
  {
    return name.trim().toUpperCase(Locale.US);
  }

  public String toString()
  {
    return m_language + "_" + m_territory;
  }
}
