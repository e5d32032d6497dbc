package fb.gui.widgets;

import fb.army.entities.Entity;
import fb.army.entities.Unit;
import fb.util.Resources;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the shaken or bloodlust sign and the disorganized sign of an entity, at the 20x20 size
 * of the entity's minicon.
 */
public class EntityStateRenderer extends JPanel {
	private JLabel stateLabel = new JLabel();
	private JLabel organizationLabel = new JLabel();

	/**
	 * @param flag unused
	 */
	public EntityStateRenderer(boolean flag) {
		setLayout(new GridLayout(1, 2));
		setOpaque(false);
		add(stateLabel);
		add(organizationLabel);
	}

	public void setEntity(Entity e) {
		if (e.getState() == 's')
			stateLabel.setIcon(Resources.getMinicon("shaken"));
		else if (e.getState() == 'b')
			stateLabel.setIcon(Resources.getMinicon("bloodlust"));
		else
			stateLabel.setIcon(null);

		if (e.isUnit() && ((Unit) e).isDisorganized())
			organizationLabel.setIcon(Resources.getMinicon("disorganized"));
		else
			organizationLabel.setIcon(null);
	}
}
