/*
 * Serves as the base for spells aimed at one entity. It stores the target, appends the target's id
 * to the spell string and turns the abstract four-argument cost methods into no-argument versions
 * by passing the caster and target fields. setTarget must run before any no-argument cost call or
 * spellString.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;

public abstract class TargetSpell extends BasicSpell {
    protected Entity target;

    protected String spellString() {
        return super.spellString() + "#" + target.getId();
    }

    public void setTarget(Entity target) {
        this.target = target;
    }

    public abstract int cost(SpellCaster caster, Entity target);

    public abstract int maxCost(SpellCaster caster, Entity target);

    public abstract int minCost(SpellCaster caster, Entity target);

    public abstract int averageCost(SpellCaster caster, Entity target);

    public int cost() {
        return cost(caster, target);
    }

    public int maxCost() {
        return maxCost(caster, target);
    }

    public int minCost() {
        return minCost(caster, target);
    }

    public int averageCost() {
        return averageCost(caster, target);
    }

    public boolean isTarget(Entity caster, Entity target) {
        // Refuses a shielded target and any target whose minimum cost the caster cannot pay; the
        // caster argument must be a SpellCaster or the cast throws.
        return target.getMagicShield() == 0
                && ((SpellCaster) caster).getMagicPoints() >= minCost((SpellCaster) caster, target);
    }

    public boolean isTarget(Entity target) {
        return target.getMagicShield() == 0 && caster.getMagicPoints() >= minCost(caster, target);
    }

    public int getWeight(Entity target) {
        // Builds an AI weight from the caster's mana measured against the cost, plus situation
        // bonuses. With 50 points, an average of 9 and a maximum of 14: 50/20 = 2, plus 2 for
        // being over 28, plus 1 for being over 42 and nothing for 56, so 5 before the army, life
        // and contact bonuses.
        int sum = caster.getMagicPoints() / 20;
        int max = maxCost(caster, target);
        if (caster.getMagicPoints() < averageCost(caster, target))
            sum -= 2;
        if (caster.getMagicPoints() < max)
            sum--;
        if (caster.getMagicPoints() > 2 * max)
            sum += 2;
        if (caster.getMagicPoints() > 3 * max)
            sum++;
        if (caster.getMagicPoints() > 4 * max)
            sum++;
        if (caster.getArmy().degradation() > 2)
            sum += 2;
        if (caster.getTotalLifePoints() == 1)
            sum++;
        if (caster.getOpposingContacts().size() > 0)
            sum++;
        return sum;
    }

    public boolean shouldAICast() {
        return true;
    }
}
