package com.brivatec.concertgui.util;

import com.brivatec.concertgui.form.CellAttributeSummaryForm;
import com.brivatec.concertgui.screens.NetworkConfigurationAttributeViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import java.util.Arrays;

/**
 * This class extends the default table cell renderer, and can handle Strings and FormattedDNString objects. For
 * any other object types it uses the default method to display data.
 */
public class LeftDotRenderer extends DefaultTableCellRenderer {
	private boolean                        showFullDN = true;
	private TableCellRenderer              preRenderer;
	private String                         searchedAttrName;
	private String                         searchedAttrValue;
	private Color[]                        attrColour;
	private NetworkConfigurationAttributeViewer viewer = null;
	
	public LeftDotRenderer(){
		this(null);
    }
	public LeftDotRenderer(NetworkConfigurationAttributeViewer theViewer){
		this.viewer = theViewer;
	}
	
	/**
	 * Returns label instance for the given table cell. If an instance of FormattedDNString is the value
	 * to display then the label displays friendly object description (dots are at left).
	 * 
	 * @param table table containing cell to render
	 * @param value object to display in cell (can be String or FormattedDNString)
	 * @param isSelected <tt>true</tt> if cell is selected
	 * @param hasFocus <tt>true</tt> if cell has focus
	 * @param row row containing cell to render
	 * @param column column containing cell to render
	 * @return the component used to render the cell
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel renderedLabel;
		
		if(preRenderer == null) {
			renderedLabel = (JLabel) super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column); // use default implementation
		}
		else {
			renderedLabel = (JLabel) preRenderer.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		}
		
		//attribute search filter
		if(searchedAttrName != null && !searchedAttrName.isEmpty() && searchedAttrValue != null && !searchedAttrValue.isEmpty()) {
		    
		    // The name pattern treats % as a wildcard and is matched against the whole attribute
		    // name in column 0; the rest of the name is matched literally.
		    if(table.getValueAt(row,0).toString().matches(CellAttributeSummaryForm.toWildcardRegex(this.searchedAttrName))) {
		        
		        if(table.getValueAt(row,1).toString().equals(searchedAttrValue)) {
		            // Orange marks an exact value match and yellow a match ignoring case, so
		            // orange always wins when both would apply.
		            renderedLabel.setBackground(Color.ORANGE); // case sensitive highlight
		        }
		        else if(table.getValueAt(row,1).toString().equalsIgnoreCase(searchedAttrValue)) {
		            renderedLabel.setBackground(Color.YELLOW); //case insensitive highlight
		        }
		        else {
		            renderedLabel.setBackground(Color.white);
		        }
		    }
		    // else case-insesitive match on attr name but matches on value (highlight)
		    // else nothing matches so set all white just incase there was a colour here previously
		    else if(table.getValueAt(row,0).toString().matches("(?i)"+CellAttributeSummaryForm.toWildcardRegex(this.searchedAttrName))) {
		    
		        if(table.getValueAt(row,1).toString().equalsIgnoreCase(searchedAttrValue)) {
		            renderedLabel.setBackground(Color.YELLOW); // case insensitive highlight
		        }  
		        else {
		            renderedLabel.setBackground(Color.white);
		        }
		    }
		    else {
		        // Every path sets a background, because the label is reused for every cell and
		        // would otherwise keep the colour of the last cell painted.
		        renderedLabel.setBackground(Color.white);
		    }
		}
		// if we are only searching for an attribute value
		else if(searchedAttrValue != null && !searchedAttrValue.isEmpty()) {
		    if(table.getValueAt(row,1).toString().equals(searchedAttrValue)) {
                renderedLabel.setBackground(Color.ORANGE); // case sensitive match on attr value
            }
            else if(table.getValueAt(row,1).toString().equalsIgnoreCase(searchedAttrValue)) {
                renderedLabel.setBackground(Color.YELLOW); //case insensitive match on attr value
            }
            else {
                renderedLabel.setBackground(Color.white);
            }            
		}

		else if (table.getColumnCount() > 2){ //if value comparison columns exist
			if(column == 1) { //first value comparison column
				
				// The colour array is rebuilt only when row 0 is painted, so it assumes column 1
				// of each row is painted before the other columns of that row and that row 0 is
				// painted first.
				if(row == 0) { //re-evaluate every time rendering starts from the first row
					attrColour = new Color[table.getRowCount()];
				}
				else if(attrColour == null || row >= attrColour.length) {
					attrColour = (attrColour == null) ? new Color[table.getRowCount()] : Arrays.copyOf(attrColour, table.getRowCount());
				}
				renderedLabel.setBackground(Color.white); //default for when all values match
				attrColour[row] = Color.white;
				
				// Compares each value column with its left neighbour, so one differing value
				// anywhere in the row turns the row orange.
				for(int i = 2;i < table.getColumnCount();i++) {
					if(!table.getValueAt(row,i).equals(table.getValueAt(row,i-1))) { 
						renderedLabel.setBackground(Color.ORANGE); //if any values differ
						attrColour[row] = Color.ORANGE;
						break;
					}
				}
			}
			
			else renderedLabel.setBackground((attrColour != null && row < attrColour.length && attrColour[row] != null) ? attrColour[row] : Color.white); //colour is same for the whole row
		}
		
		if (!(value instanceof FormattedDNString)) {
		    
		    // Only column 1 gets the pending change note, looked up by the DN in the parent screen
		    // and the attribute name in column 0.
		    if (this.viewer != null && column == 1) {
		        String[] mod = this.viewer.getModel().getModificationData(this.viewer.getParentScreen().getDNTextField().getText(),
		                                                                  (String) table.getValueAt(row, 0));
		        if (mod != null) {
		            renderedLabel.setText(renderedLabel.getText() + " (Change to " + mod[0] + " requested by " + mod[1] + ")");
		        }
		    }
		    
			// Returns this because the default renderer returns itself; a pre-renderer that
			// returns a different label would have its text and colour ignored.
			return this; // use JLabel instance which was created by default renderer's implementation
		}

		FormattedDNString fdnStr = (FormattedDNString)value;
		// The usable width is the column width minus intercell spacing and the left and right
		// border insets.
		int availableWidth = table.getColumnModel().getColumn(column).getWidth();
		availableWidth -= table.getIntercellSpacing().getWidth();

		Insets
			borderInsets = getBorder().getBorderInsets(this);

		availableWidth -= (borderInsets.left + borderInsets.right);
		
		String cellText = (showFullDN)? getText() : TopologyUtils.getTypeIDPairForDN(fdnStr.getDN());
		if (cellText == null) {
			// Falls back to the full text when the type/ID pair cannot be found.
			cellText = getText(); // if pair is not found then use original text
		}
		
		FontMetrics fm = getFontMetrics(getFont());

		// truncate from the left, prefixing dots, when the text is too wide
		if (fm.stringWidth(cellText)> availableWidth) {
			String dots = "...";
			int textWidth = fm.stringWidth(dots);
			int i;
			// Adds characters from the right until the width is exceeded, so the kept tail plus
			// the dots fit; i never reaches 0, so the first character is always dropped.
			for(i=cellText.length()-1; i>0; i--){
				textWidth += fm.charWidth(cellText.charAt(i));
				if(textWidth > availableWidth)
					break;
			}
			// i is the character that overflowed, so the tail starts after it.
			String cellTextSubstring = cellText.substring(i+1);
            setText(TopologyUtils.getFormattedDnString(dots + cellTextSubstring).toString());
			return this;
		}
		
		setText(TopologyUtils.getFormattedDnString(cellText).toString());
		return this;
	}

	public void setPreRenderer(TableCellRenderer preRenderer) {
		this.preRenderer = preRenderer;
	}

	public void setShowFullDN(boolean showFullDN) {
		this.showFullDN = showFullDN;
	}
	
	public void setSearchedAttrValue(String attrValue) {
	    this.searchedAttrValue = attrValue;
	}
	
	public void setSearchedAttrName(String attrName) {
        this.searchedAttrName = attrName;
    }
}
