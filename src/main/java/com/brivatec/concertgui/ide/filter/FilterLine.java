/*
 * Builds one row of a filter expression editor: open bracket, column drop-down, negation label,
 * operator drop-down, value field, close bracket and logical connector, laid out left to right in
 * content. Choosing a column refills the operator drop-down with that column's operators and may
 * swap the value slot at componentIndex for a severity drop-down or back to a text field. Choosing
 * a replace operator swaps that slot for a pair of fields. The entry JTextField carries the value
 * in each layout: severity picks and replace pairs are copied into it, and its client properties
 * 0, 1 and 3 hold the replace fields and the timestamp focus listener.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.BracketLabel;
import com.brivatec.concertgui.ide.NegationLabel;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Events;
import com.brivatec.concertgui.util.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterLine extends Form
{
	private NegationLabel negate;
	private BracketLabel open;
	private BracketLabel close;
	private JComboBox column;
	private JComboBox binary;
	private JComboBox logical;
	private JComboBox severityBox;
	private JTextField entry;

	protected JPanel content;

	// ensures all actions associated with the column and binary drop-downs
	// are disabled while their values are being adjusted programmatically
	private boolean actionsEnabled = true;

	/**
	 * Applied to components made after construction, the severity drop-down and the two replace
	 * fields, so they get the same enabled state as the rest of the row.
	 */
	private boolean enableComponents;

	// facilitates the replacement of the entry JTextField with
	// severity levels combo in the case where the Perceived Severity
	// column has been chosen for filtering
	protected int componentIndex = 4;

	/**
	 * Operator labels that, when selected in the operator drop-down, switch the value slot to the
	 * pair of replace fields.
	 */
	private String replaceFirst = Language.getLabelText("CorrectiveFilterLine.ReplaceFirst");
	private String replaceAll = Language.getLabelText("CorrectiveFilterLine.ReplaceAll");

	protected static String CONTAINS = "contains";
	protected static String MATCHREGEX = "match regex";
	protected static String STARTSWITH = "starts with";
	protected static String ENDSWITH = "ends with";
	protected static String OLDERTHAN = "older than";

	/**
	 * Operator sets loaded into the operator drop-down by column type; each starts with an empty
	 * item, which becomes the selection when the box is refilled.
	 */
	protected String[] basicLabels = {"","=","!="};
	protected String[] integerLabels = {"","=","<",">","!=","<=",">="};
	protected String[] stringLabels = {"", "=", "!=", CONTAINS, STARTSWITH, ENDSWITH, MATCHREGEX};
	protected String[] timeLabels = {"",OLDERTHAN};
	protected String[] logicalLabels = {"","AND","OR","XOR"};
	/**
	 * Values offered in the severity drop-down; the chosen one is copied as is into the entry
	 * field.
	 */
	protected String[] severityLabels = {"","Warning","Minor","Major","Critical","Indeterminate"};
	protected String[] columnLabels = Events.getColumnFilterLabels();


	/**
	 * With enableComponents false every control is disabled, giving a read-only row; the logical
	 * drop-down starts disabled either way.
	 */
	public FilterLine(boolean enableComponents)
	{
		this.enableComponents = enableComponents;

		content = createHorizontalBoxPanel();

		open = new BracketLabel("(");
		open.setEnabled(enableComponents);

        negate = new NegationLabel();
        negate.setEnabled(enableComponents);

        JPanel negatePanel = new JPanel(new GridLayout(1,1));
        negatePanel.add(negate);
        negatePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));

		column = new JComboBox(columnLabels);
		column.setEnabled(enableComponents);

		binary = new JComboBox();
		binary.setEnabled(enableComponents);

		entry = new JTextField();
		entry.setEnabled(enableComponents);
		// A dark grey (70,70,70) replaces the default disabled text colour so a read-only value
		// still shows clearly.
		if (!enableComponents)
			entry.setDisabledTextColor(new Color(70,70,70));

		close = new BracketLabel(")");
		close.setEnabled(enableComponents);

		logical = new JComboBox(logicalLabels);
		// Starts disabled whatever enableComponents says; nothing in this class enables it.
		logical.setEnabled(false);

		// Add order fixes the child indexes: 0 open bracket, 1 column, 2 negation, 3 operator, 4
		// value slot (componentIndex), 5 close bracket, 6 logical. The listeners remove and insert
		// at index 4, so adding a child before the value slot would make them swap the wrong
		// component.
		content.add(open);
		content.add(createBorderedComponent(column,145,5,5));
		content.add(negatePanel);
		content.add(createBorderedComponent(binary,115,0,5));

		JPanel entryPanel = new JPanel(new BorderLayout());
		entryPanel.add(entry,BorderLayout.CENTER);
		entryPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));

		content.add(entryPanel);
		content.add(close);
		content.add(createBorderedComponent(logical,70,5,0));

		// Registered after the layout exists, because the handlers index into content.
		setItemListeners();

		setPreferredSize(new Dimension(10,32));

		add(content, BorderLayout.CENTER);
	}

	public BracketLabel getOpenBracket()
	{
		return open;
	}

    public NegationLabel getNegationLabel()
    {
        return negate;
    }

	public JComboBox getColumnBox()
	{
		return column;
	}

	public JComboBox getBinaryBox()
	{
		return binary;
	}

	public JTextField getEntryField()
	{
		return entry;
	}

	public BracketLabel getCloseBracket()
	{
		return close;
	}

	public JComboBox getLogicalBox()
	{
		return logical;
	}

	/**
	 * Null until Perceived Severity has been chosen once; after that it returns the most recently
	 * created severity drop-down, even if the slot has since gone back to a text field.
	 */
	public JComboBox getSeverityBox()
	{
		return severityBox;
	}

	private void setItemListeners()
	{
		column.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED events act; a change of selection also fires DESELECTED for the
				// old item.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Any column other than Timestamp removes the placeholder focus listener kept
					// under client property 3 and resets grey placeholder text to an empty black
					// field.
					if (!e.getItem().equals("Timestamp"))
					{
						if (entry.getClientProperty(3) != null)
						{
							entry.removeFocusListener((FocusListener)entry.getClientProperty(3));
							entry.putClientProperty(3,null);
						}
						entry.setText("");
						entry.setForeground(Color.black);
					}

					// fillComboBox fires selection events on the operator drop-down; with this
					// flag off the operator listener treats them as a refill, not as a user
					// choice.
					actionsEnabled = false;

					if (e.getItem().equals("Id") || e.getItem().equals("Service Id"))
					{
						fillComboBox(binary, integerLabels);
					}
					else if (e.getItem().equals("Perceived Severity"))
					{
						fillComboBox(binary, basicLabels);
					}
					else if (e.getItem().equals("Timestamp"))
					{
						final String seconds = Language.getLabelText("FilterLine.Info.Seconds");
						fillComboBox(binary, timeLabels);

						// Placeholder handling: an empty field shows "(seconds)" in grey when
						// focus leaves and is cleared when focus returns. The listener is stored
						// under key 3 so that choosing another column can remove it.
						FocusListener fl = new FocusListener()
						{
							public void focusGained(FocusEvent e)
							{
								if (entry.getText().equals("(" + seconds + ")"))
								{
									entry.setText("");
									entry.setForeground(Color.black);
								}
							}

							public void focusLost(FocusEvent e)
							{
								if (entry.getText().isEmpty())
								{
									entry.setText("(" + seconds + ")");
									entry.setForeground(Color.gray);
								}
							}
						};

						entry.addFocusListener(fl);
						entry.putClientProperty(3, fl);
						entry.setText("(" + seconds + ")");
						entry.setForeground(Color.gray);
					}
					else
						fillComboBox(binary, stringLabels);

					actionsEnabled = true;

					if (e.getItem().equals("Perceived Severity"))
					{
						// The value slot becomes a severity drop-down; entry leaves the layout but
						// still receives each chosen severity, so getEntryField keeps giving the
						// value.
						content.remove(componentIndex);

						final JComboBox ps = new JComboBox(severityLabels);
						ps.setEnabled(enableComponents);
						severityBox = ps;

						JPanel boxPanel = new JPanel(new BorderLayout());
						boxPanel.add(ps,BorderLayout.CENTER);
						boxPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));

						content.add(boxPanel,componentIndex);

						ps.addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent e)
							{
								if (e.getStateChange() == ItemEvent.SELECTED)
									entry.setText((String)ps.getSelectedItem());
							}
						});

						content.updateUI();
					}
					else
					{
						// Reverts only when the slot holds the severity drop-down, detected as a
						// JComboBox being the first child of the slot panel.
						if (((JPanel)content.getComponent(componentIndex)).getComponent(0) instanceof JComboBox)
						{
							content.remove(componentIndex);

							entry.setText("");
							content.add(createBorderedComponent(entry,110,5,5),componentIndex);

							content.updateUI();
						}
					}
				}
			}
		});

		binary.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{	
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					if (!actionsEnabled)
					{
						// When the newly selected item is not a replace label, the slot is rebuilt
						// as a plain entry panel, replacing whatever held it, such as replace
						// fields or a severity drop-down.
						if (!binary.getSelectedItem().equals(replaceFirst)
							&& !binary.getSelectedItem().equals(replaceAll))
						{
							changeReplacePanel(content,entry);
						}
						return;
					} // while actions are disabled, only drop any replace fields left from a previous selection

					if (entry.getText().contains("[,R]"))
						entry.setText(""); // clean out the text field borrowed for replace/all or replace first

					if (e.getItem().equals(replaceFirst) || e.getItem().equals(replaceAll))
					{
						final JTextField replaceRegx = new JTextField();
						replaceRegx.setEnabled(enableComponents);
						if (!enableComponents)
							replaceRegx.setDisabledTextColor(new Color(70,70,70));

						final JTextField replaceWith = new JTextField();
						replaceWith.setEnabled(enableComponents);
						if (!enableComponents)
							replaceWith.setDisabledTextColor(new Color(70,70,70));

						// Each key release rewrites entry as pattern + "[,R]" + replacement, e.g.
						// "err" and "fault" give "err[,R]fault"; the marker lets the check above
						// recognise and clear this value when another operator is chosen.
						KeyAdapter keyListener = new KeyAdapter()
						{
							public void keyReleased(KeyEvent ke)
							{
								entry.setText(replaceRegx.getText() + "[,R]" + replaceWith.getText());
							}
						};

						replaceRegx.addKeyListener(keyListener);
						replaceWith.addKeyListener(keyListener);

						// Storing the fields under keys 0 and 1 is what makes createEntryPanel
						// build the two-field layout, so both must be set before it is called.
						entry.putClientProperty(new Integer(0),replaceRegx);
						entry.putClientProperty(new Integer(1),replaceWith);

						content.remove(componentIndex);
						content.add(createEntryPanel(entry),componentIndex);
						content.updateUI();
					}
					else // revert back to the single entry JTextField
					{
						if ((entry.getClientProperty(0) != null)
							&& (entry.getClientProperty(1) != null))
						{
							changeReplacePanel(content,entry);
						}
					}
				}
			}
		});
	}

	/**
	 * The keys are cleared before createEntryPanel runs; otherwise it would rebuild the replace
	 * layout. The text in entry is left unchanged.
	 */
	private void changeReplacePanel(JPanel panel, JTextField entry)
	{
		panel.remove(componentIndex);
		entry.putClientProperty(0,null);
		entry.putClientProperty(1,null);
		panel.add(createEntryPanel(entry), componentIndex);
		panel.updateUI();
	}

	/**
	 * With both replace fields stored, lays out pattern, arrow and replacement side by side;
	 * otherwise entry alone. Both branches pad 5 pixels on the right.
	 */
	private JPanel createEntryPanel(JTextField entry)
	{
		JTextField replaceRegx, replaceWith;
		if (((replaceRegx = (JTextField)entry.getClientProperty(0)) != null)
			&& ((replaceWith = (JTextField)entry.getClientProperty(1)) != null))
		{
			JPanel replacePanel = createHorizontalBoxPanel();
			replacePanel.setBorder(null);
			replacePanel.add(replaceRegx);
			replacePanel.add(new JLabel(Images.RIGHT_ARROW));
			replacePanel.add(replaceWith);
			JPanel entryPanel = new JPanel(new BorderLayout());
			entryPanel.add(replacePanel,BorderLayout.CENTER);
			entryPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
			return entryPanel;
		}
		else
		{
			JPanel entryPanel = new JPanel(new BorderLayout());
			entryPanel.add(entry,BorderLayout.CENTER);
			entryPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
			return entryPanel;
		}
	}

	/**
	 * Clears and then appends one item at a time, so each step can fire item events on box; for
	 * the operator drop-down the caller turns actionsEnabled off around this.
	 */
	private void fillComboBox(JComboBox box, String[] labels)
	{
		box.removeAllItems();
		for (int i = 0; i < labels.length; i++)
		{
			box.addItem(labels[i]);
		}
	}

}
