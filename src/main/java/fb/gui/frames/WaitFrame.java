/*
 * Shows a shared waiting panel, with a progress bar above a text area for messages. The static
 * methods all go through getInstance, so the first call builds the panel and later calls reuse it.
 * After freeInstance clears the reference, the next call builds a fresh panel.
 */
package fb.gui.frames;

import fb.main.FB;
import fb.util.FBColors;
import fb.util.GraphicTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class WaitFrame
    extends JPanel
{
    private static WaitFrame instance;
    private JProgressBar progressBar = new JProgressBar(0, 100);
    private JTextArea waitarea= new JTextArea(10,10);

    /**
     * Synchronized so that two threads asking at once get the same panel.
     */
    public static synchronized WaitFrame getInstance()
    {
        if(null == instance)
            instance = new WaitFrame();

        return instance;
    }

    public static synchronized void freeInstance()
    {
        if(null != instance)
            instance = null;
    }

    public WaitFrame()
    {
        setLayout(new GridBagLayout());
        setOpaque(false);
        progressBar.setStringPainted(true);
        waitarea.setBackground(FBColors.background);
        waitarea.setForeground(FBColors.standardText);


        GridBagConstraints constraints = GraphicTools.createStandardConstraint();

        constraints.fill = GridBagConstraints.BOTH;

        add(progressBar, constraints);
        constraints.gridy++;
        add(waitarea, constraints);

        // The origin is always 0,0, since 0.0 times any resolution factor is zero; the size scales
        // 800 by 650 by the factors.
        setBounds((int) (0.0 * FB.getXres()), (int) (0.0 * FB.getYres()),
                  (int) (800.0 * FB.getXres()), (int) (650.0 * FB.getYres()));

    }


    public static void setProgressionText(String progressText)
    {
        getInstance().progressBar.setString(progressText);
    }
    public static void setProgressionValue(int progression)
    {
        getInstance().progressBar.setValue(progression);
    }

    public static void message(String message)
    {
        // Text is appended exactly as given, so callers supply their own line breaks.
        getInstance().waitarea.append(message);

    }

}
