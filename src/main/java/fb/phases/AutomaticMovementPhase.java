/*
 * Moves entities without player input: summoned creatures head back to their summoner, couriers
 * walk to their receiver, and units in state 'b' or with order 'a' advance on the nearest enemy.
 * Construction resets every active entity's remaining move and calls consumeMagicShield on those
 * with a shield above zero. Each nextStep call processes one whole army, marks it and moves on,
 * while end() blocks until every collected mover has stopped walking.
 */
package fb.phases;

import fb.army.entities.Courier;
import fb.army.entities.Entity;
import fb.army.entities.SummonedCreature;
import fb.army.entities.Unit;
import fb.main.Battle;

import java.util.Vector;

/**
 * Automatic movement of summoned creatures, couriers and units.
 */
public class AutomaticMovementPhase extends SynchronizedPhase
{
	/**
	 * automatic movement
	 */
	private final static String name = "automovephase";
	public String getName()
	{
		return name;
	}
	
	/**
	 * icon number
	 */
	private static final int iconNumber = 2;
	public int getIconNumber()
	{
		return iconNumber;
	}
	
	// tooltiptext
	public String getTooltip()
	{
		return null;
	}
	
	private Vector movers = new Vector();
	
	
	public AutomaticMovementPhase()
	{
		for(int i = 0; !stop && i < (Battle.getInstance().getActiveEntities()).size(); i++)
		{
			Entity entity = (Entity)(Battle.getInstance().getActiveEntities()).get(i);
			entity.resetRemainingMove();
			if(entity.getMagicShield() > 0)
			{
				entity.consumeMagicShield();
			}
		}
	}
	
	public void nextStep()
	{
		if(armies[current].isHandled())
		{
			for(int i = 0; !stop && i <	(armies[current].getActiveEntities()).size(); i++)
			{
				Entity entity = (Entity)(armies[current].getActiveEntities()).get(i);
								
				if(entity instanceof SummonedCreature && entity.isActive())
				{
					SummonedCreature daemon = (SummonedCreature) entity;
					// A creature whose summoner is no longer active is banished; otherwise it
					// walks back to the summoner only when drainMagic returns false.
					if(!daemon.getSummoner().isActive())
					{
						daemon.bannish();
					}
					else
					{
						if(!daemon.drainMagic())
						{
							daemon.moveTo(daemon.getSummoner());
							movers.add(entity);
						}
					}
				}
				
				// Couriers in contact with an opposing entity stay where they are.
				if(entity.isCourier() && entity.getOpposingContacts().size() == 0)
				{
					Courier courier = (Courier) entity;
					if(courier.getReceiver() != null)
					{
						courier.moveTo(courier.getReceiver());
						movers.add(entity);
					}
				}
				
				if(entity.isUnit())
				{
					Unit unit = (Unit) entity;

					if(((entity.getState() == 'b' || unit.getOrder() == 'a'))
						&& entity.getOpposingContacts().size() == 0)
					{
						// nearest enemy
						Entity target = null;						
						// The 9999 start value lets the first enemy closer than that win. An enemy
						// reachable by a clear move gets movement*8 taken off its distance, so a
						// clear target at 50 with movement 4 scores 18 and beats a blocked one at
						// 30.
						int nearest = 9999;
						for(int j = 0; j < Battle.getInstance().getActiveEntities().size(); j++)
						{
							Entity candidate = (Entity) Battle.getInstance().getActiveEntities().get(j);
							if(candidate.isEnnemy(entity))
							{
								int distance = entity.distanceTo(candidate);
								if(entity.moveClear(candidate))
								{
									distance -= entity.getMovement() * 8;
								}
								if(distance < nearest)
								{
									nearest = distance;
									target = candidate;
								}
							}
						}				
					
						if(target != null)
						{
							entity.moveTo(target);
							movers.add(entity);
						}
					}
				}		
			}
			// The army is marked only after all its entities are processed; remote armies are
			// waited on instead.
			setToken(current);
			if(!finished())
			{
				changeArmy();			
			}
		}
		else
		{
			waitNetAction();
		}
	}
	
	public void end()
	{
		for(int i = 0; i < movers.size(); i++)
		{
			Entity mover = (Entity) movers.get(i);
			// Polls every 125 ms until the mover stops walking or the phase is stopped.
			while(!stop && mover.isWalking())
			{
				sleep(125L);
			}
		}
	}
}
