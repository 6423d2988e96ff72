/*
 * Tests TableColumnWidthSynchronizer, a property change listener that copies a column's preferred
 * width to the matching column of a second table. The two tables share one model, and the listener
 * is put on every column of both.
 */
package rma.swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class TableColumnWidthSynchronizerTest {
    static TableColumn col(JTable t, int i) {
        return t.getColumnModel().getColumn(i);
    }

    @Test
    void preferredWidthFollowsIntoTheOtherTable() {
        DefaultTableModel model = new DefaultTableModel(2, 3);
        JTable a = new JTable(model), b = new JTable(model);
        TableColumnWidthSynchronizer sync = new TableColumnWidthSynchronizer(a, b);
        for (JTable t : new JTable[] {a, b})
            for (int i = 0; i < 3; i++)
                col(t, i).addPropertyChangeListener(sync);
        col(a, 1).setPreferredWidth(120);
        assertEquals(120, col(b, 1).getPreferredWidth());
        col(b, 2).setPreferredWidth(40);
        assertEquals(40, col(a, 2).getPreferredWidth());
        b.setVisible(false);
        col(a, 0).setPreferredWidth(90);
        // While b is hidden, a's change is not copied, so b keeps the 75 that a TableColumn starts
        // with.
        assertEquals(75, col(b, 0).getPreferredWidth());
        b.setVisible(true);
        a.moveColumn(0, 2); // a shows the model's columns 1, 2, 0
        col(a, 2).setPreferredWidth(60);
        // Columns are matched by model index, not by view position: a's view column 2 is model
        // column 0, which is b's view column 0.
        assertEquals(60, col(b, 0).getPreferredWidth());
        col(b, 1).setPreferredWidth(50);
        assertEquals(50, col(a, 0).getPreferredWidth());
    }
}
