/*
 * Gives turns to armies one at a time until every army has set its phase token, starting from a
 * dice-chosen army that the player handles. changeArmy moves to the next army without a token, and
 * setToken records that the current army is done, sending it through the network client for a
 * networked army the player handles. Tokens live in the battle loop, which both this class and the
 * network side read.
 */
package fb.phases;

import fb.army.hierarchy.Army;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.util.DX;
import fb.util.NetworkDX;

/**
 * A generic "all players must play" security to deal with network players.
 */
public abstract class SynchronizedPhase extends Phase
{
    protected int current;
    protected Army[] armies;

	/**
     * Class Constructor.
     */
    public SynchronizedPhase()
    {
		armies=Battle.getInstance().getArmies();
	}
	
	public Army getCurrentArmy()
	{
		if ( armies != null && current < armies.length )
			return armies[current];
		return null;
	}
	
	public void init()
	{
		initCurrent();
		super.init();
	}

	public boolean finished()
	{
		// Finished once the token count equals the number of armies.
		return Battle.getLoop().getNumberOfPhaseTokens() == armies.length;
	}
	
	public void changeArmy()
	{
		int target;
		target=current+1;
		if ( target == armies.length ) target=0;
		// Wraps round the list, so with 3 armies and current 2 it tries 0, then 1 if 0 already has
		// a token.
		while ( Battle.getLoop().getPhaseTokens()[target] && !finished() ) { //While the next army is finished moves on
			target++;
			if ( target == armies.length ) target=0;
		}
		current=target;
		if ( !finished() )
			Battle.getInstance().setArmy(armies[current]);
		else Battle.getInstance().setArmy(null);
	}

	public void initCurrent()
	{
		// Current army is chosen randomly by dice
		if ( FB.isNet() ) current=NetworkDX.roll(armies.length)-1;
		else current=DX.roll(armies.length)-1;
		int in=current;
		boolean found=false;
		while ( !found )
		{
			// The scan starts one past the rolled index, so the rolled army is checked last, and
			// at least one army must be handled for it to stop.
			in++;
			if ( in == armies.length ) in=0;
			if ( armies[in].isHandled() ) found=true;
		}
		current=in;
		Battle.getInstance().setArmy(armies[current]);
	}

	public void setToken(int index)
	{
		// The token always goes to current; the index argument is not read.
		if ( FB.isNet() && armies[current].isHandled() )
			Client.getInstance().sendAndWait("DONE"+current);
		else
			Battle.getLoop().doSetToken(current);
	}

	public boolean isWaitingForNetAction()
	{
		return !armies[current].isHandled() && !Battle.getLoop().getPhaseTokens()[current];
	}
	
	protected void waitNetAction()
    {
		FB.setWaitCursor();
		if ( !stop && Battle.getLoop().getPhaseTokens()[current] && !finished() ) changeArmy();
    }
}
