/*
 * Tests campaign turns of a human and an AI force on the "kingdoms" map, and the AI's army raising
 * on its own. Static helpers used across the campaign tests prepare a game (prepare), raise an
 * army of one leader (riseLeader) and click a hex (clickHex). Each interface test starts from the
 * main menu with prepare and ends by exiting to it, because all tests share the Campaign
 * singleton. Changes to Swing components go through invokeAndWait so they run on the event thread.
 */
package fb.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.army.entities.Entity;
import fb.army.entities.Leader;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.Force;
import fb.artificialintelligence.ArmyRiser;
import fb.util.Resources;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CampaignTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		Gui.start();
	}

	@AfterClass
	public static void clean() {
		new File("games/autosave").delete();
	}

	/** Preparation, rise of an army on the capital, its move onto a village that its side then holds and that pays it at its next turn. */
	@Test
	public void playerTurn() throws Exception {
		// Budget 1500, with the second player played by the AI.
		prepare(1500, true);
		Force human = Campaign.getInstance().getForces()[0];
		Force ai = Campaign.getInstance().getForces()[1];
		assertEquals(2, human.getSide());
		assertEquals(0, ai.getSide());
		assertTrue(ai.isAi() && !human.isAi());
		assertEquals(1500, human.getBudget());
		// City control maps each capital to the side number of its holder: (5,0) to side 2 and
		// (1,3) to side 0.
		assertEquals(new Integer(2), Campaign.getInstance().getCityControls().get(new Point(5, 0)));
		assertEquals(new Integer(0), Campaign.getInstance().getCityControls().get(new Point(1, 3)));

		riseLeader();
		Army army = (Army) human.getArmies().get(0);
		assertEquals(new Point(5, 0), army.getPosition());
		// Raising the army is paid from the budget.
		assertTrue(human.getBudget() < 1500);
		assertTrue(Campaign.getInstance().getMovementZone().contains(new Point(4, 1)));

		clickHex(new Point(4, 1));
		// The wait covers the end of the move and the reselection of the army with a fresh
		// movement zone.
		Gui.waitFor(() -> army.getPosition().equals(new Point(4, 1)) && !army.isMoving()
				&& Campaign.getInstance().getSelectedArmy() == army && Campaign.getInstance().getMovementZone() != null);
		assertEquals(new Integer(2), Campaign.getInstance().getCityControls().get(new Point(4, 1)));
		// One step onto the village leaves 4 points of movement.
		assertEquals(4, army.getRemainingMove());
		assertTrue(Campaign.getInstance().getMovementZone().contains(new Point(3, 1)));
		// (3,1) is within reach of the remaining move, but (1,1) is not.
		assertFalse(Campaign.getInstance().getMovementZone().contains(new Point(1, 1)));

		// back to its turn, the force receives the income of its capital and its village
		final int budget = human.getBudget();
		Gui.click("nextphasebutton");
		Gui.waitFor(() -> human.getBudget() != budget && Campaign.getInstance().currentForce() == human);
		// The force holds its capital and the village, and each pays CITY_INCOME.
		assertEquals(budget + 2 * Campaign.CITY_INCOME, human.getBudget());
		Gui.click("Exittomainmenu");
	}

	/** The AI force rises an army on its capital, moves it toward a city, then passes the turn back. */
	@Test
	public void aiTurn() throws Exception {
		prepare(1000, true);
		final Force ai = Campaign.getInstance().getForces()[1];
		Gui.click("nextphasebutton");
		// The turn returns to force 0 only after the AI has raised an army and the campaign is no
		// longer waiting.
		Gui.waitFor(() -> Campaign.getInstance().currentForce() == Campaign.getInstance().getForces()[0]
				&& !ai.getArmies().isEmpty() && !Campaign.getInstance().isWaiting());
		Army army = (Army) ai.getArmies().get(0);
		assertFalse(army.getPosition().equals(new Point(1, 3)));
		// The AI army has left its capital (1,3) and stands at most one hex from (1,5).
		assertTrue(Hexagon.getDirectDistance(army.getPosition(), new Point(1, 5)) < 2);
		assertTrue(ai.getBudget() < 1000);
		assertSame(Campaign.getInstance().getForces()[0], Campaign.getInstance().currentForce());
		Gui.click("Exittomainmenu");
	}

	/** The AI spends what its other commands leave on troops for its warchief's command, which keeps one leader. */
	@Test
	public void aiRisesOneWarchief() {
		for (int i = 0; i < 30; i++) {
			// Each of the 30 rounds builds a fresh force with 2900 to spend, and each raised
			// army's first command must hold exactly one Leader.
			Force force = new Force("AI", Resources.getString("aewoodelf"), true, 0, true, 2900);
			Command chief = (Command) ArmyRiser.riseAI(force, 2900).getCommands().get(0);
			assertEquals(1, chief.numberOf(Leader.class));
		}
	}

	/**
	 * Waits for the preparation table to have 2 rows and for the budget slider. Column 1 is set
	 * false for player 0 (human, as the tests assert) and set to the ai flag for player 1.
	 */
	static void prepare(final int budget, final boolean ai) throws Exception {
		Gui.click("playcamp");
		Gui.waitFor(() -> Gui.find(CampaignPreparationFrame.class) != null && Gui.find(JTable.class) != null && Gui.find(JTable.class).getRowCount() == 2
				&& Gui.find(JSlider.class) != null);
		final JTable players = Gui.find(JTable.class);
		final JSlider slider = Gui.find(JSlider.class);
		SwingUtilities.invokeAndWait(() -> {
			players.setValueAt(Boolean.FALSE, 0, 1);
			players.setValueAt(Boolean.valueOf(ai), 1, 1);
			slider.setValue(budget);
		});
		// Every caller relies on the default map "kingdoms".
		assertEquals("kingdoms", CampaignChooser.getInstance(true).getSelectedMap());
		Gui.click("fightbutton");
		Gui.waitFor(() -> Gui.find(CampaignGameFrame.class) != null && Gui.button("riseNewArmy") != null);
	}

	/**
	 * Opens the army editor and selects the first leader in the entity list. It adds it and
	 * confirms with the Ok tool, then returns once the campaign frame shows the new army's
	 * movement zone.
	 */
	static void riseLeader() throws Exception {
		Gui.click("riseNewArmy");
		Gui.waitFor(() -> Gui.find(CampaignArmyEditor.class) != null && Gui.find(JList.class) != null);
		final JList entities = Gui.find(JList.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < entities.getModel().getSize(); i++) {
				if (((Entity) entities.getModel().getElementAt(i)).isLeader()) {
					entities.setSelectedIndex(i);
					break;
				}
			}
		});
		Gui.click("Addentity");
		Gui.clickTool("Ok");
		Gui.waitFor(() -> Gui.find(CampaignGameFrame.class) != null && Campaign.getInstance().getMovementZone() != null);
	}

	static void clickHex(final Point hex) throws Exception {
		// Reads the game frame's mapPanel field and converts the hex to pixels on the event thread
		// before dispatching a left-button release there.
		final CampaignMapPanel map = CampaignGameFrame.getInstance().mapPanel;
		SwingUtilities.invokeAndWait(() -> {
			Point p = map.getTranslatedMouseCoord(hex);
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y, 1,
					false, MouseEvent.BUTTON1));
		});
	}
}
