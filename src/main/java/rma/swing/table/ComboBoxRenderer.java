package rma.swing.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that draws a cell as a combo box showing the cell's value, so the cell
 * looks like the combo box that edits it.
 */
public class ComboBoxRenderer extends JComboBox<Object> implements TableCellRenderer
	{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
		{
		// The model takes any object as its selection, so the value shows without being an item.
		getModel().setSelectedItem(value);
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
		}
	}
