package rma.swing.treeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import rma.swing.RmaJTextField;

/**
 * CellEditor for JXTreeTables
 */
public class PathCellEditor implements TableCellEditor {
    
    /** Editors keyed by tree node */
    protected Map<TreeNode,TableCellEditor> _editors;

    /** Current editor being used */
    protected TableCellEditor _editor;

    /** Default editor */
    protected TableCellEditor defaultEditor;

    /** Number of mouse clicks needed to begin editing */
    protected int _clickCountToStart = 1;
    
    /**
     * Used only by getCellEditor; getTableCellEditorComponent reads rows from the table passed to
     * it.
     */
    private JXTreeTable treeTable;

    /**
     * @param defaultEditor TableCellEditor used for cell
     */
    public PathCellEditor(TableCellEditor defaultEditor,JXTreeTable treeTable)
    {
    	// Hashtable rejects null keys and values, so add with a null node or editor throws
    	// NullPointerException.
    	_editors = new Hashtable<TreeNode,TableCellEditor>();
    	this.defaultEditor = defaultEditor;
        this.treeTable = treeTable;
    }
    
    public PathCellEditor(JXTreeTable table)
    {
    	this(new RmaJTextField(),table);
    }
    
    /**
     * RmaJTextField constructor that allows for customization of the text
     * widget
     * 
     * @param editableComponent
     *            the editable component
     */
    protected PathCellEditor(RmaJTextField editableComponent,JXTreeTable table) {
	// DefaultCellEditor hands out this same field as its editing component, so the border shows
	// while editing.
	this(new DefaultCellEditor(editableComponent),table);
	editableComponent.setBorder(new LineBorder(Color.black));
    }
    
    public void add(TreeNode node,TableCellEditor editor)
    {
    	_editors.put(node,editor);
    }
    
    /**
     * @see TableCellEditor#getTableCellEditorComponent
     */
    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
    {  	
    	
    	// Get node and find editor
    	TreeNode node = (TreeNode)((JXTreeTable)table).getPathForRow(row).getLastPathComponent();
    	// Kept so later value, stop, cancel, listener and selection calls reach the editor of the
    	// row last edited.
    	_editor = _editors.get(node); 
        
        //No table editor found for node
        if(_editor == null)
            _editor = defaultEditor;
        
        // Return component
        
        return _editor.getTableCellEditorComponent(table,value,isSelected,row,
                column);
    }

    /**
     * Changes click count needed to start editing
     * 
     * @param count number of clicks needed to start editing
     */
    public void setClickCountToStart(int count) {
	// Consulted by isCellEditable for mouse events on rows without their own editor.
	_clickCountToStart = count;
    }

    /**
     * @see CellEditor#getCellEditorValue
     */
    public Object getCellEditorValue() {
	return _editor.getCellEditorValue();
    }

    /**
     * @see CellEditor#stopCellEditing
     */
    public boolean stopCellEditing() {
	return _editor.stopCellEditing();
    }

    /**
     * @see CellEditor#cancelCellEditing
     */
    public void cancelCellEditing() {
	_editor.cancelCellEditing();
    }

    /**
     * @see CellEditor#isCellEditable
     */
    public boolean isCellEditable(EventObject e) {
   	
	// Once an editor has been picked, it decides for events other than mouse clicks.
	if (_editor != null && !(e instanceof MouseEvent)) {
	    return _editor.isCellEditable(e);
	}

	if (e instanceof MouseEvent) {
	    // The clicked row's own editor decides; a row without one needs the set click count.
	    int row = treeTable.rowAtPoint(((MouseEvent) e).getPoint());
	    TableCellEditor editor = row < 0 ? null : getCellEditor(row);
	    if (editor != null) {
		return editor.isCellEditable(e);
	    }
		return ((MouseEvent) e).getClickCount() >= _clickCountToStart;
	}

	// If editing component can't be determined, always return true
	return true;
    }

    /**
     * @see CellEditor#addCellEditorListener
     */
    public void addCellEditorListener(CellEditorListener l) {
	// Listeners attach to the editor current now; an editor picked later for another row does not
	// get them.
	_editor.addCellEditorListener(l);
    }

    /**
     * @see CellEditor#removeCellEditorListener
     */
    public void removeCellEditorListener(CellEditorListener l) {
	_editor.removeCellEditorListener(l);
    }

    /**
     * @see CellEditor#shouldSelectCell
     */
    public boolean shouldSelectCell(EventObject e) {
	return _editor.shouldSelectCell(e);
    }
    
    /**
     * Get the CellEditor at the appropriate row.
     * 
     * @param row row of the tree table
     **/
    public TableCellEditor getCellEditor(int row){
    	
        TreePath path = treeTable.getPathForRow(row);
    	// Returns null for a row without its own editor, although editing that row uses the
    	// default.
    	return _editors.get(path.getLastPathComponent());
    }
    
    /**
     * @return Hashtable containing all the cell editors contained within
     *         PathCellEditor.
     **/
    public Map<TreeNode,TableCellEditor> getCellEditorTable()
    {
    	// The live map is returned, so changes to it alter which editor rows get.
    	return _editors;
    }
    
    /**
     * @return number of editors
     */
    public int getNumberRowEditors()
    {
        return _editors.size();
    }
}
