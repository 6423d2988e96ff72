package rma.swing.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
* A PropertyChangeListener whose objective is to synchronize the width of two JTable
* columns.  Note: only changes to the column width property will be acted on.
*/
public class TableColumnWidthSynchronizer implements PropertyChangeListener
	{
	/**
	* The first table being managed.  <b>NOTE:</b> {@link #propertyChange(PropertyChangeEvent)}
	* does nothing unless both tables are defined.
	*/
	JTable firstTable = null;
	/**
	* The second table being managed.
	*/
	JTable secondTable = null;

	/**
	* Constructor.  Requires the two tables being managed.
	*/
	public TableColumnWidthSynchronizer(JTable t1, JTable t2)
		{
		// Either argument may be null; propertyChange then does nothing, so a half-built pair is
		// harmless.
		firstTable = t1;
		secondTable = t2;
		}

	/**
	* Handle the property change event.  Only changes to the column width property
	* are acted on, and then only if both tables are visible.
	*
	* @param evt the property change event
	*/
	public void propertyChange (PropertyChangeEvent evt)
		{
		Object source = evt.getSource();
		if (! (evt.getPropertyName().equals("preferredWidth")))
			return;

		if (! (source instanceof TableColumn))
			return;

		if (firstTable == null || secondTable == null)
			return;

		if (! (firstTable.isVisible() && secondTable.isVisible()))
			return;
			
		TableColumn sourceCol = (TableColumn) source;
				
		JTable t1 = null;
		JTable t2 = null;
				
		// Identity test on the first table's column of the source's model index decides which table
		// fired. Any column not found there is treated as belonging to the second table.
		if (firstTable.getColumnModel().getColumn(firstTable.convertColumnIndexToView(sourceCol.getModelIndex())) == sourceCol)
			{
			t1 = firstTable;
			t2 = secondTable;
			}
		else
			{
			t1 = secondTable;
			t2 = firstTable;
			}
		int sourceWidth = sourceCol.getPreferredWidth();
		// Detach before setting the width so the other column's own preferredWidth event does not
		// re-enter this method and bounce back. Reattach afterwards.
		t2.getColumnModel().getColumn(t2.convertColumnIndexToView(sourceCol.getModelIndex())).removePropertyChangeListener(this);
		t2.getColumnModel().getColumn(t2.convertColumnIndexToView(sourceCol.getModelIndex())).setPreferredWidth(sourceWidth);
		t2.getColumnModel().getColumn(t2.convertColumnIndexToView(sourceCol.getModelIndex())).addPropertyChangeListener(this);
		}
	}
