/*
 * Handles a human player's magic phase: choose a caster with magic points, choose a spell, then,
 * for targeted spells, pick targets one click at a time. The spellSelection flag switches
 * handlePlayerAction between treating clicks as entity picks and reacting to a spell picked
 * through setSpell. setSpell feeds an empty point into playerPerformedAction and resumes the
 * battle loop. After each cast of a TargetSpell, the valid targets are recalculated and passed to
 * the spell panel.
 */
package fb.phases;

import fb.army.entities.Entity;
import fb.army.entities.SpellCaster;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.sound.SoundPlayer;
import fb.spells.BasicSpell;
import fb.spells.Resurection;
import fb.spells.TargetSpell;

import java.awt.Point;
import java.util.List;
import java.util.Vector;

public class PlayerMagicPhase extends InterruptingPhase {

    private final static String name = "magiqphase";
    private final static int iconNumber = 5;
    protected BasicSpell spell;
    private boolean spellSelection = false;

    public PlayerMagicPhase() {
        super();
    }

    /**
     * Indicates that this Phase is the Magic Phase.
     *
     * @return the String "magiqphase".
     * @see fb.phases.Phase
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of the icon to display in the toolbar during this
     * Phase.
     *
     * @return 5
     * @see fb.gui.frames.BattleFrame
     */
    public int getIconNumber() {
        return iconNumber;
    }

    /**
     * Returns the tooltip to show in the toolbar.
     *
     * @return null
     */
    public String getTooltip() {
        return null;
    }

    /**
     * Resurrection looks at all entities and lets inactive ones through; other spells only
     * consider active ones, and the spell's own isTarget makes the final decision.
     */
    public void calculatePotentialTargets() {
        clearPotentialTargets();
        Vector entities;
        if (spell instanceof Resurection) {
            entities = Battle.getInstance().getAllEntities();
        } else {
            entities = Battle.getInstance().getActiveEntities();
        }
        for (int i = 0; i < entities.size(); i++) {
            Entity target = (Entity) entities.get(i);
            if (target.isActive() || spell instanceof Resurection) {
                if (isTarget(target)) {
                    addPotentialTarget(target);
                }
            }

        }
        setActorselection(false);
    }

    public void initActorSelection() {
        super.initActorSelection();
        // With exactly one caster available it is chosen at once and the spell panel opens, so no
        // caster click is needed.
        if (getPotentialActors().size() == 1) {
            setActor((Entity) getPotentialActors().get(0));
            BattleFrame.getInstance().setMagPanel(this);
            spellSelection = true;
            setActorselection(false);
            clearPotentialTargets();
        }
    }

    public void handlePlayerAction() {
        // Outside spell selection, a click picks the last matching caster or target; a click on
        // nothing restarts caster selection.
        if (!spellSelection) {
            boolean matched = false;
            List entities;
            if (isActorSelection()) {
                entities = getPotentialActors();
            } else {
                entities = getPotentialTargets();
            }
            for (int i = 0; i < entities.size(); i++) {
                Entity e = (Entity) entities.get(i);
                if (e.getArea().contains(clickedPoint)) {
                    matched = true;
                    selected = e;
                }

            }
            if (matched) {
                BattleFrame.getInstance().displayEntityCharacteristics(selected);
                if (isActorSelection()) {
                    setActor(selected);
                    initSpellSelection();
                } else {
                    ((TargetSpell) spell).setTarget(selected);
                    BattleFrame.getInstance().getSpellPanel().setTarget(selected);
                    action();
                }
            } else {
                initActorSelection();
            }
        } else {
            // In spell selection, a chosen spell opens its panel and, for targeted spells, lists
            // the valid targets; with no spell chosen, selection starts over.
            if (spell != null) {
                spellSelection = false;
                BattleFrame.getInstance().getSpellPanel().setSpell(spell);
                BattleFrame.getInstance().setActionPanel(BattleFrame.getInstance().getSpellPanel());
                if (spell instanceof TargetSpell) {
                    calculatePotentialTargets();
                    BattleFrame.getInstance().getSpellPanel().setAvailableTargets(getPotentialTargets());
                }
            } else {
                initActorSelection();
            }
        }
    }

    public boolean isTarget(Entity actor, Entity target) {
        return true;
    }

    public boolean isTarget(Entity entity) {
        return spell.isTarget(entity);
    }

    public boolean isActor(Entity entity) {
        // Only magic entities with magic points left can act; the cast relies on isMagic meaning
        // the entity is a SpellCaster.
        if (entity.isMagic() && ((SpellCaster) entity).getMagicPoints() > 0) {
            return true;
        }
        return false;
    }

    public void action() {
        SoundPlayer.getInstance().play("magiecast");
        spell.action();
        // Targets are recalculated after each cast, since the spell may have changed which
        // entities are still valid.
        if (spell instanceof TargetSpell) {
            calculatePotentialTargets();
            BattleFrame.getInstance().getSpellPanel().setAvailableTargets(getPotentialTargets());
        }
    }

    public void calculateResults() {
    }

    public synchronized void setSpell(BasicSpell s) {
        // The call is ignored unless the phase is waiting for the player; clearing the flag first
        // means a second call is dropped. clickedPoint is given an empty Point before
        // playerPerformedAction runs.
        if (waitingForPlayerAction) {
            waitingForPlayerAction = false;
            spell = s;
            spell.setCaster((SpellCaster) getActor());
            clickedPoint = new Point();
            playerPerformedAction();
            Battle.getLoop().resume();
        }
    }

    public synchronized void castSpell() {
        action();
    }

    public void initSpellSelection() {
        BattleFrame.getInstance().setMagPanel(this);
        spellSelection = true;
        setActorselection(false);
        clearPotentialTargets();
        // The spell is reset to null, so a step taken without picking a spell falls back to caster
        // selection.
        spell = null;
    }

    public BasicSpell getSpell() {
        return spell;
    }

    
}
