/*
 * Tests RmaJTextArea, a text area that marks its nearest Modifiable container on edits, shows its
 * text as a tool tip, recolours on change and state, writes a status line and offers a context
 * menu. The first test walks one area through these states in order. The second uses popupItems to
 * read the popup menu's items after each change of selection and enabled state.
 */
package rma.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import rma.lang.Modifiable;

class RmaJTextAreaTest {
    /** A form that keeps the modified state to itself. */
    static class Form extends JPanel implements Modifiable {
        boolean modified;
        public boolean isModified() { return modified; }
        public void setModified(boolean m) { modified = m; }
    }

    @Test
    void textAreaFollowsEditsAndState() {
        Form outer = new Form(), inner = new Form();
        JPanel plain = new JPanel();
        RmaJTextArea area = new RmaJTextArea(3, 10);
        // Nesting an outer form, an inner form, a plain panel and then the area lets the test see
        // which Modifiable the area reaches.
        outer.add(inner);
        inner.add(plain);
        plain.add(area);
        area.setChangeColor(Color.red);
        // The tool tip turns newlines into HTML breaks, and the empty line between a and b leaves
        // no break of its own.
        area.setText("a\n\nb");
        assertEquals("<html>a<BR>b</html>", area.getToolTipText());
        // The tool tip manager is attached to the area as a mouse listener.
        assertTrue(List.of(area.getMouseListeners()).contains(ToolTipManager.sharedInstance()));
        // Setting the text already shows the change colour.
        assertEquals(Color.red, area.getForeground());
        area.setModified(true);
        // Only the nearest Modifiable ancestor, the inner form, is marked; the outer form stays
        // unmodified.
        assertTrue(inner.isModified());
        assertFalse(outer.isModified());
        area.setModified(false);
        // Clearing the modified flag brings back the look-and-feel text colour.
        assertEquals(UIManager.getColor("TextField.foreground"), area.getForeground());
        area.setToolTipTextDisabled(true);
        assertNull(area.getToolTipText());
        area.setEditable(false);
        Color normal = UIManager.getColor("TextField.background");
        // A read-only area gets a different background, and setEnabled(true) restores the normal
        // one.
        assertNotEquals(normal, area.getBackground());
        area.setEnabled(true);
        assertEquals(normal, area.getBackground());
        area.clearPerformed();
        assertEquals("", area.getText());

        JTextField status = new JTextField();
        area.setStatusLineField(status, "Notes");
        // Entering the area writes its label into the status field and leaving empties it; after
        // the field is unset, entering writes nothing.
        area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals("Notes", status.getText());
        area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertEquals("", status.getText());
        area.setStatusLineField(null, null);
        area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals("", status.getText());
    }

    /** Shows the area's popup menu (headless: no window) and names its items, "-" a separator. */
    static List<String> popupItems(RmaJTextArea area) {
        area.popupMenuAction(new Point());
        MenuSelectionManager msm = MenuSelectionManager.defaultManager();
        JPopupMenu menu = (JPopupMenu) msm.getSelectedPath()[0];
        msm.clearSelectedPath();
        List<String> names = new ArrayList<>();
        for (Component c : menu.getComponents())
            names.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
        return names;
    }

    @Test
    void popupMenuFollowsEditableAndSelection() {
        // The override gives the area a screen position, which the popup needs even though no
        // window shows it.
        RmaJTextArea area = new RmaJTextArea("abc") {
            public Point getLocationOnScreen() { return new Point(); }
        };
        area.addPopupAction(new AbstractAction("Extra") {
            public void actionPerformed(ActionEvent e) {}
        });
        // An editable area with no selection offers only Paste among the edit items, and the added
        // action comes last, after a separator.
        assertEquals(List.of("Paste", "-", "Select All", "-", "Extra"), popupItems(area));
        area.select(0, 2);
        // A selection adds Cut and Copy.
        assertEquals(List.of("Cut", "Copy", "Paste", "-", "Select All", "-", "Extra"), popupItems(area));
        area.setEnabled(false);
        // Disabled, the area keeps only Copy of the edit items while text is selected, and none of
        // them without a selection.
        assertEquals(List.of("Copy", "-", "Select All", "-", "Extra"), popupItems(area));
        area.select(0, 0);
        assertEquals(List.of("Select All", "-", "Extra"), popupItems(area));
    }
}
