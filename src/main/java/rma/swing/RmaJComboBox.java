package rma.swing;

import javax.swing.JComboBox;

/**
 * The combo box of the form components.
 */
public class RmaJComboBox extends JComboBox<Object> {

  /**
   * <CODE>RmaJComboBox</CODE> constructor comment: an empty combo box.
   */
  public RmaJComboBox() {
    super();
  }
}
