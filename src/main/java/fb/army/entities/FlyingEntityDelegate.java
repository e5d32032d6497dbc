package fb.army.entities;

import fb.battlefield.Sprite;
import fb.main.FB;
import fb.network.Client;
import fb.util.StringTools;

import java.awt.geom.Area;

public class FlyingEntityDelegate implements FlyingEntity, Cloneable {
    private boolean isFlying = true;

    private Sprite flyingSprite;

    private Sprite shadowSprite;

    private Entity entity;


    public void endBattle(boolean won) {

        isFlying = true;

    }

    /**
     * Constructor for FlyingEntityDelegate.
     */
    public FlyingEntityDelegate(Entity en) {
        entity = en;
    }

    /**
     * Returns the flyingSprite.
     * @return Sprite
     */
    public Sprite getFlyingSprite() {
        return flyingSprite;
    }


    /**
     * creates sprite
     */
    public void createsprite() {
        flyingSprite = Sprite.getInstance(entity, "f");
        shadowSprite = Sprite.getInstance(entity, "s");

    }

    /**
     * frees sprite
     */
    public void freeSprite() {

        flyingSprite = null;

        shadowSprite = null;

    }

    /**
     * returns the shadowSprite
     */
    public Sprite getShadowSprite() {
        return shadowSprite;
    }

    /**
     * saves flying state
     */
    public String savestring() {

        String string = "\t";
        string += isFlying ? 'y' : 'n';
        return string;
    }

    /**
     * loads flying state
     */
    public void loadString(StringBuffer buf) {
        char c = StringTools.readBufferChar(buf);
        isFlying = (c == 'y');
    }

    /**
     * Returns the isFlying.
     * @return boolean
     */
    public boolean isFlying() {
        return isFlying;
    }

    /**
     * returns true if the entity can take off
     */
    public boolean canTakeOff() {
        if (entity.isMoveAble() && !isFlying() && entity.getRemainingMove() > 0) {

            Area obstacles = entity.getMovementObstacles(false);
            obstacles.intersect(entity.area);
            return obstacles.isEmpty();

        } else return false;
    }

    /**
     * returns true if the entity can land
     */
    public boolean canLand() {
        if (entity.isMoveAble() && isFlying() && entity.getRemainingMove() > 0) {
            Area obstacles = entity.getMovementObstacles(true);
            obstacles.intersect(entity.area);
            return obstacles.isEmpty();

        } else return false;
    }

    /**
     * take off
     */
    public void doTakeOff() {
        entity.consumeMovement(1);
        isFlying = true;
        entity.firePropertyChange(Entity.FLYING, false, true);
    }

    /**
     * land
     */
    public void doLand() {
        entity.consumeMovement(1);
        isFlying = false;
        entity.firePropertyChange(Entity.FLYING, true, false);
    }

    public void takeOff() {
        if (FB.isNet()) {
            Client.getInstance().sendAndWait("TAKEOFF" + entity.getId());
        } else doTakeOff();
    }

    public void land() {
        if (FB.isNet()) {
            Client.getInstance().sendAndWait("LAND" + entity.getId());
        } else doLand();
    }

    public Object clone(Entity flyingEntity) {
        try {
            FlyingEntityDelegate clone = (FlyingEntityDelegate) super.clone();
            clone.entity = flyingEntity;
            return clone;
        } catch (CloneNotSupportedException ce) {
            ce.printStackTrace();
            return null;
        }
    }

    public void takeOffLandTo(Entity to) {

        //if the entity needs to be landed, and can be landed, just do it
        if (to != null && !entity.sameAltitude(to)) {
            if (entity.isFlying() && ((FlyingEntity) entity).canLand()) {
                ((FlyingEntity) entity).land();
                //if the entity needs to be taken off, and can be taken off and has enough movement
            } else if (entity.stepsTo(to) <= entity.getRemainingMove() && ((FlyingEntity) entity).canTakeOff()) {
                ((FlyingEntity) entity).takeOff();

            }
        }

    }

}
