package fb.gui.widgets;

import fb.util.FBColors;
import fb.util.Resources;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * Tool bar button showing only an icon of buttons/ (its tooltip is its label).
 */
public class FBToolBarButton extends JButton {

	public FBToolBarButton(String iconName) {
		super(Resources.getButtonIcon(iconName));
		setMargin(new Insets(0, 0, 0, 0));
		setFocusPainted(false);
		setBackground(FBColors.background);
	}
}
