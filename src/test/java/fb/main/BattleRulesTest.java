package fb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.army.entities.Courier;
import fb.army.entities.Entity;
import fb.army.entities.Individual;
import fb.army.entities.Shootingunit;
import fb.army.entities.SpellCaster;
import fb.army.entities.Unit;
import fb.army.hierarchy.Army;
import fb.battlefield.BattleFieldModel;
import fb.battlefield.BattleFieldPanel;
import fb.battlefield.MapModel;
import fb.gui.frames.BattleFrame;
import fb.phases.AIMagicPhase;
import fb.phases.AIOrderPhase;
import fb.phases.AutomaticMovementPhase;
import fb.phases.BinaryPhase;
import fb.phases.CombatPhase;
import fb.phases.DeploymentPhase;
import fb.phases.MovementPhase;
import fb.phases.Phase;
import fb.phases.PlayerOrderPhase;
import fb.phases.ShootingPhase;
import fb.phases.ThreatPhase;
import fb.spells.Lightnings;
import fb.util.DX;
import fb.util.FileTools;
import fb.util.GeometryTools;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.function.IntUnaryOperator;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		Gui.start("-batch");
	}

	private static Army army(int side, boolean standing) throws Exception {
		Army army = new Army("Player " + side, standing ? FileTools.readFile("armies/QuickOrcs") : "orc\t", true, side, true);
		army.build();
		return army;
	}

	/** The winner is the one side with armies still standing, -1 while several sides stand, -2 when none does. */
	@Test
	public void winner() throws Exception {
		Battle battle = Battle.getInstance();
		battle.setArmies(new Army[] { army(0, true), army(1, true) });
		assertEquals(-1, battle.winner());
		battle.setArmies(new Army[] { army(0, true), army(1, false), army(0, true) });
		assertEquals(0, battle.winner());
		battle.setArmies(new Army[] { army(0, false), army(1, true), army(2, false) });
		assertEquals(1, battle.winner());
		battle.setArmies(new Army[] { army(0, false), army(1, false) });
		assertEquals(-2, battle.winner());
	}

	/** A battle save read back (armies, phase and its entity lists, tokens) is written again unchanged. */
	@Test
	public void saveStringRoundTrip() throws Exception {
		String save = FileTools.readFile("saves/turn7");
		Battle battle = Battle.getInstance();
		battle.stop();
		battle.setTime(1);
		StringBuffer rest = new StringBuffer(save);
		battle.loadBattlePart1(rest);
		battle.loadArmies();
		battle.loadPart2(rest);
		BinaryPhase phase = (BinaryPhase) Battle.getLoop().getCurrentSynchronizedPhase();
		assertSame(battle.getArmies()[1], phase.getCurrentArmy());
		assertSame(Battle.getEntity(2), phase.getActor());
		assertEquals(1, Battle.getLoop().getNumberOfPhaseTokens());
		assertEquals(save, battle.saveBattleString());
	}

	/** The phases follow deployment, then shooting to combat each turn; combat moves time on (10 wraps to 1); an interruption returns to its phase. */
	@Test
	public void phaseOrder() throws Exception {
		Battle.getInstance().stop();
		Battle.getInstance().setArmies(new Army[] { army(0, false), army(1, false) });
		Method next = BattleLoop.class.getDeclaredMethod("getNextPhase", Phase.class);
		next.setAccessible(true);
		Class<?>[] order = { DeploymentPhase.class, ShootingPhase.class, AIMagicPhase.class, ThreatPhase.class,
				AutomaticMovementPhase.class, MovementPhase.class, AIOrderPhase.class, CombatPhase.class, ShootingPhase.class };
		Battle.getInstance().setTime(10);
		Phase phase = null;
		for (Class<?> expected : order) {
			phase = (Phase) next.invoke(null, phase);
			assertEquals(expected, phase.getClass());
		}
		assertEquals(1, Battle.getInstance().getTime());
		MovementPhase movement = new MovementPhase();
		Battle.getLoop().setCurrentSynchronizedPhase(movement);
		assertSame(movement, next.invoke(null, new PlayerOrderPhase()));
	}

	/** An AI phase picks its actor, and an AI courier the leader it rides to, among all candidates, the first one too. */
	@Test
	public void aiPicksAnyCandidate() throws Exception {
		Battle.getInstance().stop();
		Army a = army(0, true);
		Battle.getInstance().setArmies(new Army[] { a, army(1, true) });
		Entity first = (Entity) a.getActiveEntities().get(0), second = (Entity) a.getActiveEntities().get(1);
		Set<Entity> targets = new HashSet<Entity>();
		for (Class<?> type : new Class<?>[] { AIMagicPhase.class, AIOrderPhase.class, MovementPhase.class, ThreatPhase.class }) {
			Set<Entity> actors = new HashSet<Entity>();
			for (int i = 0; i < 60; i++) {
				BinaryPhase phase = (BinaryPhase) type.newInstance();
				phase.addPotentialActor(first);
				phase.addPotentialActor(second);
				phase.handleAI();
				actors.add(phase.getActor());
				if (phase instanceof AIOrderPhase) {
					phase.addPotentialTarget(first);
					phase.addPotentialTarget(second);
					targets.add(phase.getAITarget());
				}
			}
			assertEquals(type.getName(), 2, actors.size());
		}
		assertEquals(2, targets.size());
	}

	/** An AI courier acts only while a leader other than the warchief can receive it; that alone, the warchief acts. */
	@Test
	public void aiCourierNeedsLeader() throws Exception {
		Army orcs = orcsWithCourier();
		start(orcs);
		AIOrderPhase phase = new AIOrderPhase();
		phase.calculatePotentialActors();
		assertEquals(orcs.getActiveEntities().subList(0, 1), phase.getPotentialActors());
	}

	/** A courier that reaches a unit hands it its order once and is free again: the next results pass over it. */
	@Test
	public void courierDelivers() throws Exception {
		Army orcs = orcsWithCourier();
		start(orcs);
		Unit unit = (Unit) orcs.getActiveEntities().get(1);
		Courier courier = (Courier) orcs.getActiveEntities().get(2);
		Battle.getLoop().setCurrentSynchronizedPhase(new MovementPhase());
		BinaryPhase[] phases = { new PlayerOrderPhase(), new AIOrderPhase() };
		char[] orders = { 'h', 'a' };
		for (int i = 0; i < phases.length; i++) {
			courier.setNewOrder(orders[i]);
			courier.setReceiver(unit);
			phases[i].calculateResults();
			assertEquals(orders[i], unit.getOrder());
			phases[i].calculateResults();
		}
	}

	/** An entity sent to a point with no target finds its path there. */
	@Test
	public void moveToPoint() throws Exception {
		Army orcs = army(0, true);
		start(orcs);
		Entity leader = (Entity) orcs.getActiveEntities().get(0);
		leader.deployTo(200, 60);
		leader.resetRemainingMove();
		assertTrue(leader.moveTo(null, 240, 60));
	}

	/** QuickOrcs (a warchief and his unit) with a courier. */
	private static Army orcsWithCourier() throws Exception {
		return new Army("Player 0", FileTools.readFile("armies/QuickOrcs") + "e\t78\t0\t0\t0.0\tn\t0\t0\t1.0\t0\t0\t0\t1\n", true, 0, true);
	}

	/** Sets up a battle of this army against QuickOrcs on the valley map, as a start does before deployment. */
	private static void start(Army army) throws Exception {
		field(army, army(1, true));
	}

	/** Each side deploys in the zone of its letter on the shipped map, facing the zones of the other sides. */
	@Test
	public void deploymentZones() throws Exception {
		MapModel.getInstance().load("mapmodels/valley");
		Battle battle = Battle.getInstance();
		Rectangle[] zones = { new Rectangle(96, 16, 576, 128), new Rectangle(96, 368, 576, 128), new Rectangle(16, 176, 64, 160),
				new Rectangle(688, 176, 64, 160), new Rectangle(16, 16, 64, 128), new Rectangle(688, 368, 64, 128) };
		for (int side = 0; side < zones.length; side++) {
			assertEquals(Arrays.asList(zones[side]), battle.getRectangles(army(side, false)));
		}
		Army a = army(0, false);
		battle.setArmies(new Army[] { a, army(3, false), army(0, false), army(1, false) });
		assertEquals(Arrays.asList(zones[3], zones[1]), battle.getEnnemyRectangles(a));
	}

	/** Two segments reduced to points meet only where the points are the same. */
	@Test
	public void pointSegments() {
		Point p = new Point(10, 10);
		assertFalse(GeometryTools.hasIntersection(p, p, new Point(40, 20), new Point(40, 20)));
		assertTrue(GeometryTools.hasIntersection(p, p, new Point(10, 10), new Point(10, 10)));
	}

	/**
	 * A battle on the valley map as playGame sets it up, the first army against the others, nothing
	 * deployed yet; returns the active entities in army file order.
	 */
	private static Vector field(String... files) throws Exception {
		Army[] armies = new Army[files.length];
		for (int i = 0; i < files.length; i++) {
			armies[i] = new Army("Player " + i, FileTools.readFile("armies/" + files[i]), true, i == 0 ? 0 : 1, true);
		}
		return field(armies);
	}

	/** The same battle of these armies, each its player's. */
	private static Vector field(Army... armies) throws Exception {
		Battle battle = Battle.getInstance();
		battle.stop();
		BattleFieldModel.getInstance().clear();
		MapModel.getInstance().load("mapmodels/valley");
		for (int i = 0; i < armies.length; i++) {
			armies[i].setGmId(i);
		}
		battle.setArmies(armies);
		battle.loadArmies();
		for (Object e : battle.getAllEntities()) {
			((Entity) e).createSprite();
		}
		battle.initializeObstacles();
		battle.initializeModels();
		return battle.getActiveEntities();
	}

	/** Every die rolls what the function gives for its number of faces; null gives chance back. */
	private static void dice(final IntUnaryOperator roll) throws Exception {
		Field generator = DX.class.getDeclaredField("randomNumberGenerator");
		generator.setAccessible(true);
		generator.set(null, roll == null ? null : new Random() {
			public int nextInt(int faces) {
				return roll.applyAsInt(faces) - 1;
			}
		});
	}

	/** A longbow hit kills from 35 on the d100 against light armour (as 3 on a die), 15 more a point of resistance over strength and for a shield; 80 against extra armour. */
	@Test
	public void shotKillThreshold() throws Exception {
		Vector e = field("TestHumans", "QuickOrcs");
		Shootingunit longbows = (Shootingunit) e.get(1);
		assertEquals(65, longbows.shootToKill((Entity) e.get(7)));
		assertEquals(110, longbows.shootToKill((Entity) e.get(2)));
	}

	/** In the open a unit may reduce its front down to one file; a friend by its left end stops it short of a single rank, and closer stops a right wheel, which swings the unit round the right end, and not a left wheel. */
	@Test
	public void manoeuvres() throws Exception {
		Vector e = field("TestHumans", "QuickOrcs");
		Unit knights = (Unit) e.get(2);
		knights.doDeployTo(300, 200);
		knights.resetRemainingMove();
		assertEquals(knights.getFront() - 1, knights.canReduce());
		Entity captain = (Entity) e.get(0);
		captain.doDeployTo(266, 200);
		assertEquals(4, knights.canExpend());
		captain.doDeployTo(274, 200);
		assertTrue(knights.canleftwheel());
		assertFalse(knights.canRightWheel());
	}

	/** A leader with 2 attacks in contact with two leaders and three warriors of a unit makes both of his attacks, the shares' remainders carried from one enemy to the next. */
	@Test
	public void fightSharedAttacks() throws Exception {
		Vector e = field("TestHumans", "QuickOrcs", "TestOrcs");
		Individual captain = (Individual) e.get(0);
		Entity warlord = (Entity) e.get(6), warriors = (Entity) e.get(7), otherWarlord = (Entity) e.get(8);
		captain.doDeployTo(400, 300);
		warlord.doDeployTo(391, 300);
		otherWarlord.doDeployTo(409, 300);
		warriors.doDeployTo(400, 309);
		int life = warlord.getTotalLifePoints() + otherWarlord.getTotalLifePoints() + warriors.getTotalLifePoints();
		dice(faces -> faces);
		try {
			captain.fight();
		} finally {
			dice(null);
		}
		assertEquals(life - 2, warlord.getTotalLifePoints() + otherWarlord.getTotalLifePoints() + warriors.getTotalLifePoints());
	}

	/** A leader killed and raised by a priest in the top left corner comes back on the first free spot around him, below him, and a later commit of the dead leaves him standing. */
	@Test
	public void resurrection() throws Exception {
		Vector e = field("TestHumans", "QuickOrcs");
		Individual captain = (Individual) e.get(0);
		Entity priest = (Entity) e.get(3);
		captain.doDeployTo(400, 300);
		captain.wound(captain.getTotalLifePoints());
		captain.commitKill();
		priest.doDeployTo(12, 12);
		captain.resurection(priest);
		assertEquals(new Point(12, 22), new Point(captain.getX(), captain.getY()));
		captain.commitKill();
		assertEquals('n', captain.getState());
	}

	/** The same lightnings cast again, wounding no one this time, runs no casualty test on the unit it struck before. */
	@Test
	public void lightningsCastTwice() throws Exception {
		Vector e = field("TestHumans", "QuickOrcs");
		SpellCaster wizard = (SpellCaster) e.get(5);
		Unit warriors = (Unit) e.get(7);
		wizard.doDeployTo(400, 100);
		warriors.doDeployTo(400, 300);
		// the clock of the battle screen, which plays the animations that a cast waits for
		final BattleFieldPanel panel = BattleFrame.getInstance().getBattlefieldPanel();
		Thread clock = new Thread() {
			public void run() {
				try {
					while (true) {
						panel.timeTic();
						Thread.sleep(10);
					}
				} catch (InterruptedException end) {
				}
			}
		};
		clock.start();
		Lightnings lightnings = new Lightnings();
		lightnings.setCaster(wizard);
		lightnings.setTarget(warriors);
		try {
			dice(faces -> faces);
			lightnings.action();
			assertEquals(6, warriors.getNumber());
			int morale = warriors.getMorale();
			dice(faces -> faces == 6 ? 1 : faces / 2);
			lightnings.action();
			assertEquals(6, warriors.getNumber());
			assertEquals(morale, warriors.getMorale());
		} finally {
			dice(null);
			clock.interrupt();
		}
	}
}
