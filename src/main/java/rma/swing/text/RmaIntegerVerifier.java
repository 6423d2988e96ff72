package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJIntegerField;

/**
* Provides an Input Verifier to handle the domain validation for
* RmaJIntegerField components. 
* 
* <p>The class follows the singleton design pattern.
*
*  @see InputVerifier
*  @see RmaJIntegerField
*/
public class RmaIntegerVerifier extends InputVerifier
	{

	protected static RmaIntegerVerifier verifier = null;
	private Toolkit toolkit = null;
			  

	private RmaIntegerVerifier()
		{
		super();
		this.toolkit = Toolkit.getDefaultToolkit();
		}

	/** A static function used to access the one instance of this class. */
	public static RmaIntegerVerifier getVerifier()
		{
		if (verifier == null) verifier = new RmaIntegerVerifier();
		return verifier;
		}

	/**
	 * Verifies that the input is valid. If there is a problem an error
	 * message is shown for the component and false is returned.
	 *
	 * @param c the component that is to be verified.
	 */
	public boolean verify(JComponent c)
		{
		// This form is the one InputVerifier calls, and it always shows errors.
		return verify(c, true);
		}
	
	/**
	 * When showError is false, the field is checked and the result returned without any message
	 * being shown.
	 */
	public boolean verify(JComponent c, boolean showError)
	{
        if (c == null) return false;
        if (!(c instanceof RmaJIntegerField)) return false;
		
        RmaJIntegerField field = (RmaJIntegerField)c;  // cast to RmaJIntegerField
		// Empty text without isEmptyOk falls through to the range checks.
		if (field.getText().length() < 1 && field.isEmptyOk())  // allow empty fields, if the option is set
			return true;
	        
        StringBuffer msgBuf = new StringBuffer();
		  
        // check value against the field's minimum and maximum values
        int minVal = field.getMinValue();  
        int maxVal = field.getMaxValue();
        // Empty text fails a set minimum below; without one it is refused here.
        if (field.getText().length() < 1 && minVal == Integer.MIN_VALUE)
            msgBuf.append("Field cannot be empty");
        // Integer.MIN_VALUE stands for no bound, for the minimum and also for the maximum below.
        if (minVal != Integer.MIN_VALUE) 
            if (field.getValue() < minVal)
        	    {
        		  msgBuf.append("Value must be at least " + minVal);
        	    }
        if (maxVal != Integer.MIN_VALUE) 
            if (field.getValue() > maxVal)
        	    {
        		  msgBuf.append("Value must be less than or equal to " + maxVal);
        	    }

	    if (msgBuf.length() > 0)
			{
			// For example, a field named Count with minimum 1 that allows empty gives "Count Value
			// must be at least 1 or empty".
			if (field.getName() != null)			// Pre-pend the field name if we have 
				msgBuf.insert(0, field.getName() + " ");   // one.
			   if(field.isEmptyOk())
			      msgBuf.append(" or empty");
			if (showError)
				{
				// The verifier is removed while the error message is shown and put back
				// afterwards, so a focus change during the message does not verify this field
				// again.
				field.setInputVerifier(null);
				field.errorMsg(msgBuf.toString());
				field.setInputVerifier(this);
				}
			return false;
			}
		return true;
		}

	}
