/*
 * Asks for several text values at once, one labelled field per entry, each starting from its
 * default. getStrings shows the popup and waits on its monitor until OK or Cancel calls
 * closeFrame. OK returns the field texts in label order, and Cancel returns null.
 */
package fb.gui.frames.popups;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.main.FB;
import fb.util.Resources;

import java.awt.GridLayout;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MutlipleFieldPopup extends JInternalFrame
{
    private String [] stringsToReturn = null;
    private JTextField [] fields;

    /**
     * defaultValues must have at least as many entries as fieldLabels, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public MutlipleFieldPopup
        (String title, String [] fieldLabels, String [] defaultValues)
    {
        super(Resources.getString(title), false, false, false, false);
        int nbfields = fieldLabels.length;
        JPanel panel = new JPanel();
        fields = new JTextField[nbfields];
        stringsToReturn = new String[nbfields];
        // One extra row holds the buttons, so three fields give a 4 by 2 grid.
        panel.setLayout(new GridLayout(nbfields + 1, 2));
        for (int i = 0; i < nbfields; ++i)
        {
            JLabel fieldLabel = new JLabel(Resources.getString(fieldLabels[i]));
            fieldLabel.setHorizontalAlignment(JLabel.CENTER);
            fields[i] = new JTextField(defaultValues[i]);
            fields[i].setHorizontalAlignment(JTextField.CENTER);
            panel.add(fieldLabel);
            panel.add(fields[i]);
        }

        FBButton ok = new FBButton(Resources.getString("OK"));
        FBButton cancel = new FBButton(Resources.getString("Cancel"));

        panel.add(ok);
        panel.add(cancel);

        ok.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
            	int nbfields = fields.length;
                // A fresh array is filled from the fields, so the result holds the text as it
                // stood when OK was pressed.
                stringsToReturn = new String[nbfields];
            	for(int i = 0; i < nbfields; ++i)
            		stringsToReturn[i] = fields[i].getText();
                closeFrame();
            }
        });

        cancel.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
            	stringsToReturn = null;
                closeFrame();
            }
        }
        );

        getContentPane().add(panel);

        // Height is 40 plus 20 per field, scaled and at least 80: three fields at factor 1 give
        // 100 pixels.
        setBounds
        (
        (int) (FB.getXres() * 300.)
        , (int) (FB.getYres() * 100.)
        , (int) Math.max(80.,200.* FB.getXres())
        , (int) Math.max(80., (40 + nbfields * 20)* FB.getYres())
        );
        validate();
    }

    public synchronized String[] getStrings()
    {
        this.toFront();
        show();
        try
        {
            wait();
        }
        catch(InterruptedException ie)
        {
            System.out.println("interrupted");
        }

        // If the wait is interrupted before any button is pressed, this is the constructor's array
        // of nulls, not null.
        return stringsToReturn;
    }

    synchronized private void closeFrame()
    {
    	// Focus returns to the main window before the popup is disposed.
    	FB.getInstance().requestFocus();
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
