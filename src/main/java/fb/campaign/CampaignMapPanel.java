package fb.campaign;

import fb.army.hierarchy.Army;
import fb.army.hierarchy.Force;
import fb.main.TimerListener;
import fb.util.FBColors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CampaignMapPanel extends HexagonalMapPanel implements TimerListener,
  PropertyChangeListener
{
  // members
  protected PropertyChangeSupport support;

  private boolean animate;

  public void timeTic()
  {
    animate = !animate;
    if(animate)
    {
      boolean isAnimating = animate();
      Campaign.getInstance().waitAnimation(isAnimating);
    }
    super.timeTic();
  }

  // this method animates every army currently moving
  // returns true if any army was animated
  private boolean animate()
  {
    boolean result = false;
    Force[] forces = Campaign.getInstance().getForces();
    for(int i = 0;i < forces.length;i++)
    {
      List armies = forces[i].getArmies();
      for(int j = 0;j < armies.size();j++)
      {
        Army army = (Army)armies.get(j);
        // remember the position before animating
        Point p = army.getAnimationPosition();
        if(army.animate())
        {
          result = true;
          // refresh previous animation position
          refresh(p);
          // refresh current animation position
          refresh(army.getAnimationPosition());
        }
      }
    }
    return result;
  }

  public void click(Point p)
  {
    // find actual coordinates of the point selected
    Point coord = getHexaCoord(p);

    // pass this info to the campaign
    Campaign.getInstance().click(coord);
  }

  public void start()
  {
    super.start();
    Campaign.getInstance().addPropertyChangeListener("selected army", this);
    Campaign.getInstance().addPropertyChangeListener("zone", this);
  }

  public void stop()
  {
    Campaign.getInstance().removePropertyChangeListener("selected army", this);
    Campaign.getInstance().removePropertyChangeListener("zone", this);
    super.stop();
  }

  public void paintArmies(Graphics gr)
  {
    Force[] forces = Campaign.getInstance().getForces();
    Graphics2D g = (Graphics2D) gr;
    for(int i = 0;i < forces.length;i++)
    {
      List armies = forces[i].getArmies();
      for(int j = 0;j < armies.size();j++)
      {
        Army army = (Army)armies.get(j);
        Point p = getMouseCoord(army.getAnimationPosition());
        Rectangle rect = new Rectangle(p.x-getRadius()/2, p.y-getRadius()/2, getRadius(), getRadius());
        // outline with a hexagon the armies of the human player
        // who is currently playing the turn
        if(forces[i] == Campaign.getInstance().currentForce() && !forces[i].isAi()
            && forces[i].isHandled())
        {
          // hexagon around the army, radius=getRadius()
          Hexagon hex = new Hexagon(p.x, p.y, getRadius());
          // change the drawing color
          if(army == Campaign.getInstance().getSelectedArmy())
            g.setColor(FBColors.secondary);
          else
            g.setColor(FBColors.primary);
          g.draw(hex);
        }
        // paint the colored dot around the icon
        g.setColor(army.getColor());
        g.fillOval(rect.x - 2, rect.y - 2, rect.width + 4, rect.height + 4);
        // draw the actual icon representing the army
        g.drawImage(army.getIcon().getImage(), rect.x, rect.y, rect.width, rect.height, null);
      }
    }
  }

  public void paintCityControls(Graphics gr)
  {
    Graphics2D g = (Graphics2D) gr;
    // get city controls from the campaign
    Hashtable cityControls = Campaign.getInstance().getCityControls();
    Enumeration enumeration = cityControls.keys();
    while(enumeration.hasMoreElements())
    {
      // for each city victory square
      Point p = (Point)enumeration.nextElement();
      // find out the side that controls it
      int side = ((Integer)cityControls.get(p)).intValue();
      // get all Forces serving this side
      List f = Campaign.getInstance().getForces(side);
      // get the screen position of this city
      p = getMouseCoord(p);
      for(int i = 0;i < f.size();i++)
      {
        // get color
        Force force = (Force)f.get(i);
        Flag flag = new Flag(p.x - 3 * getRadius() / 4 + i * 3, p.y + i * 3, getRadius());
        gr.setColor(force.getColor());
        g.fill(flag);
        gr.setColor(Color.BLACK);
        g.draw(flag);
      }
    }
  }

  protected void draw(Graphics gr)
  {
    super.draw(gr);
    gr.translate(dx, dy);
    paintArmies(gr);
    paintCityControls(gr);
    gr.translate(-dx, -dy);
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if(e.getPropertyName().equals("position"))
    {
      refresh((Point)e.getOldValue());
      refresh((Point)e.getNewValue());
    }
    else if(e.getPropertyName().equals("selected army"))
    {
      // refresh every army
      Force[] forces = Campaign.getInstance().getForces();
      for(int i = 0;i < forces.length;i++)
      {
        List armies = forces[i].getArmies();
        for(int j = 0;j < armies.size();j++)
          refresh(((Army)armies.get(j)).getAnimationPosition());
      }
    }
    else if(e.getPropertyName().equals("zone"))
    {
      List oldValue = (List)e.getOldValue();
      List newValue = (List)e.getNewValue();
      if(oldValue != null) refresh(oldValue);
      if(newValue != null) refresh(newValue);
    }
  }

  public synchronized void refresh(Point p)
  {
    Rectangle r = getHexaRectangle(p);
    refresh(r);
  }

  public synchronized void refresh(List l)
  {
    for(int i = 0;i < l.size();i++)
      refresh((Point)l.get(i));
  }
}
