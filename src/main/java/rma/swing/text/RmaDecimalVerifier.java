package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDecimalField;

/**
 * Provides an Input Verifier to handle the domain validation for
 * RmaJDecimalField components.
 * 
 * <p>The class follows the singleton design pattern.
 *
 * @see InputVerifier
 * @see RmaJDecimalField
 */
public class RmaDecimalVerifier extends InputVerifier
	{

  protected static RmaDecimalVerifier verifier = null;
  private Toolkit toolkit = null;
		  
  private RmaDecimalVerifier()
	{
	super();
	this.toolkit = Toolkit.getDefaultToolkit();
	}


  /** A static function used to access the one instance of this class. */
  public static RmaDecimalVerifier getVerifier()
	{
	// The instance is created on the first call and shared from then on; this check is not
	// synchronized.
	if (verifier == null) verifier = new RmaDecimalVerifier();
	return verifier;
	}

  /**
   * Checks that the value is within the domain of the component. Requires that the
   * component be an RmaJDecimalField. Blank values are allowed if the field allows them.
   *
   * @param c the component that is to be verified.
   */
  public boolean verify(JComponent c)
	{
	// first check for bad args
	if (c == null)
	  return false;
	// Any other component type fails verification, so focus is not released.
	if (!(c instanceof RmaJDecimalField))
	  return false;
	
	// Always true in this method, so every failure shows a dialog.
	boolean showError = true;
	RmaJDecimalField field = (RmaJDecimalField)c;     // Cast to a RmaJDecimalField.
	StringBuilder msgBuf = new StringBuilder();                  // Build error messages on a StringBuilder.

	// allow empty fields, if the option is set
	if (field.getText().length() < 1)
	  if (field.isEmptyOk())
	    return true;
	  else  
	    msgBuf.append("Field cannot be empty");
	  
	// check value against Minimum and maximum values from the ColumnTable
	
	field.getTableMinMax();	
	double minVal = field.getMinValue();  
	double maxVal = field.getMaxValue();
	// NEGATIVE_INFINITY stands for no minimum. The check below uses the same value to stand for no
	// maximum.
	if (minVal != Double.NEGATIVE_INFINITY)                   // If we have a minimum value...
	  if (field.getValue() < minVal)  // And we are below it...        
	    if (field.isEmptyOk())
		    msgBuf.append("Value may be empty or must not be less than " + minVal);
	    else
	      {
	      // Messages are separated by a newline so each appears on its own line.
	      if (msgBuf.length() > 0)
		    msgBuf.append("\n");
	      msgBuf.append("Value must not be less than " + minVal);
        }

	if (maxVal != Double.NEGATIVE_INFINITY)                   // If we have a maximum value...
	  if (field.getValue() > maxVal)  // And we are above it...        
	    if (field.isEmptyOk())
		    msgBuf.append("Value may be empty or must not exceed " + maxVal);
	    else
	      {
	      if (msgBuf.length() > 0)
		    msgBuf.append("\n");
	      msgBuf.append("Value must not exceed " + maxVal);
        }

	// raise error indication and show modal dialog
	if (msgBuf.length() > 0)
	  {   
	  if (showError)
	    {
        // The verifier is removed while the error message is shown and then restored. This keeps
        // the focus change caused by the message from running verification on this field again.
        field.setInputVerifier(null);
        field.errorMsg(msgBuf.toString());
        field.setInputVerifier(this);
        }
      return false;
	  }
	return true;
	}

  }
