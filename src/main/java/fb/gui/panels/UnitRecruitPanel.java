/*
 * Edits one unit being recruited. A slider sets its size, and four checkboxes toggle a champion, a
 * standard bearer, a musician and a level upgrade. setUnit loads the controls from the unit, and
 * each control's listener writes the change back to the unit. Each listener then calls
 * fireEntityChanged and refreshes the cost label from unit.getCost().
 */
package fb.gui.panels;

import fb.army.entities.Unit;
import fb.gui.widgets.FBCheckBox;
import fb.gui.widgets.SlideValueChooser;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the panel used for recruiting units.  It contains a slider for
 * selecting the number of soldiers in the created unit as well as checkboxes
 * to add a champion, a standard bearer or a musician to the unit and to
 * upgrade its level.
 **/

public class UnitRecruitPanel extends RecruitPanel {
	private Unit unit;

	private SlideValueChooser sizeChooser;
	private FBCheckBox standardBearerBox;
	private FBCheckBox championBox;
	private FBCheckBox upgradeLevelBox;
	private FBCheckBox musicianBox;

	private JLabel costLabel;

	public UnitRecruitPanel() {
		JPanel checkBoxPanel = new JPanel();
		JPanel contentPanel = new JPanel();

		this.setBorder(BorderFactory.createLineBorder(FBColors.lightBorder));
		contentPanel.setLayout(new PercentageLayout());
		checkBoxPanel.setLayout(new GridLayout(4, 1));

		sizeChooser = new SlideValueChooser(" " + Resources.getString("Size") + " : ");

		musicianBox = new FBCheckBox(" " + Resources.getString("Musician"));
		standardBearerBox = new FBCheckBox(" " + Resources.getString("Standardbearer"));
		championBox = new FBCheckBox(" " + Resources.getString("Champion"));
		upgradeLevelBox = new FBCheckBox(" " + Resources.getString("Upgradelevel"));

		costLabel = new JLabel();
		costLabel.setHorizontalAlignment(JLabel.CENTER);

		checkBoxPanel.add(championBox);
		checkBoxPanel.add(standardBearerBox);
		checkBoxPanel.add(musicianBox);
		checkBoxPanel.add(upgradeLevelBox);

		// The constraints are percentages of the panel (x, y, width, height). The slider takes the
		// top 70% of the left half, indented by 10%, the cost label takes the bottom 30% of the
		// left half, and the checkboxes fill the right half.
		contentPanel.add(sizeChooser, new PercentageLayout.Constraint(10, 0, 40, 70));
		contentPanel.add(costLabel, new PercentageLayout.Constraint(0, 70, 50, 30));
		contentPanel.add(checkBoxPanel, new PercentageLayout.Constraint(50, 0, 50, 100));

		this.setLayout(new GridLayout(1, 1));
		this.add(contentPanel);

		this.validate();

		// The slider's value becomes the unit's initial number before the change is announced and
		// the cost is recomputed.
		sizeChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent a) {
				unit.setInitialNumber(((JSlider) a.getSource()).getValue());
				fireEntityChanged();
				updatecost();
			}
		});

		musicianBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				// Musicians toggle between 0 and 1, which matches setUnit ticking the box only
				// when the unit has exactly one.
				if (unit.getMusicians() == 0)
					unit.setMusicians(1);
				else
					unit.setMusicians(0);

				fireEntityChanged();
				updatecost();
			}

		});

		championBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.setHasChampion(!unit.hasChampion());
				fireEntityChanged();
				updatecost();
			}

		});

		standardBearerBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.setHasStandardBearer(!unit.hasStandardBearer());
				fireEntityChanged();
				updatecost();
			}
		});

		upgradeLevelBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				// The flag is flipped first, and the new value then decides the direction. Ticking
				// the box sets upgraded to true and calls upgradeLevel, while unticking sets it to
				// false and calls downgradeLevel.
				unit.setUpgraded(!unit.isUpgraded());
				if (unit.isUpgraded())
					unit.upgradeLevel();
				else
					unit.downgradeLevel();
				fireEntityChanged();
				updatecost();
			}
		});

		championBox.setToolTipText(Resources.getString("champion.tt"));
		musicianBox.setToolTipText(Resources.getString("musician.tt"));
		standardBearerBox.setToolTipText(Resources.getString("standard.tt"));
		upgradeLevelBox.setToolTipText(Resources.getString("upgraded.tt"));
	}


	public void setUnit(Unit u) {
		// The unit is assigned before the controls are reloaded, so any listener that these
		// setters trigger works on the new unit. The upgrade box is enabled only for upgradable
		// units.
		this.unit = u;

		upgradeLevelBox.setEnabled(u.isUpgradable());

		sizeChooser.setValues	 (u.getMin(), u.getMax(), u.getNumber());
		musicianBox.setSelected(u.getMusicians() == 1);
		standardBearerBox.setSelected(u.hasStandardBearer());
		championBox.setSelected(u.hasChampion());
		upgradeLevelBox.setSelected(u.isUpgraded());

		costLabel.setText(" " + Resources.getString("Cost") + " : " + u.getCost());
	}

	/**
	 * Reads the current cost from the unit, so it reflects every change made by the listeners
	 * above.
	 */
	public void updatecost() {
		costLabel.setText(Resources.getString("Cost") + " : " + unit.getCost());
	}
}
