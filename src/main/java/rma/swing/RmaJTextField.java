package rma.swing;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text field that knows whether empty contents are acceptable and shows the error messages of
 * its input verifier.
 */
public class RmaJTextField extends JTextField {

  boolean _emptyOk = true;

  /**
   * <CODE>RmaJTextField</CODE> constructor comment.
   */
  public RmaJTextField() {
    super();
  }

  /**
   * Sets whether the field may be left empty; its verifier accepts empty text only then.
   * @param ok True to allow empty contents, false otherwise.
   */
  public void setEmptyOk(boolean ok) {
    _emptyOk = ok;
  }

  /**
   * @return True if empty values are ok, otherwise false.
   * @see #setEmptyOk(boolean)
   */
  public boolean isEmptyOk() {
    return _emptyOk;
  }

  /**
   * Display an error dialog with the given message <CODE>pMsg</CODE>. Like RmaJTextArea's, the
   * dialog is queued on the event dispatch thread and opens only if the field is still enabled
   * and showing when it runs.
   * @param pMsg The error message to display.
   */
  public void errorMsg(final String pMsg) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (isEnabled() && isShowing())
          JOptionPane.showMessageDialog(RmaJTextField.this, pMsg, "", JOptionPane.ERROR_MESSAGE);
      }
    });
  }
}
