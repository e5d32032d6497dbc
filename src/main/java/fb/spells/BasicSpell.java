/*
 * Base of every spell: it holds the name and the caster and runs a spell in two phases. action
 * first calls castSpell, which subclasses use to pay magic points and sometimes to roll dice, and
 * only on success calls commitSpell. commitSpell either sends a text command through the network
 * client or plays the sound and animation locally and then calls endSpell. Subclasses supply
 * targeting, cost figures and the final effect, while the AI relies on getWeightModifiers and
 * shouldAICast, which read only the caster and those cost figures.
 */
package fb.spells;

import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;
import fb.main.FB;
import fb.network.Client;
import fb.sound.SoundPlayer;
import fb.util.D6;

/**
 * Le sort de base.
 * Un sort est identifié par son nom et son lanceur.
 * Le coût minimum, maximum, moyen sert à donner des informations à l'utilisateur.
 * Les cibles potentielles sont déterminées par les méthodes isTarget.
 * Le coût du sort est déterminé par une méthode
 */
public abstract class BasicSpell {

    /**
     * Le nom du sort
     */
    protected String name;
    /**
     * Le lanceur du sort
     */
    protected SpellCaster caster;

    /**
     * Exécute le sort : si le lancer réussit, ses effets sont déclenchés
     */
    public void action() {
        if (castSpell()) {
            commitSpell();
        }
    }

    /**
     * Déclenche les effets du sort, via le réseau en partie réseau, localement sinon
     */
    public void commitSpell() {
        if (FB.isNet()) {
            sendNetSpell();
        } else {
            doCommitSpell();
        }
    }

    private void sendNetSpell() {
        // Only the encoded string is sent; doCommitSpell is never called on this path.
        Client.getInstance().sendAndWait(spellString());
    }

    protected String spellString() {
        // The format is COMMITSPELL, then the name with no separator, then '#' and the caster id;
        // for example, name heal and id 12 give COMMITSPELLheal#12. Spells with a dial value
        // append '#value'.
        return "COMMITSPELL" + name + "#" + caster.getId();
    }

    /**
     * Joue le son et les animations du sort, attend leur fin puis applique l'effet du sort
     */
    public void doCommitSpell() {
        try {
            SoundPlayer.getInstance().play("magie");
            // Effects and the caster animation are prepared only in graphic mode, but the wait
            // loop below runs in both modes.
            if (FB.getInstance().isGraphicMode()) {
                prepareEffects();
                caster.animSpell();
            }
            // Polls every 125 ms until the casting animation ends, so endSpell applies the effect
            // only after the visuals; an interrupt skips endSpell and the effect is not applied.
            while (caster.isCastingSpell()) {
                Thread.sleep(125);
            }
            endSpell();
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Prépare les effets graphiques du sort
     */
    public void prepareEffects() {
    }

    /**
     * Synchronisation des ordinateurs participant au réseau
     */
    protected void magicSynchronize() throws InterruptedException {
        if (FB.isNet()) {
            Client.getInstance().magicSynchronize();
        }
    }

    /**
     * Retourne le lanceur du sort
     */
    public SpellCaster getCaster() {
        return caster;
    }

    /**
     * Modifie le lanceur du sort
     */
    public void setCaster(SpellCaster caster) {
        this.caster = caster;
    }

    /**
     * Retourne le nom du sort
     */
    public String getName() {
        return name;
    }

    public abstract void endSpell() throws InterruptedException;

    public abstract boolean castSpell();

    public abstract boolean isTarget(Entity caster, Entity target);

    public abstract boolean isTarget(Entity target);

    public abstract int cost();

    public abstract int maxCost();

    public abstract int minCost();

    public abstract int averageCost();


    /**
     * Compte tenu de toutes les variables, le modificateur au jet de 3d6 est déterminé
     */
    public int getWeightModifiers() {
        // Example: 45 magic points with maxCost 12 and averageCost 7 give 45/20 = 2 with no
        // penalty, +2 for being above 24 and +1 for being above 36 but not 48, so 5 before the
        // wound, contact and degradation bonuses.
        int result = caster.getMagicPoints() / 20;
        int maxCost = maxCost();
        if (caster.getMagicPoints() < averageCost()) {
            result -= 2;
        }
        if (caster.getMagicPoints() < maxCost) {
            result -= 1;
        }
        if (caster.getTotalLifePoints() == 1) {
            result += 1;
        }
        if (caster.getOpposingContacts().size() > 0) {
            result += 1;
        }
        if (caster.getArmy().degradation() > 2) {
            result += 2;
        }
        if (caster.getMagicPoints() > 2 * maxCost) {
            result += 2;
        }
        if (caster.getMagicPoints() > 3 * maxCost) {
            result += 1;
        }
        if (caster.getMagicPoints() > 4 * maxCost) {
            result += 1;
        }
        return result;
    }

    /**
     * @return true si le sort doit être lancé par l'IA : le lanceur a assez de points de magie
     *         et un jet de 3d6 plus les modificateurs dépasse 18
     */
    public boolean shouldAICast() {
        // The spell is never cast when even the cheapest cost is out of reach. Otherwise it is
        // cast only if a 3d6 roll plus the modifiers exceeds 18; for example, a roll of 14 needs
        // modifiers of at least 5.
        if (caster.getMagicPoints() < minCost()) {
            return false;
        }
        int roll = 0;
        for (int j = 0; j < 3; j++) {
            roll += D6.roll();
        }
        if (roll + getWeightModifiers() <= 18) {
            return false;
        } else {
            return true;
        }
    }
}
