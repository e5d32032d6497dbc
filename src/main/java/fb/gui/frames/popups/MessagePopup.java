/*
 * Shows a titled message with an OK button that closes it. The constructor sets no bounds and does
 * not show the frame, so the caller must size and display it.
 */
package fb.gui.frames.popups;

import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBTextArea;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class MessagePopup extends JInternalFrame
{
    public MessagePopup(String title, String message)
    {
        super(title, false, false, false, false);

        FBButton ok = new FBButton(Resources.getString("OK"));

        FBTextArea messageArea=new FBTextArea(false);
        messageArea.appendText(message,FBColors.standardText);

        JPanel panel = new JPanel();
        panel.setLayout(new PercentageLayout());

        // The text area spans the full width over the top 80 percent. The button below takes 30 of
        // the width starting at 35, which centres it.
        panel.add(messageArea,new PercentageLayout.Constraint
            (0,0,100,80));

        panel.add(ok,new PercentageLayout.Constraint
            (35,80,30,20));

        ok.addActionListener(new ButtonListener()
        {
            public void threadedActionPerformed()
            {
                closeFrame();
            }
        });

        getContentPane().add(panel);
    }

    synchronized private void closeFrame()
    {
        // Focus goes back to the main window before the popup is disposed.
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
