/*
 * Tests RmaJXTreeTable, a SwingX tree table with per-row and per-column combo box editors, tool
 * tips, clearing, column widths, row colours and a multi-line header renderer. It also tests
 * PathCellEditor, which picks a cell editor by tree node. Each test builds a table over a fresh
 * two-level tree of Node rows, where root holds the children a and b.
 */
package rma.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.junit.jupiter.api.Test;

import rma.swing.RmaJTextAreaTest.Form;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.treeTable.PathCellEditor;

class RmaJXTreeTableTest {
    /** A node whose user object is its row of cell values. */
    static class Node extends AbstractMutableTreeTableNode {
        Node(Object... cells) { super(cells); }
        public Object getValueAt(int c) { return ((Object[]) getUserObject())[c]; }
        public void setValueAt(Object v, int c) { ((Object[]) getUserObject())[c] = v; }
        public int getColumnCount() { return 2; }
        public boolean isEditable(int c) { return true; }
    }

    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh tree and the
     * clearing in one test cannot reach another.
     */
    private final Node root = new Node("root", ""), a = new Node("a", "1"), b = new Node("b", "2");
    {
        root.add(a);
        root.add(b);
    }

    /**
     * Returns the editor component for column 1 of a row, and the helper below does the same for
     * the renderer.
     */
    static Component editor(RmaJXTreeTable t, int row) {
        return t.getCellEditor(row, 1).getTableCellEditorComponent(t, "", false, row, 1);
    }

    static Component renderer(RmaJXTreeTable t, int row) {
        return t.getCellRenderer(row, 1).getTableCellRendererComponent(t, "", false, false, row, 1);
    }

    @Test
    void treeTableEditsRowsWithCombosAndClears() {
        // The second header holds a newline for the header renderer checked at the end.
        RmaJXTreeTable t = new RmaJXTreeTable(new DefaultTreeTableModel(root, List.of("Name", "Kind\nof value")));
        JScrollPane sp = t.getScrollPane();
        // The table is the scroll pane's view, and the same pane comes back after it is placed in
        // a form.
        assertSame(t, sp.getViewport().getView());
        Form form = new Form();
        form.add(sp);
        assertSame(sp, t.getScrollPane());
        Rectangle r = t.getCellRect(1, 1, true);
        // The rows shown are a and b, so the cell at row 1, column 1 gives b's "2" as its tip; a
        // point to the right of all columns gives an empty tip.
        assertEquals("2", t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1, r.y + 1, 0, false)));
        int right = t.getColumnModel().getTotalColumnWidth() + 10;
        assertEquals("", t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, right, r.y + 1, 0, false)));

        // The row editor for b serves row 1 only; row 0 still gets an RmaJComboBox editor and a
        // plain RmaCellRenderer.
        JComboBox one = t.setComboBoxRowEditor(b, 1, new Vector<Object>(List.of("x", "y")));
        assertSame(one, editor(t, 1));
        assertTrue(editor(t, 0) instanceof RmaJComboBox);
        assertTrue(renderer(t, 1) instanceof ComboBoxRenderer);
        assertTrue(renderer(t, 0) instanceof RmaCellRenderer);
        // A column-wide combo editor then also serves row 0 and switches that row's renderer.
        JComboBox all = t.setComboBoxEditor(1, new Object[] {"1", "2"});
        assertSame(all, editor(t, 0));
        assertTrue(renderer(t, 0) instanceof ComboBoxRenderer);
        one.setSelectedItem("y");
        // Choosing an item in the row combo marks both the table and the enclosing form modified.
        assertTrue(t.isModified() && form.isModified());

        // Clearing empties every cell, including the name column.
        t.clearPerformed();
        assertEquals("", t.getValueAt(0, 0));
        assertEquals("", t.getValueAt(1, 1));
        // With -1 for column 0 its preferred width comes out 20, while column 1 takes the 40 it
        // was given.
        t.setColumnWidths(-1, 40);
        TableColumn name = t.getColumnModel().getColumn(0);
        assertEquals(20, name.getPreferredWidth());
        assertEquals(40, t.getColumnModel().getColumn(1).getPreferredWidth());
        t.setRowForeground(1, Color.red);
        assertEquals(Color.red, t.getRowForeground(1));
        // A null row colour falls back to the table's foreground.
        t.setRowForeground(1, null);
        assertEquals(t.getForeground(), t.getRowForeground(1));

        // The returned renderer is installed on column 0's header, and rendering column 1's header
        // turns its newline into a centred HTML break.
        assertSame(t.setMlHeaderRenderer(), name.getHeaderRenderer());
        Object head = t.getColumnModel().getColumn(1).getHeaderValue();
        JLabel label = (JLabel) name.getHeaderRenderer().getTableCellRendererComponent(t, head, false, false, -1, 1);
        assertEquals("<html><center>Kind<BR>of value</center></html>", label.getText());
    }

    /** A single click edits the combo row, however the row edited before starts its editor. */
    @Test
    void pathCellEditorJudgesAClickByTheClickedRow() {
        RmaJXTreeTable t = new RmaJXTreeTable(new DefaultTreeTableModel(root, List.of("Name", "Value")));
        PathCellEditor editor = new PathCellEditor(t);
        editor.add(b, new RmaCellEditor(new RmaJComboBox()));
        // The default editor needs two clicks, so a single click tells which row's editor judged
        // it.
        editor.setClickCountToStart(2);
        MouseEvent[] click = new MouseEvent[2];
        for (int row = 0; row < 2; row++) {
            Rectangle r = t.getCellRect(row, 1, true);
            click[row] = new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, r.y + 1, 1, false);
        }
        // After an edit starts on row 0, a single click on row 1 is judged by row 1's combo editor
        // and accepted; after an edit on row 1, a single click on row 0 falls under the two-click
        // rule and is refused.
        editor.getTableCellEditorComponent(t, "1", false, 0, 1);
        assertTrue(editor.isCellEditable(click[1]));
        editor.getTableCellEditorComponent(t, "2", false, 1, 1);
        assertFalse(editor.isCellEditable(click[0]));
    }
}
