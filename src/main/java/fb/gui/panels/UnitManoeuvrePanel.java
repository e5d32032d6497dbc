/*
 * Shows the manoeuvre buttons for one selected unit: turns, wheels, surround, reorganize, take-off
 * and landing, plus buttons that open the expand and reduce panels. setUnit stores the unit, and
 * enableButtons sets each button from the unit's can-queries. Every manoeuvre listener performs
 * its action and then calls enableButtons again, so the buttons always match the unit's new state.
 * The expand and reduce buttons instead pass the unit to the battle frame and leave this panel
 * unchanged.
 */
package fb.gui.panels;

import fb.army.entities.FlyingEntity;
import fb.army.entities.Unit;
import fb.gui.frames.BattleFrame;
import fb.gui.widgets.FBButton;
import fb.util.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/*
	This class is the unit manoeuvres panel.  Besides containing
buttons for the manoeuvres a unit can do, it also contains
buttons to reduce and expand a unit.
*/

public class UnitManoeuvrePanel extends JPanel {
	private Unit unit;

	private FBButton takeOff;
	private FBButton land;
	private FBButton left90;
	private FBButton right90;
	private FBButton leftwheel;
	private FBButton rightwheel;
	private FBButton expend;
	private FBButton reduce;
	private FBButton surround;
	private FBButton reorganize;

	
	/**
	 * Every listener and enableButtons dereference this field, so setUnit must be called before
	 * the panel is used.
	 */
	public void setUnit(Unit u) {
		this.unit = u;

		this.enableButtons();
	}

	/**
	 * Sets each button's enabled state from the stored unit, and it must run again after any
	 * change to the unit.
	 */
	public void enableButtons() {
		int canExpend = unit.canExpend();
		int canReduce = unit.canReduce();

		// Take-off and landing are hidden for units that are not flying, so their listeners' casts
		// to FlyingEntity run only for flying units.
		takeOff.setVisible(unit instanceof FlyingEntity);
		land.setVisible(unit instanceof FlyingEntity);

		takeOff.setEnabled (unit instanceof FlyingEntity && ((FlyingEntity) unit).canTakeOff());
		land.setEnabled	(unit instanceof FlyingEntity && ((FlyingEntity) unit).canLand());

		// canExpend and canReduce return counts, and a button is enabled only when its count is
		// above zero.
		expend.setEnabled(canExpend > 0);
		reduce.setEnabled(canReduce > 0);

		left90.setEnabled (unit.canLeft90());
		right90.setEnabled(unit.canRight90());

		leftwheel.setEnabled (unit.canleftwheel());
		rightwheel.setEnabled(unit.canRightWheel());

		surround.setEnabled	   (unit.canSurround());
		reorganize.setEnabled(unit.canReorganize());
	}

	public UnitManoeuvrePanel() {
		// Ten buttons fill the 2 by 5 grid in the order they are added. The first row is left90,
		// right90, expend, surround, land, and the second is leftwheel, rightwheel, reduce,
		// reorganize, takeOff.
		setLayout(new GridLayout(2, 5));
		takeOff	  = new FBButton(null, "take_off", true);
		land = new FBButton(null, "land", true);

		left90	   = new FBButton(null, "90left", true);
		right90	   = new FBButton(null, "90right", true);
		leftwheel  = new FBButton(null, "leftwheel", true);
		rightwheel = new FBButton(null, "rightwheel", true);

		expend	   = new FBButton(null, "expend", true);
		reduce = new FBButton(null, "reduce", true);
		surround   = new FBButton(null, "surround", true);
		reorganize = new FBButton(null, "reorganize", true);

		left90.setToolTipText	  (Resources.getString("left90.tt"));
		right90.setToolTipText        (Resources.getString("right90.tt"));
		expend.setToolTipText         (Resources.getString("expand.tt"));
		leftwheel.setToolTipText      (Resources.getString("leftwheel.tt"));
		rightwheel.setToolTipText     (Resources.getString("rightwheel.tt"));
		reduce.setToolTipText         (Resources.getString("reduce.tt"));
		surround.setToolTipText       (Resources.getString("surround.tt"));
		reorganize.setToolTipText     (Resources.getString("reorganize.tt"));
		takeOff.setToolTipText   	(Resources.getString("takeoff.tt"));
		land.setToolTipText   		(Resources.getString("land.tt"));

		add(left90);
		add(right90);
		add(expend);
		add(surround);
		add(land);
		add(leftwheel);
		add(rightwheel);
		add(reduce);
		add(reorganize);
		add(takeOff);

		this.setSize    (300, 120);
		this.setOpaque(false);

		validate();
		
		// Re-enabling after the action matters because, for example, taking off changes what
		// canLand and canTakeOff report.
		takeOff.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent a) {
				((FlyingEntity)unit).takeOff();
				enableButtons();
			}
		});

		land.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				((FlyingEntity)unit).land();
				enableButtons();
			}
		});

		leftwheel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.leftWheel();
				enableButtons();
			}
		});

		rightwheel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.rightWheel();
				enableButtons();
			}
		});

		left90.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.left90();
				enableButtons();
			}
		});

		right90.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.right90();
				enableButtons();
			}
		});

		surround.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.surround();
				enableButtons();
			}
		});

		reorganize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				unit.reorganize();
				enableButtons();
			}
		});

		// Expanding and reducing happen in a separate panel in the battle frame, so these two
		// listeners do not refresh the buttons here.
		expend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				BattleFrame.getInstance().setExpandPanel(unit);
			}
		});

		reduce.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				BattleFrame.getInstance().setReducePanel(unit);
			}
		});
	}
}
