/*
 * Keeps one animated sprite figure with two positions: the drawn position x,y, changed only by
 * doMove, and the destination xd,yd, which carries the footprint baseArea and its rotation angle.
 * moveTo, rotate and orientate change only the destination side. teleport moves the drawn position
 * there at once, while animMovement sets the walking action so that each animate() call steps x,y
 * toward xd,yd. animate() also cycles a four-frame sprite sequence chosen from the action and an
 * 8-direction heading, and ends one-shot actions by handing queued projectiles or the caster's
 * spells to BattleFieldModel. Position and frame changes are announced through the inherited
 * BOUNDS and IMAGE events.
 */
package fb.battlefieldelements;

import fb.army.entities.SpellCaster;
import fb.battlefield.BattleFieldModel;
import fb.battlefield.PaintedWithSprite;
import fb.battlefield.SpriteSequence;
import fb.main.FB;
import fb.sound.SoundPlayer;
import fb.util.DX;
import fb.util.FBColors;
import fb.util.GeometryTools;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**	Figure represents only one animated sprite.
   *  It's responsible of the following aspects :
   *  <ul>
   *  <li> animation (frame by frame)
   *  <li> movement (moveTo(), animMovement(), teleport()...)
   *  <li> rotation (rotate(), orientate())
   *  <li> painting (paintImage())
   *  <li> access to its new position and its final position (if the unit is walking or not)
   *  </ul>
*/
public class Figure extends Animated implements Cloneable
{

    /**
     * Drawn position in model coordinates. It changes only through doMove, so every change fires a
     * BOUNDS event.
     */
    protected int x = 0;
    protected int y = 0;
    /** Destination position when the unit is walking*/
    protected int xd;
    /** Destination position when the unit is walking*/
    protected int yd;
    /** Current angle  */
    protected double angle = 0;
    /** Angle used for animshoot() method*/
    protected double tmpAngle;
    /** Set of displayed images in the animation, 
     *  a set of 4 images is used for a complete animation sequence */
    private SpriteSequence currentSeq;
    /** Current frame used in the current animation sequence*/
    protected int animationCounter = DX.roll(4);
    /** Possible actions are 'n'ormal, 's'hoot, 't'hreat, 'w'alking, 'd'ying, 'x' dead, 'm'agic, 'f'ight*/
    protected char action = 'n';
    /** Indicates if the Animation must be displayed (false -> transparent)*/
    protected boolean visible = false;
    /** Base convex area which will be translated and rotated*/
    protected Area baseArea;
    /** Index of the current image in the sprite*/
    protected int frameIndex;
    /** Internal shared properties of the Unit*/
    protected PaintedWithSprite spriteDelegate;
    /**
     * Projectiles queued by prepareProjectile. animate hands them to BattleFieldModel in queue
     * order once a shoot action ends.
     */
    private List projectiles;



    /**
     * Only the sprite delegate is stored here. The footprint area and sprite sequence stay null
     * until init() runs.
     */
    public Figure(PaintedWithSprite f)
    {
		spriteDelegate = f;
		projectiles = new ArrayList();
    }

    /**
     * Queues a projectile, launched when the shooting animation ends
     */
    public void prepareProjectile(Projectile p)
    {
        projectiles.add(p);
    }

    /**
     * Width of the entity in the model coordinates system
     */
    protected int width() { return (int)(spriteDelegate.getWidth() * 8.0F); }

    /**
     * Length of the entity in the model coordinates system (depth)
     */
    protected int length() { return (int)(spriteDelegate.getLength() * 8.0F); }
    
    
    /**
     * X offset of the model's corner from its center
     */
    protected int modelDx() { return 0 - width() / 2; }
    /**
     * Y offset of the model's corner from its center
     */
    protected int modelDy() { return 0 - length() / 2; }

    

    /**
     * Returns the dim of the entity at the sprite's scale. This rectangle represents the
     * sprite image !
     */
    public Rectangle getBounds()
    {
       return getBounds(spriteDelegate.getScale());
    }

	
    /** 
     *  Build the internal data
     */
    public void init()
    {	
        // The footprint is a width() by length() rectangle centred on the origin; width 16 and
        // length 8 give (-8,-4,16,8). moveTo later shifts it by each change of xd,yd, so it stays
        // centred on the destination only if xd,yd were 0 when init ran, or if resetAreas is
        // called afterwards.
        baseArea = new Area(new Rectangle(modelDx(), modelDy(), width(), length()));
        // Picks the starting sprite sequence from the current action and angle.
        attribseq();
    }

    /**
     * Resets areas according to xd, yd, starting from initial base coords.
     */
    public void resetAreas()
    {
	// create a new area, at base coords (same rect than base)
	baseArea = new Area(new Rectangle(modelDx(), modelDy(), width(), length()));
	// translate at xd, yd
	baseArea = new Area(AffineTransform.getTranslateInstance(xd, yd).createTransformedShape(baseArea));
	// rotate
	baseArea = new Area(AffineTransform.getRotateInstance(-angle, xd, yd).createTransformedShape(baseArea));
    }

    /**
     * Teleportates immediately the unit to his objective
     */
    public void teleport()
    {
	// doMove by the remaining distance puts x,y on xd,yd with a single BOUNDS event. A figure
	// already there fires nothing.
	doMove(xd - x, yd - y);
	// Figures start invisible, so this is what first makes animate and paintImage act on them.
	visible = true;
    }

	/**
	 * Clones the attributes of the model
     * @return the copy of this Figure
     */
	public Object clone()
	{
		Figure copy = null;
		try {
			// Object.clone gives a shallow copy. The clone shares baseArea, the projectile queue,
			// the sprite delegate and the property change support with this figure.
			copy = (Figure)super.clone();
		} catch (CloneNotSupportedException ex) {
			// Figure implements Cloneable, so Object.clone does not throw here and copy is not
			// left null.
			ex.printStackTrace();
		}
		return copy;
	}

    public int getX()
    {
	return x;
    }

    public int getY()
    {
	return y;
    }

    // Coordinates after rotation
    /** Coordonnée A (haut, gauche)*/
    public Point getA()
	{
		// Corners are computed around the destination xd,yd, not the drawn x,y. With width 16,
		// length 8, angle 0 and destination (100,50), A is (92,46).
		Point p = new Point(xd + modelDx(), yd + modelDy());
		p.translate(-xd, -yd);
		// deltaTransform applies only the rotation, which is why the point is made relative to
		// xd,yd first and shifted back afterwards. The -angle sign matches the rotation applied to
		// baseArea.
		AffineTransform mya = AffineTransform.getRotateInstance(-angle);
		mya.deltaTransform(p, p);
		p.translate(xd, yd);
		return p;
	}

    /** Coordonnée B (haut, droite)*/
    public Point getB()
   {
      // -modelDx() is the positive half width, giving the right side. The same example gives B
      // (108,46), C (108,54) and D (92,54).
      Point p = new Point(xd - modelDx(), yd + modelDy());
      p.translate(-xd, -yd);
      AffineTransform mya = AffineTransform.getRotateInstance(-angle);
      mya.deltaTransform(p, p);
      p.translate(xd, yd);
      return p;
   }

   /** Coordonnée C (bas, droite)*/
   public Point getC()
   {
      Point p = new Point(xd - modelDx(), yd - modelDy());
      p.translate(-xd, -yd);
      AffineTransform mya = AffineTransform.getRotateInstance(-angle);
      mya.deltaTransform(p, p);
      p.translate(xd, yd);
      return p;
   }

   /** Coordonnée D (bas, gauche)*/
   public Point getD()
   {
      Point p = new Point(xd + modelDx(), yd - modelDy());
      p.translate(-xd, -yd);
      AffineTransform mya = AffineTransform.getRotateInstance(-angle);
      mya.deltaTransform(p, p);
      p.translate(xd, yd);
      return p;
   }

   /**
     * Moves the model directly to (xd,yd) coords without rotation
     */
   public void moveTo(int xd, int yd)
   {
      // dx,dy must be taken before xd,yd are overwritten. Only the destination and footprint move;
      // x,y stay put until teleport or walking catches up.
      int dx = xd - this.xd;
      int dy = yd - this.yd;
      this.xd = xd;
      this.yd = yd;
      baseArea = new Area(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(baseArea));
   }

    
    /**
     * Makes the unit walk to (this.xd, this.yd) in graphic mode, otherwise teleports it there
     */
    public void animMovement()
   {
      // Without an FB instance, or outside graphic mode, no frames run, so the figure jumps
      // straight to its destination.
      if (FB.getInstance() == null || !FB.getInstance().isGraphicMode())
      {
	 teleport();
      }
      else
      {
      	// animate then steps x,y toward xd,yd on each call and clears the action on arrival.
      	action = 'w';
      }
   }

    /**
     * Changes the heading of the unit  
     */
    public void setAngle(double na)
    {
	// Turns the absolute heading into a delta so the area rotates only by the difference; going
	// from 0.5 to 0.8 rad rotates by 0.3.
	rotate(na - angle);
    }

    /**
     * Rotates the area around its center of this delta angle and adds it to the angle
     */
    public void rotate(double delta)
    {
			// The footprint turns about the destination point by -delta, the same sign used in
			// getA to getD and in resetAreas.
			baseArea = new Area(AffineTransform.getRotateInstance(-delta, xd, yd).createTransformedShape(baseArea));
			// angle accumulates and is never wrapped to a single turn.
			angle += delta;
			// So, if angle changes, it must also change the animation (must recompute current index).
			attribseq();
    }

    /**
     * Orientates the given area (and its center) around the given point (x,y). The rotation is 
     * of the given delta angle
     */
    public void orientate(double delta, int x, int y)
    {
	// The parameters x,y hide the fields and act as the pivot. Only the destination moves, and
	// angle is unchanged. Example: destination (110,50), pivot (100,50) and delta PI/2 turn the
	// offset (10,0) into about (0,-10), so the new destination is (100,40) after the int casts
	// truncate.
	int cx = xd, cy = yd;
	Point2D ptnd = AffineTransform.getRotateInstance(-delta).deltaTransform(new Point(cx - x, cy - y), null);
	moveTo((int)(ptnd.getX()) + x, (int)(ptnd.getY()) + y);
    }

	/**
	 * Looks up the sequence keyed by an action word plus the direction index; walking toward index
	 * 3 uses "walk3". Magic 'm' reuses the threat frames, and any other action, including 'n',
	 * uses stand.
	 */
	protected void setCurrentSpritsequence(int codedAngle)
	{
		String action_ = null;

		if(this.action == 's')
		    action_ = "shoot";
		else if(this.action == 't')
		    action_ = "threat";
		else if(this.action == 'w')
		    action_ = "walk";
		else if(this.action == 'd')
		    action_ = "die";
		else if(this.action == 'x')
		    action_ = "dead";
		else if(this.action == 'm')
		    action_ = "threat";
		else if(this.action == 'f')
		    action_ = "fight";
		else
		    action_ = "stand";
		
		currentSeq = (SpriteSequence)spriteDelegate.getSprite().getSequences().get(action_ + codedAngle);
		// A sprite with no sequence for this action and direction falls back to the standing one.
		if (null == currentSeq) currentSeq = (SpriteSequence)spriteDelegate.getSprite().getSequences().get("stand" + codedAngle);
	}

	/** 
	 * Returns the bounds of the component at a particular scale
	 * @see #getBounds()
	 */
 	public Rectangle getBounds(float scale)
 	{
		// In batch mode, or without an FB instance, no sprite sizes are read and an empty
		// rectangle is returned.
		if(null != FB.getInstance() && !FB.getInstance().isBatch())
		{
			int frameW = spriteDelegate.getSprite().getFrameWitdh();
			int frameH = spriteDelegate.getSprite().getFrameHeight();
			// The frame is centred on the drawn position. Frame width 64 at scale 0.5 with x 200
			// gives width 32 starting at 184.
			int beginX = (int)(this.x - frameW*scale/2);
			int beginY = (int)(this.y - frameH*scale/2);
			return new Rectangle(beginX, beginY, (int)(frameW*scale), (int)(frameH*scale));
		}
		else return new Rectangle();
 	}
	
	
	
	protected void setFrameIndex(int newFrameIndex)
	{
	    // Skipping equal indices avoids an IMAGE event on every step while the same frame is
	    // shown.
	    if(newFrameIndex != this.frameIndex)
		{
		    int previous = this.frameIndex;
		    this.frameIndex = newFrameIndex;
		    firePropertyChange(Element.IMAGE, previous, frameIndex);
		}
	}
		
		

	public void doMove(int dx, int dy)
	{
	   if((dx != 0) || (dy != 0))
	     {
		// Bounds are taken before and after the move so listeners get both the old and new
		// regions. In batch mode both are equal empty rectangles, and PropertyChangeSupport fires
		// nothing.
		Rectangle old = getBounds();
		this.x += dx;
		this.y += dy;
		firePropertyChange(Element.BOUNDS, old, getBounds());
	     }
	}

	/**
	 * Advances the animation by one step: walking movement, sounds, frame selection
	 * and the end of the dying, shooting and magic actions.
	 */
	 public void animate()
	{
	   // Invisible figures do not move, change frame or finish actions.
	   if(this.visible)
	   {
	      if (action == 'w')
	      {
		 int dx;
		 int dy;
		 int a = Math.abs(xd - x);
		 int b = Math.abs(yd - y);
		 // Each step covers half the delegate's step, at least 1 unit, split between the axes in
		 // proportion to the remaining distances. Divider 4 with a=30 and b=10 gives
		 // dx=(int)(4/(1+10/30.0))=3 and dy=1.
		 int divider = Math.max(spriteDelegate.getStep() / 2, 1);
		 if (a > b)
		 {
		    dx = (int)((float)divider / (float)(1d + (float)b / a));
		    dy = divider - dx;
		 }
		 else
		 {
		    // When a and b are both 0, this branch computes 0/0 as NaN and the int cast yields 0.
		    // The clamping below then leaves dx and dy at 0.
		    dy = (int)((float)divider / (float)(1d + (float)a / b));
		    dx = divider - dy;
		 }
		 // Clamping stops the last step from overshooting, so x,y land exactly on xd,yd and the
		 // arrival test can succeed.
		 if (dx > a) dx = a;
		 if (dy > b) dy = b;
		 if (x > xd) dx = -dx;
		 if (y > yd) dy = -dy;
		 // The heading of this step picks one of 8 sprite directions, so a walking figure faces
		 // where it moves rather than its angle.
		 double alpha = Math.PI + Math.atan2(dx, dy);
		 int index = GeometryTools.to8Base(alpha);
		 setCurrentSpritsequence(index);
	         doMove(dx, dy);
		 if (x == xd && y == yd)
		 {
		    action = 'n';
		    attribseq();
		 }

	      }
	      // The sequence is reselected at the start of each cycle, which is when a new action or
	      // tmpAngle takes effect.
	      if(animationCounter == 1) attribseq();

	      if(action == 'd' && animationCounter == 1)
		 SoundPlayer.getInstance().play("death");
	      if(animationCounter == 1 && action == 's')
		 SoundPlayer.getInstance().play("arrow");
	      // animation changes after 4 iterations
	      int c = Math.abs(animationCounter % 4);
	      // Frames cycle on the counter mod 4: 1, 2 and 3 give the first three frames, and 0 gives
	      // the fourth. abs handles the negative counters set by animshoot; -3 gives c 3.
	      if      (c == 1) setFrameIndex(currentSeq.getFirstFrameIndex());
	      else if (c == 2) setFrameIndex(currentSeq.getSecondFrameIndex());
	      else if (c == 3) setFrameIndex(currentSeq.getThirdFrameIndex());
	      else setFrameIndex(currentSeq.getFourthFrameIndex());
				
	      // A dead figure's counter stops changing, so it keeps showing the frame reached when it
	      // died.
	      if (action != 'x') animationCounter++;

	      // The count reaches 5 right after the fourth frame is shown, which ends one-shot
	      // actions. For 'n', 'w', 't' and 'f' the counter keeps rising and the frames keep
	      // cycling.
	      if (animationCounter == 5)
	      {
		 // Dying becomes dead with the counter held at 4, which maps to the fourth frame on every
		 // later call.
		 if (action == 'd') { action = 'x'; animationCounter = 4; }
		 else if (action == 's')
		 {
		    action = 'n';
		    attribseq();
		    // Projectiles enter the model only when the shooting frames finish, in the order they
		    // were queued.
		    while (!projectiles.isEmpty())
		    BattleFieldModel.getInstance().addProjectile((Projectile)projectiles.remove(0));
		 }
		 else if (action == 'm')
		 {
		    action = 'n';
		    attribseq();
		    // The delegate must be a SpellCaster whenever action 'm' is used; otherwise this cast
		    // throws ClassCastException.
		    SpellCaster magus = (SpellCaster)spriteDelegate;
		    if (!magus.getMagics().isEmpty()) BattleFieldModel.getInstance().addMagics(magus.getMagics());
		 }

	      }
	   }
	}
	

	/**
	 *  Draws the current frame of the sprite on the indicated graphics context
	 *  using the given zoom and offsets.
	 */
	public void paintImage(Graphics g, int offsetx, int offsety, int zoom)
	{
		// The drawn position x,y is passed, not the destination, and frameIndex is the one last
		// picked by animate.
		if(visible)
			spriteDelegate.getSprite().drawFrame(g, this.x, this.y, zoom, offsetx, offsety, frameIndex, spriteDelegate.getScale());
	}

	/**
	 * Dessine l'entité réduite à un point de sa couleur sur le contexte graphique, à 
	 * l'échelle donnée
	 */
	public void minipaint(Graphics g, float scaleZoom)
	{
	    // A dying figure is drawn in the background colour on the minimap. Each figure is one
	    // pixel at its position divided by scaleZoom; x 400 at 4 gives 100.
	    if (action == 'd')
		g.setColor(FBColors.background);
	    else
		g.setColor(spriteDelegate.getColor());
	    g.drawLine((int)(x / scaleZoom), (int)(y / scaleZoom), (int)(x / scaleZoom), (int)(y / scaleZoom));
	}


	/**
	 * Sequence attribution according to the current state of the unit
	 */
	public void attribseq()
	{
		// Outside graphic mode, or without an FB instance, no sequence is chosen.
		if (null != FB.getInstance() && FB.getInstance().isGraphicMode())
		{
			// Shooting and threatening face tmpAngle, the direction given to animshoot. Other
			// actions face the figure's own angle.
			if (action == 's' || action == 't')
				setCurrentSpritsequence(GeometryTools.to8Base(tmpAngle));
			else
			{
		   		int index = GeometryTools.to8Base(angle);
		   		setCurrentSpritsequence(index);
			}
		}
	}

	/**
	 * Specifie that the entity must shoot in the alpha direction
	 * @param alpha shooting angle
	 */
	public void animshoot(double alpha)
	{
		// The negative start delays the shot by as many steps as were rolled. Only then does the
		// counter reach 1, where the shoot sequence and arrow sound start, and later 5, where the
		// projectiles are released.
		action = 's';
		this.animationCounter = -DX.roll(4);
		this.tmpAngle = alpha;
	}

    /**
	 * Get the current animation (walk, stand, shooting..)
     * @see #setAction(char)
     * @return The current action character
     */
    public char getAction()
    {
        return action;
    }

    /**
     * @param c indicates the animation to be made stand, walk, shoot, ...
     */
    public void setAction(char c)
    {
        // Only the action changes. The counter and sequence are left as they are, so the matching
        // frames appear at the next attribseq call.
        action = c;
    }


	/**
	 * Returns the angle (in rads) of the movable
	 */
    public double getAngle()
    {
        return angle;
    }

	/**
	 * Returns the area occupied by the model
	 */
	public Area getBaseArea()
	{
	    // Returns the field itself. Area is mutable, so changing the result changes this figure's
	    // footprint.
	    return baseArea;
	}

	/**
	 * Returns the destination X of the movable
	 */
    public int getXd()
    {
        return xd;
    }
    

	/**
	 * Returns the destination Y of the movable
	 */
    public int getYd()
    {
        return yd;
    }


    /**
     * A value of 1 restarts the cycle at its first frame, and with action 'd' or 's' the sound
     * plays on the next animate call.
     */
    public void setAnimationCounter(int animationCounter)
    {
        this.animationCounter = animationCounter;
    }

    /**
     * Changes the destination without moving baseArea. resetAreas rebuilds the area for the new
     * destination.
     */
    public void setXd(int xd)
    {
        this.xd = xd;
    }

    public void setYd(int yd)
    {
        this.yd = yd;
    }

}
