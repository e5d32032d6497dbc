package fb.util;

import fb.main.Battle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;

/**
 * Contains a set of graphic utility methods.
 */
public class GraphicTools {

    /**
     * Draws a circle scaled of {@code scale} and translated of
     * {@code (pixelX, pixelY)}, clipped to the battle interior.
     * @param g The {@code Graphics} used to draw the circle.
     * @param pixelX The X translation.
     * @param pixelY The Y translation.
     * @param scale The zoom coefficient.
     * @param radius The radius of the circle in pixels units.
     * @param halfCellWidth The X coordinate of the circle center.
     * @param halfCellHeight The Y coordinate of the circle center.
     */
	   public static void drawScaledCircle(Graphics g, int pixelX, int pixelY, int scale, int radius, int halfCellWidth, int halfCellHeight) {
        Arc2D.Double circle = new Arc2D.Double(halfCellWidth - radius, halfCellHeight - radius, 2 * radius, 2 * radius, 0, 360, Arc2D.PIE);
        Shape oldClip = g.getClip();
        g.setClip(getScaledShape(Battle.getInstance().getInterior(), pixelX, pixelY, scale));
        Area circleArea = new Area(getScaledShape(circle, pixelX, pixelY, scale));
        ((Graphics2D) g).draw(circleArea);
        g.setClip(oldClip);
    }

    /**
	 * Gets the specified {@code shape} scaled of {@code scale} and translated
	 * of {@code (pixelX, pixelY)}.
     * <p>
     * The transformation
     * applied to the Shape, in order, are:
     * <ol>
     * <li>shape is scaled by {@code (scale, scale)}</li>
     * <li>shape is translated of {@code (pixelX, pixelY)}</li>
     * </ol>
	 * @param shape The shape to be zoomed.
     * @param pixelX The X translation.
     * @param pixelY The Y translation.
     * @param scale The scaling coefficient.
     * @return The zoomed shape.
     */
	   public static Shape getScaledShape(Shape shape, int pixelX, int pixelY, int scale) {
        Shape s = AffineTransform.getScaleInstance(scale, scale).createTransformedShape(shape);
		   return AffineTransform.getTranslateInstance(pixelX, pixelY).createTransformedShape(s);
    }

/**
 * Creates a new standard grid bag constraint.
 * <p>
 * Standard constraint:<br></br>
 * <ul>
 * <li>gridx = 0;</li>
 * <li>gridy = 0;</li>
 * <li>insets = new Insets(5, 5, 5, 5);</li>
 * </ul>
 * <p>
 * Other attributes values remains their default values.
 * @return New constraint built.
 */
public static GridBagConstraints createStandardConstraint() {
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.insets = new Insets(5, 5, 5, 5);
	return gbc;
}
}
