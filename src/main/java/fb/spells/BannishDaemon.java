/*
 * Lets a caster banish a daemon that it summoned itself. A valid target is a daemon whose summoner
 * is this caster and whose line-of-sight value is below 9999. castSpell only pays a
 * 2D6-plus-distance cost. The banishment happens later in endSpell, after the commit path in
 * BasicSpell has played the effects, and is followed by a network synchronisation. The AI weight
 * ignores any inherited weight and depends only on the caster's remaining magic points and on the
 * daemon's reach.
 */
package fb.spells;

import fb.army.entities.Daemon;
import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;
import fb.util.D6;

/**
 * Bannissement de démon
 * Jet de 2D6 + ( 1/3 distance au démon)
 * Le démon doit être "sous contrôle" donc seul le sorcier l'ayant invoqué peut le bannir
 */
public class BannishDaemon extends TargetSpell {

    /**
     * Constructeur
     */
    public BannishDaemon() {
        name = "bannish";
    }

    /**
     * @param caster le lanceur
     * @param target la cible potentielle
     * @return true si la cible est un démon invoqué par le lanceur et en vue de celui-ci
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        // The summoner is compared by reference, so only the very object that summoned the daemon
        // qualifies; the cast assumes the caster argument is a SpellCaster.
        return target instanceof Daemon && ((Daemon) target).getSummoner() == (SpellCaster) caster && caster.lineOfSightTo(target) < 9999 && super.isTarget(caster, target);
    }

    /**
     * @param target la cible potentielle
     * @return true si la cible est un démon invoqué par le lanceur et en vue de celui-ci
     */
    @Override
    public boolean isTarget(Entity target) {
        return target instanceof Daemon && ((Daemon) target).getSummoner() == caster && caster.lineOfSightTo(target) < 9999 && super.isTarget(target);
    }

    /**
     * @return true si le lanceur a pu dépenser les points de magie nécessaires
     */
    @Override
    public boolean castSpell() {
        if (caster.spendMagicPoints(cost())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int cost(SpellCaster caster, Entity target) {
        // Example: a daemon 10 steps away adds 10/3 = 3, so the cost ranges from 5 to 15; minCost,
        // maxCost and averageCost add the same integer distance term to 2, 12 and 7.
        return D6.roll() + D6.roll() + (caster.stepsTo(target) / 3);
    }

    @Override
    public int maxCost(SpellCaster caster, Entity target) {
        return 12 + (caster.stepsTo(target) / 3);
    }

    @Override
    public int minCost(SpellCaster caster, Entity target) {
        return 2 + (caster.stepsTo(target) / 3);
    }

    @Override
    public int averageCost(SpellCaster caster, Entity target) {
        return 7 + (caster.stepsTo(target) / 3);
    }

    /**
     * Effet du sort
     *
     * @throws InterruptedException si la synchronisation réseau a été interrompue
     */
    @Override
    public void endSpell() throws InterruptedException {
        ((Daemon) target).doBannish();
        // mise en concordance
        magicSynchronize();
    }

    /**
     * @param target la cible du sort
     * @return le poids de la cible dans le cadre du choix d'IA, tenant compte du nombre de pdm restants,
     *         et de la capacité de la cible à atteindre le lanceur en un mouvement
     */
    @Override
    public int getWeight(Entity target) {
        // Starts at 0, not at super's weight. Example: with 7 magic points and a daemon that can
        // reach the caster within its movement, the result is 4 + 2 = 6; with 10 or more points it
        // is -2 or 0.
        int result = 0;

        if(caster.getMagicPoints()<5){
            result+=2;
        }else if(caster.getMagicPoints()<10){
            result+=4;
        }else{
             result-=2;
        }
        if ((target.stepsTo(caster)) < target.getMovement()) {
            result += 2;
        }
        return result;
    }
}
