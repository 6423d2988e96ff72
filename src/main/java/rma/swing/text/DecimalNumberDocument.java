package rma.swing.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StringContent;

import rma.util.RMAIO;

/**
 * Provides a Document that restricts characters that can be inserted.
 * Only allows numbers and a period.
 *
 * Min and Max values may be set using setMin() and setMax().
 *
 * @see RmaDocument
 * @see StringBuffer
 * @see RmaDecimalVerifier
 */
public class DecimalNumberDocument extends RmaDocument 
{
	StringBuffer _workBuff = new StringBuffer();
  double _max = Double.MAX_VALUE; 
  /**
   * Until setMin and setMax are called, the range is every finite double, so nothing is rejected
   * for range.
   */
  double _min = -_max;

  /**
   * While _lengthOfMin is 0, the length test in insertString always passes and the range is always
   * checked.
   */
  int _lengthOfMax = 0;
  int _lengthOfMin = 0;
	
/**
 * Calls {DecimalNumberDocument(Content c)} with a new StringContent.
 *
 */
	public DecimalNumberDocument()
	{
		this(new StringContent());
	}

/**
 * Constructor determines _content and initializes _toolkit.
 *
 * @param c The Content that will be assigned to _content.
 */
		
	public DecimalNumberDocument(AbstractDocument.Content c)
	{
		super(c);
	}
	
  public void setMin(double min)
    { 
    _min = min; 
    // The length of the minimum's text sets when range checks start. For example, a minimum of
    // 100.0 gives 5, so typing 1 then 15 on the way to 150 is not rejected.
    _lengthOfMin = (Double.toString(_min)).length();
    }	

  public double getMin()
   { return _min; }	

  public void setMax(double max)
    { 
    _max = max; 
    _lengthOfMax = (Double.toString(_max)).length();
    }
    		
  public double getMax()
   { return _max; }

// ---------- begin AbstractDocument Overrides ----------

/**
 * Overrides AbstractDocument insertString method.  Only allows characters that look like numbers,
 * plus a period character.  The test is done by adding the string to be inserted to the existing 
 * content, and then converting to a double.  If the resulting value is outside the min and max values,
 * the entry is rejected.
 *
 * Routine also drops a trailing newline from the combined content, and removes any commas before conversion.
 *
 * @param int offs The offset within the Document where the insert is to be done.
 * @param String str The String to be inserted into the Document.
 * @param AttributeSet a The AttributeSet to be applied to the inserted String.
 */
	public void insertString (int offs, String str, AttributeSet a) throws BadLocationException
	{
	  double val = 0.0;
	  if (str.length() < 1)
		{ return; }
		
	try
		{			
	  _workBuff.setLength(0);
	  // Builds the text as it would be after the insert. The content ends with the newline
	  // AbstractDocument always keeps, which is trimmed just below so the text can parse.
	  _workBuff.append(_content.getString(0, _content.length()));
	  _workBuff.insert(offs, str);
	  if (_workBuff.length() > 0)
  	  {
  	  if (_workBuff.charAt(_workBuff.length()-1) == '\n')
	        _workBuff.setLength(_workBuff.length() - 1);
  	  }
	  

    // check for legal content by attempting conversion to double
    //  code added to counter problem with numbers containing comma
    //  characters
	  String cleanedNumber = RMAIO.removeChar(_workBuff.toString(), ',');
	  // Text that does not parse is still accepted when it may begin a number: a lone ., - or +, a
	  // signed point, or a number followed by e, E, e- or E-. So 1.5e passes but 1.5e+ does not. Any
	  // other text is dropped without a beep.
	  try 
		  {
		  val = Double.valueOf(cleanedNumber).doubleValue();  // make sure string is legal, unless exponent
		  }
		catch (NumberFormatException e) 
		  { 
		  // allow entering sign and exponent characters  
		  if (cleanedNumber.length() == 1 && (cleanedNumber.equals(".") || cleanedNumber.equals("-") || cleanedNumber.equals("+")) ||    // allow initial characters
          cleanedNumber.length() == 2 && (cleanedNumber.equals("-.") || cleanedNumber.equals("+.")) ||                              // allow signed decimal point
          cleanedNumber.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)[eE]-?")   // allow exponent after a number
          )    
      {
      super.insertString(offs, str, a);
      }
		  return;
    }
    	
    // check for max value
    // but first, reduce to simple form
    String simple = Double.toString(val);
    // Whole numbers print with a trailing .0 (150 gives "150.0"). Stripping it makes the length
    // compare like the typed digits, "150".
    if (simple.endsWith(".0"))
      simple = simple.substring(0, simple.indexOf(".0"));
      
    // Range is enforced only once the value's text is at least as long as the minimum's, or when
    // the insert is a lone point. Shorter entries pass so a value inside the range can still be
    // typed.
    if (simple.length() >= _lengthOfMin || ".".equals(str))
      {
      if (val > _max || val < _min)
		    {
		    // out of range: reject the insert
		    System.out.println("" + val + " > " + _max + " or < " + _min);
		    // An out-of-range insert is dropped without a beep.
		    return;
		    }
		  }
    super.insertString(offs, str, a);
	  }
	catch (BadLocationException e)
		{
		throw e;	// rethrow
		}
	} /* end of insertString() */
		
// ---------- end AbstractDocument Overrides ----------

} /* end of DecimalNumberDocument class definition */
