/*
 * Drives the magic phase for computer-controlled armies: instead of a round of spell selection,
 * each AI caster picks a spell and fires it at once. Each nextStep call moves handleAI forward by
 * one stage: actor choice, then spell draw, then target choice for targeted spells. The
 * spellSelection field and the inherited actor-selection flag record which stage has been reached.
 * Locally handled non-AI armies are marked done immediately, remote ones are waited on, and
 * changeArmy rotates to the next army whose phase token in the battle loop is still clear.
 */
package fb.phases;

import fb.army.entities.Druid;
import fb.army.entities.Entity;
import fb.army.entities.Priest;
import fb.army.entities.SpellCaster;
import fb.army.entities.Wizard;
import fb.artificialintelligence.TargetFinder;
import fb.main.Battle;
import fb.main.FB;
import fb.sound.SoundPlayer;
import fb.spells.BannishDaemon;
import fb.spells.BasicSpell;
import fb.spells.EnergyBall;
import fb.spells.Heal;
import fb.spells.Lightnings;
import fb.spells.MagicShield;
import fb.spells.ProjectileShield;
import fb.spells.Resurection;
import fb.spells.Shrink;
import fb.spells.Speed;
import fb.spells.SummonDaemon;
import fb.spells.Sunrise;
import fb.spells.TargetSpell;
import fb.spells.Telepathy;
import fb.spells.Terror;
import fb.util.DX;
import fb.util.NetworkDX;

import java.util.List;

/**
 * Quick phase for AI wizards. Avoids the whole round magic
 * selection and each AI will fire spells immediately.
 */
public class AIMagicPhase extends BinaryPhase
{
	/**
	 * Current spell casted by this AI.
	 */
	protected BasicSpell spell;
	
	/**
	 * Used for spell selection
	 */
	private boolean spellSelection = false;
	
	/**
	 * 5
	 */
	private static final int iconNumber = 5;
	
	/**
	 * "iamagiqphase"
	 */
	private final static String name = "iamagiqphase";
	public String getName()
	{
		return name;
	}
	public int getIconNumber()
	{
		return iconNumber;
	}
	
	public String getTooltip()
	{
		return null;
	}
	
	public void initCurrent()
	{
		if(FB.isNet())
		{
			// The roll minus one becomes the starting army index; network games draw it through
			// NetworkDX and local games through DX.
			current = NetworkDX.roll(armies.length) - 1;
		}
		else
		{
			current = DX.roll(armies.length) - 1;
		}
		Battle.getInstance().setArmy(armies[current]);
	}
	
	public void changeArmy()
	{
		int i = current + 1;
		if(i == armies.length)
		{
			i = 0;
		}
		
		// Skips armies whose token in the loop's phase tokens is set, wrapping at the end, and
		// also stops once finished() holds. With three armies, current 2 and tokens {false, true,
		// false}, i wraps to 0 and army 0 is chosen.
		while( (Battle.getLoop().getPhaseTokens()[i]) &&  !finished())
		{
			i++;
			if(i == armies.length)
			{
				i = 0;
			}
		}
		
		current = i;
	}
	
	public void nextArmy()
	{
		changeArmy();			
		// Only AI armies restart actor selection here; other armies are handled by nextStep on its
		// next call.
		if(armies[current].isAi() && !finished())
		{
			initActorSelection();
		}
	}
	
	public void nextStep()
	{
		if(armies[current].isHandled())
		{
			if(armies[current].isAi())
			{
				handleAI();			
			}
			else
			{
				// Non-AI armies cast nothing in this phase, so they are marked done right away.
				setToken(current);
				if(!finished())
				{
					nextArmy();
				}
			}
		}
		else
		{
			waitNetAction();
		}
	}
	
	public TargetFinder getTargetFinder()
	{
		// A candidate's weight is the finder's own weight plus the current spell's weight for that
		// entity, so spell must hold a TargetSpell whenever weights are requested.
		return new TargetFinder(getPotentialTargets(), 3, 15, getActor())
		{
			protected int getWeight(Object o)
			{
				Entity e = (Entity) o;
				return super.getWeight(e) + ((TargetSpell)spell).getWeight(e);
			}
		};
	}
	
	public BasicSpell getAISpell()
	{
		BasicSpell spell = null;
		
		if(getActor() instanceof Wizard)
		{
			// Each caster class draws uniformly from its own list. A wizard rolls over six spells,
			// so a 4 gives SummonDaemon; druids roll over five spells and priests over two.
			int random = DX.roll(6);
			if(random == 1)
			{
				spell = new Lightnings();
			}
			else if(random == 2)
			{
				spell = new EnergyBall();
			}
			else if(random == 3)
			{
				spell = new MagicShield();
			}
			else if(random == 4)
			{
				spell = new SummonDaemon();
			}
			else if(random == 5)
			{
				spell = new BannishDaemon();
			}
			else if(random == 6)
			{
				spell = new Telepathy();
			}
		}
		else if(getActor() instanceof Druid)
		{
			int random = DX.roll(5);
			if(random == 1)
			{
				spell = new Sunrise();
			}
			else if(random == 2)
			{
				spell = new Terror();
			}
			else if(random == 3)
			{
				spell = new Shrink();
			}
			else if(random == 4)
			{
				spell = new Speed();
			}
			else if(random == 5)
			{
				spell = new ProjectileShield();
			}
		}
		else if(getActor() instanceof Priest)
		{
			int random = DX.roll(2);
			if(random == 1)
			{
				spell = new Resurection();
			}
			else if(random == 2)
			{
				spell = new Heal();
			}
		}
		spell.setCaster((SpellCaster) getActor());
		return spell;
	}
	
	public void handleAI()
	{
		if(!spellSelection)
		{
			if(isActorSelection())
			{
				// Stage one: a random potential actor is chosen and recorded in doneEntities, and
				// setting spellSelection makes the next call draw its spell.
				setActor((Entity)getPotentialActors().get(
						DX.roll(getPotentialActors().size()) - 1));
				spellSelection = true;
				setActorselection(false);
				clearPotentialTargets();
				doneEntities.add(getActor());
			}
			else
			{
				// Stage three: a target is picked for the drawn spell and the spell is cast only
				// if one is found. Either way the spell is dropped and actor selection restarts.
				setTarget(getAITarget());
				if(getTarget() != null)
				{
					((TargetSpell)spell).setTarget(getTarget());
					action();
				}
				spell = null;
				initActorSelection();
			}
		}
		else
		{			
			// Stage two: a spell the AI declines to cast sends the phase back to actor selection.
			// A targeted spell gathers its targets for the next call, and any other spell is cast
			// at once.
			spell = getAISpell();
			spellSelection = false;
			if(spell.shouldAICast())
			{
				if(spell instanceof TargetSpell)
				{
					calculatePotentialTargets();
				}
				else
				{
					action();
				}
			}
			else
			{
				spell = null;
				initActorSelection();
			}
		}
	}
	
	public boolean isTarget(Entity actor, Entity target)
	{
		// Any actor/target pair counts, so hasTargets is true whenever the current army has an
		// active entity.
		return true;
	}
	
	public boolean isTarget(Entity target)
	{
		return spell.isTarget(target);
	}
	
	public boolean isActor(Entity actor)
	{
		// The SpellCaster cast is only reached after isMagic() returns true; casters with no magic
		// points left cannot act.
		if(actor.isMagic() && ((SpellCaster)actor).getMagicPoints() > 0)
		{
			return true;
		}

		return false;
	}
	
	public final boolean hasTargets(Entity actor)
	{
		List activeEntities = armies[current].getActiveEntities();
		for(int i = 0; i < (activeEntities).size(); i++)
		{
			Entity target = (Entity)(activeEntities).get(i);
			if(target.isActive() && isTarget(actor, target))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Spells take effect in action, so no end-of-phase results are computed.
	 */
	public void calculateResults(){}	
	
	public synchronized void setSpell(BasicSpell spell){}
	
	public void action()
	{
		SoundPlayer.getInstance().play("magiecast");
		spell.action();
		// After a targeted spell is cast, the potential target list is rebuilt so that it reflects
		// the entities as they are after the cast.
		if(spell instanceof TargetSpell)
		{
			calculatePotentialTargets();
		}
	}
}
