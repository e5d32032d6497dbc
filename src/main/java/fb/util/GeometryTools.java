package fb.util;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;

/**
 * Methods helping geometric computations and queries.
 */
public class GeometryTools {

    private final static double PI_DIV_4 = Math.PI / 4.0d;

	/**
	 * Rotates given point by given angle around given center.
	 * @param angle Rotation angle in radian.
	 * @param p Point to be rotated.
	 * @param centerPixelX X coordinate of the rotation center.
	 * @param centerPixelY Y coordinate of the rotation center.
	 */
	public static void rotatePoint(double angle, Point p, int centerPixelX, int centerPixelY) {
		p.translate(-centerPixelX, -centerPixelY);
		AffineTransform rot = AffineTransform.getRotateInstance(-angle);
		rot.deltaTransform(p, p);
		p.translate(centerPixelX, centerPixelY);
	}

	/**
	 * Computes new area as a copy of given {@code area} after it was rotated by
	 * given {@code angle} around point of coordinates ({@code rotationPointX},
	 * {@code rotationPointY}) and translated to ({@code dx}, {@code dy}).
	 * @param area Area to be transformed.
	 * @param rotationPointX X rotating point coordinate.
	 * @param rotationPointY Y rotating point coordinate.
	 * @param dx X translation.
	 * @param dy Y translation.
	 * @param angle Rotation angle.
	 * @return New transformed area.
	 */
	public static Area transformedArea(Area area, int rotationPointX, int rotationPointY, int dx, int dy, double angle) {
		Area a = new Area(area);
		a.transform(AffineTransform.getRotateInstance(angle, rotationPointX, rotationPointY));
		a.transform(AffineTransform.getTranslateInstance(dx - rotationPointX, dy - rotationPointY));
		return a;
	}

    /**
	 * Computes new area as a copy of given {@code area} after translation
	 * applied.
	 * @param area Area to be transformed.
	 * @param dx X translation.
	 * @param dy Y translation.
	 * @return New transformed area.
	 */
	public static Area translatedArea(Area area, int dx, int dy) {
		return new Area(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(area));
	}

    /**
     * Returns the angle from a vertex to a point, truncated to a multiple of
     * pi/4 rad.
     * @param pixelXFrom The X coordinate of the start vertex.
     * @param pixelYFrom The Y coordinate of the start vertex.
     * @param pixelXTo The X coordinate of the end vertex.
     * @param pixelYTo The Y coordinate of the end vertex.
     * @return The rounded angle in radians.
     */
    public static double getRoundedAngle(int pixelXFrom, int pixelYFrom, int pixelXTo, int pixelYTo) {
        return rounded(getAngle(pixelXFrom, pixelYFrom, pixelXTo, pixelYTo));
    }

    /**
     * Returns the angle from a vertex to a point.
     * @param pixelXFrom The X coordinate of the start vertex.
     * @param pixelYFrom The Y coordinate of the start vertex.
     * @param pixelXTo The X coordinate of the end vertex.
     * @param pixelYTo The Y coordinate of the end vertex.
     * @return The angle in radians.
     */
    public static double getAngle(int pixelXFrom, int pixelYFrom, int pixelXTo, int pixelYTo) {
        double h = -Math.atan2(pixelYTo - pixelYFrom, pixelXTo - pixelXFrom) - Math.PI / 2;
        h %= 2 * Math.PI;
        return h;
    }

    public static double angleRadian(int i) {
        if (i <= 4) {
            return PI_DIV_4 * i;
        }
        return -PI_DIV_4 * (8 - i);
    }

    /**
     * Rounds the specified angle.<br>
     * There are 8 possible direction.
     * @param angle Initial angle.
     * @return Rounded angle.
     */
    public static double rounded(double angle) {
        return rounded(angle, PI_DIV_4);
    }

    /**
     * Rounds the specified angle.
     * @param angle Initial angle.
     * @param precision Rounding precision.
     * @return Rounded angle.
     */
    public static double rounded(double angle, double precision) {
        // Truncate result to a multiple of the precision.
        return ((int) (angle / precision)) * precision;
    }

    /**
     * Converts angle in 8 based direction.
     * @param h The angle before rounding.
     * @return The 8 based direction.
     */
    public static int to8Base(double h) {
        h %= 2 * Math.PI;
        if (h < -5.8905) {
            return 0;
        }
        if (h < -5.1051) {
            return 1;
        }
        if (h < -4.3197) {
            return 2;
        }
        if (h < -3.5343) {
            return 3;
        }
        if (h < -2.7489) {
            return 4;
        }
        if (h < -1.9635) {
            return 5;
        }
        if (h < -1.1781) {
            return 6;
        }
        if (h < -0.3927) {
            return 7;
        }
        if (h < 0.3927) {
            return 0;
        }
        if (h < 1.1781) {
            return 1;
        }
        if (h < 1.9635) {
            return 2;
        }
        if (h < 2.7489) {
            return 3;
        }
        if (h < 3.5343) {
            return 4;
        }
        if (h < 4.3197) {
            return 5;
        }
        if (h < 5.1051) {
            return 6;
        }
        if (h < 5.8905) {
            return 7;
        }
        return 0;
    }

    /**
	 * Checks if given segment has an intersection with given area.
	 * @param p1 First extremity of given segment.
	 * @param p2 Second extremity of given segment.
	 * @param area Area to look into for intersection.
	 * @return true if finds any intersection of the border with the segment.
	 */
	public static boolean hasIntersection(Point p1, Point p2, Area area) {

		// It's not enough to checks if there is no intersection with segment,
		// as given segment must not be entirely within, without looking for
		// intersection.
		if (area.contains(p1) || area.contains(p2)) {
			return true;
		}

		// Get a path iterator to walk throught the area.
		PathIterator iterator = area.getPathIterator(null);

		// Values for current segment coordinates.
		float[] coords = new float[6];

		// Store segment start and end points.
		float x = 0, y = 0, moveX = 0, moveY = 0;

		while (!iterator.isDone()) {

			switch (iterator.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO:

					moveX = x = coords[0];
					moveY = y = coords[1];
					break;
				case PathIterator.SEG_LINETO:

					float xNext = coords[0];
					float yNext = coords[1];

					// Check if current segment create an intersection with
					// given segment.
					if (hasIntersection(p1, p2, new Point((int) x, (int) y), new Point((int) xNext, (int) yNext))) {
						return true;
					}
					x = xNext;
					y = yNext;
					break;
				case PathIterator.SEG_CLOSE:

					// Close the area and check the built segment.
					if (hasIntersection(p1, p2, new Point((int) moveX, (int) moveY), new Point((int) x, (int) y))) {
						return true;
					}
					x = moveX;
					y = moveY;
					break;
			}
			iterator.next();
		}
		return false;
	}

	/**
	 * Checks if two segments have an intersection.
	 * @param a1 First extremity of the first segment.
	 * @param a2 Second extremity of the first segment.
	 * @param b1 First extremity of the second segment.
	 * @param b2 Second extremity of the second segment.
	 * @return true if the segments intersect (identical points included),
	 * false if there is no intersection.
	 */
	public static boolean hasIntersection(Point a1, Point a2, Point b1, Point b2) {
		return segmentsIntersection(a1, a2, b1, b2) != null;
	}

	/**
	 * Gets the third component of the vector product uXv, considering u and v
	 * are defined in a (x, y, 0) reference frame.
	 * @param u First vector.
	 * @param v Second vector.
	 * @return Third component for the vectoral product uXv.
	 */
	public static float perp(Point u, Point v) {
		return u.x * v.y - u.y * v.x;
	}

	/**
	 * Gets the dot product u.v, considering u and v are defined in a (x, y, 0)
	 * reference frame.
	 * @param u First vector.
	 * @param v Second vector.
	 * @return The dot product u.v.
	 */
	public static float dot(Point u, Point v) {
		return u.x * v.x + u.y * v.y;
	}

	/**
	 * Computes the interesection of two segments.
	 * @param a1 First extremity of the first segment.
	 * @param a2 Second extremity of the first segment.
	 * @param b1 First extremity of the second segment.
	 * @param b2 Second extremity of the second segment.
	 * @return Intersection points, or null if there is none.
	 */
	public static Point[] segmentsIntersection(Point a1, Point a2, Point b1, Point b2) {

		Point d1 = new Point(a2.x - a1.x, a2.y - a1.y);
		Point d2 = new Point(b2.x - b1.x, b2.y - b1.y);
		Point w = new Point(a1.x - b1.x, a1.y - b1.y);


		float d = perp(d1, d2);
		if (Math.abs(d) < 1e-8) {          // segments are parallel
			// test if the segments are collinear
			if (perp(d1, w) == 0 && perp(d2, w) == 0) {
				float du = dot(d1, d1);
				float dv = dot(d2, d2);
				if ((du == 0) && (dv == 0)) {           // Both segments degenerate to points
					if (!a1.equals(b1)) {		// they are distinct points
						return null;
					}
					return new Point[]{new Point(a1)};
				}
				if (du == 0) {                     // SegmentA is just a single point
					if (inSegment(a1, b1, b2) == 0) {
						return null;
					}
					return new Point[]{new Point(a1)};
				}
				if (dv == 0) {                     // SegmentB is just a single point
					if (inSegment(b1, a1, a2) == 0) {
						return null;
					}
					return new Point[]{new Point(b1)};
				}


				Point e = new Point(a2.x - b1.x, a2.y - b1.y);



				// Non-degenerated segments.
				float sb, se;
				if (d2.x != 0) {
					sb = (float) w.x / d2.x;
					se = (float) e.x / d2.x;
				} else {
					sb = (float) w.y / d2.y;
					se = (float) e.y / d2.y;
				}

				if (sb > se) {
					float tempf = sb;
					sb = se;
					se = tempf;
				}

				if ((sb > 1) || (se < 0)) {              // do not overlap
					return null;
				}

				sb = sb < 0 ? 0 : sb;                // intersecting b1.x to..
				se = se > 1 ? 1 : se;             // ..se.x


				if (sb == se) {
					return new Point[]{new Point((int) (b1.x + sb * d2.x), (int) (b1.y + sb * d2.y))};
				}
				return new Point[]{new Point((int) (b1.x + sb * d2.x), (int) (b1.y + sb * d2.y)),
							new Point((int) (b1.x + se * d2.x), (int) (b1.y + se * d2.y))};
			}


			return null;                         // the segmentA lines are parallel
		}


		// Not parallel, compute intersection.

		float t = perp(d2, w) / d;
		if ((t < 0) || (t > 1)) {
			return null;
		}


		float s = perp(d1, w) / d;
		if ((s < 0) || (s > 1)) {
			return null;
		}

		return new Point[]{new Point((int) (a1.x + t * d1.x), (int) (a1.y + t * d1.y))};

	}

	/**
	 * Tests collinear point on a segment.
	 * @param p Point.
	 * @param s1 First extremity of the segment.
	 * @param s2 Second extremity of the segment.
	 * @return 1 is the point is a collinear point on the segment, 0 otherwise.
	 */
	public static int inSegment(Point p, Point s1, Point s2) {
		if (s1.x != s2.x) {
			if ((s1.x <= p.x) && (p.x <= s2.x)) {
				return 1;
			}
			if ((s1.x >= p.x) && (p.x >= s2.x)) {
				return 1;
			}
		} else {
			if ((s1.y <= p.y) && (p.y <= s2.y)) {
				return 1;
			}
			if ((s1.y >= p.y) && (p.y >= s2.y)) {
				return 1;
			}

		}
		return 0;
	}

	/**
	 * Computes the signed surface of an area. The sign depends on the
	 * orientation of the area outline. If total surface is null, there is no
	 * visible surface.
	 * @param area Area as a polygon to compute surface from.
	 * @return The signed surface (summed over segments, each term being twice
	 * the trapezoid surface under the segment).
	 */
	public static int calculateSurface(Area area) {

		int surface = 0;

		PathIterator iterator = area.getPathIterator(null);

		// Values for current segment coordinates.
		float[] coords = new float[6];

		// Store segment start and end points.
		float x = 0, y = 0, moveX = 0, moveY = 0, xNext, yNext;

		while (!iterator.isDone()) {

			switch (iterator.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO:

					x = moveX = coords[0];
					y = moveY = coords[1];
					break;
				case PathIterator.SEG_LINETO:

					xNext = coords[0];
					yNext = coords[1];

					// Add surface of current segment with x axis
					surface += (int) ((xNext - x) * (y + yNext));
					x = xNext;
					y = yNext;
					break;
				case PathIterator.SEG_CLOSE:

					// Close the area and add the built segment.
					surface += (int) ((moveX - x) * (y + moveY));
					x = moveX;
					y = moveY;
					break;
			}
			iterator.next();
		}
		return surface;
	}
}
