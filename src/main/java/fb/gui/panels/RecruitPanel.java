package fb.gui.panels;

import fb.gui.widgets.RecruitListener;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base of the army editor's recruit panels: it tells its listeners when the recruited entity changes.
 */
public abstract class RecruitPanel extends JPanel {

	private Vector listeners = new Vector();

	public void addRecrutListener(RecruitListener l) {
		listeners.add(l);
	}

	protected void fireEntityChanged() {
		for (int i = 0; i < listeners.size(); i++)
			((RecruitListener) listeners.get(i)).entityChanged();
	}
}
