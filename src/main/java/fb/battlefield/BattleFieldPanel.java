/*
 * Draws the battlefield map and the contents of the shared BattleFieldModel at an integer scale
 * and pixel offset, and turns mouse input into map coordinates for the current phase. A map point
 * (x, y) appears on screen at (x*scale+dx, y*scale+dy), and a mouse position maps back through
 * (mouse-d)/scale. The panel listens to the model and to the property changes of each added
 * element, and turns them into dirty screen rectangles through refresh. On every tick timeTic
 * picks up the current BinaryPhase and animates the model on every second tick. draw then paints
 * the map, followed by either the deployment view or the signs, selection shapes, sorted elements,
 * projectiles, magic and light.
 */
package fb.battlefield;

import fb.army.entities.Entity;
import fb.army.entities.Shootingunit;
import fb.battlefieldelements.Element;
import fb.battlefieldelements.Figure;
import fb.battlefieldelements.MagicEffect;
import fb.battlefieldelements.Projectile;
import fb.battlefieldelements.Sign;
import fb.battlefieldelements.VerticalSet;
import fb.battlefieldelements.Warrior;
import fb.gui.frames.BattleFrame;
import fb.gui.panels.GamePanel;
import fb.main.Battle;
import fb.main.FB;
import fb.phases.BinaryPhase;
import fb.phases.DeploymentPhase;
import fb.phases.MovementPhase;
import fb.phases.PlayerMagicPhase;
import fb.phases.ShootingPhase;
import fb.util.FBColors;
import fb.util.Resources;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class BattleFieldPanel extends GamePanel implements BattleFieldModelListener, MouseMotionListener, MouseListener, PropertyChangeListener {
  /**
   * Starts true, goes false in mouseExited and true again on the next move. The deployment and
   * movement previews are painted only while it holds.
   */
  private boolean mouseOver = true;
  private Image mapImage;
  /**
   * Re-read on every timeTic. It is null when the running phase is not a BinaryPhase, and that
   * turns off all phase-specific drawing and mouse handling.
   */
  private BinaryPhase phase;
  private int mapwidth;
  private int maplength;
  private boolean paintMap = true;
  private boolean paintLight = false;
  private boolean transparentVSet = false;
  /**
   * Screen pixels per map unit. init drops it to 1 unless the battle auto-deploys.
   */
  private int scale = 2;
  /**
   * Last mouse position in panel pixels, kept so painting and hit tests can use it between mouse
   * events.
   */
  private int mouseX;
  private int mouseY;
  private boolean displayPerformance = false;
  /**
   * Frame index, 0 to 3, of the animated wait cursor.
   */
  private int animatedCursorCounter = 0;
  /**
   * Flipped on each tick, so elements animate only on every second tick.
   */
  private boolean animate;
  /**
   * Area of the performance text in panel pixels, measured the first time the display is switched.
   */
  private Rectangle perfoRectangle;
  /**
   * Entity under the mouse during a player magic phase. The tooltip is rebuilt only when this
   * reference changes.
   */
  private Entity mouseOverEntity;

  public BattleFieldPanel() {
    super();
    this.addMouseMotionListener(this);
    this.addMouseListener(this);
    RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
    // Registration happens at construction, so bfChanged receives model events even before init
    // runs.
    BattleFieldModel.getInstance().addBFModelListener(this);
  }

  public void init(
   String picName,
   int anWidth,
   int aLength,
   boolean antiAliasing,
   boolean rendering) {
    this.dx = 0;
    this.dy = 0;
    this.mapwidth = anWidth;
    this.maplength = aLength;

    // The image name is taken from the MapModel singleton. The picName argument does not choose
    // it.
    this.mapImage =
     Resources.getMap(
      MapModel.getInstance().getImageName(),
      antiAliasing,
      rendering);

    // Blocks until the map image has fully loaded, so drawMap never paints half an image. If the
    // wait is interrupted, the trace is printed and init carries on.
    MediaTracker loader = new MediaTracker(this);
    loader.addImage(this.mapImage, 0);
    try {
      loader.waitForAll();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // setScale also triggers refreshAll. With auto-deploy the scale stays where it was, which is 2
    // for a new panel.
    if (!Battle.getInstance().isAutoDeploy())
      setScale(1);
  }

  /**
   * Queues a repaint of each entity's border bounds; a null list does nothing.
   */
  public static void repaintEntitiesBorders(List list) {
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        repaintBorder((Entity) list.get(i));
      }
    }
  }

  public static void repaintBorder(Entity entite) {
    if (entite != null) {
      refreshIt(entite.getBorder().getBounds());
    }
  }

  /**
   * Source must be an Element. An IMAGE change repaints the current bounds. A BOUNDS change
   * repaints both the old and the new rectangle, so the old spot is erased. Other properties are
   * ignored.
   */
  public void propertyChange(PropertyChangeEvent pce) {
    Element elem = (Element) pce.getSource();
    if (pce.getPropertyName().equals(Element.IMAGE)) {
      refreshIt(elem.getBounds());
    } else if (pce.getPropertyName().equals(Element.BOUNDS)) {
      refreshIt((Rectangle) pce.getOldValue());
      refreshIt((Rectangle) pce.getNewValue());
    }
    
  }

  /**
   * Shifts the offset so map point (x, y) lands at the panel's middle. Example: scale 2, dx 0,
   * panel 800x600, x=100: objx=200, minus 400 gives -200, so dx becomes 200, and 100*2+200=400,
   * the horizontal centre.
   */
  public void centerOn(int x, int y) {
    int objx = (x * this.scale) + this.dx;
    int objy = (y * this.scale) + this.dy;
    int panx = getWidth() / 2;
    int pany = getHeight() / 2;

    objx = objx - panx;
    objy = objy - pany;

    this.dx -= objx;
    this.dy -= objy;

    refreshAll();
  }

  public void centerOnCenter() {
    centerOn(this.mapwidth / 2, this.maplength / 2);
  }

  /**
   * Goes through the panel held by BattleFrame, so static callers need no reference to it, and
   * does nothing while that panel is unset. It locks on the class, not on the instance lock that
   * refresh takes.
   */
  public static synchronized void refreshIt(Rectangle rec) {
    if (BattleFrame.getInstance().getBattlefieldPanel() != null) {
      BattleFrame.getInstance().getBattlefieldPanel().refresh(rec);
    }
  }

  /**
   * Converts a map rectangle to screen pixels and widens it by one pixel on every side. Example:
   * rec (10,20,5,5), scale 2, dx 100, dy 50 gives (119,89,12,12).
   */
  public synchronized void refresh(Rectangle rec) {
    int x = (rec.x * this.scale) + this.dx - 1;
    int y = (rec.y * this.scale) + this.dy - 1;
    int w = (rec.width * this.scale) + 2;
    int h = (rec.height * this.scale) + 2;
    super.refresh(new Rectangle(x, y, w, h));
  }

  /**
   * The phase is set before animating and before super.timeTic, so drawing and mouse handling in
   * this tick use the current phase.
   */
  public void timeTic() {
    if (Battle.getLoop() != null
     && Battle.getLoop().currentSynchronizedPhase instanceof BinaryPhase)
      this.phase =
       (BinaryPhase) Battle.getLoop().currentSynchronizedPhase;
    else
      this.phase = null;

    this.animate = ! this.animate;

    if (this.animate) {
      BattleFieldModel model = BattleFieldModel.getInstance();
      for (int i = 0; i < model.getFigures().size(); i++) {
        ((Figure) model.getFigures().get(i)).animate();
      }
      for (int i = 0; i < model.getSigns().size(); i++) {
        ((Sign) model.getSigns().get(i)).animate();
      }
      for (int i = 0; i < model.getMagics().size(); i++) {
        ((MagicEffect) model.getMagics().get(i)).animate();
      }
      for (int i = 0; i < model.getProjectiles().size(); i++) {
        ((Projectile) model.getProjectiles().get(i)).animate();
      }

    }
    super.timeTic();
  }

  public void stop() {
    super.stop();
    // Stopping also empties the shared model, and that fires no model events.
    BattleFieldModel.getInstance().clear();
  }

  /**
   * Layer order: map first, then ground signs and selection outlines, then sorted elements, then
   * projectiles and magic, then the light tint. The performance text goes on top, and its time
   * covers only the layers drawn before it.
   */
  protected void draw(Graphics og) {
    long start = Calendar.getInstance().getTimeInMillis();

    if (this.paintMap)
      drawMap(og);
    // During deployment this branch replaces every other layer, including the light tint and the
    // performance text.
    if (this.phase != null && this.phase instanceof DeploymentPhase) {
      drawDeployement(og);

    } else {

      drawSigns(og);
      drawShapes(og);
      drawElements(og);
      drawArrowsAndEffects(og);
      if (this.paintLight)
        drawLight(og);

      if (this.displayPerformance)
        drawPerformance(og, Calendar.getInstance().getTimeInMillis() - start);
    }
  }

  private void drawPerformance(Graphics og, long time) {
    og.setColor(FBColors.lightIvory);

    StringBuffer buf = new StringBuffer();
    buf.append("Milliseconds to draw frame : ");
    buf.append(time);
    buf.append(" memory in use : ");
    // Heap bytes in use: the JVM's total memory minus its free memory.
    buf.append(
     Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());

    og.drawString(buf.toString(), 5, 20);
  }

  private void drawDeployement(Graphics og) {
    if (this.phase.getActor() != null) {
      og.setColor(FBColors.secondary);

      // The deploy area is scaled first and translated second, which matches x*scale+dx; the other
      // order would scale the offset too.
      Area rect = new Area(
      	AffineTransform.getScaleInstance(this.scale, this.scale).
      	  createTransformedShape(
          ((DeploymentPhase) this.phase).getDeployArea()));
      Area rectr = new Area(
      		AffineTransform.getTranslateInstance(this.dx,this.dy).
      		  createTransformedShape(rect));
      ((Graphics2D) og).draw(rectr);

      if (this.mouseOver)
        this.phase.getActor().paintDeployment(
        	 og, 
           this.dx, 
           this.dy, 
           this.scale,
          ((DeploymentPhase) this.phase).getDeployArea(),
          this.mouseX,
          this.mouseY);

    }
    BattleFieldModel model = BattleFieldModel.getInstance();
    model.sort();
    for (int i = 0; i < model.getElements().size(); i++) {
      Element figure = (Element) model.getElements().get(i);
      // Warriors are painted only once their entity is deployed; every other element is always
      // painted.
      if ( !(figure instanceof Warrior)
       || ((Warrior) figure).getEntity().isDeployed())
        figure.paintImage(og, this.dx, this.dy, this.scale);
    }

  }

  private void drawMap(Graphics og) {
    // Stretches the image to the scaled map size, so image pixels and map units need not match.
    og.drawImage(this.mapImage, this.dx, this.dy, this.mapwidth * this.scale, this.maplength * this.scale, null);
  }

  private void drawSigns(Graphics og) {
    BattleFieldModel model = BattleFieldModel.getInstance();
    for (int i = 0; i < model.getSigns().size(); i++) {
      Sign sign = (Sign) model.getSigns().get(i);
      sign.paintImage(og, this.dx, this.dy, this.scale);
    }
  }

  private void drawShapes(Graphics og) {
    if (this.phase != null) {
      // Outlines are shown only while a handled, non-AI army is playing.
      if (this.phase.getCurrentArmy().isHandled()
       && !this.phase.getCurrentArmy().isAi()) {

        // While an actor is being chosen, candidate actors are outlined. Otherwise the potential
        // targets and the chosen actor are.
        if (this.phase.isActorSelection()) {
          og.setColor(FBColors.primary);
          for (int i = 0; i < this.phase.getPotentialActors().size(); i++) {
            Entity entite = (Entity) this.phase.getPotentialActors().get(i);
            entite.paintBorder(og, this.dx, this.dy, this.scale);
          }

        } else {
          og.setColor(FBColors.errorColor);
          for (int i = 0; i < this.phase.getPotentialTargets().size(); i++) {
            Entity entite = (Entity) this.phase.getPotentialTargets().get(i);
            entite.paintBorder(og, this.dx, this.dy, this.scale);
          }

          if (this.phase.getActor() != null) {
            og.setColor(FBColors.secondary);

            Entity acteur = this.phase.getActor();
            acteur.paintBorder(og, this.dx, this.dy, this.scale);
            // The movement range is drawn only for an actor that can move and is not already
            // walking. The path preview also needs the mouse over the panel and uses the phase's
            // getOkMove value.
            if (this.phase instanceof MovementPhase
             && acteur.isMoveAble()
             && !acteur.isWalking()) {

              acteur.paintMovementRange(og, this.dx, this.dy, this.scale);

              if (this.mouseOver) {
                int portee =
                 ((MovementPhase) this.phase).getOkMove();
                acteur.paintMovement(og, this.dx, this.dy, this.scale, this.mouseX, this.mouseY, portee);
              }

            } else if (this.phase instanceof ShootingPhase) {
              ((Shootingunit) acteur).paintShootingRange(og, this.dx, this.dy, this.scale);
            }
          }
        }
      }
    }
  }

  private void drawElements(Graphics og) {

    BattleFieldModel model = BattleFieldModel.getInstance();
    model.sort();
    for (int i = 0; i < model.getElements().size(); i++) {
      Element element = (Element) model.getElements().get(i);
      // With transparency on, vertical sets are skipped entirely rather than drawn faded.
      if ( ! ((element instanceof VerticalSet) && isTransparentVSet()))
        element.paintImage(og, this.dx, this.dy, this.scale);
    }
  }

  private void drawArrowsAndEffects(Graphics og) {

    BattleFieldModel model = BattleFieldModel.getInstance();
    for (int i = 0; i < model.getProjectiles().size(); i++) {
      Projectile projectile = (Projectile) model.getProjectiles().get(i);
      projectile.paintImage(og, this.dx, this.dy, this.scale);
    }

    for (int i = 0; i < model.getMagics().size(); i++) {
      MagicEffect magique = (MagicEffect) model.getMagics().get(i);
      magique.paintImage(og, this.dx, this.dy, this.scale);
    }
  }

  private void drawClip(Graphics og) {
    og.setColor(Color.white);
    Shape s = og.getClip();
    ((Graphics2D) og).draw(s);
  }

  private void drawLight(Graphics og) {
    Composite previousComposite = ((Graphics2D) og).getComposite();
    float alpha = 0f;

    // Battle time picks the strength of the tint, rising to 0.5 at 8. Values 3 and anything
    // outside 1 to 10 leave alpha at 0, so the fill has no visible effect.
    switch (Battle.getInstance().getTime()) {
      case 2 :
      case 4 : alpha = 0.1f;
        break;
      case 1 :
      case 5 : alpha = 0.2f;
        break;
      case 6 :
      case 10 : alpha = 0.3f;
        break;
      case 7 :
      case 9 : alpha = 0.4f;
        break;
      case 8 : alpha = 0.5f;
        break;
    }
    ((Graphics2D) og).
     setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    og.setColor(FBColors.background);

    // Covers the whole panel. The previous composite is restored afterwards so later painting is
    // not blended.
    og.fillRect(0, 0, getWidth(), getHeight());
    ((Graphics2D) og).setComposite(previousComposite);

  }

  public void switchTransparentVSet() {
    this.transparentVSet = ! this.transparentVSet;
    refreshAll();
  }


  public boolean isTransparentVSet() {
    return this.transparentVSet;
  }

  public void switchDisplayPerformance() {
    if (this.perfoRectangle == null) {
      // Precondition: the panel must be displayable, so that getGraphics returns a context to
      // measure the sample string with.
      Graphics2D og = (Graphics2D) this.getGraphics();
      FontRenderContext context = og.getFontRenderContext();
      Rectangle2D rect =
       og.
        getFont().
        getStringBounds(
         "Milliseconds to draw frame : 8888 memory in use : 888888888",
         context);
      og.dispose();
      // in panel coordinates, around the text that drawPerformance writes at (5, 20)
      this.perfoRectangle =
       new Rectangle(
        5 + (int) rect.getX() - 1,
        20 + (int) rect.getY() - 1,
        (int) Math.abs(rect.getWidth()) + 2,
        (int) Math.abs(rect.getHeight()) + 2);

    }

    this.displayPerformance = ! this.displayPerformance;
    // Calls super.refresh directly because perfoRectangle is already in panel pixels; the override
    // would scale and shift it a second time.
    super.refresh(this.perfoRectangle);
  }

  public void switchPaintMap() {
    this.paintMap = ! this.paintMap;
    refreshAll();
  }

  public void switchPaintLight() {
    this.paintLight = ! this.paintLight;
    refreshAll();
  }


  public int getDx() {
    return this.dx;
  }

  /**
   * Does not repaint. Callers such as testEdgeMove call refreshAll themselves after changing the
   * offset.
   */
  public synchronized void setDx(int dx) {
    this.dx = dx;
  }

  public int getDy() {
    return this.dy;
  }

  public synchronized void setDy(int dy) {
    this.dy = dy;
  }

  public int getScale() {
    return this.scale;
  }

  /**
   * The offset stays as it is, so zooming keeps the map origin fixed at (dx, dy) on screen.
   */
  public synchronized void setScale(int scale) {
    this.scale = scale;
    refreshAll();
  }


  public void mouseDragged(MouseEvent e) {
  }

  /**
   * Reads the stored mouseX and mouseY, not the event, so mouseMoved must store them first, as it
   * does. Integer division truncates: mouseX 250, dx 50, scale 2 gives x 100. The first active
   * entity whose area contains the point wins.
   */
  private Entity getEntity(MouseEvent me){
    Iterator iterator = Battle.getInstance().getActiveEntities().iterator();
    int x = (this.mouseX - this.dx) / this.scale;
    int y = (this.mouseY - this.dy) / this.scale;
    while (iterator.hasNext()) {
      Entity entity = (Entity) iterator.next();
      if (entity.getArea().contains(x, y))
        return entity;
    }
    return null;
  }
  
  public void mouseMoved(MouseEvent e) {
    this.mouseX = e.getX();
    this.mouseY = e.getY();
    this.mouseOver = true;

    // Mouse handling runs only during a handled player's turn, and only after an actor has been
    // chosen.
    if (this.phase != null 
        && this.phase.isCurrentArmyHandledPlayer() 
        && !this.phase.isActorSelection()){
      if (this.phase instanceof PlayerMagicPhase) {
        Entity ent = getEntity(e);
        // Compared by reference, so the tooltip text is set once per entity entered; a null entity
        // clears it.
        if (ent != this.mouseOverEntity){
          this.mouseOverEntity = ent;
          this.setToolTipText(this.mouseOverEntity == null ? null : mouseOverEntity.getToolTip(this.phase));
        }
      } else if (this.phase instanceof MovementPhase) {
        int x = (this.mouseX - this.dx) / this.scale;
        int y = (this.mouseY - this.dy) / this.scale;
        // The result of setDestination chooses the battlefield cursor id: 1 gives 0, 0 with a
        // target set gives 2, and anything else gives 15.
        int code = ((MovementPhase) this.phase).setDestination(x, y);
        if (code == 1)
          FB.getInstance().setBattlefieldCursor(0);
        else if (code == 0 && this.phase.getTarget() != null)
          FB.getInstance().setBattlefieldCursor(2);
        else
          FB.getInstance().setBattlefieldCursor(15);
      } else if (this.phase instanceof DeploymentPhase) {
        int x = (this.mouseX - this.dx) / this.scale;
        int y = (this.mouseY - this.dy) / this.scale;
        ((DeploymentPhase) this.phase).setDestination(x, y);
      }
    }
  }

  public int getMaplength() {
    return this.maplength;
  }

  public int getMapwidth() {
    return this.mapwidth;
  }

  public boolean isMouseOver() {
    return this.mouseOver;
  }


  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    // Hides the deployment and movement previews, and lets testEdgeMove reset the frame cursor to
    // 0.
    this.mouseOver = false;
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * When the mouse is within 5 pixels of the root window's border, the view scrolls 30 pixels per
   * call and a direction cursor is shown. At a corner both axes scroll. For example, x=3 raises dx
   * by 30, moving the map right to reveal its left side.
   */
  protected void testEdgeMove() {
    if (isMouseOnEdges()) {
      boolean doit = false;
      boolean up = false;
      boolean left = false;
      boolean down = false;
      boolean right = false;

      int x = getMouseCoord().x;
      int y = getMouseCoord().y;

      Component window = SwingUtilities.getRoot(this);
      if (window != null) {
        if (x <= 5) {
          left = true;
          setDx(getDx() + 30);
          doit = true;
        } else if (x >= window.getWidth() - 5) {
          right = true;
          setDx(getDx() - 30);
          doit = true;
        }

        if (y <= 5) {
          up = true;
          setDy(getDy() + 30);
          doit = true;
        } else if (y >= window.getHeight() - 5) {
          down = true;
          setDy(getDy() - 30);
          doit = true;
        }

        if (doit) {
          refreshAll();
        }

        // frame cursor ids depend on the scroll direction
        if (up) {
          if (right) {
            FB.getInstance().setFrameCursor(7);
          } else if (left) {
            FB.getInstance().setFrameCursor(10);
          } else {
            FB.getInstance().setFrameCursor(3);
          }
        } else if (down) {
          if (right) {
            FB.getInstance().setFrameCursor(8);
          } else if (left) {
            FB.getInstance().setFrameCursor(9);
          } else {
            FB.getInstance().setFrameCursor(5);
          }
        } else if (left) {
          FB.getInstance().setFrameCursor(6);
        } else if (right) {
          FB.getInstance().setFrameCursor(4);
        } else {
          FB.getInstance().setFrameCursor(0);
        }
      }
    } else {
      if (FB.getInstance().isWaitCursorSet()) {
        // cycle through the four animated wait cursor frames
        if (this.animatedCursorCounter == 0) {
          FB.getInstance().setFrameCursor(11);
        } else if (this.animatedCursorCounter == 1) {
          FB.getInstance().setFrameCursor(12);
        } else if (this.animatedCursorCounter == 2) {
          FB.getInstance().setFrameCursor(13);
        } else if (this.animatedCursorCounter == 3) {
          FB.getInstance().setFrameCursor(14);
        }

        // Wraps 3 back to 0, so the four frames repeat.
        this.animatedCursorCounter = (this.animatedCursorCounter + 1) % 4;
      } else {
        // Outside the edges and with no wait cursor, the frame cursor follows the battlefield
        // cursor chosen in mouseMoved while the mouse is over the panel.
        if (this.mouseOver)
          FB.getInstance().setFrameCursor(FB.getInstance().getBattlefieldCursor());
        else
          FB.getInstance().setFrameCursor(0);
      }
    }

  }

  /**
   * Each resize or relayout recentres the map, which discards any scrolling done before.
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    centerOnCenter();
  }

  /**
   * Type -1 stops and type 1 starts listening to the element's property changes; other types only
   * repaint. The element's bounds are always queued for repaint.
   */
  public void bfChanged(BattleFieldModelEvent event) {
    switch (event.getType()) {
      case -1 :
        event.getElement().removePropertyChangeListener(this);
        break;
      case 1 :
        event.getElement().addPropertyChangeListener(this);
        break;
    }
    refreshIt(event.getElement().getBounds());
  }

  protected void testRepaint() {
    // The minimap is repainted whenever dirty regions are pending, before the superclass handles
    // them.
    if (!this.dirtyRegions.isEmpty()) {
      BattleFrame.getInstance().getMinimap().repaint();
    }
    super.testRepaint();
  }

}
