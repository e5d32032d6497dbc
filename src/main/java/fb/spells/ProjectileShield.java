/*
 * Grants protection against projectiles to a non-enemy entity in line of sight that has none yet.
 * castSpell only pays a 3D6 cost plus one point per 6 of distance, which is twice MagicShield's
 * distance rate. endSpell applies initProjectileShield and then synchronises. The AI casts only
 * when the base magic-point and 3d6 test passes and an enemy Shootingunit is among the active
 * entities.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Heroic;
import fb.army.entities.Leader;
import fb.army.entities.Shootingunit;
import fb.army.entities.SpellCaster;
import fb.main.Battle;
import fb.util.D6;

import java.util.List;

/**
 * Le sort Protection contre projectile
 * Coût: 3D6 + (1/6 distance à la cible)
 * Cible: entités non ennemies en vue
 */
public class ProjectileShield extends TargetSpell {

    /**
     * Constructeur
     */
    public ProjectileShield() {
        name = "projectileshield";
    }

    /**
     * @param caster le lanceur
     * @param target la cible potentielle
     * @return true si la cible est en vue, non ennemie et ne possède pas déjà de protection contre les projectiles
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        // Requiring a zero getProjectileShield value keeps entities that already hold this
        // protection out of the target list.
        return (target.getProjectileShield() == 0
                && !target.isEnnemy(caster)
                && caster.lineOfSightTo(target) < 9999
                && super.isTarget(caster, target) );
    }

    /**
     * @param target la cible potentielle
     * @return true si la cible est en vue, non ennemie et ne possède pas déjà de protection contre les projectiles
     */
    @Override
    public boolean isTarget(Entity target) {
        return (target.getProjectileShield() == 0
                && !target.isEnnemy( caster )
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
        // Example: a line-of-sight distance of 20 adds 20/6 = 3, so the cost runs from 6 to 21,
        // and averageCost shows 13.
        return (int) ( 0.999 + (caster.lineOfSightTo(target) / 6) ) + D6.roll() + D6.roll() + D6.roll();
    }

    @Override
    public int maxCost(SpellCaster caster, Entity target) {
        return 18 + (caster.lineOfSightTo(target) / 6);
    }

    @Override
    public int minCost(SpellCaster caster, Entity target) {
        return 3 + (caster.lineOfSightTo(target) / 6);
    }

    @Override
    public int averageCost(SpellCaster caster, Entity target) {
        return (int) (10.5 + (caster.lineOfSightTo(target) / 6));
    }

    /**
     * Effet du sort
     *
     * @throws InterruptedException
     */
    @Override
    public void endSpell() throws InterruptedException {
        //effet immédiat
        target.initProjectileShield();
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

    //le sort n'est lancé que si une unité de tir ennemie est présente
    @Override
    public boolean shouldAICast() {
        // The field is scanned only after the base test passes, and the first enemy Shootingunit
        // among the active entities allows the cast.
        if(!super.shouldAICast()){
            return false;
        }else{
            List activeEntities = Battle.getInstance().getActiveEntities();

            for(int i=0;i<activeEntities.size();i++){
                Entity actual = (Entity) activeEntities.get(i);
                if( actual instanceof Shootingunit ){
                    if(actual.isEnnemy(caster)){
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
