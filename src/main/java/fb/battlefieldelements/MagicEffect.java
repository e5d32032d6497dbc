/*
 * Moves a spell image in straight steps of 16 units from its caster to where its target stood when
 * the effect was created. Each animate() call moves it and fires BOUNDS. On arrival it starts the
 * target's death if the target must die, then removes itself from both BattleFieldModel and the
 * caster's magic list.
 */
package fb.battlefieldelements;

import fb.army.entities.SpellCaster;
import fb.battlefield.BattleFieldModel;
import fb.util.GeometryTools;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**	MagicEffect represents a spell effect moving frame by frame on the battlefield
*  from its caster to its target.
* @see fb.battlefield.BattleFieldModel
*/
public class MagicEffect extends Animated
{
	/** Current coordinates, destination, drawing offsets and step of movement */
	private int x, y, xd, yd, effectDx, effectDy, step;
	private int width;
	private int length;

	/** Images used for the effect*/
	private ImageIcon[] icons = null;
	/** Current icon*/
	private Image image = null;

	private Warrior target;

	private boolean killing;

	private SpellCaster caster;

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}


	/**
	 *  Draws the current image on the indicated graphics context
	 *  using the given zoom and offsets.
	 */
	 public void paintImage(Graphics g, int offsetx, int offsety, int zoom)
	 {
	    if (image != null)
	       g.drawImage(image, (x + effectDx) * zoom + offsetx, (y + effectDy) * zoom + offsety, width * zoom, length * zoom, null);
	 }

	 /**
	  * Returns the bounding box of the model. The dimensions of the model into the model referencial,
	  * no scaling (zoom)
	  */
	  public Rectangle getBounds()
	  {
			int x0 = this.x - width / 2;
			int y0 = this.y - length / 2;
			return new Rectangle(x0, y0, width, length);
	  }


	public MagicEffect(SpellCaster sc, Warrior target, ImageIcon[] iconSet)
	{
		this.target = target;
		this.caster = sc;
		this.x = sc.getX();
		this.y = sc.getY();
		// The destination is read once, so a target that moves afterwards is not followed.
		this.xd=target.x;
		this.yd=target.y;
		this.width = 5;
		this.length = 5;
		// Offsets of minus half the size centre the 5 by 5 image on x,y when it is painted.
		this.effectDx = 0 - width / 2;
		this.effectDy = 0 - length / 2;
		this.step = 16;
		this.icons = iconSet;
	}

    public void animate()
		{
			int a = Math.abs(xd - x);
			int b = Math.abs(yd - y);
			int dx;
			int dy;
			if (a > b)
			{
				// Same stepping as Figure.animate, but with the full step: a=40 and b=0 give dx 16
				// and dy 0.
				dx = (int)(step / (1d + (double)b / a));
				dy = step - dx;
			}
			else
			{
				dy = (int)(step / (1d + (double)a / b));
				dx = step - dy;
			}
			if (dx > a) dx = a;
			if (dy > b) dy = b;
			if (x > xd) dx = -dx;
			if (y > yd) dy = -dy;
			double alpha = Math.PI + Math.atan2(dx, dy);
			doMove(dx, dy);
			if (x == xd && y == yd)
			{
				if (target.mustDie())
				{
					// Clearing mustDie keeps a later effect from starting the death again. Counter
					// 1 makes the target's next animate play the death sound and begin the dying
					// frames.
					target.setMustDie(false);
					target.setAction('d');
					target.animationCounter = 1;
				}
				BattleFieldModel.getInstance().removeMagic(this);
				caster.getMagics().remove(this);
			}
			// The image is chosen once, from the heading of the first step, and kept for the rest
			// of the flight. The index wraps by the number of icons given.
			if (image == null)
				image = icons[GeometryTools.to8Base(alpha) % icons.length].getImage();
		}

	 public void doMove(int dx, int dy)
 	 {
 	    if((dx != 0) || (dy != 0))
 	      {
 		 Rectangle old = getBounds();
 		 this.x += dx;
 		 this.y += dy;
 		 firePropertyChange(Element.BOUNDS, old, getBounds());
 	      }
 	 }


}
