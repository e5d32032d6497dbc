/*
 * Restores a chosen number of life points to a non-enemy target in line of sight that started with
 * more than one and has lost some. The number is set through setValue from the ValuedSpell dial,
 * which is bounded by minValue and maxValue. It drives the cost, the amount healed in endSpell and
 * the network string. castSpell only pays, and the healing happens in endSpell, followed by a
 * synchronisation.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Heroic;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.util.D6;
import fb.util.Resources;

/**
 * Le sort Heal
 * Coût: 1D6 + 1 par point de vie rendu, plus 1/12 de la distance à la cible
 * Cible: entités non ennemies ayant perdu des points de vie
 */
public class Heal extends TargetSpell implements ValuedSpell{

    /**
     * Le nombre de points de vie rendus à la cible (valeur de la molette)
     */
    private int lifePoints = 1;

    /**
     * @see fb.spells.BasicSpell#spellString() 
     */
    @Override
    protected String spellString() {
        // Example: caster id 12 healing 3 points gives COMMITSPELLheal#12#3.
        return new StringBuffer()
                .append(super.spellString())
                .append("#")
                .append(currentValue())
                .toString();      
    }

    /**
     * Constructeur
     */
    public Heal() {
        name = "heal";
    }

    /**
     * @param caster le lanceur
     * @param target la cible potentielle
     * @return true si la cible est en vue, non ennemie, a plus d'un pdv initial et a perdu des pdv
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        // Both overloads apply the same conditions, but in a different order.
        return ( !target.isEnnemy( caster )
                && target.getInitialPdv() > 1
                && target.hasLostLifePoints()
                && caster.lineOfSightTo( target ) < 9999
                && super.isTarget(caster, target) );
    }

    /**
     * @param target la cible potentielle
     * @return true si la cible est en vue, non ennemie, a plus d'un pdv initial et a perdu des pdv
     */
    @Override
    public boolean isTarget(Entity target) {
        return ( target.getInitialPdv() > 1
                && target.hasLostLifePoints()
                && super.isTarget(target)
                && !target.isEnnemy( caster )
                && caster.lineOfSightTo( target ) < 9999 );
    }

    /**
     * @return true si le lanceur a pu dépenser les points de magie nécessaires
     */
    @Override
    public boolean castSpell() {
        if ( caster.spendMagicPoints( cost() ) ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int cost(SpellCaster caster, Entity target) {
        // Example: a line-of-sight distance of 30 and 2 points to heal give 30/12 = 2, plus 2,
        // plus two D6, for a total between 6 and 16.
        int result = (int) ( 0.999 + (caster.lineOfSightTo(target) / 12) ) + lifePoints;
        for (int j = 0; j < lifePoints; j++) {
            result += D6.roll();
        }
        return result;
    }

    @Override
    public int maxCost(SpellCaster caster, Entity target) {
        // The display figures for n points use n*7, n*2 and n*4.5 truncated (n D6 plus the n
        // points), each plus the line-of-sight distance divided by 12.
        return (lifePoints * 7) + (caster.lineOfSightTo(target) / 12);
    }

    @Override
    public int minCost(SpellCaster caster, Entity target) {
        return (lifePoints * 2) + (caster.lineOfSightTo(target) / 12);
    }

    @Override
    public int averageCost(SpellCaster caster, Entity target) {
        return (int) (lifePoints * 4.5) + (caster.lineOfSightTo(target) / 12);
    }

    /**
     * Effet du sort
     *
     * @throws InterruptedException
     */
    @Override
    public void endSpell() throws InterruptedException {
        target.heal( lifePoints );
        //mise en concordance
        magicSynchronize();
    }

    /**
     * @return le nombre de points de vie à rendre
     */
    public int currentValue() {
        return lifePoints;
    }

    /**
     * Le nombre maximal de pdv rendus est égal à la différence entre le nombre de pdv initial
     * de la cible et son nombre de pdv actuel, ou 10 sans cible
     *
     * @return le nombre maximal de pdv pouvant être rendus à la cible
     */
    public int maxValue() {
        if ( target != null ) {
            // With a target, the dial's maximum is exactly the missing life points; for example, 5
            // initial and 2 current allow up to 3. With no target yet, the maximum is 10.
            return target.getInitialTotalLifePoints() - target.getTotalLifePoints();
        } else {
            return 10;
        }
    }

    /**
     * @return le nombre minimum de pdv à rendre
     */
    public int minValue() {
        return 1;
    }

    /**
     * @return la désignation de la variable
     */
    public String valueName() {
        return Resources.getString( "healValue" );
    }

    /**
     * Modifie le nombre de points de vie rendus
     * 
     * @param value le nombre de points de vie à rendre
     */
    public void setValue(int value) {
        // The value is stored as given and read by cost, the cost figures, spellString and
        // endSpell.
        this.lifePoints = value;
    }

    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);

        // Heroic, leader or spell-caster targets gain 3 and targets at exactly 1 total life point
        // gain 4, so a one-point spell caster gains 7 over the inherited weight.
        if (target instanceof Heroic || target instanceof Leader || target instanceof SpellCaster) {
            result += 3;
        }

        if (target.getTotalLifePoints() == 1) {
            result += 4;
        }

        return result;

    }
}
