package fb.gui.widgets.armytreetable;

import fb.util.FBColors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A table whose first column is a tree: the army hierarchy with its columns.
 * The tree selection and the row selection are kept in step, several rows
 * may be selected.
 */
public class TreeTable extends JTable {
	private static final int ROW_HEIGHT = 22;

	private TreeRenderer tree;
	private SelectionModel selection;
	/** true while the table refreshes its rows: the row selection is rebuilt afterwards */
	private boolean refreshing;

	/**
	 * @param model the tree model
	 * @param inGame the flag of the model
	 */
	public TreeTable(ArmyTreeModel model, boolean inGame) {
		super();
		tree = new TreeRenderer(model);
		selection = new SelectionModel();
		tree.setSelectionModel(selection);
		tree.setRowHeight(ROW_HEIGHT);
		setModel(new TreeTableModelAdapter(model, tree));
		// listeners added last are told first: the tree's UI now updates its
		// rows before the adapter posts the table refresh
		tree.updateUI();
		setSelectionModel(selection.getListSelectionModel());
		getColumnModel().getColumn(0).setCellRenderer(tree);
		setRowHeight(ROW_HEIGHT);
		setForeground(FBColors.standardText);

		// a click left of a node's label opens or closes it
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				int column = columnAtPoint(p);
				Rectangle bounds = tree.getRowBounds(row);

				if (bounds != null && convertColumnIndexToModel(column) == 0
						&& p.x - getCellRect(row, column, true).x < bounds.x) {
					if (tree.isExpanded(row))
						tree.collapseRow(row);
					else
						tree.expandRow(row);
				}
			}
		});
	}

	public JTree getTree() {
		return tree;
	}

	public TreeSelectionModel getTreeSelectionModel() {
		return selection;
	}

	/** Sets the preferred widths of the columns, from the first. */
	public void setColumnWidths(int[] widths) {
		for (int i = 0; i < widths.length; i++)
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
	}

	/**
	 * A refresh of every row clears the row selection: the tree selection is
	 * kept and the rows of its paths are selected again.
	 */
	public void tableChanged(TableModelEvent e) {
		refreshing = true;
		super.tableChanged(e);
		refreshing = false;
		if (e.getLastRow() == Integer.MAX_VALUE)
			selection.resetRowSelection();
	}

	/** The tree, painted row by row as the renderer of the first column. */
	private class TreeRenderer extends JTree implements TableCellRenderer {
		private int visibleRow;

		TreeRenderer(TreeModel model) {
			super(model);
		}

		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, TreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Tree selection model whose row selection is the table's selection model:
	 * a path selected in the tree selects its row, a row selected in the table
	 * selects its path.
	 */
	private class SelectionModel extends DefaultTreeSelectionModel implements ListSelectionListener {
		private boolean updating;

		SelectionModel() {
			listSelectionModel.addListSelectionListener(this);
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		public void resetRowSelection() {
			if (!updating) {
				updating = true;
				super.resetRowSelection();
				updating = false;
			}
		}

		/** Selects the paths of the selected rows. */
		public void valueChanged(ListSelectionEvent e) {
			if (!updating && !refreshing) {
				updating = true;
				clearSelection();
				for (int i = listSelectionModel.getMinSelectionIndex(); i >= 0
						&& i <= listSelectionModel.getMaxSelectionIndex(); i++) {
					TreePath path = tree.getPathForRow(i);
					if (listSelectionModel.isSelectedIndex(i) && path != null)
						addSelectionPath(path);
				}
				updating = false;
			}
		}
	}
}
