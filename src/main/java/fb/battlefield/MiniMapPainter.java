/*
 * Renders a reduced image of a named map. It loads the map into the shared MapModel, scales the
 * background image to fit a fixed box, and overlays the vertical-set images; when not light, it
 * also draws the outlined and labelled rectangles of sets a to f. getPaintedMap is the entry
 * point, and the drawing helpers read the model it has just loaded and multiply map coordinates by
 * the same ratio.
 */
package fb.battlefield;

import fb.battlefieldelements.VerticalSet;
import fb.main.FB;
import fb.util.FBColors;
import fb.util.FBImage;
import fb.util.Resources;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;

public class MiniMapPainter {

	private static void drawAll(Graphics g, MapModel model,
			float ratio, boolean light) {
		
		// Vertical-set images are drawn in both modes; the rectangle outlines only in the full
		// version.
		drawVSets(g, model, ratio);

		if (!light) {
			// Set a is drawn in whatever color the graphics context already has; sets b to f take
			// the first five entries of FBColors.color2.
			drawSet(g, model, 'a', ratio);

			g.setColor(FBColors.color2[0]);
			drawSet(g, model, 'b', ratio);

			g.setColor(FBColors.color2[1]);
			drawSet(g, model, 'c', ratio);

			g.setColor(FBColors.color2[2]);
			drawSet(g, model, 'd', ratio);

			g.setColor(FBColors.color2[3]);
			drawSet(g, model, 'e', ratio);

			g.setColor(FBColors.color2[4]);
			drawSet(g, model, 'f', ratio);
		}
	}

	private static void drawVSets(Graphics g, MapModel model,
			float ratio) {
		Enumeration e = model.getVerticalSets().keys();
		String k = null;
		List l;
		while (e.hasMoreElements()) {
			k = (String) e.nextElement();
			l = (List) model.getVerticalSets().get(k);
			// One image per vertical-set letter, drawn at each stored position with the map ratio.
			final FBImage fantasyImage = VerticalSet.getFantasyImage(k);
			for (int i = 0; i < l.size(); i++) {
				Point p = (Point) l.get(i);
				fantasyImage.draw(g, (int)p.getX(), (int)p.getY(), ratio, 0, 0);
			}
		}
	}

	/**
	 * dessine un set de rectangles obstacles, rochers ou piscines a partir d'un
	 * hashtable
	 */
	private static void drawSet(Graphics g, MapModel model, char key, float ratio) {
		// close builds only Rectangles for sets a to f, so the cast holds for these keys; a
		// missing set is skipped.
		List s = model.getSet(key);
		if (s != null) {
			for (int i = 0; i < s.size(); i++) {
				drawRectangle(g, (Rectangle) s.get(i), String.valueOf(key)
						.toUpperCase(), ratio);
			}
		}
	}

	private static void drawRectangle(Graphics g, Rectangle r, String text,
			float ratio) {

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(
				g.getFont());

		// Scales position and size by ratio and truncates them to whole pixels.
		g.drawRect((int) (r.x * ratio), (int) (r.y * ratio),
				(int) (r.width * ratio), (int) (r.height * ratio));

		// The label starts at the scaled centre, and its baseline is lowered by half the ascent so
		// the letter sits around the vertical centre.
		g.drawString(text, (int) (r.getCenterX() * ratio), (int) (r
				.getCenterY()
				* ratio + fm.getAscent()/2));
	}

	public static ImageIcon getPaintedMap(String model, boolean light) {
		// Loading replaces whatever the shared MapModel held before; the cursor set here is
		// restored once drawing ends.
		FB.getInstance().setFrameCursor(1);
		MapModel
				.getInstance()
				.load(
						"mapmodels" + File.separator + model);

		// taille de l'arene
		int preferredWidth;
		int preferredHeight;
		if (light) {
			preferredWidth = 48 * 3;
			preferredHeight = 32 * 3;
		} else {
			preferredWidth = 48 * 4;
			preferredHeight = 32 * 4;
		}
		int newHeight = 0;
		int newWidth = 0;

		// Taking the smaller ratio keeps the whole map inside the box: a 576 by 384 map in the
		// light 144 by 96 box gives 0.25 on both axes and a 144 by 96 image, while the full 192 by
		// 128 box gives one third.
		float ratioWidth = (float) preferredWidth
				/ (float) MapModel.getInstance().getMapWidth();
		float ratioHeight = (float) preferredHeight
				/ (float) MapModel.getInstance().getMapLength();
		float ratio;

		// on prend le rapport de taille le plus petit, en se retreignant dans la
		// cellule
		if (ratioWidth < ratioHeight) {
			ratio = ratioWidth;
		} else {
			ratio = ratioHeight;
		}
		newHeight = (int) (MapModel.getInstance().getMapLength() * ratio);
		newWidth = (int) (MapModel.getInstance().getMapWidth() * ratio);

		// The background is requested with the model's flip flags so that it matches shapes
		// mirrored by flip.
		final Image map = Resources.getMap(MapModel.getInstance().getImageName(), MapModel.getInstance().isFlipLR(), MapModel.getInstance().isFlipUD());
		MediaTracker mt = new MediaTracker(FB.getInstance());
		mt.addImage(map, 0);
		try {
			// Waits for the image so that drawImage below has its full data.
			mt.waitForAll();
		} catch (InterruptedException ie) {
			FB.exception(ie);
		}
		Image res = FB.getInstance().createImage(newWidth, newHeight);

		//copie et conversion de l'image dans le panel
		Graphics g = res.getGraphics();
		// Stretches the map image to the scaled size before the shapes are drawn over it.
		g.drawImage(map, 0, 0, newWidth, newHeight, null);

		drawAll(g, MapModel.getInstance(), ratio, light);
		g.dispose();
		FB.getInstance().setDefaultCursor();
		return new ImageIcon(res);
	}

}
