package rma.swing;

import javax.swing.text.Document;

import rma.swing.text.DecimalNumberDocument;
import rma.swing.text.RmaDecimalVerifier;
import rma.util.RMAIO;

/**
 * A text field for a decimal number. Typing goes through a {@link DecimalNumberDocument}, and
 * leaving the field through the {@link RmaDecimalVerifier}, which checks the value against the
 * field's bounds.
 */
public class RmaJDecimalField extends RmaJTextField {

  /** Double.NEGATIVE_INFINITY stands for no bound, for the minimum and the maximum alike. */
  double _minValue = Double.NEGATIVE_INFINITY;
  double _maxValue = Double.NEGATIVE_INFINITY;

  /**
   * <CODE>RmaJDecimalField</CODE> constructor comment.
   */
  public RmaJDecimalField() {
    super();
    setInputVerifier(RmaDecimalVerifier.getVerifier());
  }

  /**
   * @return A new DecimalNumberDocument, so only number text can be typed.
   */
  protected Document createDefaultModel() {
    return new DecimalNumberDocument();
  }

  /**
   * @return The value of the text with commas removed, as the document reads it; 0 for empty
   *  text or a number still being typed ("-", "1.5e").
   */
  public double getValue() {
    try {
      return Double.parseDouble(RMAIO.removeChar(getText(), ','));
    }
    catch (NumberFormatException e) {
      return 0.0;
    }
  }

  /**
   * Sets the lowest accepted value.
   * @param min The minimum, or Double.NEGATIVE_INFINITY for none.
   */
  public void setMinValue(double min) {
    _minValue = min;
    getTableMinMax();
  }

  public double getMinValue() {
    return _minValue;
  }

  /**
   * Sets the highest accepted value.
   * @param max The maximum, or Double.NEGATIVE_INFINITY for none.
   */
  public void setMaxValue(double max) {
    _maxValue = max;
    getTableMinMax();
  }

  public double getMaxValue() {
    return _maxValue;
  }

  /**
   * Applies the bounds that are set to the field's DecimalNumberDocument, so typing is held to
   * them too. The verifier calls this before it checks, which also covers a document set after
   * the bounds.
   */
  public void getTableMinMax() {
    if (!(getDocument() instanceof DecimalNumberDocument))
      return;
    DecimalNumberDocument doc = (DecimalNumberDocument) getDocument();
    if (_minValue != Double.NEGATIVE_INFINITY)
      doc.setMin(_minValue);
    if (_maxValue != Double.NEGATIVE_INFINITY)
      doc.setMax(_maxValue);
  }
}
