package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

/**
 * A PlainDocument that filters inserts. It applies optional case conversion, drops characters
 * rejected by isValidChar (subclasses override it), and applies a maximum length, where 0 or less
 * means no limit.
 */
public class RmaDocument extends PlainDocument
    {
    /**
    * The maximum number of characters that this document will accept.
    */
    protected int _length = 0;

    /**
    * The class that is keeping the data for this document.
    */
    protected AbstractDocument.Content _content;

    /**
    * The toolkit used to beep on invalid input.
    */
    protected Toolkit _toolkit;

    /**
    * If not false, all characters will be converted to Upper case before any
    * other processing takes place.
    */
    protected boolean _isUppercaseOnly = false;
    
    /**
    * If not false, all characters will be converted to Lower case before any
    * other processing takes place.
    */
    protected boolean _isLowercaseOnly = false;
    
    /** A reusable StringBuffer. IT must not be accessed by more than one thread, nor by
     * recursive methods.
     */
    protected StringBuffer tempBuf = new StringBuffer();
    
    /**
     * This keeps track of the string currently being inserted into the Document so it can be accessed from
     * subclasses. WARNING: This is not thread safe and only valid during insertString().
     */
    private String _currentInsertString;
    
    /**
    * Behaves exactly like {@link #RmaDocument(AbstractDocument.Content)} with a new {@link StringContent}.
    * @see #RmaDocument(AbstractDocument.Content)
    */
    public RmaDocument()
	{
	this(new StringContent());
	}	

    /**
    * Calls the PlainDocument constructor and then saves the Content and
    * initializes the Toolkit.
    * 
    * @param c The Content for the new document.
    */
    public RmaDocument(AbstractDocument.Content c)
	{
	super(c);
	// Starts as an empty string so getCurrentInsertString never returns null.
	_currentInsertString = "";
	_content = c;
	_toolkit = Toolkit.getDefaultToolkit();
	}	

    /**
    * Calls the 0 argument constructor and then saves the length.
    * 
    * @param len The maximum number of characters allowed.
    * @see #RmaDocument()
    */
    public RmaDocument(int len)
	{
	this();
	_length = len;
	}

    /**
    * Sets the length (maximum number of characters allowed).
    * The length can be set after the fact, but may produce strange results.
    * 
    * @param len The maximum number of characters allowed.
    */
    public void setLength(int len)
	{
	// Lowering the limit does not shorten existing text; only later inserts are cut.
	_length = len;
	}

    /**
    * Returns the length (maximum number of characters allowed).
    *
    * @param offset Not used.
    *
    * @return The maximum number of characters allowed.
    */
    public int getLength(int offset)
	{
	// This is separate from Document.getLength(), which returns the current text length.
	return _length;
	}

	/**
	* Sets the document so all upper case characters will be inserted as
	* they are typed. This works by calling String.toUpperCase() on the 
	* string that is being inserted.
	* If not called, all characters will remain as they were typed.
	*
	* @see #getUppercase()
	*/    	
	public void setUppercase()
		{
		// Setting one case mode clears the other, so at most one conversion applies.
		_isLowercaseOnly = false;
		_isUppercaseOnly = true;
		}
	
	/**
	* Gets the value for uppercaseonly.
	*
	* @return <code>true</code> if all characters will be returned
	* as uppercase, else returns <code>false</code>.
	*
	* @see #setUppercase()
	*/

	public boolean getUppercase()
		{
		return _isUppercaseOnly;
		}

	/**
	* Sets the document so all lower case characters will be inserted as
	* they are typed. This works by calling String.toLowerCase() on the 
	* string that is being inserted.
	* If not called, all characters will remain as they were typed.
	*
	* @see #getLowercase()
	*/
	public void setLowercase()
		{
		_isLowercaseOnly = true;
		_isUppercaseOnly = false;
		}
	
	/**
	* Gets the value for lowercaseonly.
	*
	* @return <code>true</code> if all characters will be returned
	* as lowercase, else returns <code>false</code>.
	*
	* @see #setLowercase()
	*/
	public boolean getLowercase()
		{
		return _isLowercaseOnly;
		}

//	---------- begin AbstractDocument Overrides ----------

    /**
    * Inserts a string in the document.  Overrrides the function in PlainDocument.
    * A null string is ignored.  If the string is to be uppercase or lowercase, it is converted.
    * Then invalid characters are removed, with a beep for the first one.
    * Finally, the string is cut to fit the maximum length and added to the document by calling PlainDocument's 
    * {@link PlainDocument#insertString(int, String, AttributeSet) insertString}.
    *
    * @param offs Offset within the document where the new characters are to
    * be placed.
    * @param string String to be placed in the document.
    * @param a The attributes for the inserted content.
    *
    * @throws BadLocationException if the given insert position is not a valid position within the document.
    */
    public void insertString(int offs, String string, AttributeSet a) throws BadLocationException
		{
		try
			{
		    // TODO:  just pass char array so we don't coerce it?

		    if (string == null)
		        return;
			// Conversion happens before validation, so isValidChar sees converted characters.
			// toUpperCase and toLowerCase can change the string's length, and offsets passed to
			// isValidChar refer to the converted string.
			if (_isUppercaseOnly)
				string = string.toUpperCase();
			else if (_isLowercaseOnly)
				string = string.toLowerCase();
			
			// An empty string skips validation and is passed on unchanged.
			if (string.length() > 0)
			    {
			    // Intercept character test to See if any of the characters
			    // are invalid, then beep if necessary and don't insert them.
			    string = checkValidChars(string, offs, true);
			    }

    	// Adjust the string if the combined length of the new string and existing document
    	// is too long. If the total length of the Document exceeds the limit after adding the String, 
    	// create a new String out of whatever will fit and let the rest fall into oblivion.
    	
		int docLen = _content.length();
		// Content length includes the trailing newline the content always holds, hence the +1. For
		// example, with a limit of 5, text "abc" (length 4) and insert "xyz": 3+4 > 6, so only 6-4
		// = 2 characters ("xy") are inserted.
		if (_length > 0 && string.length() + docLen > _length + 1)
			{
			int adjustedLength = _length + 1 - docLen;
			// When the document is already full, the whole insert is dropped with a beep.
			if (adjustedLength <= 0)
				{
				_toolkit.beep();
				}
			else
				{
				// Only the leading part that fits is inserted; the rest is dropped without a beep.
				super.insertString(offs, string.substring(0, adjustedLength), a);
				}
			}
		else
			super.insertString(offs, string, a);
			}
		catch (BadLocationException ble)
			{
			throw ble;	// rethrow
			}
		}
	
	/**
	 * Check the given string for invalid characters, by calling {@link #isValidChar(char, int)} and insert
	 * characters that are valid into a {@link StringBuffer}. If an invalid character is found and the 
	 * <code>beepOnInvalid</code> is <code>true</code>, then the user will be notified by a beep. Only the first
	 * invalid character in the string will cause a beep.
	 *
	 * @param string String to be inserted into the Document.
	 * @param offs The current offset of the insertion point within the Document.
	 * @param beepOnInvalid Sets whether the validity submethod should beep its displeasure with the current string.
	 * @return String of the valid characters.
	 *
	 * @see #isValidChar(char, int)
	 */
	public String checkValidChars(String string, int offs, boolean beepOnInvalid)
	{
	    int len = string.length();
        // Exposed so isValidChar overrides can see the whole string. The finally block resets it
        // to "" even if isValidChar throws.
        _currentInsertString = string;  // for reference by any subclasses

	    // tempBuf is shared, so an isValidChar override must not call this method again.
	    tempBuf.setLength(0);
	    boolean beeped = false;
	    try
	    	{
			for (int i = 0; i < len; i++)
				{
				char ch = string.charAt(i);
				// offs + i assumes every earlier character was kept. For example, when "a1b" is
				// inserted at 0 and 1 is rejected, b is checked at 2 but lands at 1.
				if (isValidChar(ch, offs + i))
				    {
					tempBuf.append(ch);
					}
				else if (!beeped && beepOnInvalid)
					{
					_toolkit.beep();
					beeped = true;  // only first invalid char causes a beep
					}
				}
	    	// If no character is valid, return an empty string.
			if (tempBuf.length() <= 0)
			    {
				return "";
			    }
			else
				return tempBuf.toString();
	    	}
	    finally
    	    {
            _currentInsertString = "";
    	    }
	}
	
	/**
	 * Returns the current String that is being inserted, which may be useful for some extended classes to access.
	 * 
	 * @return The String being inserted, or an empty String outside of an insertion.
	 */
	protected String getCurrentInsertString()
	    {
        return _currentInsertString;
	    }
	
	/**
	 * Returns whether a character should be accepted in the Document.  In most cases will need to be overriden.
	 * Currently assumes that the character is valid.
	 * 
	 * @see #checkValidChars(String, int, boolean)
	 * 
	 * @param ch The character that is being checked for validity.
	 * @param offs Position within the Document for the proposed insertion.
	 * @return Whether or not the character is valid.
	 */
	protected boolean isValidChar(char ch, int offs)
		
		{
            // The default accepts every character; subclasses narrow it.
            return true;
		}	

}
