/*
 * Lets the player choose how much a unit reduces its front, between 1 and a maximum set by
 * setUnit. Reduce applies the chosen value and Cancel only leaves, and both go back to the battle
 * frame's movement panel. setUnit must run before either button is pressed, because both listeners
 * use the stored unit.
 */
package fb.gui.panels;

import fb.army.entities.Unit;
import fb.gui.frames.BattleFrame;
import fb.gui.widgets.ButtonValueChooser;
import fb.gui.widgets.FBButton;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Panel allowing a unit to reduce its front.
 */
public class ReducePanel extends JPanel {

	private Unit unit;
	private FBButton okButton, cancelButton;
	private ButtonValueChooser reduceValueChooser;

	/**
	 * set the unit which will reduce its front
	 */
	public void setUnit(Unit unit) {
		this.unit = unit;
		// The cap is twice one more than the unit's level, cut down to canReduce(): level 1 gives
		// 4, and canReduce() of 3 lowers it to 3. The chooser then starts at that maximum.
		int max = (unit.getLevel() + 1) * 2;
		if (max > unit.canReduce()) max = unit.canReduce();
		reduceValueChooser.setValues(1, max, max);
	}

	/**
	 * Constructor
	 */
	public ReducePanel() {
		super();

		setLayout(new GridLayout(2, 1));

		okButton = new FBButton(Resources.getString("Reduce"), null, true);
		okButton.setToolTipText(Resources.getString("reduce.tt"));
		cancelButton = new FBButton(Resources.getString("Cancel"), null, true);
		reduceValueChooser = new ButtonValueChooser();

		add(reduceValueChooser);

		JPanel buttonsPanel = new JPanel();
		add(buttonsPanel);

		buttonsPanel.setLayout(new GridLayout(2, 1));

		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reduces by the value shown in the chooser, then hands the same unit back to the
				// movement panel.
				unit.reduce(reduceValueChooser.getValue());
				BattleFrame.getInstance().setMovementPanel(unit);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BattleFrame.getInstance().setMovementPanel(unit);
			}
		});

		setSize(60, 120);
		setOpaque(false);

		validate();
	}
}
