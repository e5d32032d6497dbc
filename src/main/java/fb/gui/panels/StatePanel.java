/*
 * Builds the battle status panel: a left column with the turn and phase icons above the current
 * player's name, and a tabbed pane on the right that fills the remaining width. The constructor
 * sets up the layout and labels, but the tabs exist only after buildTabs has run. After that,
 * setTime, setPhase, setPlayer and setHelp update the labels and the help text in place.
 */
package fb.gui.panels;

import fb.gui.widgets.FBTextArea;
import fb.main.Battle;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.Resources;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Shows the turn, the phase and the current player next to a tabbed pane
 * holding the report area, the help area and, in network games, the chat area.
 */

public class StatePanel extends JPanel {
	protected JPanel timepanel = new JPanel();
	protected JLabel timelabel = new JLabel();
	protected JLabel phaselabel = new JLabel();
	protected JLabel playerLabel = new JLabel();
	protected JTabbedPane tabbedPane = new JTabbedPane();
	protected FBTextArea helpArea = new FBTextArea(false);

	public void showHelp () {
		// The help area is the second tab added by buildTabs, so index 1 selects it. buildTabs
		// must run first, because JTabbedPane throws IndexOutOfBoundsException for an index it
		// does not have.
		tabbedPane.setSelectedIndex(1);
	}

   public void buildTabs () {
		// Clearing first lets buildTabs be called again without adding duplicate tabs.
		tabbedPane.removeAll();

		tabbedPane.addTab(Resources.getString("Report"), MessageArea.getInstance());
		tabbedPane.addTab(Resources.getString("Help"), helpArea);
		// The chat tab is added as a third tab only in network games.
		if (FB.isNet())
			tabbedPane.addTab(Resources.getString("Chat"), ChatArea.getInstance());

		MessageArea.getInstance().setToolTipText(Resources.getString("report.tt"));
		helpArea.setToolTipText(Resources.getString("help.tt"));
	}

	public StatePanel() {
		this.setLayout(new GridBagLayout());
	 
		timepanel.setLayout(new GridLayout(1, 2));
		// The turn label starts with the sign for the key "time" plus the battle's current time,
		// and setTime later replaces its icon.
		timelabel = new JLabel(Resources.getSign("time" + Battle.getInstance().getTime()));
		timepanel.add(timelabel);
		timepanel.add(phaselabel);
		timepanel.setBackground(FBColors.background);

		playerLabel = new JLabel();
		playerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		playerLabel.setBackground(FBColors.background);
		playerLabel.setOpaque(true);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx	= 0;
		c.gridy	= 0;

		this.add(timepanel, c);
		c.gridy++;
		// The constraints object is reused, so fill BOTH and this vertical weight also apply to
		// the tabbed pane below; the player label takes the spare height of the left column.
		c.weighty = 1.0;
		c.fill	  = GridBagConstraints.BOTH;
		this.add(playerLabel, c);		

		// The tabbed pane spans both rows of column 1, and its horizontal weight gives it all the
		// spare width.
		c.gridx++;
		c.gridy		 =	0;
		c.gridheight = 2;
		c.weightx	 = 1.0;
		this.add(tabbedPane, c);

		timelabel.setToolTipText(Resources.getString("turn.tt"));
		phaselabel.setToolTipText(Resources.getString("phase.tt"));
		playerLabel.setToolTipText(Resources.getString("player.tt"));
	}

	public void setPhase(ImageIcon k) {
		phaselabel.setIcon(k);
	}

	public void setTime(int i) {
		// Icons are indexed from zero, so turn 1 shows icon 0.
		timelabel.setIcon(Resources.getTimeIcon(i - 1));
	}

	public void setPlayer(Color c, String n, boolean ai, boolean isHotseat) {
		// A null name clears both the text and the border.
		if (null == n) {
			playerLabel.setText("");
			playerLabel.setBorder(null);
		} else {
			playerLabel.setForeground(c);
			if (ai)
				n += " (" + Resources.getString("AI") + ")";
			
			// Only a human player in a hotseat game gets the cyan border, so an AI player with
			// hotseat set still has none.
			if(isHotseat && !ai)
				playerLabel.setBorder(BorderFactory.createLineBorder(Color.CYAN));
			else
				playerLabel.setBorder(null);
			
			playerLabel.setText(n);
		}
	}

	public void setHelp(String s) {
		helpArea.setText(s, FBColors.standardText);
	}
}
