/*
 * Runs the phase in which a leader gives a new order, either straight to a unit or leader it may
 * command, or by handing the order to a courier who carries it to a receiver. Leaders are the
 * actors, and each candidate target is filtered against the chosen actor by isTarget. A click
 * moves the phase from actor selection to target selection; choosing a courier makes it the actor,
 * so a second click picks its receiver. setOrder applies or stores the chosen order and resumes
 * the battle loop, and calculateResults later delivers the orders couriers and leaders hold, with
 * 'n' meaning no pending order.
 */
package fb.phases;

import fb.army.entities.Courier;
import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.MessageReceiver;
import fb.army.entities.Unit;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.main.FB;
import fb.util.Resources;
import fb.util.StringTools;

import java.util.List;

/**
 * A choose an order phase.
 */
public class PlayerOrderPhase extends InterruptingPhase //Game Phase where either a leader chooses a new order for a unit or a courier is assigned a new order and a receiver
{
    private static final String name = "newordersphase";
    private static final int iconNumber = 4;
    /**
     * Last order character passed to setOrder; 'a' and 'o' are named attack and oppose in courier
     * messages, and any other value is named hold.
     */
    public char newOrder;

	/**
     * Class constructor.
     */
    public PlayerOrderPhase()
    {
		super();
		setWithPhasePanel(true);
    }
    
    public String getName()
    {
		return name;
    }
    
    public int getIconNumber()
    {
		return iconNumber;
    }
    
    /**
     * Calculates the potential targets of this phase (leaders, couriers and units).
     */
    public void calculatePotentialTargets() //The potential targets of a new orders phase are leaders, couriers and units
    {
    	FB.setWaitCursor();
		clearPotentialTargets();
		// Only the current army's active entities are scanned, and isTarget reads getActor(), so
		// an actor must already be set when this runs.
		List list=armies[current].getActiveEntities();
		for ( int i=0 ; i < list.size() ; i++ )
		{
			Entity entity=(Entity)list.get(i);
			if ( entity.isActive() && isTarget(entity))
				addPotentialTarget(entity);
		}
		if ( !armies[current].isAi() )
			FB.getInstance().setBattlefieldCursor(2);
		// Switching off actor selection makes the next click in handlePlayerAction pick among
		// these targets.
		setActorselection(false);
    }
    
    /**
     * Used to automatically select the actor if it is the only possible one.
     */
    public void initActorSelection() 
    {
		if ( !finished() )
		{
			super.initActorSelection();
			// With exactly one candidate leader, it is chosen at once and target selection starts,
			// which saves the player a click.
			if ( getPotentialActors().size() == 1 ) //If it is the only possible actor
			{
				setActor((Entity)getPotentialActors().get(0));
				initTargetSelection();
			}
		}
    }

    public boolean isTarget(Entity entity) 
    {
      // A message receiver qualifies only if it is friendly to the actor and has no pending order
      // ('n').
      if ( entity.isMessageReceiver() && !entity.isEnnemy(getActor()) ) 
      {
			MessageReceiver messageReceiver=(MessageReceiver)entity;
			if ( messageReceiver.getNewOrder() == 'n' )
			{
				// A warchief actor may pick a warchief whose units are all in order range, whose
				// command is unchanged and not empty, or a receiver near the warchief whose
				// command has units and unchanged orders; since && binds before ||, a courier near
				// the warchief qualifies whatever its command holds. A non-warchief actor may pick
				// any friendly non-warchief leader.
				if ( getActor().isWarchief() ) 
				{
					if ( messageReceiver.isWarchief() ) 
					{
						Leader leader=(Leader)messageReceiver;
						if ( leader.orderDistanceOkForAll() &&
							 !leader.getCommand().hasChangedOrders() &&
							 leader.getCommand().getUnits().size() != 0 )
							return true;
					} 	
					else if ( messageReceiver.nearWarchief() &&
							  ( messageReceiver.getCommand().getUnits().size() != 0 &&
							  !messageReceiver.getCommand().hasChangedOrders() ||
							  messageReceiver.isCourier() ) )
						return true;
				} 
				else if ( messageReceiver.isLeader() && !messageReceiver.isWarchief() )
					return true;
			}
		} 
		else if ( entity.isUnit() && !((Unit)entity).isChangedOrders() ) 
		{
			// A leader needs the unit in its own command and strictly within orderRange, so at
			// range 6 a unit 6 steps away is refused; any other actor is cast to Courier and
			// reaches units of its sender's command.
			if ( getActor().isLeader() ) 
			{
				Leader leader=(Leader)getActor();
				if ( leader.getCommand() == entity.getCommand() &&
					 leader.stepsTo(entity) < leader.orderRange() )
					return true;
			}
			else if ( ((Courier)getActor()).getSender() == entity.getCommand().getLeader() )
				return true;
		}
		return false;
    }
    
	/**
	 * Same rules with the actor passed in, except that every actor gets the warchief's receiver
	 * rules and the plain-leader branch is absent.
	 */
	public boolean isTarget(Entity actor,Entity target) 
	{
    	if ( target.isMessageReceiver() && !target.isEnnemy(actor) ) 
      {
			MessageReceiver messageReceiver=(MessageReceiver)target;
			if ( messageReceiver.getNewOrder() == 'n' )
			{
				if ( messageReceiver.isWarchief() ) 
				{
					Leader leader=(Leader)messageReceiver;
					if ( leader.orderDistanceOkForAll() &&
							 !leader.getCommand().hasChangedOrders() &&
							 leader.getCommand().getUnits().size() != 0 )
							return true;
				} 	
				else if ( messageReceiver.nearWarchief() &&
						  ( messageReceiver.getCommand().getUnits().size() != 0 &&
						  !messageReceiver.getCommand().hasChangedOrders() ||
						  messageReceiver.isCourier() ) )
					return true;
			}
		} 
		else if ( target.isUnit() && !((Unit)target).isChangedOrders() ) 
		{
			if ( actor.isLeader() ) 
			{
				Leader leader=(Leader)actor;
				if ( leader.getCommand() == target.getCommand() &&
					 leader.stepsTo(target) < leader.orderRange() )
					return true;
			}
			else if ( ((Courier)actor).getSender() == target.getCommand().getLeader() )
				return true;
		}
		return false;
    }
    
    public boolean isActor(Entity entity)
    {
    	return entity.isLeader();
    }

    /**
	 * Handles a player action.
	 */
	public void handlePlayerAction()
	{
		// If clicked areas overlap, the last matching entity in the list becomes the selection.
		boolean done=false;
		List entities;
		if ( isActorSelection() )
			entities=getPotentialActors();
		else
			entities=getPotentialTargets();
		for ( int i=0 ; i < entities.size() ; i++ )
		{
			Entity entity=(Entity)entities.get(i);
			if ( entity.getArea().contains(clickedPoint) )
			{
				done=true;
				selected=entity;
			}
		}
		if ( done )
        {
			BattleFrame.getInstance().displayEntityCharacteristics(selected);
			if ( isActorSelection() )
			{
				setActor(selected);
				initTargetSelection();
			}
			else
			{
				setTarget(selected);
				// The leader is stored as the courier's sender before the courier becomes actor,
				// so the unit rule in isTarget can check the sender's command.
				if ( getTarget().isCourier() ) //If the target is a courier, it becomes the actor
				{
					((Courier)getTarget()).setSender((Leader)getActor());
					setActor(getTarget());
					initTargetSelection();
				}
				else
				{
					// The order itself arrives later through setOrder, which the order panel
					// triggers.
					initActorSelection();
					BattleFrame.getInstance().setOrderPanel(this);
				}
			}
		}
		else
			initActorSelection();
	}
    
	public void calculateResults() //Where orders are actually given or sent to couriers
    {
    	// A courier carrying an order hands it over once near its receiver; a unit changes order
    	// at once and frees the courier, while a leader only gets a pending order and keeps the
    	// courier as messenger until the leader branch releases it.
    	for ( int i=0 ; i < Battle.getInstance().getActiveEntities().size() ; i++ ) //Change courier orders
		{
			Entity entity=(Entity)Battle.getInstance().getActiveEntities().get(i);
			if ( entity.isCourier() ) //If it is a courier
			{
				Courier courier=(Courier)entity;
				Entity target=courier.getReceiver();
				if ( courier.getNewOrder() != 'n' && courier.near(target) ) //If it has an order and is near its receiver
				{
					if ( target.isLeader() )
					{
						((Leader)target).setNewOrder(courier.getNewOrder()); //Changes leader order
						((Leader)target).setMessenger(courier);
					}
					else
					{
						((Unit)target).changeOrder(courier.getNewOrder());
						courier.setNewOrder('n');
						courier.setReceiver(null);
					}
					String str=StringTools.replaceAll(Resources.getString("couriertransmit"),"<entity full name>",courier.getFullName());
					FB.getInstance().message(str,courier.getColor());
				}
			}
			else if ( entity.isLeader() )
			{
				Leader leader=(Leader)entity;
				// Because both branches share one pass, a leader listed after its courier applies
				// the delivered order in this call, while one listed before waits for the next
				// call.
				if ( leader.getNewOrder() != 'n' ) //If it has a new order
				{
					if ( leader.orderDistanceOkForAll() ) //If it is in range to all units under its command
					{
						if ( leader.isWarchief() ) //If the leader is the warchief
							leader.getCommand().changeOrder(leader.getNewOrder());
						else
							if ( leader.accceptNewOrders() && leader.getMessenger().isCourier() ) //Releases the courier that brought the order
							{
								// The courier is freed only when the leader accepts the order and
								// its messenger is a courier.
								Courier courier=(Courier)leader.getMessenger();
								courier.setNewOrder('n');
								courier.setReceiver(null);
							}
					}
					else
					{
						String str=StringTools.replaceAll(Resources.getString("toofar"),"<entity full name>",leader.getFullName());
						FB.getInstance().message(str,leader.getColor());
					}
					// The pending order and messenger are cleared in every case, even after a
					// too-far message, so the order is not tried again.
					leader.setNewOrder('n');
					leader.setMessenger(null);
				}
			}
		}
    }
    
    /**
     * Acts only while the phase waits for the player, and clears that flag first so later calls
     * are ignored until it waits again.
     */
    public synchronized void setOrder(char newOrder) 
    {
      if ( waitingForPlayerAction ) {
	    waitingForPlayerAction=false;
		this.newOrder=newOrder;
		BattleFrame.getInstance().clearActionPanel();
		// A leader's order to a unit takes effect at once, while an order to another leader stays
		// pending with the actor as messenger until calculateResults.
		if ( getActor().isLeader() ) 
		{
		   Entity entity=getTarget();
		   if ( entity.isLeader() ) 
		   {
			 ((Leader)entity).setNewOrder(this.newOrder);
			 ((Leader)entity).setMessenger((Leader)getActor());
		   }
		   else
			 ((Unit)entity).changeOrder(this.newOrder);
		} 
		else 
		{
			Courier courier=(Courier)getActor();
			courier.setNewOrder(this.newOrder);
			courier.setReceiver(getTarget());
			String param;
			if ( this.newOrder == 'a' )
				param="attack";
			else if ( this.newOrder == 'o' )
				param="oppose";
			else
				param="hold";
			String str=StringTools.replaceAll(Resources.getString("couriernew"),"<entity full name>",courier.getFullName());
			str=StringTools.replaceAll(str,"<order name>",Resources.getString(param));
			FB.getInstance().message(str,courier.getColor());
		}
		// Resumes the battle loop that was paused waiting for this choice.
		Battle.getLoop().resume();
      }
    }
}
