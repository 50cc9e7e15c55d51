/*
 * Opens the table export form for a table, or only a message box when there is nothing to export.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.TableExportForm;
import com.brivatec.concertgui.language.Language;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class TableExportDialog extends Dialog
{

	public TableExportDialog(JTable table, JFrame frame, String dn, String source, String topologyAgentId)
	{
		super(frame, Language.getLabelText("TableExportDialog.Title"));
		
		// A null, hidden or rowless table (getRowCount() of 0) gets the message instead, and
		// showDialog is never called for this dialog.
		if ((table == null) || (!table.isVisible()) || (table.getRowCount() < 1))
		{
			JOptionPane.showMessageDialog(frame, Language.getLabelText("TableExportDialog.Error.NoTableShowing"));
		}
		else
		{
			showDialog(null, new TableExportForm(table, frame, dn, source, topologyAgentId, this));
		}
	}
	
}
