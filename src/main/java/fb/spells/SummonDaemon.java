/*
 * Summons a daemon for the caster at a cost of three dice of magic points and never takes a
 * target, so both isTarget overloads refuse every entity.
 */
package fb.spells;

import fb.army.entities.Daemon;
import fb.army.entities.Entity;
import fb.util.D6;

public class SummonDaemon extends BasicSpell {
    public SummonDaemon() {
        name = "summon";
    }

    public boolean isTarget(Entity caster, Entity target) {
        return false;
    }

    public boolean isTarget(Entity target) {
        return false;
    }

    public boolean castSpell() {
        // Rolls a fresh cost on each call and succeeds only if the caster can spend it.
        if (caster.spendMagicPoints(cost()))
            return true;
        return false;
    }

    public int cost() {
        // 3D6 gives 3 to 18, and 10 is the truncated mean of 10.5.
        return D6.roll() + D6.roll() + D6.roll();
    }

    public int maxCost() {
        return 18;
    }

    public int minCost() {
        return 3;
    }

    public int averageCost() {
        return 10;
    }

    public void endSpell() throws InterruptedException {
        Daemon.summon(caster);
        magicSynchronize();
    }
}
