package rma.swing;

/**
 * Marks a form component whose contents can be checked for valid data.
 */
public interface RmaValidComponent {
}
