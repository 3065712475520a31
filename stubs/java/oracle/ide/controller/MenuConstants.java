// Stand-in for the Oracle IDE's MenuConstants: sections and weights of its menus.
package oracle.ide.controller;

public final class MenuConstants
{
  public static final float SECTION_VIEW_NAVIGATOR = 1.0f;
  public static final float WEIGHT_VIEW_CONNECTION_NAVIGATOR = 1.0f;

  public static final float SECTION_LOG_WINDOW_CTXT_MENU = 2.0f;
  public static final float WEIGHT_LOG_WINDOW_SAVE_AS = 3.0f;

  private MenuConstants()
  {
  }
}
