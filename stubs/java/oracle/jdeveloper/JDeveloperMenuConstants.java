// Stand-in for JDeveloper's JDeveloperMenuConstants: sections and weights of its menus.
package oracle.jdeveloper;

/**
 * Context-menu sections (lower sections come first) and item weights.
 */
public interface JDeveloperMenuConstants
{
  float SECTION_RUN_CTXT_MENU = 3.0f;
  float SECTION_CONNECTION_WINDOW_CNXN_CTXT = 4.0f;
  float SECTION_CONNECTION_WINDOW_FILTER_CTXT = 5.0f;
  float SECTION_EDIT_PROPERTIES_CTXT_MENU = 9.0f;

  float WEIGHT_RUN_RUN_FILE = 1.0f;
}
