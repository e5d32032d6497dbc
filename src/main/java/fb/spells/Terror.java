/*
 * Threatens an enemy unit in sight, at a cost based on the unit's worth and distance and scaled by
 * one die. prepareEffects marks every model of the target with a skull sign. endSpell applies the
 * threat when the target is handled, waits until the target stops walking and then commits a rout
 * if the target's state is 'r'.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.battlefieldelements.MagicEffect;
import fb.battlefieldelements.Warrior;
import fb.util.D6;
import fb.util.Resources;

import java.util.Iterator;

import javax.swing.ImageIcon;

public class Terror extends AttackSpell {
    public boolean isTarget(Entity caster, Entity target) {
        return target.isUnit() && target.isEnnemy(caster) && caster.lineOfSightTo(target) < 9999
                && super.isTarget(caster, target);
    }

    public Terror() {
        name = "terror";
    }

    public boolean isTarget(Entity target) {
        return target.isUnit() && target.isEnnemy(caster) && caster.lineOfSightTo(target) < 9999
                && super.isTarget(target);
    }

    public int getWeight(Entity target) {
        int sum = super.getWeight(target);
        // Units with morale below 4 get 2 extra weight.
        if (((Unit) target).getMorale() < 4)
            sum += 2;
        return sum;
    }

    public boolean castSpell() {
        if (caster.spendMagicPoints(cost()))
            return true;
        return false;
    }

    private static final ImageIcon[] effects = { Resources.getSign("skull") };

    public int cost(SpellCaster caster, Entity target) {
        // The base is worth plus twice the steps; a roll of 1 or 2 halves it and a roll of 5 or 6
        // doubles it. Worth 40 at 10 steps gives 60, which becomes 30, 60 or 120, the span of
        // minCost and maxCost.
        int cost = ((Unit) target).totalWorth() + 2 * caster.stepsTo(target);
        int roll = D6.roll();
        if (roll <= 2) cost /= 2;
        else if (roll >= 5) cost *= 2;
        return cost;
    }

    public int minCost(SpellCaster caster, Entity target) {
        return (((Unit) target).totalWorth() + 2 * caster.stepsTo(target)) / 2;
    }

    public int maxCost(SpellCaster caster, Entity target) {
        return (((Unit) target).totalWorth() + 2 * caster.stepsTo(target)) * 2;
    }

    public int averageCost(SpellCaster caster, Entity target) {
        return (int) ((((Unit) target).totalWorth() + 2 * caster.stepsTo(target)) * 3.5 / 3.0);
    }

    public void prepareEffects() {
        Iterator<Warrior> iter = target.getModels().iterator();
        while (iter.hasNext())
            caster.getMagics().add(new MagicEffect(caster, iter.next(), effects));
    }

    public void endSpell() throws InterruptedException {
        if (target.isHandled())
            ((Unit) target).magicThreat();
        magicSynchronize();
        // Polls every 125 ms so that the state check runs only after the target has stopped
        // walking.
        while (target.isWalking())
            Thread.sleep(125);
        if (target.getState() == 'r')
            target.commitRout();
    }
}
