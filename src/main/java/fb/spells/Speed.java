/*
 * Hastes a friendly entity that is in sight and not engaged, for two dice of magic points plus a
 * distance term. TargetSpell supplies the target field and calls these distance-based cost methods
 * from its no-argument ones. endSpell hastes the target and then synchronizes the magic phase.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Heroic;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.util.D6;

public class Speed extends TargetSpell {
    /**
     * Accepts only targets that have no haste yet, no opposing contacts, are on the caster's side
     * and have a line of sight below 9999, and then applies TargetSpell's shield and mana checks.
     */
    public boolean isTarget(Entity caster, Entity target) {
        return target.getHaste() == 0 && target.getOpposingContacts().size() == 0 && !target.isEnnemy(caster)
                && caster.lineOfSightTo(target) < 9999 && super.isTarget(caster, target);
    }

    public Speed() {
        name = "speed";
    }

    public boolean isTarget(Entity target) {
        return target.getHaste() == 0 && target.getOpposingContacts().size() == 0 && !target.isEnnemy(caster)
                && caster.lineOfSightTo(target) < 9999 && super.isTarget(target);
    }

    public int getWeight(Entity target) {
        // Adds 2 for heroes and units and 1 when movement is below 7, so a base of 3 on a Unit
        // moving 6 gives 6.
        int weight = super.getWeight(target);
        if (target instanceof Heroic || target instanceof Unit)
            weight += 2;
        if (target.getMovement() < 7)
            weight++;
        return weight;
    }

    public boolean castSpell() {
        if (caster.spendMagicPoints(cost()))
            return true;
        return false;
    }

    public int cost(SpellCaster caster, Entity target) {
        // The distance is divided by 12 in integers before the dice are added: at distance 30 this
        // is 2 plus 2D6, so 4 to 14.
        return (int) (.999 + caster.lineOfSightTo(target) / 12) + D6.roll() + D6.roll();
    }

    public int maxCost(SpellCaster caster, Entity target) {
        // Maximum, minimum and average are the 12, 2 and 7 of two dice plus the same distance
        // term.
        return 12 + caster.lineOfSightTo(target) / 12;
    }

    public int minCost(SpellCaster caster, Entity target) {
        return 2 + caster.lineOfSightTo(target) / 12;
    }

    public int averageCost(SpellCaster caster, Entity target) {
        return 7 + caster.lineOfSightTo(target) / 12;
    }

    public void endSpell() throws InterruptedException {
        target.initHaste();
        magicSynchronize();
    }
}
