/*
 * Combo box whose four constructors each hand their items or model to JComboBox, then apply the
 * game's background and standard text colours through one shared helper.
 */
package fb.gui.widgets;

import fb.util.FBColors;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box of the game: light text on a dark background.
 */
public class FBComboBox extends JComboBox {

	public FBComboBox() {
		super();
		setColors();
	}

	public FBComboBox(Object[] items) {
		super(items);
		setColors();
	}

	public FBComboBox(Vector items) {
		super(items);
		setColors();
	}

	public FBComboBox(ComboBoxModel model) {
		super(model);
		setColors();
	}

	/**
	 * Runs after each super call, so these colours replace the ones the JComboBox constructor
	 * installed.
	 */
	private void setColors() {
		setBackground(FBColors.background);
		setForeground(FBColors.standardText);
	}
}
