package rma.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import rma.lang.Modifiable;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class RmaJTextArea extends JTextArea
	implements DocumentListener, RmaValidComponent, FocusListener,
			   MouseMotionListener, FormManagementListener, Modifiable,
	EditableComponent {

  private boolean _modified;
  Color _changeColor;
  boolean _emptyOk = true;
  boolean _showError = true;

  protected JTextComponent _statusLine;
  protected String _statusText;
  protected String _name;
  protected Window _parentWindow;
  protected boolean _modifiable = true;
  private static final Color DISABLED_COLOR = UIManager.getColor("TextField.disabledBackground");

  /**
   * Shared by every instance and cleared at the start of each tooltip build, so its contents hold
   * only until the next build; each result is kept by copying it into _toolTipText.
   */
  private static StringBuffer _tooltipBuf = new StringBuffer();
  private String _toolTipText;

  private boolean _toolTipTextDisabled = false;
  private List<Action> _popupActions;

  // Entering and leaving come only to a MouseListener, so this one hands them to mouseMoved.
  private final java.awt.event.MouseAdapter _statusMouseListener = new java.awt.event.MouseAdapter() {
    public void mouseEntered(MouseEvent e) { RmaJTextArea.this.mouseMoved(e); }
    public void mouseExited(MouseEvent e) { RmaJTextArea.this.mouseMoved(e); }
  };

  /**
	* <CODE>RmaJTextArea</CODE> constructor comment.
	* @param text initial text.
	* @param rows initial row count.
	* @param columns initial column count.
	*/
  public RmaJTextArea(String text, int rows, int columns) {
	 super(text, rows, columns);
    // "" keeps super.getToolTipText() empty so the generated multi-line text is shown;
    // addListeners registers the area with the tooltip manager.
    this.setToolTipText("");
    addListeners();
  }

  /**
	* <CODE>RmaJTextArea</CODE> constructor comment.
	* @param doc The Document.
	* @param text initial text.
	* @param rows initial row count.
	* @param columns initial column count.
	*/
  public RmaJTextArea(Document doc, String text, int rows, int columns) {
	 super(doc, text, rows, columns);
    this.setToolTipText("");
    addListeners();
  }

  /**
	* <CODE>RmaJTextArea</CODE> constructor comment.
	* @param rows initial row count.
	* @param columns initial column count.
	*/
  public RmaJTextArea(int rows, int columns) {
    super(rows, columns);
    this.setToolTipText("");
    addListeners();
  }

  /**
	* <CODE>RmaJTextArea</CODE> constructor comment.
	*/
  public RmaJTextArea() {
     this.setToolTipText("");
     addListeners();
  }

  /**
	* <CODE>RmaJTextArea</CODE> constructor comment.
	* @param text Initial text.
	*/
  public RmaJTextArea(String text) {
    super(text);
    this.setToolTipText("");
    addListeners();
  }

  private void addListeners() {
    // setToolTipText registers only when the old text is null, which the generated one never is.
    javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
    // Edits drop the cached tooltip, so the next one shows the current text.
    getDocument().addUndoableEditListener(e -> _toolTipText = null);
    // focusLost validation is wired up only here, and only when RMAIO.getJavaVersion() is below 2.
    if (RMAIO.getJavaVersion() < 2)
      addFocusListener(this);

    // set up scroll on key strokes
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Up does not match; Backspace
        // matches with any modifiers.
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || (e.getModifiers() ==
            e.CTRL_MASK & e.getKeyCode() == KeyEvent.VK_UP)) {
          ( (JTextComponent) e.getComponent()).moveCaretPosition( ( (JTextComponent) e.getComponent()).getCaretPosition());
        }
      }
    });

    // add right-mouse popup menu
    this.addMouseListener(new java.awt.event.MouseAdapter(){
      public void mouseReleased(MouseEvent e)  {
        // Checked on release, with a right-button fallback, so the menu also appears where the
        // platform's popup trigger comes on press.
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
          popupMenuAction(e.getPoint());
      }
    });

  }


	/**
	 * Method to show the right-mouse pop-up menu.
	 * @param point Mouse point where pop-up will be displayed.
	 */
  protected void popupMenuAction(Point point) {
    // Built fresh on each click so the items follow the current editable and selection state.
    JPopupMenu popMenu = new JPopupMenu();
    boolean editable = isEditable() && isEnabled();
    boolean selected = getSelectedText() != null;
    if (editable && selected)
      popMenu.add(new AbstractAction("Cut") {
        public void actionPerformed(ActionEvent e) {
          cut();
        }
      });

    if (selected)
      popMenu.add(new AbstractAction("Copy") {
        public void actionPerformed(ActionEvent e) {
          copy();
        }
      });

    if (editable)
      popMenu.add(new AbstractAction("Paste") {
        public void actionPerformed(ActionEvent e) {
          paste();
        }
      });

    // The separator appears only if Cut, Copy or Paste was added; Select All is always present.
    if(popMenu.getComponentCount() > 0)
      popMenu.addSeparator();

    popMenu.add(new AbstractAction("Select All") {
      public void actionPerformed(ActionEvent e) {
        selectAll();
      }
    });

    // if any popup actions added to this form component, add them now
    if (_popupActions != null) {
      popMenu.addSeparator();
      for (int i=0; i < _popupActions.size(); i++)
        popMenu.add(_popupActions.get(i));
    }

    popMenu.show(this, point.x, point.y);
  }


	/**
	 * Adds an action to the popup menu added to this Form Component when the right-mouse
	 * is pressed on|over this component.
	 * @param a The Action to be added.
	 */
  public void addPopupAction(Action a) {
    if (a != null) {
      if (_popupActions == null)
        _popupActions = new ArrayList<Action>();
      _popupActions.add(a);
    }
  }

	/**
	 * Overrides <CODE>setEnabled</CODE> and sets the background color in relation
	 * to the enabled state.
	 * @param b Wether to set component to be enabled or not.
	 */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    // The background follows whichever of setEnabled and setEditable ran last: setEditable(false)
    // then setEnabled(true) gives the normal background.
    if (b)
		setBackground(UIManager.getColor("TextField.background"));
    else
      setBackground(DISABLED_COLOR);
  }

	/**
	 * Overrides <CODE>setEditable</CODE> and sets the background color in relation
	 * to the editable state.
	 * @param b Wether to set component to be editable or not.
	 */
  public void setEditable(boolean b) {
    super.setEditable(b);
    if (b)
		setBackground(UIManager.getColor("TextField.background"));
    else
      setBackground(DISABLED_COLOR);
  }

  /**
	* Sets color of component to indicate data is in a "pending" state.
	* The document listener reacts on change actions.
	* @param color The color, or null to stop reacting on changes.
	*/
  public void setChangeColor(Color color) {
    if (color == null) {
      this.getDocument().removeDocumentListener(this);
      _changeColor = null;
    }
    else {
      // Registers the listener only on the change from null to a color, so repeated calls never
      // add it twice.
      if (_changeColor == null)
        this.getDocument().addDocumentListener(this);
      _changeColor = color;
    }
  }

  public void changedUpdate(DocumentEvent pEvent) {}


	/**
	* A change has occured to this component. Calls setForeground with the <BR>
	* value set by method setChangeColor().
	* @param pEvent Additional document information.
	*/
  public void insertUpdate(DocumentEvent pEvent) {
    // Fires for every insert, including those made by setText and clearPerformed, so programmatic
    // text also shows the change color.
    this.setForeground(_changeColor);
  }

  public void removeUpdate(DocumentEvent pEvent) {
    this.setForeground(_changeColor);
  }


	/**
	 * Sets wether component should allow empty contents. False should
	 * be set where empty values are not acceptable in conjunction with
	 * method <code>isValid</code>, which should be overwritten to be used
	 * subclass implementation.
	 * @param ok True to allow empty contents, false otherwise.
	 */
  public void setEmptyOk(boolean ok) {
    _emptyOk = ok;
  }


	/**
	 * Queries the content-ok feature of this component.
	 * @return True if empty values are ok, otherwise false.
	 * @see #setEmptyOk(boolean)
	 */
  public boolean isEmptyOk() {
    return _emptyOk;
  }



	/**
	 * Display an error dialog with the give message <CODE>pMsg</CODE>.
	 * If the private field <code>_showError</code> is false, only a beep is performed.
	 * The method <CODE>invokeLater</CODE> is currently used to make sure this method
	 * is invoked by the event dispatch thread.
	 * @param pMsg The error message to display.
	 */
  public void errorMsg(final String pMsg) {
    // With error display off, the user gets only a beep and no dialog.
    if (!_showError)
      Toolkit.getDefaultToolkit().beep();
    else {
      // Get window parent if no already found.
      // The ancestor window is looked up once and then kept.
      if (_parentWindow == null)
        _parentWindow =  (Window) SwingUtilities.getAncestorOfClass(Window.class, this);

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Checked when the queued task runs, because the area may have been disabled or hidden
          // after the error was raised.
          if (RmaJTextArea.this.isEnabled() && RmaJTextArea.this.isShowing()) {
            JOptionPane.showMessageDialog(RmaJTextArea.this,
                                          pMsg,
                                          "",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
      });
    }
  }


	/**
	 * Gives <code>this</code> text component the input focus.
	 */
  public void takeFocus() {
    // Deferred to the event queue so events already pending are handled before focus moves.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        RmaJTextArea.this.requestFocus();
      }
    });
  }


  /**
   * Method that calls {@link #validateData(boolean)}.
   * @param pShowError If true, an error message will appear when component contains illegal data.
   * @return True if data of component is valid, otherwise false.
   */
  public boolean isValid(boolean pShowError) {
    return validateData(pShowError);
  }

  public void focusGained(FocusEvent e) {

  }

  /**
   * This method is used in Java version 1.1 when focus is lost
   * to validate data.
   *
   * @param e FocusEvent
   */
  public void focusLost(FocusEvent e) {
    // Temporary focus loss and use as a table cell editor skip validation.
    if (e.isTemporary() || this.getParent() instanceof JTable)
      return;

    Container form = this.getParent();
    if (form == null) {
      return;
    }

    // Validates only while the parent is visible, so hiding a form raises no error dialogs.
    if (form.isVisible())
      validateData(true);
  }

  public void setShowErrorMsg(boolean b) {
    _showError = b;
  }

  /**
   * Always accepts; subclasses override this, and isValid(boolean) and focusLost go through it.
   * _emptyOk is not read here.
   */
  protected boolean validateData(boolean showErrors) {
    return true;
  }

	/**
	 * Uses the specified TextComponent as a status line field to display strings
	 * as the mouse enters and leaves the area of this text component.
	 * @param comp Specifies the JTextComponent to use as a status line field,
	 *  or null to stop using one.
	 * @param name The text to display when mouse is over this component.
	 */
  public void setStatusLineField(JTextComponent comp,
                                  String name) {
    // A null field only removes the listener; the previous status field and text stay stored.
    if (comp == null) {
      this.removeMouseListener(_statusMouseListener);
    }
    else {
      // A null or empty name changes nothing, including any listener already added.
      if (name != null && name.length() > 0) {
        this.addMouseListener(_statusMouseListener);
        _statusLine = comp;
        _statusText = name;
      }
    }
  }


	/**
	 * See documentation for <code>MouseMotionListener</code>.
	 * @param e Event.
	 */
  public void mouseDragged(MouseEvent e) {}


  /**
   * See documentation for <code>MouseMotionListener</code>.
   *
   * @param e Event.
   */
  public void mouseMoved(MouseEvent e) {

    if (e.getID() == e.MOUSE_ENTERED)
      _statusLine.setText(_statusText);
    else if (e.getID() == e.MOUSE_EXITED)
      _statusLine.setText("");
  }

  /**
   * Returns only the value stored by setName here; Component's own name property is neither read
   * nor set.
   */
  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }


	/**
	 * Returns whether the tool tip text for this text area is disabled.
	 * @return True if tool tip text is disabled, otherwise false.
	 */
  public boolean getToolTipTextDisabled() {
    return _toolTipTextDisabled;
  }


	/**
	 * Allows the tool tip text for this text area to be disabled.
	 * @param b Whether to disable tool tip text or not.
	 */
  public void setToolTipTextDisabled(boolean b) {
    _toolTipTextDisabled = b;
  }


  /**
   * Overrides <code>JComponent.getToolTipText</code> to show
   * all lines of the text in the tool tip, unless a tool tip
   * text has been set explicitly. The generated text is cached
   * until the text or the modified state changes.
   * @return Tool tip text, or null.
   */
  public String getToolTipText() {
    // Edits, setText and setModified(true) clear the cache; setModified(false) leaves it.
    if (_toolTipTextDisabled)
      return null;
    String text = super.getToolTipText();

    // An explicitly set tooltip always wins over the cached or generated one.
    if (text != null && text.length() != 0)
      return text;
    else if (_toolTipText != null)
      return _toolTipText;

    // StringTokenizer skips empty tokens, so blank lines are dropped: "a\n\nb" becomes
    // "<html>a<BR>b</html>", and empty text gives "<html></html>".
    StringTokenizer tokenizer =
		new StringTokenizer(getText(), "\n" );
	 _tooltipBuf.setLength(0);
    _tooltipBuf.append("<html>");

    String nextToken;
    while ( tokenizer.hasMoreTokens() ) {
      nextToken = tokenizer.nextToken();
      _tooltipBuf.append(nextToken);

      if ( tokenizer.hasMoreTokens() )
        _tooltipBuf.append( "<BR>" );
    }

    _tooltipBuf.append("</html>");
	 _toolTipText = _tooltipBuf.toString();
    return _toolTipText;
  }

	/*
	 * From here, the following methods are implementations for abstract
	 * form component methods. They can be overriden by subclasses to
	 * be configured as desired.
	 */

	/**
	 * Clears the contents of this component.
	 */
  public void clearPerformed() {
    // Goes through the overridden setText, which fires the document events and clears the cached
    // tooltip.
    this.setText("");
  }

	/**
	 * Queries this component's modified property.
	 * @return True if this component has been modified, otherwise false.
	 */
  public boolean isModified() {
    return _modified;
  }


	/**
	 * Sets this component's modified property.
	 * @param modified Whether component has been modified or not.
	 */
  public void setModified(boolean modified) {
    _modified = modified;

    // Restores the default foreground only if it still shows the change color, so a color set
    // elsewhere is kept; with no change color the test is always false.
    if (! modified && this.getForeground().equals(_changeColor))
      this.setForeground(UIManager.getColor("TextField.foreground"));

    // Propagate the modified state to the parents
    if (modified) {
      // Only a true value is passed up to the parents; clearing the flag does not clear theirs.
      RMAUtil.setParentModified(this);
		_toolTipText = null;
	 }
  }



  /**
	 * Overridden to consume released enter key events, and to move the focus
	 * to the previous component when shift tab is released at the very
	 * beginning of the text document.
	 * @param e Key event.
	 */
  protected void processComponentKeyEvent(KeyEvent e) {
    // Base handling runs first; an event it consumed is left alone.
    super.processComponentKeyEvent(e);

    if (e.isConsumed())
      return;

	     // Enter press and type events pass through so a newline is still inserted; only the
	     // release is consumed.
	     if (e.getKeyCode() == e.VK_ENTER ||
      e.getKeyChar() == '\n') {
		// getKeyCode() returns VK_UNDEFINED when key-typed is registered!

      if (e.getID() == e.KEY_RELEASED)
        e.consume();
		return;
    }

	     // Shift+Tab moves focus back only on release and only with the caret at offset 0;
	     // elsewhere it is left to normal handling.
	     if (e.getKeyCode() == e.VK_TAB && e.isShiftDown() &&
      e.getID() == e.KEY_RELEASED &&
      this.getCaretPosition() == 0) {        // at the very beginning?
			FocusManager fm = FocusManager.getCurrentManager();
			fm.focusPreviousComponent(this);
			e.consume();
			return;
    }
  }

  /**
   * Makes this component editable or not, unless it has been set not modifiable.
   * Uses method <code>setEditable(boolean)</code>.
   * @param b Wether to make this field editable or not.
   */
  public void setIsEditable(boolean b) {
    // When not modifiable this call is ignored; a direct setEditable call still takes effect.
    if (_modifiable)
      setEditable(b);
  }

  /**
   * Sets this component as being modifiable--or not.
   *@param modifiable If value is false, <code>setIsEditable</code> has no
   *  effect on this component.
   **/
  public void setModifiable(boolean modifiable) {
    this._modifiable = modifiable;
  }

  /**
	 * Sets the content of this component to <CODE>text</CODE>. The tool-tip text
	 * (field *_toolTipText*) is reset to null.
	 * @param text The text to set as content.
	 */
  public void setText(String text) {
    super.setText(text);
    // Cleared after the new text is set so the next tooltip request rebuilds it from that text.
    _toolTipText = null; // must calculate!
  }

}
