/*
 * Builds and drives an editor screen for a filter made of rows. Each row holds open brackets, a
 * column, an optional negation, an operator, a value, close brackets and a logical joiner. The
 * screen turns those rows into a stored text form plus SQL, TclX and Java expressions. The `lines`
 * vector mirrors the row panels added to `content` after the title, toggle and header panels, so
 * every method that adds or removes a row updates both. `load` parses a stored filter back into
 * rows, while `save` validates and regenerates every form, asks about overwriting or renaming, and
 * hands the result to the model. `lastLoaded` links these steps: it decides whether a save needs a
 * new name and whether there are unsaved changes.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.ide.BracketLabel;
import com.brivatec.concertgui.ide.NegationLabel;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Events;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Reads inherited state such as form, model, content, passing, threshold, coolOff, stormInterval,
 * enableComponents and logicalLabel; those values are set outside the code shown here.
 */
public class TapFilter extends FilterScreen implements FilterScreenIF
{
    /**
     * One entry per editable row, in display order; row i is also the component at index 3 + i of
     * content, because the first three slots hold the title, toggle and header panels.
     */
    protected Vector <FilterLine> lines = new Vector<FilterLine>();
    /**
     * Filter most recently loaded into the screen; null means the form holds a new filter, and
     * save then asks for a name.
     */
    protected FilterObject lastLoaded;
    /**
     * Static, so its value is shared by every instance; save turns it off while building the
     * stored texts and back on afterwards, and generateFilterText passes it on to decide whether
     * output goes to the console.
     */
    protected static boolean print = true;
    /**
     * Written as the seventh field of the final row in the stored format to record whether the
     * filter passes or blocks; load compares them ignoring case.
     */
    protected static final String PASS_KEY = "PASS";
    protected static final String BLOCK_KEY = "BLOCK";

    public TapFilter(String name, FilterForm form)
    {
        super(name, form);
        filterIF = this;
        // The add order matters: clearForm fetches the title, toggle and header panels by indices
        // 0, 1 and 2 of content, so inserting anything before the first row would break it.
        content = createVerticalBoxPanel();
        content.add(createPanelForComponent(titleLabel));
        content.add(createTogglePanel());
        content.add(createHeaderPanel());
        // Starts with exactly one row; later methods call lines.lastElement() and rely on lines
        // never being empty.
        content.add(createLine());

        form.setOptionsEnabled(true);
        add(content, BorderLayout.CENTER);
    }

    /**
     * Lays out the captions in one horizontal strip, in the order the row fields appear: open
     * bracket, field name, negation, operator, value, close bracket and the logical label, most
     * with fixed preferred sizes or border widths.
     */
    protected JPanel createHeaderPanel()
    {
        JPanel header = createHorizontalBoxPanel();
        JLabel open = new JLabel("(", SwingConstants.CENTER);
        open.setFont(new Font("Arial", Font.BOLD, open.getFont().getSize()));
        open.setPreferredSize(new Dimension(28, 22));
        open.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        header.add(open);
        header.add(createBorderedComponent(new JLabel(Language.getLabelText("FilterForm.Label.FieldName"),
                                                      SwingConstants.LEADING), 141, 5, 5));
        JLabel negate = new JLabel("\u00ac", SwingConstants.CENTER);
        negate.setFont(new Font("Arial", Font.BOLD, negate.getFont().getSize()));
        negate.setPreferredSize(new Dimension(31, 22));
        negate.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 1));
        header.add(negate);
        header.add(createBorderedComponent(new JLabel(Language.getLabelText("FilterForm.Label.Operator"),
                                                      SwingConstants.LEADING), 117, 5, 5));
        // The value caption is the only one without a fixed width here; it sits in a BorderLayout
        // centre.
        JPanel valuePanel = new JPanel(new BorderLayout());
        valuePanel.add(new JLabel(Language.getLabelText("FilterForm.Label.Value"),
                                  SwingConstants.LEADING), BorderLayout.CENTER);
        valuePanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 5));
        header.add(valuePanel);
        JLabel close = new JLabel(")", SwingConstants.CENTER);
        close.setFont(new Font("Arial", Font.BOLD, open.getFont().getSize()));
        close.setPreferredSize(new Dimension(25, 22));
        close.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        header.add(close);
        // logicalLabel is inherited; addLine, load and deleteLine enable it only while more than
        // one row exists.
        header.add(createBorderedComponent(logicalLabel, 70, 5, 5));
        return header;
    }

    //returns a name value pair where the name is the new or old filter name
    //and the value is a list of parent filters if there are any
    private NameValuePair checkCombinedFilters(String filterId)
    {
        // The Save choice is a plain string when the user has permission and a disabled button
        // otherwise, so it stays visible but cannot be picked; Save As and Discard stay
        // selectable.
        Object save;
        if (form.hasPermission())
        {
            save = Language.getLabelText("FilterForm.Button.Save");
        }
        else
        {
            save = new JButton(Language.getLabelText("FilterForm.Button.Save"));
            ((JButton)save).setEnabled(false);
        }

        // Option order maps to JOptionPane return values: index 0 Save gives YES_OPTION, 1 Save As
        // gives NO_OPTION, 2 Discard gives CANCEL_OPTION, and closing the dialog gives
        // CLOSED_OPTION.
        Object[] options = {save,
                            Language.getLabelText("FilterForm.Button.SaveAs"),
        					Language.getLabelText("FilterForm.Button.Discard")};

        // Check for combined filter
        ArrayList <FilterObject> parentFilters = new ArrayList<FilterObject>();
        // A combined filter counts as a parent when any of its sub-filters has the same name as
        // filterId.
        FilterObject[] filterObjects = form.getAllFilterObjects();

        for (FilterObject filterObject : filterObjects)
        {
            if (filterObject.getType() == FilterObject.TYPE.COMBINED)
            {
                for (FilterObject subFilter : filterObject.getSubFilters())
                {
                    // The contains check keeps each parent once even when it lists that sub-filter
                    // more than once.
                    if (!parentFilters.contains(filterObject))
                    {
                        if (subFilter.getFilterName().equals(filterId))
                        {
                            parentFilters.add(filterObject);
                        }
                    }
                }
            }
        }

        // No parents means nothing to warn about, so the name comes back unchanged with an empty
        // parent array.
        if (parentFilters.isEmpty())
        {
            return new NameValuePair(filterId, new FilterObject[0]);
        }
        else
        {
            // The message lists the parents through the ArrayList's toString and the dialog
            // defaults to Discard.
            int choice = JOptionPane.showOptionDialog(form.getWindow(),
                                                      Language.getLabelText("TapFilter.CombinedWarning") + "\n"
                                                              + parentFilters + "\n\n"
                                                              + Language.getLabelText("TapFilter.CombinedInfo"),
                                                      Language.getLabelText("FilterForm.Dialog.SaveTitle"),
                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE,
                                                      null,
                                                      options,
                                                      options[2]);
            // Save As keeps prompting until showInputFilter returns a non-null name; a null from
            // it does not end the loop.
            if (choice == JOptionPane.NO_OPTION)
            {
                do
                {
                   filterId = ((FilterScreen)filterIF).showInputFilter();
                }
                while (filterId == null);
            }
            else if(choice == JOptionPane.CLOSED_OPTION || choice == JOptionPane.CANCEL_OPTION)
            {
                // A null name tells save to stop without storing anything. Choosing Save leaves
                // filterId unchanged, which save reads as keeping the existing parents.
                filterId = null;
            }
        }

        return new NameValuePair(filterId, parentFilters.toArray(new FilterObject[0]));
    }

    /**
     * Attempts to save the configured filter
     */
    public void save()
    {
        // Slots: 0 stored format, 1 SQL, 2 TclX, 3 Java body; the whole array is passed to
        // model.createFilter.
        String[] filters = new String[4];
        // Empty string is a sentinel for "no new name chosen"; further down it makes the loaded
        // filter's name be reused and overwritten.
        String filterId = "";
        String concertFormat = generateConcertFormat();
        boolean overwrite = false;

        // A null stored format means some row is incomplete or has a column without an event key,
        // see generateConcertFormat.
        if (concertFormat == null)
        {
            form.reportError(Language.getLabelText("FilterForm.Error.ParseFailed"));
            return;
        }

        // checkBracketsMatch reports its own error, so this only stops.
        if (!checkBracketsMatch())
        {
            return;
        }

        // With no loaded filter, or one without a name, there is nothing to overwrite and a name
        // is required.
        if (lastLoaded == null || lastLoaded.getFilterName().isEmpty())
        {
            filterId = showInputFilter();
            if (filterId == null)
            {
                return;
            }
        }
        else
        {
            // Storm settings count as entered only when both threshold and coolOff are above -1;
            // then any difference in threshold, coolOff or stormInterval from the loaded filter
            // counts as a change even if the rows are identical.
            if ((threshold > -1 && coolOff > -1)
                    && (lastLoaded.getThreshold() != threshold
                    || lastLoaded.getCoolOff() != coolOff
                    || lastLoaded.getStormInterval() != stormInterval))
            {
                int res = showSaveAsPrompt();

                // YES keeps the old name and overwrites, NO asks for a new name, and Cancel or
                // closing the dialog aborts the save.
                if (res == JOptionPane.YES_OPTION)
                {
                    overwrite = true;
                }
                else if (res == JOptionPane.NO_OPTION)
                {
                    filterId = showInputFilter();
                    if (filterId == null)
                    {
                        return;
                    }
                }
                else if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
                {
                    return;
                }
            }
            else if (lastLoaded.getConcertFormat() != null &&
                    !lastLoaded.getConcertFormat().equals(concertFormat))
            {
                int res = showSaveAsPrompt();

                if (res == JOptionPane.YES_OPTION)
                {
                    overwrite = true;
                }
                else if (res == JOptionPane.NO_OPTION)
                {
                    filterId = showInputFilter();
                    if (filterId == null)
                    {
                        return;
                    }
                }
                else if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
                {
                    return;
                }
            }
            else
            {
                // Nothing differs from the loaded filter, so saving is skipped after telling the
                // user.
                JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("TapFilter.FilterNotModified"));
                return;
            }
        }

        // After an overwrite choice filterId is still empty, so the loaded filter's name is reused
        // and overwrite is set.
        if (filterId.isEmpty())
        {
            filterId = lastLoaded.getFilterName();
            overwrite = true;
        }

        // The generators get print as false so the stored texts are built without console output;
        // the static flag is restored to true right after.
        print = false;
        filters[0] = concertFormat;
        filters[1] = generateSQLQueryText(print);
        filters[2] = generateTclXQueryText(print);
        String javaQuery = generateJavaQueryText(print);
        // The Java expression becomes a return statement. javaQuery is null-checked below rather
        // than filters[3], because string concatenation turns a null into the text null, so
        // filters[3] is never null.
        filters[3] = "return " + javaQuery + ";";
        print = true;

        // Each generator reports its own error before returning null, so this only stops.
        if (filters[1] == null || filters[2] == null || javaQuery == null)
        {
            return;
        }

        FilterObject filter = new FilterObject(filterId, filters[0], filters[3]);

        // Entering both storm values turns the filter into a storm filter, which then skips the
        // combined-filter check below.
        if (threshold > -1 && coolOff > -1) //values have been entered for both
        {
            filter.setCoolOff(coolOff);
            filter.setThreshold(threshold);
            filter.setStormInterval(stormInterval);
            filter.setType(FilterObject.TYPE.STORM);
        }

        FilterObject[] parentCombinedFilters = new FilterObject[0];

        // Only TAP filters are checked for combined parents.
        if (filter.getType() == FilterObject.TYPE.TAP)
        {
            NameValuePair result = checkCombinedFilters(filterId);
            String newFilterId = result.getName();
            FilterObject[] parentFilters = (FilterObject[])result.getValue();

            // A null name means the user discarded or closed the combined-filter dialog.
            if (newFilterId == null || newFilterId.isEmpty())
            {
                return;
            }

            // The same name means Save was chosen, so the found parents are passed on. After Save
            // As the filter takes the new name and parentCombinedFilters stays empty.
            if (filterId.equals(newFilterId)) //No new filter save, so use old parent filters
            {
                parentCombinedFilters = parentFilters;
            }
            else
            {
                filterId = newFilterId;
                filter.setFilterName(newFilterId);
            }
        }

        // overwrite is true only when the loaded filter's name is reused; a name typed into a
        // prompt leaves it false.
        model.createFilter(filter, filters, overwrite, parentCombinedFilters);
    }

    /**
     * As the current filter has been modified this method will
     * display 'saveas' prompt.
     * @return selected option index
     */
    public int showSaveAsPrompt()
    {
        // Same option layout as checkCombinedFilters: a disabled Save button without permission,
        // and return values YES for Save, NO for Save As, CANCEL for Discard, CLOSED_OPTION when
        // the window is closed.
        Object save;
        if (form.hasPermission())
        {
            save = Language.getLabelText("FilterForm.Button.Save");
        }
        else
        {
            save = new JButton(Language.getLabelText("FilterForm.Button.Save"));
            ((JButton)save).setEnabled(false);
        }

        Object[] options = {save,
                Language.getLabelText("FilterForm.Button.SaveAs"),
                Language.getLabelText("FilterForm.Button.Discard")};

        // Needs lastLoaded to be non-null, since its name is formatted into the message; save
        // calls this only in that case.
        return JOptionPane.showOptionDialog(form.getWindow(),
                Language.getFormattedString(new Object[]{lastLoaded.getFilterName()},
                "FilterForm.Label.FilterNotSaved"),
                Language.getLabelText("FilterForm.Dialog.SaveTitle"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[2]);
    }

    /**
     * Loads a filter into the filter form ready for modification
     * @param filter the filter to load
     */
    public void load(FilterObject filter)
    {
        this.lastLoaded = filter;
        // One expression per row, each ending with a semicolon; String.split drops trailing empty
        // pieces, so "a;b;" yields two expressions.
        String[] expressions = filter.getConcertFormat().split(";");
        // clearForm leaves exactly one row, so the loop below adds rows until lines.size() equals
        // expressions.length.
        clearForm();

        for (int i = lines.size(); i < expressions.length; i++)
        {
            // Before each new row, the current last row's joiner box is enabled, because only the
            // final row keeps it disabled to carry PASS or BLOCK.
            lines.lastElement().getLogicalBox().setEnabled(true);
            if (lines.size() == 1)
            {
                logicalLabel.setEnabled(true);
            }

            content.add(createLine());
        }

        for (int i = 0; i < lines.size(); i++)
        {
            FilterLine line = lines.elementAt(i);
            NegationLabel negateLabel = line.getNegationLabel();
            BracketLabel open = line.getOpenBracket();
            JComboBox column = line.getColumnBox();
            JComboBox binary = line.getBinaryBox();
            JTextField entry = line.getEntryField();
            BracketLabel close = line.getCloseBracket();
            JComboBox logical = line.getLogicalBox();

            // Splits on the literal three-character separator [,], escaped because brackets are
            // regex syntax. For example "2[,]k[,]1[,]=[,]abc[,]0[,]AND" gives seven fields: open
            // count 2, key k, negated, operator =, value abc, close count 0, joiner AND.
            String[] elements = expressions[i].split("\\[,\\]");
            open.setBracketCount(Integer.parseInt(elements[0]));

            // When the row already shows Perceived Severity and the stored column is the same,
            // moving to index 0 first makes the next setSelectedItem an actual change of selection
            // rather than a reselect of the same item.
            if (column.getSelectedItem().equals("Perceived Severity") && Events.getColumnName(elements[1]).equals("Perceived Severity"))
		{
                column.setSelectedIndex(0);
            }
            // Events.getColumnName turns the stored event key back into the display name listed in
            // the column box.
            column.setSelectedItem(Events.getColumnName(elements[1]));
            negateLabel.setNegateEnabled(elements[2].equals("1")); // Set the Negation Label

            binary.setSelectedItem(elements[3]);
            JComboBox severity = line.getSeverityBox();
            // Severity rows also select the value in the severity box; the entry field is filled
            // in both cases because every generator reads only the entry field.
            if (((String)column.getSelectedItem()).equals("Perceived Severity"))
            {
                severity.setSelectedItem(elements[4]);
                entry.setText(elements[4]);
            }
            else
            {
                entry.setText(elements[4]);
                entry.setForeground(Color.black);
            }

            close.setBracketCount(Integer.parseInt(elements[5]));

            // Non-final rows have an enabled joiner box and take the stored joiner. On the final
            // row the seventh field is PASS or BLOCK, which selects the include or exclude toggle,
            // and that row's box is reset to its first entry.
            if (logical.isEnabled() && elements[6] != null)
            {
                logical.setSelectedItem(elements[6]);
            }
            else
            {
                if (elements[6].equalsIgnoreCase(PASS_KEY))
                {
                    include.setSelected(true);
                }
                else if (elements[6].equalsIgnoreCase(BLOCK_KEY))
                {
                    exclude.setSelected(true);
                }
                lines.lastElement().getLogicalBox().setSelectedIndex(0);
            }
        }

        // The title shows the loaded filter's name, and updateUI refreshes the rebuilt rows.
        setTitle(filter.getFilterName());
        content.updateUI();
    }

    /**
     * Deletes the last line in the filter editor and disables the
     * orphaned logical operator.
     */
    public void deleteLine()
    {
        // At least one row always remains, so the lastElement calls below always have a row.
        if (lines.size() > 1)
        {
            content.remove(lines.lastElement());
            lines.removeElement(lines.lastElement());
            // The new last row becomes the final row, so its joiner box is disabled and reset;
            // generateConcertFormat writes PASS or BLOCK for a row whose box is disabled.
            lines.lastElement().getLogicalBox().setEnabled(false);
            lines.lastElement().getLogicalBox().setSelectedIndex(0);
            if (lines.size() == 1)
            {
                // With a single row left no joiner is in use, so the caption is greyed out again.
                logicalLabel.setEnabled(false);
            }
        }
        // Refreshes the layout even when nothing was removed.
        content.updateUI();
    }

    /**
     * Clears the filter form so it looks like its being made
     * from scratch
     */
    public void clearForm()
    {
        titleLabel.setText(Language.getLabelText("TapFilter.Title.NewFilter"));
        // Depends on the constructor's add order: indices 0 to 2 are the title, toggle and header
        // panels, and every component after them is a row.
        JPanel title = (JPanel)content.getComponent(0); // Panel with the title in it
        JPanel toggle = (JPanel)content.getComponent(1); // Panel with in/exclude toggle button in it
        JPanel header = (JPanel)content.getComponent(2); // Panel with all of the header data in it
        // lines and content are emptied together so they stay in step; createLine then registers
        // one fresh row in lines while content.add places it on screen.
        lines.removeAllElements();
        content.removeAll();
        content.add(title);
        content.add(toggle);
        content.add(header);
        content.add(createLine());
        content.updateUI();
    }

    /**
     * Sets the title of the filter screen
     * @param text the filter name shown in the title
     */
    public void setTitle(String text)
    {
        // The localised prefix is followed by the name and a closing single quote.
        titleLabel.setText(Language.getLabelText("TapFilter.Title") + text + "'");
    }

    /**
     * Sets the last loaded filter in the filter form
     * @param filter the filter to remember as last loaded
     */
    public void setLastLoaded(FilterObject filter)
    {
        // Only replaces the reference; unlike load it leaves the rows as they are.
        this.lastLoaded = filter;
    }

    /**
     * Adds a line to the filter screen and updates the screen
     */
    public void addLine()
    {
        // The current last row stops being final: its joiner box follows enableComponents and
        // defaults to AND, so a new row is joined by AND unless changed.
        lines.lastElement().getLogicalBox().setEnabled(enableComponents);
        lines.lastElement().getLogicalBox().setSelectedItem("AND");
        // The caption is enabled when the second row appears, since only then does a joiner take
        // part.
        if (lines.size() == 1)
        {
            logicalLabel.setEnabled(true);
        }

        content.add(createLine());
        content.updateUI();
    }

    /**
     * Returns a valid filter format based on the type parameter,
     * allowable types are 0 (SQL), 1 (TclX) and 2 (Java)
     * @param type The type of filter being generated
     * @return The formatted filter string
     */
    public String generateFilterText(int type)
    {
        // Codes 0, 1 and 2 select SQL, TclX and Java; any other code returns a localised message
        // instead of a query, while a generator's own failure returns null.
        switch (type)
        {
        case 0:
            return generateSQLQueryText(this.print);

        case 1:
            return generateTclXQueryText(this.print);

        case 2:
            return generateJavaQueryText(this.print);

        default:
            return Language.getLabelText("TapFilter.Error.IncorrectParam");
        }
    }

    /**
     * Returns the last loaded filter object
     * @return instance of FilterObject
     */
    public FilterObject getLastLoaded()
    {
        return lastLoaded;
    }

    /**
     * Returns the filter panel
     * @return the content panel
     */
    public JPanel getPanel()
    {
        return content;
    }

    public JPanel createLine()
    {
        // Registers the row in lines but does not place it in content; each caller adds the
        // returned panel itself, so both keep the same order.
        FilterLine line = new FilterLine(enableComponents);
        lines.add(line);
        return line;
    }

    /**
     * Generates a valid filter string from the data entered to the filter screen.
     * The filter string will be written in SQL syntax. If the print flag is set
     * to true then the generated filter will be printed out to the config console
     * @param print Indicates whether or not the generated filter should be printed
     * @return A valid filter string
     */
    private String generateSQLQueryText(boolean print)
    {
        StringBuffer sqlQuery = new StringBuffer();
        String [] cols = new String[lines.size()];

        for (int i = 0; i < lines.size(); i++)
        {
            cols[i] = (String)lines.elementAt(i).getColumnBox().getSelectedItem();
        }

        // When the filter blocks rather than passes, the whole expression is wrapped in NOT ( ...
        // ), closed after the loop.
        if (!passing) sqlQuery.append("NOT (");

        for (int i = 0; i < cols.length; i++)
        {
            FilterLine line = lines.elementAt(i);
            boolean negate = line.getNegationLabel().isNegateEnabled();
            String openBrackets = line.getOpenBracket().toString();
            String binary = (String)line.getBinaryBox().getSelectedItem();
            String text = line.getEntryField().getText();
            String logical = (String)line.getLogicalBox().getSelectedItem();
            String closeBrackets = line.getCloseBracket().toString();

            // Every row needs a column, an operator and a value; one empty field fails the whole
            // query.
            if (cols[i].length() <= 0 || binary.length() <= 0 || text.length() <= 0)
            {
                form.reportError(Language.getLabelText("FilterForm.Error.MissingOp"));
                return null;
            }

            String append = "";
            // Escaping happens before wildcards are added, so text ab'c with Contains becomes
            // '%ab''c%'.
            text = escapeSqlLiteral(text);

            // Text operators map to SQL: match regex to REGEXP, contains, starts with and ends
            // with to LIKE with % on the matching side, and != to <>; = and other operators pass
            // through unchanged.
            if (binary.equals(FilterLine.MATCHREGEX))
            {
                binary = "REGEXP";
            }
            else if (binary.equals(FilterLine.CONTAINS))
            {
                binary = "LIKE";
                text = "%" + text + "%";
            }
            else if (binary.equals(FilterLine.STARTSWITH))
            {
                binary = "LIKE";
                text = text + "%";
            }
            else if (binary.equals(FilterLine.ENDSWITH))
            {
                binary = "LIKE";
                text = "%" + text;
            }
            else if(binary.equals("!="))
            {
                binary = "<>";
            }

            // Id and Service Id must parse as int and are written unquoted; the parsed value is
            // discarded, the call only validates.
            if (cols[i].equals("Id") || cols[i].equals("Service Id"))
            {
                //check that i can make this into an integer
                try
                {
                    Integer.parseInt(text);
                }
                catch (NumberFormatException e)
                {
                    form.reportError(Language.getFormattedString(new Object[]{cols[i]}, "FilterForm.Error.ParseInt"));
                    return null;
                }

                append = append + "event." + removeSpaces(cols[i]) + " " + binary +
                " " + text;
            }
            else if  (cols[i].equals("Timestamp"))
            {
                form.reportError(Language.getLabelText("FilterForm.Error.SQLTimestampError"));
                return "";
            }
            else
            {
                //all other columns
                append = append + "event." + removeSpaces(cols[i]) + " " + binary +
                                   " '" + text + "'";
            }

            // Row negation wraps only this row's comparison, inside its own brackets.
            if (negate) append = "NOT (" + append + ")";

            sqlQuery.append(openBrackets + append + closeBrackets);

            //all but last line

            if (logical.length() > 0)
            {
                if (i < cols.length - 1)
                {
                    sqlQuery.append(" " + logical + " ");
                }
            }
            else
            {
                if (i < cols.length - 1) //if no logical operator at end of list..
                {
                    form.reportError(Language.getLabelText("FilterForm.Error.NoLogOp"));
                    return null;
                }
            }

        }

        if (sqlQuery.length() == 6) //i.e. if nothing has been entered
        {
            form.reportError(Language.getLabelText("FilterForm.Error.IncompleteFields"));
            return null;
        }

        if (!passing) sqlQuery.append(")");

        String query = sqlQuery.toString();

        // print sends the finished query to the console through form.print.
        if (print)
        {
            form.print(query);
        }

        return query;
    }

    /**
     * Generates a valid filter string from the data entered to the filter screen.
     * The filter string will be written so that it can be used with the TclX
     * commands. If the print flag is set to true then the generated filter will
     * be printed out to the config console
     * @param print Indicates whether or not the generated filter should be printed
     * @return A valid filter string
     */
    private String generateTclXQueryText(boolean print)
    {
        StringBuffer tclxQuery = new StringBuffer();

        String [] cols = new String[lines.size()];

        for (int i = 0; i < lines.size(); i++)
        {
            cols[i] = (String)lines.elementAt(i).getColumnBox().getSelectedItem();
        }

        // Blocking filters are wrapped in lowercase not ( ... ), the same keyword used for row
        // negation.
        if (!passing) tclxQuery.append("not (");

        for (int i = 0; i < cols.length; i++)
        {
            FilterLine line = lines.elementAt(i);
            boolean negate = line.getNegationLabel().isNegateEnabled();
            String openBrackets = line.getOpenBracket().toString();
            String binary = (String)line.getBinaryBox().getSelectedItem();
            String text = line.getEntryField().getText();
            String logical = (String)line.getLogicalBox().getSelectedItem();
            String closeBrackets = line.getCloseBracket().toString();

            if (cols[i].length() <= 0 || binary.length() <= 0 || text.length() <= 0)
            {
                form.reportError(Language.getLabelText("FilterForm.Error.MissingOp"));
                return null;
            }

            String append = "";
            // = becomes == for TclX; other operators are written as chosen.
            if (binary.equals("="))
            {
                binary = "==";
            }

            // Only Id is validated as an integer and left unquoted; Service Id goes through the
            // default branch and is quoted.
            if (cols[i].equals("Id"))
            {
                //check that i can make this into an integer
                try
                {
                    Integer.parseInt(text);
                }
                catch (NumberFormatException e)
                {
                    form.reportError(Language.getFormattedString(new Object[]{cols[i]}, "FilterForm.Error.ParseInt"));
                    return null;
                }

                append = append + "$.filterable_data(k) " +  binary + " " + text;
            }
            else if  (cols[i].equals("Perceived Severity"))
            {
                // Severity names map case-insensitively to codes: Indeterminate 1, Critical 2,
                // Major 3, Minor 4, Warning 5, Cleared 6, anything else 0. For example major with
                // = gives $.filterable_data(h) == 3.
                int code;
                if (text.equalsIgnoreCase("Indeterminate"))
                {
                    code = 1;
                }
                else if (text.equalsIgnoreCase("Critical"))
                {
                    code = 2;
                }
                else if (text.equalsIgnoreCase("Major"))
                {
                    code = 3;
                }
                else if (text.equalsIgnoreCase("Minor"))
                {
                    code = 4;
                }
                else if (text.equalsIgnoreCase("Warning"))
                {
                    code = 5;
                }
                else if (text.equalsIgnoreCase("Cleared"))
                {
                    code = 6;
                }
                else
                {
                    code = 0;
                }
                append = append + "$.filterable_data(h) " +  binary + " " + code;
            }
            else if  (cols[i].equals("Additional Text"))
            {
                append = append + "$.filterable_data(j) " +  binary + " '" + text + "'";
            }
            else if  (cols[i].equals("Specific Problem"))
            {
                append = append + "$.filterable_data(i) " +  binary + " '" + text + "'";
            }
            else if  (cols[i].equals("Moi"))
            {
                append = append + "$.filterable_data(f) " +  binary + " '" + text + "'";
            }
            else if  (cols[i].equals("Moc"))
            {
                append = append + "$.filterable_data(e) " +  binary + " '" + text + "'";
            }
            else if  (cols[i].equals("Timestamp"))
            {
                append = append + "$.filterable_data(c) " +  binary + " '" + text + "'";
            }
            else
            {
                //all other columns
                append = append + "$.filterable_data(z) " +  binary + " '" + text + "'";
            }
            if (negate) append = "not (" + append + ")";

            tclxQuery.append(openBrackets + append + closeBrackets);

            //all but last line
            if (logical.length() > 0)
            {
                if (i < cols.length - 1)
                {
                    // Joiners are lowercased, so AND becomes and.
                    tclxQuery.append(" "+ logical.toLowerCase() + " ");
                }
            }
            else
            {
                if (i < cols.length - 1) //if no logical operator at end of list..
                {
                    form.reportError(Language.getLabelText("FilterForm.Error.NoLogOp"));
                    return null;
                }
            }
        }

        // Every row either adds text or returns null first, so this holds only with no rows on a
        // passing filter.
        if (tclxQuery.length() == 0) //i.e. if nothing has been entered
        {
            form.reportError(Language.getLabelText("FilterForm.Error.IncompleteFields"));
            return null;
        }

        if (!passing) tclxQuery.append(")");

        String query = tclxQuery.toString();

        if (print)
        {
            form.print(query);
        }

        return query;
    }

    /**
     * Generates a valid filter string based on the data entered into the filter form.
     * This string will be written in Java syntax and can be used as part of the filter
     * class file. If the print flag is set to true then the generated filter string will
     * be printed to the config console.
     * @param print Indicates whether or not the generated filter should be printed
     * @return A valid filter string
     */
    private String generateJavaQueryText(boolean print)
    {
        StringBuffer javaQuery = new StringBuffer();

        String [] cols = new String[lines.size()];
        // Indent written after each joiner; it grows by four spaces per row so later rows sit
        // deeper.
        String tab = "    ";

        for (int i = 0; i < lines.size(); i++)
        {
            cols[i] = (String)lines.elementAt(i).getColumnBox().getSelectedItem();
        }

        // Blocking filters are wrapped as !( ... ).
        if (!passing) javaQuery.append("!(");

        for (int i = 0; i < cols.length; i++)
        {
            FilterLine line = lines.elementAt(i);
            boolean negate = line.getNegationLabel().isNegateEnabled();
            String openBrackets = line.getOpenBracket().toString();
            String binary = (String)line.getBinaryBox().getSelectedItem();
            String text = line.getEntryField().getText();
            String logical = (String)line.getLogicalBox().getSelectedItem();
            String closeBrackets = line.getCloseBracket().toString();

            if (cols[i].length() <= 0 || binary.length() <= 0 || text.length() <= 0)
            {
                form.reportError(Language.getLabelText("FilterForm.Error.MissingOp"));
                return null;
            }

            String append = "";
            // Escaped so the user text can sit inside a Java string literal; a double quote in the
            // text becomes backslash plus quote.
            text = escapeJavaLiteral(text);

            // Timestamp values must be an int count of seconds, and only the older-than operator
            // is accepted; the row becomes a TimeComparator.checkTimeStamp call with that count.
            if (cols[i].equals("Timestamp"))
            {
                int seconds;
                String timeCheck = "";
                try
                {
                    seconds = Integer.parseInt(text);
                }
                catch (NumberFormatException e)
                {
                    form.reportError(Language.getFormattedString(new Object[]{cols[i]}, "FilterForm.Error.ParseInt"));
                    return null;
                }
                timeCheck = "TimeComparator.checkTimeStamp(event.get" + removeSpaces(cols[i]) + "(), " + seconds + ")";

                if (binary.equals(FilterLine.OLDERTHAN))
                {
                    append = append + timeCheck;
                }
                else
                {
                    form.reportError(Language.getLabelText("FilterForm.Error.UnsuitableOp"));
                    return null;
                }
            }
            else if (cols[i].equals("Clearance"))
            {
                 if (binary.equals("="))
                {
                    append = append + "String.valueOf(event.get" + removeSpaces(cols[i]) + "()).equals(\"" + text.toLowerCase() + "\")";
                }
                else if (binary.equals("!="))
                {
                    append = append + "String.valueOf(!event.get" + removeSpaces(cols[i]) + "()).equals(\"" + text.toLowerCase() + "\")";
                }
                else if (binary.equals(FilterLine.CONTAINS))
                {
                    append = append + "String.valueOf(event.get" + removeSpaces(cols[i]) + "()).contains(\"" + text.toLowerCase() + "\")";
                }
                else if (binary.equals(FilterLine.STARTSWITH))
                {
                    append = append + "String.valueOf(event.get" + removeSpaces(cols[i]) + "()).startsWith(\"" + text.toLowerCase() + "\")";
                }
                else if (binary.equals(FilterLine.ENDSWITH))
                {
                    append = append + "String.valueOf(event.get" + removeSpaces(cols[i]) + "()).endsWith(\"" + text.toLowerCase() + "\")";
                }
                else if (binary.equals(FilterLine.MATCHREGEX))
                {
                    append = append + "String.valueOf(event.get" + removeSpaces(cols[i]) + "()).matches(\"" + text.toLowerCase() + "\")";
                }
                else
                {
                    form.reportError(Language.getLabelText("FilterForm.Error.UnsuitableOp"));
                    return null;
                }
            }
            else if (cols[i].equals("Id") || cols[i].equals("Service Id"))
            {
                try //check if its a valid integer ...
                {
                    Integer.parseInt(text);
                }
                catch (NumberFormatException e)   //if not a valid integer..
                {
                    form.reportError(Language.getFormattedString(new Object[]{cols[i]}, "FilterForm.Error.ParseInt"));
                    return null;
                }

                if (binary.equals("=")) //Java equality operator
                {
                    binary = "==";
                }

                append += "(event.get" + removeSpaces(cols[i]) + "().isEmpty() ? false : (Integer.parseInt(event.get" + removeSpaces(cols[i]) + "()) " + binary + " " + text + "))";
            }
            else
            {
                if (binary.equals("="))
                {
                    append = append + "event.get" + removeSpaces(cols[i]) + "().equals(\"" + text + "\")";
                }
                else if (binary.equals("!="))
                {
                    append = append + "!event.get" + removeSpaces(cols[i]) + "().equals(\"" + text + "\")";
                }
                else if (binary.equals(FilterLine.CONTAINS))
                {
                    append = append + "event.get" + removeSpaces(cols[i]) + "().contains(\"" + text + "\")";
                }
                else if (binary.equals(FilterLine.STARTSWITH))
                {
                    append = append + "event.get" + removeSpaces(cols[i]) + "().startsWith(\"" + text + "\")";
                }
                else if (binary.equals(FilterLine.ENDSWITH))
                {
                    append = append + "event.get" + removeSpaces(cols[i]) + "().endsWith(\"" + text + "\")";
                }
                else if (binary.equals(FilterLine.MATCHREGEX))
                {
                    append = append + "event.get" + removeSpaces(cols[i]) + "().matches(\"" + text + "\")";
                }
                else
                {
                    form.reportError(Language.getLabelText("FilterForm.Error.UnsuitableOp"));
                    return null;
                }
            }

            // Word joiners map to Java operators; XOR becomes ^, which on booleans is exclusive
            // or. Other values are kept as they are.
            if (logical.equals("AND"))
            {
                logical = "&&";
            }
            else if (logical.equals("OR"))
            {
                logical = "||";
            }
            else if (logical.equals("XOR"))
            {
                logical = "^";
            }

            if (negate) append = "!(" + append + ")";
            javaQuery.append(openBrackets + append + closeBrackets);

            //all but last line
            if (logical.length() > 0)
            {
                // After each joiner a newline and the current indent are written, then the indent
                // grows; with three rows the second starts four spaces in and the third eight.
                if (i < cols.length - 1)
                {
                    javaQuery.append(" " + logical + "\n" + tab);
                    tab += "    ";
                }
            }
            else
            {
                if (i < cols.length - 1) //if no logical operator at end of list..
                {
                    form.reportError(Language.getLabelText("FilterForm.Error.NoLogOp"));
                    return null;
                }
            }
        }

        if (!passing) javaQuery.append(")");
        String query = javaQuery.toString();
        if (print)
        {
            form.print(query);
        }

        return query;
    }

    /*
     * Generates the concert format for the filter.
     * The format is :
     * 0[,]code[,]0[,]=[,]XYZ[,]0[,]X;
     * Where;
     * [,] is used between each element of the string.
     * Code is the event key for the selected column.
     * X is the logical operator, or PASS/BLOCK on the last line.
     * ; goes on the end.
     * Returns null if a line is incomplete or invalid.
     */
    protected String generateConcertFormat()
    {
        StringBuilder concertFormat = new StringBuilder("");
        for (int i = 0; i < lines.size(); i++)
        {
            FilterLine line = lines.elementAt(i);
            boolean negate = line.getNegationLabel().isNegateEnabled();
            BracketLabel open = line.getOpenBracket();
            JComboBox column = line.getColumnBox();
            JComboBox binary = line.getBinaryBox();
            JTextField entry = line.getEntryField();
            BracketLabel close = line.getCloseBracket();
            JComboBox logical = line.getLogicalBox();

            String columnKey = null;

            // A row is rejected when the column or operator box shows its first entry, the column
            // has no event key, the value is empty, or a non-final row has no joiner. The last row
            // may leave its joiner unset, and any rejection makes the whole result null.
            if (column.getSelectedIndex() == 0 || (columnKey = Events.getEventKeyForValue((String)column.getSelectedItem())) == null || binary.getSelectedIndex() == 0 || entry.getText().length() == 0 || (i < lines.size() - 1 && logical.getSelectedIndex() == 0))
            {
                return null;
            }

            StringBuffer expression = new StringBuffer("");

            // Fields are joined with [,] in the order load reads them back: open count, event key,
            // negation flag 1 or 0, operator, value, close count, joiner.
            expression.append(open.getBracketCount());
            expression.append("[,]" + columnKey);
            expression.append("[,]" + (negate ? "1" : "0"));
            expression.append("[,]" + binary.getSelectedItem());
            expression.append("[,]" + entry.getText());
            expression.append("[,]" + close.getBracketCount());

            // Whether the box is enabled, not the row's position, decides between joiner and
            // PASS/BLOCK; deleteLine and load leave the final row's box disabled.
            if (logical.isEnabled())
            {
                expression.append("[,]" + logical.getSelectedItem());
            }
            else
            {
                if (passing)
                {
                    expression.append("[,]" + PASS_KEY);
                }
                else
                {
                    expression.append("[,]" + BLOCK_KEY);
                }
            }
            // Each row ends with a semicolon, which load splits on.
            concertFormat.append(expression.toString() + ";");
        }

        return concertFormat.toString();
    }

    public boolean discardAndContinue()
    {
        boolean cont = true;
        String concertFormat = generateConcertFormat();

        // A warning is needed when a new filter has complete rows or a loaded one reports its rows
        // changed. A new filter with incomplete rows gives a null format and is dropped without
        // asking.
        if ((lastLoaded == null && concertFormat != null )|| (lastLoaded != null &&  lastLoaded.isModified(concertFormat)))
        {
            cont = showDiscardWarning();
        }

        // Declining restores the form's filter selection to the loaded filter; continuing forgets
        // it, so the next save treats the form as new.
        if (!cont)
        {
            form.resetFilterBox(lastLoaded);
        }
        else
        {
            lastLoaded = null;
        }

        return cont;
    }

    public boolean checkBracketsMatch()
    {
        // Running balance of opens minus closes in row order.
        int openCount = 0;
        for (FilterLine line : lines)
        {
            openCount += line.getOpenBracket().getBracketCount();
            openCount -= line.getCloseBracket().getBracketCount();

            // A negative balance means a close bracket came before its open; the loop stops so the
            // nonzero balance fails the check. For example, close 1 on row one then open 1 on row
            // two stops at -1.
            if (openCount < 0)
            {
                break;
            }
        }

        // For example, open 2 on row one and close 2 on row two ends at 0 and passes.
        if (openCount == 0)
        {
            return true;
        }
        else
        {
            form.reportError(Language.getLabelText("TapFilter.Error.BracketsDontMatch"));
            return false;
        }
    }

    private static String escapeJavaLiteral(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray())
        {
            // A backslash or double quote gets a leading backslash, and newline and carriage
            // return use their named escapes.
            switch (c)
            {
            case '\\':
                sb.append("\\\\");
                break;
            case '"':
                sb.append("\\\"");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                // Other control characters and DEL become three-digit octal escapes; a tab, code
                // 9, becomes backslash 011, which Java reads back as the same character.
                if (c < 0x20 || c == 0x7f)
                {
                    sb.append(String.format("\\%03o", (int) c));
                }
                else
                {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static String escapeSqlLiteral(String value)
    {
        // Backslashes and single quotes are both doubled; for example it's becomes it''s and a\b
        // becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

	protected boolean showDiscardWarning()
	{
    	// showConfirmDialog offers yes, no and cancel; only yes returns true, while no, cancel or
    	// closing the window keep the current filter.
    	int res = JOptionPane.showConfirmDialog(form.getWindow(),
                                                Language.getLabelText("FilterForm.Warning.DiscardAndContinue"));
    	if (res == JOptionPane.YES_OPTION)
    	{
        	return true;
    	}

    	return false;
    }
}
