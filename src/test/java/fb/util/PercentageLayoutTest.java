/*
 * Lays out seven labels with PercentageLayout in a 349x211 panel whose border insets are 3, 5, 7
 * and 11, leaving a 333x201 area, and checks each child's pixel bounds.
 */
package fb.util;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class PercentageLayoutTest {

	/** Children get their percent rectangles inside the insets: neighbours touch without gaps, overlaps stay, values past 100 are not clamped. */
	@Test
	public void layout() {
		JPanel panel = new JPanel(new PercentageLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(3, 5, 7, 11));
		int[][] cells = { { 0, 0, 24, 100 }, { 24, 0, 76, 20 }, { 24, 20, 28, 80 }, { 52, 20, 26, 80 }, { 78, 20, 22, 80 }, { 0, 0, 100, 16 }, { 0, 20, 100, 90 } };
		JLabel[] labels = new JLabel[cells.length];
		for (int i = 0; i < cells.length; i++) {
			labels[i] = new JLabel();
			// Index 0 puts each label first in the panel, but bounds are checked per label, so
			// component order does not matter here.
			panel.add(labels[i], new PercentageLayout.Constraint(cells[i][0], cells[i][1], cells[i][2], cells[i][3]), 0);
		}
		// The hidden label must still get its bounds.
		labels[6].setVisible(false);
		panel.setSize(333 + 16, 201 + 10);
		panel.doLayout();
		// Each edge is rounded on its own and the size is the difference: 24% of 333 is 79.92 and
		// becomes 80, so labels[1] starts at 85, and 85 + 253 reaches 338, the right inset edge.
		assertEquals(new Rectangle(5, 3, 80, 201), labels[0].getBounds());
		assertEquals(new Rectangle(85, 3, 253, 40), labels[1].getBounds());
		assertEquals(new Rectangle(85, 43, 93, 161), labels[2].getBounds());
		assertEquals(new Rectangle(178, 43, 87, 161), labels[3].getBounds());
		assertEquals(new Rectangle(265, 43, 73, 161), labels[4].getBounds());
		assertEquals(new Rectangle(5, 3, 333, 32), labels[5].getBounds());
		assertEquals(new Rectangle(5, 43, 333, 181), labels[6].getBounds());
	}
}
