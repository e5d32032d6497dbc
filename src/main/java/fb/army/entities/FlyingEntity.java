/*
 * Declares the flying contract: sprites for the airborne and shadow views, the take-off and
 * landing checks, and those actions.
 */
package fb.army.entities;

import fb.battlefield.Sprite;

public interface FlyingEntity {

    public abstract Sprite getFlyingSprite();

    public abstract Sprite getShadowSprite();

    public abstract boolean canTakeOff();

    public abstract boolean canLand();

    public abstract void doTakeOff();

    public abstract void doLand();

    public abstract void takeOff();

    public abstract void land();

}
