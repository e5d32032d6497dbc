package fb.phases;

import fb.army.entities.Entity;
import fb.artificialintelligence.TargetFinder;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;

import java.util.Iterator;

/**
 * A phase that interrupts the currently synchronized phase and takes over its current army.
 * The phase is finished once its token has been set.
 */
public abstract class InterruptingPhase extends BinaryPhase
{
	private BinaryPhase interrupted;
	private boolean token = false;
	
	public InterruptingPhase()
	{
		super();
		this.interrupted = (BinaryPhase)Battle.getLoop().currentSynchronizedPhase;
		interrupted.interrupt();
		current = interrupted.current;
	}

	public final void changeArmy()
	{
		//note that we still use the current of the interrupted phase
	}

	public final void setToken(int army)
	{
		token = true;
	}

	@Override
	public final boolean finished()
	{
		return token;
	}
	
	public boolean allHandledArmiesDone()
	{
		return token;
	}

	public final boolean hasTargets(Entity actor)
	{
		Iterator<Entity> iterator = this.armies[current].getActiveEntities().iterator();
		while(iterator.hasNext())
		{
			Entity target = iterator.next();
			if(target.isActive())
			{
				if(isTarget(actor, target))
				{
					return true;
				}
			}
		}
		return false;
	}

	public final void waitForPlayerAction()
	{
		BattleFrame.getInstance().getNextPhaseButton().setEnabled(true);
		if(isActorSelection())
		{
			setDefaultCursor();
		}
		else
		{
			setTargetCursor();
		}
		waitingForPlayerAction = true;
	}

	@Override
	public TargetFinder getTargetFinder()
	{
		return null;
	}

	/**
	 * If the player clicked outside the map, the phase is finished; otherwise the player's action is handled.
	 */
	public final void playerPerformedAction()
	{
		setWaitCursor();
		BattleFrame.getInstance().getNextPhaseButton().setEnabled(false);
		if(clickedPoint == null)
		{
			token = true;
		}
		else
		{
			handlePlayerAction();
		}
	}

	public final void nextStep()
	{
		waitForPlayerAction();
	}

	public final void initCurrent()
	{
		Battle.getInstance().setArmy(armies[current]);
	}
	
	public BinaryPhase getInterrupted()
	{
		return interrupted;
	}
}
