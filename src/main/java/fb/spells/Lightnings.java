/*
 * Strikes an enemy unit in line of sight with a chosen number of dice, set through the ValuedSpell
 * dial and included in the network string. castSpell draws the random cost and rolls the dice;
 * only if the magic points are spent does it wound the unit and note whether that caused losses.
 * endSpell waits for the deaths, commits them and may run the unit's casualty test. After
 * synchronisations it handles the target's rout, the army morale tests and the routs of all active
 * entities, waiting for movement before each rout.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.battlefieldelements.MagicEffect;
import fb.battlefieldelements.Warrior;
import fb.main.Battle;
import fb.util.D6;
import fb.util.DX;
import fb.util.Resources;

import javax.swing.ImageIcon;

/**
 * Le sort Lightnings:
 * Coût: (nombre de dés + 1/12 distance à la cible) * 1D3
 * Cible: Unités ennemies en vue
 * Caractéristique: chaque dé dont le résultat dépasse 2 inflige une blessure
 */
public class Lightnings extends AttackSpell  implements ValuedSpell{

    /**
     * Le nombre de dés à lancer, valeur de la molette
     */
    private int dietoroll = 2;

    /**
     * true si le sort a infligé des pertes à la cible
     */
    private boolean targetHasCasualties = false;
    /**
     * Les effets consécutifs au lancer du sort
     */
    private static final ImageIcon[] effects = {Resources.getSign("lightning0"),
        Resources.getSign("lightning1"),
        Resources.getSign("lightning2"),
        Resources.getSign("lightning3")
    };


    /**
     * Constructeur
     */
    public Lightnings() {
        name = "lightnings";
    }

    /**
     * @see fb.spells.BasicSpell#spellString()
     */
    @Override
    protected String spellString() {
        return new StringBuffer()
                .append(super.spellString())
                .append("#")
                .append(currentValue())
                .toString();        
    }

    /**
     * @param caster Celui qui l'utilise
     * @param target Une cible potentielle
     * @return true si la cible est une unité ennemie en vue du lanceur
     */
    @Override
    public boolean isTarget(Entity caster, Entity target) {
        return (target.isUnit() && target.isEnnemy(caster) && caster.lineOfSightTo(target) < 9999 && super.isTarget(caster, target));
    }

    /**
     * @param target La cible potentielle
     * @return true si la cible est une unité ennemie en vue du lanceur
     */
    @Override
    public boolean isTarget(Entity target) {
        return (target.isUnit() && (caster.lineOfSightTo(target) < 9999) && super.isTarget(target) && target.isEnnemy(caster));
    }

    /**
     * @return true si le lanceur a pu dépenser les points de magie nécessaires
     */
    @Override
    public boolean castSpell() {
        // Both the cost and the hit dice are drawn before the spend check; if the spend fails,
        // their results are dropped and nothing is wounded.
        int cost = cost();
        int hits = 0;
        for (int j = 0; j < dietoroll; j++) {
            // Each die hits on 3 to 6, so 2 dice give 0 to 2 hits and 30 dice give up to 30.
            if (D6.roll() > 2) {
                hits++;
            }
        }
        //Pdm
        if (caster.spendMagicPoints(cost)) {
            // The flag records whether wound returns a positive count for this cast, and it gates
            // the casualty test in endSpell.
            targetHasCasualties = target.wound(hits) > 0;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int cost(SpellCaster caster, Entity target) {
        // Example: 30 steps and 4 dice give (30/12 = 2, plus 4) = 6, times a D3 roll, so 6, 12 or
        // 18; minCost, averageCost and maxCost show 6, 12 and 18.
        return ((int) (0.999 + (caster.stepsTo(target) / 12)) + dietoroll) * DX.roll(3);
    }

    @Override
    public int maxCost(SpellCaster caster, Entity target) {
        return (dietoroll + (caster.stepsTo(target) / 12)) * 3;
    }

    @Override
    public int minCost(SpellCaster caster, Entity target) {
        return dietoroll + (caster.stepsTo(target) / 12);
    }

    @Override
    public int averageCost(SpellCaster caster, Entity target) {
        return (dietoroll + (caster.stepsTo(target) / 12)) * 2;
    }

    /**
     * Ajout des effets visuels à la liste des effets du lanceur
     */
    @Override
    public void prepareEffects() {
        // Adds five visual effects per die, each aimed at the warrior returned by the unit's
        // nextTarget, so 2 dice give 10 effects.
        for (int i = 0; i < dietoroll * 5; i++) {
            Warrior warrior = ((Unit) target).nextTarget();
            caster.getMagics().add(new MagicEffect(caster, warrior, effects));
        }
    }

    /**
     * Fin du sort : applique les morts, les tests de pertes et de moral,
     * puis les déroutes qui en résultent.
     */
    @Override
    public void endSpell() throws InterruptedException {

        // Polls every 125 ms until the dying animations are over, then commits the deaths.
        while (target.isDying()) {
            Thread.sleep(125);
        }
        target.commitKill();

        // The casualty test runs only when the target is neither in state 'a' nor of type 'u', the
        // caster reports isHandled and the wounds caused losses.
        if (target.getState() != 'a' && target.getType() != 'u'
                && caster.isHandled() && targetHasCasualties) {
            ((Unit) target).casualtyTest();
        }
        //mise en concordance
        magicSynchronize();
        // Waits for any movement started by the casualty test before committing a rout for state
        // 'r'.
        while (target.isWalking()) {
            Thread.sleep(125);
        }
        if (target.getState() == 'r') {
            target.commitRout();
        }
        //mise en concordance
        magicSynchronize();
        // Each army that reports isHandled and needs a morale test runs it here, between two
        // synchronisations.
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

    /**
     * @return le nombre de dé à 6 faces que contient le jet
     */
    public int currentValue() {
        return dietoroll;
    }

    /**
     * @return le nombre maximal de dé à 6 faces que peut contenir le jet
     */
    public int maxValue() {
        // The dial ranges from 2 to 30 dice, and setValue stores whatever it receives.
        return 30;
    }

    /**
     * @return le nombre minimum de dés à 6 faces que contient le jet
     */
    public int minValue() {
        return 2;
    }

    /**
     * @return la désignation de la variable
     */
    public String valueName() {
        return Resources.getString("eliminationValue");
    }

    /**
     * Modifie le nombre de dés à lancer
     * 
     * @param value nombre de dés à jeter
     */
    public void setValue(int value) {
        this.dietoroll = value;
    }

    @Override
    public int getWeight(Entity target) {
        int result = super.getWeight(target);

        // Units below 5 total life points get +2 over the attack weight.
        if (target.getTotalLifePoints() < 5) {
            result += 2;
        }
        
        return result;
    }
}
