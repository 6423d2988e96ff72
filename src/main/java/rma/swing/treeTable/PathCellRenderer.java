package rma.swing.treeTable;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.JXTreeTable;

import rma.swing.table.RmaCellRenderer;

/**
 * Class for rendering cell at appropriate row in table.
 **/
public class PathCellRenderer implements TableCellRenderer
{
	/** Stores renderers */
	protected Map<TreeNode,TableCellRenderer> _renderers = new Hashtable<TreeNode,TableCellRenderer>();

	/** Default renderer */
	protected TableCellRenderer _defaultRenderer;

	/**
	 * Constructor which creates an instance of a cell renderer.
	 **/
	public PathCellRenderer(){
		this(new RmaCellRenderer());
	}
        
        /**
        * Constructor creating an instance of a cell renderer
        * @param renderer default renderer
        */
        public PathCellRenderer(TableCellRenderer renderer){
            // A null argument falls back to an RmaCellRenderer, so the default renderer is never
            // null.
            if(renderer == null)
                renderer = new RmaCellRenderer();
            _defaultRenderer = renderer;
        }

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
        * 
        * Get TreePath according to row, then use the renderer registered for
        * the path's last node, or the default renderer if there is none.
        * @param table Table being rendered.
        * @param value Value of cell contained at given row/column.
        * @param row Row of cell being queried.
        * @param column Column of cell being queried.
        * 
        * @return Component The rendered component.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
		boolean hasFocus, int row, int column)
	{
            // Get the tree node according to row
            TreeNode node = (TreeNode)((JXTreeTable)table).getPathForRow(row).getLastPathComponent();
            // The table must be a JXTreeTable for the cast above. Nodes are matched by equals and
            // hashCode, so a node equal to a registered one shares its renderer.
            TableCellRenderer renderer = _renderers.get(node);
            
            //No table renderer found for node
            if(renderer == null)
                renderer = _defaultRenderer;


	return renderer.getTableCellRendererComponent(
			table, value, isSelected, hasFocus, row, column);
	}

	/**
	 * Adds new entry to hashtable containing node endpoint and corresponding
         * renderer.
	 * @param node Tree node to which renderer will be added on.
	 * @param renderer Renderer used for the node.
	 **/
	public void add(TreeNode node, TableCellRenderer renderer){
		// Hashtable rejects a null node or renderer with NullPointerException; adding the same
		// node again replaces its renderer.
		_renderers.put(node,renderer);
	}
}
