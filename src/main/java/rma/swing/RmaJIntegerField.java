package rma.swing;

import rma.swing.text.RmaIntegerVerifier;

/**
 * A text field for a whole number. Leaving the field goes through the
 * {@link RmaIntegerVerifier}, which checks the value against the field's bounds.
 */
public class RmaJIntegerField extends RmaJTextField {

  /** Integer.MIN_VALUE stands for no bound, for the minimum and the maximum alike. */
  int _minValue = Integer.MIN_VALUE;
  int _maxValue = Integer.MIN_VALUE;

  /**
   * <CODE>RmaJIntegerField</CODE> constructor comment.
   */
  public RmaJIntegerField() {
    super();
    setInputVerifier(RmaIntegerVerifier.getVerifier());
  }

  /**
   * @return The value of the text, or Integer.MIN_VALUE (none) when it is empty or not a whole
   *         number, so a set minimum refuses such text.
   */
  public int getValue() {
    try {
      return Integer.parseInt(getText().trim());
    }
    catch (NumberFormatException e) {
      return Integer.MIN_VALUE;
    }
  }

  /**
   * Sets the lowest accepted value.
   * @param min The minimum, or Integer.MIN_VALUE for none.
   */
  public void setMinValue(int min) {
    _minValue = min;
  }

  public int getMinValue() {
    return _minValue;
  }

  /**
   * Sets the highest accepted value.
   * @param max The maximum, or Integer.MIN_VALUE for none.
   */
  public void setMaxValue(int max) {
    _maxValue = max;
  }

  public int getMaxValue() {
    return _maxValue;
  }
}
