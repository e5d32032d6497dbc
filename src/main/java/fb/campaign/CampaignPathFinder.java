package fb.campaign;

import fb.army.hierarchy.Army;
import fb.artificialintelligence.AStar;
import fb.main.FBConstants;

import java.awt.Point;
import java.awt.Rectangle;

public class CampaignPathFinder extends AStar
{
  protected Army army;
  protected Rectangle bounds;

  public CampaignPathFinder(Point orig, Point dest, Army army,
    Rectangle bounds)
  {
    super(orig, dest);
    this.army = army;
    this.bounds = bounds;
  }

  public Point[] getSurroundingPoints(Point p)
  {
    Point[] tmp = new Point[6];
    for(int i = 0;i < tmp.length;i++)
      tmp[i] = Hexagon.getTranslatedCoords(p, 1, i);
    return tmp;
  }

  public boolean isLegalPosition(Point p)
  {
    return bounds.contains(p);
  }

  public int costFromParent(Point parent, Point child)
  {
    char tile = HexagonalMapModel.getInstance().getTile(child.x, child.y);
    int id = FBConstants.PLAIN;
    switch(tile)
    {
      case 'a' : id = FBConstants.PLAIN; break;
      case 'b' : id = FBConstants.DESERT; break;
      case 'h' : id = FBConstants.FOREST; break;
      case 'e' : id = FBConstants.WATER; break;
      case 'd' : id = FBConstants.MOUNTAIN; break;
    }
    return FBConstants.TERRAIN_COST[id][army.getRaceId()];
  }

  public int estimateCostToDestination(Point from, Point to)
  {
    // watch out: this heuristics doesnt take terrain properties into account.

    // the multiplication by 4 is because like all heuristics functions, the more
    // you multiply the closer you get to BFS speed, but away from optimality
    // (the algorithm probes in a more focused direction).
    return Hexagon.getDirectDistance(from, to) * 4;
  }
}
