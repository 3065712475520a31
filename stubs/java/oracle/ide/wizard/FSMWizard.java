// Stand-in for the Oracle IDE's FSMWizard: runs wizard Steps in a WizardDialog; Next/Finish call the page's onExit (a TraversalException keeps the page), Back leaves it without validation; a page whose exit transition is an FSM adds those steps after itself.
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

/**
 * Builds the dialog once and drives it from a path list: the given steps, each followed
 * depth-first by the steps that its page's latest FSM transition inserted. Pages are created the
 * first time they are shown and kept as CardLayout cards, so a page keeps its fields when it is
 * revisited. Back and Next move one place along the path. A changed transition rebuilds the path
 * and the roadmap.
 */
public class FSMWizard implements WizardCallbacks
{
  private final Step[] _steps;
  private final Namespace _data;
  private final Map<Step, Step[]> _inserted = new IdentityHashMap<Step, Step[]>();
  private final Map<Step, Traversable> _pages = new IdentityHashMap<Step, Traversable>();
  private final Map<Step, String> _cardNames = new HashMap<Step, String>();
  private List<Step> _path = new ArrayList<Step>();
  private int _index = -1;

  private String _title = "";
  private boolean _showStepNumber;
  private boolean _roadmapVisible = true;
  private Image _image;

  private WizardDialog _dialog;
  private TraversableContext _context;
  private final JLabel _header = new JLabel();
  private final CardLayout _cards = new CardLayout();
  private final JPanel _pageArea = new JPanel(_cards);
  private final DefaultListModel _roadmapModel = new DefaultListModel();
  private final JList _roadmap = new JList(_roadmapModel);
  private final JLabel _imageLabel = new JLabel();

  public FSMWizard(Step[] steps, Namespace data)
  {
    _steps = steps != null ? steps.clone() : new Step[0];
    _data = data != null ? data : new Namespace();
  }

  public void setWizardTitle(String title)
  {
    _title = title != null ? title : "";
  }

  /** No welcome page is shown by this stand-in; the flag is accepted for the callers. */
  public void setWelcomePageAdded(boolean added)
  {
  }

  /** No separate finish page is shown by this stand-in: Finish is on the last step. */
  public void setFinishPageAdded(boolean added)
  {
  }

  public void setShowStepNumber(boolean show)
  {
    _showStepNumber = show;
  }

  public void setRoadmapVisible(boolean visible)
  {
    _roadmapVisible = visible;
  }

  public void updateImage(Image image)
  {
    _image = image;
    _imageLabel.setIcon(image != null ? new ImageIcon(image) : null);
  }

  /** Builds the wizard dialog and shows its first step. */
  public WizardDialog getDialog(Frame owner)
  {
    if (_dialog != null)
      return _dialog;
    _context = new TraversableContext(_data, this, null);
    _dialog = new WizardDialog(owner, _title)
    {
      protected void backPressed()
      {
        go(-1);
      }

      protected void nextPressed()
      {
        go(+1);
      }

      protected void finishPressed()
      {
        if (exitCurrent(TraversableContext.FORWARD_TRAVERSAL))
          super.finishPressed();
      }
    };
    JPanel content = new JPanel(new BorderLayout(10, 10));
    _header.setFont(_header.getFont().deriveFont(Font.BOLD, _header.getFont().getSize2D() + 2f));
    _header.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    content.add(_header, BorderLayout.NORTH);
    content.add(_pageArea, BorderLayout.CENTER);
    JPanel west = new JPanel(new BorderLayout(0, 5));
    if (_image != null)
      west.add(_imageLabel, BorderLayout.NORTH);
    if (_roadmapVisible)
    {
      _roadmap.setEnabled(false);
      _roadmap.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _roadmap.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
      javax.swing.JScrollPane sp = new javax.swing.JScrollPane(_roadmap);
      sp.setPreferredSize(new java.awt.Dimension(160, 200));
      west.add(sp, BorderLayout.CENTER);
    }
    if (west.getComponentCount() > 0)
      content.add(west, BorderLayout.WEST);
    content.putClientProperty(JEWTDialog.HELP_PROVIDER_KEY, new HelpProvider()
    {
      public void showHelp(Component component)
      {
        Traversable t = current();
        HelpSystem.getHelpSystem().showTopic(t != null ? t.getHelpID() : null, _dialog);
      }
    });
    _dialog.setContent(content);
    _dialog.setResizable(true);
    recomputePath();
    if (!_path.isEmpty())
      show(0);
    _dialog.pack();
    return _dialog;
  }

  private Traversable current()
  {
    return _index >= 0 && _index < _path.size() ? _pages.get(_path.get(_index)) : null;
  }

  private void recomputePath()
  {
    List<Step> path = new ArrayList<Step>();
    for (Step s : _steps)
      addWithInserted(path, s);
    _path = path;
    _roadmapModel.clear();
    for (Step s : _path)
      _roadmapModel.addElement(s.getShortLabel());
  }

  private void addWithInserted(List<Step> path, Step s)
  {
    path.add(s);
    Step[] more = _inserted.get(s);
    if (more != null)
      for (Step m : more)
        addWithInserted(path, m);
  }

  private void updateTransition(Step step, Object transition)
  {
    Step[] more = transition instanceof FSM ? ((FSM) transition).getSteps() : null;
    // put returns the step's previous array, so the path is rebuilt only when the inserted steps
    // differ element by element, or when a step that had inserted steps gets a transition that is
    // not an FSM; for example, the same FSM reported twice leaves the path alone.
    if (more == null ? _inserted.remove(step) != null
                     : !Arrays.equals(more, _inserted.put(step, more)))
      recomputePath();
  }

  private boolean exitCurrent(int direction)
  {
    Traversable t = current();
    if (t == null)
      return true;
    _context.setDirection(direction);
    try
    {
      t.onExit(_context);
      return true;
    }
    catch (TraversalException e)
    {
      e.showMessageDialog(_dialog);
      return false;
    }
  }

  private void go(int delta)
  {
    int dir = delta > 0 ? TraversableContext.FORWARD_TRAVERSAL : TraversableContext.BACKWARD_TRAVERSAL;
    if (!exitCurrent(dir))
      return;
    if (delta > 0)
      updateTransition(_path.get(_index), current().getExitTransition());
    int target = _index + delta;
    if (target >= 0 && target < _path.size())
      show(target);
  }

  private void show(int index)
  {
    Step step = _path.get(index);
    Traversable t = _pages.get(step);
    if (t == null)
    {
      t = step.newTraversable(_context);
      _pages.put(step, t);
      // Card names count the pages made so far (step0, step1, ...), so each cached page keeps its
      // own name even after the path changes.
      String name = "step" + _cardNames.size();
      _cardNames.put(step, name);
      _pageArea.add(t.getComponent(), name);
    }
    _index = index;
    _cards.show(_pageArea, _cardNames.get(step));
    String pageTitle = t instanceof oracle.ide.panels.DefaultTraversablePanel
        ? ((oracle.ide.panels.DefaultTraversablePanel) t).getDefaultTitle() : null;
    _header.setText((_showStepNumber ? "Step " + (index + 1) + " of " + _path.size() + ": " : "")
                    + (pageTitle != null ? pageTitle : step.getShortLabel()));
    _dialog.setTitle(_title + " - " + (_showStepNumber ? "Step " + (index + 1) + " of " + _path.size() : step.getShortLabel()));
    _roadmap.setSelectedIndex(index);
    boolean last = index == _path.size() - 1;
    _dialog.getBackButton().setEnabled(index > 0);
    _dialog.getNextButton().setEnabled(!last);
    _dialog.getFinishButton().setEnabled(last);
    _dialog.getRootPane().setDefaultButton(last ? _dialog.getFinishButton() : _dialog.getNextButton());
    _context.setDirection(TraversableContext.NEUTRAL_TRAVERSAL);
    t.onEntry(_context);
    _pageArea.revalidate();
    _pageArea.repaint();
    // a page may build its fields on entry: the open dialog grows to hold them
    if (_dialog.isShowing())
    {
      java.awt.Dimension pref = _dialog.getPreferredSize();
      java.awt.Dimension size = _dialog.getSize();
      if (pref.width > size.width || pref.height > size.height)
        _dialog.setSize(Math.max(pref.width, size.width), Math.max(pref.height, size.height));
    }
  }

  // WizardCallbacks

  public void wizardEnableButtons(Boolean back, Boolean next, Boolean finish)
  {
    if (_dialog == null)
      return;
    // Requests are limited by position: Back stays off on the first step and Next stays off on the
    // last, whatever the page asks.
    if (back != null)
      _dialog.getBackButton().setEnabled(back.booleanValue() && _index > 0);
    if (next != null)
      _dialog.getNextButton().setEnabled(next.booleanValue() && _index < _path.size() - 1);
    if (finish != null)
      _dialog.getFinishButton().setEnabled(finish.booleanValue());
  }

  public void wizardSetInitialFocus(Component c)
  {
    if (c != null)
      c.requestFocusInWindow();
  }

  public void wizardUpdateExpectedTransition(Object transition)
  {
    if (_index >= 0 && _index < _path.size())
    {
      updateTransition(_path.get(_index), transition);
      boolean last = _index == _path.size() - 1;
      _dialog.getNextButton().setEnabled(!last);
      _dialog.getFinishButton().setEnabled(last);
    }
  }
}
