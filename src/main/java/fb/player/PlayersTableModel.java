/*
 * Swing table model over a list of Player objects, showing four columns: name, AI flag, army name
 * and side. Each mutator changes the list or one player and then fires the matching row or cell
 * event, which is what lets PlayersHandler forward local edits with the right column number. The
 * editable flag, fixed at construction, decides whether any cell may be edited.
 */
package fb.player;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PlayersTableModel extends AbstractTableModel {

    private List playerList = new ArrayList();
    private boolean editable = false;

    public PlayersTableModel(boolean editable) {
        this.editable = editable;
    }

    public void addPlayer(String army, String name, boolean isIa, int side) {
        Player pla = new Player(name, isIa, army, side);
        playerList.add(pla);
        // The new player is always last, so the event names that single row.
        fireTableRowsInserted(playerList.size() - 1, playerList.size() - 1);
    }

    public void removePlayer(int i) {
        // Later rows shift up by one, and the delete event reports only the removed index.
        playerList.remove(i);
        fireTableRowsDeleted(i, i);
    }

    public Player getPla(int row) {
        return (Player) playerList.get(row);
    }

    public void setPlayerSide(int row, int side) {
        Player pla = (Player) playerList.get(row);
        if (pla != null) {
            pla.setSide(side);
        }
        // Column 3 is the side column in getValueAt, so listeners read the new value from there.
        fireTableCellUpdated(row, 3);

    }

    public void setPlayerName(int row, String name) {
        Player pla = (Player) playerList.get(row);
        if (pla != null) {
            pla.setName(name);
        }
        fireTableCellUpdated(row, 0);

    }

    public void setPlayerArmy(int row, String army) {
        Player pla = (Player) playerList.get(row);
        if (pla != null) {
            pla.setArmyName(army);
        }
        fireTableCellUpdated(row, 2);

    }

    public void setPlayerAI(int row, boolean val) {
        Player pla = (Player) playerList.get(row);
        if (pla != null) {
            pla.setIa(val);
        }
        fireTableCellUpdated(row, 1);
    }

    public int getNbPlayer() {
        return playerList.size();
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        return playerList.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object returnValue = null;
        Player pla = (Player) playerList.get(rowIndex);

        switch (columnIndex) {

        case 0:
            returnValue = pla.getName();
            break;

        case 1:
            returnValue = new Boolean(pla.isIa());
            break;

        case 2:
            returnValue = pla.getArmyName();
            break;

        case 3:
            // Sides are shown as letters counted from 'A': side 0 shows "A" and side 2 shows "C".
            returnValue = "" + (char) ('A' + pla.getSide());
            break;

        default:
            break;
        }

        return returnValue;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Player pla = (Player) playerList.get(rowIndex);

        switch (columnIndex) {

        case 0:
            pla.setName((String) value);
            break;

        case 1:
            pla.setIa(((Boolean) value).booleanValue());
            break;

        case 2:
            pla.setArmyName((String) value);
            break;

        case 3:
            // Reverses the letter display: "C" gives 'C' - 'A' = 2. The value must be a non-empty
            // String, because only its first character is read.
            pla.setSide((((String) value).toCharArray()[0]) - 'A');
            break;

        default:
            break;
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The same answer holds for every cell, so a model is either wholly editable or wholly
        // read-only.
        return editable;
    }

}
