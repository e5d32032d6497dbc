/*
 * Runs the A* search from an origin with no destination, limited to the bounds rectangle, until
 * the first open node costs more than the army's remaining move. Every explored node's position
 * then forms the zone the army can reach this turn.
 */
package fb.campaign;

import fb.army.hierarchy.Army;
import fb.artificialintelligence.AStar;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CampaignMovementZoneFinder extends CampaignPathFinder
{
  public CampaignMovementZoneFinder(Point orig, Army army, Rectangle bounds)
  {
    super(orig, null, army, bounds);
  }

  protected boolean stopSearch()
  {
    if(super.stopSearch())
      return true;
    AStar.Node n = (AStar.Node)toExplore.get(0);
    return n.getCostFromOrig() > army.getRemainingMove();
  }

  public List getMovementZone()
  {
    List l = new ArrayList();
    AStar.Node n;
    for(Iterator i = explored.iterator();i.hasNext();)
    {
      n = (AStar.Node)i.next();
      l.add(n.getPosition());
    }
    return l;
  }
}
