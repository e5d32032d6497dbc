/*
 * Provides the battle-phase status panel as one lazily created shared instance. buildTabs adds one
 * tab per army, each holding a tree table of that army. In graphic mode, selecting a row centers
 * the view on that node, and an entity also gets its characteristics shown in BattleFrame.
 * setTime, setPlayer and setPhase turn game values into the inherited labels: a day becomes a time
 * icon, an army becomes player details (or a blank label for null), and a phase becomes its icon.
 */
package fb.gui.panels;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.gui.frames.BattleFrame;
import fb.gui.widgets.armytreetable.TreeTable;
import fb.gui.widgets.armytreetable.TreeTableModelAdapter;
import fb.main.Battle;
import fb.main.FB;
import fb.phases.Phase;
import fb.util.Resources;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * StatePanel for the battle phase
 */
public class BattleStatePanel extends StatePanel {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static BattleStatePanel instance;

    /**
     * Gets the single instance of this class
     */
    public synchronized static BattleStatePanel getInstance() {
        // The method is synchronized, so two threads calling it at once cannot each build a panel.
        if (null == instance)
            instance = new BattleStatePanel();
        return instance;
    }

    /**
     * Builds the tabs of the panel : one tab for each player.
     */
    public void buildTabs() {
        // The inherited tab setup runs first, and player tabs are appended after it.
        super.buildTabs();
        //Building the players trees tabs
        for (int i = 0; i < Battle.getInstance().getArmies().length; i++) {
            // The armies array is fetched on each pass, and tab order follows its order.
            final Army a = Battle.getInstance().getArmies()[i];
            TreeTablePanel treePanel = new TreeTablePanel(a, true);
            // Pixel widths for the tree table's three columns.
            treePanel.getTreeTable().setColumnWidths(new int[] { 300, 80, 100 });
            treePanel.setToolTipText(Resources.getString("playetree.tt"));
            treePanel.getTreeTable().setToolTipText(Resources.getString("armytree.tt"));
            tabbedPane.addTab(a.getPlayerName(), treePanel);
            // The selection listener is attached only in graphic mode.
            if (FB.getInstance().isGraphicMode()) {
                // Declared final so the anonymous listener below can capture it.
                final TreeTable t = treePanel.getTreeTable();
                t.getSelectionModel().addListSelectionListener(
                        new ListSelectionListener() {
                            public void valueChanged(ListSelectionEvent event) {
                                ListSelectionModel lsm = (ListSelectionModel) event.getSource();
                                // The lead selection index is the row selected last, and the
                                // adapter maps that row back to its tree node.
                                Object o = ((TreeTableModelAdapter) t.getModel())
                                        .nodeForRow(lsm.getLeadSelectionIndex());
                                // The view centers on any selected node, but only an Entity also
                                // gets its characteristics displayed.
                                FB.getInstance().centerOn(o);
                                if (o instanceof Entity) {
                                    BattleFrame.getInstance().displayEntityCharacteristics((Entity) o);
                                }
                            }
                        });

            }

        }

    }

    /**
     * Sets the time
     */
    public void setTime(int day) {
        // Days count from one and the icons from zero, so day 1 gives icon 0.
        timelabel.setIcon(Resources.getTimeIcon(day - 1));
    }

    /**
     * Sets the current player, or clears the player label when there is none
     */
    public void setPlayer(Army a) {
        if (null == a) {
            // With no army, both the text and the border are cleared.
            playerLabel.setText("");
            playerLabel.setBorder(null);
        } else {
            // Passes the army's colour, name, AI flag and handled flag to the inherited
            // four-argument setPlayer.
            setPlayer(a.getColor(), a.getPlayerName(), a.isAi(), a.isHandled());
        }
    }

    /**
     * Sets the phase label by a phase
     */
    public void setPhase(Phase p) {
        // The phase gives only an icon number, which is resolved here to the icon passed on.
        super.setPhase(Resources.getPhaseIcon(p.getIconNumber()));
    }
}
