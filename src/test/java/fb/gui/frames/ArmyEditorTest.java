/*
 * Builds a high-elf army in the army editor through its buttons, lists and sliders. It checks each
 * entity's cost and the army total, then the refusal to save over budget, and finally saves to
 * armies/HighElf and opens the file again. Helpers pick catalog entities by name, move the recruit
 * slider, tick options, recruit with a count check, add commands through the popup menu and select
 * tree rows. Every change to components runs on the event thread via edt. The file is deleted in
 * finally whatever the outcome.
 */
package fb.gui.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import fb.Gui;
import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.gui.frames.popups.ComboPopup;
import fb.gui.frames.popups.FilePopup;
import fb.gui.frames.popups.MessagePopup;
import fb.gui.frames.popups.MutlipleFieldPopup;
import fb.gui.panels.ArmyEditorPanel;
import fb.gui.panels.EntityRecruitPanel;
import fb.gui.widgets.FBPopUpButton;
import fb.gui.widgets.armytreetable.TreeTable;
import fb.main.FB;
import fb.util.Resources;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ArmyEditorTest {

	/**
	 * Editor panel singleton, set once the new army exists and read by every instance helper.
	 */
	private ArmyEditorPanel editor;

	/** The army editor: a new army, its recruits and commands, the budget check, save and open again. */
	@Test
	public void buildSaveAndOpenArmy() throws Exception {
		File file = new File("armies/HighElf");
		try {
			Gui.options(false, false);
			Gui.start();
			Gui.click("armyEditor");
			Gui.clickTool("Newarmy");
			// The race is chosen in a ComboPopup by its translated name.
			choose(Gui.popup(ComboPopup.class), Resources.getString("aehigh-elf"));
			editor = ArmyEditorPanel.getInstance();
			Army army = editor.getArmy();
			assertEquals("high-elf", army.getRace());

			Entity captain = pick("elvencaptain");
			slide(5);
			// With the slider at 5, the captain costs 95.
			assertEquals(95, captain.getCost());
			recruit();
			Entity eagles = pick("eagleriders");
			slide(6);
			assertEquals(245, eagles.getCost());
			tick("Champion");
			tick("Standardbearer");
			tick("Musician");
			// The three options add 15 in all: 245 becomes 260.
			assertEquals(260, eagles.getCost());
			recruit();
			Entity mage = pick("archmage");
			slide(100);
			assertEquals(550, mage.getCost());
			recruit();

			// Kept so the tree paths below can reach this command and its children.
			Command reserve = command("Newcommand");
			pick("elvencaptain");
			recruit();
			command("Alliedcommand");
			// The allied command offers only these three races, in this order.
			assertArrayEquals(new String[] { Resources.getString("aedwarf"), Resources.getString("aewoodelf"), Resources.getString("aehuman") }, races());
			pick("thane");
			recruit();
			command("Mercenarycommand");
			// The mercenary command offers 10 races, and a barbarian one is chosen among them.
			assertEquals(10, races().length);
			edt(() -> Gui.find(editor, JComboBox.class, null).setSelectedItem(Resources.getString("aebarbarian")));
			pick("chieftain");
			recruit();
			assertEquals(1145, army.getCost());

			// With the reserve row selected, the next recruit joins that command.
			select(new TreePath(new Object[] { army, reserve }));
			pick("archmage");
			slide(1);
			recruit();
			// Child 1 of the reserve is the archmage just added after the captain. Sliding it to
			// 100 makes it cost 550, like the first archmage, so the total is 1145 + 550 = 1695.
			select(new TreePath(new Object[] { army, reserve, reserve.getChildAt(1) }));
			slide(100);
			assertEquals(1695, army.getCost());
			assertNotNull(Gui.find(editor, JLabel.class, "-195"));
			Gui.clickTool("Save");
			MessagePopup refused = Gui.popup(MessagePopup.class);
			assertEquals(Resources.getString("cannotSaveArmy"), refused.getTitle());
			// The refused save writes no file.
			assertFalse(file.exists());
			ok(refused);
			// Removes the selected archmage, bringing the total back to 1145.
			Gui.click("Removeentity");
			assertEquals(1145, army.getCost());

			Gui.clickTool("Save");
			final String saved = army.saveArmyString();
			// Polls until the file exists and holds exactly the army's save string.
			Gui.waitFor(() -> file.exists() && saved.equals(new String(Files.readAllBytes(file.toPath()))));

			Gui.clickTool("Openarmy");
			choose(Gui.popup(FilePopup.class), "HighElf");
			Army opened = editor.getArmy();
			assertNotSame(army, opened);
			assertEquals(1145, opened.getCost());
			// The four commands are the one recruited first plus the new, allied and mercenary
			// commands.
			assertEquals(4, opened.getChildCount());
			assertEquals(saved, opened.saveArmyString());
		} finally {
			file.delete();
		}
	}

	/** A choice popup with nothing to offer answers no choice instead of waiting for buttons it does not have. */
	@Test(timeout = 20000)
	public void emptyChoice() {
		assertNull(new ComboPopup(new String[0], "createarmy", "Choosearmyrace", false).getString());
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the popup's OK and waits for what it started. */
	private static void ok(Container popup) throws Exception {
		// Settles after the click so that whatever OK started has finished before the next step.
		Gui.click(Gui.find(popup, AbstractButton.class, Resources.getString("OK")));
		Gui.settle();
	}

	private static void choose(Container popup, Object item) throws Exception {
		edt(() -> Gui.find(popup, JComboBox.class, null).setSelectedItem(item));
		ok(popup);
	}

	private JList catalog() {
		return Gui.find(editor, JList.class, null);
	}

	private String[] races() throws Exception {
		// The combo box only exists once a command offering races is selected, so the helper waits
		// for it. The items are then read in order.
		Gui.waitFor(() -> Gui.find(editor, JComboBox.class, null) != null);
		JComboBox box = Gui.find(editor, JComboBox.class, null);
		String[] races = new String[box.getItemCount()];
		for (int i = 0; i < races.length; i++) {
			races[i] = (String) box.getItemAt(i);
		}
		return races;
	}

	/** Selects the catalog entity of this name, as a click in the list does. */
	private Entity pick(String name) throws Exception {
		ListModel m = catalog().getModel();
		for (int i = 0; i < m.getSize(); i++) {
			Entity e = (Entity) m.getElementAt(i);
			if (name.equals(e.getName())) {
				// Passing true also scrolls the list to the selection. An AssertionError is thrown
				// if no entity has the name.
				edt(() -> catalog().setSelectedValue(e, true));
				return e;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	/** Moves the slider of the recruit panel. */
	private void slide(int value) throws Exception {
		edt(() -> Gui.find(Gui.find(editor, EntityRecruitPanel.class, null), JSlider.class, null).setValue(value));
	}

	private void tick(String key) throws Exception {
		// Checkbox labels are a space followed by the translated text.
		Gui.click(Gui.find(editor, JCheckBox.class, " " + Resources.getString(key)));
	}

	private void recruit() throws Exception {
		// Counting before and after checks that exactly one entity was added.
		int before = recruits();
		Gui.click("Addentity");
		assertEquals(before + 1, recruits());
	}

	private int recruits() {
		int n = 0;
		for (Object c : editor.getArmy().getCommands()) {
			// Sums the children of every command, so recruits in any command count.
			n += ((Command) c).getChildCount();
		}
		return n;
	}

	/** Adds a command through the command menu, with the name its popup offers. */
	private Command command(String key) throws Exception {
		int before = editor.getArmy().getChildCount();
		Gui.click(Gui.find(FBPopUpButton.class));
		// The menu item is looked up in the frame's layered pane by its translated text.
		Gui.click(Gui.find(FB.getInstance().getLayeredPane(), JMenuItem.class, Resources.getString(key)));
		// Clearing the selected path closes the menu so the name popup can be confirmed.
		edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		ok(Gui.popup(MutlipleFieldPopup.class));
		assertEquals(before + 1, editor.getArmy().getChildCount());
		// The new command is appended, so it sits at the old child count.
		return (Command) editor.getArmy().getChildAt(before);
	}

	/** Selects the row of this path in the army tree, as a click on it does. */
	private void select(TreePath path) throws Exception {
		TreeTable table = Gui.find(editor, TreeTable.class, null);
		edt(() -> {
			// Maps the tree path to its visible row and selects that single row.
			int row = table.getTree().getRowForPath(path);
			table.setRowSelectionInterval(row, row);
		});
	}
}
