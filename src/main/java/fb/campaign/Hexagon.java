package fb.campaign;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Hexagonal tile shape, with helpers for hexagonal grid coordinates.
 * 
 * The grid uses odd-q coordinates: tiles with the same x belong to the same vertical column,
 * and columns with an odd x are shifted down by half a tile.
 */ 
public class Hexagon extends Polygon {

	private final static float COS_PI_DIV_3 = 0.5f;
	private final static float SIN_PI_DIV_3 = (float) (Math.sqrt(3)/2);





	/**
	 * Constructor, defines the points of the hexagonal shape, given a center position and a size.
	 * 
	 * @param x
	 *            center x
	 * @param y
	 *            center y
	 * 
	 * @param radius
	 *            the distance from the center to a corner, in pixels
	 */
	public Hexagon(int x, int y, int radius) {
		super();
		npoints = 6;
		xpoints = new int[npoints];
		ypoints = new int[npoints];
		int sideu = (int) (COS_PI_DIV_3 * radius);
		int sidev = (int) (SIN_PI_DIV_3  * radius);
		
		xpoints[0] = x + radius;
		xpoints[1] = x + sideu;
		xpoints[2] = x - sideu;
		xpoints[3] = x - radius;
		xpoints[4] = x - sideu;
		xpoints[5] = x + sideu;
		
		ypoints[0] = y;
		ypoints[1] = y + sidev;
		ypoints[2] = y + sidev;
		ypoints[3] = y;
		ypoints[4] = y - sidev;
		ypoints[5] = y - sidev;
	}

	/**
	 * Returns the list of coordinates surrounding the center Point.
	 * 
	 * @param vertex
	 *            the central point
	 * @param maxRadius
	 *            the wanted distance to base point
	 * @param bounds
	 *            a rectangle (x=0, y=0) in which is contained the answer.
	 * @return the list of every point at distance 1 to maxRadius included from start.
	 */
	public static List getSurrondingCoords(Point vertex, int maxRadius, Rectangle bounds) {
		List v = new ArrayList();
		for (int radius = 1; radius <= maxRadius; radius++) {
			for (int side = 0; side < 6; side++) {
				Point localvertex = Hexagon.getTranslatedCoords(vertex, radius, side);
				if (bounds.contains(localvertex))
					v.add(localvertex);
				// rest of border
				for (int i = 1; i < radius; i++) {
					localvertex = Hexagon.getTranslatedCoords(localvertex, 1, (side + 2) % 6);
					if (bounds.contains(localvertex))
						v.add(localvertex);
				}
			}
		}
		return v;
	}

	/**
	 * Translation of a coordinate moved by one of the 6 axes.
	 * 
	 * @param src
	 *            the initial point
	 * @param offset
	 *            the number of steps of the move
	 * @param dir
	 *            (azimuth in degrees/60)
	 * 
	 * @return the translated coordinates
	 */
	public static Point getTranslatedCoords(Point src, int offset, int dir) {
		Point dest = new Point(src);
		
		switch (dir) {
		case 0:
			dest.translate(0, -offset);
			break;
		case 1:
			if (src.x %2 == 0) {
				dest.translate(-offset, -(offset +1)/2);
			}
			else {
				dest.translate(-offset, -offset/2);
			}
			
			break;

		case 2:
			if (src.x %2 == 0) {
				dest.translate(-offset, offset/2);
			}
			else {
				dest.translate(-offset, (offset+1)/2);
			}
			
			break;
		case 3:
			dest.translate(0, offset);
			break;
		case 4:
			
			if (src.x %2 == 0) {
				dest.translate(offset,offset/2);
			}
			else {
				dest.translate(offset,(offset+1)/2);
			}
			
			break;
		case 5:
			if (src.x %2 == 0) {
				dest.translate(offset,-(offset+1)/2);
			}
			else {
				dest.translate(offset,-offset/2);
			}

			break;		
		}
		return dest;
	}

	/**
	 * Get every coordinate, one step at a time, on the way from the start to the end.
	 * 
	 * @param start
	 *            the starting Point
	 * @param end
	 *            the target
	 * @return the visited coordinates, excluding the start and including the end
	 */
	public static List getDirectPath(Point start, Point end) {
		List path = new ArrayList();
		Point location = start;
		while (!location.equals(end)) {
			location = getTranslatedCoords(location, 1, getDirectDirection(location, end));
			path.add(location);
		}
		return path;
	}

	/**
	 * Compute the number of hexagonal tiles between the two provided ones.
	 * 
	 * @param start
	 *            the starting Point
	 * @param end
	 *            the target
	 * @return the number of steps between the two points
	 */
	public static int getDirectDistance(Point start, Point end) {
		int value = 0;
		Point location = start;
		while (!location.equals(end)) {
			location = getTranslatedCoords(location, 1, getDirectDirection(location, end));
			value++;
		}
		return value;
	}

	/**
	 * Find the direction of the next step from the starting point towards the ending point.
	 * 
	 * @param start
	 *            the origin
	 * @param dest
	 *            the target
	 * @return the side number (0 to 5)
	 */
	public static int getDirectDirection(Point start, Point dest) {
		if (start.x == dest.x) {
			if (start.y > dest.y)
				return 0;
			else
				return 3;
		}
		if (start.x > dest.x) {
			if (start.y > dest.y || (start.y == dest.y && start.x % 2 != 0)) {
				return 1;
			}
			else
				return 2;
		}
		else {
			if (start.y > dest.y || (start.y == dest.y && start.x % 2 != 0))
					return 5;
			else	
				return 4;
		}
	}
}
