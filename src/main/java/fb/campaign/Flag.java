package fb.campaign;

import java.awt.Polygon;

/**
 * Create a Flag in the same style of {@link Hexagon}.
 */
public class Flag extends Polygon {


	/**
	 * Constructor, defines the points of the flag shape, given the pole base position and a size.
	 * 
	 * @param cx pole base x
	 * @param cy pole base y
	 * 
	 * @param size the length of the pole, in pixels
	 */
	public Flag(int cx, int cy, int size) {
		super();
		npoints = 4;
		xpoints = new int[npoints];
		ypoints = new int[npoints];
		xpoints[0] = cx;
		xpoints[1] = cx;
		xpoints[2] = cx + size/2;
		xpoints[3] = cx;
		
		ypoints[0] = cy;
		ypoints[1] = cy-size;
		ypoints[2] = cy-3*size/4;
		ypoints[3] = cy-size/2;
	  }
}
