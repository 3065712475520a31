/*
 * Makes JTextField's processKeyBinding public, passing each call unchanged to the superclass so
 * the wrapping panel can forward keys.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

class RSTableEditorTextField extends JTextField{
    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed){
    	return super.processKeyBinding(ks, e, condition, pressed);
    }	
}
