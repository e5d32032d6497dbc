/*
 * Grants a magic shield to a non-enemy entity in line of sight. castSpell only pays a
 * 3D6-plus-distance cost; the shield is set up in endSpell through initMagicShield, followed by a
 * synchronisation. The AI favours heroes, leaders, spell casters and targets with one life point.
 * It casts only when the base 3d6 test passes and an enemy druid or wizard is among the active
 * entities.
 */
package fb.spells;

import fb.army.entities.Druid;
import fb.army.entities.Entity;
import fb.army.entities.Heroic;
import fb.army.entities.Leader;
import fb.army.entities.SpellCaster;
import fb.army.entities.Wizard;
import fb.main.Battle;
import fb.util.D6;

import java.util.List;

/**
 * Le sort Magic Shield
 * Coût: 3D6 + (1/12 distance à la cible)
 * Cible: entités non ennemies en vue
 */
public class MagicShield extends TargetSpell {

    /**
     * Constructeur
     */
    public MagicShield() {
        name = "magicshield";
    }

    /**
     * @param caster le lanceur
     * @param target la cible potentielle
     * @return true si la cible est en vue et non ennemie
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        return (!target.isEnnemy( caster )
                && caster.lineOfSightTo( target ) < 9999
                && super.isTarget(caster, target) );
    }

    /**
     * @param target la cible potentielle
     * @return true si la cible est en vue et non ennemie
     */
    @Override
    public boolean isTarget(Entity target) {
        return (!target.isEnnemy( caster )
                && caster.lineOfSightTo( target ) < 9999
                && super.isTarget(target) );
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
        // Example: a line-of-sight distance of 40 adds 40/12 = 3, so the cost runs from 6 to 21,
        // and averageCost shows 13.
        return (int) ( 0.999 + (caster.lineOfSightTo(target) / 12) ) + D6.roll() + D6.roll() + D6.roll();
    }

    @Override
    public int maxCost(SpellCaster caster, Entity target) {
        return 18 + (caster.lineOfSightTo(target) / 12);
    }

    @Override
    public int minCost(SpellCaster caster, Entity target) {
        return 3 + (caster.lineOfSightTo(target) / 12);
    }

    @Override
    public int averageCost(SpellCaster caster, Entity target) {
        // 10.5 is the mean of 3D6; the cast to int truncates, so a distance under 12 shows 10.
        return (int) (10.5 + (caster.lineOfSightTo(target) / 12));
    }

    /**
     * Effet du sort
     *
     * @throws InterruptedException
     */
    @Override
    public void endSpell() throws InterruptedException {
        target.initMagicShield();
        //mise en concordance
        magicSynchronize();
    }

    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);
        // Heroic, leader or spell-caster targets gain 2 and targets with one life point gain 3, on
        // top of the inherited weight.
        if (target instanceof Heroic || target instanceof Leader || target instanceof SpellCaster) {
            result += 2;
        }

        if (target.getTotalLifePoints() == 1) {
            result += 3;
        }


        return result;

    }

    //le sort n'est lancé que si un druide ou un magicien ennemi est présent
    @Override
    public boolean shouldAICast() {
        // The base test runs first, so its 3d6 roll is made even when no enemy druid or wizard is
        // present and the answer ends up false.
        if(!super.shouldAICast()){
            return false;
        }else{
            List activeEntities = Battle.getInstance().getActiveEntities();

            // Scans the active entities and stops at the first enemy Druid or Wizard; if there is
            // none, the spell is not cast.
            for(int i=0;i<activeEntities.size();i++){
                Entity actual = (Entity) activeEntities.get(i);
                if( actual instanceof Druid || actual instanceof Wizard ){
                    if(actual.isEnnemy(caster)){
                        return true;
                    }
                }
            }

            return false;
        }
    }

}
