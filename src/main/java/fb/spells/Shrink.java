/*
 * Shrinks an enemy entity in line of sight whose scale is above 0.25. The cost is the target's
 * total worth plus twice its step distance, halved on a D6 roll of 1 or 2 and doubled on 5 or 6.
 * castSpell only pays it; endSpell applies shrink, waits for any walking to end, then
 * synchronises. The AI weight starts 3 below the attack weight and gains a point for each high
 * characteristic.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;
import fb.util.D6;

/**
 * Class Shrink:
 * Coût: Valeur + (2 * distance à la cible), divisé par 2 ou multiplié par 2 selon un d6
 * Seules les figurines ennemies peuvent être shrinked
 */
public class Shrink  extends AttackSpell {

    /**
     * Constructeur
     */
    public Shrink() {
        name = "shrink";
    }

    /**
     * Shrink prend comme cible toute entité ennemie dont le scale vaut plus de 0.25
     *
     * @param caster Celui qui l'utilise
     * @param target Une cible potentielle
     * @return true si la cible est ennemie et en vue du lanceur
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        return (target.getScale() > 0.25 && target.isEnnemy(caster) && caster.lineOfSightTo(target) < 9999 && super.isTarget(caster, target));
    }

    /**
     * @param target La cible potentielle
     * @return true si la cible est ennemie et en vue du lanceur
     */
    @Override
    public boolean isTarget(Entity target) {
        return (target.getScale() > 0.25 && target.isEnnemy(caster) && caster.lineOfSightTo(target) < 9999 && super.isTarget(target));
    }


    public boolean castSpell() {

        if (caster.spendMagicPoints(cost() )) {
            return true;
        } else {
            return false;
        }
        
    }

    public int cost(SpellCaster caster, Entity target) {
        // Example: a worth of 10 at 4 steps gives 18; rolls of 1 or 2 give 9, 3 or 4 give 18, and
        // 5 or 6 give 36, which are the minCost and maxCost bounds.
        int pdm = target.totalWorth() + 2 * caster.stepsTo(target);

        //rapporter
        int roll = D6.roll();
        if (roll <= 2) {
            // Integer halving rounds down, so an odd base of 19 becomes 9.
            pdm = pdm / 2;
        } else if (roll >= 5) {
            pdm *= 2;
        }

        return pdm;
    }

    public int minCost(SpellCaster caster, Entity target) {
        return (target.totalWorth() + 2 * caster.stepsTo(target)) / 2;
    }

    public int maxCost(SpellCaster caster, Entity target) {
        return (target.totalWorth() + 2 * caster.stepsTo(target)) * 2;
    }

    public int averageCost(SpellCaster caster, Entity target) {
         // Example: a base of 18 gives 18*3.5/3.0 = 21.
         return (int) ((target.totalWorth() + 2 * caster.stepsTo(target))*3.5/3.0);
    }


    /**
     * Fin du sort
     *
     * @throws InterruptedException si la méthode Thread.sleep() a été interrompue
     */
    @Override
    public void endSpell() throws InterruptedException {
        target.shrink();
        // Polls every 125 ms while the target is walking, so the synchronisation happens after any
        // movement the shrink started.
        while (target.isWalking()) {
            Thread.sleep(125);
        }
        //mise en concordance
        magicSynchronize();
    }


    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);
        // Strength, resistance and worth above 1 and movement above 8 each add 1, so a target that
        // is high in all four ends at the attack weight plus 1.
        result -= 3;
        if (target.getStrength() > 1) {
            result += 1;
        }
        if (target.getResistance() > 1) {
            result += 1;
        }
        if (target.getWorth() > 1) {
            result += 1;
        }
        if (target.getMovement() > 8) {
            result += 1;
        }
        return result;

    }
}
