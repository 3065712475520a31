package oracle.ide.db.util;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import oracle.ide.util.ModelUtil;

/**
 * Controls a live validation support that will put an error over a component if
 * conditions are met.
 */
public class LiveValidationController {

  // the x offset on popups
  private int       m_xOffset = 10;

  // the y offset on popups
  private int       m_yOffset = 2;

  // the component that liveErrorSupport will be listening to
  private JComponent        m_comp;

  // the popup that show errors
  private Popup     m_pup;

  /**
   * Creates a new LiveValidationController object.
   */
  public LiveValidationController(JComponent c) {
    super();
    m_comp = c;
  }
  
  /**
   * Sets the x offset of the error tip popup.
   * 
   * @param xOffset the new x offset of the error tip popup
   */
  public void setXOffset(int xOffset) {
    m_xOffset = xOffset;
  }

  /**
   * Sets the y offset of the error tip popup.
   * 
   * @param yOffset the new y offset of the error tip popup
   */
  public void setyOffset(int yOffset) {
    m_yOffset = yOffset;
  }

  /**
   * Hides the popup if there is one. This will also change the color of the
   * component back to white.
   */
  public void hidePopup() {
    // The background always goes to white, whatever it was before showError.
    m_comp.setBackground(new Color(255, 255, 255));
    // Removes the message that showError gave to assistive technologies.
    m_comp.getAccessibleContext().setAccessibleDescription(null);
    if (m_pup != null) {
      m_pup.hide();
      m_pup = null;
    }
  }
  
  /**
   * Shows a popup error to the right of the component.
   * Also changes the color of the component red.
   * If message is null or empty, however, the error will be
   * turned off instead.
   * 
   * @param message the message to display
   */
  public void showError(String message) {

    // only take action is the message has length
    if (ModelUtil.hasLength(message)) {

      Color red = new Color(255, 175, 175);
      m_comp.setBackground(red);
      try {
        JToolTip errorTip = new JToolTip();
        errorTip.setComponent(m_comp);
        errorTip.setTipText(message);
        errorTip.setVisible(true);
        errorTip.setBackground(red);
        errorTip.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // This throws when the component is not on screen. The catch below then leaves the red
        // background without a tip.
        Point p = m_comp.getLocationOnScreen();
        // The tip sits right of the component: screen x 100 and width 200 with offset 10 give 310.
        int xOff = (int)(p.getX() + m_comp.getBounds().getWidth()) + m_xOffset;
        int yOff = (int)p.getY() + m_yOffset;
        // Only one tip shows at a time; a new popup is built for each message at the current
        // location.
        if (m_pup != null) {
          m_pup.hide();
        }
        m_pup = PopupFactory.getSharedInstance().getPopup(m_comp,
                                                          errorTip,
                                                          xOff,
                                                          yOff);
        m_comp.getAccessibleContext().setAccessibleDescription(message);
        m_pup.show();
      } catch (Exception ex) {
      }
    } else { // hide the popup
      hidePopup();
    }
  }
}
