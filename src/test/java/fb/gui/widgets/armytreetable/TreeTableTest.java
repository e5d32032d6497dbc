/*
 * Checks that the army tree table's rows track ArmyTreeModel. There is one row per visible node
 * starting with the army root, rows update as nodes are inserted and removed, and the selection
 * stays on the same node. The panel is built and changed on the event thread.
 */
package fb.gui.widgets.armytreetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.WarchiefCommand;
import fb.gui.panels.TreeTablePanel;
import fb.main.Catalog;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class TreeTableTest {

	/** The army tree table: the root row shows, rows follow insertNodeInto/removeNodeFromParent, a row out of range has no node, the selected row follows its node. */
	@Test
	public void rows() throws Exception {
		Army army = new Army("human", null);
		Command chief = new WarchiefCommand();
		army.recruitCommand(chief);
		Entity captain = recruit(chief, 56);
		TreeTablePanel[] panel = new TreeTablePanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new TreeTablePanel(army, false));
		TreeTable table = panel[0].getTreeTable();
		TreeTableModelAdapter rows = panel[0].getArmyTableModel();
		ArmyTreeModel model = rows.getTreeTableModel();
		// Three rows: the army, its warchief command and the captain.
		assertEquals(3, table.getRowCount());
		assertSame(army, rows.nodeForRow(0));
		assertSame(captain, rows.nodeForRow(2));
		// Indices -1 and 3 fall outside the three rows, so they map to no node.
		assertNull(rows.nodeForRow(-1));
		assertNull(rows.nodeForRow(3));

		Command reserve = new Command();
		Entity halberdiers = (Entity) ((Entity) Catalog.getFullCatalog().get(58)).clone();
		SwingUtilities.invokeAndWait(() -> {
			model.insertNodeInto(reserve, army, army.getChildCount());
			// The reserve is expanded before its child is inserted, so the halberdiers get a
			// visible row: 5 rows in all.
			table.getTree().expandPath(new TreePath(new Object[] { army, reserve }));
			model.insertNodeInto(halberdiers, reserve, 0);
		});
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(4, 4));
		assertEquals(5, table.getRowCount());
		assertSame(reserve, rows.nodeForRow(3));
		assertSame(halberdiers, table.getTree().getSelectionPath().getLastPathComponent());

		SwingUtilities.invokeAndWait(() -> model.removeNodeFromParent(captain));
		// An empty task flushes events queued by the removal before the rows are checked.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(4, table.getRowCount());
		// Removing the captain shifts the later rows up by one: the halberdiers move from row 4 to
		// row 3, and the selection follows them.
		assertSame(halberdiers, rows.nodeForRow(3));
		assertEquals(3, table.getSelectedRow());
		assertSame(halberdiers, table.getTree().getSelectionPath().getLastPathComponent());
	}

	private static Entity recruit(Command command, int index) {
		// Clones the catalog entry so the command holds its own entity rather than the one shared
		// by the catalog.
		Entity e = (Entity) ((Entity) Catalog.getFullCatalog().get(index)).clone();
		command.recruitEntity(e);
		return e;
	}
}
