package rma.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A table cell editor that edits a cell with a combo box.
 */
public class RmaCellEditor extends DefaultCellEditor
	{
	/**
	* @param comboBox the combo box that edits the cell
	*/
	public RmaCellEditor(JComboBox comboBox)
		{
		super(comboBox);
		}
	}
