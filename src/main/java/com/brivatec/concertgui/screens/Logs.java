/*
 * Builds a log-viewing screen: three combo boxes pick a log, one of its files and a level, a text
 * field holds a search string, and a read-only text area shows the result. Choosing a log,
 * pressing the refresh button or pressing Enter in the search field each pass the four selections
 * to resetLogModel, which stores them with LogModel.setSearchCriteria and asks the LogModel to
 * produce the text. The public setters refill the combo boxes and the text area; while refilling a
 * box they clear actionsEnabled so the combo listeners ignore the selection changes that clearing
 * and adding items cause. Once setLogsInComboBox has run, index 0 of the log box is a placeholder
 * meaning no log is chosen.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.LogModel;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Logs extends Form implements ActionListener {

	/**
	 * Placeholder kept at index 0 of the log box; the listeners test for index 0, and the log
	 * listener also matches this text with startsWith.
	 */
	private static final String SELECT_LOG = "(Select Log)"; //$NON-NLS-1$
	
	private JTextArea log;
	private JTextField searchField;
	private JComboBox logNames;
	private JComboBox logFiles;
	private JComboBox logLevels;
	private LogModel dataModel;
	/**
	 * Cleared while code repopulates a combo box so both combo listeners skip their work; each
	 * setter sets it back to true before returning.
	 */
	private boolean actionsEnabled = true;
	private JScrollPane logScroll = null;
	private JLabel loglevelLabel;
	/**
	 * Log to select the first time the log list arrives; setLogsInComboBox clears it after that
	 * one use, so later refills fall back to the placeholder.
	 */
	private String initialLog = null;
    
	public Logs() {
		this (null);
	}
	
	public Logs(String initialLogName) {
		
		super();
		
		initialLog = initialLogName;
		
		JPanel content = new JPanel (new BorderLayout());
		
		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();
		
		//Construct the first panel - Select Log with Label
		JPanel lognamePanel = new JPanel (new BorderLayout());
		JLabel avlogLabel = new JLabel(Language.getLabelText("Logs.SelectLog"), SwingConstants.LEADING); //$NON-NLS-1$
		logNames = new JComboBox();
		avlogLabel.setLabelFor(logNames);
		lognamePanel.add (avlogLabel, BorderLayout.NORTH);
		lognamePanel.add (logNames, BorderLayout.CENTER);
		
		//Construct the second panel - Select File
		JPanel logfilePanel = new JPanel (new BorderLayout());
		JLabel logfileLabel = new JLabel(Language.getLabelText("Logs.SelectFile"), SwingConstants.LEADING); //$NON-NLS-1$
		logFiles = new JComboBox();
		logfileLabel.setLabelFor(logFiles);
		logfilePanel.add (logfileLabel,BorderLayout.NORTH);
		logfilePanel.add (logFiles, BorderLayout.CENTER);
		logfilePanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
	
		//Construct the third panel -Select log Level
		JPanel loglevelPanel = new JPanel (new BorderLayout());
		loglevelLabel = new JLabel(Language.getLabelText("Logs.SelectLogLevel")+ "  ", SwingConstants.LEADING); //$NON-NLS-1$ //$NON-NLS-2$
		logLevels = new JComboBox();
		loglevelLabel.setLabelFor(logLevels);
		loglevelPanel.add (loglevelLabel,BorderLayout.NORTH);
		loglevelPanel.add (logLevels, BorderLayout.CENTER);
		loglevelPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
		
		//Construct the fourth panel- Search Text with Label
		JPanel searchTextPanel = new JPanel (new BorderLayout());
		JLabel searchText = new JLabel(Language.getLabelText("Logs.SearchText")+ "  "); //$NON-NLS-1$ //$NON-NLS-2$
		searchField = new JTextField(20);
		// Enter in the search field runs the same search as the refresh button by sending a
		// synthetic event to this screen's actionPerformed.
		searchField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n')
					Logs.this.actionPerformed(new ActionEvent(searchField,ActionEvent.ACTION_PERFORMED,"search")); //$NON-NLS-1$
			}
		});
		
		
		searchText.setLabelFor(searchField);
		searchTextPanel.add (searchText,BorderLayout.NORTH);
		searchTextPanel.add (searchField, BorderLayout.CENTER);
		searchTextPanel.setBorder(BorderFactory.createEmptyBorder(5,10,4,10));
		
		
		//Construct the  Panel containing the combo-boxes
		JPanel searchPanel = new JPanel (new BorderLayout());
		JPanel searchboxPanel = new JPanel (new FlowLayout(FlowLayout.LEADING));
		JButton refresh = new JButton ();
		refresh.setText (Language.getLabelText("Logs.RefreshButton"));   //$NON-NLS-1$
		refresh.addActionListener(this);
		searchboxPanel.add(lognamePanel);
		searchboxPanel.add(logfilePanel);
		searchboxPanel.add(loglevelPanel);
		
		searchPanel.add(searchboxPanel, BorderLayout.WEST);
		searchPanel.add(searchTextPanel, BorderLayout.CENTER);
		
		
		JPanel refreshPanel = new JPanel (new BorderLayout());
		refreshPanel.add (refresh, BorderLayout.CENTER);
		refreshPanel.setBorder(BorderFactory.createEmptyBorder(21,0,5,0));
		
		JPanel buttonPanel = new JPanel (new BorderLayout());
		buttonPanel.add (searchPanel, BorderLayout.CENTER);
		buttonPanel.add (refreshPanel, BorderLayout.EAST);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,10,0,10));
    	   
    	//Construct the panel to display log
		JPanel logPanel = new JPanel (new BorderLayout());
		//Construct the main JScrollPane that holds the log text
		log = new JTextArea();
		log.setLineWrap(false);
		log.setEditable(true);
		logScroll = createQuickScrollPane(log);
		JPanel scrollContent = new JPanel(new BorderLayout());
		scrollContent.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
		scrollContent.add (logScroll, BorderLayout.CENTER);
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		borderPanel.add (scrollContent, BorderLayout.CENTER);
		
		logPanel.add (buttonPanel,BorderLayout.NORTH);
		logPanel.add (borderPanel, BorderLayout.CENTER);
		JLabel title = createLabel(Language.getLabelText("Logs.Title")  , Constants.DD_BLUE , 14);   //$NON-NLS-1$

		content.add (createPanelForComponent(title), BorderLayout.NORTH);
		content.add (logPanel, BorderLayout.CENTER);
		add (content, BorderLayout.CENTER);
		setPreferredSize(getFrameSize());
		// With an initial log the text says it is loading, because setLogsInComboBox will select
		// and load that log; otherwise it asks the user to choose one.
		if (initialLog != null) {
			log.setText(Language.getLabelText("Logs.LoadingMessage")); //$NON-NLS-1$
		}
		else {
			log.setText(Language.getLabelText("LogModel.Warning.LogNameNotSelected")); //$NON-NLS-1$
		}
		log.setEditable(false);
		// The model is created only after every component exists, since it receives this screen;
		// its level list fills the level box, which starts on the third entry.
		dataModel = new LogModel(this);
		
		setLogLevelsInComboBox(dataModel.getLogLevels());
		// Picking a log reloads its file list, then sets the level box by log name: system-manager
		// and alarm logs force the first level and disable it, the user activity log and the
		// placeholder hide it, and any other log enables it. Unless the placeholder is chosen, the
		// log is then loaded with the current file, level and search text.
		logNames.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (actionsEnabled) {
					String logName = (String)logNames.getSelectedItem();
					if (Logs.this.logNames.getSelectedIndex() != 0)
						setFilesInComboBox(dataModel.getFilesForLog(logName));
					else setFilesInComboBox(new String[0]);
					if (logName.startsWith ("ConcertSystemManager") || logName.startsWith (Language.getLabelText("KEYS.ConcertAlarms")))  //$NON-NLS-1$ //$NON-NLS-2$
					{
						logLevels.setSelectedIndex(0);
						logLevels.setEnabled(false);
						logLevels.setVisible(true);
						loglevelLabel.setVisible(true);
						
					}
					else if (logName.startsWith ("User Activity Log")){ //$NON-NLS-1$
						logLevels.setVisible(false);
						loglevelLabel.setVisible(false);
					} else if (logName.startsWith (SELECT_LOG)) {
						logLevels.setVisible(false);
						loglevelLabel.setVisible(false);
					}
					else {
						
						logLevels.setEnabled(true);
						logLevels.setVisible(true);
						loglevelLabel.setVisible(true);					 
				    }
				    if (Logs.this.logNames.getSelectedIndex() != 0)
					
				    	 resetLogModel( (String)Logs.this.logNames.getSelectedItem(), 
				    			 (String)Logs.this.logFiles.getSelectedItem(), (String)Logs.this.logLevels.getSelectedItem(), Logs.this.searchField.getText());
				     else 
					 	{
							log.setText(Language.getLabelText("LogModel.Warning.LogNameNotSelected")); //$NON-NLS-1$
					 	}
				}
			}
		});
		
		// Changing file only adjusts the level box and loads nothing: event-log files and
		// system-manager or alarm logs pin the first level and disable the box, any other file
		// resets it to the third entry and enables it. Because setFilesInComboBox clears
		// actionsEnabled, this does nothing for its refills.
		logFiles.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (actionsEnabled) {
					String logName = (String)logNames.getSelectedItem();
					String logFile = (String)logFiles.getSelectedItem();
					if (logFile.startsWith ("EventLog_") || //$NON-NLS-1$
					    logName.startsWith ("ConcertSystemManager") || logName.startsWith ("ConcertAlarms")) { //$NON-NLS-1$ //$NON-NLS-2$
					
						logLevels.setSelectedIndex(0);
						logLevels.setEnabled(false);
					}
					else {
					
						logLevels.setSelectedIndex(2);
						logLevels.setEnabled(true);
					}
					
					
					
				}
			}
		});
	}
	
	/**
	 * Sorts the given array in place, then rebuilds the log box with the placeholder first. With
	 * an initial log pending, actionsEnabled is turned on before selecting it so the log listener
	 * fires and loads that log; a name not in the list leaves the placeholder selected. Otherwise
	 * the placeholder is selected with the listeners muted.
	 */
	public void setLogsInComboBox(String[] logs) {
		Arrays.sort(logs);
		actionsEnabled = false;
		logNames.removeAllItems();
		logNames.addItem(SELECT_LOG);
		for (int i = 0; i < logs.length; i++) {
			logNames.addItem(logs[i]);
		}
		if (initialLog != null) {
			try { 
				System.out.println ("Setting the initial log to " + initialLog); //$NON-NLS-1$
				actionsEnabled = true;
				logNames.setSelectedItem(initialLog);
			}
			catch (Exception e) {
		         System.out.println ("Attempt to set initial log to " + initialLog + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		         e.printStackTrace();
		     }
			finally {
				initialLog = null;
				actionsEnabled = true;
			}
		}
		else {
		
			logNames.setSelectedIndex(0);
			actionsEnabled = true;
		}
	}

	/**
	 * Sorts the array in place and refills the file box with listeners muted, selecting the first
	 * sorted file; an empty array leaves the box empty, so its getSelectedItem then returns null.
	 */
	public void setFilesInComboBox(String[] files) {
		Arrays.sort(files);
		actionsEnabled = false;
		logFiles.removeAllItems();
		for (String file : files)
			logFiles.addItem(file);
		if (files.length > 0) logFiles.setSelectedItem(files[0]);
		actionsEnabled = true;
	}
	
	/**
	 * Selects the third level as the default, so the array must hold at least three entries or
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setLogLevelsInComboBox (String[] logLevels) {
		this.logLevels.removeAllItems();
		for (int i=0;i< logLevels.length;i++)
			this.logLevels.addItem(logLevels[i]);
		this.logLevels.setSelectedItem(logLevels[2]);
	}
	
	public void setLogText(String logText) {
		log.setText(logText);
		// Moves the caret to the last character so the scroll pane shows the end of the text; for
		// empty text length-1 is -1 and Math.max clamps it to 0.
		log.setCaretPosition(Math.max(0, log.getDocument().getLength()-1));
	}
	
	/**
	 * Shows the loading message, stores the four criteria in LogModel's static search state,
	 * reselects the level, has the model produce the text, and finally returns the caret to the
	 * start so the view shows the top.
	 */
	private void resetLogModel (String logId,String logFile,String logTag,String filter){
		
		
		log.setText(Language.getLabelText("Logs.LoadingMessage")); //$NON-NLS-1$
		LogModel.setSearchCriteria(logId, logFile, logTag, filter);
		logLevels.setSelectedItem(logTag);
		dataModel.setLogText();
		log.setCaretPosition(0);
    }
	
	/**
	 * With a log chosen, reloads it using the current selections; with the placeholder chosen,
	 * shows a dialog asking for a log instead of loading.
	 */
	public void actionPerformed(ActionEvent e) {
		if (logNames.getSelectedIndex() != 0)
			resetLogModel((String)logNames.getSelectedItem(), 
				    			 (String)logFiles.getSelectedItem(), (String)logLevels.getSelectedItem(), searchField.getText());		
		else {
	        JOptionPane.showMessageDialog(Window.frame,Language.getLabelText("LogModel.Warning.LogNameNotSelected")); //$NON-NLS-1$
		}
		
	}
}
