package fb.artificialintelligence;

import fb.army.entities.Entity;
import fb.army.entities.Shootingunit;
import fb.main.FB;
import fb.util.GeometryTools;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
 * PathFinder class for the AI.
 */

public class PathFinder extends Thread {

    // Moving entity
    private Entity entity;

    // Targeted entity
    private Entity target;
    private int clickX;
    private int clickY;
    private int destX;
    private int destY;
    private boolean pathFound = false;
    private boolean stop = false;


    /**
     * Stop the algorithm at the next occasion.
     */
    public void safeStop() {
        this.stop = true;
        this.interrupt();
    }

    /** Launch the pathfinding and stop when a path has been found. */
    public void run() {

        int angle;
        int x;
        int y;
        int reductionX = 0;
        int reductionY = 0;
        int nbRound = 0;
        int nbMaxRounds = 10;

        /** Allows 30 iterations instead of 10 while searching for the main path
         * (a straight line from the click point) */
        boolean mainPath = true;

        // Conversion
        int dX;
        int dY;

        Point clickPoint;
        Point rotatedPoint;
        Point setupPoint;

        Area obstacles = this.entity.getMovementObstacles();

        // the target area is checked through the contact area
        if (target != null) {
            obstacles.subtract(this.target.getArea());
        }

        // Local variables
        clickPoint = new Point();
        setupPoint = new Point();

        FB.setWaitCursor();
        x = this.entity.getX();
        y = this.entity.getY();

        dX = this.clickX - x;
        dY = this.clickY - y;

        for (int step = 0; step < 2 && !pathFound && !this.stop && !interrupted(); step++) {
            while (!pathFound && (nbRound < nbMaxRounds || (nbRound < 3 * nbMaxRounds && mainPath))) {
                int targetX = this.clickX - reductionX; //reduce because of free rounds
                int targetY = this.clickY - reductionY;

                rotatedPoint = new Point(targetX, targetY);

                //Rotated the 'setup' point
                // The angle alternates between 0, -10, 10, -20, 20...
                for (int i = 0; i < 180 && !pathFound && !this.stop && !interrupted();) {
                    angle = i;
                    rotatedPoint = new Point(targetX, targetY); //because of possible rotations
                    GeometryTools.rotatePoint(angle, rotatedPoint, this.clickX, this.clickY);

                    // Check for validity
                    final int destX = (int) rotatedPoint.getX();
                    final int destY = (int) rotatedPoint.getY();
                    final int moveX = destX - x;
                    final int moveY = destY - y;

                    // Main path (one shot)
                    if (mainPath) {
                        clickPoint.x = clickX;
                        clickPoint.y = clickY;
                        setupPoint.x = destX;
                        setupPoint.y = destY;
                    }

                    // Those tests are sufficient as canMove performs the test of the destination but does not return the poition of the obstacle if any
                    if (entity.canMoveTo(destX, destY, obstacles)
                            && !(mainPath && GeometryTools.hasIntersection(clickPoint, setupPoint, obstacles))) {

                        // Getting the entity contact area
                        final Area contactArea = this.entity.getContactArea();

                        this.destX = x;
                        this.destY = y;
                        int nbRounds2 = 1;
                        final int maxRounds2 = 50;
                        final int precision = 50;

                        boolean canLoose = false;
                        int lowRange = 0;
                        int nbProjectiles = 0;

                        if (this.entity instanceof Shootingunit) {
                            lowRange = ((Shootingunit) this.entity).getShortRange();
                            nbProjectiles = ((Shootingunit) this.entity).getProjectilesNumber();
                        }

                        while (!canLoose && !this.stop && !interrupted()) {

                            int shiftX = (int) ((float) (moveX * nbRounds2) / (double) precision);
                            int shiftY = (int) ((float) (moveY * nbRounds2) / (double) precision);

                            if (nbRounds2 == precision) {
                                shiftX = moveX;
                                shiftY = moveY;
                            }

                            // Translating the contact area (linear moves)
                            final AffineTransform movement = AffineTransform.getTranslateInstance(shiftX, shiftY);
                            final Area newArea = new Area(movement.createTransformedShape(contactArea));
                            newArea.intersect(this.target != null ? this.target.getArea() : new Area());
                            if (!newArea.isEmpty()
                                    // Or the remaining move is used up
                                    || shiftX * shiftX + shiftY * shiftY >= this.entity.getRemainingMove() * 8 * this.entity.getRemainingMove() * 8
                                    || nbRounds2 == maxRounds2
                                    // or a shooting unit getting within short range of an enemy target
                                    || (this.target != null && this.entity.isEnnemy(this.target) && entity instanceof Shootingunit
                                    && this.entity.translatedLineOfMovementTo(this.target, shiftX, shiftY) < lowRange * 8 && nbProjectiles > 0)) {

                                this.destX = x + shiftX;
                                this.destY = y + shiftY;
                                canLoose = true;
                            }

                            nbRounds2++;
                        }

                        synchronized (this.entity) {
                            pathFound = true;
                            this.entity.notify();
                        }
                    } else {
                        // Rotating if necessary
                        if (nbRound == 0) {
                            i = 180;
                        } else {
                            if (i >= 0) {
                                i = i + 10;
                            }
                            i = -i;
                        }
                    }
                }
                nbRound++;
                if (mainPath) {
                    // The main path moves two rounds closer at a time
                    nbRound++;
                }

                reductionX = (int) ((double) dX * nbRound / nbMaxRounds);
                reductionY = (int) ((double) dY * nbRound / nbMaxRounds);
            }

            mainPath = false;
            reductionX = 0;
            reductionY = 0;
            nbRound = 0;
        }
    }

    /**
     * Constructor.
     * @param entity entity moving
     * @param target entity being targeted to be attacked by the moving unit
     * @param destX target X position
     * @param destY target Y position
     */
    public PathFinder(Entity entity, Entity target, int destX, int destY) {
        this.setName("PathFinder");
        this.entity = entity;
        this.target = target;
        this.clickX = destX;
        this.clickY = destY;
    }

    /**
     * Get the final X destination.
     * @return the final X
     */
    public int getDestX() {
        return this.destX;
    }

    /**
     * Get the final Y destination.
     * @return the final Y
     */
    public int getDestY() {
        return this.destY;
    }

    /**
     * Has any path been found ?
     * @return true if a path has been found, false otherwise.
     */
    public boolean isPathFound() {
        return pathFound;
    }
}
