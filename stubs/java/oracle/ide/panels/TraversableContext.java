// Stand-in for the Oracle IDE's TraversableContext: the shared data a page reads and writes on entry and exit, plus the traversal direction and the callbacks of the dialog or wizard.
package oracle.ide.panels;

import oracle.ide.util.Namespace;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.data.PropertyStorage;

public class TraversableContext extends Namespace
{
  /** Moving on: Next, Finish or OK. Pages validate their input. */
  public static final int FORWARD_TRAVERSAL = 1;
  /** Moving back in a wizard. Pages keep their input without validating it. */
  public static final int BACKWARD_TRAVERSAL = 2;
  /** Switching pages inside a dialog (tree or tabs). */
  public static final int NEUTRAL_TRAVERSAL = 0;

  /** Key under which a dialog's namespace may hold the PropertyStorage its pages edit. */
  public static final String PROPERTY_STORAGE_KEY = "PropertyStorage";

  private final Namespace _data;
  private int _direction = NEUTRAL_TRAVERSAL;
  private final WizardCallbacks _wizardCallbacks;
  private final DialogCallbacks _dialogCallbacks;

  public TraversableContext(Namespace data, WizardCallbacks wc, DialogCallbacks dc)
  {
    _data = data != null ? data : new Namespace();
    _wizardCallbacks = wc;
    _dialogCallbacks = dc;
  }

  public Object find(String key)
  {
    return _data.find(key);
  }

  public Object get(String key)
  {
    return _data.get(key);
  }

  public void put(String key, Object value)
  {
    _data.put(key, value);
  }

  public int getDirection()
  {
    return _direction;
  }

  public void setDirection(int direction)
  {
    _direction = direction;
  }

  /** The wizard holding the page, or null when the page is in a dialog. */
  public WizardCallbacks getWizardCallbacks()
  {
    return _wizardCallbacks;
  }

  /** The dialog holding the page, or null when the page is in a wizard. */
  public DialogCallbacks getDialogCallbacks()
  {
    return _dialogCallbacks;
  }

  public PropertyStorage getPropertyStorage()
  {
    return (PropertyStorage) find(PROPERTY_STORAGE_KEY);
  }
}
