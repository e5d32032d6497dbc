/*
 * Defines a flying shooter whose breath uses three projectiles per battle, ranges from 2 to 6, and
 * a projectile count set by its worth.
 */
package fb.army.entities;

import fb.util.Resources;

/**
 * entity class
 */
public class Dragon extends FlyingShootingUnit {

    /**
     * Constructor for Dragon.
     */
    public Dragon(String line, int lineNumber) {
        super(line, lineNumber);
        projectilesNumber = 3;
        shortRange = 2;
        longRange = 6;
        // (2 + 6) / 2 gives a middle range of 4.
        midRange = (shortRange + longRange) / 2;
        shootingRows = 1;
    }

    protected String getResourceKey() {
        return "dragon";
    }


    /**
     * sets the breath counter image
     */
    public void initBattle() {
        super.initBattle();
        // Replaces the inherited projectile counter image with the breath counter.
        arrowSign.setImage(Resources.getSign("dragonbreathcounter"));

    }

    public void endBattle(boolean won) {
        super.endBattle(won);
        projectilesNumber = 3;
    }

    protected int getNbProjectiles() {
        // Each breath fires as many projectiles as the dragon's worth.
        return getWorth();
    }

    public char getProjectileType() {
        return 'f';
    }


}
