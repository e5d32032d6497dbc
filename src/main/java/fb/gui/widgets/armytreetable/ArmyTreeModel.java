package fb.gui.widgets.armytreetable;

import fb.army.hierarchy.HierarchyNode;
import fb.util.Resources;

import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model of the army hierarchy, with the columns shown by the TreeTable.
 * Column 0 is the tree itself.
 */
public class ArmyTreeModel extends DefaultTreeModel {
	private String[] columnNames;

	/**
	 * Creates a model without root.
	 *
	 * @param inGame true for the battle and campaign displays (3 columns),
	 *  false for the army editor (4 columns).
	 */
	public ArmyTreeModel(boolean inGame) {
		super(null);
		if (inGame)
			columnNames = new String[] { "nodename", "Size", "Cost" };
		else
			columnNames = new String[] { "nodename", "Size", "Cost", "Warriors" };
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return Resources.getString(columnNames[column]);
	}

	/** Returns the value of a column for a node: the node itself in the tree column. */
	public Object getValueAt(Object node, int column) {
		HierarchyNode n = (HierarchyNode) node;
		switch (column) {
		case 1:
			return n.numberString();
		case 2:
			return new Integer(n.getCost());
		case 3:
			return new Integer(n.getNumberOfWarriors());
		}
		return n;
	}
}
