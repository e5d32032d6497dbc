/*
 * Orders elements for painting, with earlier elements drawn first. VerticalSetShadow instances
 * lead, flying warriors come after every non-flying element, and the rest sort by ascending Y.
 */
package fb.battlefieldelements;

import java.util.Comparator;

/**
 * Sorts the elements for painting:<br /> 
 * <ul>
 * <li>VerticalSetShadow elements come first
 * <li>flying warriors come after the non flying elements
 * <li>the other elements are sorted by their Y
 * </ul>
 */
public class ElementComparator implements Comparator 
{
    public int compare(Object o1, Object o2) {
        int a = ((Element)o1).getY();
        int b = ((Element)o2).getY();
        // The shadow checks run first, so a shadow always ranks lower, even against a flying
        // warrior; two shadows sort by their Y.
        if (o1 instanceof VerticalSetShadow && !(o2 instanceof VerticalSetShadow))
            return -1;
        else if (o2 instanceof VerticalSetShadow && !(o1 instanceof VerticalSetShadow))
            return 1;
        else if (o1 instanceof Warrior && ((Warrior)o1).isflying())
        {
            // afficher toujours les unites volantes en dernier
            if (!(o2 instanceof Warrior) || !((Warrior)o2).isflying())
                return 1;
        }
        else if (o2 instanceof Warrior && ((Warrior)o2).isflying())
        {
            // afficher toujours les unites volantes en dernier
            if (!(o1 instanceof Warrior) || !((Warrior)o1).isflying())
                return -1;
        }
        // Reached when neither element, or both, is a shadow or a flying warrior. For example, two
        // ground units at Y 40 and 70 give -1.
        if (a < b)
            return -1;
        else if (a > b)
            return 1;
        else 
            return 0;
    }
    
}
