/*
 * Renders a display mode as width, height and bit depth, such as 1024x768x32, and renders null as
 * an empty cell.
 */
package fb.gui.widgets;

import java.awt.Component;
import java.awt.DisplayMode;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a display mode as width x height x bit depth.
 */
public class DisplayModeCell extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String text = "";
		// A null value leaves the text empty, so the default renderer still draws a blank row.
		if (value != null) {
			DisplayMode dm = (DisplayMode) value;
			text = dm.getWidth() + "x" + dm.getHeight() + "x" + dm.getBitDepth();
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
