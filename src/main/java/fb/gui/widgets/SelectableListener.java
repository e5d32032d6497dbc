package fb.gui.widgets;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener of a combo box that runs its work on a new thread when an item is selected
 * (the deselection of the previous item is ignored).
 */
public abstract class SelectableListener implements ItemListener {

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			new Thread("item selection") {
				public void run() {
					threadedItemStateChanged();
				}
			}.start();
		}
	}

	/**
	 * The work done on selection, run on its own thread.
	 */
	public abstract void threadedItemStateChanged();
}
