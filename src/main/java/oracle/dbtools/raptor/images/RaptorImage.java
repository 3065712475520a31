/*
 * Resolves Swing icons by name. A name with a colon past its first character is split into a
 * bundle name and a key, and the icon is loaded through ArrayResourceBundle. Any other name is a
 * class-path resource found relative to this class. The singleton's bundle methods return null, so
 * icons come only through the static getIcon, which returns null when nothing is found.
 */
package oracle.dbtools.raptor.images;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.util.ArrayResourceBundle;

public class RaptorImage extends ResourceBundle {

    public static synchronized RaptorImage getInstance() {
        if (_instance == null) {
            _instance = new RaptorImage();
        }
        return _instance;
    }

    public static Icon getIcon(String name) {
        ImageIcon icon = null;
        if (name.indexOf(":")>0) {
            // Images in translatable resource bundle (file or ArrayResourceBundle)
            try {
                String[] tokens = name.split(":");
                ResourceBundle rb = ArrayResourceBundle.getBundle(tokens[0]);
                if (rb instanceof ListResourceBundle) {
                    String resourceId = tokens[1];
                    String resourcePath = (String)rb.getObject(resourceId);
                    // For a ListResourceBundle the bundle value is handed to ImageIcon as a file
                    // name.
                    icon = new ImageIcon(resourcePath);
                }
                else {
                    // Support for JDeveloper ArrayResourceBundle
                    Field field = rb.getClass().getDeclaredField(tokens[1]);
                    Method m = rb.getClass().getMethod("getObject", String.class);
                    // For other bundles the key names an int field whose value, as text, is the
                    // lookup key; a field holding 3 looks up "3". The path found is resolved
                    // against the bundle's class.
                    String resourceId = "" + field.getInt(rb);
                    icon = new ImageIcon(rb.getClass().getResource((String) m.invoke(rb, resourceId)));
                }
            }
            catch (Exception e) {
                // Any failure here, including a missing field, is only printed and leaves icon
                // null.
                e.printStackTrace();
            }
        } else {
            URL base_url = RaptorImage.class .getResource(name);
            if (base_url != null) {
                icon = new ImageIcon(base_url);
            }
        }
        return icon;
    }

    private static RaptorImage _instance;

    public static void main(String args[]) {
    }

    @Override
    public Enumeration<String> getKeys() {
        return null;
    }

    @Override
    protected Object handleGetObject(String arg0) {
        return null;
    }    
}
