/*
 * Holds an integer shown between a "-" and a "+" button, where each click moves it by one inside
 * min..max.
 */
package fb.gui.widgets;

import fb.util.FBColors;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A value between a "-" and a "+" button, kept within its range.
 */
public class ButtonValueChooser extends JPanel {
	private int min, max, value;
	private JLabel valueLabel = new JLabel("", SwingConstants.CENTER);

	public ButtonValueChooser() {
		FBButton minus = new FBButton("-", null, true);
		FBButton plus = new FBButton("+", null, true);
		minus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The bounds are checked only here and in the "+" listener. setValues stores its
				// value as given, so a start outside min..max is not clamped.
				if (value > min)
					setValue(value - 1);
			}
		});
		plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (value < max)
					setValue(value + 1);
			}
		});
		valueLabel.setForeground(FBColors.standardText);
		setLayout(new GridLayout(1, 3));
		add(minus);
		add(valueLabel);
		add(plus);
		setOpaque(false);
	}

	public void setValues(int min, int max, int value) {
		this.min = min;
		this.max = max;
		setValue(value);
	}

	/**
	 * Keeps the label in step with the stored value; every change goes through here.
	 */
	private void setValue(int v) {
		value = v;
		valueLabel.setText(String.valueOf(v));
	}

	public int getValue() {
		return value;
	}
}
