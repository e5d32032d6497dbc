/*
 * A state panel with one tab per campaign force, each showing that force's army as a tree table.
 * buildTabs must run after Campaign has its forces. updateForceTab later refreshes one force's
 * tree, found by using the force id as the tab index. Selecting a row in any tree centers the
 * campaign game map on that node.
 */
package fb.campaign;

import fb.army.hierarchy.Force;
import fb.gui.panels.StatePanel;
import fb.gui.panels.TreeTablePanel;
import fb.gui.widgets.armytreetable.ArmyTreeModel;
import fb.gui.widgets.armytreetable.TreeTable;
import fb.gui.widgets.armytreetable.TreeTableModelAdapter;
import fb.util.Resources;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that displays the current state of the campaign, with one tab per force.
 */
public class CampaignStatePanel extends StatePanel {
	private static CampaignStatePanel instance;

	/**
	 * The instance is created lazily on first call.
	 */
	public static CampaignStatePanel getInstance() {
		if (null == instance)
			instance = new CampaignStatePanel();
		return instance;
	}

	// GUI items
	private TreeTablePanel[] forcesPanel;


	/**
	 * Does nothing before buildTabs or for a null force. The force id indexes forcesPanel, so ids
	 * must equal positions in Campaign's forces array. Firing nodeChanged and then
	 * nodeStructureChanged refreshes both the node's row and its children.
	 */
	public void updateForceTab(Force force) {
		if (forcesPanel != null && force != null) {
			ArmyTreeModel treeModel = (ArmyTreeModel) forcesPanel[force.getId()].getArmyTableModel()
					.getTreeTableModel();
			treeModel.nodeChanged(force);
			treeModel.nodeStructureChanged(force);
		}
	}

	/**
	* Add one or more tabs in the tab panel.
	*/
	public void buildTabs() {
		// The base tabs are built first, and the per-force tabs are appended after them.
		super.buildTabs();
		// ---forces panels init
		forcesPanel = new TreeTablePanel[Campaign.getInstance().getForces().length];

		for (int i = 0; i < forcesPanel.length; i++) {
			Force force = Campaign.getInstance().getForces()[i];
			forcesPanel[i] = new TreeTablePanel(force, true);
			// Widths in pixels for the three tree-table columns.
			forcesPanel[i].getTreeTable().setColumnWidths(new int[] { 200, 80, 150 });
			forcesPanel[i].setToolTipText(Resources.getString("playetree.tt"));
			forcesPanel[i].getTreeTable().setToolTipText(Resources.getString("armytree.tt"));
			tabbedPane.addTab(force.getPlayerName(), forcesPanel[i]);
			
			TreeTable table = forcesPanel[i].getTreeTable();
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// center the map on the selected node
			        ListSelectionModel model = (ListSelectionModel)e.getSource();
			        // The lead selected row is mapped back to its tree node before the map is
			        // centered on it.
			        TreeTableModelAdapter tableModel = (TreeTableModelAdapter) table.getModel();
					Object node =  tableModel.nodeForRow(model.getLeadSelectionIndex());
					CampaignGameFrame.getInstance().centerOn(node);
				}
						
			});
		}
	}

}
