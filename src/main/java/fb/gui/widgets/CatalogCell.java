package fb.gui.widgets;

import fb.army.entities.Entity;
import fb.util.FBColors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an entity of the catalog with its minicon and full name, greyed when it cannot be recruited.
 */
public class CatalogCell extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Entity e = (Entity) value;
		super.getListCellRendererComponent(list, e.getFullName(), index, isSelected, cellHasFocus);
		setIcon(e.getMinicon());
		setEnabled(e.isEnabled());
		setBackground(isSelected ? FBColors.darkBorder : FBColors.background);
		setForeground(isSelected ? FBColors.highlightedText : FBColors.standardText);
		return this;
	}
}
