/*
 * Adds a magic-point pool to an individual. Points are spent through spendMagicPoints and regained
 * a little at a time by restoreMagic, up to a low ceiling. They are shown on a counter sign
 * created in initBattle, and endBattle restores them to initialMagicPoints. initBattle must run
 * before restoreMagic, doSpendMagicPoints, resurection or isCastingSpell, since those use the sign
 * or spell list it creates.
 */
package fb.army.entities;

import fb.battlefieldelements.SignWithValue;
import fb.main.FB;
import fb.network.Client;
import fb.util.Resources;
import fb.util.StringTools;

import java.util.ArrayList;
import java.util.List;

/**
 * classe de base pour tous les personnages "lanceurs de sort". Ajout d'un systeme de point de magie, general a toutes les unites magiques.
 */

public abstract class SpellCaster extends Individual
{
	private int				magicPoints			= 30;
	private int				initialMagicPoints	= 30;

	private List			magics;
	private SignWithValue	magicsign;

	public final static String MAGIC_POINTS = "magicpoints";

	public SpellCaster(String line, int lineNumber)
	{
		super(line, lineNumber);
	}

	public int getCost()
	{
		// Each initial magic point costs 5: the default 30 adds 150.
		return super.getCost() + initialMagicPoints * 5;
	}

	// INITIALISATION ---------------------------------------------------------------------------------------

	@Override
	public void initBattle()
	{
		super.initBattle();
		// liste des sorts en cours
		magics = new ArrayList();
		magicsign = new SignWithValue(this, magicPoints);

		magicsign.setImage(Resources.getSign("magiccounter"));
		signs.add(1, magicsign);
	}

	@Override
	public void endBattle(boolean victory)
	{
		super.endBattle(victory);
		magicsign = null;
		magics = null;
		magicPoints = initialMagicPoints;
	}

	// REGENERATION ----------------------------------------------------------------------------------

	public void restoreMagic()
	{
		// Regeneration only tops up to a ceiling of 1 + initialMagicPoints / 5, which is 7 for the
		// default 30. Example: 5 points, good light and no movement spent give bonus 3, clamped to
		// 2, ending at 7.
		if(isMoveAble() && magicPoints < 1 + initialMagicPoints / 5)
		{
			int bonus = 0;

			if(!suffersBadLight()) bonus++;

			// A full remaining move means the caster has used none of its movement.
			if(getRemainingMove() == getMovement()) bonus += 2;

			if(bonus > 0)
			{
				if(magicPoints + bonus > 1 + initialMagicPoints / 5) bonus = 1 + initialMagicPoints / 5 - magicPoints;
				magicPoints += bonus;
				String message = bonus == 1 ? Resources.getString("restoremagic") : StringTools.replaceAll(Resources.getString("restoremagics"), "<bonus>", Integer.toString(bonus));
				message = StringTools.replaceAll(message, "<entity full name>", fullName);
				FB.getInstance().message(message, getColor());
				magicsign.setvalue(magicPoints);
			}
		}
	}

	// DEPENSE DE POINT DE MAGIE
	// -------------------------------------------------------------------------------------

	public boolean spendMagicPoints(int points)
	{
		if(FB.isNet())
		{
			// Over the network the request is sent and awaited, and success is judged from the
			// points held before sending.
			int pdb = magicPoints;
			Client.getInstance().sendAndWait("SPENDMAGIC" + getId() + "#" + points);
			return pdb >= points;
		}
		else
		{
			return doSpendMagicPoints(points);
		}
	}

	public boolean doSpendMagicPoints(int cost)
	{
		int pdb = magicPoints;
		// Overspending still drains the pool: 4 points and a cost of 6 leave 0 and return false.
		magicPoints -= cost;
		if(magicPoints < 0)
		{
			magicPoints = 0;
			magicsign.setvalue(magicPoints);
			firePropertyChange(MAGIC_POINTS, pdb, magicPoints);
			return false;
		}
		firePropertyChange(MAGIC_POINTS, pdb, magicPoints);
		magicsign.setvalue(magicPoints);
		return true;
	}

	// DIVERS --------------------------------------------------------------------------------------

	public boolean isCastingSpell()
	{
		// magics is null outside a battle, so initBattle must come first; an 'm' action set by
		// animSpell also counts as casting.
		if(magics.size() > 0) return true;
		return model.getAction() == 'm';
	}

	public void animSpell()
	{
		model.setAction('m');
		model.setAnimationCounter(1);
		model.attribseq();
	}

	// SAUVEGARDE ET CHARGEMENT ---------------------------------------------------------------------------------

	@Override
	public String saveString()
	{
		// Field order must match loadString: current points, then initial points.
		return super.saveString() + '\t' + magicPoints + '\t' + initialMagicPoints;
	}

	@Override
	public void loadString(StringBuffer buffer)
	{
		super.loadString(buffer);
		magicPoints = StringTools.readBufferInt(buffer);
		initialMagicPoints = StringTools.readBufferInt(buffer);
	}

	// RESURECTION -----------------------------------------------------------------------------------------------

	public void resurection(Entity target)
	{
		super.resurection(target);
		// After the inherited resurrection, the caster's own pool is emptied.
		magicPoints = 0;
		magicsign.setvalue(magicPoints);
	}

	public List getMagics()
	{
		return magics;
	}

	public int getInitialMagicPoints()
	{
		return initialMagicPoints;
	}

	public void setInitialMagicPoints(int initialMagicPoints)
	{
		this.initialMagicPoints = initialMagicPoints;
	}

	public int getMagicPoints()
	{
		return magicPoints;
	}

	public void setMagicPoints(int magicPoints)
	{
		this.magicPoints = magicPoints;
	}
}
