/*
 * Lets the player set a leader's leadership with a slider and shows the resulting cost below it. A
 * change listener writes each slider value into the leader, notifies RecruitPanel listeners
 * through fireEntityChanged, and then refreshes the cost label. setLeader must be called before
 * the slider is moved, since the listener uses the stored leader.
 */
package fb.gui.panels;

import fb.army.entities.Leader;
import fb.gui.widgets.SlideValueChooser;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LeaderRecruitPanel extends RecruitPanel {

	private Leader leader;

	private SlideValueChooser leadershipChooser;

	private JLabel cost;

	public LeaderRecruitPanel() {
		JPanel leaderCharacteristicsPanel = new JPanel();
		setBorder(BorderFactory.createLineBorder(FBColors.lightBorder));
		leaderCharacteristicsPanel.setLayout(new PercentageLayout());
		leadershipChooser = new SlideValueChooser(" " + Resources.getString("Leadership") + " :");
		cost = new JLabel();
		cost.setHorizontalAlignment(SwingConstants.CENTER);
		// The slider takes the upper two thirds, inset 10% on each side; the cost label fills the
		// bottom third.
		leaderCharacteristicsPanel.add(leadershipChooser, new PercentageLayout.Constraint(10, 0, 80, 66));
		leaderCharacteristicsPanel.add(cost, new PercentageLayout.Constraint(0, 66, 100, 34));
		setLayout(new GridLayout(1, 1));
		add(leaderCharacteristicsPanel);
		validate();

		leadershipChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				leader.setLeadership(((JSlider) e.getSource()).getValue());
				// Listeners are notified before the cost text is rebuilt from the leader's updated
				// value.
				fireEntityChanged();
				cost.setText(" " + Resources.getString("Cost") + " : " + leader.getCost());
			}
		});
		leadershipChooser.setToolTipText(Resources.getString("authority.tt"));
	}

	public void setLeader(Leader l) {
		this.leader = l;
		// Leadership is limited to the range 1 to 5, starting from the leader's current value.
		leadershipChooser.setValues(1, 5, l.getLeadership());
	}

}
