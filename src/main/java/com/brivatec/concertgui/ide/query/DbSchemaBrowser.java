/*
 * Shows a database schema as an icon-decorated tree and adds SQL autocompletion to a query text
 * area. updateDbSchema hands this browser to the client model's cacheDbSchema for the selected
 * agent, and populateTree puts a given root into a new JTree under the title bar. createPopupMenu
 * attaches a right-click copy/insert menu and a key listener: typing '.' after a known database
 * name lists its tables, and after a known table lists its fields; later keystrokes filter that
 * list by prefix. The static instance and isPopulated flag are shared by every browser and are
 * reset together by removeInstance.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ScrollablePopupMenu;
import com.brivatec.concertgui.util.TextTransfer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DbSchemaBrowser extends JPanel {
	
	/**
	 * Autocompletion popup used by the key listener in createPopupMenu; it is emptied and refilled
	 * each time a list is shown.
	 */
	private final ScrollablePopupMenu popup; 
	/**
	 * Set by the constructor, so it holds the most recently built browser until removeInstance
	 * clears it.
	 */
	public static DbSchemaBrowser instance = null;
	/**
	 * Static, so one flag covers all browsers; updateDbSchema sets it, removeInstance clears it,
	 * and the isPopulated method reads it.
	 */
	private static boolean isPopulated = false;
	
	private SQLClient client;
	private SQLInputForm parent;
	private JPanel resultsPanel;
	/**
	 * Stays null until populateTree runs; each populateTree call replaces it with a new tree.
	 */
	public JTree schema;
	
	public DbSchemaBrowser (final SQLClient theClient, SQLInputForm theParent) {
		super(new BorderLayout());
		this.parent = theParent;
		this.client = theClient;
		
		addTitleBar();
				
		JComboBox combo = new JComboBox();
		combo.setMaximumRowCount(5);
		popup = new ScrollablePopupMenu(combo);
		
		// Registering here replaces any earlier browser as the static instance.
		instance = this;
	}
	
	
	/**
	 * Puts the localized title label at the top, with 4-pixel gaps on its left and right and a
	 * 5-pixel gap above.
	 */
	private void addTitleBar() {
        JLabel queryResults = Form.createLabel(
        		Language.getLabelText("SQLClient.Schema.Browser"), Constants.DD_BLUE_DARK, 12);
	    JPanel northPanelLabel = new JPanel(new BorderLayout());
	    	northPanelLabel.add(Box.createRigidArea(new Dimension(4,0)), BorderLayout.EAST);
	    	northPanelLabel.add(queryResults);
	    	northPanelLabel.add(Box.createRigidArea(new Dimension(4,0)), BorderLayout.WEST);
	    JPanel northPanel = new JPanel(new BorderLayout());
	    	northPanel.add(Box.createRigidArea(new Dimension(0,5)), BorderLayout.NORTH);
	    	northPanel.add(northPanelLabel, BorderLayout.CENTER);
	    add(northPanel, BorderLayout.NORTH);
	}
	
	
	public void updateDbSchema() {
		// The agent box's selected item must be a String, or this cast throws; the flag below is
		// set once the call returns, without checking what it produced.
		client.getModel().cacheDbSchema((String) client.agentBox.getSelectedItem(), this);
		isPopulated = true;
	}
	
	
	/**
	 * The root is hidden, so its children appear at depth 1 and get the database icon from
	 * SchemaIconRenderer; the scroll pane comes from the current parent form.
	 */
	public void populateTree(DefaultMutableTreeNode root) {
		schema = new JTree(root);		
		
	    add(parent.createQuickScrollPane(schema), BorderLayout.CENTER);
	    
	    DefaultTreeCellRenderer renderer = new SchemaIconRenderer();
		schema.setRootVisible(false);
	    schema.setCellRenderer(renderer);
	    
	}

	
	public static DbSchemaBrowser getInstance() {
		return instance;
	}
	
	public static void removeInstance() {
		DbSchemaBrowser.instance = null;
		DbSchemaBrowser.isPopulated = false;
	}
	
	
	/**
	 * Changes which form later populateTree calls use to build the tree's scroll pane.
	 */
	public void setParentRef(SQLInputForm theParent) {
		this.parent = theParent;
	}
	
	class SchemaIconRenderer extends DefaultTreeCellRenderer{
	  public SchemaIconRenderer(){
	  }
	  
	  /**
	   * Chooses the icon by node depth after the default renderer sets the label: depth 1 gets the
	   * database icon, depth 2 is matched by its own label, depth 3 by its parent's label, and
	   * depth 4 gets the column icon. Names that match nothing keep the default icon. Every node's
	   * user object must be a String, or the cast throws.
	   */
	  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
	    super.getTreeCellRendererComponent(
	      tree, value, sel, expanded, leaf, row, hasFocus);
	    String node = (String) ((DefaultMutableTreeNode)value).getUserObject();
	    int level = ((DefaultMutableTreeNode)value).getLevel();
	    if (level == 1) {
	    	setIcon(Images.DATABASE_ICON);
	    } else if (level == 2) {
	    	if (node.equals("Tables")) {
	    		setIcon(Images.DATABASE_TABLES_ICON);
	    	} else if (node.equals("Procedures")) {
	    		setIcon(Images.DATABASE_PROCS_ICON);
	    	} else if (node.equals("Functions")) {
	    		setIcon(Images.DATABASE_PROCS_ICON);
	    	} else if (node.equals("Views")) {
	    		setIcon(Images.DATABASE_VIEW_ICON);
	    	}
	    } else if (level == 3) {
	    	// DefaultMutableTreeNode.toString gives the user object's text, so a table under
	    	// "Tables" gets the single-table icon.
	    	String parent = ((DefaultMutableTreeNode)value).getParent().toString();
	    	if (parent.equals("Tables")) {
	    		setIcon(Images.DATABASE_TABLE_ICON);
	    	} else if (parent.equals("Procedures")) {
	    		setIcon(Images.DATABASE_PROC_ICON);
	    	} else if (parent.equals("Functions")) {
	    		setIcon(Images.DATABASE_PROC_ICON);
	    	} else if (parent.equals("Views")) {
	    		setIcon(Images.DATABASE_VIEW_ICON);
	    	}
	    } else if (level == 4) {
	    	setIcon(Images.DATABASE_VARCHAR_ICON);
	    }
	    	    
	    return this;
	  }
	}
	
	
	/**
	 * The right-click menu and the autocompletion listener both attach to the given text area, so
	 * calling this twice on one area adds every listener twice.
	 */
	public void createPopupMenu(final JTextArea textArea) {
		
		TextTransfer textTransfer = TextTransfer.getInstance();
		
		JMenuItem copy = new JMenuItem(Language.getLabelText("CellAttributeSummaryForm.Copy"));
    	copy.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {	    
    			textTransfer.setClipboardContents(textArea.getSelectedText());
    		}
    	});
    	
    	JMenu insert = new JMenu(Language.getLabelText("SQLClient.Insert"));
    	JMenu insertTable = new JMenu(Language.getLabelText("SQLClient.InsertTable"));
    	
    	JMenuItem antennaField = new JMenuItem("Antenna");
    	antennaField.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			textArea.insert("Antenna", textArea.getCaretPosition());
    		}
    	});
    	JMenuItem insertField = new JMenuItem(Language.getLabelText("SQLClient.InsertField"));
    	JMenuItem attributeField =  new JMenuItem("Attribute");
    	attributeField.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			textArea.insert("Attribute", textArea.getCaretPosition());
    		}
    	});
    	final JPopupMenu menu = new JPopupMenu();
    	menu.add(copy);
    	insert.add(insertTable);
    	insert.add(insertField);
    	menu.add(insert);
    	
    	textArea.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e)
			{
		        // Copy is enabled only when text is selected, and is re-checked on each
		        // right-click before the menu shows.
		        if (SwingUtilities.isRightMouseButton(e)) {
		        	if (textArea.getSelectedText() == null) {
		        		copy.setEnabled(false);
		        	} else {
		        		copy.setEnabled(true);
		        	}
		        	menu.show(textArea, e.getX(), e.getY());
		        }
		    }
		});
	    
	    // Both sets keep their entries across repeated '.' lookups. They are cleared only when
	    // some other key is released while the popup is hidden.
	    final TreeSet<String> tables = new TreeSet<String>();
	    final TreeSet<String> fields = new TreeSet<String>();
	    
	    // Holds the caret bounds from the last '.', so filtered menus open in the same place as
	    // the first list.
	    final Rectangle rectangle = new Rectangle();
	    // One-element arrays so the anonymous listener can change these flags; they record which
	    // list is showing.
	    final boolean[] popupContainsTables = {false};
	    final boolean[] popupContainsFields = {false};
	    
	    /**
	     * Checking for Key Strokes, displaying Popup Menu (of Dbs/tables) 
	     * and also offering suggestions when user types db or table name
	     */
	    textArea.addKeyListener(new KeyAdapter() {
	    	public void keyReleased(KeyEvent e) {
	    		if(e.getKeyChar() == '.') {
	    			try {
	    				// This value is a line index, not a character offset; together with the
	    				// next lines it takes the text from the line start up to the caret.
	    				int offset = textArea.getLineOfOffset(textArea.getCaretPosition());
	    				int start = textArea.getLineStartOffset(offset);
	    				int end = textArea.getCaretPosition();
	    				// Splits on any character that is not a letter, digit, '$' or '_'. For
	    				// "select * from mydb." the last token is "mydb"; for a line that is only
	    				// "." the trailing empties are dropped, so the array is empty and the
	    				// check below skips the lookup.
	    				String[] tokens = textArea.getText(start, end-start).split("[^a-zA-Z0-9$_]");
	    				Rectangle rect = textArea.modelToView(textArea.getCaretPosition());
	    				rectangle.setRect(rect.x, rect.y, rect.width, rect.height);
	    				
	    				if (tokens.length > 0) {
	    					String lastToken = tokens[tokens.length - 1];

	    					// A database match takes priority; the token is tried as a table name
	    					// only when no database matches.
	    					String correctCaseDbName = client.getModel().getCorrectCaseDbName(lastToken);
	    					if (correctCaseDbName != null) {
	    						if (!lastToken.equals(correctCaseDbName)) {
	    							// The typed '.' sits just before the caret, so this range
	    							// covers the token right before it: e.g. "mydb." with the
	    							// caret at 5 replaces offsets 0 to 4 with
	    							// the stored casing.
	    							textArea.replaceRange(correctCaseDbName, end - (lastToken.length() + 1), end - 1);
	    						}
	    						popup.removeAll(); // remove previous items, if any
	    						tables.addAll(client.getModel().getTables(correctCaseDbName));
	    						popupContainsTables[0] = true;
	    						popupContainsFields[0] = false;
	    						displayMenu(tables, rectangle, "", false);
	    						
	    					} else {
	    						String correctCaseTableName = client.getModel().getCorrectCaseTableName(lastToken);
	    						if (correctCaseTableName != null) {
	    							if (!lastToken.equals(correctCaseTableName)) {	    								
	    								textArea.replaceRange(correctCaseTableName, end - (lastToken.length() + 1), end - 1);
	    							}
	    							popup.removeAll(); // remove previous items, if any	    						
	    							fields.addAll(client.getModel().getFields(correctCaseTableName));
	    							popupContainsTables[0] = false;
	    							popupContainsFields[0] = true;
	    							displayMenu(fields, rectangle, "", true);
	    							
	    							
	    						}
	    					}

	    				}

	    			} catch (Exception ex) {
	    				System.out.println("Unable to calculate position for popup menu");
	    				ex.printStackTrace();
	    			}
	    		} else if(popup.isVisible()){  // filter for more accurate selections in the auto popup-menu!
	    			try {
	    				int offset = textArea.getLineOfOffset(textArea.getCaretPosition());
	    				int start = textArea.getLineStartOffset(offset);
	    				int end = textArea.getCaretPosition();
	    				final String line = textArea.getText(start, end-start);
	    				// The filter prefix is whatever follows the last '.' before the caret on its line,
	    				// e.g. "Ta" for "mydb.Ta". With no '.' there, lastIndexOf gives -1
	    				// and the text from the line start to the caret becomes the prefix.
	    				String prefix = line.substring(line.lastIndexOf('.') + 1);
	    				popup.triggerSelection(e);
	    				// Both flags false only happens if neither list was shown before; then
	    				// nothing is redrawn.
	    				if (popupContainsTables[0]) {
	    					displayMenu(tables, rectangle, prefix, false);
	    				} else if (popupContainsFields[0]) {
	    					System.out.println("popup is visible and contains Fields - maybe need to reset that flag...");
	    					displayMenu(fields, rectangle, prefix, true);
	    				} else {
	    					System.out.println("INCORRECT CONCERT LOGIC - Popup should contain either DBs or Tables");
	    				}
	    				
	    			} catch (Exception exc) {
	    				System.out.println("Unable to create new filtered menu");
	    			}
	    		} else {
	    			// if something other then the key '.' is pressed when menu is not visible... then clear out local scope variables
	    			fields.clear();
	    			tables.clear();
	    		}
	    	}
	    	
	    	// Rebuilds the popup from the given names. With parseOutMetaData, text from " - "
	    	// onward is dropped, so "id - INT" shows as "id". A name is kept only when it starts
	    	// with the prefix, ignoring case; an empty prefix keeps every name. The first kept
	    	// item is preselected.
	    	private void displayMenu(TreeSet<String> items, Rectangle rectangle, final String prefixFilter, boolean parseOutMetaData) {
	    		popup.removeAll();
	    		Iterator<String> it = items.iterator();
	    		boolean first = true;
	    		while (it.hasNext()) {
	    			final String item;
	    			if (parseOutMetaData) {
	    				String unparsed = it.next();
	    				int index = unparsed.indexOf(" - ");
	    				if (index != -1) {
	    					item = unparsed.substring(0, index);
	    				} else {
	    					item = unparsed;
	    				}
	    			} else {
	    				item = it.next();
	    			}
	    			//if there is prefix, then only add valid matches to popup menu list
	    			if (prefixFilter == null || 
	    					(item.length() >= prefixFilter.length() && 
	    					item.regionMatches(true, 0, prefixFilter, 0, prefixFilter.length()))) {
	    				JMenuItem menuItem = new JMenuItem(item);
	    				menuItem.addActionListener(new ActionListener() {
	    					public void actionPerformed(ActionEvent e) {
	    						// Replaces the typed prefix before the caret with the full name.
	    						// For prefix "Ta" and item "Tables", the two characters before the
	    						// caret become "Tables".
	    						textArea.replaceRange(item, textArea.getCaretPosition() - prefixFilter.length(), 
	    								textArea.getCaretPosition());
	    					}
	    				});
	    				popup.add(menuItem);
	    				if (first) {
	    					popup.setSelected(menuItem);
	    					first = false;
	    				}
	    			}
	    		}

	    		popup.pack();
	    		// Opens 20 pixels below the top of the caret box, just under the line being typed.
	    		popup.show(textArea, rectangle.x, rectangle.y + 20);
	    		popup.repaint();
	    		// Gives focus back to the text area so further keystrokes still reach this
	    		// listener and keep filtering.
	    		textArea.requestFocusInWindow();	    		
	    	}
	    });
	}
	
	
	
	
	/**
	 * Reads the shared static flag, so it reports true once any browser has called updateDbSchema
	 * since the last removeInstance.
	 */
	public boolean isPopulated() {
		return isPopulated;
	}
	
	
	
	
}
