package fb.gui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Button that shows a popup menu under itself when clicked.
 */
public class FBPopUpButton extends FBButton {
	private JPopupMenu popup = new JPopupMenu();

	public FBPopUpButton(String text) {
		super(text);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.show(FBPopUpButton.this, 0, getHeight());
			}
		});
	}

	/**
	 * Adds an item to the popup menu (not to the button).
	 */
	public JMenuItem add(JMenuItem item) {
		return popup.add(item);
	}
}
