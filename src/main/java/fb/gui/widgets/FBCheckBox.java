package fb.gui.widgets;

import fb.util.FBColors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Check box of the game. value follows the box: the item event that updates it comes
 * before the action event, so it is already right in the action listeners.
 */
public class FBCheckBox extends JCheckBox {
	public boolean value;

	public FBCheckBox(String text) {
		this(text, false);
	}

	public FBCheckBox(String text, boolean selected) {
		super(text, selected);
		value = selected;
		setBackground(FBColors.background);
		setForeground(FBColors.standardText);
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				value = isSelected();
			}
		});
	}

	public boolean getValue() {
		return value;
	}
}
