/*
 * Abstract base for battlefield units: it parses a unit's characteristics from one text line and
 * keeps per-battle state such as remaining move, scale, spell effect counters, contact lists and
 * the occupied area. It also answers geometric questions about movement, sight and deployment
 * against the battle's obstacles. Battle state is allocated by initBattle and dropped by
 * endBattle, and the geometry, contact and effect methods dereference those fields, so they need
 * initBattle first. Moves, deployments and rotations either go to the network client as text
 * commands or are applied locally through the abstract doMoveTo/doRotate. Subclasses supply
 * position, footprint, combat and animation through the abstract methods.
 */
package fb.army.entities;

import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.HierarchyNode;
import fb.artificialintelligence.AIConstants;
import fb.artificialintelligence.PathFinder;
import fb.battlefield.PaintedWithSprite;
import fb.battlefield.Sprite;
import fb.battlefieldelements.Sign;
import fb.battlefieldelements.Warrior;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.phases.BinaryPhase;
import fb.phases.PlayerMagicPhase;
import fb.spells.BasicSpell;
import fb.spells.TargetSpell;
import fb.util.FBColors;
import fb.util.FileTools;
import fb.util.GeometryTools;
import fb.util.GraphicTools;
import fb.util.Resources;
import fb.util.StringTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/** Base class for all controlabe entities in the battlefield (warriors, monsters)
 * 
 * @see Warrior*/

public abstract class Entity extends HierarchyNode implements Cloneable, PaintedWithSprite
{
	/**
	 * Property names passed to firePropertyChange; REMAINING_MOVE, SCALE and STATE are fired by
	 * the setters below.
	 */
	public static final String FLYING="flying";
	public static final String REMAINING_MOVE="remainingMove";
	public static final String SCALE="scale";
	public static final String STATE="state";
	public static final String LIFEPOINTS="lifepoints";
	
	private Sprite sprite;
	
	/**
	 * Multiplier applied to width, length, movement, strength, resistance and worth; 1 is full
	 * size, and shrink halves it.
	 */
	private float scale=1;
	private char state='n'; //n-normal, w-energy waver, d-dying, r-result to map, a-absent from map
	/**
	 * Counted in movement steps, where one step spans 8 map units, as stepsTo and the range
	 * methods divide or multiply by 8.
	 */
	private int remainingMove;

	/**
	 * Base values read from the data line; the public getters return them adjusted by scale and
	 * haste.
	 */
	private int normalStrength, normalResistance, normalWorth, normalMovement;
	private float normalWidth, normalLength;
	
	/**
	 * Single-letter codes read from the data line; typeString, armorString, weaponString and
	 * rollToKill interpret them.
	 */
	protected char type;
	protected char armor, weapon, distanceWeapon;
	protected char badLight;
	protected char genre;
	protected int level;
	/**
	 * Read from the data line; a token of "0" leaves the field at its default.
	 */
	protected int min, max;
	protected int upgradePrice;
	/**
	 * Index passed to the constructor; it is reported in parse errors and written first by
	 * saveString after the record tag.
	 */
	protected int lineNumber;
	protected int initialPdv;
	protected int price;
	protected int cost;	
	protected int orientation;
	protected int currentCasualties;
	/**
	 * Filled by loadString and reset to zero by endBattle.
	 */
	protected int initialX, initialY;
	private double initialAngle=0;
	private int spriteNumber;
	/**
	 * Remaining effect counters: each init method adds a fixed amount (3, 5 or 3), each consume
	 * method subtracts one and clears the matching sign once the counter reaches zero or below.
	 */
	private int haste=0, magicShield=0, projectileShield=0;
	private boolean enabled;
	
	private ImageIcon photo;
	
	/**
	 * Raw lists: signs holds the three effect markers built in initBattle; models holds Warrior
	 * objects, as getModel casts them.
	 */
	protected List signs, models;
	
	protected String name;
	protected String race;
	protected String fullName;

	protected Command command;
	
	/**
	 * area is this entity's footprint in map coordinates; movement and deployment tests translate
	 * a copy of it to candidate positions rather than changing it.
	 */
	protected Area area, destArea;
	
	/**
	 * Contact lists selected by the code given to addContact; a non-empty opposingContacts list
	 * blocks normal movement.
	 */
	protected List friendlycontacts, opposingContacts, secondcontacts, thirdcontacts;
	protected boolean upgradable;
	protected boolean terrible, hasShield;
	/**
	 * Corner points of the footprint; getPathTo and paintMovement sweep each of them along the
	 * move vector.
	 */
	protected Point vertex[];
	
	protected Sign speedSign, magicShieldSign, projectileShieldSign;
	
	private int photoIndex;
	
	public Color getColor()
	{
		// An entity outside any army is drawn with the standard text colour.
		if (getArmy()!=null)
		{
			return getArmy().getColor();
		}
		return FBColors.standardText;
	}
	
	public void endBattle(boolean won)
	{
		// Releasing these per-battle objects means any geometry, contact or effect method needs a
		// new initBattle call before use.
		area=null;
		friendlycontacts=null;
		opposingContacts=null;
		secondcontacts=null;
		thirdcontacts=null;
		signs=null;
		models=null;
		magicShieldSign=null;
		speedSign=null;
		projectileShieldSign=null;
		scale=1;
		magicShield=0;
		haste=0;
		projectileShield=0;
		// Position zero is what isDeployed treats as not deployed.
		setX(0);
		setY(0);
		initialAngle=0;
		initialX=0;
		initialY=0;
	}
	
	public void initBattle() 
	{
		// Creates fresh per-battle containers; the signs list always holds speed, magic shield and
		// projectile shield markers in that order.
		area=new Area();
		friendlycontacts=new ArrayList();
		opposingContacts=new ArrayList();
		secondcontacts=new ArrayList();
		thirdcontacts=new ArrayList();
		signs=new ArrayList();
		models=new ArrayList();		
		magicShieldSign=new Sign(this);
		speedSign=new Sign(this);
		projectileShieldSign=new Sign(this);
		signs.add(speedSign);
		signs.add(magicShieldSign);
		signs.add(projectileShieldSign);
		// Sign images are shown only for effects already positive, for example counters restored
		// by loadString before the battle starts.
		if (getHaste()>0)
		{
			speedSign.setImage(Resources.getSign("speed"));
		}
		if (getMagicShield()>0)
		{
			magicShieldSign.setImage(Resources.getSign("magicShield"));
		}
		if (getProjectileShield()>0)
		{
			projectileShieldSign.setImage(Resources.getSign("projectileShield"));
		}
					
	}
	
	/**
	 * A null line leaves every characteristic at its default, so such an entity has only its line
	 * number set.
	 */
	public Entity(String line, int lineNumber)
	{
		this.lineNumber=lineNumber;
		if (line!=null)
		{
			readCharacteristics(line);
		}
	}
	
	/**
	 * Tokens are consumed in a fixed order from the front of the buffer, so the data file's
	 * columns must match the sequence of reads below.
	 */
	private void readCharacteristics(String line)
	{
		StringBuffer buffer=new StringBuffer(line);
		String temp;
		try
		{
			spriteNumber=StringTools.readBufferInt(buffer);
			setPhoto(StringTools.readBufferInt(buffer));
			race=StringTools.readBuffer(buffer);
			name=StringTools.readBuffer(buffer);
			normalWidth=StringTools.readBufferFloat(buffer);
			normalLength=StringTools.readBufferFloat(buffer);
			level=StringTools.readBufferInt(buffer);
			type=StringTools.readBufferChar(buffer);
			normalStrength=StringTools.readBufferInt(buffer);
			normalResistance=StringTools.readBufferInt(buffer);
			normalWorth=StringTools.readBufferInt(buffer);
			armor=StringTools.readBufferChar(buffer);
			// Boolean columns are true only for the exact token "yes"; any other text gives false.
			hasShield=StringTools.readBuffer(buffer).equals("yes");
			weapon=StringTools.readBufferChar(buffer);
			distanceWeapon=StringTools.readBufferChar(buffer);
			normalMovement=StringTools.readBufferInt(buffer);
			initialPdv=StringTools.readBufferInt(buffer);
			terrible=StringTools.readBuffer(buffer).equals("yes");
			badLight=StringTools.readBufferChar(buffer);
			temp=StringTools.readBuffer(buffer);
			// A "0" token skips parsing and keeps the default 0; any other token must parse as an
			// integer or the catch block ends reading.
			if (!temp.equals("0"))
			{
				price=Integer.parseInt(temp);
			}
			temp=StringTools.readBuffer(buffer);
			if (!temp.equals("0"))
			{
				// Upgradability is derived from the upgrade price: a "0" token makes the entity
				// non-upgradable.
				upgradePrice=Integer.parseInt(temp);
				upgradable=true;
			}
			else upgradable=false;
			temp=StringTools.readBuffer(buffer);
			if (!temp.equals("0"))
			{
				min=Integer.parseInt(temp);			
			}
			temp=StringTools.readBuffer(buffer);
			if (!temp.equals("0"))
			{
				max=Integer.parseInt(temp);
			}
			enabled=StringTools.readBuffer(buffer).equals("yes");
		}
		catch (Exception e)
		{
			// On any failure reading stops, later fields keep their defaults, and the message
			// shows name and race as far as they were read, possibly null.
			e.printStackTrace();
			System.out.println ("Erreur lecture entité ligne "+lineNumber+" : "+name+" "+race);
		}			
	}
	
	public void internationalize()
	{
		String localName, localRace;
		// The localised name begins with a one-character genre code, which is stripped off and
		// also prefixed to the race key to pick the matching localised race form.
		localName=Resources.getString(name);
		genre=localName.charAt(0);
		localName=localName.substring(1);
		localRace=Resources.getString(""+genre+race);
		// When the raw name key already contains the race key, the race is left out; for example
		// race "orc" with name "orcguard" yields an empty race part.
		if (name.indexOf(race)!=-1)
		{
			localRace="";
		}
		// The localised "fullName" template carries <race> and <name> placeholders that are filled
		// in here; toString returns this result, which stays null until internationalize runs.
		fullName=StringTools.replaceAll(StringTools.replaceAll(Resources.getString("fullName"), "<race>", localRace), "<name>", localName);		
	}
	
	/**Creates a perfect duplicate
	  *@return perfect copy of this entity */
	public Object clone()
	{
		Entity e;
		try
		{
			// Object.clone makes a shallow copy, so lists, area, sprite and photo are shared with
			// the original.
			e=(Entity)super.clone();
			// The clone gets its own listener support, so property changes of the copy are not
			// delivered to the original's listeners.
			e.support=new PropertyChangeSupport(e);
			return e;
		}
		catch (CloneNotSupportedException ex)
		{
			ex.printStackTrace();
		}
		// Reached only if cloning throws; the error is printed and null returned.
		return null;
	}
	
	public void setPhoto (int index)
	{
		photoIndex=index;
		// Uses portrait/<index>.jpg when that file exists, otherwise the default portrait.
		String custom="portrait"+File.separator+index+".jpg";
		String def="portrait"+File.separator+"default.gif";
		photo=Resources.getImage(FileTools.exists(custom)?custom:def);		
	}

	public boolean isEnnemy(Entity e)
	{
		// An entity without an army treats every entity as an enemy; otherwise e counts as an
		// enemy when its army is in this army's enemy list.
		return (getArmy()==null||getArmy().getEnnemies().contains(e.getArmy()));
	}
		
	public boolean isActive()
	{
		// Routed ('r') and absent ('a') entities are off the map; normal, wavering and dying ones
		// still count as active.
		return (state!='r'&&state!='a');
	}
	
	public double angleTo(Entity e)
	{
		return GeometryTools.getRoundedAngle(getX(), getY(), e.getX(), e.getY());
	}

	public boolean clearLineOfSight(Point src, Point dest, Entity victim)
	{
		Area a;
		// The obstacle area is a new Area built per call, so subtracting the victim's footprint
		// does not alter shared state; removing it keeps the target from blocking sight of itself.
		a=getLineOfSightObstacles();
		if (victim!=null)
		{
			a.subtract(victim.area);
		}
		return (GeometryTools.hasIntersection(src, dest, a)==false);		
	}
	
	public boolean lineClear(Shape line, Area a)
	{
		// A shape is clear when its intersection with the obstacle area is empty.
		Area b;
		b=new Area(line);
		b.intersect(a);
		return (b.isEmpty());
	}
	
	public boolean clearLineOfMovement(Point src, Point dest, Entity victim)
	{
		Area a;
		a=getMovementObstacles();
		if (victim!=null)
		{
			a.subtract(victim.area);
		}
		return GeometryTools.hasIntersection(src, dest, a)==false;
	}
		
	public boolean clearLineOfMovement(Shape line, Entity victim)
	{
		Area a;
		a=getMovementObstacles();
		if (victim!=null)
		{
			a.subtract(victim.area);
		}
		// Tests a whole swept shape, such as getPathTo's result, instead of a single segment.
		return lineClear(line, a);
	}
	
	public Area getMovementObstacles()
	{
		// Ground entities use ground obstacles; flying ones use the air set.
		return getMovementObstacles(!isFlying());		
	}
	
	public Area getMovementObstacles(boolean ground)
	{
		Area a;
		Entity entity;
		List al;
		
		a=new Area();
		// Ground movers are blocked by the battle's movement obstacles, flyers only by the
		// battlefield exterior.
		if (ground)
		{
			a.add(Battle.getInstance().getLineOfMovementObstacles());
		}
		else 
		{
			a.add(Battle.getInstance().getExterior());
		}
		al=Battle.getInstance().getActiveEntities();
		for (int i=0;i<al.size();i++)
		{
			entity=(Entity)al.get(i);
			// Adds footprints of other deployed entities at the same altitude: for a ground mover,
			// ground entities; for a flyer, other flyers.
			if (entity!=this&&entity.isFlying()!=ground&&entity.isDeployed())
			{	
				a.add(entity.area);
			}
		}
		return a;
	}
	
	public Area getLineOfSightObstacles()
	{
		return getLineOfSightObstacles(!isFlying());
	}
	
	public Rectangle getMovementRangeBounds()
	{
		return getMovementRangeBounds(getRemainingMove());
	}
	
	public Rectangle getMovementRangeBounds(int steps)
	{
		int x, y;
		int diameter;

		// Square centred on the entity with side steps*16; for example 5 steps at (100,100) gives
		// a square from (60,60) that is 80 wide.
		diameter=steps*8*2;
		x=getX()-steps*8;
		y=getY()-steps*8;
		return new Rectangle(x, y, diameter, diameter);
	}
	
	public Rectangle getDestinationBounds()
	{
		int x, y;
		int diameter;
		int steps=getRemainingMove();

		// Widening by getMaxDiag steps makes the box cover the whole footprint at the farthest
		// reachable centre, not just the centre.
		steps+=getMaxDiag();
		diameter=steps*8*2;
		x=getX()-steps*8;
		y=getY()-steps*8;
		return new Rectangle(x, y, diameter, diameter);
	}
	
	public Area getMovementRange()
	{
		double diameter, x, y;
		diameter=getRemainingMove()*8*2;
		x=getX()-diameter/2;
		y=getY()-diameter/2;
		// A full 360-degree PIE arc is a disc of radius remainingMove*8 around the centre.
		return new Area (new Arc2D.Double(x, y, diameter, diameter, 0, 360, Arc2D.PIE));		
	}
	
	public Area getLineOfSightObstacles(boolean ground)
	{
		
		Area a;
		Entity entity;
		List al;
		
		a=new Area();
		// Unlike movement, flyers ignore terrain sight obstacles entirely, and undeployed entities
		// are not filtered out.
		if (ground)
		{
			a.add(Battle.getInstance().getLineOfSightObstacles());
		}
		al=Battle.getInstance().getActiveEntities();
		for (int i=0;i<al.size();i++)
		{
			entity=(Entity)al.get(i);
			if (entity!=this&&entity.isFlying()!=ground)
			{	
				a.add(entity.area);
			}
		}
		return a;
	}
	
	public boolean moveClear(Entity destination)
	{
		Warrior warrior;		
		// The move is possible when the path to the destination's centre or to any of its models'
		// positions is clear, with the destination's own footprint excluded from the obstacles.
		if (canMoveTo(destination.getX(), destination.getY(), destination)) return true;	
		for (int i=0;i<destination.getModels().size();i++)
		{
			warrior=(Warrior)destination.getModels().get(i);
			if (canMoveTo(warrior.getX(), warrior.getY(), destination)) return true;
		}
		return false;
	}
		
	public boolean canReach(Entity destination, Area obstacles)
	{
		// Both the path must be clear against the given obstacles and the whole-step distance must
		// not exceed remainingMove.
		return (canMoveTo(destination.getX(), destination.getY(), obstacles)&&stepsTo(destination)<=remainingMove);
	}
	
	public boolean canMoveTo(int x, int y, Entity victim)
	{
		Shape path;
		path=getPathTo(x, y);
		return clearLineOfMovement(path, victim);
	}
	
	public boolean canMoveTo(int x, int y, Area obstacles)
	{
		return lineClear(getPathTo(x, y), obstacles);
	}
	
	/**
	 * Builds the area swept by moving the footprint to (x,y): the translated footprint plus, for
	 * each vertex, a quadrilateral joining the start centre, end centre, moved vertex and original
	 * vertex.
	 */
	public Area getPathTo(int x, int y)
	{
		int x1, y1;
		int xt, yt;
		int kx, ky;
		int vx[], vy[];
		Point newVertex;

		vx=new int[4];
		vy=new int[4];
		x1=getX();
		y1=getY();
		kx=x-x1;
		ky=y-y1;
		Area path=new Area();
		// Example: moving from (100,100) to (140,100) gives kx=40; the footprint is shifted 40 to
		// the right.
		path.add(new Area (AffineTransform.getTranslateInstance(kx, ky).createTransformedShape(area)));		
		vx[0]=x1;
		vx[1]=x;
		vy[0]=y1;
		vy[1]=y;
		for (int j=0;j<vertex.length;j++)
		{
			newVertex=vertex[j];
			xt=(int)newVertex.getX();
			yt=(int)newVertex.getY();
			// Copies the vertex before translating it, so the stored vertex array is never moved;
			// with kx=40 the vertex (90,95) yields the polygon
			// (100,100),(140,100),(130,95),(90,95).
			newVertex=new Point(newVertex);
			newVertex.translate(kx,ky);
			vx[2]=(int)newVertex.getX();
			vx[3]=xt;
			vy[2]=(int)newVertex.getY();
			vy[3]=yt;
			path.add(new Area(new Polygon(vx, vy, 4)));
		}	
		return path;
	}
	
	public void moveTo(Entity destination)
	{
		moveTo(destination, destination.getX(), destination.getY());
	}
	
	public boolean moveTo(Entity destination, int x, int y)
	{
		boolean b;
		PathFinder pathFinder;
		
		// The search runs on its own thread, and this thread waits on the entity's monitor for at
		// most 200 ms in batch mode or MAX_PATH_SEARCHING_TIME otherwise.
		pathFinder=new PathFinder(this, destination, x, y);
		synchronized (this)
		{
			pathFinder.start();
			try
			{
				// wait releases the monitor and returns on notification or timeout, so a search
				// that is still running is read as it stands.
				wait(FB.getInstance().isBatch()?200:AIConstants.MAX_PATH_SEARCHING_TIME);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		b=pathFinder.isPathFound();
		// The requested coordinates are replaced by the finder's destination, which is where the
		// entity actually goes.
		x=pathFinder.getDestX();
		y=pathFinder.getDestY();
		if (pathFinder.isAlive())
		{
			// A search still alive after the wait is stopped so it cannot keep running after the
			// decision.
			pathFinder.safeStop();
		}
		if (b)
		{
			// Moves only when a path was found, through moveto so that network play is honoured.
			moveto(x, y);
		}
		return b;		
	}
	
	public void paintBorder(Graphics g, int orgX, int orgY, int ec)
	{
		Graphics2D g2;
		Area borde;
		// The border is skipped for off-map and walking entities.
		if (isActive()&&!isWalking())
		{
			g2=(Graphics2D)g;
			// Map coordinates become screen coordinates by scaling by ec and then shifting by the
			// origin, i.e. screen = map*ec + org.
			borde=new Area(AffineTransform.getScaleInstance(ec, ec).createTransformedShape(getBorder()));
			g2.draw(new Area (AffineTransform.getTranslateInstance(orgX, orgY).createTransformedShape(borde)));
		}
	}
	
	public void paintMovementOK(Graphics g, int kx, int ky, int x, int y)
	{
		g.setColor(FBColors.secondary);
		// Shows the distance in steps rounded up: kx=30, ky=40 gives 50/8=6.25, plus 0.99 is 7.24,
		// so "7"; an exact 16 units gives 2.99, so "2".
		g.drawString(Integer.toString((int)(0.99+Math.sqrt((kx*kx+ky*ky))/8)), x, y);
	}
		
	public String getToolTip(BinaryPhase p)
	{
		StringBuffer result;
		BasicSpell spell;
		
		// Cost figures appear only while a targeted spell is choosing targets, its caster is not
		// already casting, and this entity is one of the potential targets; in every other case
		// there is no tooltip.
		if (p!=null&&p instanceof PlayerMagicPhase)
		{
			spell=((PlayerMagicPhase)p).getSpell();
			if (!p.isActorSelection()&&spell instanceof TargetSpell&&!spell.getCaster().isCastingSpell()&&p.getPotentialTargets().contains(this))
			{
				result=new StringBuffer("<html>");
				result.append(Resources.getString("averagecost"));
				result.append(((TargetSpell)spell).averageCost(spell.getCaster(), this));
				result.append("<br>");
				result.append(Resources.getString("mincost"));
				result.append(((TargetSpell)spell).minCost(spell.getCaster(), this));
				result.append("<br>");
				result.append(Resources.getString("maxcost"));
				result.append(((TargetSpell)spell).maxCost(spell.getCaster(), this));
				result.append("</html>");
				return result.toString();
			}
		}
		return null;
	}	
	
	public Rectangle getDeploymentBounds(int x, int y)
	{
		return getDeploymentArea(x, y).getBounds();
	}
	
	public Area getDeploymentArea(int x, int y)
	{
		int kx, ky;
		kx=x-getX();
		ky=y-getY();
		// Shifts the footprint so its centre lands on (x,y).
		return new Area (AffineTransform.getTranslateInstance(kx, ky).createTransformedShape(area));		
	}
	
	public void paintDeployment(Graphics g, int orgX, int orgY, int ec, Area place, int x, int y)
	{
		Area area;
		int selY;
		int selX;
		// Converts the screen point back to map coordinates, the inverse of the
		// scale-then-translate used for drawing.
		selX=(x-orgX)/ec;
		selY=(y-orgY)/ec;
		// Colour and cursor reflect whether the footprint would lie wholly inside the allowed
		// place.
		if (canDeployTo(selX, selY, place))
		{
			g.setColor(FBColors.secondary);
			FB.getInstance().setBattlefieldCursor(0);
		}
		else 
		{
			g.setColor(FBColors.errorColor);
			FB.getInstance().setBattlefieldCursor(15);
		}
		// The footprint at the chosen map point is mapped back to screen coordinates for drawing.
		area=new Area(AffineTransform.getScaleInstance(ec, ec).createTransformedShape(getDeploymentArea(selX, selY)));
		area=new Area (AffineTransform.getTranslateInstance(orgX, orgY).createTransformedShape(area));
		((Graphics2D)g).draw(area);
	}
	
	public void paintMovement(Graphics g, int orgX, int orgY, int ec, int x, int y, int movementAllowed)
	{
		int selX, selY, kx, ky;
		int steps;
		int tx, ty;
		Shape borde;
		
		selX=(x-orgX)/ec;
		kx=selX-getX();
		selY=(y-orgY)/ec;
		ky=selY-getY();
		// Steps are truncated here, so 50 units is 6 steps, while paintMovementOK rounds up when
		// it labels the move.
		steps=(int)Math.sqrt(kx*kx+ky*ky)/8;
		// Nothing is drawn when movement is disallowed (0) or the target is at least remainingMove
		// steps away; code 1 labels the distance and any other non-zero code draws the swept
		// vertex lines in the error colour.
		if (movementAllowed!=0&&steps<getRemainingMove())
		{
			if (movementAllowed==1)
			{
				paintMovementOK(g, kx, ky, x, y);
			}
			else 
			{
				g.setColor(FBColors.errorColor);
				for (int j=0;j<vertex.length;j++)
				{
					Point newVertex;
					newVertex=vertex[j];
					tx=(int)newVertex.getX();
					ty=(int)newVertex.getY();
					g.drawLine((tx*ec)+orgX, (ty*ec)+orgY, ((tx+kx)*ec)+orgX, ((ty+ky)*ec)+orgY);			
				}
				g.setColor(FBColors.errorColor);								
			}
			// Both cases finish by outlining the footprint at its destination in screen
			// coordinates.
			borde=GraphicTools.getScaledShape(AffineTransform.getTranslateInstance(kx, ky).createTransformedShape(area), orgX, orgY, ec);
			((Graphics2D)g).draw(borde);
		}
	}
	
	public boolean hasLostLifePoints()
	{
		// Compares the subclass's current and initial life totals.
		return getTotalLifePoints()<getInitialTotalLifePoints();
	}	
	
	public List getModels()
	{
		return models;
	}
	
	public Warrior getModel(int i)
	{
		// Casts each model to Warrior, so models must hold only warriors.
		return (Warrior)models.get(i);
	}
	
	public int stepsTo(Entity destination)
	{
		// Integer division truncates: a distance of 23 units is 2 steps.
		return distanceTo(destination)/8;
	}
	
	public void moveto(int x, int y)
	{
		// In network play the command is sent as text with the entity's list index and the call
		// blocks until the send completes; otherwise the move is applied locally with animation.
		if (FB.isNet())
		{		
			Client.getInstance().sendAndWait("MOVETO"+getId()+'#'+x+'#'+y);		
		}
		else 
		{
			doMoveTo(x, y);
		}
	}
	
	public void deployTo(int x, int y)
	{
		if (FB.isNet())
		{		
			Client.getInstance().sendAndWait("DEPLOYTO"+getId()+'#'+x+'#'+y);		
		}
		else 
		{
			doDeployTo(x, y);
		}		
	}
	
	public void doDeployTo(int x, int y)
	{
		// Deployment places the entity without animation and then calls teleport.
		doMoveTo(x, y, false);
		teleport();
	}
	
	public void rotate(double d)
	{
		if (FB.isNet())
		{
			// Same routing as moveto: a ROTATE command in network play, a local doRotate
			// otherwise.
			Client.getInstance().sendAndWait("ROTATE"+getId()+'#'+d);
		}
		else doRotate(d);
	}
	
	public void doMoveTo(int x, int y)
	{
		doMoveTo(x, y, true);
	}

	public int rollToKill(Entity target, char weapon)
	{
		// Values come from a table keyed by the weapon code passed in, which shadows the field,
		// and the target's armour code; for example '2' against 'm' returns 35.
		if (weapon=='1')
		{
			if (target.armor=='x') return 80;
			if (target.armor=='h') return 80;
			if (target.armor=='m') return 65;
			if (target.armor=='l') return 50;
			return 35;
		}
		if (weapon=='2')
		{
			if (target.armor=='x') return 65;
			if (target.armor=='h') return 50;
			if (target.armor=='m') return 35;
			return 20;				
		}
		// This row does not tell medium, light or no armour apart.
		if (weapon=='h')
		{	
			if (target.armor=='x') return 80;
			if (target.armor=='h') return 50;
			return 35;				
		}
		if (weapon=='t')
		{
			if (target.armor=='x') return 80;
			if (target.armor=='h') return 65;
			if (target.armor=='m') return 50;
			if (target.armor=='l') return 35;
			return 20;				
		}
		// Any other weapon code, including 'p', 's' and '-', uses the same row as '1'.
		if (target.armor=='x') return 80;
		if (target.armor=='h') return 80;
		if (target.armor=='m') return 65;
		if (target.armor=='l') return 50;
		return 35;				
		
	}

	public void create()
	{
		// createModel runs before calculateArea.
		createModel();
		calculateArea();
	}
	
	public void upgradeLevel()
	{
		// No bounds are checked in either direction.
		level++;
	}
	
	public void downgradeLevel()
	{
		level--;
	}
	
	public int lineOfSightTo(Entity destination)
	{
		int dx, dy;
		// The target's own footprint is excluded from the obstacles, and sight is traced between
		// the two centres.
		if (clearLineOfSight(new Point(getX(), getY()), new Point(destination.getX(), destination.getY()), destination))
		{
			dx=destination.getX()-getX();
			dy=destination.getY()-getY();	
			// A clear line returns the truncated Euclidean distance, for example dx=3, dy=4 gives
			// 5; a blocked line returns Integer.MAX_VALUE so any range comparison fails.
			return (int)Math.sqrt((dx*dx+dy*dy));
		}	
		return Integer.MAX_VALUE;
	}
	
	public boolean suffersBadLight()
	{
		// A battle time up to 5 affects entities coded 'd', a later time affects those coded 'n',
		// and any other code is never affected.
		return ((Battle.getInstance().getTime()<=5&&badLight=='d')
			|| (Battle.getInstance().getTime()>5&&badLight=='n'));
	}
	
	public String levelString()
	{
		return Integer.toString(level);
	}
	
	public String typeString()
	{
		if (type=='c') return Resources.getString("Calm");
		if (type=='a') return Resources.getString("Agitated");
		if (type=='f') return Resources.getString("Fanatic");
		if (type=='u') return  Resources.getString("Undead");
		return "?";
	}
	
	public String armorString()
	{
		// Unknown armour codes fall back to "None", while unknown type codes give "?" and unknown
		// weapon codes "-".
		if (armor=='x') return Resources.getString("Xtra");
		if (armor=='h') return Resources.getString("Heavy");
		if (armor=='m') return Resources.getString("Medium");
		if (armor=='l') return Resources.getString("Light");
		return Resources.getString("None");
	}
	
	public String weaponString()
	{
		if (weapon=='1') return Resources.getString("1Hand");
		if (weapon=='2') return Resources.getString("2Hand");
		if (weapon=='t') return Resources.getString("T&C");
		if (weapon=='h') return Resources.getString("H&H");
		if (weapon=='p') return Resources.getString("Pike");
		if (weapon=='s') return Resources.getString("Spear");
		return "-";
	}
	
	public String strengthString()
	{
		return Integer.toString(getStrength());
	}
	
	public String resistanceString()
	{
		return Integer.toString(getResistance());
	}
	
	public String worthString()
	{
		return Integer.toString(getWorth());
	}
	
	public String movementString()
	{
		return Integer.toString(getMovement());
	}
	
	public String lifePointsString()
	{
		return Integer.toString(getTotalLifePoints());
	}
	
	public String priceString()
	{
		return Integer.toString(getPrice());
	}
	
	public void addContact(Entity destination, int contact)
	{
		// Code 0 is friendly, 1 opposing, 2 second; any other value goes to the third list. Adding
		// the same entity twice stores it twice.
		if (contact==0)
		{
			friendlycontacts.add(destination);
		}
		else if (contact==1)
		{
			opposingContacts.add(destination);
		}
		else if (contact==2)
		{
			secondcontacts.add(destination);
		}
		else 
		{
			thirdcontacts.add(destination);
		}
	}
	
	public void removeContact(Entity destination, int contact)
	{
		// Removes a single occurrence from the list selected by the same codes as addContact.
		if (contact==0)
		{
			friendlycontacts.remove(destination);
		}
		else if (contact==1)
		{
			opposingContacts.remove(destination);
		}
		else if (contact==2)
		{
			secondcontacts.remove(destination);
		}
		else 
		{
			thirdcontacts.remove(destination);
		}
	}
		
	public boolean nearWarchief()
	{
		// False when there is no army or no warchief.
		return (getArmy()!=null&&getArmy().getWarchief()!=null&&near(getArmy().getWarchief()));
	}
	
	public boolean near(Entity destination)
	{
		// Near means the other entity is active and fewer than 5 whole steps away, i.e. distanceTo
		// below 40.
		if (destination.isActive()&&stepsTo(destination)<5)
		{
				return true;
		}
		return false;
	}	
	
	public boolean isMoveAble()
	{
		// An entity engaged with any opponent is not free to move normally.
		return opposingContacts.size()==0;
	}
	
	abstract protected String getResourceKey();
	
	public int getNumberOfFrames()
	{
		return 120;
	}
	
	public void addSpriteSequences(Sprite sprite)
	{
		// Each action has eight direction variants 0-7 with four frame indices each; stand repeats
		// one frame, die holds its last frame, and threat returns to its second frame.
		sprite.addSpritsequence("stand0", 28, 28, 28, 28);  // attente
		sprite.addSpritsequence("stand1", 29, 29, 29, 29);
		sprite.addSpritsequence("stand2", 30, 30, 30, 30);
		sprite.addSpritsequence("stand3", 31, 31, 31, 31);
		sprite.addSpritsequence("stand4", 24, 24, 24, 24);
		sprite.addSpritsequence("stand5", 25, 25, 25, 25);
		sprite.addSpritsequence("stand6", 26, 26, 26, 26);
		sprite.addSpritsequence("stand7", 27, 27, 27, 27);
		
		sprite.addSpritsequence("fight0", 92,100,108,116); // combat
		sprite.addSpritsequence("fight1", 93,101,109,117); 
		sprite.addSpritsequence("fight2", 94,102,110,118);
		sprite.addSpritsequence("fight3", 95,103,111,119);
		sprite.addSpritsequence("fight4", 88,96 ,104,112);
		sprite.addSpritsequence("fight5", 89,97 ,105,113);
		sprite.addSpritsequence("fight6", 90,98 ,106,114);
		sprite.addSpritsequence("fight7", 91,99 ,107,115);
		
		sprite.addSpritsequence("walk0", 60,68,76,84); // marcher
		sprite.addSpritsequence("walk1", 61,69,77,85); 
		sprite.addSpritsequence("walk2", 62,70,78,86);
		sprite.addSpritsequence("walk3", 63,71,79,87);
		sprite.addSpritsequence("walk4", 56,64,72,80);
		sprite.addSpritsequence("walk5", 57,65,73,81);
		sprite.addSpritsequence("walk6", 58,66,74,82);
		sprite.addSpritsequence("walk7", 59,67,75,83);
				
		sprite.addSpritsequence("die0", 4, 12, 20, 20);  // mourir
		sprite.addSpritsequence("die1", 5, 13, 21, 21);  
		sprite.addSpritsequence("die2", 6, 14, 22, 22);  
		sprite.addSpritsequence("die3", 7, 15, 23, 23);
		sprite.addSpritsequence("die4", 0,  8, 16, 16);
		sprite.addSpritsequence("die5", 1,  9, 17, 17);
		sprite.addSpritsequence("die6", 2, 10, 18, 18);
		sprite.addSpritsequence("die7", 3, 11, 19, 19);
		
		sprite.addSpritsequence("threat0", 36, 44, 52, 44);  // menace
		sprite.addSpritsequence("threat1", 37, 45, 53, 45);
		sprite.addSpritsequence("threat2", 38, 46, 54, 46);
		sprite.addSpritsequence("threat3", 39, 47, 55, 47);
		sprite.addSpritsequence("threat4", 32, 40, 48, 40);
		sprite.addSpritsequence("threat5", 33, 41, 49, 41);
		sprite.addSpritsequence("threat6", 34, 42, 50, 42);
		sprite.addSpritsequence("threat7", 35, 43, 51, 43);
	}
	
	public void createSprite()
	{
		// The sprite is obtained from Sprite.getInstance; freeSprite only drops the reference.
		sprite=Sprite.getInstance(this);
	}
	
	public void freeSprite()
	{
		sprite=null;
	}
	
	/** Gives unique ID number to this entity*/
	public int getId()
	{
		// The id is the entity's position in the battle's list of all entities, found by a linear
		// search; it is -1 for an entity not in that list and follows any reordering of the list.
		return Battle.getInstance().getAllEntities().indexOf(this);
	}
	
	/** Determines if this entity is a 'Banner'
	  * @return true if this entity is a banner */
	public boolean isBanner()
	{
		return this instanceof Banner;
	}
	/** Determines if this entity is a 'Courier'
	  * @return true if this entity is a courier */
	public boolean isCourier()
	{
		return this instanceof Courier;
	}
	/** Determines if this entity is a 'Crew' (or war machine)
	  * @return true if this entity is a crew */
	public boolean isCrew()
	{
		return this instanceof Crew;
	}
	/** Determines if this entity is a 'Destroyer'
	  * @return true if this entity is an exterminator */
	public boolean isDestroyer()
	{
		return this instanceof Exterminator;
	}
	/** Determines if this entity is a 'Dragon'
	  * @return true if this entity is a dragon*/
	public boolean isDragon()
	{
		return this instanceof Dragon;
	}
	/** Determines if this entity is a 'Druid'
	  * @return true if this entity is a druid */
	public boolean isDruid()
	{
		return this instanceof Druid;
	}
	
	/** Determines if this entity is a 'FlyingShootingUnit'
	  * @return true if this entity can fly and shoot missile weapons */
	public boolean isFlyingshootingunit()
	{
		return this instanceof FlyingShootingUnit;
	}
	
	/** Determines if this entity is a 'FlyingUnit'
	  * @return true if this entity can fly */
	public boolean isFlyingunit()
	{
		return this instanceof FlyingUnit;
	}
	
	/** Determines if this entity is a 'Hero'
	  * @return true if this entity is of rank hero*/
	public boolean isHero()
	{
		return this instanceof Hero;
	}
	
	/** Determines if this entity is an 'Individual'
	  * @return true if this entity is an individual */
	public boolean isIndividual()
	{
		return this instanceof Individual;
	}
	
	/** Determines if this entity can cast magic spells
	  * @return true if this entity is a spellcaster*/
	public boolean isMagic()
	{
		return this instanceof SpellCaster;
	}
	
	/** Determines if this entity is a missile specialist
	  * @return true if this entity is very good with missile weapons */
	public boolean isMarksman()
	{
		return this instanceof Marksman;
	}
	
	/** Determines if this entity can receive messages
	  * @return true if this entity is a message receiver */
	public boolean isMessageReceiver()
	{
		return this instanceof MessageReceiver;
	}
	
	/** Determines if this entity is a leader
	  * @return true if this entity is a leader */
	public boolean isLeader()
	{	
		return this instanceof Leader;
	}
	
	/** Determines if this entity is a hero paladin
	  * @return true if this entity is a paladin */
	public boolean isPaladin()
	{
		return this instanceof Legend;
	}
	
	/** Determines if this entity is a priest
	  * @return true if this entity is a priest */
	public boolean isPriest()
	{
		return this instanceof Priest;
	}
	
	/** Determines if this entity is a scout
	  * @return true if this entity is a scout */
	public boolean isScout()
	{
		return this instanceof Scout;
	}
	
	/** Determines if this entity can shoot missile weapons
	  * @return true if this entity is a shooting unit */
	public boolean isShootingUnit()
	{ 
		return this instanceof Shootingunit;
	}
	
	/** Determines if this entity is a regular unit
	  * @return true if this entity is of rank unit */
	public boolean isUnit()
	{
		return this instanceof Unit;
	}
	
	/** Determines if this entity is a wizard
	  * @return true if this entity is of rank wizard */
	public boolean isWizard()
	{
		return this instanceof Wizard;
	}
	
	/** Gets active status for this entity (ie, state).
	  * Characters in one of these states are considered to be in the battlefield :
	  * 'n' for normal, 'w' waver, 'd' dying.
	  * Chars 'r' and 'a' mean that the character is absent from battlefield
	  * (respectively routed or dead from map).
	  * @see #doMoveTo(int, int, boolean)*/
	public char getState()
	{
		return state;
	}
	
	public void setState(char c)
	{
		char old;
		
		old=state;
		state=c;
		// Listeners receive the old and new state codes.
		firePropertyChange(STATE, old, c);
	}
	
	public int getCurrentCasualties()
	{
		return currentCasualties;
	}

	public int getRemainingMove()
	{
		return remainingMove;
	}

	public void setCurrentcasualties(int c)
	{
		currentCasualties=c;
	}

	public void resetRemainingMove()
	{
		// Free entities get their full movement; engaged ones get only 2 steps.
		if (isMoveAble())
		{
			setRemainingmove(getMovement());
		}
		else
		{
			setRemainingmove(2);
		}
	}
	
	public void setRemainingmove(int i)
	{
		int old=remainingMove;
		remainingMove=i;
		// Every change, including to the same value, goes through firePropertyChange with old and
		// new values.
		firePropertyChange(REMAINING_MOVE, old, remainingMove);
	}
	
	
	public String saveString()
	{
		// Tab-separated record tagged "e": line number, x, y, angle, state, casualties, remaining
		// move, scale, haste, projectile shield and magic shield.
		return new StringBuffer("e\t")
			.append(lineNumber)
			.append('\t')
			.append(getX())
			.append('\t')
			.append(getY())
			.append('\t')
			.append(getAngle())
			.append('\t')
			.append(getState())
			.append('\t')
			.append(getCurrentCasualties())
			.append('\t')
			.append(getRemainingMove())
			.append('\t')
			.append(getScale())
			.append('\t')
			.append(getHaste())
			.append('\t')
			.append(getProjectileShield())
			.append('\t')
			.append(getMagicShield())			
		.toString();
	}
	
	public void loadString(StringBuffer buffer)
	{
		// Reads the saveString fields from x onwards in the same order, so the two methods must
		// change together; position and angle are stored as initial values, not applied.
		setInitialX(StringTools.readBufferInt(buffer));
		setInitialY(StringTools.readBufferInt(buffer));
		setInitialAngle(StringTools.readBufferDouble(buffer));
		setState(StringTools.readBufferChar(buffer));
		setCurrentcasualties(StringTools.readBufferInt(buffer));
		setRemainingmove(StringTools.readBufferInt(buffer));
		setScale(StringTools.readBufferFloat(buffer));			
		// These setters change only the counters; sign images follow from the counters in
		// initBattle.
		setHaste(StringTools.readBufferInt(buffer));			
		setProjectileShield(StringTools.readBufferInt(buffer));			
		setMagicShield(StringTools.readBufferInt(buffer));			
	}
	
	public void setInitialAngle(double angle)
	{
		initialAngle=angle;
	}
	
	public double getInitialAngle()
	{
		return initialAngle;
	}
	
	public int getInitialX()
	{
		return initialX;
	}
	
	public int getInitialY()
	{
		return initialY;
	}

	/** Sets initialX
	  * @param x the initial X position of this entity*/
	public void setInitialX(int x)
	{
		initialX=x;
	}
	
	/** Sets initialY
	  * @param y the initial Y position of this entity*/
	public void setInitialY(int y)
	{
		initialY=y;
	}

	
	// TreeNode implementation
	/** Does nothing
	  * @return null*/	  
	public Enumeration children()
	{
		// Entities are leaves in the army tree, so every child query returns an empty result.
		return null;
	}
	
	/** Does nothing
	  * @return false */
	public boolean getAllowsChildren()
	{
		return false;
	}
	
	/** Does nothing
	  * @param i does nothing
	  * @return null */
	public TreeNode getChildAt(int i)
	{
		return null;
	}
	
		/** Does nothing
	  * @return 0 */
	public int getChildCount()
	{
		return 0;
	}
	
	/** Does nothing
	  * @param node is ignored
	  * @return 0 */
	public int getIndex(TreeNode node)
	{
		return 0;
	}
	
	/** Retrieves this node's parent
	  * @return the node's command, considered the parent of this node */
	public TreeNode getParent()
	{
		// The command plays the parent role in the tree.
		return command;
	}
	
	/** Determines whether this node has children nodes
	  * @return true */
	public boolean isLeaf()
	{
		return true;
	}
	
	// Mutable tree node
	/** Removes this entity from its command */
	public void removeFromCommand()
	{
		// Delegates removal to the command's fireEntity.
		command.fireEntity(this);
	}
	
	/** Unsupported */	
	public void insert(MutableTreeNode child, int index)
	{
		
	}
	
	/** Unsupported*/	  
	public void remove(int index)
	{
		
	}
	
	/** Unsupported */
	public void remove(MutableTreeNode node)
	{
		
	}
	
	/** Removes this node from its parent */
	public void removeFromParent()
	{
		// Tree removal goes through the command's remove method.
		command.remove(this);
	}

	/** Sets this node's parent
	  * @param node the node to set as parent*/
	public void setParent(MutableTreeNode node)
	{
		// The cast throws ClassCastException for a parent that is not a Command.
		command=(Command)node;
	}
	
	/** Does nothing
	  * @param entity ignored*/
	public void setUserObject(Object entity)
	{
		
	}
	
	public String getFullName()
	{
		return fullName;
	}
	

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean b)
	{
		enabled=b;
	}
	
	public boolean canDeployTo(int x, int y, Area place)
	{
		int dx,dy;
		Area a;
		
		dx=x-getX();
		dy=y-getY();
		// Translates the footprint so its centre sits at (x,y) and subtracts the allowed place; an
		// empty remainder means the footprint lies wholly inside it.
		a=new Area(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(area));		
		a.subtract(place);
		return a.isEmpty();
	}


	public Icon getMinicon()
	{
		// Both icon and tooltip lookups use the subclass's resource key; the tooltip key adds the
		// suffix ".tt".
		return Resources.getMinicon(getResourceKey());
	}
	
	public String getTooltip()
	{
		return Resources.getString(getResourceKey()+".tt");
	}
	
	public Sprite getSprite()
	{
		return sprite;
	}
	
	public int getSpriteID()
	{
		return spriteNumber;
	}
	
	public boolean sameAltitude(Entity e)
	{
		return isFlying()==e.isFlying();
	}
	
	public boolean isFlying()
	{
		// The base class never flies; subclasses may override, and the obstacle methods branch on
		// this value.
		return false;
	}
	
	public float getLength()
	{
		// Dimensions scale linearly: a normal length of 4 at scale 0.5 gives 2.
		return normalLength*scale;
	}
	
	public float getWidth()
	{
		return normalWidth*scale;
	}
	
	public float getScale()
	{
		return scale;
	}
	
	public void setScale(float f)
	{
		float old=scale;
		scale=f;
		firePropertyChange(SCALE, new Float(old), new Float(f));
	}
	
	/** Progressively halves the scale of this entity */
	public void shrink()
	{
		// Blocks the calling thread, lowering the scale by a tenth of its starting value every 125
		// ms while it is above half; with a start of 1 it passes 0.9, 0.8, 0.7, 0.6 and about 0.5.
		float initial=scale;
		while (scale*2>initial)
		{
			try
			{
				setScale(scale-0.1f*initial);
				Thread.sleep(125);
			}
			catch (InterruptedException e)
			{
				FB.exception(e);
			}
		}
		// Ends at exactly half to absorb float rounding, then scales remaining move the same way:
		// 10 steps becomes 5.
		setScale(0.5f*initial);
		setRemainingmove((int)(remainingMove*scale/initial));
	}
	
	public int getMovement()
	{
		// Scaled movement is truncated; haste multiplies it by 1.5 rounding up, and the result is
		// at least 1. Example: 5 at scale 0.5 gives 2, with haste 3.0+0.99, so 3.
		int m=(int)(normalMovement*scale);
		if (haste>0)
		{
			m=(int)(m*1.5+0.99);
		}
		if (m<1)
		{
			return 1;
		}
		return m;
	}
	
	public int getResistance()
	{
		// A shrunken entity also loses one point: 4 at scale 0.5 gives 2-1=1, and 1 at scale 0.5
		// gives -1.
		return (int)(normalResistance*scale)-(scale<1?1:0);
	}
	
	public int getStrength()
	{
		return (int)(normalStrength*scale)-(scale<1?1:0);
	}
	
	public int getWorth()
	{
		// Scaled worth is truncated but never below 1.
		return (int)(normalWorth*scale>1?normalWorth*scale:1f);
	}
	
	public void betray(Army army)
	{
		// The entity leaves its current army before joining the new one, and contacts are
		// recalculated because friend and enemy relations have changed.
		getArmy().removeEntity(this);
		army.addEntity(this);
		calculateContacts();
	}
	
	public boolean isHandled()
	{
		// Delegates to the army without a null check, so it needs an army.
		return getArmy().isHandled();
	}
	
	public int getHaste()
	{
		return haste;
	}
	
	public void initHaste()
	{
		// Only an entity with movement left this turn gets extra steps: half its movement, rounded
		// up, computed before the haste counter rises; movement 6 and 4 steps left give 7.
		if (remainingMove>0)
		{
			setRemainingmove(remainingMove+(int)(getMovement()*0.5+0.99));
		}
		// Repeated casts add 3 each time rather than resetting the counter.
		haste+=3;
		speedSign.setImage(Resources.getSign("speed"));
	}
	
	public void consumeHaste()
	{
		// Called once per use; the sign clears when the counter reaches zero or below.
		haste--;
		if (haste<=0)
		{
			speedSign.clear();
		}
	}
	
	public int getMagicShield()
	{
		return magicShield;
	}
	
	public void initMagicShield()
	{
		// Adds 5 uses and shows the shield sign.
		magicShield+=5;
		magicShieldSign.setImage(Resources.getSign("magicShield"));
	}
	
	public void consumeMagicShield()
	{
		magicShield--;
		if (magicShield<=0)
		{
			magicShieldSign.clear();
		}
	}
	
	public void initProjectileShield()
	{
		// Adds 3 uses and shows the sign.
		projectileShield+=3;
		projectileShieldSign.setImage(Resources.getSign("projectileShield"));
	}
	
	public void consumeProjectileShield()
	{
		projectileShield--;
		if (projectileShield<=0)
		{
			projectileShieldSign.clear();
		}
	}
	
	public int getProjectileShield()
	{
		return projectileShield;
	}
	
	/**
	 * These setters change only the counters, not the signs.
	 */
	public void setProjectileShield(int i)
	{
		projectileShield=i;
	}
	
	public void setHaste(int i)
	{
		haste=i;
	}
	
	public void setMagicShield(int i)
	{
		magicShield=i;
	}
	
	public void consumeMovement(int i)
	{
		// No lower bound: consuming more than remains leaves a negative value.
		setRemainingmove(remainingMove-i);
	}
	
	public boolean isDeployed()
	{
		// Deployment is inferred from coordinates, so an entity on the x=0 or y=0 line counts as
		// undeployed, matching endBattle's reset to zero.
		return getX()!=0&&getY()!=0;
	}
	
	public String toString()
	{
		return getFullName();
	}
	
	public Area getDestArea()
	{
		return destArea;
	}
	
	public Command getCommand()
	{
		return command;
	}
	
	public String getName()
	{
		return name;
	}
	
	public ImageIcon getPhoto()
	{
		return photo;
	}
	
	public String getRace()
	{
		return race;
	}
	
	public Army getArmy()
	{
		// Army membership is reached through the command; an entity without a command has no army.
		if (command==null)
		{
			return null;
		}
		return command.getArmy();
	}
	
	public boolean isWarchief()
	{
		// Compares identity with the army's warchief.
		return getArmy()!=null&&getArmy().getWarchief()==this;
	}
	
	public Area getArea()
	{
		return area;
	}
	
	public char getBadLight()
	{
		return badLight;
	}
	
	public boolean hasShield()
	{
		return hasShield;
	}
	
	public int getInitialPdv()
	{
		return initialPdv;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public int getMax()
	{
		return max;
	}
	
	public int getMin()
	{
		return min;
	}
	
	public List getOpposingContacts()
	{
		return opposingContacts;
	}
	
	public int getPrice()
	{
		return price;
	}
	
	public boolean isTerrible()
	{
		return terrible;
	}
	
	public char getType()
	{
		return type;
	}
	
	public boolean isUpgradable()
	{
		return upgradable;
	}
	
	public int getUpgradePrice()
	{
		return upgradePrice;
	}
	
	public Point[] getVertex()
	{
		return vertex;
	}
	
	public void setCommand(Command c)
	{
		command=c;
	}
	
	public void setLineNumber(int i)
	{
		lineNumber=i;
	}
	
	public int getStep()
	{
		// A step here equals the full movement value, haste included.
		return getMovement();
	}
	
	public int getNumberOfWarriors()
	{
		// Base entities report no warriors; subclasses may override.
		return 0;
	}
	
	// Abstract methods
	public abstract void	doMoveTo(int x, int y, boolean animate);
	/**
	 * Local rotation hook used by rotate when not in network play.
	 */
	public abstract void doRotate(double destAngle);
	public abstract void commitKill();
	public abstract int wound(int d);
	public abstract int combat(int d,  Entity enemy);
	public abstract int getFrontWidth();
	public abstract void rout();
	public abstract void commitRout();
	public abstract int getX();
	public abstract int getY();
	public abstract int totalWorth();
	public abstract int numberOfModels();
	public abstract boolean isWalking();
	public abstract boolean isDying();
	public abstract void stand();
	public abstract void setX(int x);
	public abstract void setY(int y);
	public abstract void rotateTo(Entity destination);
	public abstract void calculateContacts();
	public abstract void clearContacts();
	public abstract void fight();
	public abstract int getTotalLifePoints();
	public abstract int getInitialTotalLifePoints();
	public abstract void animFight();
	public abstract void animThreat();
	public abstract void animKill();
	public abstract Warrior leftModel();
	public abstract Warrior rightModel();
	public abstract Point getLeftMostVertex();
	public abstract Point getRightMostVertex();
	public abstract Area getContactArea();
	public abstract void teleport();
	public abstract void heal(int i);
	public abstract void createModel();
	public abstract void calculateArea();
	public abstract Shape getBorder();
	public abstract double getAngle();
	public abstract void setAngle(double d); 	
	/**
	 * stepsTo, canReach and near divide this distance by 8 to get steps.
	 */
	public abstract int distanceTo(Entity destination);
	public abstract int translatedLineOfMovementTo(Entity destination, int kx, int ky);	
	public abstract int distanceFrom(Warrior attacker);
	public abstract int lineOfSightFrom(Warrior attacker);
	public abstract int translatedLineOfMovementFrom(Warrior attacker, int kx, int ky);
	public abstract void setDead(Warrior warrior);
	/**
	 * Extra steps that getDestinationBounds adds so that the whole footprint fits at the farthest
	 * destination.
	 */
	public abstract int getMaxDiag();

	public abstract float surface();
	public abstract int getCost();
	public abstract void paintMovementRange(Graphics g, int orgX, int orgY, int ec);

}
