/*
 * Runs campaign scenarios end to end through the Swing interface, starting from prepared save
 * games copied from classpath resources into games/ before the interface starts in batch mode.
 * Each test loads its save through the main menu's load popup. It then clicks map hexes with
 * CampaignTest.clickHex to select and move an army, and checks the forces and armies held by the
 * Campaign singleton. All tests share that singleton and the Battle singleton. The copied saves
 * and the autosave are deleted once every test has run.
 */
package fb.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fb.Gui;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Force;
import fb.gui.frames.BattleFrame;
import fb.gui.frames.popups.MessagePopup;
import fb.main.Battle;
import fb.util.Resources;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CampaignBattleTest {

	/**
	 * Names of the files written under games/. Dropping the first three characters gives the
	 * resource name, so "tf-battle" is copied from the resource "battle" beside this class.
	 */
	private static final String[] SAVES = { "tf-battle", "tf-victory" };

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		// mkdir returns false when the directory already exists and raises nothing, so a second
		// run reuses it.
		new File("games").mkdir();
		for (int i = 0; i < SAVES.length; i++) {
			InputStream in = CampaignBattleTest.class.getResourceAsStream(SAVES[i].substring(3));
			FileOutputStream out = new FileOutputStream("games/" + SAVES[i]);
			byte[] b = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			out.close();
		}
		// The interface starts only after both saves are on disk, so each exists before any test
		// loads it.
		Gui.start("-batch");
	}

	@AfterClass
	public static void clean() {
		for (int i = 0; i < SAVES.length; i++) {
			new File("games/" + SAVES[i]).delete();
		}
		// Exiting a campaign to the main menu writes games/autosave (CampaignSaveTest waits for
		// it), so it is removed with the copied saves.
		new File("games/autosave").delete();
	}

	/** An army moving onto an enemy army starts a campaign battle; its end returns to the map without the loser. */
	@Test
	public void battle() throws Exception {
		load("tf-battle");
		Force human = Campaign.getInstance().getForces()[0];
		Force ai = Campaign.getInstance().getForces()[1];
		final Army attacker = (Army) human.getArmies().get(0);
		Army defender = (Army) ai.getArmies().get(0);
		// The wait needs both the selected army and its movement zone before the zone can be
		// queried below.
		CampaignTest.clickHex(new Point(4, 1));
		Gui.waitFor(() -> Campaign.getInstance().getSelectedArmy() == attacker && Campaign.getInstance().getMovementZone() != null);
		assertTrue(Campaign.getInstance().getMovementZone().contains(new Point(3, 1)));
		CampaignTest.clickHex(new Point(3, 1));
		Gui.waitFor(() -> Gui.find(BattleFrame.class) != null);
		assertTrue(Battle.getInstance().isCampaignGame());
		assertEquals("valley", Battle.getInstance().getCurrentMap());
		// Polls every 200 ms until the battle frame closes. It presses Escape when that button is
		// enabled, or otherwise the next-phase button. Both are null-checked because either may be
		// missing or disabled between phases.
		while (Gui.find(BattleFrame.class) != null) {
			AbstractButton flee = Gui.button("Escape");
			if (flee != null && flee.isEnabled()) {
				Gui.click(flee);
			} else if (Gui.button("nextphasebutton") != null && Gui.button("nextphasebutton").isEnabled()) {
				Gui.click("nextphasebutton");
			}
			Gui.pause(200);
		}
		// isWaiting must be false before the forces are read, so that the campaign has finished
		// handling the battle result.
		Gui.waitFor(() -> Gui.find(CampaignGameFrame.class) != null && !Campaign.getInstance().isWaiting());
		assertTrue(human.getArmies().isEmpty());
		assertEquals(1, ai.getArmies().size());
		// The surviving defender is the same Army object, not a copy rebuilt after the battle.
		assertSame(defender, ai.getArmies().get(0));
		// The turn stays with the human force after its army is lost.
		assertSame(human, Campaign.getInstance().currentForce());
		Gui.click("Exittomainmenu");
	}

	/** Taking the capital of the last enemy force without an army ends the campaign with the victory message. */
	@Test
	public void victory() throws Exception {
		load("tf-victory");
		final Army army = (Army) Campaign.getInstance().getForces()[0].getArmies().get(0);
		CampaignTest.clickHex(new Point(2, 3));
		Gui.waitFor(() -> Campaign.getInstance().getSelectedArmy() == army && Campaign.getInstance().getMovementZone() != null);
		CampaignTest.clickHex(new Point(1, 3));
		MessagePopup end = Gui.popup(MessagePopup.class);
		assertEquals(Resources.getString("endgame"), end.getTitle());
		JEditorPane text = Gui.find(end.getContentPane(), JEditorPane.class, null);
		// Reads the popup document's whole text, from offset 0 to its length.
		String shown = text.getDocument().getText(0, text.getDocument().getLength());
		// Passes the text as the assertion message, so a failure shows what the popup said.
		assertTrue(shown, shown.contains("Side C wins") && shown.contains("Player 1"));
		assertNotNull(Gui.button("playcamp"));
		// Once the campaign is over, no force holds the turn.
		assertNull(Campaign.getInstance().currentForce());
	}

	/**
	 * Opens the load popup from the main menu and picks the save by name. It returns only once the
	 * campaign frame shows its rise-army button, the same readiness check used after preparation.
	 */
	static void load(final String name) throws Exception {
		Gui.click("loadGame");
		CampaignSaveTest.choose(name);
		Gui.waitFor(() -> Gui.find(CampaignGameFrame.class) != null && Gui.button("riseNewArmy") != null);
	}
}
