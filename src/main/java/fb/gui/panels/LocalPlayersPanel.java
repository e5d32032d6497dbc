/*
 * Provides a singleton panel where local players are added to or removed from a PlayersTable
 * backed by the battle's local-players model. Each new player gets a numbered name, an army file
 * chosen by rotating through the "armies" directory, and a side index taken from the map model's
 * side list. The count is kept in nbPlayers and is capped at six by the add path.
 */
package fb.gui.panels;

import fb.battlefield.MapModel;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.util.ArrayListModel;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.io.File;

import javax.swing.JPanel;

public class LocalPlayersPanel extends JPanel {

	private static LocalPlayersPanel instance;
	private int nbPlayers;
	/**
	 * Built while the singleton is created, so Battle must already have an instance by then.
	 */
	private PlayersTable plaTable = new PlayersTable(true, Battle.getInstance().getPlayersHandler().getLocalPlayersTableModel());

	public static synchronized LocalPlayersPanel getInstance() {
		if (null == instance) {
			instance = new LocalPlayersPanel();
		}
		return instance;
	}

	private LocalPlayersPanel() {
		super();
		nbPlayers = 0;
		setLayout(new PercentageLayout());
		setBackground(FBColors.background);
		FBButton addButton = new FBButton(Resources.getString("AddPlayer"));
		FBButton removeButton = new FBButton(Resources.getString("RemovePlayer"));
		addButton.addActionListener(new ButtonListener() {
			public void threadedActionPerformed() {
				addPlayerAction();
			}
		});
		removeButton.addActionListener(new ButtonListener() {
			public void threadedActionPerformed() {
				removePlayerAction();
			}
		});
		add(plaTable, new PercentageLayout.Constraint(0, 10, 100, 90));
		add(addButton, new PercentageLayout.Constraint(0, 0, 50, 10));
		add(removeButton, new PercentageLayout.Constraint(50, 0, 50, 10));

		validate();
		repaint();
	}

	/**
	 * Additions pass through the cap: with 2 players, setNbPlayer(9) makes 7 attempts but stops at
	 * 6. Removals bypass the one-player minimum of removePlayerAction, so setNbPlayer(0) empties
	 * the table.
	 */
	public void setNbPlayer(int nb) {
		for (int i = nbPlayers; i < nb; i++) {
			addPlayerAction();
		}
		while (nbPlayers > nb) {
			plaTable.removePlayer(--nbPlayers);
		}
	}

	private void addPlayerAction() {
		if (nbPlayers < 6) {
			nbPlayers++;
			String pseudoText = Resources.getString("player") + " " + nbPlayers;
			if (FB.isNet() && !Client.getInstance().getClientName().equals("")) {
				pseudoText = Client.getInstance().getClientName() + " " + pseudoText;
			}
			// Armies rotate through the directory listing: with three files, player 4 gets the
			// first file again. File.list gives no order guarantee, and an empty directory makes
			// the modulo divide by zero.
			String[] fileNames = new File("armies").list();
			String army = fileNames[(nbPlayers - 1) % fileNames.length];
            
			ArrayListModel m = MapModel.getInstance().getSides();
			// fall back to two default sides when the map defines none
			if (m.isEmpty()) {
				m.add("A");
				m.add("B");
			}

			String side = null;
			String sideCode = null;
			if (FB.isNet()) {
				// Over the network the side depends on the client id, so all players added by one
				// client share a side. Locally it alternates with the player number.
				side = (String) m.get(Client.getInstance().getClientId() % m.size());
				sideCode = side;
			} else {
				side = (String) MapModel.getInstance().getSides().get((nbPlayers - 1) % m.size());
				sideCode = side;
			}
			
			
			// The first letter becomes a zero-based index: 'A' minus 65 gives 0 and 'B' gives 1.
			plaTable.addPlayer(pseudoText, army, false, sideCode.charAt(0) - 65);
		}
	}

	private void removePlayerAction() {
		if (nbPlayers > 1) {
			nbPlayers--;
			plaTable.removePlayer(nbPlayers);
		}
	}

}
