/*
 * Casts a spell as a one-off phase that pauses whichever phase was running. nextStep shows this
 * phase and interrupts the loop's current phase. It then commits the spell on a new thread,
 * resumes the loop, restores the cursor, and re-enables the buttons for a local human army. The
 * interrupted phase is shown again only if it is still the loop's synchronised phase, and
 * finished() becomes true only at the very end of that thread.
 */
package fb.phases;

import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.main.FB;
import fb.spells.BasicSpell;

public class NetSpellInterruption extends Phase {

    private final static String name = "netmagicphase";
    private final static int iconNumber = 5;
    BasicSpell spell;
    BinaryPhase interrupted;
    boolean finished;

    public NetSpellInterruption(BasicSpell s) {
        super();
        spell = s;
    }

    public String getName() {
        return name;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    public String getTooltip() {
        return null;
    }

    public void init() {
        finished = false;
    }

    public void end() {
    }

    public boolean finished() {
        return finished;
    }

    public void nextStep() {
        BattleFrame.getInstance().setPhase(this);
        interrupted = Battle.getLoop().interruptCurrentPhase();

        // The spell is committed on a separate thread, so nextStep returns straight away while the
        // interrupted phase is held.
        new Thread() {

            public void run() {
                this.setName("Net magic interruption thread");
                int cursor = FB.getInstance().getCurrentCursor();
                FB.setWaitCursor();
                spell.doCommitSpell();
                Battle.getLoop().notifyAndResume();
                FB.getInstance().setBattlefieldCursor(cursor);
                if (interrupted.armies[interrupted.current].isHandled() && !interrupted.armies[interrupted.current].isAi()) {
                    BattleFrame.getInstance().enableButtons(true);
                }
                if (Battle.getLoop().currentSynchronizedPhase == interrupted) {
                    BattleFrame.getInstance().setPhase(interrupted);
                }
                finished = true;
            }
        }.start();
    }
}
