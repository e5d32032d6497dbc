/*
 * Lets computer-controlled armies issue orders. A random eligible leader or courier is chosen and
 * an order of attack, oppose or hold is rolled. The order is sent either through the warchief or
 * by a courier carrying it to a leader. Armies are visited in turn through a private token array,
 * and finished() holds once the count of marks equals the number of armies. calculateResults later
 * delivers pending orders: couriers that reach their receiver hand the order over, warchiefs in
 * range apply it to their command, and out-of-range leaders are reported as too far.
 */
package fb.phases;

import fb.army.entities.Courier;
import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.MessageReceiver;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.artificialintelligence.TargetFinder;
import fb.main.Battle;
import fb.main.FB;
import fb.util.D6;
import fb.util.DX;
import fb.util.Resources;
import fb.util.StringTools;

import java.util.List;

public class AIOrderPhase extends BinaryPhase
{
	/**
	 * new order
	 */
	private char neworder;
	/**
	 * tokens setting to prevent of order phase before giving orders
	 */
	private boolean[] token = new boolean[Battle.getInstance().getArmies().length];
	/**
	 * Counts setToken and nextStep marks rather than distinct indices, so each army must be marked
	 * exactly once for finished() to be reached.
	 */
	private int tokens = 0;
	/**
	 * used to select the neworder
	 */
	private boolean orderselection;
	/**
	 * phase name
	 */
	private final static String name = "iaorderphase";
	public String getName()
	{
		return name;
	}
	
	/**
	 * icon number
	 */
	private static final int iconNumber = 4;
	public int getIconNumber()
	{
		return iconNumber;
	}
	
	public String getTooltip()
	{
		return null;
	}
	
	public void changeArmy()
	{
		int i = current + 1;
		if(i == armies.length)
		{
			i = 0;
		}
		// Walks forward past armies already marked, wrapping at the end, and stops early once
		// every army is marked.
		while(token[i] &&  !finished())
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
		if(armies[current].isAi() && !finished())
		{
			initActorSelection();
		}
	}
	
	public void nextStep()
	{
		FB.setWaitCursor();
		// Only locally handled AI armies act here; every other army is marked done and the turn
		// passes on.
		if(armies[current].isAi() && armies[current].isHandled())
		{
			handleAI();
		}
		else
		{
			token[current] = true;
			tokens++;
			if(!finished())
			{
				nextArmy();
			}
		}
	}

	
	public boolean hasTargets(Entity actor)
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
	
	public void calculatePotentialTargets()
	{
		clearPotentialTargets();
		List activeEntities = armies[current].getActiveEntities();
		for(int i = 0; i < activeEntities.size(); i++)
		{
			Entity target = (Entity)activeEntities.get(i);
			if(target.isActive() && isTarget(target))
			{
				addPotentialTarget(target);
			}
		}
		setActorselection(false);
	}
	
	public TargetFinder getTargetFinder()
	{
		return null;
	}
	
	public Entity getAITarget()
	{
		// The roll minus one is used as the index into the potential target list.
		return (Entity) getPotentialTargets().get(DX.roll(getPotentialTargets().size()) - 1);
	}
	
	public char getAIOrder()
	{
		// Three D6 rolls plus modifiers decide the order: a total above 12 gives attack 'a', 8 to
		// 12 gives oppose 'o', and 7 or less gives hold 'h'. For example, a type 'a' actor rolling
		// 10 gets +3 and reaches 13, so it attacks.
		int random = D6.roll() + D6.roll() + D6.roll();
				
		if(getActor().suffersBadLight())
		{
			random -= 3;
		}
		if(getActor().getType() == 'c')
		{
			random++;
		}
		if(getActor().getType() == 'a')
		{
			random += 3;
		}
		if(getActor().getType() == 'f')
		{
			random += 4;
		}
		
		
		// Each enemy also shifts the score: 3 is subtracted when own degradation exceeds that
		// enemy's by more than two, and 3 is added when it is more than two below. With own
		// degradation 6 against one enemy at 2, a roll of 11 gets +2 and then -3, becomes 10, and
		// yields oppose.
		if(armies[current].degradation() > 3)
		{
			random += 2;
		}
		for(int i = 0; i < armies[current].getEnnemies().size(); i++)
		{
			if(armies[current].degradation() > ((Army)armies[current].getEnnemies().get(i)).degradation() + 2)
			{
				random -= 3;
			}
			if(armies[current].degradation() + 2 < ((Army)armies[current].getEnnemies().get(i)).degradation())
			{
				random += 3;
			}
		}
				
		if(random > 12)
		{
			return 'a';
		}
		else if(random > 7)
		{
			return 'o';
		}
		else
		{
			return 'h';
		}
	}
	
	public void handleAI()
	{
		// Handled over three calls; on the first, an actor is drawn at random and recorded in
		// doneEntities.
		if(isActorSelection())
		{
			setActor((Entity)getPotentialActors().get(
						DX.roll(getPotentialActors().size()) - 1));
			setActorselection(false);
			clearPotentialTargets();
			doneEntities.add(getActor());
		}
		else
		{
			if(!orderselection)
			{
				// Second call: a courier also gets a random receiver from among the current army's
				// non-warchief leaders, while other actors simply advance to the next stage.
				orderselection = true;
				if(getActor().isCourier())
				{
					initTargetSelection();				
					setTarget(getAITarget());
				}
			}
			else
			{
				orderselection = false;
				// Third call: the order is rolled and issued only if it differs from the current
				// order of the actor's command, and then play passes to the next army.
				neworder = getAIOrder();
				if(neworder != getActor().getCommand().getOrder())
				{
					action();
				}
				nextArmy();
			}
		}
	}
	
	public boolean isTarget(Entity target)
	{
		if(target.isLeader() && !target.isWarchief() &&
				target.getArmy() == armies[current])
		{
			return true;
		}
		return false;
	}
	
	public boolean isTarget(Entity actor, Entity target)
	{
		// Non-couriers accept any target, while couriers may only carry orders to non-warchief
		// leaders of the current army.
		return !actor.isCourier() || isTarget(target);
	}
	
	public boolean isActor(Entity actor)
	{
		// An actor must be a message receiver of the current army with no pending order ('n'). A
		// warchief also needs all its units within order distance and a non-empty command. Other
		// receivers must be near their warchief and either command units or be a courier.
		if(actor.isMessageReceiver() && actor.getArmy() == armies[current])
		{
			MessageReceiver mr = (MessageReceiver) actor;
			if(mr.getNewOrder() == 'n')
			{
				if(mr.isWarchief())
				{
					Leader warchief = (Leader) mr;
					if(warchief.orderDistanceOkForAll() && warchief.getCommand().getUnits().size() != 0)
					{
						return true;
					}
				}
				else if(mr.nearWarchief())
				{
					if((mr.getCommand().getUnits().size() != 0 || mr.isCourier()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	
	public void action()
	{
		String newOrder;
		
		if(!getActor().isCourier())
		{
			// A leader takes the order directly, with the army's warchief as messenger. A courier
			// gets the order and its receiver, and the player is told which order it carries.
			Leader actor = (Leader)getActor();
			actor.setNewOrder(neworder);
			actor.setMessenger(armies[current].getWarchief());
		}
		else
		{
			Courier messenger = (Courier)getActor();
			messenger.setNewOrder(neworder);
			messenger.setReceiver(getTarget());
			// Any order other than 'a' or 'o' is shown as hold.
			if(neworder =='a')
			{
				newOrder = "attack";
			}
			else if(neworder == 'o')
			{
				newOrder = "oppose";
			}
			else
			{
				newOrder = "hold";
			}
			String message =
				StringTools.replaceAll(StringTools.replaceAll(Resources.getString("couriernew"),
				"<entity full name>", messenger.getFullName()), "<order name>", Resources.getString(newOrder));
			FB.getInstance().message(message, messenger.getColor());
		}
	}
	
	public void calculateResults()
	{
		
		// Entities are handled in list order. If a leader comes before the courier that reaches
		// it, the leader's pending order is only resolved in a later calculateResults call.
		for(int i = 0; i < Battle.getInstance().getActiveEntities().size(); i++)
		{
			Entity entity = (Entity) Battle.getInstance().getActiveEntities().get(i);
			if(entity.isCourier())
			{
				Courier messenger = (Courier) entity;
				if(messenger.getNewOrder() != 'n' )
				{
					if(messenger.near(messenger.getReceiver()))
					{
						Entity receiver = messenger.getReceiver();
						// A leader receiver keeps the order as pending, with the courier as
						// messenger, for the leader branch to resolve. A unit receiver changes
						// order at once and the courier is freed.
						if(receiver.isLeader())
						{
							((Leader)receiver).setNewOrder(messenger.getNewOrder());
							((Leader)receiver).setMessenger(messenger);
						}
						else
						{
							((Unit)receiver).changeOrder(messenger.getNewOrder());
							messenger.setNewOrder('n');
							messenger.setReceiver(null);
						}
						String message = StringTools.replaceAll(Resources.getString("couriertransmit"),
						"<entity full name>", messenger.getFullName());
						FB.getInstance().message(message, messenger.getColor());
					}
				}
			}
			else if(entity.isLeader())
			{
				Leader chief = (Leader) entity;
				if(chief.getNewOrder() != 'n')
				{
					// A warchief in range changes the order of its whole command. For other
					// leaders, the courier is freed when accceptNewOrders returns true and the
					// messenger is a courier.
					if(chief.orderDistanceOkForAll())
					{
						if(chief.isWarchief())
						{
							chief.getCommand().changeOrder(chief.getNewOrder());
						}
						else
						{
							if(chief.accceptNewOrders() && chief.getMessenger().isCourier())
							{
								((Courier)chief.getMessenger()).setNewOrder('n');
								((Courier)chief.getMessenger()).setReceiver(null);
							}
						}
					}
					else
					{
						String message = StringTools.replaceAll(Resources.getString("toofar"),
						"<entity full name>", chief.getFullName());
						FB.getInstance().message(message, chief.getArmy().getColor());
					}
					// Whether the order was applied or was too far, the pending order and
					// messenger are cleared so the order is not processed again.
					chief.setNewOrder('n');
					chief.setMessenger(null);
				}
			}
		}
	}
	
	public void setToken(int index)
	{
		token[index] = true;
		tokens++;
	}
	
	public boolean allHandledArmiesDone()
	{
		// Uses the same test as finished().
		return (tokens == armies.length);
	}
	
	public boolean finished()
	{
		return(tokens == armies.length);
	}
	
	public boolean isWaitingForNetAction()
	{
		// This phase never waits on the network.
		return false;
	}
}
