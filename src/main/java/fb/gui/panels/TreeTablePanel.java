package fb.gui.panels;

import fb.army.hierarchy.HierarchyNode;
import fb.gui.widgets.armytreetable.ArmyNodeTreeCellRenderer;
import fb.gui.widgets.armytreetable.ArmyTreeModel;
import fb.gui.widgets.armytreetable.TreeTable;
import fb.gui.widgets.armytreetable.TreeTableModelAdapter;
import fb.util.FBColors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Stack;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeNode;

/** A compound panel that displays the army hierarchy to the player. */
public class TreeTablePanel extends JScrollPane implements PropertyChangeListener {
	private TreeTable treeTable;

	/** 
	 * Creates a new panel.
	 * 
	 * @param root The root node of the army hierarchy.
	 * @param inGame If true, the panel will display the armies of a battle or 
	 *  a campaign, each in its colour. If false, it will be created for 
	 *  building an army in the army editor.
	 */
	public TreeTablePanel(HierarchyNode root, boolean inGame) {
		this(inGame);
		setRoot(root);
	}
	
	/**
	 * Sets the root node, expands the rows and registers this panel as a
	 * listener on every node of the hierarchy.
	 */
	public void setRoot(HierarchyNode root) {
	
		((TreeTableModelAdapter) treeTable.getModel()).getTreeTableModel().setRoot(root);
	
		if (root != null) {		
			for (int i = 0; i < treeTable.getRowCount(); i++)
				treeTable.getTree().expandRow(i);
	
			Stack s = new Stack();
			s.push(root);
			HierarchyNode n;
	
			while (!s.isEmpty()) {
				n = (HierarchyNode) s.pop();
				n.addPropertyChangeListener(this);
	
				for (int i = 0; i < n.getChildCount(); i++)
					s.push(n.getChildAt(i));

			}

		}

	}

	/** 
	 * Creates a new panel.
	 * 
	 * @param inGame If true, the panel will display the armies of a battle or 
	 *  a campaign, each in its colour. If false, it will be created for 
	 *  building an army in the army editor.
	 */
	public TreeTablePanel(boolean inGame) {
		ArmyTreeModel model = new ArmyTreeModel(inGame);
		treeTable = new TreeTable(model, inGame);
		treeTable.getTree().setCellRenderer(new ArmyNodeTreeCellRenderer(inGame));
		treeTable.setBackground(FBColors.background);
		ToolTipManager.sharedInstance().registerComponent(treeTable);
		this.setBackground(FBColors.background);
		this.setViewportView(treeTable);
		this.getViewport().setBackground(FBColors.background);
	}
	
	/** Returns the TreeTable. */
	public TreeTable getTreeTable() {
		return treeTable;
	}
	
	/** Returns the model of the TreeTable. */
	public TreeTableModelAdapter getArmyTableModel() {
		return (TreeTableModelAdapter) treeTable.getModel();
	}
	
	
	/** Notifies the tree model that the node which fired the event has changed. */
	public void propertyChange(PropertyChangeEvent evt) {
		TreeNode tn = (TreeNode) evt.getSource();
		getArmyTableModel().getTreeTableModel().nodeChanged(tn);
	}

}
