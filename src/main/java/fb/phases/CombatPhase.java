/*
 * Resolves melee for all active entities. nextStep finds every entity in contact with an opponent,
 * lets the handled ones fight and marks the phase finished. end then plays the animations, commits
 * casualties and runs combat, morale and rout handling. The fighters vector is filled in nextStep
 * and read in end, so end relies on nextStep having run after init. In network mode the client
 * synchronises after the fighting and between the later stages.
 */
package fb.phases;

import fb.army.entities.Entity;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.sound.SoundPlayer;

import java.util.Vector;

public class CombatPhase extends Phase {
	private Vector fighters;
	private boolean finished;

	public void init() {
		// Fighters and the finished flag are reset each time the phase starts.
		fighters = new Vector();
		setWithPhasePanel(true);
		finished = false;
		super.init();
	}	

	public String getName() {
		return name;
	}

  	public int getIconNumber() {
  		return iconNumber;
  	}

  	public String getTooltip() {
  		return null;
  	}

  	public boolean finished() {
  		return finished;
  	}
	
	public void nextStep() {
		FB.setWaitCursor();
		
		Battle.getInstance().setArmy(null);
		BattleFrame.getInstance().setPhase(this);
		
		for (int i = 0;!stop&&(i<Battle.getInstance().getActiveEntities().size()); ++i) {
			final Entity entity = (Entity) Battle.getInstance().getActiveEntities().
					get(i);
			// Each entity recomputes its contacts. Only handled ones call fight, but every entity
			// in contact joins fighters once, for the animation and casualties in end.
			entity.calculateContacts();
			if (entity.getOpposingContacts().size() > 0) {
				if (entity.isHandled()) entity.fight();
				if (!fighters.contains(entity)) fighters.add(entity);
			}
		}
		
		if( FB.isNet() ) {
			Client.getInstance().synchronize();
		}
		// The phase is finished after a single pass.
		finished = true;
	}
	
	public void end() {
		// With no fighters, no sound, animation or test runs.
		if (fighters.size()==0) return;
		
		SoundPlayer.getInstance().play("fight");
		
		if (FB.getInstance().isGraphicMode()) {
			for (int i=0;!stop&&(i<fighters.size());++i)
				((Entity)fighters.get(i)).animFight();
 
			// A 2000 ms pause follows each animation, skipped in batch mode.
			if (!FB.getInstance().isBatch()) sleep(2000L);

			for (int i=0;!stop&&(i<fighters.size());++i)
				((Entity)fighters.get(i)).animKill();
 
			if (!FB.getInstance().isBatch()) sleep(2000L);

			for (int i=0;i<fighters.size();++i)
				((Entity)fighters.get(i)).stand();
		}

		for (int i=0;i<fighters.size();++i) {
			Entity ent = ((Entity)fighters.get(i));
			ent.commitKill();
			// Combat tests run only for handled units whose type is not 'u' and whose state is not
			// 'a'.
			if ((ent.getType()!='u')&&(ent.getState()!='a')&&ent.isUnit()
						&&ent.isHandled())
				((Unit)ent).combatTest();
		}

		if( FB.isNet() ) {
			Client.getInstance().synchronize();
		}
		
		Army[] armies = Battle.getInstance().getArmies();
		// Only handled armies that report a pending morale test run one.
		for (int i=0;i<armies.length;++i)
			if (armies[i].mustTestMorale()&&armies[i].isHandled())
				armies[i].moraleTest();
		if( FB.isNet() ) {
			Client.getInstance().synchronize();
		}
		for (int i = 0; i < Battle.getInstance().getActiveEntities().size(); ++i) {
			final Entity entity = (Entity) Battle.getInstance().
					getActiveEntities().get(i);

			while (!stop && entity.isWalking()) {
				sleep(125L);
			}
			if (entity.getState() == 'r') {
				entity.commitRout();
				}
		}
		
		if( FB.isNet() ) {
			Client.getInstance().synchronize();
		}

		for (int i=0;i<fighters.size();++i) {
			Entity ent = ((Entity)fighters.get(i));
			if (ent.isUnit()) {
				final Unit unit = (Unit)ent;
				// Surrounding units with no opposing contact left stop surrounding and recompute
				// their warriors' positions; the others surround again.
				if (unit.isSurrounding()&&unit.isActive()) {
					if (unit.getOpposingContacts().size()==0) {
						unit.setSurrounding(false);
						unit.calculateWarriorsPositions();
					}
					else
						unit.surround();
				}
			}
		}
		
		for (int i = 0; i < Battle.getInstance().getActiveEntities().size(); ++i) {
			final Entity entity = (Entity) Battle.getInstance().
					getActiveEntities().get(i);

			// A last wait, so end returns only once no active entity is walking, unless the phase
			// is stopped.
			while (!stop && entity.isWalking()) {
				sleep(125L);
			}
		}
	}
	
	private static final String name = "combatphase";
	private static final int iconNumber = 3;
}
