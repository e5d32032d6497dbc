/*
 * Asks the user for a file in one directory and returns its full path. The combo lists entries
 * from FileArrayListModel for that directory, wrapped in a ComboArrayListModel. getFile shows the
 * popup and waits on its monitor until OK or Cancel calls closeFrame, which disposes the frame and
 * notifies. Cancel leaves the path null.
 */
package fb.gui.frames.popups;

import fb.gui.widgets.FBButton;
import fb.gui.widgets.FBComboBox;
import fb.main.FB;
import fb.util.ComboArrayListModel;
import fb.util.FileArrayListModel;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilePopup extends JInternalFrame
{
    private String pathToReturn = null;
    private String directoryPath;
    private JComboBox fileCombo;

    public FilePopup(String directoryPath, String title, String field,boolean editable)
    {
        super(Resources.getString(title), false, false, false, false);
        this.directoryPath = directoryPath;
        ComboArrayListModel caModel=new ComboArrayListModel(FileArrayListModel.getInstance(directoryPath));
        fileCombo = new FBComboBox(caModel);
        fileCombo.setEditable(editable);
        // An empty directory leaves the combo with no items, and selecting index 0 there would
        // throw IllegalArgumentException, hence the check.
        if(fileCombo.getItemCount() != 0)
            fileCombo.setSelectedIndex(0);

        FBButton ok = new FBButton(Resources.getString("OK"));
        FBButton cancel = new FBButton(Resources.getString("Cancel"));
        JLabel fieldLabel = new JLabel(Resources.getString(field));

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 2));

        panel.add(fieldLabel);
        panel.add(fileCombo);
        panel.add(ok);
        panel.add(cancel);
        

        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                String filename = (String) fileCombo.getSelectedItem();

                // A null or empty name, possible when nothing is listed or an editable field is
                // cleared, is ignored and the popup stays open.
                if(filename != null && !filename.equals(""))
                {
                    // Joins with the platform separator: directory maps and file a.txt give
                    // maps/a.txt on Unix-like systems.
                    pathToReturn = FilePopup.this.directoryPath + File.separator + filename;
                    closeFrame();
                }
            }
        });

        cancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                closeFrame();
            }
        }
        );

        getContentPane().add(panel);

        // The position scales with the resolution factors, but the size stays fixed at 260 by 80
        // pixels.
        this.setBounds
        ( (int) (FB.getXres() * 400.0)
          , (int) (FB.getYres() * 130.0)
          , 260, 80);
        validate();
    }

    public synchronized String getFile()
    {
        this.toFront();
        show();

        try
        {
            // Returns once closeFrame notifies; an interrupt also ends the wait and returns the
            // path as it stands.
            wait();
        }
        catch(InterruptedException ie)
        {
            System.out.println("interrupted");
        }

        return pathToReturn;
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
