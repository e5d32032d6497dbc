/*
 * Flies a projectile in straight steps of 16 model units toward a point near its target, chosen
 * once at construction. Each animate() call moves it and fires BOUNDS. On arrival it kills the
 * main target and any other targets marked to die, then removes itself from BattleFieldModel.
 * Images come from static icon tables that loadProjectilesIcons must fill before the first paint,
 * indexed by type and by the eight-way heading of the last step.
 */
package fb.battlefieldelements;

import fb.battlefield.BattleFieldModel;
import fb.util.DX;
import fb.util.Resources;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.ImageIcon;

/**	Projectile represents a projectile moving frame by frame on the battlefield
*  toward its target.
*  It's responsible of the following behaviors :
*  <ul>
*  <li> movement (animate(), doMove())
*  <li> painting (paintImage())
*  <li> killing its targets when it reaches its destination
*  </ul>
* @see fb.battlefield.BattleFieldModel
*/
public class Projectile extends Animated
{

	/** Current coordinates, destination, drawing offsets and step of movement */
	private int x, y, xd, yd, projectileDx, projectileDy, step = 16;
	private int width;
	private int length;
	/** Type of the projectile ('a'rrow, 's'pear, canon 'b'all, otherwise fireball)*/
	private char type;

	/**
	 * Shared by every projectile and filled once by loadProjectilesIcons. arrowIcons holds two
	 * sets of eight.
	 */
	private static ImageIcon[] fireballIcons;
	private static ImageIcon[] arrowIcons;
	private static ImageIcon[] spearIcons;
	private static ImageIcon canonBallIcon;

	/** Current icon*/
	private Image image;
	/** Angle alpha of shooting*/
	private double alpha;
	/** le guerrier cible, susceptible d'être tué en cas de flèche létale*/
	private Warrior mainTarget;

	private List otherTargets;

	/**
	 * The extra targets are also killed on arrival, each only if it must die. The list itself is
	 * kept, not copied.
	 */
	public Projectile(int x, int y, Warrior target, List ls, char projectileType)
	{
		this(x, y, target, projectileType);
		this.otherTargets = ls;
	}

	public Projectile(int x, int y, Warrior target, char projectileType)
	{
		this.mainTarget = target;
		this.x = x;
		this.y = y;
		this.xd = target.x;
		// Aims 5 units above the target's position.
		this.yd = target.y - 5;
		// a missed shot lands at a random position around the target
		if (!target.mustDie())
		{
			// A shot at a target that must die is not scattered, so it arrives at the exact aim
			// point.
			xd = xd - 15 + DX.roll(30);
			yd = yd - 15 + DX.roll(30);
		}
		// Flying targets are aimed 20 units higher still.
		if (target.isflying())
			yd -= 20;
		this.type = projectileType;
		if (type == 'b')
		{
			this.width = 2;
			this.length = 2;
		}
		else
		{
			this.width = 5;
			this.length = 5;
		}
		// Half-size offsets centre the image on x,y: -1 for a 2 by 2 canon ball and -2 for the 5
		// by 5 others.
		this.projectileDx = 0 - width / 2;
		this.projectileDy = 0 - length / 2;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/**
	 *  Draws the projectile image on the indicated graphics context
	 *  using the given zoom and offsets.
	 */
	 public void paintImage(Graphics g, int offsetx, int offsety, int zoom)
	 {
		// The icon follows the heading of the last step. Below zoom 3, arrows use the second set
		// of eight icons.
		image = getImageToPaint(get8baseAngle(alpha), zoom < 3);
		g.drawImage(image, (x + projectileDx) * zoom + offsetx, (y + projectileDy) * zoom + offsety, width * zoom, length * zoom, null);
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


	 /**
	  * alpha must be 0 to 7. The arrow index adds 8 for the second set, and canon balls ignore
	  * both arguments.
	  */
	 public Image getImageToPaint(int alpha, boolean longProjectile)
	 {
		if (type == 'a')
			return arrowIcons[alpha + (longProjectile ? 8 : 0)].getImage();
		else if (type == 's')
			return spearIcons[alpha].getImage();
		else if (type == 'b')
			return canonBallIcon.getImage();
		else return fireballIcons[alpha].getImage();
	}


	/**
     * Moves the projectile toward its destination and, on arrival, kills the targets that must die
     */
    public void animate()
	{
		int a = Math.abs(xd - x);
		int b = Math.abs(yd - y);
		int dx;
		int dy;
		if (a > b)
		{
			// Splits the 16-unit step by the remaining distances, as in Figure.animate: a=30 and
			// b=10 give dx 12 and dy 4.
			dx = (int)(step / (1d + (double)b / a));
			dy = step - dx;
		}
		else
		{
			dy = (int)(step / (1d + (double)a / b));
			dx = step - dy;
		}
		// Clamping to the remaining distance makes the last step land exactly on xd,yd.
		if (dx > a) dx = a;
		if (dy > b) dy = b;
		if (x > xd) dx = -dx;
		if (y > yd) dy = -dy;
		// PI plus atan2(dx, dy) lies between 0 and 2*PI. A step straight down, with dx 0 and dy
		// 16, gives PI and image index 4.
		alpha = Math.PI + Math.atan2(dx, dy);
		doMove(dx, dy);
		if (x == xd && y == yd)
		{
			// Targets die only on arrival, and animKill is called only for warriors still marked
			// to die.
			if (mainTarget.mustDie())
				mainTarget.animKill();
			if (otherTargets != null)
			for (int i = 0; i < otherTargets.size(); i++)
			{
				Warrior w = (Warrior)otherTargets.get(i);
				if (w.mustDie()) w.animKill();
			}
			BattleFieldModel.getInstance().removeProjectile(this);
		}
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


	  /** Return the image index for a given angle */
	  public int get8baseAngle(double alpha)
	  {
		// Java's % keeps the sign, so negative angles get their own thresholds; -0.5 and 2*PI-0.5
		// both give index 7. The thresholds lie 0.7854 apart, so each index covers a sector, with
		// index 0 spanning -0.3927 to 0.3927.
		double m = alpha % (Math.PI * 2);
		if (m < -5.8905) return 0;
		if (m < -5.1051) return 1;
		if (m < -4.3197) return 2;
		if (m < -3.5343) return 3;
		if (m < -2.7489) return 4;
		if (m < -1.9635) return 5;
		if (m < -1.1781) return 6;
		if (m < -0.3927) return 7;
		if (m < 0.3927) return 0;
		if (m < 1.1781) return 1;
		if (m < 1.9635) return 2;
		if (m < 2.7489) return 3;
		if (m < 3.5343) return 4;
		if (m < 4.3197) return 5;
		if (m < 5.1051) return 6;
		if (m < 5.8905) return 7;
		return 0;
	 }

	  /**
	   * Loads the projectiles images (icons)
	   */
	  public static void loadProjectilesIcons()
	  {
		// Each table is built only while it is still null, so repeated calls load nothing twice.
		// The eight s-suffixed arrow icons fill indices 8 to 15.
		if(null == arrowIcons)
			arrowIcons = new ImageIcon[]
			{
				Resources.getSign("arrow0"), Resources.getSign("arrow1"), Resources.getSign("arrow2"), Resources.getSign("arrow3"), Resources.getSign("arrow4"), Resources.getSign("arrow5"), Resources.getSign("arrow6"), Resources.getSign("arrow7"),
				Resources.getSign("arrow0s"), Resources.getSign("arrow1s"), Resources.getSign("arrow2s"), Resources.getSign("arrow3s"), Resources.getSign("arrow4s"), Resources.getSign("arrow5s"), Resources.getSign("arrow6s"), Resources.getSign("arrow7s")
			};
		if(null == fireballIcons)
			fireballIcons = new ImageIcon[]
			{
				Resources.getSign("fireball0"), Resources.getSign("fireball1"), Resources.getSign("fireball2"), Resources.getSign("fireball3"), Resources.getSign("fireball4"), Resources.getSign("fireball5"), Resources.getSign("fireball6"), Resources.getSign("fireball7")
			};
		if (null == canonBallIcon)
			canonBallIcon = Resources.getSign("canonball");
		if(null == spearIcons)
			spearIcons = new ImageIcon[]
			{
				Resources.getSign("spear0"), Resources.getSign("spear1"), Resources.getSign("spear2"), Resources.getSign("spear3"), Resources.getSign("spear4"), Resources.getSign("spear5"), Resources.getSign("spear6"), Resources.getSign("spear7")
			};
	  }


}
