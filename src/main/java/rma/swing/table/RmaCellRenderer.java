package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default table cell renderer of the form tables: draws a cell's value as text.
 */
public class RmaCellRenderer extends DefaultTableCellRenderer
	{
	}
