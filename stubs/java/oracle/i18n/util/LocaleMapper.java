// Stand-in for Oracle globalization library's LocaleMapper: maps Java locales to Oracle NLS language/territory names.
package oracle.i18n.util;

import java.util.Locale;

public class LocaleMapper
{
  private LocaleMapper()
  {
  }

  /**
   * @return the Oracle NLS language of the locale (e.g. en_US: AMERICAN,
   *         en_GB: ENGLISH, de: GERMAN, zh_TW: TRADITIONAL CHINESE); AMERICAN
   *         for a language Oracle names differently or not at all here.
   */
  public static String getOraLanguage(Locale locale)
  {
    return OraLocaleInfo.languageOf(locale);
  }

  /**
   * @return the Oracle NLS territory of the locale's country (e.g. US: AMERICA,
   *         GB: UNITED KINGDOM, DE: GERMANY); AMERICA when there is none.
   */
  public static String getOraTerritory(Locale locale)
  {
    return OraLocaleInfo.territoryOf(locale);
  }
}
