package fb.gui.panels;

import fb.battlefield.MapModel;
import fb.gui.widgets.FBComboBox;
import fb.player.PlayersTableModel;
import fb.util.ArrayListModel;
import fb.util.ComboArrayListModel;
import fb.util.FBColors;
import fb.util.FileArrayListModel;
import fb.util.Resources;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Table of the players of a game: name, AI, army (race in a campaign) and side.
 */
public class PlayersTable extends JScrollPane {

	private static String[] headers = { "player", "AI", "Army", "Side" };

	private PlayersTableModel model;
	private JTable table;

	/**
	 * Players of a battle: armies among the files of armies/, sides among the map's sides.
	 */
	public PlayersTable(boolean editable, PlayersTableModel model) {
		this(editable, model, MapModel.getInstance().getSides(), FileArrayListModel.getInstance("armies"));
	}

	/**
	 * @param editable if true, the AI, army and side cells are edited with a check box and combo boxes
	 * @param sides the sides to choose from
	 * @param armies the armies (or races) to choose from
	 */
	public PlayersTable(boolean editable, PlayersTableModel model, ArrayListModel sides, ArrayListModel armies) {
		this.model = model;
		table = new JTable(model);
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < headers.length; i++)
			columns.getColumn(i).setHeaderValue(Resources.getString(headers[i]));
		columns.getColumn(1).setCellRenderer(table.getDefaultRenderer(Boolean.class));
		if (editable) {
			columns.getColumn(1).setCellEditor(new DefaultCellEditor(new JCheckBox()));
			columns.getColumn(2).setCellEditor(new DefaultCellEditor(new FBComboBox(new ComboArrayListModel(armies))));
			columns.getColumn(3).setCellEditor(new DefaultCellEditor(new FBComboBox(new ComboArrayListModel(sides))));
		}
		table.setBackground(FBColors.background);
		table.setForeground(FBColors.standardText);
		setBackground(FBColors.background);
		setViewportView(table);
		getViewport().setBackground(FBColors.background);
	}

	public void addPlayer(String name, String army, boolean ia, int side) {
		model.addPlayer(army, name, ia, side);
	}

	public void removePlayer(int row) {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		model.removePlayer(row);
	}
}
