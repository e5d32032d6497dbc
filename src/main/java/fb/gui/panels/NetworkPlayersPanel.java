/*
 * Shows the players table for network players, filling the whole panel, backed by the battle's
 * network-players model.
 */
package fb.gui.panels;

import fb.main.Battle;
import fb.util.FBColors;
import fb.util.PercentageLayout;

import javax.swing.JPanel;

public class NetworkPlayersPanel extends JPanel {
	
	/**
	 * Created with the panel, so Battle must already have an instance.
	 */
	private PlayersTable plaTable = new PlayersTable(false, Battle.getInstance().getPlayersHandler().getNetPlayersTableModel());
	
	public NetworkPlayersPanel() {
		super();
		setLayout(new PercentageLayout());
        setBackground(FBColors.background);
        add(plaTable, new PercentageLayout.Constraint(0, 0, 100, 100));
			
        validate();
		repaint();
	}

}
