/*
 * Starts a quick battle and saves it to games/tcSaveLoad. It goes back to the menu and loads the
 * file, then compares a text snapshot of the battle taken before the save with one taken after the
 * load. A second test writes a large entry into a temporary jar and checks that FileTools.readFile
 * reads all of it through a jar URL.
 */
package fb.main;

import static org.junit.Assert.assertEquals;

import fb.Gui;
import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.gui.frames.BattleFrame;
import fb.gui.frames.MainMenuFrame;
import fb.gui.frames.popups.FilePopup;
import fb.phases.SynchronizedPhase;
import fb.util.FileTools;
import fb.util.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SaveLoadBattleTest {

	/** A battle saved while a human player is to act is resumed by loadGame with the same time, armies, phase and entities. */
	@Test
	public void saveAndLoad() throws Exception {
		File save = new File("games/tcSaveLoad");
		try {
			Gui.options(false, false);
			Gui.start("-batch");
			final JTable players = Gui.quickBattlePlayers();
			SwingUtilities.invokeAndWait(() -> {
				// Unlike QuickBattleTest, only row 1 has column 1 set true. Row 0 is left as it
				// is.
				players.setValueAt("QuickOrcs", 0, 2);
				players.setValueAt(Boolean.TRUE, 1, 1);
				players.setValueAt("QuickDwarves", 1, 2);
			});
			Gui.click("autodeploy");
			Gui.click("fightbutton");
			Gui.click("saveGame");
			FilePopup popup = Gui.popup(FilePopup.class);
			// The snapshot is taken while the save popup is open, before any file is chosen.
			String before = state();
			choose(popup, "tcSaveLoad");
			// Waits until the save file has content, before leaving the battle.
			Gui.waitFor(() -> save.length() > 0);
			Gui.click("Exittomainmenu");
			Gui.waitFor(() -> Gui.find(MainMenuFrame.class) != null);
			Gui.click("loadGame");
			choose(Gui.popup(FilePopup.class), "tcSaveLoad");
			// Compares only once every entity reports itself deployed, so positions are read after
			// the load has placed them.
			Gui.waitFor(() -> Gui.find(BattleFrame.class) != null && deployed());
			assertEquals(before, state());
		} finally {
			save.delete();
		}
	}

	private static void choose(final FilePopup popup, final String file) throws Exception {
		SwingUtilities.invokeAndWait(() -> Gui.find(popup, JComboBox.class, null).setSelectedItem(file));
		Gui.click(Gui.find(popup, AbstractButton.class, Resources.getString("OK")));
	}

	/**
	 * Returns true for an empty entity list as well.
	 */
	private static boolean deployed() {
		for (Object e : Battle.getInstance().getAllEntities()) {
			if (!((Entity) e).isDeployed()) {
				return false;
			}
		}
		return true;
	}

	private static String state() {
		Battle battle = Battle.getInstance();
		SynchronizedPhase phase = Battle.getLoop().getCurrentSynchronizedPhase();
		// Snapshot of the time, map, phase class, acting army's id and waiting flag. Then it adds
		// fields for each army and each entity, in list order, so any change in that order also
		// fails the comparison.
		String s = battle.getTime() + " " + battle.getCurrentMap() + " " + phase.getClass().getName() + " " + phase.getCurrentArmy().getGmId() + " " + phase.isWaitingForPlayerAction();
		for (Army a : battle.getArmies()) {
			s += " " + a.getPlayerName() + "," + a.getSide() + "," + a.isAi() + "," + a.getNumberOfWarriors();
		}
		for (Object o : battle.getAllEntities()) {
			Entity e = (Entity) o;
			s += " " + e.getName() + "," + e.getX() + "," + e.getY() + "," + e.getAngle() + "," + e.getState() + "," + e.getNumberOfWarriors();
		}
		return s;
	}

	/** A large saved game kept in a jar, as the class loader reads it from one, is read whole. */
	@Test
	public void readFromJar() throws Exception {
		StringBuilder text = new StringBuilder();
		Random random = new Random(1);
		// 20000 lines from a Random seeded with 1, so the content is the same on every run.
		for (int i = 0; i < 20000; i++) {
			text.append(i).append('\t').append(random.nextInt()).append('\n');
		}
		File jar = File.createTempFile("games", ".jar");
		try {
			JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
			out.putNextEntry(new JarEntry("games/big"));
			out.write(text.toString().getBytes());
			out.close();
			// Opens the entry through a jar: URL. The whole text must come back.
			assertEquals(text.toString(), FileTools.readFile(new URL("jar:" + jar.toURI() + "!/games/big").openStream()));
		} finally {
			jar.delete();
		}
	}
}
