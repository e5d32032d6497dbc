/*
 * Drives the campaign map editor through its menus and map panel, then checks that the saved map
 * can be used in campaign preparation. Helpers find menu items by text or icon, type sizes into
 * the editor's text fields and dispatch mouse releases on hexes. Every change to components runs
 * on the event thread through invokeAndWait. The saved file is checked line by line, reopened into
 * the shared HexagonalMapModel singleton, and then chosen on the preparation screen, where the
 * players' sides and the city control follow it.
 */
package fb.campaign;

import static org.junit.Assert.assertEquals;

import fb.Gui;
import fb.army.hierarchy.Army;
import fb.player.PlayersTableModel;
import fb.util.FileTools;
import fb.util.Resources;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CampaignMapEditorTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.options(false, false);
		Gui.start();
	}

	@AfterClass
	public static void clean() {
		new File("campaigns/tf-map").delete();
		new File("games/autosave").delete();
	}

	/**
	 * A new map drawn in the editor with tiles and two capitals, saved in campaigns/, opened again; the exit leaves the chosen map;
	 * chosen on the preparation screen, the new map gives its sides to the players and its capitals to the campaign.
	 */
	@Test
	public void editMap() throws Exception {
		Gui.click("playcamp");
		Gui.click("mapEditor");
		Gui.waitFor(() -> Gui.find(CampaignMapEditor.class) != null && Gui.find(HexagonalMapPanel.class) != null);
		menu(Resources.getString("Newmap"));
		// Width 6 and length 5, which become the first two lines of the saved file.
		size(0, "6");
		size(1, "5");
		// Tile items are matched by icon identity: the item whose icon is the very object
		// Resources.getTileImage returns.
		menu(Resources.getTileImage('h'));
		paint(new Point(1, 1));
		paint(new Point(2, 1));
		// Side items are labelled with the translated word for side plus a letter. Painting with
		// one places that side's capital letter on the hex.
		menu(Resources.getString("Side") + " A");
		paint(new Point(0, 2));
		menu(Resources.getString("Side") + " B");
		paint(new Point(5, 4));
		menu(Resources.getString("Save"));
		CampaignSaveTest.choose("tf-map");
		Gui.settle();
		// The file holds the width, the length, then one line per row. lines[3] is row 1, so
		// charAt(1) is hex (1,1), painted 'h'. lines[4].charAt(0) is hex (0,2), holding side A's
		// capital.
		String[] lines = FileTools.readFile("campaigns/tf-map").split("\n");
		assertEquals("6", lines[0]);
		assertEquals("5", lines[1]);
		assertEquals('h', lines[3].charAt(1));
		assertEquals('A', lines[4].charAt(0));

		menu(Resources.getString("Newmap"));
		// Newmap resets the shared model, with 'a' on an unpainted hex, so the values checked
		// after Openmap come from the file.
		assertEquals('a', HexagonalMapModel.getInstance().getTile(1, 1));
		menu(Resources.getString("Openmap"));
		CampaignSaveTest.choose("tf-map");
		Gui.settle();
		assertEquals(Arrays.asList(new Object[] { "A", "B" }), Arrays.asList(HexagonalMapModel.getInstance().getSides().toArray()));
		HexagonalMapModel model = HexagonalMapModel.getInstance();
		assertEquals(6, model.getMapWidth());
		assertEquals(5, model.getMapLength());
		assertEquals('h', model.getTile(2, 1));
		assertEquals('a', model.getTile(3, 1));
		// getCapital takes the side index: 0 for A, 1 for B.
		assertEquals(new Point(0, 2), model.getCapital(0));
		assertEquals(new Point(5, 4), model.getCapital(1));
		menu(Resources.getString("Exit"));
		Gui.waitFor(() -> Gui.find(CampaignPreparationFrame.class) != null && Gui.find(JTable.class) != null);
		// Leaving the editor does not change the chooser: it still holds "kingdoms", whose width
		// is 12.
		assertEquals("kingdoms", CampaignChooser.getInstance(true).getSelectedMap());
		assertEquals(12, HexagonalMapModel.getInstance().getMapWidth());
		PlayersTableModel players = Campaign.getInstance().getPlayersHandler().getLocalPlayersTableModel();
		// Column 3 of the players table holds each player's side: C and A on kingdoms.
		assertEquals("C A", players.getValueAt(0, 3) + " " + players.getValueAt(1, 3));

		// the new map: the player on side C, which it lacks, takes its free side B; its army rises on B's capital
		final JComboBox maps = Gui.find(CampaignChooser.getInstance(true), JComboBox.class, null);
		// The selection is made on the event thread. The wait then polls until row 0 shows side B.
		SwingUtilities.invokeAndWait(() -> maps.setSelectedItem("tf-map"));
		Gui.waitFor(() -> "B".equals(players.getValueAt(0, 3)));
		assertEquals("A", players.getValueAt(1, 3));
		Gui.click("fightbutton");
		Gui.waitFor(() -> Gui.find(CampaignGameFrame.class) != null && Gui.button("riseNewArmy") != null);
		// Each capital is held by its own side index. The map has no villages, so there are no
		// other cities.
		Hashtable capitals = new Hashtable();
		capitals.put(new Point(0, 2), new Integer(0));
		capitals.put(new Point(5, 4), new Integer(1));
		assertEquals(capitals, Campaign.getInstance().getCityControls());
		// Player 0 took side B, so the army rises on B's capital (5,4).
		CampaignTest.riseLeader();
		assertEquals(new Point(5, 4), ((Army) Campaign.getInstance().getForces()[0].getArmies().get(0)).getPosition());
		Gui.click("Exittomainmenu");
	}

	/**
	 * Scans every item of every menu. Text is compared with equals and icons by identity, and null
	 * entries are skipped. An AssertionError names the item when nothing matches.
	 */
	private static void menu(Object textOrIcon) throws Exception {
		JMenuBar bar = Gui.find(JMenuBar.class);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				JMenuItem item = m.getItem(j);
				if (item != null && (textOrIcon.equals(item.getText()) || textOrIcon == item.getIcon())) {
					Gui.click(item);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + textOrIcon);
	}

	private static void size(final int field, final String value) throws Exception {
		final JTextField text = Gui.find(Gui.find(CampaignMapEditor.class), JTextField.class, null);
		// Field 0 is the first text field in the editor. Field 1 is the component at index 4 of
		// the same parent, so this depends on the layout's order of components.
		final JTextField f = field == 0 ? text : (JTextField) text.getParent().getComponent(4);
		SwingUtilities.invokeAndWait(() -> {
			f.setText(value);
			// setText fires no key event, so a KEY_RELEASED carrying the value's first character
			// is dispatched after it.
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, value.charAt(0)));
		});
	}

	private static void paint(final Point hex) throws Exception {
		final HexagonalMapPanel map = Gui.find(HexagonalMapPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// Converts the hex to panel pixels, then dispatches a left-button release with a click
			// count of 1 at that point.
			Point p = map.getTranslatedMouseCoord(hex);
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y, 1,
					false, MouseEvent.BUTTON1));
		});
	}
}
