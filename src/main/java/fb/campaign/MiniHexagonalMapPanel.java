/*
 * Shows a whole campaign map scaled into a fixed pixel box, reusing HexagonalMapPainter. init
 * loads or takes a model, finds the largest whole radius at which the map fits the box, sizes the
 * panel to match and gives model and radius to the painter. init must run before the panel is
 * painted, because the painter receives its model only there.
 */
package fb.campaign;

import fb.util.FBColors;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;

import javax.swing.JPanel;

public class MiniHexagonalMapPanel extends JPanel {

	private HexagonalMapPainter painter;

	public int width, length; // taille réelle en pixels

	public MiniHexagonalMapPanel() {
		super();

		painter = new HexagonalMapPainter();

	}

	public void init(String filename, boolean bigMap) {
		HexagonalMapModel.getInstance().loadFromFile(
				"campaigns" + File.separator + filename);
		init(HexagonalMapModel.getInstance(), bigMap);
	}

	public void init(HexagonalMapModel m, boolean bigMap) {
		int h = 0;
		int w = 0;

		// A big map gets the smaller 144x96 box, any other map 192x128.
		if (bigMap) {
			h = 96;
			w = 144;
		} else {
			h = 128;
			w = 192;
		}

		// taille de la carte en rayons
		float effectiveWidth = 1.5f * (m.getMapWidth() - 1) + .5f;
		float effectiveHeight;

		// Height in radii depends on the parity of the length: 8 rows give about 12.12, 9 rows
		// about 14.72.
		if (m.getMapLength() % 2 == 0)
			effectiveHeight = HexagonalMapPainter.SIN_PI_SUR_3 * 2
					* (m.getMapLength() - 1);
		else
			effectiveHeight = HexagonalMapPainter.SIN_PI_SUR_3
					* (2 * (m.getMapLength() - 1) + 1);

		// préservation des proportions
		float widthRadius = w / effectiveWidth;
		float heightRadius = h / effectiveHeight;

		int r; // rayon

		// The smaller radius keeps proportions: 10 columns and 8 rows in 192x128 give 13.7 and
		// 10.56, so r is 10 and the panel is 140x121; a very large map can truncate r to 0.
		if (widthRadius > heightRadius)
			r = (int) heightRadius;
		else
			r = (int) widthRadius;

		width = (int) (r * effectiveWidth);
		length = (int) (r * effectiveHeight);

		Dimension d = new Dimension(width, length);
		// Size, preferred and minimum size are set alike so a layout manager keeps the exact
		// computed size.
		setSize(d);
		setPreferredSize(d);
		setMinimumSize(d);

		setBackground(FBColors.background);

		painter.setModel(m);
		painter.setRadius(r);

		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		painter.paintMap(g);
	}

	public Point getHexaCoord(Point p) {
		return painter.getHexaCoord(p);
	}
}
