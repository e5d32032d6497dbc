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
    public int compare(Object arg0, Object arg1) {
        int a = ((Element)arg0).getY();
        int b = ((Element)arg1).getY();
        // The shadow checks run first, so a shadow always ranks lower, even against a flying
        // warrior; two shadows sort by their Y.
        if (arg0 instanceof VerticalSetShadow && !(arg1 instanceof VerticalSetShadow))
            return -1;
        else if (arg1 instanceof VerticalSetShadow && !(arg0 instanceof VerticalSetShadow))
            return 1;
        else if (arg0 instanceof Warrior && ((Warrior)arg0).isflying())
        {
            // afficher toujours les unites volantes en dernier
            if (!(arg1 instanceof Warrior) || !((Warrior)arg1).isflying())
                return 1;
        }
        else if (arg1 instanceof Warrior && ((Warrior)arg1).isflying())
        {
            // afficher toujours les unites volantes en dernier
            if (!(arg0 instanceof Warrior) || !((Warrior)arg0).isflying())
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
