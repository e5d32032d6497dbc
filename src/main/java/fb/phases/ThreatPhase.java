package fb.phases;

import fb.army.entities.Entity;
import fb.army.entities.Unit;
import fb.artificialintelligence.TargetFinder;
import fb.main.FB;
import fb.network.Client;
import fb.sound.SoundPlayer;

/**
 * A threat phase.
 */
public class ThreatPhase extends BinaryPhase //Melee threat Phase
{
    private static final String name="threatphase";
    private static final int iconNumber=0;

    /**
     * Class constructor.
     */
    public ThreatPhase()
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
     * A target is any unit in range.
     * 
     * @param actor the threatening entity
     * @param target a potential target
     * @return whether the target is an acceptable target
     */
    public boolean isTarget(Entity actor,Entity target) // If target is in range
    {
		if ( target.getType() != 'u' &&
			 target.isUnit() &&
			 actor.lineOfSightTo(target) < 96 )
			return true;
		return false;
    }
    
    public boolean isTarget(Entity entity) 
	{
		if ( entity.getType() != 'u' &&
					 entity.isUnit() &&
					 getActor().lineOfSightTo(entity) < 96 )
					return true;
				return false;
	}
    
    public boolean isActor(Entity entity)
    {
	    if ( entity.isUnit() && entity.getType() != 'c' && entity.getState() != 's' && entity.getState() != 'r' && entity.getOpposingContacts().size() == 0 ) //It must not already be in contact
		return true;
	    return false;
    }

    /**
     * Executes the threat
     */
    public void calculateResults()
    {
		if ( actors.size() != 0 ) {
			SoundPlayer.getInstance().play("threat");
			if (FB.getInstance().isGraphicMode())
			{
				for ( int i=0 ; i < actors.size() ; i++ )
				{
					Unit actor=(Unit)actors.get(i);
					actor.animThreat((Unit)targets.get(i));
				}
				if (!FB.getInstance().isBatch()) sleep(3000L); //3 sec
			}
			for ( int i=0 ; i < actors.size() ; i++ )
			{
				Unit actor=(Unit)actors.get(i);
				if ( actor.isHandled() ) actor.threat((Unit)targets.get(i));
				actor.stand();
			}
			if ( FB.isNet() ) Client.getInstance().synchronize();
		}
    }

    /**
     * Returns a finder for the most likely targets.
     * 
     * @return a finder for the most likely targets
     */
    public TargetFinder getTargetFinder()
    {
	return new TargetFinder(getPotentialTargets(),3,getActor())
	{
	    protected int getWeight(Object entity)
	    {
			Entity target=(Entity)entity;
			int value=super.getWeight(target)+(10-((Unit)this.entity).threatScore((Unit)target)/15);
			if ( target == getClosestTarget() ) value+=2;
			return value;
	    }
	};
    }
}
