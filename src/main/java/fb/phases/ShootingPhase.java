package fb.phases;

import fb.army.entities.Entity;
import fb.army.entities.Shootingunit;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.artificialintelligence.TargetFinder;
import fb.battlefield.BattleFieldModel;
import fb.battlefield.BattleFieldPanel;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;

import java.util.Enumeration;

/**
 * A shooting phase.
 */
public class ShootingPhase extends BinaryPhase
{
    private static final String name="shootingphase";
    private static final int iconNumber=1;

    /**
     * Class constructor.
     */
    public ShootingPhase()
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

    public boolean isTarget(Entity actor,Entity target) // If target is in line of fire
    {
		if ( target.getProjectileShield() == 0 && actor.lineOfSightTo(target) < ((Shootingunit)actor).getLongRange()*8 )
		return true;
		return false;
    }
    
    public boolean isTarget(Entity entity) 
	{
		if ( entity.getProjectileShield() == 0 && getActor().lineOfSightTo(entity) < ((Shootingunit)getActor()).getLongRange()*8 )
		return true;
		return false;
	}
    
    public boolean isActor(Entity entity)
    {
	    if ( entity.isShootingUnit() && entity.getOpposingContacts().size() == 0 && ((Shootingunit)entity).getProjectilesNumber() > 0 ) //One opposing contact or more means that this unit is in melee and cannot shoot
		return true;
	    return false;
    }

    /**
     * Executes the shooting.
     */
	public void calculateResults() //shoots at each shooter's target
	{
		for ( int i=0 ; i < actors.size() ; i++ )
		{
			Shootingunit shooter=(Shootingunit)actors.get(i);
			if ( shooter.isHandled() )
				shooter.shoot((Entity)targets.get(i));
		}
		if (FB.isNet()) Client.getInstance().synchronize();
		if (FB.getInstance().isGraphicMode())
		{
			for ( int i=0 ; i < actors.size() ; i++ )
			{
				Shootingunit shooter=(Shootingunit)actors.get(i);
				shooter.animShoot((Entity)targets.get(i));
			}
		}
		for ( int i=0 ; i < actors.size() ; i++ )
			while ( !stop && ((Shootingunit)actors.get(i)).isShooting() ) //Waiting for all projectiles to hit their targets
				sleep(100);
		while ( !stop && BattleFieldModel.getInstance().getNbProjectiles() != 0 ) //Waiting for all projectiles to disappear
			sleep(100);
		for ( int i=0 ; !stop && i < targets.size() ; i++ )
		{
			Entity entity=(Entity)targets.get(i);
			while ( entity.isDying() ) //Waiting for all casualties to be registered
				sleep(100);
			entity.commitKill(); //Removing definitively dead characters from their units
			if ( entity.getType() != 'u' &&
				 entity.getState() != 'a' &&
				 entity.isUnit() &&  //If target is a unit with more than 25% casualties, a casualty test is required
			 entity.getArmy().isHandled() ) //No casualty test if army is not handled
			{
				Unit unit=(Unit)entity;
				if ( unit.getCasualtyPercentage() > 25 )
					unit.casualtyTest();
			}
		}
		if ( FB.isNet() ) Client.getInstance().synchronize();
		Army[] armies=Battle.getInstance().getArmies();
		for ( int i=0 ; i < armies.length ; i++ )
			if (armies[i].isHandled()&&armies[i].mustTestMorale())
				armies[i].moraleTest(); //Tests of morale for each army
		for ( Enumeration e=Battle.getInstance().getActiveEntities().elements() ; e.hasMoreElements() ; ) //Consumes projectile shield points
		{
			Entity entity=(Entity)e.nextElement();
			if ( entity.getProjectileShield()>0 ) entity.consumeProjectileShield();
		}
		for ( int i=0 ; i < actors.size() ; i++ ) //Spend each shooter volley
			((Shootingunit)actors.get(i)).spendVolleys();
	}

    public TargetFinder getTargetFinder()
    {
	int limit=17;
	Shootingunit shooter=(Shootingunit)getActor();
	if ( shooter.getProjectilesNumber() > 1 ) limit--; //If it has more than one projectile then it requires less points to be selected
	if ( shooter.getProjectilesNumber() > 4 ) limit-=2;
	return new TargetFinder(getPotentialTargets(),3,limit,getActor())
	{
	    protected int getWeight(Object element)
	    {
			Entity target=(Entity)element;
			int value=super.getWeight(target);
			Shootingunit shooter=(Shootingunit)entity;

			value+=12-shooter.shootToHit(target)/7; //The goal is to attack the unit that is the easiest to hit and to kill
			value+=12-shooter.shootToKill(target)/7;
			if ( target == getClosestTarget() ) value+=2;
			if ( target.surface() > 1 ) value++; //Bigger surface means more chances to hit
			if ( target.surface() > 2 ) value+=2;
			if ( (target.isHero() || target.isUnit()) && target.canReach(shooter,getMouvementObstacles(target)) ) value+=2;
			return value;
	    }
	};
    }
    
    public void doAddActorAndTarget(Entity actor,Entity target)
    {
    	super.doAddActorAndTarget(actor, target);
		((Shootingunit)actor).setTarget(target);
    }
    
    public void setActor(Entity entity)
	{
    	Shootingunit oldActor=(Shootingunit)getActor();
		Shootingunit newActor=(Shootingunit)entity;
		super.setActor(newActor);
		if ( oldActor != null )
    		BattleFieldPanel.refreshIt(oldActor.getShootingRangeBounds());
		if ( newActor != null )
			BattleFieldPanel.refreshIt(newActor.getShootingRangeBounds());
	}
	
	public void setActorselection(boolean actorselection)
	{
		Shootingunit shooter=(Shootingunit)getActor();
		if ( shooter != null )
			BattleFieldPanel.refreshIt(shooter.getShootingRangeBounds());
		super.setActorselection(actorselection);
	}
}
