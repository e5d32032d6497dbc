/*
 * Models a summoned daemon that can fly. All take-off, landing, flying sprites and the saved
 * flying flag are handled by a FlyingEntityDelegate bound to this instance. Its cost and magic
 * cost are fresh D6 rolls on every call. Summoning goes through SummonedCreature with a fixed line
 * number.
 */
package fb.army.entities;

import fb.battlefield.Sprite;
import fb.util.D6;

public class Daemon extends SummonedCreature implements FlyingEntity {
    private FlyingEntityDelegate flyingDelegate;

    /**
     * Passed by summon(SpellCaster) as the line number for the daemon.
     */
    public static final int DAEMON_LINENUMBER = 138;

    public int getNumberOfFrames() {
        // 4 frames for each of 24, giving 96, which matches the highest frame index 95 used in
        // addSpriteSequences.
        return 4 * 24;
    }

    protected String getResourceKey() {
        return "daemon";
    }

    /**
     * Constructor for Daemon.
     */
    public Daemon(String line, int lineNumber) {
        super(line, lineNumber);
        // The delegate keeps a reference to this daemon; clone rebinds it to the copy.
        flyingDelegate = new FlyingEntityDelegate(this);
    }

    public boolean canLand() {
        return flyingDelegate.canLand();
    }

    public boolean canTakeOff() {
        return flyingDelegate.canTakeOff();
    }

    public void createSprite() {
        super.createSprite();
        flyingDelegate.createsprite();
    }

    public void freeSprite() {
        super.freeSprite();
        flyingDelegate.freeSprite();
    }

    public void doLand() {
        flyingDelegate.doLand();
    }

    public void doTakeOff() {
        flyingDelegate.doTakeOff();
    }

    public Sprite getFlyingSprite() {
        return flyingDelegate.getFlyingSprite();
    }

    public Sprite getShadowSprite() {
        return flyingDelegate.getShadowSprite();
    }

    public boolean isFlying() {
        return flyingDelegate.isFlying();
    }

    public void land() {
        flyingDelegate.land();
    }

    public String saveString() {
        String out = super.saveString();
        // The flying flag is written after the inherited fields, and loadString reads it back in
        // the same order.
        out += flyingDelegate.savestring();
        return out;
    }

    public void loadString(StringBuffer buffer) {
        super.loadString(buffer);
        flyingDelegate.loadString(buffer);
    }

    public void takeOff() {
        flyingDelegate.takeOff();
    }

    public void addSpriteSequences(Sprite sprite) {
        // Each direction 0 to 7 gets four frame indices; the stand frames repeat one index, so the
        // pose does not animate.
        sprite.addSpritsequence("stand0", 28, 28, 28, 28);
        sprite.addSpritsequence("stand1", 29, 29, 29, 29);
        sprite.addSpritsequence("stand2", 30, 30, 30, 30);
        sprite.addSpritsequence("stand3", 31, 31, 31, 31);
        sprite.addSpritsequence("stand4", 24, 24, 24, 24);
        sprite.addSpritsequence("stand5", 25, 25, 25, 25);
        sprite.addSpritsequence("stand6", 26, 26, 26, 26);
        sprite.addSpritsequence("stand7", 27, 27, 27, 27);

        sprite.addSpritsequence("fight0", 68, 76, 84, 92);
        sprite.addSpritsequence("fight1", 69, 77, 85, 93);
        sprite.addSpritsequence("fight2", 70, 78, 86, 94);
        sprite.addSpritsequence("fight3", 71, 79, 87, 95);
        sprite.addSpritsequence("fight4", 64, 72, 80, 88);
        sprite.addSpritsequence("fight5", 65, 73, 81, 89);
        sprite.addSpritsequence("fight6", 66, 74, 82, 90);
        sprite.addSpritsequence("fight7", 67, 75, 83, 91);

        sprite.addSpritsequence("walk0", 36, 44, 52, 60);
        sprite.addSpritsequence("walk1", 37, 45, 53, 61);
        sprite.addSpritsequence("walk2", 38, 46, 54, 62);
        sprite.addSpritsequence("walk3", 39, 47, 55, 63);
        sprite.addSpritsequence("walk4", 32, 40, 48, 56);
        sprite.addSpritsequence("walk5", 33, 41, 49, 57);
        sprite.addSpritsequence("walk6", 34, 42, 50, 58);
        sprite.addSpritsequence("walk7", 35, 43, 51, 59);

        // The die sequences end by repeating their third frame, so the final pose holds.
        sprite.addSpritsequence("die0", 4, 12, 20, 20);
        sprite.addSpritsequence("die1", 5, 13, 21, 21);
        sprite.addSpritsequence("die2", 6, 14, 22, 22);
        sprite.addSpritsequence("die3", 7, 15, 23, 23);
        sprite.addSpritsequence("die4", 0, 8, 16, 16);
        sprite.addSpritsequence("die5", 1, 9, 17, 17);
        sprite.addSpritsequence("die6", 2, 10, 18, 18);
        sprite.addSpritsequence("die7", 3, 11, 19, 19);
    }

    public int magicCost() {

        // A new roll on every call, so two calls can give different costs.
        return D6.roll();
    }

    public int getCost() {
        return D6.roll();
    }

    public static void summon(SpellCaster spellCaster) {
        summon(spellCaster, DAEMON_LINENUMBER);
    }

    public Object clone() {
        Daemon daemon = (Daemon) super.clone();
        // Without rebinding, the copied delegate would still take off and land the original
        // daemon.
        daemon.flyingDelegate = (FlyingEntityDelegate) flyingDelegate.clone(daemon);
        return daemon;
    }

    public boolean moveTo(Entity to, int nbsteps, int nbcosts) {
        boolean moveTo = super.moveTo(to, nbsteps, nbcosts);
        // Only after a successful move does the daemon land or take off to match the target's
        // altitude.
        if (moveTo) flyingDelegate.takeOffLandTo(to);
        return moveTo;
    }
}
