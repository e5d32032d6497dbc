/*
 * Plays one campaign turn through the interface, saves it as games/tf-save, exits to the main menu
 * and loads it back. It then checks the restored forces, budgets, army position, remaining move
 * and city control. Its choose helper drives the file popup and is reused by the other campaign
 * tests to load and save.
 */
package fb.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Force;
import fb.gui.frames.popups.FilePopup;
import fb.util.FileTools;
import fb.util.Resources;

import java.awt.Point;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CampaignSaveTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		Gui.start();
	}

	@AfterClass
	public static void clean() {
		new File("games/tf-save").delete();
		new File("games/autosave").delete();
	}

	/** A campaign saved in games/, auto-saved on quitting, then loaded from the main menu as it was. */
	@Test
	public void saveAndLoad() throws Exception {
		// Budget 1000, with the second player left human.
		CampaignTest.prepare(1000, false);
		CampaignTest.riseLeader();
		CampaignTest.clickHex(new Point(4, 1));
		// Control of (4,1) passes to the mover once the army arrives there; isWaiting must also be
		// false before the phase ends.
		Gui.waitFor(() -> Campaign.getInstance().getCityControls().containsKey(new Point(4, 1)) && !Campaign.getInstance().isWaiting());
		Gui.click("nextphasebutton");
		// Force 1 holds the turn when saving, so the save records it as the current force.
		Gui.waitFor(() -> Campaign.getInstance().currentForce() == Campaign.getInstance().getForces()[1]);

		Gui.click("saveCampaign");
		choose("tf-save");
		Gui.settle();
		Gui.click("Exittomainmenu");
		// Exiting writes games/autosave, so the wait needs both the main menu and that file.
		Gui.waitFor(() -> Gui.button("loadGame") != null && new File("games/autosave").exists());
		assertNull(Campaign.getInstance().currentForce());
		// Nothing changes between the save and the exit, so the autosave equals the explicit save
		// byte for byte.
		assertEquals(FileTools.readFile("games/tf-save"), FileTools.readFile("games/autosave"));

		Gui.click("loadGame");
		choose("tf-save");
		Gui.waitFor(() -> Gui.find(CampaignGameFrame.class) != null && Gui.button("riseNewArmy") != null);
		Force[] forces = Campaign.getInstance().getForces();
		assertEquals(2, forces.length);
		assertEquals("Player 1", forces[0].getPlayerName());
		assertEquals(2, forces[0].getSide());
		assertEquals(0, forces[1].getSide());
		assertFalse(forces[1].isAi());
		assertSame(forces[1], Campaign.getInstance().currentForce());
		assertTrue(forces[0].getBudget() < 1000);
		// Force 1 spent nothing and received one CITY_INCOME at the start of its turn.
		assertEquals(1000 + Campaign.CITY_INCOME, forces[1].getBudget());
		assertTrue(forces[1].getArmies().isEmpty());
		Army army = (Army) forces[0].getArmies().get(0);
		assertEquals(new Point(4, 1), army.getPosition());
		assertEquals(4, army.getRemainingMove());
		assertEquals(new Integer(2), Campaign.getInstance().getCityControls().get(new Point(4, 1)));
		assertEquals(new Integer(0), Campaign.getInstance().getCityControls().get(new Point(1, 3)));
		// The three cities are the two checked here plus the capital at (5,0).
		assertEquals(3, Campaign.getInstance().getCityControls().size());
		Gui.click("Exittomainmenu");
	}

	/**
	 * Waits for the FilePopup and selects the name in its combo box on the event thread. It then
	 * presses the button whose label is the translated OK.
	 */
	static void choose(final String name) throws Exception {
		final FilePopup popup = Gui.popup(FilePopup.class);
		final JComboBox files = Gui.find(popup.getContentPane(), JComboBox.class, null);
		SwingUtilities.invokeAndWait(() -> files.setSelectedItem(name));
		Gui.click(Gui.find(popup.getContentPane(), AbstractButton.class, Resources.getString("OK")));
	}
}
