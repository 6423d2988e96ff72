/*
 * A SwingX tree table that adds a modified flag, combo box editors for a whole column or for
 * single tree nodes, cell clearing, value tooltips and per-row foreground colours. Each combo box
 * it installs reports item events back to itemStateChanged, so choosing an item calls
 * setModified(true), which also marks parents through RMAUtil. clearPerformed first ends any
 * active edit and then has clearCells write getClearedCellValue into every visible cell.
 * getScrollPane returns an enclosing scroll pane when there is one, and otherwise puts the table
 * into its own.
 */
package rma.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

import rma.lang.Modifiable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.treeTable.PathCellEditor;
import rma.swing.treeTable.PathCellRenderer;
import rma.util.RMAUtil;

@SuppressWarnings("unchecked")
public class RmaJXTreeTable extends JXTreeTable implements MouseListener, ItemListener, FormManagementListener, Modifiable 
{
    /**
     * Set to true by a combo box selection; while true, the parents have also been told through
     * RMAUtil.
     */
    private boolean _modified;

    private MleHeadRenderer _mleheadrend;
    private boolean _alternatingReportBackground;
    private Color _alternatingReportBackgroundColor;

    /**
     * Maps a row index, exactly as passed to setRowForeground, to its colour; rows with no entry
     * use the table's foreground.
     */
    protected Hashtable<Integer,Color> _rowForeground = new Hashtable<Integer,Color>();

    /**
     * Set to true whenever getScrollPane makes this table the view of _scrollPane.
     */
    private boolean _addedToScrollPane;
    /**
     * Created by init, and replaced by the enclosing JScrollPane once getScrollPane finds one.
     */
    private JScrollPane _scrollPane;

    public RmaJXTreeTable() 
    {
        super();
        init();
    }

    public RmaJXTreeTable(TreeTableModel model) 
    {
        super(model);
        init();
    }

    /**
     * Both constructors call this after super, so it runs before any subclass fields are
     * initialised. The empty tooltip text registers the table with the ToolTipManager, so
     * getToolTipText(MouseEvent) is asked on every hover.
     */
    protected void init()
    {
        _scrollPane = createScrollPane();
        setToolTipText("");

    }

    /**
     * Hook for a different scroll pane; it is called from the constructor through init.
     */
    protected JScrollPane createScrollPane() 
    {
        return new JScrollPane();
    }



    @Override
     public String getToolTipText(MouseEvent e)
        {
        Point p = e.getPoint();
        int col = this.columnAtPoint(p);
        int row = this.rowAtPoint(p);
        // Outside the rows or columns there is no cell value, and the table's own tooltip shows.
        Object o = row < 0 || col < 0 ? null : this.getValueAt(row, col);

        // With Control and Shift held, the tooltip describes the value, for example "Object at 2,
        // 1 is a java.lang.String@…" followed by its text in quotes.
        if (e.isControlDown() == true)
            {
            if (e.isShiftDown() == true)
                {
                if (o != null) { return "<html>Object at " + row + ", " + col + " is a<br> "
                        + o.getClass().getName() + "@" + System.identityHashCode(o) + "<br>" 
                        + "\"" + o.toString() + "\"</html>"; }
                }
            }
        // Otherwise the tooltip is the value's text; with no value the inherited tooltip is used.
        if (o != null) return o.toString();
        return super.getToolTipText(e);
        }

    public JScrollPane getScrollPane() 
    {

        Container p = this.getParent();

        // With no parent yet, the table becomes the view of its own scroll pane.
        if (p == null) { this._scrollPane.setViewportView(this); _addedToScrollPane = true; return this._scrollPane; }

        // If the parent is a viewport inside a JScrollPane, that pane is kept and returned. A
        // viewport with no scroll pane above it loses the table, because setViewportView
        // re-parents it. Any other parent leaves the stored pane unchanged.
        if (p instanceof JViewport) 
            {
            JViewport vp = ( JViewport ) p;
            JScrollPane sp = ( JScrollPane ) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, vp);

            if (sp == null) 
                {
                this._scrollPane.setViewportView(this);
                _addedToScrollPane = true;
                } 
            else this._scrollPane = sp;
            }
        return this._scrollPane;
    }

    public JComboBox setComboBoxEditor( int columnIndex, Vector<Object> elements )
    {
        TableColumnModel cm = this.getColumnModel();


        // The index is a view column index; when it is out of range no editor is installed and
        // null is returned.
        if (columnIndex  >= cm.getColumnCount() || columnIndex < 0) return null;

        TableColumn column = this.getColumnModel().getColumn(columnIndex);
        if (column == null) return null;

        JXComboBox comboBox = new JXComboBox(elements);
        return installComboBoxEditor(column, comboBox);

        }



    public JComboBox setComboBoxEditor(int columnIndex, Object[] elements)
    {
        TableColumnModel cm = this.getColumnModel();




        TableColumn column;
        if (columnIndex >= cm.getColumnCount() || columnIndex < 0) return null;
        else column = this.getColumnModel().getColumn(columnIndex);

        if (column == null) { return null; }

        JXComboBox comboBox = new JXComboBox(elements);
        return installComboBoxEditor(column, comboBox);
        }

    /**
     * The table listens for mouse events on the combo box and on its editor component, though its
     * mouse handlers do nothing. It also listens for item events, which set the modified flag. One
     * click starts editing, and the whole column is given a ComboBoxRenderer.
     */
    private JComboBox installComboBoxEditor(TableColumn column, JXComboBox comboBox )
    {
        comboBox.setBorder(null);
        comboBox.addMouseListener(this);
        comboBox.addItemListener(this);
        comboBox.getEditor().getEditorComponent().addMouseListener(this);

        RmaCellEditor cellEditor = new RmaCellEditor(comboBox);
        cellEditor.setClickCountToStart(1);
        column.setCellRenderer(new ComboBoxRenderer());
        column.setCellEditor(cellEditor);

        return comboBox;
    }

    public JComboBox setComboBoxRowEditor( TreeNode nodepath, int columnIndex, Vector elements )
    {
        // Installs a combo box editor and renderer only for the cells of one tree node, leaving
        // the column's other cells as they were.
        if (nodepath == null) return null;

        TableColumnModel cm = this.getColumnModel();
        if (columnIndex >= cm.getColumnCount() || columnIndex < 0) return null;

        TableColumn column = this.getColumnModel().getColumn(columnIndex);
        if (column == null) return null;

        JXComboBox comboBox = new JXComboBox(elements);
        comboBox.setBorder(null);

        comboBox.addItemListener(this);
        comboBox.addMouseListener(this);
        comboBox.getEditor().getEditorComponent().addMouseListener(this);

        TableCellEditor tce = column.getCellEditor();
        PathCellEditor pce;
        RmaCellEditor comboCellEditor = new RmaCellEditor(comboBox); 
        comboCellEditor.setClickCountToStart(1);
        // Repeated calls on the same column add further nodes to the PathCellEditor already there.
        // Otherwise the current editor is wrapped in a new PathCellEditor.
        if (tce instanceof PathCellEditor)
            {
            pce = (PathCellEditor) tce;
            pce.add( nodepath, comboCellEditor );
            }
        else
            {
            // A column with no editor gets an RmaCellEditor on an empty RmaJComboBox as the editor
            // to wrap.
            if (tce == null) { tce = new RmaCellEditor(new RmaJComboBox()); }

            pce = new PathCellEditor(tce, this);
            column.setCellEditor( pce );
            pce.add( nodepath, comboCellEditor );
            pce.setClickCountToStart(1);
            }

        ComboBoxRenderer comboBoxRenderer = new ComboBoxRenderer();

        // The renderer is wrapped in the same way as the editor, even when getCellRenderer returns
        // null.
        TableCellRenderer tcr = column.getCellRenderer();
        if (tcr instanceof PathCellRenderer)  { ((PathCellRenderer) tcr).add( nodepath, comboBoxRenderer ); }
        else
            {
            PathCellRenderer rend = new PathCellRenderer(tcr);
            column.setCellRenderer(rend);
            rend.add( nodepath, comboBoxRenderer );
            }

        comboCellEditor.setClickCountToStart(1);

        return comboBox;
    }

    /**
     * These handlers are empty; they exist because the table is registered as a mouse listener on
     * its combo boxes.
     */
    @Override
    public void mouseClicked ( MouseEvent e )
    {}

    @Override
    public void mousePressed ( MouseEvent e )
    {}

    @Override
    public void mouseReleased ( MouseEvent e )
    {}

    @Override
    public void mouseEntered ( MouseEvent e )
    {}

    @Override
    public void mouseExited ( MouseEvent e )
    {}

    @Override
    public void itemStateChanged(ItemEvent e)
        {
        // A change of selection also fires DESELECTED for the old item, so only SELECTED is
        // counted.
        if (e.getStateChange() == ItemEvent.SELECTED)
            {
                setModified(true);
            }

        }

    @Override
    public boolean isModified()
        {
        return _modified;
        }

    @Override
    public void setModified( boolean modified )
        {
        _modified = modified;
        // Only true is passed on to parents; false resets this table alone.
        if(_modified) {
            RMAUtil.setParentModified(this);
        }

        }

    @Override
    public void clearPerformed()
        {
        // An active edit is ended before clearing, so its pending value is settled first. The
        // result is ignored: if the editor refuses to stop, clearing goes ahead anyway.
        this.commitEdit(true);
        clearCells();

        }


    public void clearCells()
        {
        TableModel tm;

        // Writes go through view row and column indexes. An IndexOutOfBoundsException on one cell
        // is logged and the loop goes on to the next cell.
        for(int col = 0 ; col < getColumnCount(); col++ )
            {
            Object clean = getClearedCellValue(col);





            for(int row = 0; row < getRowCount(); row++)
                {
                try {
                    setValueAt(clean, row, col);
                } catch (java.lang.IndexOutOfBoundsException e)
                    {
                    System.out.println("clearCells:" + e);
                    System.out.println("clearCells:" + getColumnModel().getColumn(col).getHeaderValue());

                    System.out.println("clearCells:row=" + row + " col=" + col);
                    // Prints the sorter model's size next to the table model's size, so the view
                    // and model row counts can be compared.
                    RowSorter rowSorter = this.getRowSorter();
                    if(rowSorter instanceof TableRowSorter)
                        {
                        tm = (TableModel)((TableRowSorter)rowSorter).getModel();
                        System.out.println("clearCells:sorter model max row=" + tm.getRowCount()
                            + " max col="+ tm.getColumnCount());
                        }
                    System.out.println("clearCells:model max row=" + getModel().getRowCount() + " max col="+ getModel().getColumnCount());
                    e.printStackTrace();
                    }

                }

            }

        revalidate();
        repaint();
        }


    public boolean commitEdit ( boolean commit ) {


        // With no edit in progress there is nothing to end, and success is reported.
        if (isEditing() != true) return true;


        TableCellEditor cellEditor = getCellEditor();
        if (cellEditor == null) return true;

        boolean cellEditingHalted = false;
        // On commit, the result is that of stopCellEditing, which is false when the editor rejects
        // its value; a cancel always reports true.
        if (commit) cellEditingHalted = cellEditor.stopCellEditing();
        else {
        cellEditor.cancelCellEditing();
        cellEditingHalted = true;
        }

        return cellEditingHalted;
    }



    /**
     * Subclasses can give a different cleared value for each column; this default gives an empty
     * string for every column.
     */
    protected Object getClearedCellValue(int column)
    {
    return "";
    }

    public MleHeadRenderer setMlHeaderRenderer()
    {
    // One renderer instance is shared by all columns present now; columns added later keep their
    // own header renderer.
    _mleheadrend = new MleHeadRenderer();
    TableColumnModel cm = this.getTableHeader().getColumnModel();

    for ( int i = 0; i < cm.getColumnCount(); i++ )
        cm.getColumn(i).setHeaderRenderer(_mleheadrend);

    return _mleheadrend;
    }


    public void setColumnWidths(int ... columnWidths) 
    {
        if (columnWidths == null || columnWidths.length == 0)
            return;

        // Widths are applied by position from column 0; setColumnWidth ignores entries beyond the
        // column count.
        for (int i = 0 ; i < columnWidths.length ; ++i ) { setColumnWidth( i, columnWidths[i] ); }
    }

    public void setColumnWidth ( int col, int width)
    {
        if (col >= this.getColumnCount()) return;

        TableColumn column = this.getColumnModel().getColumn(col);
        if (column == null) {
        System.out.println("setColumnWidth(): TableColumn at col " + col + " is null");
        return;
        }

        // A width of -1 is estimated as 5 pixels per header character, so "Flow" gives 20. A
        // header that is not a String leaves the width unchanged.
        if (width == -1) {
        Object t = column.getHeaderValue();
        if( t instanceof String) {
        column.setPreferredWidth( ((String)t).length()*5  );
        }
        }
        else
        column.setPreferredWidth( width  );
    }





    /**
     * The alternating-background flag and colour are only stored and returned here.
     */
    public void setAlternatingReportBackground(boolean a)
    {
        _alternatingReportBackground = a;
    }

    public boolean getAlternatingReportBackground()
    {
        return _alternatingReportBackground;
    }

    public void setAlternatingReportBackgroundColor( Color c)
    {
        _alternatingReportBackgroundColor = c;
    }


    public Color getAlternatingReportBackgroundColor()
    {
        return _alternatingReportBackgroundColor;
    }

    public void setRowForeground(int r, Color rowForegroundColor)
        {
        // A null colour removes the entry, so the row goes back to the table's foreground.
        if (rowForegroundColor == null){ _rowForeground.remove(new Integer(r)); return; }


        _rowForeground.put(new Integer(r), rowForegroundColor);
        }

    public Color getRowForeground(int r)
     {
        Color retValue = null;

        retValue = _rowForeground.get(new Integer(r));
        if (retValue == null) { return getForeground(); }
        return retValue;
        }

}
