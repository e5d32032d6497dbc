package fb.phases;

import fb.gui.frames.BattleFrame;
import fb.util.Resources;

public abstract class Phase {

    protected boolean waitingForPlayerAction = false;
    protected boolean withPhasePanel = false;
    protected boolean stop = false;

    public void stop() {
        stop = true;
    }

    public void sleep(long millis) {
        if (!stop) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ie) {
            }
        }
    }

    public String getTooltip() {
        return Resources.getString(getName() + ".tt");
    }

    /**
     * Makes this phase the one displayed by the battle frame.
     */
    public void init() {
        BattleFrame.getInstance().setPhase(this);
    }

    /**
     * Effectue une action spécifique à la phase.
     * Calculate an action that the phase has to do.
     */
    public abstract void nextStep();

    public abstract void end();

    /**
     * Returns true if the phase has finished.
     */
    public abstract boolean finished();

    /**
     * Donne le nom de la phase.
     */
    public abstract String getName();

    public abstract int getIconNumber();

    public boolean isWaitingForNetAction() {
        return false;
    }

    public boolean isWithPhasePanel() {
        return withPhasePanel;
    }

    public void setWithPhasePanel(boolean b) {
        withPhasePanel = b;
    }

    public boolean isWaitingForPlayerAction() {
        return waitingForPlayerAction;
    }
}
