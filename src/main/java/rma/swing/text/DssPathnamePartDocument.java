package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.StringContent;

/**
 * Provides a Document for use with DSS type pathname parts. Only printable ASCII characters are accepted,
 * except for the characters in {@link #INVALID_CHARS}, and the length is limited to
 * {@link #DSS_PATHNAME_PART_LENGTH} characters.
 *
 * <br /><br />Overrides isValidChar() from RmaDocument.
 */
public class DssPathnamePartDocument extends RmaDocument
	{
	
	/**
	 * Behaves exactly as {@link #DssPathnamePartDocument(AbstractDocument.Content)} with a new {@link StringContent}.
	 */
	public DssPathnamePartDocument()
		{
		this(new StringContent());
		}	
	
	/**
	 * Calls the superclass constructor, saves the content, initializes _toolkit, and calls
	 * setLength().
	 *
	 * @param content The Content that will be assigned to _content.
	 */
	public DssPathnamePartDocument(AbstractDocument.Content content)
		{
		super(content);
		_content = content;
		_toolkit = Toolkit.getDefaultToolkit();
		// The text is limited to 64 characters; the +1 in RmaDocument.insertString accounts for
		// the content's trailing newline.
		setLength(DSS_PATHNAME_PART_LENGTH);
		}

	/**
	 * Checks that the character is printable ASCII and not one of the invalid characters.
	 * 
	 * @param ch The character to be tested.
	 * @param position Position in the String where the character is to be placed.
	 * @return true if the character is allowed, else false.
	 */
	protected boolean isValidChar(char ch, int position)
		{
                int chi = ch;
		// Only codes 32 (space) to 126 pass. Tab, newline, other control characters, DEL and all
		// non-ASCII characters are rejected.
		if ( chi < 32 || chi > 126)
			return false;
		int n = INVALID_CHARS.length;
		for (int i=0; i<n; i++)
			{
			// The table holds ints, so each char is compared by its code value.
			if (ch == INVALID_CHARS[i])
				return false;
			}
		return true;
		}	
	
	/** Characters not allowed in a pathname part. */
	public static final int[] INVALID_CHARS = { '\"', '\'', '/', '\\', '`' };
	// TODO:  What about - and :?

	/** The maximum number of characters allowed in a DSS pathname part. */
	public static final int DSS_PATHNAME_PART_LENGTH = 64;  
	}
