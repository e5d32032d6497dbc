/*
 * Shows the local players of a campaign in a table and lets the user add or remove rows with two
 * buttons. Each new row gets a generated name, a race cycled from a fixed list and a side taken
 * from the map model's shared sides list. nbPlayers mirrors the row count, which stays between one
 * and six once rows exist. fitSides moves players whose side is no longer on the map onto sides
 * the map still has. The single instance reads the Campaign and HexagonalMapModel singletons when
 * first built, so both must be ready by then.
 */
package fb.campaign;

import fb.gui.panels.PlayersTable;
import fb.gui.widgets.ButtonListener;
import fb.gui.widgets.FBButton;
import fb.main.FB;
import fb.network.Client;
import fb.player.PlayersTableModel;
import fb.util.ArrayListModel;
import fb.util.FBColors;
import fb.util.PercentageLayout;
import fb.util.Resources;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Player creation and selection panel for a campaign game.
 */
public class CampaignPlayersPanel extends JPanel {
	private static CampaignPlayersPanel instance;
	/**
	 * Order matters: addPlayer picks a race by player number, so player 1 gets the first entry and
	 * player 3 the third.
	 */
	private static String[] racelist = new String[] { Resources.getString("aebarbarian"),
			Resources.getString("aegoblin"), Resources.getString("aedwarf"),
			Resources.getString("aewoodelf"), Resources.getString("aehuman"),
			Resources.getString("aeorc"), Resources.getString("aehigh-elf") };

	/**
	 * Counts rows this panel has added and is used as the row index when removing, so it must stay
	 * equal to the table's row count.
	 */
	private int nbPlayers;
	private PlayersTable plaTable;

	/**
	 * Singleton accessor.
	 * 
	 * @return the unique instance of this
	 */
	public static synchronized CampaignPlayersPanel getInstance() {
		if (null == instance)
			instance = new CampaignPlayersPanel();
		return instance;
	}

	/**
	 * Constructor.
	 */
	private CampaignPlayersPanel() {
		nbPlayers = 0;

		// The table shares the campaign's local players model and the map's live sides list, which
		// addPlayer may also extend.
		plaTable = new PlayersTable(true, Campaign.getInstance().getPlayersHandler()
				.getLocalPlayersTableModel(), HexagonalMapModel.getInstance().getSides(),
				new ArrayListModel(racelist));

		setLayout(new PercentageLayout());
		setBackground(FBColors.background);
		FBButton addPla = new FBButton(Resources.getString("AddPlayer"));
		FBButton removePla = new FBButton(Resources.getString("RemovePlayer"));

		addPla.addActionListener(new ButtonListener() {
			public void threadedActionPerformed() {
				addPlayer();
			}
		});
		removePla.addActionListener(new ButtonListener() {
			public void threadedActionPerformed() {
				removePlayer();
			}
		});

		// Constraints are percentages (x, y, width, height): the buttons split the top tenth and
		// the table fills the rest.
		add(plaTable, new PercentageLayout.Constraint(0, 10, 100, 90));
		add(addPla, new PercentageLayout.Constraint(0, 0, 50, 10));
		add(removePla, new PercentageLayout.Constraint(50, 0, 50, 10));
		validate();
		repaint();
	}

	/**
	* Add players until nb players are requested.
	*/
	public void setNbPlayer(int nb) {
		// Only grows the table: a smaller nb removes nothing, and addPlayer stops at six, so
		// setNbPlayer(8) leaves six rows.
		for (int i = nbPlayers; i < nb; i++)
			addPlayer();
	}

	/**
	 * Add a player to the table.
	 */
	private void addPlayer() {
		if (nbPlayers < 6) {
			nbPlayers++;
			String name = Resources.getString("player") + " " + nbPlayers;
			// In a network game the client name is put in front of the "player N" label, so
			// players from different clients get distinct names.
			if (FB.isNet() && !Client.getInstance().getClientName().equals(""))
				name = Client.getInstance().getClientName() + " " + name;
			String race = racelist[(nbPlayers - 1) % racelist.length];
			ArrayListModel sides = HexagonalMapModel.getInstance().getSides();
			// A map without capitals gets default sides A and B added to the shared list, which
			// changes the map model as a side effect.
			if (sides.isEmpty()) {
				sides.add("A");
				sides.add("B");
			}
			String side;
			// Networked players take the side at client id modulo the side count, so every row
			// added by one client gets the same side. Locally, players alternate: with sides A and
			// B, player 3 gets index 2 % 2 = 0, which is A.
			if (FB.isNet())
				side = (String) sides.get(Client.getInstance().getClientId() % sides.size());
			else
				side = (String) HexagonalMapModel.getInstance().getSides()
						.get((nbPlayers - 1) % sides.size());
			// The side letter becomes an index: 'A' gives 0 and 'C' gives 2.
			plaTable.addPlayer(name, race, false, side.charAt(0) - 'A');

		}
	}

	/**
	 * Gives every player whose side the map lacks a side of the map that no player holds yet, or
	 * when none is left the side a new player would take.
	 */
	public void fitSides() {
		// free starts as a copy of the map's sides, minus every side a player already holds in
		// column 3. Each player whose side is not on the map then takes the first free side, or
		// side i modulo the side count when none is left. Example: sides A, B, C and players
		// holding A and D leave B and C free, so the second player gets B. Nothing changes when
		// the map has no sides.
		PlayersTableModel model = Campaign.getInstance().getPlayersHandler().getLocalPlayersTableModel();
		ArrayListModel sides = HexagonalMapModel.getInstance().getSides();
		Vector free = new Vector(sides);
		for (int i = 0; i < model.getNbPlayer(); i++)
			free.remove(model.getValueAt(i, 3));
		for (int i = 0; i < model.getNbPlayer() && !sides.isEmpty(); i++) {
			if (!sides.contains(model.getValueAt(i, 3))) {
				String side = (String) (free.isEmpty() ? sides.get(i % sides.size()) : free.remove(0));
				model.setPlayerSide(i, side.charAt(0) - 'A');
			}
		}
	}

	/**
	 * Remove a player from the table.
	 */
	private void removePlayer() {
		// The last row is never removed. After the decrement, the count equals the index of the
		// last row: with 3 rows, row 2 is removed.
		if (nbPlayers > 1) {
			nbPlayers--;
			plaTable.removePlayer(nbPlayers);
		}

	}
}
