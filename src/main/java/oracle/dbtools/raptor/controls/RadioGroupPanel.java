/*
 * Builds a single row of mutually exclusive radio buttons from a colon-separated list and reports
 * the chosen label. Each button forwards its action events through one shared listener to the
 * listeners registered with addActionListener, in registration order.
 */
package oracle.dbtools.raptor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.utils.SpringUtilities;

public class RadioGroupPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private ButtonGroup group;
    private ArrayList<JRadioButton> buttons;
    private ArrayList<ActionListener> _listeners;
    /**
     * Shared by every button; until a listener is registered _listeners is null and events go
     * nowhere.
     */
    private ActionListener _listener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            for(int i=0;_listeners != null && i < _listeners.size();i++)
            {
                ActionListener al = _listeners.get(i);
                al.actionPerformed(e);
            }            
        }
    };
    

    public RadioGroupPanel(String val)
    {
        super(new SpringLayout());
        process(val);
    }
    
    public void process(String val)
    {
        // skip the 7-character prefix; the rest is a ':'-separated list of choices
        String tmp = val.substring(7);
        // split drops trailing empty parts, and an empty remainder still yields one button with
        // empty text. A remainder of A:B:C gives three buttons with A preselected.
        String[] vals = tmp.split(":");
        group = new ButtonGroup();
        buttons = new ArrayList<JRadioButton>();
        int cnt = 0;
        for(int i=0;i < vals.length;i++)
        {
            cnt++;
            JRadioButton jrb = new JRadioButton(vals[i]);
            jrb.addActionListener(_listener);
            if(i == 0)
            {
                jrb.setSelected(true);
            }
            group.add(jrb);
            this.add(jrb);
            buttons.add(jrb);
        }
        // One row whose column count equals vals.length, with 1-pixel gaps.
        SpringUtilities.makeCompactGrid(this, 1, cnt, 0, 0, 1, 1);
    }
    
    /**
     * Matches on exact button text; with no match the selection stays as it was.
     */
    public void setSelectedValue(String val)
    {
        for(int i=0;i < buttons.size();i++)
        {
            if(buttons.get(i).getText().equals(val))
            {
                buttons.get(i).setSelected(true);
            }
        }
    }
    /**
     * The ButtonGroup keeps at most one button selected, so this returns that button's text, or
     * null if none is selected.
     */
    public String getSelectedValue()
    {
        String result = null;
        for(int i=0;i < buttons.size();i++)
        {
            if(buttons.get(i).isSelected())
            {
                result = buttons.get(i).getText();
            }
        }
        return result;
    }
    
    public void addActionListener(ActionListener al)
    {
        if(_listeners == null)
        {
            _listeners = new ArrayList<ActionListener>();
        }
        _listeners.add(al);
    }
}
