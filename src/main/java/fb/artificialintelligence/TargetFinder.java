package fb.artificialintelligence;

import fb.army.entities.Entity;

import java.awt.geom.Area;
import java.util.Iterator;
import java.util.List;

/**
 * TargetFinder class for the AI.
 */

public class TargetFinder extends WeightChooser {

    /** Entity moving. */
    protected Entity entity;

    /** Possible obstacles on the battlefield. */
    private Area obstacles = null;

    /** Closest target. */
    private Entity closestTarget = null;

    /** Constructor, with an initial weight of six times the number of D6.
     * @param availableElements List of all enemies.
     * @param nbD6 Number of D6.
     * @param entity the moving entity
     */
    public TargetFinder(List availableElements, int nbD6, Entity entity) {
        this(availableElements, nbD6, nbD6 * 6, entity);
    }

    /** Constructor.
     * @param availableElements List of all enemies.
     * @param nbD6 Number of D6.
     * @param initialWeight Initial weight of table.
     * @param entity Entity moving.
     */
    public TargetFinder(List availableElements, int nbD6, int initialWeight, Entity entity) {
        super(availableElements, nbD6, initialWeight);
        this.setName("TargetFinder");
        this.entity = entity;
    }

    /**
     * Get the best target.
     * @return the best target
     */
    public Entity getTarget() {
        return (Entity) getChosenElement();
    }

    /**
     * Get the closest target.
     * @return the closest target
     */
    protected Entity getClosestTarget() {
        if (null == this.closestTarget) {
            int currentDist;
            int bestDist = 9999;
            for (Iterator iter = availableElements.iterator(); iter.hasNext();) {
                final Entity element = (Entity) iter.next();
                currentDist = this.entity.distanceTo(element);
                if (currentDist < bestDist) {
                    bestDist = currentDist;
                    closestTarget = element;
                }
            }
        }
        return closestTarget;
    }

    /**
     * Get the mouvement obstacles for an entity.
     * @param target the target entity
     * @return the mouvement obstacles
     */
    protected Area getMouvementObstacles(Entity target) {
        if (null == obstacles) {
            obstacles = this.entity.getMovementObstacles();
        }

        // Copy the cached area so that it is not modified
        final Area area = new Area(obstacles);

        // The target itself is not an obstacle
        area.subtract(target.getArea());
        return area;
    }
}
