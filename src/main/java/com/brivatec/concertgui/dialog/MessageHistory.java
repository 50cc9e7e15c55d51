/*
 * Keeps an application-wide log of messages with their date and time, and shows it in a dialog.
 * Callers anywhere record entries through the static addMessage, which builds both labels for each
 * entry up front and appends them to a shared list. Constructing the dialog reads that list at
 * that moment and lays it out newest first, so entries added later appear only in a dialog opened
 * afterwards.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Images;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MessageHistory extends Dialog
{
	
	/**
	 * Shared by every dialog instance and every caller of addMessage, kept in insertion order;
	 * being a Vector, each single add or read call is synchronized.
	 */
	private static Vector<MessageHistoryElement> messages = new Vector<MessageHistoryElement>();
	
	public MessageHistory()
	{
		super(Window.frame, Language.getLabelText("MessageHistory.Title"));
		
		Form content = new Form();
		JPanel subContent = new JPanel(new BorderLayout());
		
		JPanel scrollablePanel1 = content.createVerticalBoxPanel();
		JPanel scrollablePanel2 = content.createVerticalBoxPanel();
		
		// With no entries, a single placeholder label is shown instead of the two columns.
		if (messages.isEmpty())
		{
			scrollablePanel1.add(new JLabel("   " + Language.getLabelText("MessageHistory.NoData"), Images.TICK, JLabel.LEADING));
		}
		else
		{
			// Walks backwards so the newest entry is on top; the same index i fills both columns,
			// so each message keeps the same position in its column as its timestamp.
			for (int i = messages.size() - 1; i >= 0; i--)
			{
				scrollablePanel1.add(messages.elementAt(i).getMessageLabel());
				scrollablePanel2.add(messages.elementAt(i).getTimestampLabel());
			}
		}
		
		subContent.add(scrollablePanel1, BorderLayout.CENTER);
		subContent.add(scrollablePanel2, BorderLayout.WEST);
		
		JScrollPane scrollPane = content.createQuickScrollPane(subContent);
		
		content.add(scrollPane, BorderLayout.CENTER);
		content.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		
		setPreferredSize(new Dimension(700, 250));
		
		showDialog(null, content);
	}
	
	
	public static void addMessage(final String message, final Icon icon)
	{
		// Null or empty messages are dropped, so the history never holds a blank row.
		if ((message == null) || (message.isEmpty()))
		{
			return;
		}
		
		String date = getDate(),
			   time = getTime();
		
		JLabel warningMessage = new JLabel("  " + message);
		
		warningMessage.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		
		// HTML lets the time appear in bold after the date, with non-breaking spaces as padding;
		// the icon passed in sits at the leading edge.
		JLabel timestamp = new JLabel("<html><body>&nbsp;&nbsp;" + date + "&nbsp;&nbsp;<b>" + time + "</b></body></html>", icon, JLabel.LEADING);
		
		timestamp.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		
		messages.addElement(new MessageHistoryElement(timestamp, warningMessage, date, time));
	}
	
	
	private static String getDate()
	{
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}
	
	private static String getTime()
	{
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
	
	
	private static class MessageHistoryElement
	{
	
		private JLabel timestamp,
					   message;
		
		private String date,
					   time;
		
		
		private MessageHistoryElement(final JLabel theTimestamp, final JLabel theMessage, final String theDate, final String theTime)
		{
			timestamp = theTimestamp;
			message   = theMessage;
			
			date = theDate;
			time = theTime;
		}
		
		
		public JLabel getTimestampLabel()
		{
			return timestamp;
		}
		
		public JLabel getMessageLabel()
		{
			return message;
		}
		
		
		public String getDateOfMessage()
		{
			return date;
		}
		
		public String getTimeOfMethod()
		{
			return time;
		}
		
	}
	
}
