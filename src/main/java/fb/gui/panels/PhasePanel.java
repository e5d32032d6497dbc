/*
 * Shows the current phase as an icon on the left and its tooltip text in a scroll pane on the
 * right. setPhase refreshes both parts whenever the game moves to another phase. The text area is
 * hidden when the phase has no tooltip or Swing tooltips are globally disabled.
 */
package fb.gui.panels;

import fb.main.Battle;
import fb.phases.Phase;
import fb.util.FBColors;
import fb.util.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

/**
 * PhasePanel is a widget. It contains : name of the phase, tooltip for phase and icon 
 */
public class PhasePanel extends JPanel {
    
	private JLabel iconlabel;
	private JLabel textArea;
	private JScrollPane scroller;

    public void setPhase(Phase nextPhase) {
    	String nextToolTip = nextPhase.getTooltip();
        scroller.setVisible(nextToolTip != null && ToolTipManager.sharedInstance().isEnabled());
        textArea.setText(nextToolTip);
		// The icon comes from the loop's current phase, while the label tooltip and text come from
		// the argument, so both agree only once the loop has switched to that phase.
		iconlabel.setIcon(Resources.getPhaseIcon(Battle.getLoop().getCurrentPhase().getIconNumber()));
		iconlabel.setToolTipText(Resources.getString(nextPhase.getName()));
		validate();
        repaint();
    }

    public PhasePanel() {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints itemSlot = new GridBagConstraints();
        itemSlot.gridx = 0;
        itemSlot.gridy = 0;
        itemSlot.insets = new Insets(0, 10, 0, 0);

        iconlabel = new JLabel();
        textArea = new JLabel();
        scroller = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		textArea.setForeground(FBColors.standardText);
		textArea.setBackground(FBColors.background);
		textArea.setOpaque(true);
		itemSlot.anchor = GridBagConstraints.WEST;
		// The small weights keep the icon cell at its natural size. The scroll pane, with weight 1
		// and BOTH fill, absorbs the remaining space.
		itemSlot.weightx = 0.01;
		itemSlot.weighty = 0.01;
		add(iconlabel, itemSlot);

		itemSlot.gridx++;
		itemSlot.weightx = 1;
		itemSlot.weighty = 1;
		itemSlot.fill = GridBagConstraints.BOTH;
		
		add(scroller, itemSlot);
		setSize(630, 120);
		setOpaque(false);
		validate();
	}
    
}
