/*
 * A VerticalSet subtype that only forwards its point and image name.
 */
package fb.battlefieldelements;

import java.awt.Point;

public class VerticalSetShadow extends VerticalSet {


    
    public VerticalSetShadow(Point p, String imgName) {
	super(p, imgName);
    }
    
}
