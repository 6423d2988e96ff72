package rma.swing;

/**
 * A form component that reacts to the actions of the form holding it.
 */
public interface FormManagementListener {

  /**
   * Clears the contents of this component.
   */
  void clearPerformed();
}
