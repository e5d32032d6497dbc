package fb.army.entities;

import fb.battlefield.Sprite;

public class FlyingUnit extends Unit implements FlyingEntity {

    private FlyingEntityDelegate flyingDelegate;

    /**
     * Constructor for FlyingUnit.
     * @param line
     * @param lineNumber
     */
    public FlyingUnit(String line, int lineNumber) {
        super(line, lineNumber);
        flyingDelegate = new FlyingEntityDelegate(this);
    }

    public void endBattle(boolean won) {
        super.endBattle(won);
        flyingDelegate.endBattle(won);
    }

    /**
     * Returns the flyingSprite.
     * @return Sprite
     */
    public Sprite getFlyingSprite() {
        return flyingDelegate.getFlyingSprite();
    }

    /**
     * creates sprite
     */
    public void createSprite() {
        super.createSprite();
        flyingDelegate.createsprite();
    }

    /**
     * frees sprite
     */
    public void freeSprite() {
        super.freeSprite();

        flyingDelegate.freeSprite();
    }

    /**
     * returns the shadowSprite
     */
    public Sprite getShadowSprite() {
        return flyingDelegate.getShadowSprite();
    }

    /**
     * saves flying state
     */
    public String saveString() {

        String string = super.saveString();
        string += flyingDelegate.savestring();
        return string;
    }

    /**
     * loads flying state
     */
    public void loadString(StringBuffer buf) {
        super.loadString(buf);
        flyingDelegate.loadString(buf);
    }

    /**
     * Returns the isFlying.
     * @return boolean
     */
    public boolean isFlying() {
        return flyingDelegate.isFlying();
    }

    /**
     * returns true if the entity can take off
     */
    public boolean canTakeOff() {
        return flyingDelegate.canTakeOff();
    }

    /**
     * returns true if the entity can land
     */
    public boolean canLand() {
        return flyingDelegate.canLand();
    }

    /**
     * take off
     */
    public void doTakeOff() {

        flyingDelegate.doTakeOff();
    }

    /**
     * land
     */
    public void doLand() {
        flyingDelegate.doLand();
    }

    public void land() {
        flyingDelegate.land();

    }

    public void takeOff() {
        flyingDelegate.takeOff();
    }

    /**
     * @see Object#clone()
     */
    public Object clone() {
        FlyingUnit clone = (FlyingUnit) super.clone();


        clone.flyingDelegate = (FlyingEntityDelegate) flyingDelegate.clone(clone);

        return clone;

    }


    public boolean moveTo(Entity to, int nbsteps, int nbcosts) {
        boolean moveTo = super.moveTo(to, nbsteps, nbcosts);
        if (moveTo) flyingDelegate.takeOffLandTo(to);
        return moveTo;
    }
}
