package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.StringContent;

/**
 * Provides a Document that restricts characters to be the characters of the alphabet.
 *
 * <br /><br />Overrides isValidChar() from RmaDocument.  If a character is not
 * alphabetic, it will return false.		
 *
 * @see RmaDocument
 */
public class AlphaDocument extends RmaDocument {
	
/**
 * Calls {AlphaDocument(Content c)} with a new StringContent.
 *
 */
	public AlphaDocument()
	{
		this(new StringContent());
	}	
	
/**
 * Constructor determines _content and initializes _toolkit.
 *
 * @param c The Content that will be assigned to _content.
 */
	public AlphaDocument(AbstractDocument.Content c)
	{
		super(c);
		// The RmaDocument constructor has already set _content and _toolkit to these same values.
		_content=c;
		_toolkit = Toolkit.getDefaultToolkit();
	}	
	
/**
 * Constructor sets this Document's length to the specified length.
 *
 * @param len The length this Document will be set to.
 */
	public AlphaDocument(int len)
	{
		this();
		// A positive length caps the text in RmaDocument.insertString; the default of 0 means no
		// limit.
		_length = len;
	}
	
/**
 * Checks a single character.  Only allows alphabetical characters.
 *
 * @param ch The character to be checked.
 * @param offs The offset to be inserted into the Document.  Not used in the function.
 * @return True if the character is a letter, else false.
 */
	protected boolean isValidChar(char ch, int offs)
	{
			// Character.isLetter accepts letters of any script, not only A-Z. Digits, spaces and
			// punctuation are dropped, with a beep for the first.
			if (!Character.isLetter(ch)) return false;
		return true;
	}	

}
