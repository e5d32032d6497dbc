/*
 * Creates, places and removes creatures conjured by a SpellCaster. summon clones a catalog entry,
 * ties it to the caster by summonerId, deploys it near the caster and grows it into view.
 * drainMagic charges the caster for upkeep; on the first failure it frees the creature, after
 * which isEnnemy treats every entity as an enemy. bannish removes the creature, going through the
 * network client when playing online.
 */
package fb.army.entities;

import fb.battlefield.BattleFieldModel;
import fb.battlefieldelements.Sign;
import fb.main.Battle;
import fb.main.Catalog;
import fb.main.FB;
import fb.network.Client;
import fb.util.StringTools;

import java.awt.Rectangle;
import java.awt.geom.Area;

public abstract class SummonedCreature extends Individual
{
	private SpellCaster	summoner;
	private int			summonerId;
	private boolean		underControl;

	public abstract int getCost();

	public SummonedCreature(String line, int lineNumber)
	{
		super(line, lineNumber);
	}

	public static void summon(SpellCaster summoner, int creatureId)
	{
		SummonedCreature creature = (SummonedCreature) ((Entity) Catalog.getFullCatalog().get(creatureId)).clone();
		// summonerId must be set before initBattle, which turns it into summoner, and summoner
		// must be known before setInitialPosition searches around it.
		creature.summonerId = summoner.getId();
		creature.underControl = true;
		creature.initLifePoints(creature.initialPdv);
		creature.initBattle();
		creature.createSprite();
		creature.create();
		summoner.command.addEntity(creature);
		creature.setInitialPosition();
		creature.setScale(0);
		Battle.getInstance().getActiveEntities().add(creature);
		Battle.getInstance().getAllEntities().add(creature);
		// Grows from scale 0 in steps of 0.1 every 125 ms, blocking the calling thread for about
		// 1.25 s; the final setScale(1) removes any float rounding the steps leave.
		while(creature.getScale() < 1.0f)
		{
			try
			{
				creature.setScale(creature.getScale() + 0.1f);
				Thread.sleep(125);
			}
			catch(InterruptedException e)
			{
				System.out.println("interrupted");
			}
		}
		creature.setScale(1);
		creature.model.resetAreas();
	}

	public void bannish()
	{
		if(FB.isNet()) Client.getInstance().sendAndWait("BANNISH" + getId());
		else doBannish();
	}

	private void animBannish()
	{
		while(getScale() > 0.1f)
		{
			try
			{
				setScale(getScale() - 0.1f);
				Thread.sleep(125);
			}
			catch(InterruptedException e)
			{
				System.out.println("interrupted");
			}
		}
	}

	public void doBannish()
	{
		command.removeActiveEntity(this);
		clearContacts();
		Battle.getInstance().getActiveEntities().remove(this);
		Battle.getInstance().getAllEntities().remove(this);
		for(int i = 0; i < signs.size(); i++)
			BattleFieldModel.getInstance().removeSign((Sign) signs.get(i));
		// Batch mode skips the shrinking animation and its delays.
		if(!FB.getInstance().isBatch()) animBannish();
		BattleFieldModel.getInstance().removeWarrior(model);
	}

	public void setInitialPosition()
	{
		boolean ok = false;

		// Candidates must lie in a 200-wide square centred on the summoner, minus movement
		// obstacles.
		Area area = new Area(new Rectangle(summoner.getX() - 100, summoner.getY() - 100, 200, 200));
		area.subtract(getMovementObstacles());
		doRotate(summoner.getAngle());
		int delta = 10;
		int i = 0;
		while(!ok && i < 20)
		{
			// Since ~0 is -1 and ~1 is -2, i = 0, 1, 2, 3, 4 give dx 0, -10, -10, -30, -20; dy
			// follows the same rule. The first free point among up to 400 is used; if none is
			// free, no deployment happens.
			int dx = delta * i / 2 * ~(i % 2);
			int newx = summoner.getX() + dx;
			int j = 0;
			while(!ok && j < 20)
			{

				int dy = delta * j / 2 * ~(j % 2);
				int newy = summoner.getY() + dy;
				if(canDeployTo(newx, newy, area))
				{
					doDeployTo(newx, newy);
					ok = true;
				}
				j++;
			}
			i++;
		}
	}

	public boolean drainMagic()
	{
		// Returns true while the summoner pays; control is lost only once, and contacts are
		// recalculated for the new hostility.
		if(summoner.spendMagicPoints(magicCost())) return true;
		if(underControl)
		{
			underControl = false;
			calculateContacts();
		}
		return false;
	}

	public abstract int magicCost();

	public SpellCaster getSummoner()
	{
		return summoner;
	}

	@Override
	public boolean isEnnemy(Entity entity)
	{
		if(underControl) return super.isEnnemy(entity);
		return true;
	}

	// SAUVEGARDE ET CHARGEMENT

	@Override
	public String saveString()
	{

		String super_ = super.saveString();

		super_ += "\t" + (underControl ? 'y' : 'n');

		// Written after the control flag; loadString reads both in the same order, and initBattle
		// turns the id back into summoner.
		super_ += "\t" + summoner.getId();

		return super_;
	}

	@Override
	public void loadString(StringBuffer buffer)
	{
		super.loadString(buffer);

		underControl = StringTools.readBufferChar(buffer) == 'y';

		summonerId = StringTools.readBufferInt(buffer);
	}

	public boolean isUnderControl()
	{
		return underControl;
	}

	@Override
	public void initBattle()
	{
		super.initBattle();
		summoner = (SpellCaster) Battle.getInstance().getAllEntities().get(summonerId);
	}

}
