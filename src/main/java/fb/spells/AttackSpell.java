/*
 * Raises the AI weight of a heroic or unit target by 3 for each of the caster and its army's
 * warchief that the target can reach in fewer steps than its movement; all other targets keep the
 * inherited weight.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Heroic;

/**
 * Le sort d'attaque. Son poids de cible augmente lorsque la cible peut atteindre
 * le lanceur ou le chef de guerre de son armée en un mouvement
 */

public abstract class AttackSpell extends TargetSpell {

    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);

        if (target instanceof Heroic || target.isUnit()) {
            if ((target.stepsTo(caster)) < target.getMovement()) {
                result += 3;
            }
            // The warchief check is skipped when the army has none, so the bonus ranges from 0 to
            // 6.
            if (caster.getArmy().getWarchief() != null) {
                if ((target.stepsTo(caster.getArmy().getWarchief())) < target.getMovement()) {
                    result += 3;
                }
            }
        }
        return result;
    }
}
