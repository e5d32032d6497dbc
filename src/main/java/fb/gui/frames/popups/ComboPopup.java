/*
 * Asks the user to pick one string from a list, or to type one if the combo is editable. getString
 * shows the popup and blocks the calling thread in wait on the popup's monitor. OK or Cancel runs
 * closeFrame, which disposes the frame and notifies that monitor. getString then returns the
 * chosen string, or null after Cancel.
 */
package fb.gui.frames.popups;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBComboBox;
import fb.main.FB;
import fb.util.Resources;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComboPopup extends JInternalFrame

{
    private String stringToReturn = null;
    private JComboBox combo;

    public ComboPopup(String items[], String title, String label,boolean editable)
    {
        
        super(Resources.getString(title), false, false, false, false);
        // With no items the constructor stops after setting the title, leaving combo null and the
        // frame empty.
        if(items.length == 0)
            return;
        combo = new FBComboBox(items);
        combo.setEditable(editable);
        // Preselects the first item, so OK returns it unless the user changes it.
        combo.setSelectedIndex(0);
        
        FBButton ok = new FBButton(Resources.getString("OK"));
      
        FBButton cancel = new FBButton(Resources.getString("Cancel"));
        
        JLabel fieldLabel = new JLabel(Resources.getString(label));
        fieldLabel.setHorizontalAlignment(JLabel.CENTER);
        JPanel panel = new JPanel();

        panel.setLayout(new GridLayout(2, 2));

        panel.add(fieldLabel);
        panel.add(combo);
        
        panel.add(ok);
        panel.add(cancel);
     
        ok.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {

                if(combo.getSelectedItem() != null)
                {
                    stringToReturn = (String) combo.getSelectedItem();
                    closeFrame();
                }
            }
        });

        cancel.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                closeFrame();
            }
        }
        );

        getContentPane().add(panel);

        // Width and height never fall below 80 pixels: with an X factor of 0.3, 200 times 0.3 is
        // 60, so the width becomes 80.
        setBounds((int) (FB.getXres() * 300.), (int) (FB.getYres() * 100.), (int) Math.max(80.,200.* FB.getXres()), (int) Math.max(80., 60.* FB.getYres()));
        validate();
    }

    public synchronized String getString()
    {
        // Built without items, the popup has no buttons to answer it: nothing is chosen.
        if(combo == null)
            return null;
        this.toFront();
        show();
        try
        {
            // wait releases the monitor, which lets closeFrame, also synchronized, enter and call
            // notify.
            wait();
        }
        catch(InterruptedException ie)
        {
            // After an interrupt the method still returns stringToReturn, which is null unless OK
            // has already set it.
            System.out.println("interrupted");
        }

        return stringToReturn;

    }

    synchronized private void closeFrame()
    {
        dispose();
        
        try
        {
            notify();
        }
        catch(IllegalMonitorStateException imse)
        {
            System.out.println("illegal monitor state");
            imse.printStackTrace();
        }
    }
}
