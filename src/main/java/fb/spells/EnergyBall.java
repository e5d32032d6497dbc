/*
 * Damages one enemy individual in line of sight. castSpell pays a 2D6-plus-distance cost, rolls
 * two dice and wounds the target once for each 5 or 6, before any effect is shown. endSpell plays
 * the death animation if needed, waits for it, commits the kill and synchronises. It then runs
 * pending army morale tests and synchronises again, and finally waits for each active entity and
 * commits a rout for those in state 'r'.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.Individual;
import fb.army.entities.SpellCaster;
import fb.army.hierarchy.Army;
import fb.battlefieldelements.MagicEffect;
import fb.main.Battle;
import fb.main.FB;
import fb.util.D6;
import fb.util.Resources;

import javax.swing.ImageIcon;

/**
 * Le sort EnergyBall:
 * Coût: 2D6 + (1/10 distance à la cible)
 * Cible: Individu ennemi
 * Caractéristique: 2 dés, chaque résultat de 5 ou plus inflige une blessure
 */
public class EnergyBall extends AttackSpell {
    /**
     * Les effets consécutifs au lancer du sort
     */
    private static final ImageIcon[] effects = {Resources.getSign("energyball")};

    public EnergyBall() {
        name = "energyball";
    }

    /**
     * L'energyball prend comme cible tout individu ennemi en vue du lanceur.
     *
     * @param caster Celui qui l'utilise
     * @param target Une cible potentielle
     * @return true si la cible convient
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        return target.isIndividual() && caster.lineOfSightTo(target) < 9999 && super.isTarget(caster, target) && target.isEnnemy(caster);
    }

    /**
     * @param target La cible potentielle
     * @return true si la cible convient
     */
    @Override
    public boolean isTarget(Entity target) {
        return target.isIndividual() && caster.lineOfSightTo(target) < 9999 && super.isTarget(target) && target.isEnnemy(caster);
    }

    /**
     * @return true si le lanceur a pu dépenser les points de magie nécessaires
     */
    @Override
    public boolean castSpell() {
        // Wounds are dealt inside castSpell, before commitSpell and the visual effect; endSpell
        // only resolves their consequences.
        if (caster.spendMagicPoints(cost())) {
            int hits = 0;
            // Each of the two dice hits on 5 or 6, so hits is 0, 1 or 2, and wound is called even
            // when it is 0.
            for (int j = 0; j < 2; j++) {
                if (D6.roll() >= 5) {
                    hits++;
                }
            }
            target.wound(hits);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int cost(SpellCaster caster, Entity target) {
        // Example: a target 25 steps away adds 25/10 = 2, so the cost lies between 4 and 14, and
        // averageCost shows 9.
        return D6.roll() + D6.roll() + (caster.stepsTo(target) / 10);
    }

    @Override
    public int maxCost(SpellCaster caster, Entity target) {
        return 12 + (caster.stepsTo(target) / 10);
    }

    @Override
    public int minCost(SpellCaster caster, Entity target) {
        return 2 + (caster.stepsTo(target) / 10);
    }

    @Override
    public int averageCost(SpellCaster caster, Entity target) {
        return 7 + (caster.stepsTo(target) / 10);
    }

    /**
     * Ajout de l'effet
     */
    public void prepareEffects() {
        // Assumes the target is an Individual, which isTarget guarantees through isIndividual; the
        // effect is attached to its model.
        caster.getMagics().add(new MagicEffect(caster, ((Individual) target).getModel(), effects));
    }

    /**
     * Fin du sort
     *
     * @throws InterruptedException si la méthode Thread.sleep() a été interrompue
     */
    @Override
    public void endSpell() throws InterruptedException {
        // animation de mort de la cible
        if (((Individual) target).isDead() && FB.getInstance().isGraphicMode()) {
            ((Individual) target).getModel().setAction('d');
            ((Individual) target).getModel().setAnimationCounter(1);
        }
        // Polls every 125 ms so that the kill is committed only once the dying state has ended.
        while (target.isDying()) {
            Thread.sleep(125);
        }
        target.commitKill();
        //mise en concordance
        magicSynchronize();
        // Only armies that report isHandled run their pending morale tests, and the
        // synchronisations on each side keep the players in step.
        for (int i = 0; i < Battle.getInstance().getArmies().length; i++) {
            Army army = Battle.getInstance().getArmies()[i];
            if (army.isHandled() && army.mustTestMorale()) {
                army.moraleTest();
            }
        }
        magicSynchronize();
        // Each active entity is waited on until it stops walking, then it is committed to rout if
        // its state is 'r'.
        for (int i = 0; i < Battle.getInstance().getActiveEntities().size(); i++) {
            Entity entity = (Entity) Battle.getInstance().getActiveEntities().get(i);
            while (entity.isWalking()) {
                Thread.sleep(125);
            }
            if (entity.getState() == 'r') {
                entity.commitRout();
            }
        }
    }


    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);

        // A target down to exactly 1 total life point gets +2 on top of the attack weight.
        if (target.getTotalLifePoints() == 1) {
            result += 2;
        }

        return result;
    }
}
