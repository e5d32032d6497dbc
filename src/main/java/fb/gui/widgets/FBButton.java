package fb.gui.widgets;

import fb.util.FBColors;
import fb.util.Resources;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Button of the game: light text on a dark background, highlighted under the mouse.
 */
public class FBButton extends JButton {

	public FBButton(String text) {
		this(text, null, false);
	}

	/**
	 * @param text the text, or null
	 * @param iconName the name of an icon of buttons/, or null
	 * @param compact no margin, for the small buttons of the action bars
	 */
	public FBButton(String text, String iconName, boolean compact) {
		super(text);
		if (iconName != null)
			setIcon(Resources.getButtonIcon(iconName));
		if (compact)
			setMargin(new Insets(0, 0, 0, 0));
		setBackground(FBColors.background);
		setForeground(FBColors.buttonText);
		setRolloverEnabled(true);
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setForeground(getModel().isRollover() ? FBColors.highlightedText : FBColors.buttonText);
			}
		});
	}
}
