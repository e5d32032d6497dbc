/*
 * Draws the large campaign map by delegating tile painting and hex/pixel conversion to a
 * HexagonalMapPainter, shifted by the panel offset dx, dy. A mouse-motion listener turns each
 * pointer position into hex coordinates and stores the tile under the cursor. draw translates by
 * the offset, paints the map, then overlays highlights for that tile and the campaign movement
 * zone. centerOn and setRadius change the offset or the scale and then call refreshAll.
 */
package fb.campaign;

import fb.army.hierarchy.Force;
import fb.gui.panels.GamePanel;
import fb.main.TimerListener;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Area;
import java.util.List;

// gère le dessin de la grande carte
public class HexagonalMapPanel extends GamePanel implements TimerListener {

	protected HexagonalMapPainter mapPainter;
	private Point currentTileCoord = new Point();

	public HexagonalMapPanel() {
		super();

		mapPainter = new HexagonalMapPainter();

		// suit la tile sous la souris
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Point p = getCurrentTileCoord();

				// The panel offset is removed before conversion, so the comparison uses map
				// coordinates whatever the scroll position.
				Point p2 = getHexaCoord(e.getPoint());

				if (!p2.equals(p)) {
					// The new tile is stored before refreshing, so repainting either rectangle
					// highlights only the new tile and erases the old highlight.
					setCurrentTileCoord(p2);

					// redessine l'ancienne et la nouvelle tile
					refresh(getHexaRectangle(p));
					refresh(getHexaRectangle(p2));

				}
			}
		});
	}

	public void centerOn(Point p) {
		// The offset puts the hex centre at the panel middle: on a 400x300 panel a centre at (160,
		// 90) gives dx 40 and dy 60.
		p = getMouseCoord(p);

		int w = getWidth() / 2;
		int h = getHeight() / 2;

		setDx(w - p.x);
		setDy(h - p.y);

		refreshAll();
	}

	public Rectangle getHexaRectangle(Point p) {
		Rectangle r = new Rectangle();

		p = getTranslatedMouseCoord(p);

		// Bounding box of the hexagon, grown by one pixel on each side: with radius 10 it is 22
		// wide and 17 + 2 = 19 high.
		r.x = p.x - getRadius() - 1;
		r.y = (int) (p.y - mapPainter.SIN_PI_SUR_3 * getRadius()) - 1;
		r.width = getRadius() * 2 + 2;
		r.height = (int) (2.0f * mapPainter.SIN_PI_SUR_3 * getRadius()) + 2;

		return r;
	}

	public void setCurrentTileCoord(Point p) {
		currentTileCoord = p;
	}

	public Point getCurrentTileCoord() {
		return currentTileCoord;
	}

	public void paintHighLight(Graphics g) {
        Composite cp = ((Graphics2D)g).getComposite();
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));

		g.setColor(Color.white);
		drawTileHighLight(g, currentTileCoord);

		((Graphics2D)g).setComposite(AlphaComposite.getInstance
                (AlphaComposite.SRC_OVER,.5f));
        // The entries are cast to Point; a null list draws no zone.
        List l = Campaign.getInstance().getMovementZone();
        if(l != null) for(int i = 0; i < l.size(); i++) {
            drawTileHighLight(g, (Point) l.get(i));
        }

        ((Graphics2D)g).setComposite(cp);
	}

	public void drawTileHighLight(Graphics g, Point p) {

		Shape clip = g.getClip();

		if (p.x >= 0 && p.y >= 0
				&& p.x < HexagonalMapModel.getInstance().getMapWidth()
				&& p.y < HexagonalMapModel.getInstance().getMapLength()) {

			// No offset is added here because draw has already translated the Graphics.
			p = getMouseCoord(p);

			Area a = new Area(new Hexagon(p.x, p.y, getRadius()));
			// The square filled below is cut to the hexagon and to the current clip, so only the
			// hex area inside the repainted region changes.
			a.intersect(new Area(clip));

			g.setClip(a);
			g.fillRect(p.x - getRadius(), p.y - getRadius(), getRadius() * 2,
					getRadius() * 2);
		}

		g.setClip(clip);
	}

	// ----------------
	// récup des coordonnées
	// ----------------

	// donne la coordonnée sur les hexas d'une certaine pos de souris
	public Point getHexaCoord(Point p) {
		p = new Point(p.x - dx, p.y - dy);

		return mapPainter.getHexaCoord(p);
	}

	// coordonnées à l'écran, décalage du panel compris
	public Point getTranslatedMouseCoord(Point p) {
		p = getMouseCoord(p);

		// Inverse of getHexaCoord: map pixels plus the offset give screen pixels.
		p.translate(dx, dy);

		return p;
	}

	// renvoie les coordonnées en pixels du centre de l'hexa donné
	public Point getMouseCoord(Point p) {
		return mapPainter.getMouseCoord(p);
	}

	public int getRadius() {
		return mapPainter.getRadius();
	}

	public synchronized void setRadius(int i) {
		mapPainter.setRadius(i);

		refreshAll();

	}

	@Override
	protected void draw(Graphics g) {
		// The painter and the highlights work in map pixel coordinates; the translation is undone
		// after painting.
		g.translate(dx, dy);

		mapPainter.paintMap(g);

		// paint higlight
		Force f = Campaign.getInstance().currentForce();
		// Highlights are shown only for a current force that is not AI and is handled.
		if (f != null && !f.isAi() && f.isHandled()) {
			paintHighLight(g);
		}

		g.translate(-dx, -dy);
	}

	public void setModel(HexagonalMapModel m) {
		mapPainter.setModel(m);
	}

}
