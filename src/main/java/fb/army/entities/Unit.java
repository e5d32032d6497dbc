/*
 * Models a block of warriors drawn up in ranks on the battlefield. It keeps an origin (the middle
 * of the front rank), an orientation and a front width, and calculateWarriorsPositions turns these
 * into per-warrior destinations by running organize, orientate, the vertex/area helpers and
 * contact recalculation in that order after every move, turn or change of formation. Player
 * commands (orders, turns, wheels, expand/reduce, surround, morale) go to the network Client when
 * FB.isNet() is true; otherwise they call the matching do* method directly. Combat runs fight,
 * then combat, then target.wound; casualties gathered in deads are applied by commitKill, and the
 * morale tests end in reaction and doSetMorale. saveString and loadString share one tab-separated
 * field order.
 */
package fb.army.entities;

import fb.battlefield.BattleFieldModel;
import fb.battlefieldelements.Sign;
import fb.battlefieldelements.Warrior;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.phases.CombatPhase;
import fb.sound.SoundPlayer;
import fb.util.D100;
import fb.util.DX;
import fb.util.FBColors;
import fb.util.GeometryTools;
import fb.util.Resources;
import fb.util.StringTools;
import fb.util.UnitTools;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Unit is a group of warriors sharing the same characteristics.
 * The warriors are organized in rows; the number of warriors in a row is
 * given by <code>front</code>. The unit is facing a direction given
 * by its <code>orientation</code> attribute.<br>
 * Several tasks are performed by Unit methods:
 * <li>Orientation (<code>orientate()</code>).
 * <li>Units can move and rotate, start a <code>rout()</code>...
 * <li>Units can calculate <code>contacts</code>, prepare and do (<code>fight()</code>) combats.
 */
public class Unit extends Entity {

  /**
   * Property names passed to firePropertyChange when the order, morale, number or disorganized
   * flag changes, so listeners can tell the events apart.
   */
  public static final String ORDER = "order";
  public static final String MORALE = "morale";
  public static final String NUMBER = "number";
  public static final String DISORGANIZED = "disorganized";

  /**
   * Read and written through the synchronized accessors; loadString assigns it directly, so no
   * DISORGANIZED event is fired on load.
   */
  private boolean disorganized = false;

  /**
   * Units origin: the middle of the front row,
   * when looking in the direction the unit is facing.
   */
  private int x = 0;            // The x coordinate of its origin
  private int y = 0;            // The y coordinate of its origin
  /**
   * Per-warrior life points kept while no Warrior objects exist (after a rout, between battles,
   * after loading); createModel reads entry i for warrior i, so its length must be at least
   * number.
   */
  private int[] lifePointsHolder;

  /**
   * Summed by fight over all targets, compared with currentCasualties in combatTest and reset to
   * zero there.
   */
  private int opponentsCasualties = 0; // Number of wounds this Unit inflicted during combat

  /**
   * Recounted by organize on every layout; getNbLastRow, rowWidth and the quarter turns depend on
   * it being current.
   */
  protected int nbRows = 1;           //  Number of rows
  /**
   * Zero means no front has been chosen yet, and initBattle then calls initFront; setFront reports
   * values above number or below 1 but still stores them.
   */
  private int front = 0;              // Number of warriors at the front of the Unit.
  private int number = 1;             // Number of models currently alive in this Entity
  private int morale = 7;             // 10 for frenzied, 5-9 for normal, 1-4 for shaken, 0 fled
  private int musicians = 0;
  private int initialNumber = 1;      // Warrior initially in the entity
  /**
   * Read as 'a' attack, 'o' oppose and any other value as hold; attack adds 2 movement and a fifth
   * more attacks, while 'h' makes isMoveAble false.
   */
  private char order = 'o';           // default is oppose
  /**
   * Percentage lost in the last commitKill, computed with integer division; above 25 and above 50
   * it lowers combatTest, and above 50 it lowers casualtyTest.
   */
  private float casualtyPercentage;

  /**
   * Radians; doRotate wraps it with %, so it stays between -2π and 2π and can be negative.
   */
  private double orientation = 0.0;

  private List deads;                 // Warriors whose HP <=0, tracked apart from the array 'models',
  // which gets reordered.

  private Sign ordersign;
  private Sign statesign;
  private Sign organizationsign;

  /**
   * Set by doChangeOrder, cleared each turn by resetRemainingMove, and saved and loaded with the
   * unit.
   */
  private boolean changedOrders = false;

  /**
   * Set by fight when any warrior reaches the enemy only through spear or pike contacts; combat
   * then needs 15 more to hit, and animFight lets those warriors animate.
   */
  protected boolean twoRows = false;        // this unit fights with 2 rows
  protected boolean hasLostStandard = false;
  /**
   * Read from the threatened unit in threatScore, where true costs it 30.
   */
  protected boolean closeopposingtc = false;

  protected boolean closefriendlytc = false;

  /**
   * Chief, champion and standard bearer each add 5 to getCost; chief and standard bearer also add
   * 15 to the morale tests, and a champion adds one attack in combat.
   */
  protected boolean hasChief = true;
  protected boolean hasChampion = false;
  protected boolean hasStandardBearer = false;
  protected boolean upgraded = false;

  /**
   * When true, casualtyTest subtracts 15.
   */
  protected boolean casualtyThisTurn = false;
  /**
   * Set by addContact when a non-friendly contact is terrible; cleared by clearContacts and after
   * combatTest.
   */
  protected boolean terribleopponent = false;

  /**
   * While true, every calculateWarriorsPositions also runs calculateSurroundPositions, which
   * spends 1 movement point on each call; endBattle clears it.
   */
  protected boolean surrounding = false;
  /**
   * Cursor into deads used by nextTarget; setDead resets it to 0.
   */
  private int nextIndex;

  /**
   * Calls initNumber right after the Entity constructor, so getMin and getMax must already return
   * usable values at that point.
   */
  public Unit(String line, int lineNumber) {
    super(line, lineNumber);
    initNumber();

  }

  protected void initNumber() {
    // Integer precedence halves getMax alone and adds getMin: min 10 and max 20 give 10 + 10 = 20.
    number = getMin() + getMax() / 2;
  }

  /**
   * Carries the unit into the next battle. A unit that did not rout becomes normal with morale 8
   * after a victory or 6 after a defeat and keeps its current number. A routed unit becomes shaken
   * with morale 4 and keeps 70% (at least 1) after a victory or 40% after a defeat: 10 routed men
   * become 7 or 4.
   */
  public void endBattle(boolean victory) {
    if (getState() != 'r') {
      setState('n');
      if (victory) morale = 8;
      else morale = 6;
      initialNumber = number;
    } else {
      morale = 4;
      setState('s');
      if (victory) initialNumber = Math.max((int) (number * .7), 1);
      else initialNumber = (int) (number * .4);

      number = initialNumber;
    }
    // Takes the life points of the first number models, so a routed unit cut to 7 keeps the first
    // 7 models' values; the copy is skipped when models is null.
    lifePointsHolder = new int[number];
    if (models != null) {
      for (int i = 0; i < number; i++) {
        Warrior wa = (Warrior) models.get(i);
        lifePointsHolder[i] = wa.getLifePoints();
      }
    }

    // Formation, signs and geometry are discarded so that initBattle and initFront rebuild them
    // for the next battle.
    order = 'o';
    ordersign = null;
    statesign = null;
    organizationsign = null;
    deads = null;
    front = 0;
    vertex = null;
    area = null;
    twoRows = false;
    hasLostStandard = false;
    surrounding = false;
    orientation = 0.0;
    super.endBattle(victory);
  }

  /**
   * Adds 2 to the Entity movement under attack orders.
   */
  public int getMovement() {
    int mv = super.getMovement();
    if (order == 'a') mv += 2;
    return mv;
  }

  /**
   * Creates the three signs, inserting the order sign at index 0 of signs and appending the other
   * two; organizeSigns places signs by their index. Then it sets images from the loaded state,
   * picks a default front only when none is set, and builds the vertex and area that the movement
   * checks use.
   */
  public void initBattle() {
    super.initBattle();

    deads = new ArrayList();
    ordersign = new Sign(this);
    statesign = new Sign(this);
    organizationsign = new Sign(this);
    signs.add(0, ordersign);
    signs.add(statesign);
    signs.add(organizationsign);

    if (isDisorganized()) organizationsign.setImage(Resources.getSign("disorganized"));
    if (getState() == 's') statesign.setImage(Resources.getSign("shaken"));
    else if (getState() == 'b') statesign.setImage(Resources.getSign("bloodlust"));

    if (front == 0) {
      initFront();
    }

    vertex = UnitTools.calculateVertex(this);
    area = UnitTools.vertexToArea(vertex);

  }

  /**
   * Square-root layout: 10 warriors give (int) 3.16 + 1 = 4 files; 1 warrior gives 2, clamped back
   * to 1.
   */
  public void initFront() {
    front = ((int) Math.sqrt(number)) + 1;
    if (front > number) front = number;
  }

  /**
   * In a network game the NEWUNITORDER message with the id and order char is sent and waited for,
   * and this method does not change local state itself; offline it applies the order at once.
   */
  public void changeOrder(char d) {
    if (FB.isNet()) {
      Client.getInstance().sendAndWait("NEWUNITORDER" + getId() + "#" + Character.toString(d));
    } else {
      doChangeOrder(d);
    }

  }

  /**
   * Sets the unit's order (attack, oppose or hold) and updates its order sign.
   */
  public void doChangeOrder(char d) {
    // Also sets changedOrders; any order other than 'a' or 'o' shows the hold sign.
    setOrder(d);
    changedOrders = true;
    if (order == 'a') ordersign.setImage(Resources.getSign("attack"));
    else if (order == 'o') ordersign.setImage(Resources.getSign("oppose"));
    else ordersign.setImage(Resources.getSign("hold"));

  }

  /**
   * Fires ORDER with the old and new char; leaves the sign and changedOrders unchanged.
   */
  public void setOrder(char s) {
    char old = order;
    order = s;
    firePropertyChange(ORDER, old, order);
  }

  /**
   * Based on initialNumber, so losses do not lower it. Example: 10 warriors at price 6, 2
   * musicians, upgrade price 2, chief and standard bearer: 60 + 10 + 20 + 5 + 5 = 100.
   */
  public int getCost() {
    int cost = initialNumber * price;
    cost += musicians * 5;
    if (upgraded) cost += initialNumber * upgradePrice;
    if (hasChief) cost += 5;
    if (hasStandardBearer) cost += 5;
    if (hasChampion) cost += 5;
    return cost;
  }

  /**
   * Builds number Warrior objects, each starting with its lifePointsHolder entry when that array
   * exists or initialPdv otherwise, and registers them with BattleFieldModel; ordersign must
   * already exist, so initBattle has to run first.
   */
  public void createModel() {
    int i = 0;
    while (i < number) {
      Warrior wa = new Warrior(this, (lifePointsHolder != null ? lifePointsHolder[i] : initialPdv));
      wa.init();
      models.add(wa);
      BattleFieldModel.getInstance().addWarrior(wa);
      i++;
    }
    if (order == 'a') ordersign.setImage(Resources.getSign("attack"));
    else if (order == 'o') ordersign.setImage(Resources.getSign("oppose"));
    else ordersign.setImage(Resources.getSign("hold"));
  }


  /**
   * Footprint of one model multiplied by the live count.
   */
  public float surface() {
    return getWidth() * getLength() * number;
  }

  public int getTotalLifePoints() {
    int total = 0;
    for (int loop = 0; loop < number; loop++) {
      Warrior e = (Warrior) models.get(loop);
      total += e.getLifePoints();
    }
    return total;
  }

  public int getInitialTotalLifePoints() {
    return initialPdv * initialNumber;
  }

  public Shape getBorder() {
    return area;
  }

  /**
   * Converts to pixels at 8 per unit: width 1.0 with front 5 gives 40.
   */
  public int getFrontWidth() {
    return (int) (getWidth() * front * 8.0F);
  }

  /**
   * Uses half the front width and the full depth, in model units without the factor 8: width 2,
   * front 4, length 1 and 3 rows give sqrt(1 × 16 + 9) = 5.
   */
  public int getMaxDiag() {
    return (int) Math.ceil(Math.sqrt((getWidth() * getWidth() / 4) * front * front + (getLength() * getLength() * nbRows * nbRows)));

  }


  /****************************************************
   * get/set
   ***************************************************/
  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public double getAngle() {
    return orientation;
  }

  public void setAngle(double d) {
    orientation = d;
  }

  /**
   * Union of the contact areas of the first number models.
   */
  public Area getContactArea() {
    Area a = new Area();
    for (int i = 0; i < number; i++) {
      a.add(getModel(i).getContactArea());
    }
    return a;
  }

  /**
   * Returns the most-left-model top-left vertex.
   */
  public Point getLeftMostVertex() {
    // Model 0 is the left end of the front rank because organize lays models out by list index.
    return (leftModel()).getA();
  }

  /**
   * Returns the top-right vertex of the most right-modele.
   */
  public Point getRightMostVertex() {
    return rightModel().getB();
  }


  /**
   * Returns the movement cost factor of the path to (x, y)
   * through slowing obstacles.
   */
  public float slowedMoveTo(int x, int y) {
    // Flying units are never slowed. Otherwise the path to (x, y) is intersected with the slow
    // obstacles minus the unit's current area, and the factor is 1 + covered / total: a path of
    // 400 with 100 in slow terrain gives 1.25. A path of zero size returns 1.
    if (isFlying()) return 1.0f;
    Area path = getPathTo(x, y);

    Area ret = new Area(path);
    Area a = new Area(Battle.getInstance().getSlowObstacles());
    // Removing the unit's own area keeps the ground it stands on from counting as slowing.
    a.subtract(area);
    ret.intersect(a);

    int surface = GeometryTools.calculateSurface(path);
    if (surface == 0) return 1.0f;
    return 1f + (float) GeometryTools.calculateSurface(ret) / surface;
  }

  /**
   * Shows the movement points a drag of (distx, disty) pixels would cost, capped at the remaining
   * move and drawn in the warning colour when capped; it does not move the unit.
   */
  public void paintMovementOK(Graphics g, int distx, int disty, int xd, int yd, int x, int y) {
    FB.getInstance().setBattlefieldCursor(java.awt.Cursor.DEFAULT_CURSOR);
    // Pixels to points at 8 per point, rounded up by adding 0.99: 20 px gives 2.5 + 0.99, so 3.
    int move = (int) (0.99 + Math.sqrt(distx * distx + disty * disty) / 8);
    // The compound assignment truncates back to int: 3 × 1.25 = 3.75 becomes 3.
    move *= slowedMoveTo(xd, yd);
    if (move > this.getRemainingMove()) {
      move = this.getRemainingMove();
      g.setColor(FBColors.warningColor);
    } else {
      g.setColor(FBColors.secondary);
    }
    g.drawString(Integer.toString(move), x, y);
  }


  /**
   * draws the area a unit can reach
   * doesn't use an angle theta cause it has to be the same theta as the unit
   */
  public void paintMovementRange(Graphics g, int xt, int yt, int dp) {
    // Builds the reachable area in pixels: under attack orders a 90° wedge from 45° to 135° around
    // the origin, under oppose a full circle, and under hold nothing. It is then rotated by
    // -orientation around the origin, obstacles other than the unit's own area are cut out, and
    // the result is stored in destArea before it is scaled by dp and shifted by (xt, yt) for
    // drawing.
    int move = this.getRemainingMove() * 8;

    destArea = new Area();

    if (order == 'a') {
      Area a = new Area(new Arc2D.Double(x - move, y - move, 2 * move, 2 * move, 45, 90, Arc2D.PIE));
      destArea.add(a);
    } else if (order == 'o') {
      Area a = new Area(new Arc2D.Double(x - move, y - move, 2 * move, 2 * move, 0, 360, Arc2D.PIE));
      destArea.add(a);
    }

    AffineTransform rot = AffineTransform.getRotateInstance(-orientation, x, y);
    destArea = new Area(rot.createTransformedShape(destArea));
    Area a = getMovementObstacles();
    a.subtract(area);
    destArea.subtract(a);

    AffineTransform scaletr = AffineTransform.getScaleInstance(dp, dp);
    Area scaled = new Area(scaletr.createTransformedShape(destArea));

    AffineTransform tr = AffineTransform.getTranslateInstance(xt, yt);

    Area translated = new Area(tr.createTransformedShape(scaled));

    ((Graphics2D) g).draw(translated);
  }

  /**
   * Returns the minimum distance (in pxs) between this unit and the entity.
   */
  public int distanceTo(Entity e) {
    // Asks e.distanceFrom for each live model and keeps the smallest; 9999 is returned when number
    // is 0.
    int dmin = 9999;
    int i;
    for (i = 0; i < number; i++) {
      int d = e.distanceFrom((Warrior) models.get(i));
      if (d < dmin) dmin = d;
    }
    return dmin;
  }

  /**
   * The translation indicates that this unit has to move when
   * measuring to another entity
   */
  public int translatedLineOfMovementTo(Entity e, int xTranslation, int yTranslation) {

    // Only front-rank models (indices 0 to front - 1) are measured, each shifted by the
    // translation; an exception is reported through FB.exception and the best value found so far
    // is returned.
    int dmin = 9999;
    int j;

    try {
      for (j = 0; j < front; j++) {
        int d = e.translatedLineOfMovementFrom((Warrior) models.get(j), xTranslation, yTranslation);
        if (d < dmin) {
          dmin = d;
        }
      }
    } catch (Exception ex) {
      FB.exception(ex);
    }

    return dmin;
  }


  /**
   * return the shortest distance between the warrior and this unit
   */
  public int distanceFrom(Warrior a) {
    // Centre-to-centre distance truncated to int: offsets 3 and 4 give 5.
    int i;
    int dmin = 9999;
    for (i = 0; i < number; i++) {
      Warrior wa = (Warrior) models.get(i);
      int dx = a.getX() - wa.getX();
      int dy = a.getY() - wa.getY();
      int d = (int) Math.sqrt(dx * dx + dy * dy);
      if (d < dmin) dmin = d;
    }
    return dmin;
  }

  public Warrior leftModel() {
    return getModel(0);
  }

  /**
   * Index front - 1 is the right end of the front rank in organize's layout.
   */
  public Warrior rightModel() {
    return getModel(front - 1);
  }

  /**
   * return the shortest line of sight between the warrior and this unit
   * returns Integer.MAX_VALUE if this unit is not in any line of sight
   */
  public int lineOfSightFrom(Warrior wa) {
    // Draws a line from the warrior to each front-rank model and passes the warrior's entity to
    // clearLineOfSight; blocked lines count as MAX_VALUE, so the result stays MAX_VALUE when every
    // line is blocked.
    int i;
    int la;
    int x = wa.getX();
    int y = wa.getY();
    int l = Integer.MAX_VALUE;
    Point a = new Point(x, y);
    Point b = new Point();
    for (i = 0; i < front; i++) {
      Warrior e = (Warrior) models.get(i);
      b.x = e.getX();
      b.y = e.getY();
      if (clearLineOfSight(a, b, wa.getEntity())) {
        int dx = x - e.getX();
        int dy = y - e.getY();
        la = (int) Math.sqrt(dx * dx + dy * dy);
      } else la = Integer.MAX_VALUE;
      if (la < l) l = la;
    }
    return l;
  }

  /**
   * Uses a thin triangle as the path, 2 pixels wide at the shifted moving model and narrowing to
   * each front-rank model of this unit; blocked paths count as 9999.
   */
  public int translatedLineOfMovementFrom(Warrior movingModel, int xTranslation, int yTranslation) {
    int i;
    int la;
    int l = 9999;
    int xModel = movingModel.getX() + xTranslation;
    int yModel = movingModel.getY() + yTranslation;
    int[] xp = new int[3];
    int[] yp = new int[3];
    for (i = 0; i < front; i++) {
      Warrior wa = (Warrior) models.get(i);
      xp[0] = xModel - 1;
      xp[1] = xModel + 1;
      xp[2] = wa.getX();
      yp[0] = yModel;
      yp[1] = yModel;
      yp[2] = wa.getY();
      if (clearLineOfMovement(new Polygon(xp, yp, 3),
          movingModel.getEntity())) {
        int dx = xModel - wa.getX();
        int dy = yModel - wa.getY();
        la = (int) Math.sqrt(dx * dx + dy * dy);
      } else la = 9999;
      if (la < l) l = la;
    }
    return l;
  }

  /**
   * *********************************************************
   * Combat procedures
   * **********************************************************
   */
  public void fight() {
    // Splits this unit's attacks among the enemy entities its warriors touch. A warrior touching s
    // enemy models gives 1/s to each model's entity. Example: warrior A touches two models of X
    // and warrior B one model of Y, so X gets 1/2 + 1/2 = 1.0 and Y gets 1.0.
    twoRows = false;
    List worths = new ArrayList();
    List tgs = new ArrayList();

    // Reach needs spears or pikes ('s' or 'p'), an organized unit and state 'n'; pike reach also
    // needs 'p'. A warrior uses spear contacts only when it has no direct contact, and pike
    // contacts only when both are empty.
    boolean useSpearContact = (weapon == 's' || weapon == 'p') && !isDisorganized() && getState() == 'n';
    boolean usePikeContact = weapon == 'p' && useSpearContact;

    for (int i = 0; i < number; i++) {
      Warrior wa = (Warrior) models.get(i);
      List l = wa.getEnnemyContacts();
      int s = l.size();

      if (s == 0 && useSpearContact) {
        l = wa.getEnnemySpearContacts();
        s = l.size();
        twoRows = true;
      }
      if (s == 0 && usePikeContact) {
        l = wa.getEnnemyPikeContacts();
        s = l.size();
        twoRows = true;
      }
      for (int j = 0; j < s; j++) {
        Entity e = ((Warrior) l.get(j)).getEntity();
        int indx = tgs.indexOf(e);
        /*
         * each rear warrior adds its worth/s to
         * each target it is opposing
         * 's' reflects the number of targets of the warrior
         */
        if (indx != -1) {
          double w = ((Double) worths.get(indx)).doubleValue();
          worths.set(indx, new Double(w + 1 / ((double) s)));
        } else {
          tgs.add(e);
          worths.add(new Double(1 / ((double) s)));
        }
      }
    }
    // Turns each target's share into whole attacks (share × getWorth) and carries the fractional
    // remainder ch to the next target; the local number shadows the field. With worth 1 and shares
    // 1.5 and 1.5, the first target gets int(1.51) = 1 with ch = 0.5, the second gets int(1.5 +
    // 0.5 + 0.01) = 2, 3 in all; the 0.01 absorbs float error.
    double ch = 0.0;
    for (int i = 0; i < tgs.size(); i++) {
      double f = ((Double) worths.get(i)).doubleValue();
      int number = (int) (f * getWorth() + ch + .01);
      ch = f * getWorth() + ch - number;
      Entity e = (Entity) tgs.get(i);
      opponentsCasualties += combat(number, e);
    }
  }


  /**
   * ********************************************************************
   * contact attributes and methods
   * *********************************************************************
   */

  public void calculateContacts() {
    // Unit-level contact lists are emptied before each live warrior recomputes its own contacts.
    clearContacts();
    for (int i = 0; i < number; i++) {
      Warrior a = getModel(i);
      a.calculateContacts();
    }
  }

  /**
   * Clears the unit's contact attributes as well as
   * the contacts of all its warriors.
   */
  public void clearContacts() {
    // Resets the flag and all four unit-level lists, then each live warrior's own contacts.
    terribleopponent = false;
    friendlycontacts.clear();
    opposingContacts.clear();
    secondcontacts.clear();
    thirdcontacts.clear();
    for (int i = 0; i < number; i++) {
      getModel(i).clearcontacts();
    }
  }

  /**
   * here secondcontacts is opposing second contacts
   */
  public void addContact(Entity e, int t) {
    // t = 0 is friendly, 1 opposing, 2 second, and any other value third; every non-friendly
    // terrible entity sets terribleopponent.
    if (t == 0) friendlycontacts.add(e);
    else {
      if (e.terrible) terribleopponent = true;

      if (t == 1) opposingContacts.add(e);

      else if (t == 2) secondcontacts.add(e);
      else thirdcontacts.add(e);
    }
  }


  /****************************************************
   * calculateArea
   ***************************************************/
  public void calculateArea() {
    // Skipped when no models remain, so the previous area is kept.
    if (number > 0) area = UnitTools.vertexToArea(vertex);
  }

  public void calculateVertex() {
    vertex = UnitTools.calculateVertex(this);
  }

  /**
   * this actually moves warriors
   * should be the only procedure used to move warriors,
   * so that warriors xd and yd are updated
   */
  public void calculateWarriorsPositions() {
    // Order matters: organize sets unrotated destinations and nbRows, orientate rotates them
    // around the origin, the vertex and area then follow the new formation, and contacts are
    // measured against that area before any surround repositioning and the start of the animation.
    organize();
    orientate();
    calculateVertex();
    calculateArea();
    calculateContacts();
    if (surrounding) calculateSurroundPositions();
    animMovement();
  }

  /**
   * Calculates models destination xd,yd and theta angle
   * according to the unit's own.
   * Does not move warriors.
   */
  public void orientate() {
    // Rotates each model's destination by orientation around (x, y) and sets its facing, then
    // rotates the signs the same way; it relies on organize having placed unrotated destinations
    // first.
    int i;
    for (i = 0; i < number; i++) {
      Warrior a = (Warrior) models.get(i);
      a.orientate(orientation, x, y);
      a.setAngle(orientation);
    }
    for (i = 0; i < signs.size(); i++) {
      ((Sign) signs.get(i)).rotate(orientation, x, y);
    }
  }

  /**
   * Shifts the origin without spending movement.
   */
  public void translate(int xo, int yo) {
    x += xo;
    y += yo;
    calculateWarriorsPositions();
  }

  /**
   * With countmove the cost is the distance / 8 rounded up, then scaled by slowedMoveTo and
   * truncated. A move costing more than is left still happens, but it spends only what remains and
   * disorganizes the unit: 80 px on a half-covered path costs 10 × 1.5 = 15, so with 12 left it
   * spends 12 and disorganizes.
   */
  public void doMoveTo(int xo, int yo, boolean countmove) {
    if (countmove) {
      int d = (int) (0.99 + Math.sqrt((xo - x) * (xo - x) + (yo - y) * (yo - y)) / 8);
      d *= slowedMoveTo(xo, yo);
      if (d > getRemainingMove()) {
        //not allowed to exceed maxmove
        d = getRemainingMove();
        disorganize();
      }
      consumeMovement(d);
    }
    x = xo;
    y = yo;
    calculateWarriorsPositions();
  }

  public void doMoveTo(int xo, int yo) {
    doMoveTo(xo, yo, true);
  }

  /**
   * Forwards teleport to every live model and every sign.
   */
  public void teleport() {
    for (int i = 0; i < number; i++) {
      Warrior a = (Warrior) models.get(i);
      a.teleport();
    }
    for (int i = 0; i < signs.size(); i++) {
      ((Sign) signs.get(i)).teleport();
    }
  }

  /**
   * Turns the unit by theta around its origin
   * and repositions all its warriors.
   */
  public void doRotate(double theta) {
    // Adds theta and wraps with %, which keeps the sign: turning -π/2 from 0 leaves -π/2. Then the
    // whole formation is laid out again.
    orientation += theta;
    orientation %= (2 * Math.PI);
    for (int i = 0; i < number; i++) {
      ((Warrior) models.get(i)).setAngle(orientation);
    }
    calculateWarriorsPositions();
  }

  /**
   * *******************************************************
   * Moves
   * *******************************************************
   */

  /**
   * call it if you think you can do it
   */
  public void reorganize() {
    // Does nothing unless disorganized; it does not check movement, so callers test canReorganize
    // first.
    if (isDisorganized()) {
      if (FB.isNet())
        Client.getInstance().sendAndWait("REORGANIZE" + getId());
      else doReorganize();
    }
  }

  /**
   * sets unit to organized status
   * removes organization sign
   */
  public void doReorganize() {
    // Costs 4 movement points, the amount canReorganize requires, and announces it with the
    // genre-specific message.
    setIsDisorganized(false);
    consumeMovement(4);
    organizationsign.clear();
    String message = Resources.getString(genre + "reorganized");
    message = StringTools.replaceAll(message, "<entity full name>", fullName);
    FB.getInstance().message(message, getColor());
  }

  public void left90() {
    if (FB.isNet()) Client.getInstance().sendAndWait("LEFT90" + getId());
    else doLeft90();
  }

  public void right90() {
    if (FB.isNet()) Client.getInstance().sendAndWait("RIGHT90" + getId());
    else doRight90();
  }

  /**
   * Number of warriors in the last row.
   */
  private int getNbLastRow() {
    // front × nbRows - number counts the empty slots in the last rank: 10 warriors, front 4 and 3
    // rows give 4 - (12 - 10) = 2; with full ranks it equals front. It needs nbRows from organize.
    return front - (front * nbRows - number);
  }

  /**
   * Quarter turn to the left in place. The old rank count becomes the new front, and models are
   * re-listed file by file from the old left file, each file read from the rear rank to the front.
   * Example: 6 models in 2 ranks of 3 give a new front of 2, whose first rank is old indices 3 and
   * 0. Files beyond a partial last rank lack their rear model, so their slots move up one rank,
   * and the empty slots, tracked by c, are filled from the right end of the old formation.
   */
  public void doLeft90() {
    SoundPlayer.getInstance().play("left");
    List newOrder = new ArrayList();
    int front2 = nbRows;
    int c = 0;
    int nbActualLastRow = getNbLastRow();
    int loop;

    int nbrows = number / front2;
    if ((number % front2) != 0) {
      nbrows++;
    }

    loop = 0;
    while (loop < number) {
      int x = 1 + (loop / front2);
      int y = (front2 - (loop % front2));

      if (x > nbActualLastRow) {
        y--;
        if (y == 0) {
          x = front - (c / (front2 - 1));
          y = 1 + c % (front2 - 1);
          c++;
        }
      }
      int e = x - 1 + (y - 1) * front;
      newOrder.add(models.get(e));

      loop++;
    }

    // The new origin is computed in the unrotated frame from the old left side and half the old
    // depth, then rotated by orientation around the old origin into world coordinates.
    int xo = (int) (-(float) (front - 1) / 2 * getWidth() * 8.0F + x);
    if (front % 2 == 0) xo -= (int) (getWidth() * 8.0F / 2);
    int yo = (int) ((front2 - 1) * getLength() * 8.0F / 2 + y);
    if (front2 % 2 == 0) yo -= (int) (getLength() * 8.0F / 2);
    Point p = new Point(xo, yo);
    GeometryTools.rotatePoint(orientation, p, x, y);
    x = (int) p.getX();
    y = (int) p.getY();
    // The list is replaced before setFront and doRotate so the new layout indexes the reordered
    // models.
    models = newOrder;
    setFront(nbRows);
    doRotate(Math.PI / 2);
  }

  /**
   * Mirror of doLeft90: files are read from the old right file, each from the front rank to the
   * rear. 6 models in 2 ranks of 3 give a first new rank of old indices 2 and 5.
   */
  public void doRight90() {
    SoundPlayer.getInstance().play("right");
    List newOrder = new ArrayList();
    int front2 = nbRows;
    int c = 0;
    int nbActualLastRow = getNbLastRow();
    int loop;

    int nbrows = number / front2;
    if ((number % front2) != 0) {
      nbrows++;
    }

    loop = 0;
    while (loop < number) {
      int x = (front - (loop / front2));
      int y = 1 + loop % front2;

      // A slot in the old last rank is shifted left by the number of missing models; if it falls
      // off the left edge, c picks a replacement from the leftmost files.
      if (y == nbRows) {            // last actual row
        x -= front - nbActualLastRow;
        if (x <= 0) {
          x = 1 + (c / (front2 - 1));
          y = front2 - 1 - c % (front2 - 1);
          c++;
        }
      }
      int e = x - 1 + (y - 1) * front;
      newOrder.add(models.get(e));

      loop++;
    }

    int xo = (int) ((front - 1) / 2.0f * getWidth() * 8.0F + x);
    if (front % 2 == 0) xo -= (int) (getWidth() * 8.0F / 2);
    int yo = (int) ((front2 - 1) * getLength() * 8.0F / 2 + y);

    if (front2 % 2 == 0) yo += (int) (getLength() * 8.0F / 2);
    Point p = new Point(xo, yo);
    GeometryTools.rotatePoint(orientation, p, x, y);
    x = (int) p.getX();
    y = (int) p.getY();
    models = newOrder;
    setFront(nbRows);
    doRotate(-Math.PI / 2);
  }

  public void leftWheel(double theta) {
    if (FB.isNet()) Client.getInstance().sendAndWait("LEFTWHEEL" + getId() + "#" + theta);
    else doLeftWheel(theta);
  }

  /**
   * Pivots on model 0, the left end of the front rank: the origin is rotated by theta around it
   * and the unit then turned by theta, for 2 movement points; leftWheel() passes π/4.
   */
  public void doLeftWheel(double theta) {
    SoundPlayer.getInstance().play("left");
    consumeMovement(2);
    Warrior pivot = (Warrior) models.get(0);
    Point p = new Point(x, y);
    GeometryTools.rotatePoint(theta, p, pivot.getX(), pivot.getY());
    x = (int) p.getX();
    y = (int) p.getY();
    doRotate(theta);
  }

  public void rightWheel(double theta) {
    if (FB.isNet()) Client.getInstance().sendAndWait("RIGHTWHEEL" + getId() + "#" + theta);
    else doRightWheel(theta);
  }

  public void doRightWheel(double theta) {
    SoundPlayer.getInstance().play("right");
    consumeMovement(2);
    // Pivot is the right end of the front rank.
    Warrior pivot = (Warrior) models.get(front - 1);
    Point p = new Point(x, y);
    GeometryTools.rotatePoint(theta, p, pivot.getX(), pivot.getY());
    x = (int) p.getX();
    y = (int) p.getY();
    doRotate(theta);
  }


  public void leftWheel() {
    leftWheel(Math.PI / 4);
  }

  public void rightWheel() {
    rightWheel(-Math.PI / 4);
  }

  public void expend(int n) {
    if (FB.isNet())
      Client.getInstance().sendAndWait("EXPEND" + getId() + "#" + n);
    else doExpend(n);
  }

  /**
   * Widens by n files, one per step, for a flat 2 movement points whatever n is. With an even
   * front the last model in the list is moved to index front, the right end of the front rank;
   * with an odd front the first model of the last rank is moved to index 0, the left end. So the
   * sides alternate. Each step lays out again, so nbRows is current for the next step.
   */
  public void doExpend(int n) {
    consumeMovement(2);
    SoundPlayer.getInstance().play("position");
    int i = 0;
    try {
      while (i < n) {
        if (front % 2 == 0) {
          Object a = models.get(number - 1);
          models.add(front, a);
          // The add shifted the list by one, so index number now holds the original copy, which is
          // removed.
          models.remove(number);
        } else {
          Object a = models.get(front * (nbRows - 1));
          models.add(0, a);
          models.remove(front * (nbRows - 1) + 1);
        }
        setFront(front + 1);
        calculateWarriorsPositions();
        i++;
      }
    } catch (Exception ex) {
      FB.exception(ex);
    }
  }

  /**
   * Out-of-range values are reported through FB.exception but still stored.
   */
  public void setFront(int fr) {
    if (fr > number) {
      FB.exception(
          new Exception("FRONT>NUMBER ---------------------------------------------- "));
    }
    if (fr <= 0) {
      FB.exception(
          new Exception("FRONT<=0 ---------------------------------------------- "));
    }
    front = fr;
  }

  public void reduce(int n) {
    if (FB.isNet())
      Client.getInstance().sendAndWait("REDUCE" + getId() + "#" + n);
    else doReduce(n);
  }

  /**
   * Narrows by n files, one per step, for a flat 2 movement points. An even front moves model 0 to
   * index number - number % (front - 1), and an odd front moves the right end of the front rank,
   * front - 1, towards the end of the list. The original entry is removed after each add, and each
   * step lays out again.
   */
  public void doReduce(int n) {
    consumeMovement(2);
    SoundPlayer.getInstance().play("position");
    int i = 0;
    try {
      while (i < n) {
        if (front % 2 == 0) {
          Object a = models.get(0);
          models.add(number - number % (front - 1), a);
          models.remove(0);
        } else {
          Object a = models.get(front - 1);
          models.add(number - 1, a);
          models.remove(front - 1);
        }
        setFront(front - 1);
        calculateWarriorsPositions();
        i++;
      }
    } catch (Exception ex) {
      FB.exception(ex);
    }
  }

  /**
   * True when the swept turning area meets no obstacle other than the unit's own area; remaining
   * movement is not checked.
   */
  public boolean canLeft90() {
    Area a = left90Path();
    Area obs = getMovementObstacles();
    obs.subtract(area);
    a.intersect(obs);
    return a.isEmpty();
  }

  public boolean canRight90() {
    Area a = right90Path();
    Area obs = getMovementObstacles();
    obs.subtract(area);
    a.intersect(obs);
    return a.isEmpty();
  }

  /**
   * Requires the disorganized state, the 4 points that doReorganize spends, a movable unit (not on
   * hold) and a state other than bloodlust.
   */
  public boolean canReorganize() {
    if (isDisorganized() && getRemainingMove() >= 4 && isMoveAble() && getState() != 'b') {
      return true;
    }

    return false;
  }

  /**
   * Requires the 2 points a wheel spends, a movable unit and a free 45° sweep around model 0.
   */
  public boolean canleftwheel() {
    if (getRemainingMove() >= 2 && isMoveAble()) {
      Area a = wheelPath(Math.PI / 4, (Warrior) models.get(0));
      Area obs = getMovementObstacles();
      obs.subtract(area);
      a.intersect(obs);
      return a.isEmpty();
    } else {
      return false;
    }
  }

  public boolean canRightWheel() {
    if (getRemainingMove() >= 2 && isMoveAble()) {
      // Same test with a -45° sweep around the right end of the front rank, the pivot of doRightWheel.
      Area a = wheelPath(-Math.PI / 4, (Warrior) models.get(front - 1));
      Area obs = getMovementObstacles();
      obs.subtract(area);
      a.intersect(obs);
      return a.isEmpty();
    } else {
      return false;
    }
  }

  /**
   * Passes the current formation values to UnitTools, which sweeps them through a quarter turn.
   */
  public Area left90Path() {
    return UnitTools.left90PathArea(getFront(), getNumber(), getOrientation(),
        getX(), getY(),
        getWidth(), rowLength(),
        getNbRows(), getVertex());
  }

  public Area right90Path() {
    return UnitTools.right90PathArea(getFront(), getNumber(), getOrientation(),
        getX(), getY(),
        getWidth(), rowLength(),
        getNbRows(), getVertex());
  }

  public Area wheelPath(double theta, Warrior pivot) {
    return UnitTools.wheelPathArea(vertex, getX(), getY(), theta, pivot);
  }

  public boolean canSurround() {
    // Returns false when isMoveAble is true, when already surrounding or with no movement left;
    // otherwise true as soon as a front-rank model has no direct enemy contact.
    if (isMoveAble()) return false;
    if (surrounding) return false;
    if (getRemainingMove() < 1) return false;
    for (int i = 0; i < front; i++) {
      Warrior wa = (Warrior) models.get(i);
      if (wa.getEnnemyContacts().size() == 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return number of expendable files
   */
  public int canExpend() {
    // Tries widths of front + 1, front + 2 and so on while fewer than 8 extra files are tried and
    // the front does not pass number. At the first blocked width it returns i - 1, and when the
    // limits end the loop it returns i - 1 too, the last width tried. A full single rank or too
    // little movement gives 0.
    if (front != number && getRemainingMove() >= 2) {
      int i = 1;
      while (i < 8 && i < number && front + i <= number) {
        Area a = expendArea(i);
        Area obs = getMovementObstacles();
        obs.subtract(area);
        a.intersect(obs);
        if (a.isEmpty() == false) {
          return i - 1;
        }
        i++;
      }
      return i - 1;
    } else {
      return 0;
    }
  }

  public int canReduce() {
    if (front != 1 && getRemainingMove() >= 2) {
      int i = 1;
      // At most 7 files, and the front never reaches 0.
      while (i < 8 && i < front) {
        Area a = reduceArea(i);
        Area obs = getMovementObstacles();
        obs.subtract(area);
        a.intersect(obs);
        if (a.isEmpty() == false) {
          return i - 1;
        }
        i++;
      }
      return i - 1;
    } else {
      return 0;
    }
  }

  /**
   * Vertex polygon the formation would have with expend more files, at the same origin and
   * orientation.
   */
  public Area expendArea(int expend) {
    return UnitTools.vertexToArea(UnitTools.calculateVertex(getFront() + expend,
        getNumber(), getOrientation(),
        getX(), getY(), getWidth(),
        rowLength()));
  }

  public Area reduceArea(int reduce) {
    return UnitTools.vertexToArea(UnitTools.calculateVertex(getFront() - reduce,
        getNumber(), getOrientation(),
        getX(), getY(), getWidth(),
        rowLength()));
  }

  /**
   * Depth of one rank equals the model length.
   */
  public float rowLength() {
    return getLength();
  }

  public float rowWidth(int row) {
    // The last rank may be partial, so it uses getNbLastRow; the result is in model units, not
    // pixels.
    if (row == nbRows - 1) return getNbLastRow() * getWidth();
    return getFront() * getWidth();
  }

  public boolean isWalking() {
    for (int i = 0; i < number; i++) {
      Warrior wa = (Warrior) models.get(i);
      if (wa.iswalking()) {
        return true;
      }
    }
    return false;
  }

  public boolean isDying() {
    for (int i = 0; i < number; i++) {
      Warrior wa = (Warrior) models.get(i);
      if (wa.getAction() == 'd') {
        return true;
      }
    }
    return false;
  }

  /**
   * change all elements belonging to this unit  action to 'n' and calculate a new command sequence
   */
  public void stand() {
    // Only active units; dead ('d') and 'x' models keep their action, and all others are set to
    // 'n' and given a new sequence through attribseq.
    if (isActive()) {
      for (int i = 0; i < number; i++) {
        Warrior wa = getModel(i);
        if (wa.getAction() != 'd' && wa.getAction() != 'x') {
          wa.setAction('n');
          wa.attribseq();
        }
      }
    }
  }


  public void disorganizeAnim() {
    int i = 0;
    while (i < number) {
      Warrior wa = (Warrior) models.get(i);
      // A random start counter from DX.roll(4) puts the models out of step.
      wa.setAnimationCounter(DX.roll(4));
      i++;
    }
  }

  public void organizeAnim() {
    int i = 0;
    while (i < number) {
      Warrior wa = (Warrior) models.get(i);
      // A shared counter of 1 keeps the models in step.
      wa.setAnimationCounter(1);
      i++;
    }
  }

  public void animFight() {
    for (int i = 0; i < number; i++) {
      Warrior wa = (Warrior) models.get(i);
      // Must follow fight, because twoRows is set there; pike contacts count only for weapon 'p'.
      if (
          wa.getEnnemyContacts().size() != 0 ||
              (wa.getEnnemySpearContacts().size() != 0 && twoRows) ||
              (wa.getEnnemyPikeContacts().size() != 0 && twoRows && weapon == 'p')) {
        wa.animfight();
      }
    }
  }

  /**
   * All warriors, the unit goes as one
   */
  public void animThreat() {
    int i = 0;
    while (i < number) {
      Warrior wa = (Warrior) models.get(i);
      wa.setAction('t');
      wa.attribseq();
      i++;
    }
  }

  /**
   * All warriors threaten towards the given unit
   */
  public void animThreat(Unit unit) {
    // Every live model threatens along the angle from this unit to the given unit.
    double theta = angleTo(unit);
    int i = 0;
    while (i < number) {
      Warrior wa = (Warrior) models.get(i);
      wa.animthreat(theta);
      i++;
    }
  }

  public void animKill() {
    int i = 0;
    while (i < number) {
      Warrior wa = (Warrior) models.get(i);
      // Only models that mustDie start dying, with a random negative counter that staggers the
      // death animations.
      if (wa.mustDie()) {
        wa.setAction('d');
        wa.setAnimationCounter(-DX.roll(10));
      }
      i++;
    }
  }

  public void animFastKill() {
    int i = 0;
    while (i < number) {
      Warrior wa = (Warrior) models.get(i);
      if (wa.mustDie()) {
        wa.setAction('d');
        // Same as animKill with a shorter random delay from 2 - DX.roll(3).
        wa.setAnimationCounter(2 - DX.roll(3));
      }
      i++;
    }
  }


  /**
   * La procedure organize s'occupe de dire comment est faite chaque rang
   * entity.front est le nombre maximum de files
   * entity.number est le nombre de warriors restant
   * entity.nbRows est le nombre de rangs
   * !!!doit etre appelee avant orientate
   */
  public void organize() {
    // Places ranks in the unrotated frame: rank r at y + r × length × 8, each rank centred on x
    // with width × 8 spacing (a partial last rank is centred too), and an even front shifts every
    // rank half a model left. Front 3 with width 1 gives x - 8, x, x + 8. It recounts nbRows (10
    // models at front 4 give 3) and then places the signs.
    nbRows = 0;
    int left = number;
    int f;
    int i = 0;
    while (i < number) {
      if (left > front) f = front;
      else f = left;
      int j = 0;
      while (j < f) {
        int xd = (int) ((j - (float) (f - 1) / 2) * getWidth() * 8.0F + x);
        if (front % 2 == 0) {
          xd = (int) (xd - (getWidth() * 8.0F / 2));
        }
        int yd = (int) (nbRows * getLength() * 8.0F + y);

        ((Warrior) models.get(i)).moveTo(xd, yd);
        i++;
        j++;
      }
      nbRows++;
      left -= front;
    }
    organizeSigns();
  }


  /**
   * animates the unit models towards their destinations
   */
  public void animMovement() {
    for (int i = 0; i < number; i++) {
      getModel(i).animMovement();
    }
  }

  public void organizeSigns() {
    for (int i = 0; i < signs.size(); i++) {
      // Signs alternate around the origin (index 0 at x, 1 at x - 10, 2 at x + 10, 3 at x - 20),
      // all 4 px behind the last rank.
      int xd = (int) (x + Math.pow(-1, i) * ((i + 1) / 2) * 10);
      int yd = (int) (nbRows * rowLength() * 8.0F + y + 4);

      ((Sign) signs.get(i)).moveto(xd, yd);
    }
  }

  public int totalWorth() {
    // Used by threatScore to compare sizes.
    return number * getWorth();
  }

  /**
   * ************************************************
   * Morale
   * **************************************************
   */
  public int levelTest() {
    // d100 plus 15 per level above 1: level 3 rolls d100 + 30.
    return D100.roll() + (level - 1) * 15;
  }

  /**
   * Modifier added to the threatened unit's d100. It starts at 15 per level of that unit above 1,
   * loses 30 if it is shaken or near an enemy terrible creature, 15 if it is smaller in totalWorth
   * or in bad light, and this threatening unit's musician count. It gains 15 each for a hero,
   * musicians, standard bearer, chief or bloodlust. Example: a level 2 unit with chief and
   * standard bearer, smaller than a threat without musicians: 15 - 15 + 15 + 15 = 30.
   */
  public int threatScore(Unit unit) {

    int s = 0;

    s = (unit.level - 1) * 15;

    if (unit.getState() == 's') s -= 30;
    if (unit.closeopposingtc) s -= 30;
    s -= musicians;
    if (unit.totalWorth() < totalWorth()) s -= 15;
    if (unit.suffersBadLight()) s -= 15;

    if (unit.heroWithUnit()) s += 15;
    if (unit.musicians > 0) s += 15;
    if (unit.hasStandardBearer) s += 15;
    if (unit.hasChief) s += 15;
    if (unit.getState() == 'b') s += 15;

    return s;
  }


  /**
   * @param unit the Unit whose reaction to the threat is tested
   */
  public void threat(Unit unit) {
    // Routed units ignore threats; otherwise the target's reaction gets a new d100 plus
    // threatScore.
    if (unit.getState() != 'r') {
      int dice = D100.roll();
      int s = threatScore(unit);
      unit.reaction(dice + s);
    }
  }

  public void magicThreat() {
    // Goes through setMorale, so morale 7 becomes 4 (shaken) and any result below 1 routs.
    setMorale(morale - 3);
  }

  public void casualtyTest() {
    // Example: a level 1 unit rolls 60, has lost over half (-45) and has a chief (+15), so
    // reaction gets 30.
    int dice = levelTest();
    if (casualtyPercentage > 50) dice -= 45;
    if (getState() == 's') dice -= 30;
    if (casualtyThisTurn) dice -= 15;
    if (suffersBadLight()) dice -= 15;
    if (closeOpposingTC()) dice -= 15;
    if (heroWithUnit()) dice += 15;
    if (hasStandardBearer) dice += 15;
    if (hasChief) dice += 15;
    if (getState() == 'b') dice += 30;
    reaction(dice);
  }

  public void combatTest() {
    // Both percentage penalties stack, so over half lost costs 60. Oppose and hold orders each
    // cost 15; taking no casualties adds 15 and can combine with the 15 for inflicting more than
    // was received. Afterwards opponentsCasualties and terribleopponent are reset, so this runs
    // once after each fight.
    int d = levelTest();
    if (casualtyPercentage > 50) d -= 45;
    if (casualtyPercentage > 25) d -= 15;
    if (getState() == 's') d -= 30;

    if (order == 'o') d -= 15;

    if (currentCasualties == 0) d += 15;

    if (currentCasualties > opponentsCasualties) d -= 15;
    else if (currentCasualties < opponentsCasualties) d += 15;

    if (hasLostStandard) d -= 15;
    if (suffersBadLight()) d -= 15;

    if (terribleopponent) d -= 15;
    if (hasStandardBearer) d += 15;

    if (order == 'h') d -= 15;
    if (hasChief) d += 15;
    if (heroWithUnit()) d += 15;

    if (getState() == 'b') d += 30;

    reaction(d);
    opponentsCasualties = 0;
    terribleopponent = false;
  }

  /**
   * morale score is given for standard unit
   * morale -> [0,10]
   */
  public void reaction(int d) {
    // Maps the score to morale by type. 'c' needs 125 for 10, 'a' 95 and 'f' 80; from 50 the
    // result is 4 + DX.roll(5). Below that comes DX.roll(4), from 0 for 'c' and from 20 for the
    // others, and anything lower gives 0. A type outside these three leaves 0, which routs.
    int m = 0;

    if (type == 'c') {
      if (d >= 125) m = 10;
      else if (d >= 50) m = 4 + DX.roll(5);
      else if (d >= 0) m = DX.roll(4);
      else m = 0;
    } else if (type == 'a') {
      if (d >= 95) m = 10;
      else if (d >= 50) m = 4 + DX.roll(5);
      else if (d >= 20) m = DX.roll(4);
      else m = 0;
    } else if (type == 'f') {
      if (d >= 80) m = 10;
      else if (d >= 50) m = 4 + DX.roll(5);
      else if (d >= 20) m = DX.roll(4);
      else m = 0;
    }
    setMorale(m);

  }

  public void setMorale(int d) {
    // Networked games send SETMORALE and wait, without changing local morale here.
    if (FB.isNet())
      Client.getInstance().sendAndWait("SETMORALE" + getId() + "#" + d);
    else doSetMorale(d);
  }

  /**
   * sets the morale and the matching state
   */
  public void doSetMorale(int d) {
    // Values above 10 also count as bloodlust, and any value below 1 routs; the state methods act
    // only when the state actually changes.
    int old = morale;
    morale = d;

    firePropertyChange(MORALE, old, morale);

    if (d == 10) {
      setBloodlust();
    } else if (d >= 5) {
      setNormal();
    } else if (d >= 1) {
      setShaken();
    } else {
      rout();
    }
  }


  /**
   * ************************************************
   * Combat incidence
   * **************************************************
   */
  public Warrior nextTarget() {
    // Hands out recorded dead warriors in order first, then random models, with DX.roll(size) - 1
    // as the list index.
    Warrior b;
    if (nextIndex < deads.size()) {
      b = (Warrior) deads.get(nextIndex);
      nextIndex++;
    } else b = (Warrior) models.get(DX.roll(models.size()) - 1);
    return b;
  }

  /**
   * records a killed warrior
   */
  public void setDead(Warrior wa) {
    // Counts towards currentCasualties, which commitKill later applies to number.
    deads.add(wa);
    currentCasualties++;
    nextIndex = 0;
  }

  /**
   * spreads the wounds randomly among the warriors,
   * returns the number of warriors killed
   */
  public int wound(int nbwounds) {
    // Deals wounds one at a time to random warriors from setWoundeds; a warrior at 0 or less
    // leaves the pool and counts as killed. An empty pool is rebuilt, and rebuilding once every
    // warrior is dead gives an empty list that ends the loop, so 5 wounds against two 2-point
    // warriors kill both and drop the last wound.
    Warrior a;
    int i = 0;
    int deadsthistime = 0;
    List woundeds = setWoundeds();
    while (i < nbwounds && woundeds.size() != 0) {
      a = (Warrior) woundeds.get(DX.roll(woundeds.size()) - 1);
      a.wound(1);
      if (a.getLifePoints() <= 0) {
        deadsthistime++;
        woundeds.remove(a);
      }
      if (woundeds.size() == 0) {
        woundeds = setWoundeds();
      }
      i++;
    }
    return deadsthistime;
  }

  /**
   * sets woundeds Warriors array
   */
  public List setWoundeds() {
    List a = new ArrayList();
    // During a combat phase wounds go first to living models in direct enemy contact, then to
    // those with spear contacts, then pike contacts, and only then to any living model; in other
    // phases any living model can be hit.
    if (Battle.getLoop().getCurrentPhase() instanceof CombatPhase) {
      for (int i = 0; i < number; i++) {
        Warrior wa = (Warrior) models.get(i);
        if (wa.getLifePoints() > 0 && wa.getEnnemyContacts().size() != 0) {
          a.add(wa);
        }
      }
      if (a.size() == 0) {
        for (int i = 0; i < number; i++) {
          Warrior wa = (Warrior) models.get(i);
          if (wa.getLifePoints() > 0 && wa.getEnnemySpearContacts().size() != 0) {
            a.add(wa);
          }
        }
      }
      if (a.size() == 0) {
        for (int i = 0; i < number; i++) {
          Warrior wa = (Warrior) models.get(i);
          if (wa.getLifePoints() > 0 && wa.getEnnemyPikeContacts().size() != 0) {
            a.add(wa);
          }
        }
      }
      if (a.size() == 0) {
        for (int i = 0; i < number; i++) {
          Warrior wa = (Warrior) models.get(i);
          if (wa.getLifePoints() > 0) {
            a.add(wa);
          }
        }
      }
    } else {
      for (int i = 0; i < number; i++) {
        Warrior wa = (Warrior) models.get(i);
        if (wa.getLifePoints() > 0) {
          a.add(wa);
        }
      }
    }
    return a;
  }

  public void commitKill() {
    // Annihilated units are skipped. number drops by currentCasualties (not below 0), and
    // casualtyPercentage uses integer division: 10 down to 7 gives 30.
    if (getState() != 'a') {
      int oldNumber = number;
      int left = number - currentCasualties;
      if (left < 0) left = 0;
      setNumber(left);
      casualtyPercentage = (oldNumber - number) * 100 / oldNumber;

      String t;

      if (currentCasualties != 0) {
        int i = models.size() - 1;
        boolean more = true;
        Warrior wa = null;
        int deletedindex;

        deletedindex = 0;
        // Walks from the front of the list; each dead slot is refilled by removing entries from
        // the tail, discarding dead tail models, until a living one is found or the tail reaches
        // the current index. Dead models are removed from the battlefield and from deads along the
        // way.
        while (deletedindex <= i) {
          Warrior b = (Warrior) models.get(deletedindex);
          if (b.getLifePoints() <= 0) {
            b.clearcontacts();
            BattleFieldModel.getInstance().removeWarrior(b);
            deads.remove(b);
            boolean ok = false;
            while (!ok && more) {
              wa = (Warrior) models.remove(i);
              i--;
              if (i <= deletedindex) {
                more = false;
              }
              if (wa.getLifePoints() > 0) {
                ok = true;
              } else {
                wa.clearcontacts();
                BattleFieldModel.getInstance().removeWarrior(wa);
                deads.remove(wa);
              }
            }
            if (ok) {
              models.set(deletedindex, wa);
            }
          }
          deletedindex++;
        }

        if (currentCasualties != 1) {
          t = Resources.getString(genre + "casualties");
          t = StringTools.replaceAll(t, "<casualties>", Integer.toString(currentCasualties));
        } else {
          t = Resources.getString(genre + "1casualty");
        }
      } else {
        t = Resources.getString(genre + "nocasualty");
      }
      t = StringTools.replaceAll(t, "<entity full name>", fullName);
      FB.getInstance().message(t, getColor());
      // With no survivors the unit is annihilated; otherwise the compacted list is laid out again.
      if (number == 0) {
        setAnnihilated();
      } else {
        calculateWarriorsPositions();
      }
      currentCasualties = 0;
    }
  }

  /**
   * Resolves the attacks against the target, wounds it
   * and returns the number of wounds inflicted.
   * Bloodlust is taken into account
   */
  public int combat(int attacks, Entity target) {
    // Sets the number of attack dice: a champion adds one and attack orders add a fifth, so 10
    // attacks give 11 + 2 = 13.
    int i = 0;
    int hits = attacks;
    int wounds = 0;

    if (hasChampion) hits++;
    if (order == 'a') {
      hits += hits / 5;
    }

    // A hit needs 50 or more, 15 more against a higher level, 15 less against a lower one, 15 more
    // with reach attacks or when disorganized and 15 less against a target without a shield; 90 or
    // more always hits and below 10 always misses.
    int roll2Hit = 50;
    if (level < target.level) {
      roll2Hit += 15;
    } else if (level > target.level) {
      roll2Hit -= 15;
    }
    if (twoRows) {
      roll2Hit += 15;
    }
    if (isDisorganized()) {
      roll2Hit += 15;
    }

    if (!target.hasShield) roll2Hit -= 15;

    while (i < hits) {
      int dice = D100.roll();
      if (dice >= 90) {
        wounds++;
      } else if (dice >= 10 && dice >= roll2Hit) {
        wounds++;
      }
      i++;
    }

    i = 0;
    hits = 0;
    // Second stage: each hit then needs rollToKill - 15 - 15 × strength + 15 × target resistance,
    // 15 less in bloodlust, with the same automatic 90 and 10 limits. The survivors go to
    // target.wound and fight adds them to opponentsCasualties.
    int roll2kill = rollToKill(target, weapon);
    roll2kill -= 15;
    roll2kill = roll2kill - getStrength() * 15 + target.getResistance() * 15;

    if (getState() == 'b') roll2kill -= 15;

    while (i < wounds) {
      int dice = D100.roll();
      if (dice >= 90) {
        hits++;
      } else if (dice >= 10 && dice >= roll2kill) {
        hits++;
      }
      i++;
    }

    target.wound(hits);
    return hits;
  }

  public void setBloodlust() {
    // Sign, sound and message change only when the state changes.
    if (getState() != 'b') {
      setState('b');
      statesign.setImage(Resources.getSign("bloodlust"));
      String message = Resources.getString(genre + "bloodlust");
      message = StringTools.replaceAll(message, "<entity full name>", fullName);
      SoundPlayer.getInstance().play("bloodlust");
      FB.getInstance().message(message, getColor());
    }
  }

  public void setNormal() {
    if (getState() != 'n') {
      setState('n');
      statesign.clear();
      String message = Resources.getString(genre + "normal");
      message = StringTools.replaceAll(message, "<entity full name>", fullName);
      FB.getInstance().message(message, getColor());
    }
  }

  public void setShaken() {
    if (getState() != 's') {
      setState('s');
      statesign.setImage(Resources.getSign("shaken"));
      String message = Resources.getString(genre + "shaken");
      message = StringTools.replaceAll(message, "<entity full name>", fullName);
      SoundPlayer.getInstance().play("shaken");
      FB.getInstance().message(message, getColor());
    }
    // Runs even when the unit was already shaken.
    disorganize();
  }

  public void disorganize() {
    if (!isDisorganized()) {
      setIsDisorganized(true);
      organizationsign.setImage(Resources.getSign("disorganized"));
      String message = Resources.getString(genre + "disorganized");
      message = StringTools.replaceAll(message, "<entity full name>", fullName);
      // Only the message needs an FB instance; the flag and sign are set without one.
      if (FB.getInstance() != null) {
        FB.getInstance().message(message, getColor());
      }
    }
  }

  public void rout() {
    // Routed and annihilated units are skipped; every model routs, and the signs are removed from
    // the battlefield and from the list.
    if (getState() != 'r' && getState() != 'a') {
      setState('r');
      for (int i = 0; i < number; i++) {
        ((Warrior) models.get(i)).rout();
      }
      for (int i = 0; i < signs.size(); i++) {
        BattleFieldModel.getInstance().removeSign((Sign) signs.get(i));
      }
      signs.clear();
      String message = Resources.getString(genre + "rout");
      message = StringTools.replaceAll(message, "<entity full name>", fullName);
      SoundPlayer.getInstance().play("rout");
      FB.getInstance().message(message, getColor());
    }
  }

  public void commitRout() {
    // Takes a routed unit off the field: it leaves the command and the active entities, its
    // contacts are cleared, and each model's life points are stored in lifePointsHolder before the
    // model is removed from BattleFieldModel; the models list itself is kept.
    command.removeActiveEntity(this);
    clearContacts();
    Battle.getInstance().getActiveEntities().remove(this);

    lifePointsHolder = new int[number];

    for (int loop = 0; loop < number; loop++) {
      Warrior a = (Warrior) models.get(loop);
      BattleFieldModel.getInstance().removeWarrior(a);
      lifePointsHolder[loop] = a.getLifePoints();
    }
  }

  public void setAnnihilated() {

    // Signs are removed from the battlefield but stay in the signs list, unlike rout.
    if (getState() != 'a') {
      setState('a');
      command.removeActiveEntity(this);
      String message = Resources.getString(genre + "annihilated");
      message = StringTools.replaceAll(message, "<entity full name>", fullName);
      FB.getInstance().message(message, getColor());
      clearContacts();
      Battle.getInstance().getActiveEntities().remove(this);
      for (int i = 0; i < signs.size(); i++) {
        BattleFieldModel.getInstance().removeSign((Sign) signs.get(i));
      }
    }
  }


  /****************************************************
   * get/set
   ***************************************************/
  public boolean heroWithUnit() {
    // Only as current as the last calculateContacts, which fills friendlycontacts.
    for (int i = 0; i < friendlycontacts.size(); i++) {
      Entity e = (Entity) friendlycontacts.get(i);
      if (e.isHero()) return true;
    }
    return false;
  }

  public boolean closeOpposingTC() {
    // True when an active enemy terrible entity is in line of sight at less than 48.
    for (int i = 0; i < Battle.getInstance().getActiveEntities().size(); i++) {
      Entity e = (Entity) Battle.getInstance().getActiveEntities().get(i);
      if (e.terrible && lineOfSightTo(e) < 48 && isEnnemy(e)) {

        return true;
      }
    }
    return false;
  }

  public boolean isMoveAble() {
    // Hold orders keep the unit in place whatever Entity allows.
    return super.isMoveAble() && order != 'h';
  }


  /****************************************************
   * surround methods
   ****************************************************/
  public void surround() {
    if (FB.isNet()) {
      Client.getInstance().sendAndWait("SURROUND" + getId());
    } else doSurround();
  }

  private int getModelIndex(int row, int file) {
    // Row-major index: with front 4, row 1 and file 2 give 6.
    return file + row * front;
  }

  public void doSurround() {
    calculateSurroundPositions();
    animMovement();
  }

  /**
   * attribute xd,yd and angle to models
   */
  public void calculateSurroundPositions() {
    // Each call spends 1 movement point and sets surrounding. Only when there are opposing
    // contacts, models without direct contact are moved to free spots around enemy models,
    // visiting each rank alternately from its left and right ends towards the middle: with front
    // 4, rank 0 goes 0, 3, 1, 2.
    consumeMovement(1);
    if (FB.getInstance() != null) SoundPlayer.getInstance().play("attack");
    surrounding = true;
    try {
      if (opposingContacts.size() != 0) {

        int nbActualLastRow = getNbLastRow();
        Area spearArea = new Area();
        for (int i = 0; i < number; i++) {
          Warrior wa = (Warrior) models.get(i);
          spearArea.add(wa.getSpearContactArea());
        }
        spearArea.subtract(area);
        List freeWarrioors = new ArrayList();
        for (int j = 0; j < number; j++) {
          int row = j / front;
          int rowSize = (row == nbRows - 1 ? nbActualLastRow : front);
          int indx;
          if (j % 2 == 0) indx = (j - front * row) / 2;
          else indx = rowSize - 1 - (j - front * row) / 2;
          int i = getModelIndex(row, indx);
          Warrior warrior = (Warrior) models.get(i);
          if (warrior.getEnnemyContacts().size() == 0) {
            freeWarrioors.add(models.get(i));
          }
        }
        if (freeWarrioors.size() != 0) {

          Entity lastent = null;
          // Obstacles include the unit's own area, so candidate spots inside the block are
          // rejected.
          Area obs = getMovementObstacles();
          obs.add(area);
          List possibilities = new ArrayList();
          for (int i = 0; i < opposingContacts.size(); i++) {
            Entity e = (Entity) opposingContacts.get(i);
            // An entity listed twice in a row adds its candidates only once.
            if (e != lastent) {
              List enemyModels = e.getModels();
              for (int j = 0; j < enemyModels.size(); j++) {
                Warrior wa = (Warrior) enemyModels.get(j);
                possibilities.addAll(
                    wa.calculateSurroundinPossibilities(getWidth() * 8.0F,
                        getLength() * 8.0F));
              }
            }
            lastent = e;

          }

          // we have the free Warriors and the surrounding possibilities
          boolean over = false;
          // While a warrior is tested its own base and spear area are taken out so it does not
          // block itself. Candidates inside obstacles are dropped for good, and the valid
          // candidate nearest the warrior's current destination wins, with ties going to later
          // entries. If no candidate fits, the search stops for all remaining warriors.
          for (int k = 0; k < freeWarrioors.size() & !over; k++) {
            Warrior warrior = (Warrior) freeWarrioors.get(k);
            List childpossibilities = new ArrayList();
            //remove base and spearArea
            area.subtract(warrior.getBaseArea());
            spearArea.subtract(warrior.getSpearContactArea());
            for (int i = possibilities.size() - 1; i >= 0; i--) {
              Warrior.SurroundingPossibility sp = (Warrior.SurroundingPossibility) possibilities.get(i);
              if (obs.contains(sp.position)) {
                possibilities.remove(sp);
              } else {
                if (testSurroundingPossibility(warrior, sp, obs)) {
                  childpossibilities.add(sp);
                }
              }
            }
            if (childpossibilities.isEmpty()) {
              over = true;
            } else {
              Warrior.SurroundingPossibility t = (Warrior.SurroundingPossibility) childpossibilities.get(0);
              Point p = new Point(warrior.getXd(), warrior.getYd());

              for (int i = 1; i < childpossibilities.size(); i++) {
                if (p.distance(((Warrior.SurroundingPossibility) childpossibilities.get(i)).position) <= p.distance(t.position)) {
                  t = (Warrior.SurroundingPossibility) childpossibilities.get(i);
                }
              }
              warrior.moveTo(t.position.x, t.position.y);
              warrior.setAngle(t.theta);
            }
            //reattribute area
            area.add(warrior.getBaseArea());
            obs.add(warrior.getBaseArea());
            spearArea.add(warrior.getSpearContactArea());
          }
          // Contacts are recomputed and the block's vertex area is merged back into area, so it
          // covers both the ranks and the moved models.
          calculateContacts();
          area.add(UnitTools.vertexToArea(vertex));
        }
      }
    } catch (Exception ex) {
      FB.exception(ex);
    }
  }

  /**
   * @param base model base polygon
   * @param s sp to test
   * @param obs obstacles + own units base areas
   * @return true if the moved base is free of obstacles and its contact area still touches the unit
   */
  public boolean testSurroundingPossibility(Warrior base, Warrior.SurroundingPossibility s, Area obs) {

    // Moves the base and its combined contact and spear areas from the destination to the
    // candidate and rotates them by the difference in angle; the candidate is accepted only if the
    // moved base hits no obstacle and the moved contact area still touches the unit.
    double rotationangle = s.theta - base.getAngle();

    Area b = GeometryTools.transformedArea(base.getBaseArea(), base.getXd(), base.getYd(), s.position.x, s.position.y, -rotationangle);
    Area c = new Area(base.getContactArea());
    c.add(base.getSpearContactArea());
    Area d = GeometryTools.transformedArea(c, base.getXd(), base.getYd(), s.position.x, s.position.y, -rotationangle);
    b.intersect(obs);
    d.intersect(area);
    if (b.isEmpty()) {
      if (!d.isEmpty()) {
        return true;
      }
    }
    return false;
  }


  public String saveString() {

    // Appended after the Entity fields, tab-separated, in exactly the order loadString reads;
    // booleans are written as y or n.
    String s = super.saveString();
    s += '\t';
    s += initialNumber;
    s += '\t';
    s += number;
    s += '\t';
    s += morale;
    s += '\t';
    s += front;
    s += '\t';
    s += casualtyPercentage;
    s += '\t';
    s += musicians;
    s += '\t';
    s += opponentsCasualties;
    s += '\t';
    s += upgraded ? 'y' : 'n';
    s += '\t';
    s += hasChief ? 'y' : 'n';
    s += '\t';
    s += hasChampion ? 'y' : 'n';
    s += '\t';
    s += hasStandardBearer ? 'y' : 'n';
    s += '\t';
    s += surrounding ? 'y' : 'n';
    s += '\t';
    s += isDisorganized() ? 'y' : 'n';
    s += '\t';
    s += casualtyThisTurn ? 'y' : 'n';
    s += '\t';
    s += changedOrders ? 'y' : 'n';

    // One life-point value per model, taken from models if present, otherwise from
    // lifePointsHolder, otherwise initialPdv; the order char comes last.
    if (models != null) {
      for (int i = 0; i < number; i++) {
        Warrior wa = (Warrior) models.get(i);
        s += "\t" + wa.getLifePoints();
      }
    } else if (lifePointsHolder != null) {
      for (int i = 0; i < number; i++) {
        s += "\t" + lifePointsHolder[i];
      }
    } else {
      for (int i = 0; i < number; i++) {
        s += "\t" + initialPdv;
      }
    }

    s += "\t" + order;
    return s;
  }

  public void loadString(StringBuffer buff) {
    // Reads the fields in saveString's order and puts life points into lifePointsHolder for
    // createModel.
    super.loadString(buff);
    initialNumber = StringTools.readBufferInt(buff);
    number = StringTools.readBufferInt(buff);
    morale = StringTools.readBufferInt(buff);
    front = StringTools.readBufferInt(buff);
    casualtyPercentage = StringTools.readBufferFloat(buff);
    musicians = StringTools.readBufferInt(buff);
    opponentsCasualties = StringTools.readBufferInt(buff);
    upgraded = StringTools.readBufferChar(buff) == 'y';
    hasChief = StringTools.readBufferChar(buff) == 'y';
    hasChampion = StringTools.readBufferChar(buff) == 'y';
    hasStandardBearer = StringTools.readBufferChar(buff) == 'y';
    surrounding = StringTools.readBufferChar(buff) == 'y';
    disorganized = StringTools.readBufferChar(buff) == 'y';
    casualtyThisTurn = StringTools.readBufferChar(buff) == 'y';
    changedOrders = StringTools.readBufferChar(buff) == 'y';

    lifePointsHolder = new int[number];
    for (int i = 0; i < number; i++) {
      lifePointsHolder[i] = StringTools.readBufferInt(buff);
    }
    // The order is read only when text remains; otherwise the current order is kept.
    if (buff.length() > 0) {
      order = StringTools.readBufferChar(buff);
    }
  }

  public void setX(int i) {
    x = i;
  }

  public void setY(int i) {
    y = i;
  }

  protected String getResourceKey() {
    // Spear and pike units share one key, two-handed weapons ('2') have their own, and all others
    // use the default.
    if (weapon == 's' || weapon == 'p') return "spearunit";
    if (weapon == '2') return "2munit";
    return "1munit";
  }

  public void shrink() {
    // After Entity.shrink, each model's areas are reset and the formation is laid out again.
    super.shrink();
    for (Warrior warior : (List<Warrior>) models) {
      warior.resetAreas();
    }

    calculateWarriorsPositions();
  }

  public void heal(int healpoints) {
    // Spreads the points one at a time round the whole models list, restarting at its start: 5
    // points over 3 models give 2, 2 and 1.
    Iterator iterator = models.iterator();

    while (healpoints > 0) {
      if (!iterator.hasNext()) {
        iterator = models.iterator();
      }
      Warrior w = (Warrior) iterator.next();
      w.heal(1);
      healpoints--;
    }

  }

  public int getMorale() {
    return morale;
  }

  public String getNumberString() {
    return Integer.toString(number);
  }

  public int getNumber() {
    return number;
  }

  /**
   * Zero annihilates the unit, a front wider than the new count is narrowed to it, and NUMBER is
   * fired last.
   */
  public void setNumber(int number) {
    int old = this.number;
    this.number = number;
    if (number == 0) {
      setAnnihilated();
    } else if (front > number) {
      setFront(number);
    }
    firePropertyChange(NUMBER, old, number);
  }

  /**
   * Rotates by quarter turns towards the target.
   */
  public void rotateTo(Entity target) {
    // Halves the eighth-turn difference into quarter turns; 0 to 2 are done as left turns, and a
    // larger value v as 4 - v right turns (3 becomes one right turn). Turning stops at the first
    // blocked turn.
    int leftrotate = GeometryTools.to8Base(this.angleTo(target) - this.getAngle()) / 2; // turn 90 is 2 time 45
    int loop = 0;
    boolean b;
    if (leftrotate <= 2) {
      b = false;
      while (loop < leftrotate && !b) {
        if (canLeft90())
          left90();
        else
          b = true;

        loop++;
      }
    } else {
      b = false;
      loop = 4;
      while (loop > leftrotate && !b) {
        if (canRight90())
          right90();
        else
          b = true;
        loop--;
      }
    }
  }

  public int numberOfModels() {
    return number;
  }

  public synchronized boolean isDisorganized() {
    return disorganized;
  }

  public synchronized void setIsDisorganized(boolean isDisorganized) {
    // The event always reports the opposite as the old value, even when the flag did not change.
    this.disorganized = isDisorganized;
    firePropertyChange(DISORGANIZED, !isDisorganized, isDisorganized);
  }

  public int maxExpend() {
    // Files that could be added before the unit is a single rank.
    return getNumber() - getFront();
  }

  public String getInitialNumberString() {
    return Integer.toString(initialNumber);
  }

  public void setInitialNumber(int inNb) {
    // Saved life points are discarded so new models start at initialPdv; setNumber then applies
    // the new count, and 0 annihilates.
    initialNumber = inNb;
    lifePointsHolder = null;
    setNumber(initialNumber);
  }

  public void resetRemainingMove() {
    // Also clears changedOrders at the start of each turn.
    super.resetRemainingMove();
    resetChangedOrders();
  }

  public void resetChangedOrders() {
    changedOrders = false;
  }

  public int getNumberOfWarriors() {
    return getNumber();
  }

  public boolean hasChampion() {
    return hasChampion;
  }

  public void setHasChampion(boolean hasChampion) {
    this.hasChampion = hasChampion;
  }

  public boolean hasStandardBearer() {
    return hasStandardBearer;
  }

  public void setHasStandardBearer(boolean hasStandardBearer) {
    this.hasStandardBearer = hasStandardBearer;
  }

  public int getMusicians() {
    return musicians;
  }

  public void setMusicians(int musicians) {
    this.musicians = musicians;
  }

  public boolean isSurrounding() {
    return surrounding;
  }

  public void setSurrounding(boolean surrounding) {
    this.surrounding = surrounding;
  }

  public boolean isUpgraded() {
    return upgraded;
  }

  public void setUpgraded(boolean upgraded) {
    this.upgraded = upgraded;
  }

  public float getCasualtyPercentage() {
    return casualtyPercentage;
  }

  public boolean isChangedOrders() {
    return changedOrders;
  }

  public int getFront() {
    return front;
  }

  public boolean hasChief() {
    return hasChief;
  }

  public int getInitialNumber() {
    return initialNumber;
  }

  public int getNbRows() {
    return nbRows;
  }

  public char getOrder() {
    return order;
  }

  public double getOrientation() {
    return orientation;
  }


}
