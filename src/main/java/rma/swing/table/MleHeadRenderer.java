package rma.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A column header renderer for multi-line header text: each line break of the header value
 * starts a new line in the header. The header's own default renderer draws it, so the header
 * keeps its look.
 */
public class MleHeadRenderer implements TableCellRenderer
	{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
		{
		String text = (value == null) ? "" : value.toString();
		if (text.indexOf('\n') >= 0)
			text = "<html><center>" + text.replace("\n", "<BR>") + "</center></html>";
		return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
			text, isSelected, hasFocus, row, column);
		}
	}
