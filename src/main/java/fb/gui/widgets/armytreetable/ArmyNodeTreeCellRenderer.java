package fb.gui.widgets.armytreetable;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.army.hierarchy.Command;
import fb.army.hierarchy.Force;
import fb.army.hierarchy.HierarchyNode;
import fb.util.FBColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a node of the army hierarchy: its minicon and full name, on black, in
 * the colour of its army in the battle and campaign displays.
 */
public class ArmyNodeTreeCellRenderer extends DefaultTreeCellRenderer {
	private boolean inGame;

	/**
	 * @param inGame the flag of the tree table: false in the army editor, whose
	 *  army has no colour yet (no force, no game id)
	 */
	public ArmyNodeTreeCellRenderer(boolean inGame) {
		this.inGame = inGame;
		setTextNonSelectionColor(FBColors.standardText);
		setBackgroundNonSelectionColor(FBColors.background);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		HierarchyNode node = (HierarchyNode) value;
		setIcon(node.getMinicon());
		setText(node.getFullName());
		if (inGame)
			setForeground(getColor(node));
		return this;
	}

	private Color getColor(HierarchyNode node) {
		if (node instanceof Force)
			return ((Force) node).getColor();
		if (node instanceof Army)
			return ((Army) node).getColor();
		if (node instanceof Entity)
			return ((Entity) node).getColor();
		// a command left without active entity in battle leaves its army
		Army army = ((Command) node).getArmy();
		if (army == null)
			return FBColors.standardText;
		return army.getColor();
	}
}
