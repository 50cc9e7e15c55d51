package com.brivatec.concertgui.util;

import com.brivatec.concertgui.language.Language;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Helpers for table cells that hold FormattedDNString values: popups and callbacks on click, and
 * simple DN parsing.
 */
public class TopologyUtils {
	
	public static final String DN_PARAMETER_KEY = "DN_PARAMETER";
	
	/**
	 * Returns a MouseAdapter that will listen for things like single clicks
	 * or double clicks on a formatted DN String column and do the proper
	 * popup or event firing with a String parameter that is actually the DN
	 * @param table
	 * @param doubleClick
	 * @return
	 */
	public static MouseAdapter getLeftClickDNCellMouseAdapter(
			final JTable table,
			final ParameterizedRunnable<String> doubleClick) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2){
				}
			}
			
			@Override
			public void mousePressed(final MouseEvent e) {
				Point p = e.getPoint();
				int x = p.x;
				int y = p.y;
				
				// get current cell
				int row = table.rowAtPoint(p);
				int col = table.columnAtPoint(p);
				
				// DNs only exist in non -1 places
				if(row == -1 || col == -1) {
					return;
				}
				
				
				// The value check below must come before any cast; instanceof is false for null,
				// so non-DN cells and empty DNs are ignored.
				Object value = table.getValueAt(row, col);
				
				if(!(value instanceof FormattedDNString)
						|| value == null
						|| ((FormattedDNString)value).getDN().isEmpty()) {
					return;
				}
				
				// only left clicks are handled here
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				
				// A double click also delivers a first press with count 1, so the popup is shown
				// before the double-click callback runs.
				if (e.getClickCount() == 1) { // pop up if just clicking once
					
					// create a popup
					JTextArea dnField = new JTextArea(((FormattedDNString)value).getDN());
					// The menu is 6 pixels wider than the text area it holds.
					dnField.setPreferredSize(new Dimension(300,85));
					dnField.setEditable(false);
					dnField.setLineWrap(true);
					
					JPopupMenu menu = new JPopupMenu();
					menu.setPreferredSize(new Dimension(306,85));
					menu.add(dnField);
					
					// Offset by 3 pixels so the popup does not sit directly under the pointer.
					menu.show(table, x+3, y+3);
					
				} else if (e.getClickCount() == 2) { // if double click, send an event
					
					// get the value and issue the event with that information
					String dn = ((FormattedDNString)value).getDN();
					// The parameter must be set before run, since the runnable reads its input
					// from that setter.
					doubleClick.setParameter(dn);
					doubleClick.run();
				}
				
				return;
			}
		};
	}
	
	/**
	 * Returns a MouseAdapter that will invoke a popup menu when a right click is fired against this component
	 * @param table
	 * @param rightClick
	 * @param additionalMenuItems
	 * @return
	 */
	@SuppressWarnings("serial")
	public static MouseAdapter getRightClickDNCellMouseAdapter(final JTable table, final ParameterizedRunnable<String> rightClick, final JMenuItem[] additionalMenuItems) {
		return new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2){
					System.out.println("\"Right\" Double click detected");
				}
			}

			@Override
			public void mousePressed(final MouseEvent e) {
				// Repaint first so the table redraws before the popup is built.
				table.repaint();
				Point p = e.getPoint();
				int x = p.x;
				int y = p.y;

				// get current cell
				int row = table.rowAtPoint(p);
				int col = table.columnAtPoint(p);

				// DNs only exist in non -1 places
				if (row == -1 || col == -1) {
					return;
				}

				Object value = table.getValueAt(row, col);

				if (!(value instanceof FormattedDNString) || value == null
						|| ((FormattedDNString) value).getDN().isEmpty()) {
					return;
				}

				// only right clicks are handled here
				if (!SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				
				
				final JPopupMenu menu = new JPopupMenu();
				final JMenuItem menuItem = new JMenuItem(Language.getLabelText("TopologyUtils.SelectDN"));
				menuItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// this will close the menu when the item is selected
						menu.setVisible(false);
						
						// Reads the value captured at press time, not the cell's current contents,
						// so the DN stays the one right-clicked.
						String dn = ((FormattedDNString)value).getDN();
						rightClick.setParameter(dn);
						rightClick.run();
					}
				});
				menu.add(menuItem);
				
				if(additionalMenuItems != null && additionalMenuItems.length > 0) { 
					String dn = ((FormattedDNString)value).getDN();
					
					// for each item to add, add it to the menu
					for (JMenuItem additionalMenuItem : additionalMenuItems) {
						if (additionalMenuItem != null) {
							// The same menu items are reused across popups; the DN is stored as a
							// client property so their listeners can read it under
							// DN_PARAMETER_KEY.
							additionalMenuItem.putClientProperty(TopologyUtils.DN_PARAMETER_KEY, dn);
							additionalMenuItem.updateUI();
							menu.add(additionalMenuItem);
						}
					}
				}
				
				menu.show(table, x + 3, y + 3);

				return;
			}
		};

	}
	
	/**
	 * Formats the String into a FormattedDNString that can then be sent to 
	 * the table which will use a custom renderer to render the value as underlined
	 * and blue.
	 */
	public static FormattedDNString getFormattedDnString(String dn) {
		// The DN goes into the HTML unescaped; the plain DN is kept separately for callbacks.
		return new FormattedDNString(dn, "<html><body><u><font size=\"3\" color=\"blue\">" + dn + "</font></u></body></html>");
	}
	
	/**
	 * Detects if a given string appears to be a DN
	 */
	public static boolean isDN(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		
		// a DN is a comma separated list of parts, each of
		// which holds exactly one equal sign
		String[] valueParts = value.split(",");
		for(String valuePart : valueParts) {
			String[] moParts = valuePart.split("=");
			if(moParts.length != 2) {
				// not a type=id pair, so not a match
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the last type=id pair of the DN.
	 * @param dn
	 * @return
	 */
	public static String getTypeIDPairForDN(String dn) {
		// check if this is a DN
		if(!TopologyUtils.isDN(dn)) {
			return null;
		}
		
		// return the last part
		return dn.substring(dn.lastIndexOf(",")+1, dn.length());
	}
	
	/**
	 * Get the MOC/OC of this DN, which is the type of the last part of a DN
	 * @param dn
	 * @return
	 */
	public static String getMOCforDN(String dn) {
		String typeId = getTypeIDPairForDN(dn);
		
		// Example: "a=1,b=2" gives "b"; null when the input is not a DN.
		return (typeId != null && !typeId.isEmpty()) ? typeId.split("=")[0] : null;
	}
}
