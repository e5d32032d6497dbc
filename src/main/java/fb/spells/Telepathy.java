/*
 * Sends a new order to a friendly leader who is not the warchief, for one die plus a distance
 * term. The AI never casts it. The order comes from setNeworder, prepareEffects puts the
 * transmission sign on the leader's model, and endSpell applies the order only when the caster is
 * handled and then synchronizes.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.battlefieldelements.MagicEffect;
import fb.util.D6;
import fb.util.Resources;

import javax.swing.ImageIcon;

public class Telepathy extends TargetSpell {
    /**
     * Order code passed to the leader; it stays 'a' until setNeworder changes it.
     */
    private char neworder = 'a';

    public boolean isTarget(Entity caster, Entity target) {
        if (target.isLeader() && !target.isEnnemy(caster) && super.isTarget(caster, target)) {
            Leader aLeader = (Leader) target;
            if (aLeader.orderDistanceOkForAll() && !aLeader.isWarchief())
                return true;
        }
        return false;
    }

    public Telepathy() {
        name = "telepathy";
    }

    public boolean isTarget(Entity target) {
        // Unlike the two-argument check, this one also requires the caster to be near the
        // warchief.
        if (caster.nearWarchief() && target.isLeader() && !target.isEnnemy(caster) && super.isTarget(target)) {
            Leader aLeader = (Leader) target;
            if (!aLeader.isWarchief() && aLeader.orderDistanceOkForAll())
                return true;
        }
        return false;
    }

    public boolean shouldAICast() {
        return false;
    }

    public boolean castSpell() {
        if (caster.spendMagicPoints(cost()))
            return true;
        return false;
    }

    private static final ImageIcon[] effects = { Resources.getSign("transmissionmagic") };

    public int cost(SpellCaster caster, Entity target) {
        // Steps are divided by 12 in integers: 30 steps add 2, so the cost runs from 3 to 8, the
        // same range as minCost and maxCost.
        return D6.roll() + caster.stepsTo(target) / 12;
    }

    public int maxCost(SpellCaster caster, Entity target) {
        return 6 + caster.stepsTo(target) / 12;
    }

    public int minCost(SpellCaster caster, Entity target) {
        return 1 + caster.stepsTo(target) / 12;
    }

    public int averageCost(SpellCaster caster, Entity target) {
        // Because the distance term is an integer, the cast truncates the sum to 3 plus steps/12.
        return (int) (3.5 + caster.stepsTo(target) / 12);
    }

    public void prepareEffects() {
        caster.getMagics().add(new MagicEffect(caster, ((Leader) target).getModel(), effects));
    }

    public void endSpell() throws InterruptedException {
        if (caster.isHandled())
            ((Leader) target).magicNewOrder(neworder);
        magicSynchronize();
    }

    public char getNeworder() {
        return neworder;
    }

    public void setNeworder(char ordre) {
        this.neworder = ordre;
    }
}
