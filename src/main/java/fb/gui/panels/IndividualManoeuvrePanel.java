/*
 * Shows a 2x2 grid of manoeuvre buttons for one Individual. Two buttons turn the individual left
 * or right. The take-off and land buttons are shown only for a FlyingEntity and enabled according
 * to what it can currently do. setIndividual must be called before any button is clicked, because
 * every handler uses the stored individual.
 */
package fb.gui.panels;

import fb.army.entities.FlyingEntity;
import fb.army.entities.Individual;
import fb.gui.widgets.FBButton;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class IndividualManoeuvrePanel extends JPanel {

	private Individual indvd;

	private FBButton takeOff, land, left45, right45;

	public void setIndividual(Individual indvd) {
		this.indvd = indvd;
		enableButtons();
	}

	/**
	 * Handles a null or non-flying individual by hiding both flight buttons, and evaluates to
	 * false before attempting the casts.
	 */
	public void enableButtons() {
		takeOff.setVisible(indvd instanceof FlyingEntity);
		land.setVisible(indvd instanceof FlyingEntity);
		takeOff.setEnabled(indvd instanceof FlyingEntity && ((FlyingEntity)indvd).canTakeOff());
		land.setEnabled(indvd instanceof FlyingEntity && ((FlyingEntity)indvd).canLand());
	}

	public IndividualManoeuvrePanel() {
		super();
		setLayout(new GridLayout(2, 2));

		left45 = new FBButton(null, "90left", true);
		right45 = new FBButton(null, "90right", true);
		takeOff = new FBButton(null, "take_off", true);
		land = new FBButton(null, "land", true);
		takeOff.setToolTipText(Resources.getString("takeoff.tt"));
		land.setToolTipText(Resources.getString("land.tt"));

		add(left45);
		add(right45);
		add(takeOff);
		add(land);

		setSize(120, 120);
		setOpaque(false);

		validate();

		// After taking off or landing, the button states are recomputed so that, for example,
		// take-off can no longer be pressed while airborne.
		takeOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((FlyingEntity) indvd).takeOff();
				enableButtons();
			}
		});
		land.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((FlyingEntity) indvd).land();
				enableButtons();
			}
		});
		left45.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indvd.left45();
			}
		});
		right45.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indvd.right45();
			}
		});
	}

}
