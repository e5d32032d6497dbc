package fb.network;

import fb.army.entities.Entity;
import fb.army.entities.FlyingEntity;
import fb.army.entities.SpellCaster;
import fb.army.entities.SummonedCreature;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.MercenaryCommand;
import fb.battlefield.BattleFieldModel;
import fb.gui.panels.ChatArea;
import fb.gui.panels.LocalPlayersPanel;
import fb.gui.panels.MapChooser;
import fb.main.Battle;
import fb.main.FB;
import fb.phases.BinaryPhase;
import fb.phases.MovementPhase;
import fb.phases.NetSpellInterruption;
import fb.phases.SynchronizedPhase;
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
import fb.spells.ValuedSpell;
import fb.util.FBColors;
import fb.util.NetworkDX;
import fb.util.Resources;

import java.util.StringTokenizer;

public class MessagesInterpreter implements MessagesConstants {

	public static void interprete(String message) {

		if (message.startsWith("INITGAME")) {

			Army[] armies = new Army[Battle.getInstance().getPlayersHandler().getTotalNbPlayers()];
			Battle.getInstance().setArmies(armies);

			int indexSep1 = message.indexOf('#'), nbClients = Integer.parseInt(message
					.substring("INITGAME".length(), indexSep1));
			long seed = Long.parseLong(message.substring(indexSep1 + 1));

			NetworkDX.initRNG(seed);
			Client.getInstance().setNbClients(nbClients);
			Client.getInstance().sendArmies();

		} else if (message.startsWith("SYNCHRONIZE"))
			Client.getInstance().notifySynchronize(message);

		else if (message.startsWith("MAGICSYNCHRONIZE"))
			Client.getInstance().notifyMagicSynchronize();

		else if (message.startsWith("ROLL")) {
			// This instruction notifies the client of the exact number the die rolls
			int val = Integer.parseInt(message.substring("ROLL".length()));
			Client.getInstance().notifyRoll(val);

		} else if (message.startsWith("ENDGAME")) {
			// This instruction ends the battle
			int side = Integer.parseInt(message.substring("ENDGAME".length()));

			Battle.getLoop().doEndBattle(side);

		} else if (message.startsWith("MYARMIESARE")) {
			// This instruction declares the armies of a client
			// Arg #1: the id of the sending client
			int indexSep1 = message.indexOf('#'), id = Integer.parseInt(message.substring(
					"MYARMIESARE".length(), indexSep1));
			String rest = message.substring(indexSep1 + 1);
			int i = 0;

			Army[] armies = Battle.getInstance().getArmies();
			// Retrieves each army described in the message
			while (!rest.equals("")) {

				indexSep1 = rest.indexOf('#');
				int indexSep2 = indexSep1 + 1 + rest.substring(indexSep1 + 1).indexOf('#');
				int indexSep3 = indexSep2 + 1 + rest.substring(indexSep2 + 1).indexOf('#');
				int indexSep4 = indexSep3 + 1 + rest.substring(indexSep3 + 1).indexOf('#');
				String name = rest.substring(0, indexSep1);
				boolean controlled = Boolean.valueOf(rest.substring(indexSep1 + 1, indexSep2)).booleanValue();
				int side = Integer.parseInt(rest.substring(indexSep2 + 1, indexSep3));
				String flatList = rest.substring(indexSep3 + 1, indexSep4);
				rest = rest.substring(indexSep4 + 1);
				String description = flatList.replaceAll("@", "\n");
				boolean placed = false;
				for (; (i < armies.length) && (!placed); i++)
					if (armies[i] == null) {
						armies[i] = new Army(name, description, controlled, side, Client.getInstance().getClientId() == id);
						armies[i].setGmId(i);
						placed = true;
					}
			}
			if (i == armies.length)
				FB.getInstance().playGame(armies, false, false);

		} else if (message.startsWith("MOVETO")) {
			// This instruction orders to model # n° to move toward a specified
			// destination.
			// ARGUMENT: the game master id of the model
			int index1 = message.indexOf('#'), index2 = message.lastIndexOf('#');
			int id = Integer.parseInt(message.substring("MOVETO".length(), index1));
			int x = Integer.parseInt(message.substring(index1 + 1, index2));
			int y = Integer.parseInt(message.substring(index2 + 1));
			((Entity) Battle.getInstance().getAllEntities().get(id)).doMoveTo(x, y);

		} else if (message.startsWith("ACTORNTARGET")) {
			// This instruction adds an entity to an actor/target list in a binary
			// phase.
			// First arg: the game master id of the actor.
			// Second arg: the game master id of the target.
			int indexSep = message.indexOf('#'), actor = Integer.parseInt(message.substring("ACTORNTARGET"
					.length(), indexSep)), target = Integer.parseInt(message.substring(indexSep + 1));
			((BinaryPhase) Battle.getLoop().currentSynchronizedPhase).doAddActorAndTarget(
					(Entity) Battle.getInstance().getAllEntities().get(actor),
					(Entity) Battle.getInstance().getAllEntities().get(target));

		} else if (message.startsWith("WOUNDMODEL")) {
			// This instruction marks a wound to the specified model
			// Arg #1: the game master id of the model
			int indexSep1 = message.indexOf('#'), id = Integer.parseInt(message.substring(
					"WOUNDMODEL".length(), indexSep1)), nbWounds = Integer.parseInt(message
					.substring(indexSep1 + 1));
			if (id != -1)
				BattleFieldModel.getInstance().getWarrior(id).doWound(nbWounds);

		} else if (message.startsWith("SETMORALE")) {
			// This instruction sets the morale of a unit
			// Arg #1: the game master id of the entity
			int indexSep1 = message.indexOf('#'), entity = Integer.parseInt(message.substring("SETMORALE"
					.length(), indexSep1)), value = Integer.parseInt(message.substring(indexSep1 + 1));
			((Unit) Battle.getInstance().getAllEntities().get(entity)).doSetMorale(value);

		} else if (message.startsWith("DONE")) {
			// This instruction synchronizes the server token
			int t = Integer.parseInt(message.substring("DONE".length()));
			if (Battle.getLoop() != null)
				Battle.getLoop().doSetToken(t);

		} else if (message.startsWith("ENDTURN")) {
			// This instruction ends a turn by giving the number of the next one
			int nextTurn = Integer.parseInt(message.substring("ENDTURN".length()));
			SynchronizedPhase sp = Battle.getLoop().getCurrentSynchronizedPhase();
			if (sp instanceof MovementPhase)
				((MovementPhase) sp).endOfTurn(nextTurn);

		} else if (message.startsWith("GROUPREACTION")) {
			// This instruction give the reaction to an attack executed onto a
			// command (its first model will do the reaction)
			// Arg #1: the game master id of the army.
			// Arg #2: the number of the command, relative to the army.
			int index1 = message.indexOf('#'), index2 = message.lastIndexOf('#'), gm = Integer
					.parseInt(message.substring("GROUPREACTION".length(), index1)), com = Integer
					.parseInt(message.substring(index1 + 1, index2)), reaction = Integer
					.parseInt(message.substring(index2 + 1));

			((Command) Battle.getInstance().getArmies()[gm].getCommands().get(com)).doGroupReaction(reaction);

		} else if (message.startsWith("EXPEND")) {
			// This instruction expends an entity by a number of models
			// Arg #1: the game master id of the entity.
			// Arg #2: the number of models to remove
			int indexSep1 = message.indexOf('#'), gm = Integer.parseInt(message.substring("EXPEND".length(),
					indexSep1)), n = Integer.parseInt(message.substring(indexSep1 + 1));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doExpend(n);

		} else if (message.startsWith("REDUCE")) {
			// This instruction reduces an entity by a number of models
			// Arg #1: the game master id of the entity.
			// Arg #2: the number of models to remove
			int indexSep1 = message.indexOf('#'), gm = Integer
					.parseInt(message.substring("REDUCE".length(), indexSep1)), n = Integer
					.parseInt(message.substring(indexSep1 + 1));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doReduce(n);

		} else if (message.startsWith("REORGANIZE")) {
			// This instruction reorganizes an entity
			// Arg #1: the game master id of the entity.
			int gm = Integer.parseInt(message.substring("REORGANIZE".length()));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doReorganize();

		} else if (message.startsWith("LEFT90")) {
			// This instruction send the entity to a 90° angle on its left side
			// Arg #1: the game master id of the entity.
			int gm = Integer.parseInt(message.substring("LEFT90".length()));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doLeft90();

		} else if (message.startsWith("RIGHT90")) {
			// This instruction send the entity to a 90° angle on its right side
			// Arg #1: the game master id of the entity.
			int gm = Integer.parseInt(message.substring("RIGHT90".length()));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doRight90();

		} else if (message.startsWith("SURROUND")) {
			// This instruction surrounds an entity.
			// Arg #1: the game master id of the entity.
			int gm = Integer.parseInt(message.substring("SURROUND".length()));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doSurround();

		} else if (message.startsWith("LEFTWHEEL")) {
			// This instruction wheels the unit to the left
			// Arg #1: the game master id of the entity.
			int indexSep1 = message.indexOf('#'), gm = Integer.parseInt(message.substring(
					"LEFTWHEEL".length(), indexSep1));
			double angle = Float.parseFloat(message.substring(indexSep1 + 1));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doLeftWheel(angle);

		} else if (message.startsWith("RIGHTWHEEL")) {
			// This instruction wheels the unit
			// to the right
			// Arg #1: the game master id of the entity.
			int indexSep1 = message.indexOf('#'), gm = Integer.parseInt(message.substring(
					"RIGHTWHEEL".length(), indexSep1));
			double angle = Float.parseFloat(message.substring(indexSep1 + 1));
			((Unit) Battle.getInstance().getAllEntities().get(gm)).doRightWheel(angle);

		} else if (message.startsWith("ROTATE")) {
			// This instruction rotates the entity
			// Arg #1: the game master id of the entity.
			int indexSep1 = message.indexOf('#'), gm = Integer.parseInt(message.substring("ROTATE"
					.length(), indexSep1));
			double angle = Float.parseFloat(message.substring(indexSep1 + 1));
			((Entity) Battle.getInstance().getAllEntities().get(gm)).doRotate(angle);

		} else if (message.startsWith("TAKEOFF")) {
			// This instruction makes a flying entity takes off
			// Arg #1: the game master id of the entity.
			int gm = Integer.parseInt(message.substring("TAKEOFF".length()));
			((FlyingEntity) Battle.getInstance().getAllEntities().get(gm)).doTakeOff();

		} else if (message.startsWith("LAND")) {
			// This instruction lands a flying entity
			// Arg #1: the game master id of the entity.
			int gm = Integer.parseInt(message.substring("LAND".length()));
			((FlyingEntity) Battle.getInstance().getAllEntities().get(gm)).doLand();

		} else if (message.startsWith("NEWORDER")) {
			// This instruction changes the order of all the models in the command
			// Arg #1: the game master id of the army.
			// Arg #2: the number of the command, relative to the army.
			// Arg #3: the new order
			int index1 = message.indexOf('#'), index2 = message.lastIndexOf('#'), gm = Integer
					.parseInt(message.substring("NEWORDER".length(), index1)), com = Integer
					.parseInt(message.substring(index1 + 1, index2));
			char order = message.substring(index2 + 1).charAt(0);

			((Command) Battle.getInstance().getArmies()[gm].getCommands().get(com)).doChangeOrder(order);

		} else if (message.startsWith("NEWUNITORDER")) {
			// This instruction changes the order of all the models in the unit
			// Arg #1: the game master id of the unit.
			// Arg #2: the new order
			int index1 = message.indexOf('#'), gm = Integer.parseInt(message.substring("NEWUNITORDER"
					.length(), index1));
			char order = message.substring(index1 + 1).charAt(0);

			((Unit) Battle.getInstance().getAllEntities().get(gm)).doChangeOrder(order);

		} else if (message.startsWith("CHAT")) {
			// This instruction displays the message on the chat area of the
			// players.
			// Arg #1: the sender id
			// Arg #2: was the chat local to his camp?
			int index1 = message.indexOf('#');
			int index2 = index1 + 1 + message.substring(index1 + 1).indexOf('#');
			FB.chat(Integer.parseInt(message.substring("CHAT".length(), index1)), message.substring(index1 + 1,
					index2).equals("1"), message.substring(index2 + 1));

		} else if (message.startsWith("SPENDMAGIC")) {
			// This instruction spends magic points for the specified model
			// Arg #1: the id of the model
			// Arg #2: the spent points
			int index = message.indexOf('#'), id = Integer.parseInt(message.substring("SPENDMAGIC".length(),
					index)), v = Integer.parseInt(message.substring(index + 1));
			((SpellCaster) Battle.getInstance().getAllEntities().get(id)).doSpendMagicPoints(v);

		} else if (message.startsWith("BANNISH")) {
			// This instruction kills a summoned creature
			// Arg #1: its game master id.
			int id = Integer.parseInt(message.substring("BANNISH".length()));
			((SummonedCreature) Battle.getInstance().getAllEntities().get(id)).doBannish();

		} else if (message.startsWith("COMMITSPELL")) {
			// This instruction commits a spell.
			StringTokenizer st = new StringTokenizer(message.substring("COMMITSPELL".length()), "#");
			String spellName = st.nextToken();
			BasicSpell spell = null;

			if (spellName.equals("terror"))
				spell = new Terror();
			else if (spellName.equals("lightnings"))
				spell = new Lightnings();
			else if (spellName.equals("resurection"))
				spell = new Resurection();
			else if (spellName.equals("energyball"))
				spell = new EnergyBall();
			else if (spellName.equals("telepathy"))
				spell = new Telepathy();
			else if (spellName.equals("bannish"))
				spell = new BannishDaemon();
			else if (spellName.equals("shrink"))
				spell = new Shrink();
			else if (spellName.equals("speed"))
				spell = new Speed();
			else if (spellName.equals("heal"))
				spell = new Heal();
			else if (spellName.equals("magicshield"))
				spell = new MagicShield();
			else if (spellName.equals("projectileshield"))
				spell = new ProjectileShield();
			else if (spellName.equals("sunrise"))
				spell = new Sunrise();
			else if (spellName.equals("summon"))
				spell = new SummonDaemon();

			int caster = Integer.parseInt(st.nextToken());
			spell.setCaster((SpellCaster) Battle.getInstance().getAllEntities().get(caster));

			if (spell instanceof TargetSpell) {
				int target = Integer.parseInt(st.nextToken());
				((TargetSpell) spell).setTarget((Entity) Battle.getInstance().getAllEntities().get(target));
			}

			if (spell instanceof ValuedSpell) {
				int value = Integer.parseInt(st.nextToken());
				((ValuedSpell) spell).setValue(value);
			}

			NetSpellInterruption msi = new NetSpellInterruption(spell);
			msi.init();
			msi.nextStep();
			msi.end();

		} else if (message.startsWith("BETRAY")) {
			// This instruction sets the betrayal
			// Arg #1: the traitor army gm id
			// Arg #2: the traitor command number
			// Arg #3: the betrayed army
			int index1 = message.indexOf('#'), index2 = message.lastIndexOf('#'), gm = Integer
					.parseInt(message.substring("BETRAY".length(), index1)), com = Integer
					.parseInt(message.substring(index1 + 1, index2)), betrayedArmy = Integer
					.parseInt(message.substring(index2 + 1));

			((MercenaryCommand) Battle.getInstance().getArmies()[gm].getCommands().get(com)).doBetray(Battle
					.getInstance().getArmies()[betrayedArmy]);

		} else if (message.startsWith("DEPLOYTO")) {
			// This instruction deploys the entity at the given position
			// Arg #1: the game master id of the model
			int index1 = message.indexOf('#'), index2 = message.lastIndexOf('#');
			int id = Integer.parseInt(message.substring("DEPLOYTO".length(), index1));
			int x = Integer.parseInt(message.substring(index1 + 1, index2));
			int y = Integer.parseInt(message.substring(index2 + 1));
			((Entity) Battle.getInstance().getAllEntities().get(id)).doDeployTo(x, y);

		} else if (message.startsWith("YOURIDIS")) {
			// This instruction tells a client its id
			int id = Integer.parseInt(message.substring("YOURIDIS".length()));
			Client.getInstance().setId(id);
			if (!FB.getInstance().isBatch())
				LocalPlayersPanel.getInstance().setNbPlayer(1);

		} else if (message.startsWith("CONNECTION")) {
			// This instruction notifies another player's connection
			// Arg #1: the player's name.
			// Arg #2: the player's id
			int indexSep1 = message.indexOf('#');
			String name = message.substring("CONNECTION".length(), indexSep1);
			if (Integer.parseInt(message.substring(indexSep1 + 1)) != Client.getInstance().getClientId())
				ChatArea.getInstance().writeText(
						name + " " + Resources.getString("Connection"), FBColors.primary);
			// Sends this client's players
			Client.getInstance().sendPlayers();

		} else if (message.startsWith("DISCONNECT")) {
			// This instruction notifies another player's disconnection
			String name = message.substring("DISCONNECT".length()), text = name + " "
					+ Resources.getString("Disconnection");
			ChatArea.getInstance().writeText(text, FBColors.primary);
			FB.getInstance().popUpMessage(name, text);

		} else if (message.startsWith("MYPLAYERSARE")) {
			// This instruction declares the name associated with an id
			// It the id is smaller than the client's one, then the list of
			// player will be added
			// Arg #1: the player's id.
			// Arg #2: the player's name
			int indexSep1 = message.indexOf('#');
			int indexSepName = indexSep1 + 1 + message.substring(indexSep1 + 1).indexOf('#');
			int id = Integer.parseInt(message.substring("MYPLAYERSARE".length(), indexSep1));
			String name = message.substring(indexSep1 + 1, indexSepName);
			ChatArea.getInstance().addClientName(id, name);

			if ((id < Client.getInstance().getClientId()) && (!Client.getInstance().hasReceivedClientLists(id))) {
				String rest = message.substring(indexSepName + 1);
				int k = 0;
				while (!rest.equals("")) {
					int indexSep2 = rest.indexOf('#');
					int indexSep3 = indexSep2 + 1 + rest.substring(indexSep2 + 1).indexOf('#');
					int indexSep4 = indexSep3 + 1 + rest.substring(indexSep3 + 1).indexOf('#');
					int indexSep5 = indexSep4 + 1 + rest.substring(indexSep4 + 1).indexOf('#');
					String playerName = rest.substring(0, indexSep2);
					String army = rest.substring(indexSep2 + 1, indexSep3);
					boolean controlled = Boolean.valueOf(rest.substring(indexSep3 + 1, indexSep4)).booleanValue();
					int side = Integer.parseInt(rest.substring(indexSep4 + 1, indexSep5));
					rest = rest.substring(indexSep5 + 1);

					Battle.getInstance().getPlayersHandler().addNetPlayer(
							k + "@" + id, army, playerName,
							controlled, side);
					k++;
				}
			}

		} else if (message.startsWith("ADDPLAYER")) {
			// This instruction add a player to the current list
			// Arg #1: the player's id.
			// Arg #2: the player's name
			int indexSep1 = message.indexOf('#');
			String id = message.substring("ADDPLAYER".length(), indexSep1);
			if (Integer.parseInt(id.substring(id.indexOf('@') + 1)) != Client.getInstance().getClientId()) {
				String rest = message.substring(indexSep1 + 1);
				int indexSep2 = rest.indexOf('#');
				int indexSep3 = indexSep2 + 1 + rest.substring(indexSep2 + 1).indexOf('#');
				int indexSep4 = indexSep3 + 1 + rest.substring(indexSep3 + 1).indexOf('#');
				String name = rest.substring(0, indexSep2);
				String army = rest.substring(indexSep2 + 1, indexSep3);
				boolean controlled = Boolean.valueOf(rest.substring(indexSep3 + 1, indexSep4)).booleanValue();
				int side = Integer.parseInt(rest.substring(indexSep4 + 1));
				Battle.getInstance().getPlayersHandler().addNetPlayer(id, army, name, controlled, side);
			}

		} else if (message.startsWith("REMOVEPLAYER")) {
			// This instruction removes a player from the current list
			// Arg #1: the player's id.
			String id = message.substring("REMOVEPLAYER".length());
			if (Integer.parseInt(id.substring(id.indexOf('@') + 1)) != Client.getInstance().getClientId())
				Battle.getInstance().getPlayersHandler().removeNetPla(id);

		} else if (message.startsWith("SETPLAYERNAME")) {
			// This instruction sets the name of a player
			// Arg #1: the player's id.
			// Arg #2: the new name
			int indexSep1 = message.indexOf('#');
			String id = message.substring("SETPLAYERNAME".length(), indexSep1);
			if (Integer.parseInt(id.substring(id.indexOf('@') + 1)) != Client.getInstance().getClientId()) {
				String name = message.substring(indexSep1 + 1);
				Battle.getInstance().getPlayersHandler().setNetPlayerName(id, name);
			}

		} else if (message.startsWith("SETPLAYERARMY")) {
			// This instruction sets the name of a player's army
			// Arg #1: the player's id.
			// Arg #2: the new army
			int indexSep1 = message.indexOf('#');
			String id = message.substring("SETPLAYERARMY".length(), indexSep1);
			if (Integer.parseInt(id.substring(id.indexOf('@') + 1)) != Client.getInstance().getClientId()) {
				String armyFile = message.substring(indexSep1 + 1);
				Battle.getInstance().getPlayersHandler().setNetPlayerArmy(id, armyFile);
			}

		} else if (message.startsWith("SETPLAYERSIDE")) {
			// This instruction sets a player's side
			// Arg #1: the player's id.
			// Arg #2: the new side
			int indexSep1 = message.indexOf('#');
			String id = message.substring("SETPLAYERSIDE".length(), indexSep1);
			if (Integer.parseInt(id.substring(id.indexOf('@') + 1)) != Client.getInstance().getClientId()) {
				int side = Integer.parseInt(message.substring(indexSep1 + 1));
				Battle.getInstance().getPlayersHandler().setNetPlayerSide(id, side);
			}

		} else if (message.startsWith("SETPLAYERAI")) {
			// This instruction sets whether a player is controlled by the AI
			// Arg #1: the player's id.
			// Arg #2: the new AI flag
			int indexSep1 = message.indexOf('#');
			String id = message.substring("SETPLAYERAI".length(), indexSep1);
			if (Integer.parseInt(id.substring(id.indexOf('@') + 1)) != Client.getInstance().getClientId()) {
				String ai = message.substring(indexSep1 + 1);
				Battle.getInstance().getPlayersHandler().setNetPlaIA(id, Boolean.valueOf(ai).booleanValue());
			}

		} else if (message.startsWith("SETMAP")) {
			// This instruction sets the map to load
			// Arg #1: the file name of the map
			if (!Server.hasInstance()) {
				String file = message.substring("SETMAP".length());
				MapChooser.getInstance(false).setMap(file);
			}

		}
	}
}
