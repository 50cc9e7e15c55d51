/*
 * Edits, generates, saves, assigns and deletes controller filters in a Swing form. The centre
 * holds one FilterScreenIF screen (Tap, Storm, Corrective or Combined), held in filterIF. The
 * line, save and generate buttons act on that screen, and changeFilterPanel swaps it out. The
 * bottom text area shows generated text in black or errors in dark red. The side panel uses
 * FilterModel to fill the agent, controller and filter boxes and to assign or delete filters. The
 * actionsEnabled flag is switched off around programmatic box selections so that actionPerformed
 * does not treat them as user choices.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.dialog.FilterSearchResults;
import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.model.FilterModel;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.UserBank;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The window for editing, saving and generation of filters on the controllers.
 *
 */
public class FilterForm extends Form implements ActionListener {
    
    /**
     * Set to this in the constructor; load and the types handler pass it to each new filter screen
     * they build.
     */
    private FilterForm form; //Used by standalone pieces
    /**
     * Built with a reference back to this form. The side-panel boxes, the search and the filter
     * loading all go through it.
     */
    protected FilterModel model;
    
    private JPanel combinePanel;
    private JPanel centerContent;
    private JTextArea textArea;
    private JRadioButton sqlButton;
    private JRadioButton tclxButton;
    private JRadioButton javaButton;
    private JButton deleteFilter;
    private JButton assignFilter;
    private JComboBox agentBox;
    private JComboBox controllerBox;
    private JComboBox filterBox;
    private JComboBox types;
    
    private IDEWindow window;
    private GlassPane glassPane;
    private JButton addLine;
    private JButton deleteLine;
    private JButton save;
    private JButton generate;
    /**
     * While false, actionPerformed ignores the radio, agent, controller, filter and types
     * commands. Save, add, delete, generate, cancel, assign and deletefilter are handled either
     * way.
     */
    private boolean actionsEnabled = true;
    private FilterScreenIF filterIF;
    /**
     * Read by hasPermission and by the agent and controller handlers; it must be non-null once
     * those run.
     */
    private String permission;
    
    /**
     * Keyed by filter name, so putting a second filter with the same name replaces the first.
     */
    private HashMap<String, FilterObject> filterObjects = new HashMap<String, FilterObject>();
    
    /**
     * Localized labels used as items of the types box, so selection by these strings only works
     * for those added in createTypePanel.
     */
    public static final String TAP = Language.getLabelText("FilterForm.Type.Tap");
    public static final String TRANSIENT = Language.getLabelText("FilterForm.Type.Transient");
    public static final String STORM = Language.getLabelText("FilterForm.Type.Storm");
    public static final String CORRECTIVE = Language.getLabelText("FilterForm.Type.Corrective");
    public static final String COMBINED = Language.getLabelText("FilterForm.Type.Combined");

    /**
     * The build order matters. The model exists before the side panel fills its boxes, the default
     * Tap screen exists before centerContent shows it, and the assign and delete buttons exist
     * before createSidePanel wraps them.
     */
    public FilterForm( IDEWindow window ) {
    	
    	form = this;
    	
        this.window = window;
        model = new FilterModel( this );
        
        combinePanel = new JPanel( new BorderLayout() );
        
        // Runs before any panel is built, so the model's filter data is loaded first.
        model.loadAllFilterObjects();
        
        // Bottom Panel
        JPanel buttonPanel = new JPanel( new FlowLayout() );
        save = new JButton( Language.getLabelText("FilterForm.Button.Save") );
        save.setActionCommand( "save" );
        save.addActionListener( this );
        addLine = new JButton( Language.getLabelText("FilterForm.Button.AddLine") );
        addLine.setActionCommand( "add" );
        addLine.addActionListener( this );
        deleteLine = new JButton( Language.getLabelText("FilterForm.Button.DeleteLine") );
        deleteLine.setActionCommand( "delete" );
        deleteLine.addActionListener( this );
        generate = new JButton( Language.getLabelText("FilterForm.Button.Generate") );
        generate.setActionCommand( "generate" );
        generate.addActionListener( this );
        JButton cancel = new JButton( Language.getLabelText("FilterForm.Button.Cancel") );
        cancel.setActionCommand( "cancel" );
        cancel.addActionListener( this );

        buttonPanel.add( save );
        buttonPanel.add( addLine );
        buttonPanel.add( deleteLine );
        buttonPanel.add( generate );
        buttonPanel.add( cancel );
        
        JPanel northContent = new JPanel( new BorderLayout() );
        northContent.add( createLabel( Language.getLabelText("FilterForm.Title"), Constants.DD_BLUE, 13 ), BorderLayout.NORTH );
        
        // The default screen is a Tap filter, matching the TAP item preselected in
        // createTypePanel.
        filterIF = new TapFilter( Language.getLabelText("FilterForm.Title.DefaultTap"), this );
        centerContent = new JPanel( new BorderLayout() );
        centerContent.add( filterIF.getPanel(), BorderLayout.NORTH );
        
        // South Panel
        textArea = new JTextArea();
        textArea.setEditable( false );
        textArea.setLineWrap( true );
        textArea.setFont( new Font( "MONOSPACED", Font.PLAIN, 12 ) );
        textArea.setBorder( BorderFactory.createEmptyBorder( 2, 4, 2, 4 ) );
        JScrollPane textScroll = createQuickScrollPane( textArea );
        // The width follows the window, for example 800 - 20 = 780 pixels, with a fixed height of
        // 80.
        textScroll.setPreferredSize( new Dimension( window.getWidth() - 20, 80 ) );
        
        JPanel radioPanel = new JPanel( new FlowLayout( FlowLayout.LEADING ) );
        sqlButton = new JRadioButton( Language.getLabelText("FilterForm.Button.SQL") );
        sqlButton.setActionCommand( "sql" );
        sqlButton.addActionListener( this );
        tclxButton = new JRadioButton( Language.getLabelText("FilterForm.Button.TclX") );
        tclxButton.setActionCommand( "tclx" );
        tclxButton.addActionListener( this );
        javaButton = new JRadioButton( Language.getLabelText("FilterForm.Button.Java") );
        javaButton.setActionCommand( "java" );
        javaButton.addActionListener( this );
        // Java starts selected, so getSelectedRadioButton returns 2 until the user picks another
        // format.
        javaButton.setSelected( true );
        // The group makes the Java and SQL buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add( javaButton );
        group.add( sqlButton );
        radioPanel.add( javaButton );
        radioPanel.add( sqlButton );
          
        JPanel southContent = new JPanel( new BorderLayout() );
        southContent.add( radioPanel, BorderLayout.NORTH );
        southContent.add( textScroll, BorderLayout.CENTER );
        southContent.add( buttonPanel, BorderLayout.SOUTH );
        
        
        JPanel typeSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        typeSearchPanel.add(createTypePanel());
        typeSearchPanel.add(createSearchPanel());
        
        JPanel scrollContent = new JPanel(new BorderLayout());
        scrollContent.add( createQuickScrollPane(centerContent), BorderLayout.CENTER );
        scrollContent.add(typeSearchPanel, BorderLayout.NORTH);
        
        
        add( northContent, BorderLayout.NORTH );
        add( scrollContent, BorderLayout.CENTER );
        add( southContent, BorderLayout.SOUTH );
        
        // Created here, ahead of createSidePanel, because that method places this button and
        // deleteFilter into its panels.
        assignFilter = new JButton( Language.getLabelText("FilterForm.Button.Assign") );
        assignFilter.setActionCommand( "assign" );
        assignFilter.addActionListener( this );
        
        deleteFilter = new JButton( Language.getLabelText("FilterForm.Button.DeleteFilter") );
        deleteFilter.setActionCommand( "deletefilter" );
        deleteFilter.addActionListener( this );
        
        // Right side panel
        add(createSidePanel(), BorderLayout.EAST);
        
        
        // Check permission
        permission = UserBank.getInstance().getPermission();
        // Must follow the permission assignment above, since hasPermission reads it. Viewer and
        // solution-manager users start with assign and delete disabled.
        if ( !hasPermission() ) {
        	assignFilter.setEnabled( false );
        	deleteFilter.setEnabled( false );
        }

    }
    
/**
 * Pressing Enter in the field or clicking the button opens a new FilterSearchResults window. That
 * window runs a FilterSearch over the field text and the model, and each trigger opens its own
 * window.
 */
private JPanel createSearchPanel() {
    	
    	JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    	
    	final JTextField searchField = new JTextField();
    	searchField.setPreferredSize(new Dimension(160, 20));
    	searchField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Key code 10 is KeyEvent.VK_ENTER.
				if(e.getKeyCode() == 10) {
					new FilterSearchResults(window, new FilterSearch(searchField.getText(), model));
				}
			}
    		
    	});
    	
    	JButton searchButton = new JButton(Images.SEARCH);
    	searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FilterSearchResults(window, 
						new FilterSearch(searchField.getText(), model));
			}
    		
    	});
    	searchButton.setPreferredSize(new Dimension(24, 20));
    	
    	JLabel searchLabel = new JLabel(Language.getLabelText("FilterForm.Label.SearchFilter"), JLabel.LEADING);
    	searchPanel.add(searchLabel);
    	searchPanel.add(searchField);
    	searchPanel.add(searchButton);
    	
    	return(searchPanel);
    }
    
    /**
     * The item order fixes the indexes used in the types handler: 0 Storm, 1 Corrective, 2 Tap, 3
     * Combined. Reordering the items changes which screen each choice builds.
     */
    private JPanel createTypePanel() {
        
        JPanel box = new JPanel( new FlowLayout( FlowLayout.LEADING ) );
        types = new JComboBox( new String[] { STORM, CORRECTIVE, TAP, COMBINED } );
        // TAP is selected before the listener is added below, so this initial selection does not
        // run actionPerformed.
        types.setSelectedItem(TAP);
        types.setPreferredSize( new Dimension( 120, 20 ) );
        types.setActionCommand( "types" );
        types.addActionListener( this );

        JLabel boxLabel = new JLabel( Language.getLabelText("FilterForm.Label.SelectFilterType"), JLabel.LEADING );
        boxLabel.setPreferredSize( new Dimension( 100, 18 ) );
        box.add( boxLabel );
        box.add( types );
        
        return ( box );
    }
    
    /**
     * Rebuilds combinePanel as a checklist with one unchecked row per id. For example, {"A","B"}
     * gives rows [false,"A"] and [false,"B"]. Its Load button builds a CombinedFilter from the
     * checked ids.
     */
    public void createCombineFilterPanel( String[] filterIds ) {
    	
    	// Inside the anonymous listener, this means the listener, so the form is captured here.
    	final FilterForm form = this;
    	
    	// Clears the previous checklist and button so repeated calls do not stack components.
    	combinePanel.removeAll();
    	
    	JScrollPane nodeScroll = createQuickScrollPane( null );
    	createCheckList( Language.getLabelText("FilterForm.Label.CombineFilters"), 
    			nodeScroll, combinePanel, 0.00f );
        
        Object data[][] = new Object[filterIds.length][2];
        for (int i = 0; i < data.length; i++) {
            data[i] = new Object[] { Boolean.FALSE, filterIds[i] };
        }
        
        final CheckListModel filterModel;
        JTable filterTable = setCheckList( filterModel = new CheckListModel(data) );
        
        // The placeholder scroll pane given to createCheckList is swapped for one that wraps the
        // filled table.
        combinePanel.remove( nodeScroll );
        nodeScroll = createQuickScrollPane( filterTable );
        nodeScroll.setBorder( BorderFactory.createLineBorder( Constants.DD_BLUE_DARK, 1 ) );
        combinePanel.add( nodeScroll, BorderLayout.CENTER );
        combinePanel.setBorder( BorderFactory.createEmptyBorder( 10, 6, 0, 6 ) );
        
        JButton combineButton = new JButton( Language.getLabelText("FilterForm.Button.LoadCombined") );
        combineButton.setPreferredSize( new Dimension( 10, 15 ) );
        combineButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				
				// Stops if the user keeps unsaved edits on the current screen.
				if ( !discardAndContinue() ) {
					return;
				}
				// Selects the lastLoaded name or the first entry with actionsEnabled off, so the
				// filterbox handler does not load a filter here.
				resetFilterBox(null);
				
		        // Only the checked ids are passed on; with none checked, the combined screen gets
		        // an empty array.
		        Vector<String> list = filterModel.getSelectedItems();
		        filterIF = new CombinedFilter( Language.getLabelText("FilterForm.Title.DefaultCombined"), 
		        		list.toArray(new String[0]), form );
		        // Suppressing the types handler keeps it from replacing the new screen with an
		        // empty combined one and asking to discard again.
		        actionsEnabled = false;
		        types.setSelectedItem(COMBINED);
				actionsEnabled = true;
		        changeFilterPanel( filterIF );
			}
		
		});
        combinePanel.add( combineButton, BorderLayout.SOUTH );
        // Refreshes the panel after its children were replaced.
        combinePanel.updateUI();
    }
    
    /**
     * The top holds the agent, controller and filter boxes with the assign and delete buttons, and
     * combinePanel fills the rest. The agent choice fills the controller box, and the controller
     * choice sets the filter box through the model.
     */
    private JPanel createSidePanel() {
    	
    	JPanel contentPanel = createVerticalBoxPanel();
    	
        // Agent combobox
        JPanel agentPanel = new JPanel( new BorderLayout() );
        JLabel agentLabel = new JLabel( Language.getLabelText("FilterForm.Label.SelectAgent"), JLabel.LEADING );
        agentLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );
        agentBox = new JComboBox();
        agentBox.setActionCommand( "agentbox" );
        agentBox.addActionListener( this );
        
        agentPanel.add( agentLabel, BorderLayout.NORTH );
        agentPanel.add( agentBox, BorderLayout.CENTER );
        
        // Controller combobox
        JPanel controllerPanel = new JPanel( new BorderLayout() );
        JLabel controllerLabel = new JLabel( Language.getLabelText("FilterForm.Label.SelectController"), JLabel.LEADING );
        controllerLabel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ) );
        controllerBox = new JComboBox();
        controllerBox.setActionCommand( "controllerbox" );
        controllerBox.addActionListener( this );
        
        controllerPanel.add( controllerLabel, BorderLayout.NORTH );
        controllerPanel.add( controllerBox, BorderLayout.CENTER );

        // Filter combobox
        JPanel filterPanel = new JPanel( new BorderLayout() );
        JLabel filterLabel = new JLabel( Language.getLabelText("FilterForm.Label.CurrentFilter"), JLabel.LEADING );
        filterLabel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ) );
        filterBox = new JComboBox();
        filterBox.setActionCommand( "filterbox" );
        filterBox.addActionListener( this );
        
        filterPanel.add( filterLabel, BorderLayout.NORTH );
        filterPanel.add( filterBox, BorderLayout.CENTER );
        
        // Buttons
        JPanel buttonPanel = createVerticalBoxPanel();
        JPanel assignPanel = createPanelForComponent( assignFilter );
        assignPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 15, 0 ) );
        buttonPanel.add( assignPanel );
        JPanel deletePanel = createPanelForComponent( deleteFilter );
        deletePanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 15, 0 ) );
        buttonPanel.add( deletePanel );
        buttonPanel.add( createPanelForComponent( new JSeparator(JSeparator.HORIZONTAL) ) );
        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 15, 0, 0, 0 ) );
        
        contentPanel.add( agentPanel );
        contentPanel.add( controllerPanel );
        contentPanel.add( filterPanel );
        contentPanel.add( buttonPanel );       
        
        // Listeners are already attached, so any selection change the model makes while filling
        // these boxes reaches actionPerformed.
        model.setAllAgentIds( agentBox, permission );
        model.setAllFilterIds( filterBox, null );
        
        JPanel side = new JPanel(new BorderLayout());
        side.add(contentPanel, BorderLayout.NORTH);
        side.add(combinePanel, BorderLayout.CENTER);
        
        return(side);
    }
    
    /**
     * The dark red colour marks the text as an error: save clears non-black text, and
     * getSelectedRadioButton and the radio handlers reset it to black.
     */
    public void reportError(String error) {
        textArea.setForeground(Color.RED.darker());
        textArea.setText(error);
    }

    /**
     * Maps the selected format to 0 for SQL, 1 for TclX and 2 for Java, falling back to 0. It also
     * resets the text colour to black, so calling it before generating clears the error colouring.
     */
    public int getSelectedRadioButton() {
        textArea.setForeground(Color.BLACK);
        if (sqlButton.isSelected()) {
            return 0;
        } else if (tclxButton.isSelected()) {
            return 1;
        } else if (javaButton.isSelected()) {
            return 2;
        }
        return 0;
    }
    
    public void refreshFilterIds(String selected) {
        model.setAllFilterIds(filterBox, selected);
    }
    
    public void setTitle(String title) {
        filterIF.setTitle(title);
    }
    
    public void setLastLoaded(FilterObject lastLoaded) {
    	filterIF.setLastLoaded(lastLoaded);
    }

    public IDEWindow getWindow() {
        return window;
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
    }
    
    /**
     * Idempotent. A second true while a pane exists is ignored, and false stops any pane and drops
     * the reference, so the next true creates a fresh one.
     */
    public void setLoading( boolean load ) {
        if ( load ) {
            if ( glassPane != null ) {
                return;
            }
            // The pane is shown over the window that owns this form.
            glassPane = new GlassPane( window, 8 );
        }
        else {
            if ( glassPane != null ) {
                glassPane.stop();
            }
            glassPane = null;
        }
    }
    
    /**
     * Denies any permission starting with "SOLUTION MANAGER:" and exactly "VIEWER", and allows
     * every other value. A null permission throws NullPointerException.
     */
    public boolean hasPermission() {
        if ( permission.startsWith( "SOLUTION MANAGER:" ) || permission.equals( "VIEWER" ) ) {
            return false;
        }
        return true;
    }

    /**
     * Moves the caret to 0 so long output is shown from its start; the colour is left as it is.
     */
    public void print( String query ) {
        textArea.setText( query );
        textArea.setCaretPosition( 0 );
    }
    
    /**
     * Runs with actionsEnabled off so the selection does not trigger a load. It selects the last
     * loaded filter by name, otherwise the first item, and leaves an empty box untouched.
     */
    public void resetFilterBox(FilterObject lastLoaded) {
    	actionsEnabled = false;
        //Select the last loaded filter, otherwise the first entry
        if( lastLoaded != null && lastLoaded.getFilterName() != null) {
            filterBox.setSelectedItem(lastLoaded.getFilterName());
        } 
        else if (filterBox.getItemAt(0) != null){
            filterBox.setSelectedIndex( 0 );
        }
        actionsEnabled = true;
    }
    
    /**
     * A null filter counts as Tap. This method does not touch actionsEnabled, so callers that must
     * not trigger the types handler switch it off around the call, as the types branch does.
     */
    public void resetTypeBox(FilterObject lastLoaded) {
         if(lastLoaded == null || lastLoaded.getType() == FilterObject.TYPE.TAP) {
            types.setSelectedItem(TAP);
        } else if(lastLoaded.getType() == FilterObject.TYPE.STORM) {
            types.setSelectedItem(STORM);
        } 
        else if(lastLoaded.getType() == FilterObject.TYPE.COMBINED) {
            types.setSelectedItem(COMBINED);
        } 
        else if(lastLoaded.getType() == FilterObject.TYPE.TRANSIENT) {
            types.setSelectedItem(TRANSIENT);
        } 
        else if(lastLoaded.getType() == FilterObject.TYPE.CORRECTIVE) {
            types.setSelectedItem(CORRECTIVE);
        } 
    }
    
    /**
     * The current screen decides whether unsaved edits may be dropped; on yes, the output text is
     * cleared too.
     */
    public boolean discardAndContinue() {
        boolean discard = filterIF.discardAndContinue();
        if (discard) {
            print("");
        }
        return discard;
    }
    
    public void save() {
        // Non-black text means an error is showing, so it is cleared before the screen saves.
        if (!textArea.getForeground().equals(Color.black)) {
            print("");
        }
        
        filterIF.save();
    }
    
    /**
     * Picks the screen by type; any other type, TRANSIENT included, gets a Tap screen.
     * changeFilterPanel must run before filterIF.load because it replaces filterIF, and loading
     * first would fill the old screen. The filter must be non-null.
     */
    public void load(FilterObject filter) {
        actionsEnabled = false;
        
        if(filter.getType() == FilterObject.TYPE.COMBINED) {
            // Starts with no ids; filterIF.load fills the combined screen from the filter.
            changeFilterPanel( new CombinedFilter( filter.getFilterName(), 
                        new String[0], form ) );
            types.setSelectedItem(COMBINED);
            filterIF.load(filter);
        }
        else if ( filter.getType() == FilterObject.TYPE.STORM) {
            changeFilterPanel( new StormFilter( filter.getFilterName(), form ) );
            types.setSelectedItem(STORM);
            filterIF.load(filter);
        }
        else if ( filter.getType() == FilterObject.TYPE.CORRECTIVE) {
            changeFilterPanel( new CorrectiveFilter( filter.getFilterName(), form ) );
            types.setSelectedItem(CORRECTIVE);
            filterIF.load(filter);
        }
        else{ 
            changeFilterPanel( new TapFilter( filter.getFilterName(), form ) );
            types.setSelectedItem(TAP);
            filterIF.load(filter);
        }
        
        // actionsEnabled was off while the types box changed, so the types handler did not replace
        // the screen just built.
        actionsEnabled = true;
        print("");
    }

    public void clearForm() {
        filterIF.clearForm();
        print("");
    }
    
    private void deleteLine() {
        filterIF.deleteLine();
        print("");
    }
    
    /**
     * Replaces the current screen, clears the output text and refreshes the centre panel so the
     * new screen appears.
     */
    public void changeFilterPanel( FilterScreenIF filterIF ) {
    	
    	this.filterIF = filterIF;
    	
        print("");
        centerContent.removeAll();
        centerContent.add( filterIF.getPanel(), BorderLayout.NORTH );
        centerContent.updateUI();
    }
    
    public String getSelectedFilter() {
        return (String)filterBox.getSelectedItem();
    }
    
    /**
     * Skips blank entries, so a box holding "", "A" and "B" gives {"A","B"}. Every item must be a
     * non-null String, or the cast or isEmpty fails.
     */
    public String[] getAllFilterIDs() {
        ArrayList<String> filterIDs = new ArrayList<String>();
        for(int i = 0; i< filterBox.getItemCount(); i++) {
            String item = (String)filterBox.getItemAt(i);
            if(item.isEmpty()) {
                continue;
            }
            filterIDs.add(item);
        }
       return filterIDs.toArray(new String[0]);
    }
    
    public FilterModel getFilterModel() {
        return this.model;
    }
    
    /**
     * Each null check lets this run even if a button has not been built yet.
     */
    public void setTapFilterOptionsEnabled(boolean enable) {
        if(addLine!=null) {
            addLine.setEnabled(enable);
        }
        if(deleteLine!=null) {
            deleteLine.setEnabled(enable);
        }
        if(generate != null) {
            generate.setEnabled(enable);
        }
        if(tclxButton != null) {
            tclxButton.setEnabled(enable);
        }
        if(javaButton != null) {
            javaButton.setEnabled(enable);
        }
        if(sqlButton != null) {
            sqlButton.setEnabled(enable);
        }
    }
    
    /**
     * Also toggles save and assign on top of the Tap-filter options.
     */
    public void setOptionsEnabled(boolean enable) {
        setTapFilterOptionsEnabled(enable);
        if(save != null) {
            save.setEnabled(enable);
        }
        if(assignFilter != null) {
            assignFilter.setEnabled(enable);
        }
    }
    
    /**
     * Remove a filter when it's deleted
     * @param filterName filter name
     */
    public void removeFilterObject(String filterName)
    {
        filterObjects.remove(filterName);
    }
    
    /**
     * Adds the filter object, replacing any with the same name
     * @param filter the filter object to add
     */
    public void addFilterObject(FilterObject filter)
    {
        filterObjects.put(filter.getFilterName(), filter);
    }
    
    /**
     * Returns all the filter objects
     */
    public FilterObject[] getAllFilterObjects()
    {
        // The array order follows HashMap iteration and is unspecified.
        return filterObjects.values().toArray(new FilterObject[0]);
    }
    
    /**
     * Returns hashmap of filterobjects
     */
    public HashMap<String, FilterObject> getFilterObjectMap() {
        // Returns the field itself, so changes through it affect this form's map.
        return filterObjects;
    }
    
    /**
     * Clears the map before refilling it; later entries sharing a name overwrite earlier ones.
     */
    public void setAllFilterObjects(FilterObject[] filterObjects) 
    {
    	this.filterObjects.clear();
        for (FilterObject filterObject : filterObjects) {
            this.filterObjects.put(filterObject.getFilterName(), filterObject);
        }
    }
    
    /**
     * The first group of commands runs regardless of the flag; the radio, box and type commands
     * run only while actionsEnabled is true.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
    	
        if ( e.getActionCommand().equals( "save" ) ) {
            save();
        }
        else if( e.getActionCommand().equals("add")) {
            filterIF.addLine();
        }
        else if( e.getActionCommand().equals("delete")) {
            deleteLine();
        }
        else if( e.getActionCommand().equals("generate")) {
            // getSelectedRadioButton also resets the text colour before the screen writes its
            // output.
            filterIF.generateFilterText(getSelectedRadioButton());
        }
        else if ( e.getActionCommand().equals( "cancel" ) ) {
            // The window closes only if the current screen agrees to drop unsaved edits.
            if ( filterIF.discardAndContinue() ) {
            	window.setDisposed( true );
            	window.dispose();
            }
        }
        else if ( e.getActionCommand().equals( "assign" ) ) {
            String selectedAgent = (String)agentBox.getSelectedItem();
            String selectedController = (String)controllerBox.getSelectedItem();
            String selectedFilter = (String)filterBox.getSelectedItem();
            // A controller is required. An empty filter entry assigns null, and a null filter
            // selection would throw at isEmpty.
            if( selectedController == null || selectedController.isEmpty() ) {
                JOptionPane.showMessageDialog( window, Language.getLabelText("FilterForm.Warning.PleaseSelectController"));
                return;
            }
            if( selectedFilter.isEmpty() ) {
                model.assignFilterToController( selectedAgent, selectedController, null );
            }
            else {
                model.assignFilterToController( selectedAgent, selectedController, selectedFilter );
            }
        }
        else if ( e.getActionCommand().equals( "deletefilter" ) ) {
            String selected = (String)filterBox.getSelectedItem();
            if( selected == null || selected.isEmpty() ) {
                JOptionPane.showMessageDialog( window, Language.getLabelText("FilterForm.Warning.NoFilter"));
                return;
            }
            // showConfirmDialog offers yes, no and cancel. OK_OPTION equals YES_OPTION, so only
            // yes deletes, and no, cancel or closing the dialog reports the cancellation.
            int result = JOptionPane.showConfirmDialog( window, Language.getLabelText("FilterForm.Dialog.DeleteFilter") + selected + "'?" );
            if(result == JOptionPane.OK_OPTION) {
                model.deleteFilter(selected);
            }
            else {
                JOptionPane.showMessageDialog( window, Language.getLabelText("FilterForm.Warning.DeleteCancelled"));
            }
        }
        else if ( actionsEnabled ) {
            // Choosing a format regenerates the text at once, but only when the screen's brackets
            // match.
            if ( e.getActionCommand().equals( "sql" ) ) {
                textArea.setForeground(Color.BLACK);
                if (filterIF.checkBracketsMatch()) {
                    filterIF.generateFilterText(0);
                }
            }
            else if ( e.getActionCommand().equals( "tclx" ) ) {
                textArea.setForeground(Color.BLACK);
                if (filterIF.checkBracketsMatch()) {
                    filterIF.generateFilterText(1);
                }
            }
            else if ( e.getActionCommand().equals( "java" ) ) {
                textArea.setForeground(Color.BLACK);
                if (filterIF.checkBracketsMatch()) {
                    filterIF.generateFilterText(2);
                }
            }
            else if ( e.getActionCommand().equals( "agentbox" ) ) {
                String selected = (String)agentBox.getSelectedItem();
                // For solution managers, assign is disabled first, then the button and the agent
                // are handed to checkSolutionsForAgent.
                if ( permission.startsWith( "SOLUTION MANAGER:" ) ) {
                    if ( assignFilter.isEnabled() ) {
                        assignFilter.setEnabled( false );
                    }
                    model.checkSolutionsForAgent( selected, assignFilter);
                }
                if( selected != null && !selected.isEmpty() ) {
                    model.setControllerIdsForAgent( (String)agentBox.getSelectedItem(), controllerBox );
                }
                else {
                    // With no agent, the controller box holds one blank entry. Its own event then
                    // finds "" and skips setFilterForController.
                    controllerBox.removeAllItems();
                    controllerBox.addItem("");
                    controllerBox.setSelectedItem("");
                }
            }
            else if( e.getActionCommand().equals( "controllerbox" ) ) {
                String selected = (String)controllerBox.getSelectedItem();
                // Repeats the solution-manager check using the currently selected agent.
                if ( permission.startsWith( "SOLUTION MANAGER:" ) ) {
                    if ( assignFilter.isEnabled() ) {
                        assignFilter.setEnabled( false );
                    }
                    model.checkSolutionsForAgent( (String)agentBox.getSelectedItem(), assignFilter);
                }
                if( selected != null && !selected.isEmpty() ) {
                    model.setFilterForController( (String)controllerBox.getSelectedItem(), filterBox );
                }
            }
            else if ( e.getActionCommand().equals( "filterbox" ) ) {
                String selected = (String)filterBox.getSelectedItem();
                
                // A named filter loads only after the discard check. The blank entry clears the
                // screen and forgets the last loaded filter, and a null selection does nothing.
                if( selected != null && !selected.isEmpty() ) {
                    if(discardAndContinue()) {
                        model.loadFilter( selected );
                    }
                }
                else if(selected != null && selected.isEmpty()) {
                    if(!discardAndContinue()) {
                        return;
                    }
                    clearForm();
                    filterIF.setLastLoaded(null);
                }
                
            }
            else if( e.getActionCommand().equals("types")) {
                // If the user keeps their edits, the box is moved back to the type of the last
                // loaded filter with the flag off, so this handler does not run again.
                boolean discard = discardAndContinue();
                if(!discard) {
                    actionsEnabled = false;
                    resetTypeBox(filterIF.getLastLoaded());
                    actionsEnabled = true;
                    return;
                }
                // Indexes follow the item order in createTypePanel; any unexpected index falls
                // back to a Tap screen.
                switch (types.getSelectedIndex()) {
                    case 0:
                        changeFilterPanel(new StormFilter(
                    		Language.getLabelText("FilterForm.Title.DefaultStorm"), form));
                        break;
                    case 1:
                        changeFilterPanel(new CorrectiveFilter(
                    		Language.getLabelText("FilterForm.Title.DefaultCorrective"), form));
                    	break;
                    case 2:
                        changeFilterPanel( new TapFilter( 
                    		Language.getLabelText("FilterForm.Title.DefaultTap"), form ) );
                        break;
                    case 3:
                        changeFilterPanel(new CombinedFilter(Language.getLabelText("FilterForm.Title.DefaultCombined"), 
                                new String[0], form));
                        break;
                    default:
                        changeFilterPanel( new TapFilter( 
                    		Language.getLabelText("FilterForm.Title.DefaultTap"), form ) );
                        break;
                }
                // A new empty screen matches no saved filter, so the filter box goes back to its
                // first entry without loading.
                resetFilterBox(null);
            }
            
        }
    }

    
}
