package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.language.Language;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The <code>CorrectiveFilter</code> class builds on the {@link TapFilter}
 * superclass and then sticks to it a {@link CorrectiveInputPanel} form. This
 * form then acts on the results returned from within the tap filter.
 */
public class CorrectiveFilter extends TapFilter
{
	private CorrectiveInputPanel modPanel;
	private JPanel correctiveContent = createVerticalBoxPanel();
	
	/**
	 * Initializes the <code>CorrectiveFilter</code> editor with the given
	 * title.
	 */
	public CorrectiveFilter(String name, FilterForm form) {
		super(name, form);
		
		// Add tap filter panel as a top component and then correction panel
		correctiveContent.add(content);
		correctiveContent.add(createPanelForComponent(
				modPanel = new CorrectiveInputPanel(form)));
        correctiveContent.setBorder(null);
        correctiveContent.updateUI();
        
        removeAll();
		add(correctiveContent, BorderLayout.CENTER);
		updateUI();
		
		// Points filterIF at this subclass so the overrides below are the ones used.
		filterIF = this;
	}
	
	public void clearForm() {
		modPanel.clearForm();
		// Clears the correction panel before the tap filter part.
		super.clearForm();
	}
	
	/**
     * Displays a prompt window, asking the user on which of the sections to
     * add a line. If the user chooses the tapping filter, the tapping component
     * adds a line. If the user chooses the modifying filter, the modifying
     * component adds the line.
     */
    public void addLine() {
        Object options[] = {
                Language.getLabelText("CorrectiveFilter.Button.Filter"),
                Language.getLabelText("CorrectiveFilter.Button.Corrective"),
                Language.getLabelText("CorrectiveFilter.Button.Cancel") };
        
        int res = showPanelPrompt(options, Language.getLabelText(
        		"CorrectiveFilter.Title.AddLine"), Language.getLabelText(
        				"CorrectiveFilter.Dialog.AddLineMessage"));
        // Option indices follow the options array: 0 is the filter, 1 is corrective, and cancel or
        // closing the dialog (-1) does nothing.
        switch (res) {
        case 0: super.addLine(); break;
        case 1: modPanel.addLine(); break;
        default: return;
        }
    }
    
    /**
     * Similar to the purpose of {@link #addLine()}, this
     * method acts as a receiver component for delete requests. It waits for
     * the user to pick a section and then a deletion request is sent to that
     * part of the panel.
     */
    public void deleteLine() {
        Object options[] = { 
                Language.getLabelText("CorrectiveFilter.Button.Filter"),
                Language.getLabelText("CorrectiveFilter.Button.Corrective"),
                Language.getLabelText("CorrectiveFilter.Button.Cancel") };
        
        int res = showPanelPrompt(options, Language.getLabelText(
        		"CorrectiveFilter.Title.DeleteLine"), Language.getLabelText(
        				"CorrectiveFilter.Dialog.DeleteLineMessage"));
        if (res == 0)
            super.deleteLine();
        else if (res == 1)
            modPanel.deleteLine();
    }
    
    /**
     * Checks for any modification to the filter both in the filtering
     * and correction sections. If any changes are found that is different
     * from the loaded state, the user gets asked to either confirm a new filter 
     * or discard the changes to the old filter.
     * 
     * @return true if user decides to discard the modifications, false otherwise
     */
    public boolean discardAndContinue()
    {
        boolean discardFilter = true;
        String concertFormat = generateConcertFormat();
        String correctiveConcertFormat = modPanel.generateConcertFormat();

        // A prompt appears for unsaved new content, or when either the tap part or the corrective
        // part differs from the loaded filter.
        if ((lastLoaded == null && concertFormat != null)
                || (lastLoaded != null && (lastLoaded.isModified(concertFormat) ||
                		lastLoaded.isModified(correctiveConcertFormat)))) {
            discardFilter = showDiscardWarning();
        }

        if (!discardFilter) {
            // When the user keeps the changes, the filter box is put back to the loaded filter.
            form.resetFilterBox(lastLoaded);
        } else lastLoaded = null; // Reset last loaded filter to {null}

        if (discardFilter)
            return true;
        return false;
    }

    /**
     * Saves the current filter components and converts them into a filter text
     * to send to the model.
     */
    public void save() {
    	// Saves and parses providing a filter name (overriddable)
    	String[] filters = new String[4];
    	String filterId = "";
    	String concertFormat = generateConcertFormat();
    	boolean overwrite = false;

    	if (concertFormat == null) {
    		form.reportError(Language.getLabelText("FilterForm.Error.ParseFailed"));
    		return;
    	}
    	
    	// A named loaded filter lets the user choose to overwrite it; otherwise a new name is
    	// always asked for.
    	if (lastLoaded != null && !lastLoaded.getFilterName().isEmpty()) {
    		// Check if loaded filter is modified before prompting
    		if (lastLoaded.getConcertFormat() == null ||
    				(!lastLoaded.isModified(concertFormat) &&
    				 !lastLoaded.isModified(modPanel.generateConcertFormat()))) {
    			JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText(
    					"TapFilter.FilterNotModified"));
    			return;
    		}
    		
    		int res = showSaveAsPrompt();
            if (res == 0)
                overwrite = true;
            else if (res == 1) {
            	if ((filterId = showInputFilter()) == null)
            		return;
            } else if (res == 2 || res == -1) // Escape or button pressed
            	return;
    	} else if ((filterId = showInputFilter()) == null)
    		return;
    	
    	// An empty name from the prompt means overwriting the loaded filter. This relies on
    	// lastLoaded being non-null here.
    	if (filterId.isEmpty()) {
    		filterId = lastLoaded.getFilterName();
    		overwrite = true;
    	}
    	
    	// print is turned off while the filter text is built and turned back on afterwards.
    	print = false;
        filters[0] = concertFormat;
        filters[1] = super.generateFilterText(0);
        filters[2] = super.generateFilterText(1);
        // The third text wraps the tap condition around the corrective assignments and always
        // returns true.
        String tapJava = super.generateFilterText(2);
        String assignJava = modPanel.generateJavaAssignText();
        filters[3] = "if (" + tapJava + ") {\n" + 
        		assignJava + "\n" + "}\n" + "return true;";
        print = true;
        
        if (filters[1] == null || filters[2] == null || tapJava == null || assignJava == null)
        	return;
        FilterObject filter = new FilterObject(filterId, filters[0], filters[3]);
        filter.setType(FilterObject.TYPE.CORRECTIVE);
        filter.setCorrectiveConcertFormat(modPanel.generateConcertFormat());
        
        model.createFilter(filter, filters, overwrite, null);
    }

    public void load(FilterObject filter) {
    	super.load(filter);
    	modPanel.load(filter);
    }

    public void setLastLoaded(FilterObject filter) {
        super.setLastLoaded(filter);
    }

    public void setTitle(String text) {
    	super.setTitle(text);
    }

    public JPanel getPanel() {
    	return this;
    }

    public FilterObject getLastLoaded() {
    	return lastLoaded;
    }

    // Override generateFilterText(int) to split between tap and modify filters
    public String generateFilterText(int type) {
        // Type 2 returns the condition wrapped around the assignments; other types fall through to
        // the tap filter text.
        if (type == 2)
        	return "if (" + super.generateFilterText(2) + ") {\n" +
            		"    " + modPanel.generateJavaAssignText() + "\n" + 
            		"}\n" + "return true;";
        else
        	return super.generateFilterText(type);
    }

    public JPanel createLine() {
        return super.createLine();
    }
    
    private int showPanelPrompt(Object[] options, String title, String desc) {
    	return JOptionPane.showOptionDialog(
                form.getWindow(), desc,
                title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[2]); // default cancel button
    }
}
