package fb.gui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener whose work runs on a new thread, off the event dispatch thread:
 * many actions wait on a popup that only the event dispatch thread can release.
 */
public abstract class ButtonListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		new Thread("button action") {
			public void run() {
				threadedActionPerformed();
			}
		}.start();
	}

	/**
	 * The action, run on its own thread.
	 */
	public abstract void threadedActionPerformed();
}
