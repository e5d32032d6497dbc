/*
 * Keeps two player tables, an editable one for players on this machine and a read-only one for
 * players reported over the network, and links them to the network client. Network updates arrive
 * as calls keyed by client id, which a map turns into a row of the network table before the
 * matching setter of PlayersTableModel runs. Changes to the local table flow the other way: the
 * handler listens to that model and turns each insert, delete or single-cell update into a text
 * command sent through Client.
 */
package fb.player;

import fb.main.FB;
import fb.network.Client;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class PlayersHandler implements TableModelListener {

    /**
     * Built editable, so its cells can be changed from a JTable, and it is the only model this
     * handler listens to.
     */
    private PlayersTableModel localPlayersTableModel = new PlayersTableModel(true);

    private PlayersTableModel netPlayersTableModel = new PlayersTableModel(false);

    /**
     * Maps a client id to its row of the network table; an id that is not found makes
     * every setter below do nothing.
     */
    private Hashtable netPlayersIToRowMap = new Hashtable();

    public int getTotalNbPlayers() {
        return localPlayersTableModel.getNbPlayer() + netPlayersTableModel.getNbPlayer();
    }

    public PlayersHandler() {
        // Registering here means every fire call on the local model, including those from
        // addPlayer and the set methods, reaches tableChanged.
        localPlayersTableModel.addTableModelListener(this);
    }

    public void addNetPlayer(String clientId, String army, String name, boolean isIa, int side) {
        netPlayersTableModel.addPlayer(army, name, isIa, side);
        // The new player is always appended, so its row is the count minus one; for example, 3
        // players give row 2. A second add with the same client id replaces the mapping, so
        // lookups reach only the newest row.
        netPlayersIToRowMap.put(clientId, new Integer(netPlayersTableModel.getNbPlayer() - 1));
    }

    public void removeNetPla(String id) {
        // remove both fetches and drops the mapping in one step, so a repeated call with the same
        // id finds null and does nothing. The rows below the removed one move up by one.
        Integer rowInt = (Integer) netPlayersIToRowMap.remove(id);

        if (rowInt != null) {
            netPlayersTableModel.removePlayer(rowInt.intValue());
            for (Enumeration e = netPlayersIToRowMap.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                int row = ((Integer) netPlayersIToRowMap.get(key)).intValue();
                if (row > rowInt.intValue()) {
                    netPlayersIToRowMap.put(key, new Integer(row - 1));
                }
            }
        }
    }

    public void setNetPlayerSide(String id, int side) {
        Integer rowInt = (Integer) netPlayersIToRowMap.get(id);

        if (rowInt != null) {
            netPlayersTableModel.setPlayerSide(rowInt.intValue(), side);
        }
    }

    public void setNetPlayerName(String id, String name) {
        Integer rowInt = (Integer) netPlayersIToRowMap.get(id);

        if (rowInt != null) {
            netPlayersTableModel.setPlayerName(rowInt.intValue(), name);
        }
    }

    public void setNetPlayerArmy(String id, String army) {
        Integer rowInt = (Integer) netPlayersIToRowMap.get(id);

        if (rowInt != null) {
            netPlayersTableModel.setPlayerArmy(rowInt.intValue(), army);
        }
    }

    public void setNetPlaIA(String id, boolean isIA) {
        Integer rowInt = (Integer) netPlayersIToRowMap.get(id);

        if (rowInt != null) {
            netPlayersTableModel.setPlayerAI(rowInt.intValue(), isIA);
        }
    }

    /**
     * Forwards changes of the local players table to the server when playing on the network.
     */
    public void tableChanged(TableModelEvent ev) {
        // Outside network play nothing is sent. Every command has the form name, row, "@", client
        // id, then values separated by "#"; inserting local row 0 sends "ADDPLAYER0@" plus the id
        // and "#name#army#isIa#side".
        if (FB.isNet()) {
            String serverEvent = "";
            int row = ev.getFirstRow();
            Player pla;
            int col;

            switch (ev.getType()) {

            case TableModelEvent.INSERT:
                pla = localPlayersTableModel.getPla(row);
                serverEvent = "ADDPLAYER" + row + "@" + Client.getInstance().getClientId() + "#" +
                                pla.getName() + "#" + pla.getArmyName() + "#" + pla.isIa() + "#" + pla.getSide();
                Client.getInstance().send(serverEvent);
                break;

            case TableModelEvent.DELETE:
                serverEvent = "REMOVEPLAYER" + row + "@" + Client.getInstance().getClientId();
                Client.getInstance().send(serverEvent);
                break;

            case TableModelEvent.UPDATE:
                // Column numbers match the ones PlayersTableModel fires: 0 name, 1 AI flag, 2
                // army, 3 side. A whole-table update carries TableModelEvent.ALL_COLUMNS, which
                // matches no branch, so nothing is sent.
                col = ev.getColumn();
                pla = localPlayersTableModel.getPla(row);
                if (col == 0) {
                    serverEvent = "SETPLAYERNAME" + row + "@" + Client.getInstance().getClientId() + "#"
                                    + pla.getName();
                    Client.getInstance().send(serverEvent);
                } else if (col == 1) {
                    serverEvent = "SETPLAYERAI" + row + "@" + Client.getInstance().getClientId() + "#" + pla.isIa();
                    Client.getInstance().send(serverEvent);
                } else if (col == 2) {
                    serverEvent = "SETPLAYERARMY" + row + "@" + Client.getInstance().getClientId() + "#"
                                    + pla.getArmyName();
                    Client.getInstance().send(serverEvent);
                } else if (col == 3) {
                    serverEvent = "SETPLAYERSIDE" + row + "@" + Client.getInstance().getClientId() + "#"
                                    + pla.getSide();
                    Client.getInstance().send(serverEvent);
                }
                break;

            default:
            }
        }
    }

    public PlayersTableModel getLocalPlayersTableModel() {
        return localPlayersTableModel;
    }

    public PlayersTableModel getNetPlayersTableModel() {
        return netPlayersTableModel;
    }

}
