/*
 * Runs the movement phase, where armies take turns moving the entities of one command at a time.
 * The turn order starts from a rolled army and passes through changeArmy, which skips any army
 * whose phase token is set. Within an army, a rolled command is followed through changeCommand,
 * which skips commands already in doneCommands. Each nextStep goes to AI handling, player input or
 * a network wait, depending on who controls the current army. A player picks an actor,
 * setDestination classifies the pointed square, and action moves the actor and works out again who
 * can still move; when all of an army's commands are done its token is set.
 */
package fb.phases;

import fb.army.entities.Daemon;
import fb.army.entities.Dragon;
import fb.army.entities.Entity;
import fb.army.entities.Heroic;
import fb.army.entities.Leader;
import fb.army.entities.Priest;
import fb.army.entities.Shootingunit;
import fb.army.entities.SpellCaster;
import fb.army.entities.SummonedCreature;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.MercenaryCommand;
import fb.artificialintelligence.TargetFinder;
import fb.battlefield.BattleFieldPanel;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.sound.SoundPlayer;
import fb.util.DX;
import fb.util.NetworkDX;
import fb.util.StringTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Listens for "remainingMove" changes on the selected actor so the battlefield can repaint the
 * area its previous move range covered.
 */
public class MovementPhase extends BinaryPhase implements PropertyChangeListener {
    /**
     * Move kinds returned by setDestination and kept in okMove; handlePlayerAction only moves the
     * actor when okMove is MOVE_TO_PLACE or MOVE_TO_TARGET.
     */
    public static final int MOVE_TO_PLACE = 1;
    public static final int MOVE_TO_TARGET = 0;
    public static final int DO_NOT_MOVE = -1;
    private final static String name = "movementphase";
    private final static int iconNumber = 2;
    /**
     * Last result of setDestination, also compared with the previous one to decide whether to
     * repaint.
     */
    private int okMove;
    /**
     * One flag per army, indexed like the battle's army array; the array itself is the lock for
     * every read and write of the flags.
     */
    private boolean[] endOfTurn;
    /**
     * Last destination given to setDestination, kept only to detect whether the pointed square
     * changed.
     */
    private int destX, destY;
    /**
     * Index of the current command within armies[current].getAllGroups(); it is saved and loaded
     * so the current command survives a reload.
     */
    private int currentCommandIndex;
    private Command currentCommand;
    /**
     * Commands that have finished moving this phase, for all armies together; hasCommandFinished
     * is a membership test on this list.
     */
    private List doneCommands;

    public MovementPhase() {
        super();
        setWithPhasePanel(true);
        doneCommands = new ArrayList();
        // The battle must already hold its armies when the phase is built, since one flag is
        // created per army here.
        endOfTurn = new boolean[Battle.getInstance().getArmies().length];
    }

    /**
     * Clears every army's end-of-turn flag; nextArmy calls it once all armies have signalled.
     */
    public void resetEOT() {
        synchronized (endOfTurn) {
            for (int i = 0; i < endOfTurn.length; i++) {
                endOfTurn[i] = false;

            }
        }
    }

    /**
     * True only when every army has flagged end of turn, and also true when there are no armies.
     */
    private boolean allEOT() {
        synchronized (endOfTurn) {
            for (int i = 0; i < endOfTurn.length; i++) {
                if (!endOfTurn[i]) {
                    return false;
                }

            }
        }
        return true;
    }

    public boolean isEOT(int army) {
        synchronized (endOfTurn) {
            return endOfTurn[army];

        }
    }

    /**
     * Marks an army as having ended its turn; if the current army is driven remotely and is the
     * one that ended, the battle loop is resumed so waitNetAction can move on.
     */
    public synchronized void endOfTurn(int army) {
        synchronized (endOfTurn) {
            endOfTurn[army] = true;

            if (!armies[current].isHandled()) {
                if (army == current) {                    
                    Battle.getLoop().resume();                    
                }
            }
        }
    }

    /**
     * True while the current army is remote, has not sent its end of turn and holds no phase
     * token, which is the case where the loop must keep waiting for it.
     */
    public boolean isWaitingForNetAction() {
        if (!armies[current].isHandled() && !isEOT(current) && !Battle.getLoop().getPhaseTokens()[current]) {
            return true;
        }
        return false;
    }

    /**
     * Once the remote current army has ended its turn, the phase moves straight to the next army
     * instead of waiting again.
     */
    protected void waitNetAction() {
        if (isEOT(current)) {
            if (!finished()) {
                nextArmy();
            }
        } else {
            super.waitNetAction();
        }
    }

    /**
     * Indicates that this Phase is the Movement Phase.
     *
     * @return the String "movementphase".
     * @see fb.phases.Phase
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of the icon to display in the toolbar during this
     * Phase.
     *
     * @return 2
     * @see fb.gui.frames.BattleFrame
     */
    public int getIconNumber() {
        return iconNumber;
    }

    /**
     * One step for the current army: AI armies act at once, locally handled human armies wait for
     * input, and any other army waits for the network.
     */
    public void nextStep() {
        if (armies[current].isHandled()) {
            if (armies[current].isAi()) {
                handleAI();
            } else {
                waitForPlayerAction();
            }
        } else {
            waitNetAction();
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The event's old value is the move range that was drawn before the change, so that area
        // is the one repainted.
        BattleFieldPanel.refreshIt(((Entity) evt.getSource()).getMovementRangeBounds(((Integer) evt.getOldValue()).intValue()));
    }

    public void setActorSelection(boolean s) {
        // The actor's current range is repainted before selection mode is toggled, so its
        // highlight is redrawn for the new mode.
        Entity a = getActor();
        if (a != null) {
            BattleFieldPanel.refreshIt(a.getMovementRangeBounds());
        }
        super.setActorselection(s);
    }

    public void setActor(Entity e) {
        // The listener is taken off the old actor first; otherwise the old actor would keep
        // causing repaints after it is deselected.
        if (getActor() != null) {
            getActor().removePropertyChangeListener("remainingMove", this);
            BattleFieldPanel.refreshIt(getActor().getMovementRangeBounds());
        }
        super.setActor(e);
        // Only a locally controlled human army gets the movement panel, and it is set even when e
        // is null.
        if (armies[current].isHandled() && !armies[current].isAi()) {
            BattleFrame.getInstance().setMovementPanel(e);
        }
        if (e != null) {
            e.addPropertyChangeListener("remainingMove", this);
            BattleFieldPanel.refreshIt(e.getMovementRangeBounds());
        }
    }

    /**
     * Updates the destination of the current actor and the kind of move
     * possible towards it.
     *
     * @param x the abscissa of the destination
     * @param y the ordinate of the destination
     * @return MOVE_TO_PLACE, MOVE_TO_TARGET or DO_NOT_MOVE
     */
    public int setDestination(int x, int y) {
        // Previous values are kept so the destination area is repainted only when the move kind or
        // the point actually changed.
        int precwm = okMove;
        int precdx = destX;
        int precdy = destY;
        destX = x;
        destY = y;
        Entity actor = getActor();
        if (actor != null) {
            // A point inside the actor's own destination area is a plain move, allowed only if
            // canMoveTo accepts it with no target; any earlier target is cleared.
            if (actor.getDestArea() != null && actor.getDestArea().contains(x, y)) {
                if (actor.canMoveTo(x, y, (Entity) null)) {
                    okMove = MOVE_TO_PLACE;
                } else {
                    okMove = DO_NOT_MOVE;
                }
                setTarget(null);
            } else {
                // Otherwise the first active entity other than the actor whose area holds the
                // point becomes the target, whichever side it is on; if none is found, the move is
                // refused.
                Entity target = null;
                okMove = DO_NOT_MOVE;
                Vector entities = Battle.getInstance().getActiveEntities();
                for (int i = 0; i < entities.size(); i++) {
                    Entity ennemy = (Entity) entities.get(i);
                    if (ennemy != actor) {
                        if (ennemy.getArea().contains(x, y)) {
                            target = ennemy;
                            okMove = MOVE_TO_TARGET;
                            break;
                        }

                    }
                }
                setTarget(target);
            }
            if (precwm != okMove || precdx != x || precdy != y) {
                BattleFieldPanel.refreshIt(getActor().getDestinationBounds());
            }
        }
        return okMove;
    }

    public String saveString() {
        // Appends the command index and the done-command list after BinaryPhase's fields,
        // separated by tabs; loadString reads them back in this order.
        String self = super.saveString();
        self = self + "\t" + currentCommandIndex;
        self = self + '\t' + saveCommandList(doneCommands);
        return self;
    }

    public void loadString(StringBuffer buf) {
        super.loadString(buf);
        currentCommandIndex = StringTools.readBufferInt(buf);
        // The command is looked up in the current army, so super.loadString must already have
        // restored current.
        currentCommand = (Command) armies[current].getAllGroups().get(currentCommandIndex);
        doneCommands = loadCommandList(buf);
        if (armies[current].isHandled() && !armies[current].isAi()) {
            BattleFrame.getInstance().setMovementPanel(getActor());
        }
    }

    /**
     * Reads a count followed by that many army and index pairs and resolves each one through
     * Battle.getGroup; for the values 2, 0, 1, 1, 0 it returns group 1 of army 0 and then group 0
     * of army 1.
     */
    public static ArrayList loadCommandList(StringBuffer buf) {
        ArrayList commands = new ArrayList();
        int number = StringTools.readBufferInt(buf);
        int army, index;
        for (int i = 0; i < number; i++) {
            army = StringTools.readBufferInt(buf);
            index = StringTools.readBufferInt(buf);
            commands.add(Battle.getGroup(army, index));

        }
        return commands;
    }

    public static String saveCommandList(List commands) {
        // Writes the size, then for each command its army's gm id and its index in that army, all
        // separated by tabs, which is the layout loadCommandList expects.
        String text = "" + commands.size();
        Command command;
        for (int i = 0; i < commands.size(); i++) {
            command = (Command) commands.get(i);
            text = text + '\t' + command.getArmy().getGmId() + '\t' + command.getArmIndex();

        }
        return text;
    }

    public void nextArmy() {
        // When every army has flagged end of turn, the flags start over before the turn passes on;
        // actor selection only begins if the phase is still running.
        if (allEOT()) {
            resetEOT();
        }
        changeArmy();
        if (!finished()) {
            initActorSelection();
        }
    }

    public void changeArmy() {
        // Steps around the army array starting after current and wrapping to 0, passing over
        // armies that hold a phase token; the finished() check ends the loop when nothing is left
        // to move. With 3 armies, current 2 and army 0 holding a token, next goes from 0 to 1.
        int next = current + 1;
        if (next == armies.length) {
            next = 0;
        }
        while (Battle.getLoop().getPhaseTokens()[next] && !finished()) {
            next++;
            if (next == armies.length) {
                next = 0;
            }
        }
        current = next;
        if (!finished()) {
            Battle.getInstance().setArmy(armies[current]);
            // Only locally handled armies choose a command here: a random one, moved on to the
            // next unfinished command if it is already done.
            if (armies[current].isHandled()) {
                initCurrentCommand();
                if (hasCommandFinished(currentCommandIndex)) {
                    changeCommand();
                }

            }
        } else {
            Battle.getInstance().setArmy(null);
        }
    }

    public void handlePlayerAction() {
        if (isActorSelection()) {
            boolean found = false;
            // Picks the last potential actor whose area holds the click, since the loop keeps
            // going after a match.
            for (int i = 0; i < getPotentialActors().size(); i++) {
                Entity e = (Entity) getPotentialActors().get(i);
                if (e.getArea().contains(clickedPoint)) {
                    found = true;
                    selected = e;

                }
            }
            if (found) {
                setActor(selected);
                setActorselection(false);

            }
        } else {
            // The click is refused, and actor selection restarts, when the actor cannot move or
            // the last setDestination call did not allow a move.
            if (!getActor().isMoveAble() || (okMove != MOVE_TO_PLACE && okMove != MOVE_TO_TARGET)) {
                initActorSelection();
            } else {
                action();

            }
        }
    }

    public void playerPerformedAction() {
        setWaitCursor();
        BattleFrame.getInstance().enableButtons(false);
        // A null clicked point means the player ended the current command's turn; any other point
        // is handled as a click on the battlefield.
        if (clickedPoint == null) {
            commandFinished();
            if (!finished()) {
                nextArmy();
            }
        } else {
            handlePlayerAction();
        }
    }

    private void commandFinished() {
        // If this completes the army, its phase token is set so changeArmy skips it; otherwise a
        // network game sends ENDTURN with the army index and waits.
        doneCommands.add(currentCommand);
        if (allCommandFinished()) {
            setToken(current);
        } else if (FB.isNet()) {
            Client.getInstance().sendAndWait("ENDTURN" + current);
        }
    }

    public void handleAI() {
        if (isActorSelection()) {
            // The -1 turns the roll into an index into the potential-actor list.
            setActor((Entity) getPotentialActors().get(DX.roll(getPotentialActors().size()) - 1));
            setActorselection(false);
        } else {
            // The target comes from the AI chooser; the actor turns and reshapes toward it and
            // moves only if it is still able to.
            setTarget(getAITarget());
            if (getTarget() != null) {
                manoeuvreAI(getTarget());
                if (getActor().isMoveAble()) {
                    iaAction();

                }
            }
            // The move is set to zero even when there is no target, so isActor no longer offers
            // this entity and AI selection moves on to another actor.
            getActor().setRemainingmove(0);
            initActorSelection();
        }
    }

    public void manoeuvreAI(Entity ennemy) {
        getActor().rotateTo(ennemy);
        if (getActor().isUnit()) {
            Unit a = (Unit) getActor();
            // A unit already touching enemies surrounds them if it can and expends by whatever
            // amount canExpend reports.
            if (a.getOpposingContacts().size() > 0) {
                if (a.canSurround()) {
                    a.surround();
                }
                int exp = a.canExpend();
                if (exp > 0) {
                    a.expend(exp);

                }
            } else {
                // A unit not in contact narrows its front by canReduce but keeps at least
                // sqrt(number)+1 files, capped at number. With 20 men, a front of 10 and canReduce
                // 8, the floor is 4+1=5; since 10-5=5 is less than 8, it reduces by 5.
                int red = a.canReduce();
                if (red > 0) {
                    int reduc = (int) Math.sqrt(a.getNumber()) + 1;
                    if (reduc > a.getNumber()) {
                        reduc = a.getNumber();

                    }
                    if (a.getFront() > reduc) {
                        if (a.getFront() - reduc >= red) {
                            a.reduce(red);
                        } else {
                            a.reduce(a.getFront() - reduc);
                        }
                    }
                }
            }
        }
    }

    public TargetFinder getTargetFinder() {
        // The candidates are the active entities of every enemy army of the actor.
        clearPotentialTargets();
        for (Iterator itarm = getActor().getArmy().getEnnemies().iterator(); itarm.hasNext();) {
            Army army = (Army) itarm.next();
            addPotentialTargets(army.getActiveEntities());
        }
        return new TargetFinder(getPotentialTargets(), 3, 15, getActor()) {
            protected int getWeight(Object o) {
                Entity entity = (Entity) o;
                int weight = super.getWeight(entity);
                // Enemy candidates gain weight when they suffer from bad light, when the actor
                // does not, and when the actor belongs to a mercenary command.
                if (this.entity.isEnnemy(entity)) {
                    if (entity.suffersBadLight()) {
                        weight++;

                    }
                    if (!this.entity.suffersBadLight()) {
                        weight++;

                    }
                    if (this.entity.getCommand() instanceof MercenaryCommand) {
                        weight++;

                    }
                    // A spell caster favours targets beyond its movement plus twice the target's
                    // movement, which keeps it out of the target's reach.
                    if (this.entity instanceof SpellCaster) {
                        if (this.entity.stepsTo(entity) > this.entity.getMovement() + (entity.getMovement() * 2)) {
                            weight += 4;
                        }

                    }
                    // A shooter with projectiles left gets +4 when the gap exceeds both remaining
                    // moves combined; for example, a distance of 8 with moves of 4 and 3
                    // qualifies. It gets +2 more if the target is also far in the spell caster's
                    // sense, and +3 if the shooter is a dragon.
                    if (this.entity instanceof Shootingunit && ((Shootingunit) this.entity).getProjectilesNumber() > 0) {
                        if (entity.stepsTo(this.entity) > entity.getRemainingMove() + this.entity.getRemainingMove()) {
                            weight += 4;
                            if (this.entity.stepsTo(entity) > this.entity.getMovement() + (entity.getMovement() * 2)) {
                                weight += 2;
                            }
                            if (this.entity instanceof Dragon) {
                                weight += 3;
                            }
                        }
                    } else if (this.entity instanceof Heroic || this.entity instanceof Unit || this.entity instanceof Daemon) {
                        // Melee types start at +7, then gain +2 for an unengaged target, +2 if
                        // they can reach it, +2 if it is the closest target and +1 if it is a
                        // shooting unit.
                        weight += 7;
                        if (entity.getOpposingContacts().size() == 0) {
                            weight += 2;
                        }
                        if (this.entity.canReach(entity, getMouvementObstacles(entity))) {
                            weight += 2;
                        }
                        if (entity == getClosestTarget()) {
                            weight += 2;
                        }
                        if (entity.isShootingUnit()) {
                            weight++;

                        }
                    }
                } else if (this.entity instanceof Priest) {
                    if (entity.isActive() && entity.hasLostLifePoints()) {
                        weight += 5;
                        if (entity.getTotalLifePoints() == 1) {
                            weight += 3;

                        }
                        if (entity instanceof Leader || entity instanceof Heroic) {
                            weight += 3;

                        }
                    }
                }

                return weight;
            }
        };
    }

    public void iaAction() {
        getActor().moveTo(getTarget());
        if (getActor().isUnit()) {
            SoundPlayer.getInstance().play("walk");
        } else {
            SoundPlayer.getInstance().play("indvdwalk");
        }
        // Contacts are cleared before being calculated again, so contacts from the old position do
        // not survive the move.
        getActor().clearContacts();
        getActor().calculateContacts();
    }

    /**
     * Offers the current command's active entities that can still move; when none remain, the
     * command is finished and the turn passes on, so current may change.
     */
    public void calculatePotentialActors() {
        clearPotentialActors();
        List entities = currentCommand.getActiveEntities();
        for (int i = 0; i < entities.size(); i++) {
            Entity e = (Entity) entities.get(i);
            if (isActor(e)) {
                addPotentialActor(e);
            }

        }
        setActorselection(true);
        if (getPotentialActors().size() == 0) {
            commandFinished();
            if (!finished()) {
                nextArmy();
            }
        }
    }

    public boolean isTarget(Entity actor, Entity target) {
        return false;
    }

    public boolean isTarget(Entity entity) {
        return false;
    }

    public boolean isActor(Entity entity) {
        // An entity can act while it has move points left, unless it is a summoned creature that
        // is not under control.
        return (entity.getRemainingMove() > 0 && (!(entity instanceof SummonedCreature) || ((SummonedCreature) entity).isUnderControl()));
    }

    public void action() {
        // The army index is kept because calculatePotentialActors may hand the turn to another
        // army.
        int a = current;
        int x = (int) clickedPoint.getX();
        int y = (int) clickedPoint.getY();
        if (getTarget() != null) {
            getActor().moveTo(getTarget(), x, y);
        } else {
            getActor().moveto(x, y);

        }
        // This is recalculated before the checks below, because the move may have used the actor's
        // last point or ended the whole command.
        calculatePotentialActors();
        if (current != a || getActor().getRemainingMove() == 0) {
            BattleFrame.getInstance().clearActionPanel();

        }
        if (getActor().isUnit()) {
            SoundPlayer.getInstance().play("walk");
        } else {
            SoundPlayer.getInstance().play("indvdwalk");
        }
        getActor().clearContacts();
        getActor().calculateContacts();
        if (getActor() instanceof Unit) {
            BattleFrame.getInstance().getUnitMovementPanel().enableButtons();
        } else {
            BattleFrame.getInstance().getIndvdMovementPanel().enableButtons();
        }
        // An actor that ends in contact with an enemy keeps at most 2 move points: 5 left becomes
        // 2, while 1 stays 1.
        if (getActor().getOpposingContacts().size() != 0 && getActor().getRemainingMove() >= 2) {
            getActor().setRemainingmove(2);
        }
        // If the turn stayed with this army, an actor with moves left stays selected; an exhausted
        // actor is removed from the candidates and selection reopens.
        if (current == a) {
            if (getActor().getRemainingMove() > 0) {
                setActorselection(false);
            } else {
                removePotentialActor(getActor());
                setActorselection(true);
            }
        } else {
            setActorselection(true);
        }
    }

    /**
     * Restores the magic of spell casters, clears the remaining moves and
     * consumes haste of all active entities.
     */
    public void calculateResults() {
        Vector entities = Battle.getInstance().getActiveEntities();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = (Entity) entities.get(i);
            if (entity.isMagic()) {
                ((SpellCaster) entity).restoreMagic();
            }
            entity.setRemainingmove(0);
            if (entity.getHaste() > 0) {
                entity.consumeHaste();
            }
        }
    }

    public void initCurrent() {
        // Network games roll the starting army through NetworkDX rather than DX; the -1 turns the
        // roll into an array index.
        if (FB.isNet()) {
            current = NetworkDX.roll(armies.length) - 1;
        } else {
            current = DX.roll(armies.length) - 1;
        }
        Battle.getInstance().setArmy(armies[current]);
        if (armies[current].isHandled()) {
            initCurrentCommand();
        }
    }

    public int getOkMove() {
        return okMove;
    }

    /**
     * True when every group of the current army is in doneCommands, which is also the case for an
     * army with no groups.
     */
    private boolean allCommandFinished() {
        int comnum = armies[current].getAllGroups().size();
        for (int i = 0; i < comnum; i++) {
            if (!hasCommandFinished(i)) {
                return false;
            }

        }
        return true;
    }

    private boolean hasCommandFinished(int index) {
        Command command = (Command) armies[current].getAllGroups().get(index);
        return doneCommands.contains(command);
    }

    private void initCurrentCommand() {
        // The starting command of the new army is rolled at random.
        currentCommandIndex = DX.roll(armies[current].getAllGroups().size()) - 1;
        currentCommand = (Command) armies[current].getAllGroups().get(currentCommandIndex);
    }

    /**
     * Wraps around the current army's groups in the same way changeArmy wraps around armies,
     * skipping commands already in doneCommands.
     */
    private void changeCommand() {
        int size = armies[current].getAllGroups().size();
        int next = currentCommandIndex + 1;
        if (next == size) {
            next = 0;
        }
        while (hasCommandFinished(next) && !finished()) {
            next++;
            if (next == size) {
                next = 0;
            }
        }
        currentCommandIndex = next;
        currentCommand = (Command) armies[current].getAllGroups().get(currentCommandIndex);
    }



}
