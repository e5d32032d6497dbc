/*
 * Static helpers that return a flipped or rotated image of an icon, built by filtering its image
 * source through an AffineTransformOp with nearest-neighbour sampling.
 */
package fb.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.ImageIcon;

/**A class with tools to manipulate images
 */
public class ImageTools
{
/**Flip an image
   */
  public static Image flip(ImageIcon imageIcon, boolean horizontal, boolean vertical)
  {
  int width = imageIcon.getIconWidth();
  int height = imageIcon.getIconHeight();

  // With neither flag set, the icon's own image is returned.
  if (!horizontal && !vertical) return imageIcon.getImage();
  // A mirrored axis is scaled by -1 and shifted by the full size, so x maps to width-x, e.g. x 0
  // lands at width.
  AffineTransform transform = new AffineTransform(horizontal? -1.0f : 1.0f,
  0.0f,
  0.0f,
  vertical? -1.0f : 1.0f,
  horizontal? width : 0.0f,
  vertical? height : 0.0f);
  
  AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  ImageProducer producer =
  new FilteredImageSource(imageIcon.getImage().getSource(), new BufferedImageFilter(op));
  return Toolkit.getDefaultToolkit().createImage(producer);
  }
/**rotate an image   */

	public static Image rotate(ImageIcon imageIcon, double angle)
	{
		if (angle == 0) return imageIcon.getImage();

		int width = imageIcon.getIconWidth();
		int height = imageIcon.getIconHeight();

		// Turns by angle radians about the centre, found by integer halving.
		AffineTransform rotate = AffineTransform.getRotateInstance(angle, width/2, height/2);

		AffineTransformOp op = new AffineTransformOp(rotate, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		ImageProducer producer =
		new FilteredImageSource(imageIcon.getImage().getSource(), new BufferedImageFilter(op));
		return Toolkit.getDefaultToolkit().createImage(producer);
  }	
}
