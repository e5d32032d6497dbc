/*
 * Places a fixed image at a battlefield point, centred on it. Images are loaded once per name and
 * kept in a static table shared by all instances, so repeated names reuse one FBImage.
 */
package fb.battlefieldelements;

import fb.util.FBImage;
import fb.util.Resources;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

public class VerticalSet extends Element {


    private int x;
    private int y;
    
    private FBImage image;
    private static Hashtable imageTable = new Hashtable();
    
    /**
     * On a miss, the image is loaded through Resources and stored under its name; later calls
     * return the stored one.
     */
    public static FBImage getFantasyImage(String theImage) {
	FBImage img = (FBImage) imageTable.get(theImage);
	
	if (null == img) {
	    img = new FBImage(Resources.getVerticalSetImage(theImage));
	    imageTable.put(theImage, img);
	}
	return img;
    }
    public VerticalSet(Point p, String imgName) {
      this.x = (int) p.getX();
      this.y = (int) p.getY();
      this.image = VerticalSet.getFantasyImage(imgName);
    }
    
    public int getX() {
      return this.x;
    }
    public int getY() {
      return this.y;
    }
    public void paintImage(Graphics g, int originPointX, int originPointY, int zoom) {
      this.image.draw(g, this.x, this.y, zoom, originPointX, originPointY);
    }
    
    public Rectangle getBounds() {
      int w = this.image.getGameWidth();
      int h = this.image.getGameHeight();
      // Integer halving centres the box: x=100, w=31 gives left 85 and right 116.
      int x = this.x - w/2;
      int y = this.y - h/2;
      
      return new Rectangle(x,y,w,h);
    }
}
