/*
 * Plays one quick battle, TestHumans against TestOrcs, in a GUI started once for the whole class,
 * and drives the human side through synthetic clicks and button presses. Setup stores each kind of
 * human entity in a static field and deploys every entity by clicking at fixed points. Each test
 * then uses reach() to advance to the humans' phase it needs, acts there, and for magic and orders
 * leaves the interrupting phase with endInterruption(). All tests share the same running battle,
 * so none may assume that another has or has not run. clickAt waits for the click threads it
 * starts, which lets the assertions that follow see the click's effects.
 */
package fb.phases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.army.entities.Daemon;
import fb.army.entities.Druid;
import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.entities.Priest;
import fb.army.entities.Shootingunit;
import fb.army.entities.Unit;
import fb.army.entities.Wizard;
import fb.army.hierarchy.Army;
import fb.battlefield.BattleFieldModel;
import fb.battlefield.BattleFieldPanel;
import fb.battlefieldelements.Element;
import fb.battlefieldelements.VerticalSetShadow;
import fb.battlefieldelements.Warrior;
import fb.gui.frames.BattleFrame;
import fb.gui.panels.IndividualManoeuvrePanel;
import fb.gui.panels.OrderPanel;
import fb.gui.panels.ReducePanel;
import fb.gui.panels.SpellPanel;
import fb.gui.panels.UnitManoeuvrePanel;
import fb.gui.widgets.SpellButton;
import fb.main.Battle;
import fb.spells.Heal;
import fb.spells.SummonDaemon;
import fb.spells.Sunrise;
import fb.util.Resources;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class HumanPlayerTest {

	/**
	 * Set once by battle() and shared by all tests; each entity field holds the last entity of its
	 * kind found in the first army.
	 */
	private static Army humans;
	private static Leader leader;
	private static Shootingunit archers;
	private static Unit knights;
	private static Priest priest;
	private static Druid druid;
	private static Wizard wizard;
	private static Unit orcs;

	@BeforeClass
	public static void battle() throws Exception {
		Gui.options(false, false);
		Gui.start();
		// In rows 0 and 1, column 2 takes the army and column 3 the side letter.
		final JTable players = Gui.quickBattlePlayers();
		SwingUtilities.invokeAndWait(() -> {
			players.setValueAt("TestHumans", 0, 2);
			players.setValueAt("A", 0, 3);
			players.setValueAt("TestOrcs", 1, 2);
			players.setValueAt("E", 1, 3);
		});
		Gui.click("fightbutton");
		Gui.waitFor(() -> phase() instanceof DeploymentPhase);
		humans = Battle.getInstance().getArmies()[0];
		// An entity goes to the first branch whose type it matches, so the branch order decides
		// where an entity of several types lands.
		for (Object o : humans.getActiveEntities()) {
			Entity e = (Entity) o;
			if (e instanceof Leader) {
				leader = (Leader) e;
			} else if (e instanceof Shootingunit) {
				archers = (Shootingunit) e;
			} else if (e instanceof Unit) {
				knights = (Unit) e;
			} else if (e instanceof Priest) {
				priest = (Priest) e;
			} else if (e instanceof Druid) {
				druid = (Druid) e;
			} else if (e instanceof Wizard) {
				wizard = (Wizard) e;
			}
		}
		for (Object o : Battle.getInstance().getArmies()[1].getActiveEntities()) {
			if (o instanceof Unit) {
				orcs = (Unit) o;
			}
		}
		// Each round waits until the phase either ends or has an actor to place, then clicks that
		// actor's fixed spot.
		while (phase() instanceof DeploymentPhase) {
			Gui.waitFor(() -> !(phase() instanceof DeploymentPhase) || phase().isWaitingForPlayerAction() && phase().getActor() != null);
			BinaryPhase deployment = phase();
			if (deployment instanceof DeploymentPhase) {
				Entity e = deployment.getActor();
				// The orc unit goes to (48, 60) and any entity not stored in a field goes to (48,
				// 120); the assert below fails if the click did not deploy the actor.
				clickAt(e == leader ? new Point(180, 120) : e == archers ? new Point(180, 60) : e == knights ? new Point(480, 70)
						: e == priest ? new Point(260, 120) : e == druid ? new Point(340, 120) : e == wizard ? new Point(420, 120) : e == orcs ? new Point(48, 60) : new Point(48, 120));
				assertTrue(e.isDeployed());
			}
		}
	}

	/** A leader of a human player gives a unit of his command the order to hold through the order panel. */
	@Test
	public void order() throws Exception {
		// reach stops at whichever of the two phases comes first with the humans choosing an
		// actor.
		reach(ShootingPhase.class, MovementPhase.class);
		Gui.click("orderbutton");
		Gui.waitFor(() -> phase() instanceof PlayerOrderPhase && phase().isWaitingForPlayerAction());
		// In the order phase the leader is the actor, and clicking the archers opens the order
		// panel for them.
		assertSame(leader, phase().getActor());
		clickAt(spot(archers));
		Gui.waitFor(() -> Gui.find(OrderPanel.class) != null);
		Gui.click("hold");
		Gui.settle();
		assertEquals("h", String.valueOf(archers.getOrder()));
		assertTrue(archers.isChangedOrders());
		endInterruption();
	}

	/** A priest chosen among the casters heals wounded friends by the life points of the slider, bounded by what each lost. */
	@Test
	public void valuedSpellOnTarget() throws Exception {
		BinaryPhase interrupted = magic();
		// The three casters are the priest, the druid and the wizard.
		assertEquals(3, phase().getPotentialActors().size());
		clickAt(spot(priest));
		spell(Heal.class);
		// Heal is cast by clicking a target, so its panel has no cast button.
		assertNull(Gui.button("cast"));
		int points = priest.getMagicPoints();
		slide(2);
		clickAt(spot(leader));
		assertEquals(3, leader.getTotalLifePoints());
		assertTrue(priest.getMagicPoints() < points);
		slide(5);
		clickAt(spot(druid));
		assertEquals(2, druid.getTotalLifePoints());
		// After the second heal the spell panel must show the localized notarget label.
		assertNotNull(Gui.find(Gui.find(SpellPanel.class), JLabel.class, Resources.getString("notarget")));
		endInterruption();
		// The interrupted phase object itself comes back, not a new phase.
		assertSame(interrupted, phase());
	}

	/** A druid casts a spell without target, sunrise, at the value of the slider with the spell panel's cast button. */
	@Test
	public void spellWithoutTarget() throws Exception {
		magic();
		clickAt(spot(druid));
		spell(Sunrise.class);
		slide(3);
		int points = druid.getMagicPoints();
		int time = Battle.getInstance().getTime();
		Gui.click("cast");
		Gui.settle();
		// The value wraps within 1 to 10 and a slider of 3 moves it forward by 3: from 5 it goes
		// to (5 + 2) % 10 + 1 = 8, and from 9 to 2.
		assertEquals((time + 2) % 10 + 1, Battle.getInstance().getTime());
		assertTrue(druid.getMagicPoints() < points);
		endInterruption();
	}

	/** A wizard summons with the cast button a daemon that joins his command and the battle under his control. */
	@Test
	public void summon() throws Exception {
		magic();
		clickAt(spot(wizard));
		spell(SummonDaemon.class);
		int points = wizard.getMagicPoints();
		Gui.click("cast");
		Gui.settle();
		// The summoned daemon is expected as the last element of the wizard's command.
		Object daemon = wizard.getCommand().getActiveEntities().lastElement();
		assertTrue(daemon instanceof Daemon);
		assertTrue(Battle.getInstance().getActiveEntities().contains(daemon));
		assertSame(wizard, ((Daemon) daemon).getSummoner());
		assertTrue(((Daemon) daemon).isUnderControl());
		assertTrue(wizard.getMagicPoints() < points);
		endInterruption();
	}

	/** A human shooter chooses its target by clicks and shoots one volley of its projectiles at it when the phase ends. */
	@Test
	public void shot() throws Exception {
		// Only a shooting phase in which the humans choose an actor is accepted.
		BinaryPhase shooting = reach(ShootingPhase.class);
		assertTrue(shooting.getPotentialActors().contains(archers));
		int projectiles = archers.getProjectilesNumber();
		clickAt(spot(archers));
		assertSame(archers, shooting.getActor());
		assertTrue(shooting.getPotentialTargets().contains(orcs));
		clickAt(spot(orcs));
		assertSame(orcs, archers.getTarget());
		// The test polls until the projectile count drops by exactly one.
		Gui.waitFor(() -> archers.getProjectilesNumber() == projectiles - 1);
	}

	/** A unit of a human player wheels, reduces and expands its front through the manoeuvre panels, a leader turns. */
	@Test
	public void manoeuvre() throws Exception {
		reach(MovementPhase.class);
		clickAt(spot(knights));
		Gui.waitFor(() -> Gui.find(UnitManoeuvrePanel.class) != null);
		double angle = knights.getOrientation();
		int move = knights.getRemainingMove();
		Gui.clickTool("leftwheel.tt");
		// IEEEremainder maps the change into -π..π, so a wheel crossing 0 still reads as π/4.
		assertEquals(Math.PI / 4, Math.IEEEremainder(knights.getOrientation() - angle, 2 * Math.PI), 0.001);
		// The wheel costs 2 move points; the reduce and the expand cost 4 more together, as the
		// check move - 6 below shows.
		assertEquals(move - 2, knights.getRemainingMove());
		int front = knights.getFront();
		Gui.clickTool("reduce.tt");
		ReducePanel reduce = Gui.find(ReducePanel.class);
		// The "-" button lowers the front by one before Reduce applies it.
		Gui.click(Gui.find(reduce, AbstractButton.class, "-"));
		Gui.click("Reduce");
		assertEquals(front - 1, knights.getFront());
		Gui.clickTool("expand.tt");
		Gui.click("Expend");
		assertTrue(knights.getFront() > front - 1);
		assertEquals(move - 6, knights.getRemainingMove());
		// A click at (700, 480) comes before the leader is selected.
		clickAt(new Point(700, 480));
		clickAt(spot(leader));
		IndividualManoeuvrePanel turn = BattleFrame.getInstance().getIndvdMovementPanel();
		Gui.waitFor(() -> turn.isShowing());
		angle = leader.getAngle();
		// The panel's first component must turn the leader by π/4.
		Gui.click((AbstractButton) turn.getComponent(0));
		assertEquals(Math.PI / 4, Math.IEEEremainder(leader.getAngle() - angle, 2 * Math.PI), 0.001);
	}

	/** The battlefield paints the shadows of the scenery first, by their Y; a warrior's bounds are its sprite at the scale asked. */
	@Test
	public void paintedElements() throws Exception {
		final List<Integer> shadows = new ArrayList<Integer>();
		SwingUtilities.invokeAndWait(() -> {
			// Sorting happens on the event thread, where painting also reads the list; the scan
			// stops at the first element that is not a shadow.
			BattleFieldModel.getInstance().sort();
			for (Object o : BattleFieldModel.getInstance().getElements()) {
				if (!(o instanceof VerticalSetShadow)) {
					break;
				}
				shadows.add(((Element) o).getY());
			}
		});
		assertEquals(Arrays.asList(180, 200, 210, 220, 230, 250, 280, 295, 330, 340), shadows);
		Warrior w = (Warrior) BattleFieldModel.getInstance().getWarriors().get(0);
		assertFalse(w.getEntity().isFlying());
		Rectangle one = w.getBounds(1);
		// At scale 0.5 the size is half the scale 1 size, using integer division.
		assertEquals(new Dimension(one.width / 2, one.height / 2), w.getBounds(0.5f).getSize());
	}

	private static BinaryPhase phase() {
		// The loop is null before a battle runs; null and anything that is not a BinaryPhase read
		// as null, so waits keep polling.
		Object p = Battle.getLoop() == null ? null : Battle.getLoop().currentSynchronizedPhase;
		return p instanceof BinaryPhase ? (BinaryPhase) p : null;
	}

	/** Interrupts the humans' shooting or movement phase with the magic button; returns the phase interrupted. */
	private static BinaryPhase magic() throws Exception {
		BinaryPhase interrupted = reach(ShootingPhase.class, MovementPhase.class);
		Gui.click("magicbutton");
		Gui.waitFor(() -> phase() instanceof PlayerMagicPhase && phase().isWaitingForPlayerAction());
		return interrupted;
	}

	@SafeVarargs
	private static BinaryPhase reach(Class<? extends BinaryPhase>... types) throws Exception {
		while (true) {
			Gui.waitFor(() -> phase() != null && phase().isWaitingForPlayerAction());
			BinaryPhase p = phase();
			for (Class<? extends BinaryPhase> type : types) {
				if (type == p.getClass() && p.getCurrentArmy() == humans && p.isActorSelection()) {
					return p;
				}
			}
			Gui.click("nextphasebutton");
			Gui.settle();
		}
	}

	/**
	 * Next phase ends the interrupting phase; the wait covers the return to the interrupted one.
	 */
	private static void endInterruption() throws Exception {
		Gui.click("nextphasebutton");
		Gui.settle();
		Gui.waitFor(() -> !(phase() instanceof InterruptingPhase));
	}

	private static void spell(Class<?> type) throws Exception {
		// The spell buttons appear after the caster is chosen, and the search is repeated for the
		// click.
		Gui.waitFor(() -> spellButton(BattleFrame.getInstance(), type) != null);
		Gui.click(spellButton(BattleFrame.getInstance(), type));
		Gui.settle();
		Gui.waitFor(() -> Gui.find(SpellPanel.class) != null && phase().isWaitingForPlayerAction());
	}

	private static void slide(int value) throws Exception {
		final JSlider slider = Gui.find(Gui.find(SpellPanel.class), JSlider.class, null);
		// The slider is set on the event thread, where its listeners run.
		SwingUtilities.invokeAndWait(() -> slider.setValue(value));
	}

	private static SpellButton spellButton(Container root, Class<?> type) {
		return Gui.findMatching(root, SpellButton.class, b -> type.isInstance(b.getSpell()));
	}

	/**
	 * An entity is clicked at its position if that lies in its area, otherwise at the first area
	 * point, scanning columns from the left and each column from the top; an empty area fails the
	 * test.
	 */
	private static Point spot(Entity e) {
		if (e.getArea().contains(e.getX(), e.getY())) {
			return new Point(e.getX(), e.getY());
		}
		Rectangle r = e.getArea().getBounds();
		for (int x = r.x; x < r.x + r.width; x++) {
			for (int y = r.y; y < r.y + r.height; y++) {
				if (e.getArea().contains(x, y)) {
					return new Point(x, y);
				}
			}
		}
		throw new AssertionError(e + " has no area");
	}

	private static void clickAt(Point p) throws Exception {
		Gui.waitFor(() -> phase() != null && phase().isWaitingForPlayerAction());
		final BattleFieldPanel panel = BattleFrame.getInstance().getBattlefieldPanel();
		// Clicks are handled on threads named "player click"; threads present beforehand are
		// recorded so only the ones this click starts are joined.
		Set<Thread> before = clicks();
		SwingUtilities.invokeAndWait(() -> {
			// Battlefield points go to panel pixels by scale, then offset: with scale 2 and dx 10,
			// x 180 becomes 370.
			int x = p.x * panel.getScale() + panel.getDx();
			int y = p.y * panel.getScale() + panel.getDy();
			long now = System.currentTimeMillis();
			// A move is sent before press and release, as with a real mouse, so the panel sees the
			// pointer at the spot.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, now, 0, x, y, 0, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		});
		for (Thread t : clicks()) {
			if (!before.contains(t)) {
				// Each join waits at most two minutes, so a stuck click thread slows the test
				// without hanging it.
				t.join(120000);
			}
		}
	}

	private static Set<Thread> clicks() {
		Set<Thread> clicks = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("player click".equals(t.getName())) {
				clicks.add(t);
			}
		}
		return clicks;
	}
}
