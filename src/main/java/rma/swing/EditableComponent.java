package rma.swing;

/**
 * Marks a form component that can be made editable or not.
 */
public interface EditableComponent {
}
