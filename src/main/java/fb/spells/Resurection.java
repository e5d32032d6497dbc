/*
 * Brings back a non-enemy, non-summoned individual in state 'a'. The cost is 5D6 whatever the
 * distance, and no distance term or line-of-sight test appears in this class. castSpell only pays;
 * endSpell calls the target's resurection with the caster and then synchronises.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Heroic;
import fb.army.entities.Individual;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.army.entities.SummonedCreature;
import fb.util.D6;

/**
 * Le sort de résurection
 * Coût: 5D6
 * Cible: individus non ennemis et non invoqués dans l'état 'a'
 */
public class Resurection extends TargetSpell {
   /**
    * Le nombre de dés désignant le coût du sort
    */
    private static final int dieToRoll = 5;

    /**
     * Constructeur
     */
    public Resurection() { name = "resurection";
    }

    /**
     * @param caster le lanceur
     * @param target la cible potentielle
     * @return true si la cible est un <code>Individual</code> non invoqué, non ennemi et dans l'état 'a'
     */
    public boolean isTarget(Entity caster, Entity target) {
        return (target instanceof Individual
            && !(target instanceof SummonedCreature)
            && !target.isEnnemy(caster)
            && target.getState() == 'a'
            && super.isTarget(caster, target));
    }

    /**
     * @param target la cible potentielle
     * @return true si la cible est un <code>Individual</code> non invoqué, non ennemi et dans l'état 'a'
     */
    @Override
    public boolean isTarget(Entity target) {
        return (target instanceof Individual
            && !(target instanceof SummonedCreature)
            && !target.isEnnemy(caster)
            && target.getState() == 'a'
            && super.isTarget(target));
    }



    /**
     * @return true si le lanceur a pu dépenser les points de magie nécessaires
     */
    public boolean castSpell() {
        if(caster.spendMagicPoints(cost())){
            return true;
        }else{
            return false;
        }
    }

    public int cost(SpellCaster caster, Entity target) {
        int result = 0;
        // Five D6 give 5 to 30, which matches minCost and maxCost; averageCost shows 17, the mean
        // of 17.5 truncated.
        for (int j = 0; j < dieToRoll; j++){
            result += D6.roll();
        }
        return result;
    }

    public int maxCost(SpellCaster caster, Entity target) {
        return 30;
    }

    public int minCost(SpellCaster caster, Entity target) {
        return 5;
    }

    public int averageCost(SpellCaster caster, Entity target) {
        return 17;
    }



    /**
     * Fin du sort : ressuscite la cible.
     *
     * @throws InterruptedException
     */
    @Override
    public void endSpell() throws InterruptedException {
        //effet immédiat
        ((Individual)target).resurection(caster);
        //mise en concordance en cas de jeu en réseau
        magicSynchronize();
    }

    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);
        // Heroic targets always gain 3, while leaders gain 3 only when isRoutedAnnihilated on
        // their command returns false.
        if (target instanceof Heroic || (target instanceof Leader && !((Leader)target).getCommand().isRoutedAnnihilated())) {
            result += 3;
        }

        return result;

    }
}
