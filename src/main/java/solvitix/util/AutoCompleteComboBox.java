/*
 * An editable combo box that completes typed text against the toString of its model items,
 * ignoring case. updateUI puts a CBDocument on the editor field, and that document fires an action
 * event after each non-empty insertion. The action listener then scans the model and either
 * selects an exact match or extends the text to the longest prefix shared by all matching items.
 * The completed tail is left selected so the next keystroke replaces it. selectionForKey serves
 * key selection by building a search prefix from keys typed less than a second apart, and
 * startFromNeighborhood selects a value cut back to a dot-separated prefix.
 */
package solvitix.util;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Combo box that completes the typed text with the matching items of its model.
 */
public class AutoCompleteComboBox extends JComboBox implements JComboBox.KeySelectionManager {

	/**
	 * Prefix built by selectionForKey from successive keys; null until the first key arrives.
	 */
	private String searchFor;
	/**
	 * Time in milliseconds of the last key seen by selectionForKey; updateUI resets it.
	 */
	private long lap;
	
    public AutoCompleteComboBox(final Object[] items) {
        super(items);
    }

    public AutoCompleteComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    public AutoCompleteComboBox(Vector<?> items) {
        super(items);
    }

    public AutoCompleteComboBox() {
        super();
    }

    /**
     * Cuts the value back one dot-separated segment at a time, keeping the dot, until an item
     * starts with it; for "a.b.c" with an item "a.b.x" this gives "a.b.". A trailing dot is
     * stripped first, so "a.b." becomes "a.". It returns without selecting once no dot is left,
     * and a null value throws at length().
     */
    public void startFromNeighborhood(String selectedObject) {
		ComboBoxModel aModel = this.getModel();
		String current;
		// shorten the value to its previous dot-separated prefix until some item starts with it
		loop:
		while (selectedObject.length() > 0) {
			for (int i = 0; i < aModel.getSize(); i++) {
				current = aModel.getElementAt(i).toString();
				if ( current.startsWith( selectedObject ) ) {
					break loop;
				} else {
					continue;
				}
			}
			int lastDot = selectedObject.lastIndexOf(".");
			if (lastDot == -1) {
				return;
			}
			if (lastDot == selectedObject.length() - 1) {
				selectedObject = selectedObject.substring(0, lastDot);
			}
			lastDot = selectedObject.lastIndexOf(".");
			if (lastDot == -1) {
				return;
			} else {
				selectedObject = selectedObject.substring(0, lastDot + 1);
			}
		}
		// The shortened prefix itself is selected, not the item that matched it.
		this.setSelectedItem( selectedObject );
        this.getEditor().getEditorComponent().requestFocus();
        // Deferred so the focus request can take effect first, since the completing listener
        // ignores events while the editor lacks focus.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                fireActionEvent();
            }
        });
    }
    
	/**
     * Installs this combo box as its own key selection manager and adds the completing
     * document and action listener to the editor.
     */
    public void updateUI() {
        super.updateUI();
        // Starts the one-second key-gap window of selectionForKey from now.
        lap = new Date().getTime();
        setKeySelectionManager( this );
        if ( getEditor() != null ) {
            final JTextField tf = ( JTextField )( getEditor().getEditorComponent() );
            if ( tf != null ) {
                // Replacing the document makes each non-empty insertion fire an action event,
                // which drives the completion below.
                tf.setDocument( new CBDocument() );
                addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                    	if ( !isEditable() ) {
                    		return;
                    	}
                        JTextField tf = ( JTextField )getEditor().getEditorComponent();
                        if ( !tf.hasFocus() ) {
                        	return;
                        }
                        // Lowercased here and per item so that matching ignores case.
                        String text = tf.getText().toLowerCase();
                        if ( text.length() == 0 ) {
                        	return;
                        }
                        ComboBoxModel aModel = getModel();
                        String current;
                        String prevAlias = null;
                        String prevAliasLC = null;
                        int pos;
                        // index is the first item that starts with the text and lastIndex the last
                        // one; prevAlias holds the common prefix of all such items seen so far.
                        int index = -1, lastIndex = -1;
                        for (int i = 0; i < aModel.getSize(); i++) {
                            current = aModel.getElementAt(i).toString();
                            String currentLC = current.toLowerCase();
                            if (currentLC.startsWith(text)) {
                                // An exact match, ignoring case, is selected as is and no
                                // completion is applied.
                                if (currentLC.equals(text)) {
                                    setSelectedItem(aModel.getElementAt(i));
                                    return;
                                } else {
                                	lastIndex = i;
                                    if ( prevAlias == null ) {
                                        prevAlias = current;
                                        prevAliasLC = prevAlias.toLowerCase();
                                        index = i;
                                    } else {
                                        // Compares from the end of the typed text onward; for "de"
                                        // with "de_AT" then "de_CH", pos stops at 3, so prevAlias
                                        // becomes "de_".
                                        pos = text.length();
                                        int max = Math.min(current.length(), prevAlias.length());
                                        while (pos < max && prevAliasLC.charAt(pos) == currentLC.charAt(pos)) {
                                            pos++;
                                        }
                                        if (pos < prevAlias.length()) {
                                            // Cut from the current item, so the completion takes
                                            // that item's case.
                                            prevAlias = current.substring(0, pos);
                                            prevAliasLC = prevAlias.toLowerCase();
                                        }
                                    }
                                }
                            }
                        }
                        final int selectedIndex = getSelectedIndex();
						if ( index > -1 && index != selectedIndex ) {
                            if ( isShowing() && tf.hasFocus()) {
				setPopupVisible(true);
                            }
			    // A first match above the current selection is selected directly. Otherwise a
			    // later match, at most six rows past the first, is selected before returning to
			    // the first match.
			    if (selectedIndex>-1 && index<selectedIndex)
				setSelectedIndex(index);
			    else {
				lastIndex = java.lang.Math.min(lastIndex, index + 6);
				setSelectedIndex(lastIndex);
				if (index!=lastIndex)
				    setSelectedIndex(index);
			    }
						}
                        if ( prevAlias != null ) {
                            tf.setText( prevAlias );
                            // Selects only the appended part, so further typing overwrites the
                            // completion rather than adding to it.
                            tf.setSelectionStart( text.length() );
                            tf.setSelectionEnd( prevAlias.length() );
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Backspace drops the last character of the prefix. A key more than 1000 ms after the previous
     * one starts a new prefix, and a quicker key is appended, so 'd' then 'e' gives "de". Returns
     * the first item that starts with the prefix, ignoring case, or -1 if none does.
     */
    public int selectionForKey( char aKey, ComboBoxModel aModel ) {
    	String current;
    	long now = new Date().getTime();
    	if ( searchFor != null && aKey == KeyEvent.VK_BACK_SPACE && searchFor.length() > 0 ) {
    		searchFor = searchFor.substring(0,searchFor.length() - 1);
    	} else {
    		if (searchFor == null || lap + 1000 < now)
    			searchFor = "" + aKey;
    		else
    			searchFor = searchFor + aKey;
    	}
    	lap = now;
    	for (int i=0; i<aModel.getSize();i++) {
    		current = aModel.getElementAt(i).toString().toLowerCase();
    		if (current.toLowerCase().startsWith(searchFor.toLowerCase())) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    public class CBDocument extends PlainDocument {

        /**
         * A null string is ignored, and removals never fire, so only typing or pasting triggers
         * completion.
         */
        public void insertString( int offset, String str, AttributeSet a ) throws BadLocationException {
            if (str == null) {
                return;
            }
            super.insertString(offset, str, a);
            if (str.length() != 0) {
                fireActionEvent();
            }
        }
    }
    
    /**
     * Demo with every available locale in an editable box, placed by fixed bounds in a null
     * layout.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("AutoCompleteComboBox");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(200, 300);
        Container cp = f.getContentPane();
        cp.setLayout(null);
        Locale[] aLocales = Locale.getAvailableLocales();
        JComboBox cBox = new AutoCompleteComboBox(aLocales);
        cBox.setBounds(50, 50, 100, 21);
        cBox.setEditable(true);
        cp.add(cBox);
        f.setVisible(true);
    }
}
