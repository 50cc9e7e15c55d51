/*
 * Builds and runs the application's main frame: a menu bar whose items fire listeners, and a
 * tabbed pane that holds the screens those listeners open. The constructor creates every listener
 * through setMenuListeners before building the menus, adds only the items allowed by feature flags
 * or permissions, shows an Overview in tab 0, and may then fire one listener to open a configured
 * start screen. A listener opens its screen in one of two ways: it replaces tab 0 through the
 * static show method, or it adds a closable tab built by createTabHeader after first selecting any
 * open tab of the same class. The static instance field, set in the constructor, is how show,
 * createTabHeader and the listeners reach the tabbed pane, so a MainWindow must exist before any
 * of them run. Exit and window close first let the filter and rule IDE windows refuse to close,
 * and exit and logout tell the user manager over RMI that the user is leaving.
 */
package com.brivatec.concertgui;

import com.brivatec.concertgui.configuration.Configuration;
import com.brivatec.concertgui.dialog.About;
import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.features.Features;
import com.brivatec.concertgui.form.AboutConcertForm;
import com.brivatec.concertgui.form.AboutBrivatecForm;
import com.brivatec.concertgui.form.AddUserForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.form.ViewModUserForm;
import com.brivatec.concertgui.help.ConcertHelp;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.ide.query.DbSchemaBrowser;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.screens.AlarmList;
import com.brivatec.concertgui.screens.CheckViewer;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.DisasterRecovery;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.screens.DomainDataScreen;
import com.brivatec.concertgui.screens.FileViewer;
import com.brivatec.concertgui.screens.Logs;
import com.brivatec.concertgui.screens.ManageProcesses;
import com.brivatec.concertgui.screens.MapViewer;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.screens.Provisioning;
import com.brivatec.concertgui.screens.ProvisioningFactory;
import com.brivatec.concertgui.screens.RuntimeInfo;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.concertgui.screens.Statistics;
import com.brivatec.concertgui.screens.TableView;
import com.brivatec.concertgui.screens.TemplateEditor;
import com.brivatec.concertgui.screens.topology.NNBase;
import com.brivatec.concertgui.screens.topology.NNForest;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.RefreshTimer;
import com.brivatec.invobroker.dataRepository.userManagement.InvobrokerUserManagerIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.Naming;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Extends Window, from which it inherits the frame field used as the parent for dialogs and the
 * currentPanel field. Because the static show method assigns currentPanel, that field is static.
 */
public class MainWindow extends Window
{
	
	//Listeners for all of the menu items
	private ActionListener aboutConListener, aboutDDListener, overviewListener, configurationListener, domainDataListener, alarmListListener, 
	   exitListener, logListener, logoutListener, statisticsListener, addUserListener, viewModUserListener,
	   activityUserListener, helpListener, historyListener, connectionListener, filterListener, ruleListener, runtimeListener,
	   fileViewerListener, topologyListener, sqlClientListener, checkSummaryListener, mapViewerListener, processesListener, templateEditorListener, 
	   provisioningListener, disasterRecoveryListener, tableViewListener;

	
    /**
     * There is at most one live filter-management window and one live rule-management window. The
     * listeners create a new one only when the field is null or the window is disposed, and both
     * close paths check these fields before exiting.
     */
    private IDEWindow filterWindow, ruleWindow;	
    /**
     * These hold the latest instances of the tabs whose X-label listener is replaced. The
     * replacement listeners read the field when the X is pressed. The fields are reassigned
     * whenever a new tab of that kind opens and are not cleared when it closes.
     */
    private SQLClient client;
    private TableView tableView;
    private TemplateEditor templateEditor;
    private Provisioning provisioning;
    private DisasterRecovery disasterRecovery;
    
    
    /**
     * Created on first use and reused afterwards, so a directory passed on later calls is ignored.
     */
    private FileViewer fileViewer;
	private JTabbedPane tabbedPane;
	private Logger log;
	/**
	 * Passed to ProvisioningFactory to choose which Provisioning screen is built.
	 */
	private String customer;
	/**
	 * Set only when the domain data or template editor tab is opened, and never changed by tab
	 * selection or closing. getCurrentTabName therefore reports the last of those two opened, or
	 * an empty string before either.
	 */
	private String currentApplicationName = "";
	
	/**
	 * Set by the constructor. show, createTabHeader and the listeners dereference it to reach
	 * tabbedPane, so calling them before a MainWindow exists throws a NullPointerException.
	 */
	public static MainWindow instance;

	/**
	 * Client-property key for a tab header's X label. The label is stored on the header and then
	 * copied onto the tab's panel, so a listener holding only the panel can still find it.
	 */
	private static final String TAB_X_LABEL = "tab_x_label";
	
	/**
	 * The address appears only in the title. theCustomer is kept for choosing the provisioning
	 * screen.
	 */
	protected MainWindow(String address, String theCustomer)
	{
		this.setTitle(Language.getLabelText("Window.Title")+"  [" + address + "]");
		// Published first so that the listeners fired at the end of this constructor, and show,
		// can reach the tabbed pane.
		instance = this;
		log = GUILogger.getLog();
		this.customer = theCustomer;
		
		
		//Create the tabbed pane, add a listener so that when the selection is changed, we have the name
		//of the screen that is now current.  Whether or not it's a tab or inner table panel is irrelevant
		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				// The cast holds because every tab in this class is added with a JPanel, either
				// the Overview below or a panel passed to show.
				currentPanel = (JPanel)tabbedPane.getSelectedComponent();
			}
		});
		//Set all of the listeners as a call to the appropriate show method of this class
		this.setMenuListeners();
		
		//Intercept the close so the window listener below decides what happens
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		// Width and height in pixels below which the frame cannot be resized.
		this.setMinimumSize(new Dimension(1310, 560));
		
		//Here we're just setting up the menu choices
		//File Menu
		JMenu fileMenu = new JMenu(Language.getLabelText("Window.Menu.File"));
		JMenuItem logoutItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Logout"));
		logoutItem.addActionListener(logoutListener);
		fileMenu.add(logoutItem);
		JMenuItem exitItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Exit"));
		exitItem.addActionListener(exitListener);
		fileMenu.add(exitItem);
		
		//System Menu
		JMenuItem ovItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Overview"));
		ovItem.addActionListener(overviewListener);
		JMenuItem configItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Configuration"));
		configItem.addActionListener(configurationListener);
		JMenuItem logItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Logs"));
		logItem.addActionListener(logListener);
		JMenuItem alarmItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Alarms"));
		alarmItem.addActionListener(alarmListListener);
		JMenuItem statItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Statistics"));
		statItem.addActionListener(statisticsListener);
		JMenuItem ddItem = new JMenuItem(Language.getLabelText("Window.MenuItems.DomainData"));
		ddItem.addActionListener(domainDataListener);
		
		// Overview, logs, alarms, statistics and domain data are always present; only
		// configuration depends on a feature flag.
		JMenu systemMenu = new JMenu(Language.getLabelText("Window.Menu.System"));
		systemMenu.add(ovItem);
		
		// configuration
		if(Features.configurationEnabled()) {
			systemMenu.add(configItem);
		}
		systemMenu.add(logItem);
		systemMenu.add(alarmItem);
		systemMenu.add(statItem);
		systemMenu.add(ddItem);
		
		//Users Menu
		JMenuItem vmuItem = new JMenuItem(Language.getLabelText("Window.MenuItems.ViewModUser"));
		vmuItem.addActionListener(viewModUserListener);
		JMenuItem addUserItem = new JMenuItem(Language.getLabelText("Window.MenuItems.AddUser"));
		addUserItem.addActionListener(addUserListener);
		JMenuItem activityUserItem = new JMenuItem(Language.getLabelText("Window.MenuItems.UserActivity"));
		activityUserItem.addActionListener(activityUserListener);
		
		JMenu usersMenu = new JMenu(Language.getLabelText("Window.Menu.Users"));
		usersMenu.add(vmuItem);
		usersMenu.add(addUserItem);
		
		// user activity panel only present for admins
		if(Form.getAdminPermissions(null).intValue()==1) {
			usersMenu.add(activityUserItem);
		}
		
		
		//Tools menu
		JMenuItem filterItem = new JMenuItem(Language.getLabelText("Window.MenuItems.FilterManagement"));
		filterItem.addActionListener(filterListener);
		JMenuItem ruleItem = new JMenuItem(Language.getLabelText("Window.MenuItems.RuleManagement"));
		ruleItem.addActionListener(ruleListener);	
		JMenuItem connectionItem = new JMenuItem(Language.getLabelText("Window.MenuItems.ReestablishConnection"));
		connectionItem.addActionListener(connectionListener);
		JMenuItem runtimeItem = new JMenuItem(Language.getLabelText("Window.MenuItems.RuntimeInfo"));
		runtimeItem.addActionListener(runtimeListener);
		JMenuItem fileViewerItem = new JMenuItem(Language.getLabelText("Window.MenuItems.FileViewer"));
		fileViewerItem.addActionListener(fileViewerListener);
		JMenuItem topologyItem = new JMenuItem(Language.getLabelText("Window.MenuItems.NetworkTopologyViewer"));
		topologyItem.addActionListener(topologyListener);
		
		JMenuItem sqlItem = new JMenuItem(Language.getLabelText("Window.MenuItems.SQLClient"));
		sqlItem.addActionListener(sqlClientListener);
		
		JMenuItem checkSummaryItem = new JMenuItem(Language.getLabelText("Window.MenuItems.CheckSummaryViewer"));
		checkSummaryItem.addActionListener(checkSummaryListener);
		
		JMenuItem templateEditorItem = new JMenuItem(Language.getLabelText("Window.MenuItems.TemplateEditor"));
		templateEditorItem.addActionListener(templateEditorListener);
		
		JMenuItem provisioningItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Provisioning"));
		provisioningItem.addActionListener(provisioningListener);

		JMenuItem disasterRecoveryItem = new JMenuItem(Language.getLabelText("Window.MenuItems.DisasterRecovery"));
		disasterRecoveryItem.addActionListener(disasterRecoveryListener);
		
		JMenuItem mapViewerItem = new JMenuItem(Language.getLabelText("Window.MenuItems.MapViewer"));
		mapViewerItem.addActionListener(mapViewerListener);
		
		JMenuItem processesItem = new JMenuItem(Language.getLabelText("Window.MenuItems.ManageProcesses"));
		processesItem.addActionListener(processesListener);
		
		// Check summary is the only Tools item that is always present; every other Tools item
		// depends on its own feature flag.
		JMenu toolsMenu = new JMenu(Language.getLabelText("Window.Menu.Tools"));
		toolsMenu.add(checkSummaryItem);
		if(Features.fileViewerEnabled()) toolsMenu.add(fileViewerItem);
		
		if(Features.disasterRecoveryEnabled()) toolsMenu.add(disasterRecoveryItem);
		if(Features.filterMgmtEnabled()) toolsMenu.add(filterItem);
		if(Features.provisioningEnabled()) toolsMenu.add(provisioningItem);
		if(Features.vhruleMgmtEnabled()) toolsMenu.add(ruleItem);
		if(Features.sqlClientEnabled()) toolsMenu.add(sqlItem);
		if(Features.templateEditorEnabled()) toolsMenu.add(templateEditorItem);
		if(Features.mapViewerEnabled()) toolsMenu.add(mapViewerItem);
		if(Features.networkTopologyBroswerEnabled()) toolsMenu.add(topologyItem);
		
		//History Menu
		JMenuItem showHistoryItem = new JMenuItem(Language.getLabelText("Window.MenuItems.ShowMessageHistory"));
		showHistoryItem.addActionListener(historyListener);
		JMenu historyMenu = new JMenu(Language.getLabelText("Window.Menu.History"));
		historyMenu.add(showHistoryItem);
		
		//Help Menu
		JMenuItem aboutConItem = new JMenuItem(Language.getLabelText("Window.MenuItems.AboutConcert"));
		aboutConItem.addActionListener(aboutConListener);
		JMenuItem aboutDDItem = new JMenuItem(Language.getLabelText("Window.MenuItems.AboutBrivatec"));
		aboutDDItem.addActionListener(aboutDDListener);
		JMenuItem helpItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Help"));
		helpItem.addActionListener(helpListener);
		JMenu helpMenu = new JMenu(Language.getLabelText("Window.Menu.Help"));
		// The Help menu also carries runtime info, process management and reconnect, none of which
		// depends on a feature flag.
		helpMenu.add(runtimeItem);
		helpMenu.add(processesItem);
		helpMenu.add(connectionItem);
		helpMenu.add(aboutConItem);
		helpMenu.add(aboutDDItem);
		helpMenu.add(helpItem);
		
		//Add all of the menus to the JMenuBar
		JMenuBar menuBar = new JMenuBar();
		
		menuBar.add(fileMenu);
		menuBar.add(systemMenu);
		// When user management is disabled the whole Users menu is left out, including the
		// admin-only activity item.
		if(Features.userMgmtEnabled()) menuBar.add(usersMenu);
		menuBar.add(historyMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);
		//Put it in the window
		this.setJMenuBar(menuBar);
		
		// Tooltips appear after 300 milliseconds instead of the shared manager's default.
		ToolTipManager.sharedInstance().setInitialDelay(300);
		this.getContentPane().setSize(1200, 700);
		
		// Tab 0 is the shared slot that show replaces when newTab is false. It starts as the
		// Overview with the default icon and, unlike tabs built by createTabHeader, has no X
		// label.
		currentPanel = new Overview();
		currentPanel.setOpaque(true);
		tabbedPane.addTab(Language.getLabelText("Overview.Title"), Images.ATTRS_ICON, currentPanel);
		this.setContentPane(tabbedPane);
		this.setIconImage(Images.TITLE_PIC);
		//On closure, close the IDE windows first and only exit once they are all gone
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event) {
				
				// making sure these windows will be disposed before we can terminate the process
				
				if(filterWindow!=null && !filterWindow.isDisposed()) {
					
					filterWindow.requestClose(event);
					
					if(!filterWindow.isDisposed())
						return;
				}
				
				if(ruleWindow!=null && !ruleWindow.isDisposed()) {
					
					ruleWindow.requestClose(event);
					
					if(!ruleWindow.isDisposed())
						return;
				}
				
				// Reached only when both IDE windows are null or disposed. This path sends no RMI
				// goodbye, unlike the Exit item.
				System.exit(0);
			}
		});
		this.pack();
		this.setVisible(true);
		//Check what window we should be bringing up, we can't do this until after the pack and set visible or
		//else we wouldn't be able to display anything until it's done and the initialization would still
		//be ongoing
		String initialWindow = Configuration.getInstance().getInitialWindow();
		// The configured value is compared with the menu labels of the current language, so it
		// must match that text exactly. Null, empty or the Overview label keep the Overview tab.
		// For example, a value equal to the SQL client label runs sqlClientListener as if that
		// item had been clicked, adding a closable SQL client tab. A value that matches no branch
		// is ignored.
		if(initialWindow!=null && !initialWindow.equals("") && !initialWindow.equals(Language.getLabelText("Window.MenuItems.Overview")))
		{
			if(initialWindow.equals(Language.getLabelText("Window.MenuItems.Configuration")))
				configurationListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.DomainData")))
				domainDataListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.CheckSummaryViewer")))
				checkSummaryListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.MapViewer")))
				mapViewerListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.RuleManagement")))
				ruleListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.SQLClient")))
				sqlClientListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.TemplateEditor")))
				templateEditorListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.Provisioning")))
				provisioningListener.actionPerformed(new ActionEvent(this, 0, ""));
			else if(initialWindow.equals(Language.getLabelText("Window.MenuItems.DisasterRecovery")))
				disasterRecoveryListener.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}
	
	/**
	 * Method for calling the templateEditorListener for opening the template editor panel
	 * for a specific configuration
	 */
	public void launchTemplateEditor(String systemName, String configName)
	{
	    // The action command, for example "sys::cfg" for systemName "sys" and configName "cfg", is
	    // passed to the TemplateEditor constructor. If a template editor tab is already open, the
	    // listener only selects that tab and the names are not used.
	    templateEditorListener.actionPerformed(new ActionEvent(this, 0, systemName+"::"+configName));

	}
	
	/**
	 * Method for calling the fileViewerListener for opening the file viewer.
	 * @param workingDirectory The working directory from which we want to start browsing
	 */
	public void launchFileViewer(String workingDirectory)
	{
	    // The directory is used only when the viewer is first created. Later calls reuse the
	    // cached FileViewer and put it back into tab 0.
	    fileViewerListener.actionPerformed(new ActionEvent(this, 0, workingDirectory));

	}
	
	/**
	 * Static show method.  If called with newTab, it just pushes it on the list of tabbed JPanels,
	 * otherwise it removes the current tabs contents and adds the new one in to display.  The current
	 * JPanel is also saved in just case we need it.
	 * @param newPanel The new panel to either display or create the tab for
	 * @param title The title of the panel
	 * @param icon The icon to be used on the tab
	 * @param newTab Whether or not we're creating a new tab
	 * @param focus Whether we're setting focus or not
	 */
	public static void show(JPanel newPanel, String title, Icon icon, boolean newTab, boolean focus)
	{
		JTabbedPane tabbedPane = instance.tabbedPane;
		//If it's a new tab to be created, make one with an x and add it as a tab to the tabbed pane
		if(newTab)
		{
			// The header carries the title, the icon and an X label whose default listener removes
			// newPanel from the pane.
			JPanel tabHeader = createTabHeader(title, icon, newPanel);
			
			//Create and save the panel and add it to the tabbed pane
			newPanel.putClientProperty(TAB_X_LABEL, tabHeader.getClientProperty(TAB_X_LABEL));
			currentPanel = newPanel;
			tabbedPane.addTab("", newPanel);
			// The tab's own title is empty because the header component shows it. The new tab is
			// always appended, so its index is getTabCount()-1.
			tabbedPane.setTabComponentAt(tabbedPane.getTabCount()-1, tabHeader);
			//Unless we didn't want to set the focus on this new tab, let set up the panel
			if(focus) tabbedPane.setSelectedComponent(newPanel);
		}
		//Otherwise, we're just replacing the first tab with this panel
		else
		{
			// Remembered before removal so that a tab 0 which was selected stays selected after
			// being replaced.
			int selectedIndex = tabbedPane.getSelectedIndex();
			// The shared refresh timer is stopped every time tab 0 is replaced.
			RefreshTimer.getInstance(false).stopTimer();
			// Assumes a tab exists at index 0. Tab-0 screens are given no X label, so the close
			// listeners in this class do not remove them.
			tabbedPane.remove(0);
			//Use the given icon, or the default one if none was given
			icon = (icon==null) ? Images.ATTRS_ICON : icon;
			currentPanel = newPanel;
			// Tab 0 gets a plain title and icon, with no header component; a null icon becomes the
			// default icon.
			tabbedPane.insertTab(title, icon, newPanel, null, 0);
			//Select the replaced tab if focus was wanted or it was already selected
			if(focus || selectedIndex==0)
				tabbedPane.setSelectedIndex(0);
		}
		tabbedPane.repaint();
	}

	/**
	 * All of the listeners for our menu items
	 */
	private void setMenuListeners()
	{
		// Each About dialog is built on every click, with its form, a localized title and an image
		// file name.
		aboutConListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {new About(frame, new AboutConcertForm(), Language.getLabelText("About.AboutConcert"), "concert.jpg");}
		};
		aboutDDListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {new About(frame, new AboutBrivatecForm(), Language.getLabelText("About.AboutBrivatec"), "brivatec.jpg");}
		};
		// Screens opened with newTab false are created anew on each click and replace whatever is
		// in tab 0.
		overviewListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {show(new Overview(), Language.getLabelText("Overview.Title"), null, false, true);}
		};
		configurationListener = new ActionListener()
		{
			// The configuration screen starts with an empty form that shows a selection message.
			// Its tab title is the literal "Configuration", not a language label.
			public void actionPerformed(ActionEvent e) {show(new ConfigurationScreen(Form.createEmptyForm(Language.getLabelText("Form.SelectionMessage"))),
														"Configuration", null, false, true);}
		};
		domainDataListener = new ActionListener()
		{
			// If a DomainDataScreen tab is already open it is selected, so at most one exists.
			// Otherwise its title is recorded as the current application name and the screen opens
			// in a new closable tab that keeps the default X behaviour from createTabHeader.
			public void actionPerformed(ActionEvent e) 
			{
			    ImageIcon icon = Images.DOMAIN_DATA_ICON;
				JTabbedPane jtp = MainWindow.instance.tabbedPane;
				
				//Check if domain data tab is already open
				Component c;
				for(int i=0;i<jtp.getTabCount();i++)
				{
				    c = jtp.getComponentAt(i);
				    if(c instanceof DomainDataScreen)
				    {
				        jtp.setSelectedIndex(i);
				        return;
				    }
				}
				
				currentApplicationName = Language.getLabelText("DomainData.Tab.Title");
				show(new DomainDataScreen(), Language.getLabelText("DomainData.Tab.Title"), icon, true, true);
			
			}
		};			
		alarmListListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {show(new AlarmList(), Language.getLabelText("AlarmList.Title"), null, false, true);}
		};
		logListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {show(new Logs(), Language.getLabelText("Logs.Title"), null, false, true);}
		};
		statisticsListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {show(new Statistics(), Language.getLabelText("Statistics.Title"), null, false, true);}
		};
		addUserListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {show(new AddUserForm(), Language.getLabelText("AddUserForm.Title"), null, false, true);}
		};
		activityUserListener = new ActionListener()
		{
			// Reuses the Logs screen, built with a log name argument, under the ordinary Logs
			// title.
			public void actionPerformed(ActionEvent e) {show(new Logs("User Activity Log"), Language.getLabelText("Logs.Title"), null, false, true);}
		};
		viewModUserListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {show(new ViewModUserForm(),
															Language.getLabelText("ViewModUserForm.Title"), null, false, true);}
		};
		historyListener = new ActionListener()
		{
			// Each click creates a new MessageHistory dialog.
			public void actionPerformed(ActionEvent e) {new MessageHistory();}
		};
		helpListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { ConcertHelp.startHelp();}
		};
		connectionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//Start up a new thread because it might take a little bit
				new Thread()
				{
					// Runs on its own thread so the menu click returns while the connection is
					// being made.
					public void run()
					{
						// Returns null on success and an error message otherwise. A failure is
						// shown in a dialog, added to the message history with the problem icon,
						// and logged.
						String message = FormModel.establishConnection();
						
						if(message==null) {
							
							JOptionPane.showMessageDialog(frame, Language.getLabelText("FormModel.SuccessConnect"));
						} else {
							
							JOptionPane.showMessageDialog(frame, message);
							MessageHistory.addMessage(message, new ImageIcon(Images.PROBLEM));
							log.error(message);
						}
					}
				}.start();
			}	
		};
		filterListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    // A missing or disposed filter window is replaced by new IDEWindow(1). A live one
			    // is restored to normal state if minimized and brought to the front.
			    if(filterWindow == null || filterWindow.isDisposed())
			        filterWindow = new IDEWindow(1);
			    else
			    {
			        filterWindow.setState(JFrame.NORMAL);
			        filterWindow.toFront();
			    }
			}
		};
		ruleListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    // The same rule as for the filter window applies here, using IDEWindow(0).
			    if(ruleWindow == null || ruleWindow.isDisposed())
			        ruleWindow = new IDEWindow(0);
			    else
			    {
			        ruleWindow.setState(JFrame.NORMAL);
			        ruleWindow.toFront();
			    }
			}
		};
		runtimeListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				show(new RuntimeInfo(), Language.getLabelText("RuntimeInfo.Title"), null, false, true);
			}
		};
		processesListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				show(new ManageProcesses(), Language.getLabelText("ManageProcesses.Title"), null, false, true);
			}
		};
		fileViewerListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    // From the menu, the action command is the item's text, because the item sets no
			    // command of its own. From launchFileViewer it is the working directory. Either
			    // way it is used only on first creation.
			    if(fileViewer==null)
			        fileViewer = new FileViewer(e.getActionCommand());

			    show(fileViewer, Language.getLabelText("FileViewer.Title"), null, false, true);
			}
		};
		logoutListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The user manager is looked up by its RMI address and told that this user is
					// leaving. Any failure, including a failed lookup, is logged and logout still
					// continues.
					InvobrokerUserManagerIF ium = (InvobrokerUserManagerIF)Naming.lookup(Constants.RMI_USER_ADDRESS);
					ium.byebyeUser(Form.getUserBank().getUsername());
				}
				catch (Exception ex)
				{
					log.error("Unable to log bye bye");
				}
				// The frame is disposed and the login flow is started again in the same process.
				MainWindow.instance.dispose();
				
				ConcertLogin.main(new String[0]);
			}
		};
		exitListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// As on window close, each IDE window may refuse closing; if one stays open the exit is abandoned.
				if(filterWindow!=null && !filterWindow.isDisposed()) {
					filterWindow.requestClose(new WindowEvent(MainWindow.this, WindowEvent.WINDOW_CLOSING));
					if(!filterWindow.isDisposed())
						return;
				}
				if(ruleWindow!=null && !ruleWindow.isDisposed()) {
					ruleWindow.requestClose(new WindowEvent(MainWindow.this, WindowEvent.WINDOW_CLOSING));
					if(!ruleWindow.isDisposed())
						return;
				}
				// The user manager is notified only after both IDE windows are gone. The process
				// then exits with status 0 even if the notification failed.
				try
				{
					InvobrokerUserManagerIF ium = (InvobrokerUserManagerIF)Naming.lookup(Constants.RMI_USER_ADDRESS);
					ium.byebyeUser(Form.getUserBank().getUsername());
				}
				catch (Exception ex)
				{
					log.error("Unable to log bye bye");
				}
				System.exit(0);
			}
		};
		topologyListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The icon is loaded from a classpath resource. Any NNBase tab counts as the
				// topology tab, so an open tab of any NNBase type is selected instead of adding a
				// new NNForest.
				ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("com/brivatec/concertgui/images/relationships.gif"));
				JTabbedPane jtp = MainWindow.instance.tabbedPane;
				
				//Check if topology tab is already open
				Component c;
				for(int i=0;i<jtp.getTabCount();i++)
				{
				    c = jtp.getComponentAt(i);
				    if(c instanceof NNBase)
				    {
				        jtp.setSelectedIndex(i);
				        return;
				    }
				}
				show(new NNForest(null), Language.getLabelText("Window.MenuItems.NetworkTopologyViewer"), icon, true, true);
			}
		};
		
		sqlClientListener = new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
			{
		        ImageIcon icon = Images.ATTRS_ICON;
				JTabbedPane jtp = MainWindow.instance.tabbedPane;
				
				//Check if SQL client tab is already open
				Component c;
				for(int i=0;i<jtp.getTabCount();i++)
				{
				    c = jtp.getComponentAt(i);
				    if(c instanceof SQLClient)
				    {
				        jtp.setSelectedIndex(i);
				        return;
				    }
				}

				// Stored in the field so that getSQLClient and the replacement close listener
				// below work on this instance.
				client = new SQLClient();
				show(client, Language.getLabelText("SQLClient.Title"), icon, true, true);
				
				// So we can override default action of closing the tab 
				JLabel xLabel = (JLabel)client.getClientProperty(TAB_X_LABEL);
				// Replaces the default close behaviour by removing the listener at index 1 of the
				// X label. Changing the order in which createReactiveXLabel and createTabHeader
				// register listeners would change which one is removed.
				xLabel.removeMouseListener(xLabel.getMouseListeners()[1]);
				
				xLabel.addMouseListener(new MouseAdapter()
				{
				    public void mousePressed(MouseEvent e)
					{

				        // Closing can be refused: the tab stays when discardAndContinue returns
				        // false. When the tab closes, the schema browser instance is removed as
				        // well.
				        if(client.discardAndContinue())
				        {
				            instance.tabbedPane.remove(client);
				            DbSchemaBrowser.removeInstance(); //Need to dispose of the Schema Window since that is part of the client
				        }
					}
				});
			}
		};
		
		// No menu item uses this listener; it runs through getTableViewScreen. It otherwise
		// follows the SQL client pattern, including removal of the schema browser when the tab
		// closes.
		tableViewListener = new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
			{
		        ImageIcon icon = Images.ATTRS_ICON;
				JTabbedPane jtp = MainWindow.instance.tabbedPane;
				
				//Check if table view tab is already open
				Component c;
				for(int i=0;i<jtp.getTabCount();i++)
				{
				    c = jtp.getComponentAt(i);
				    if(c instanceof TableView)
				    {
				        jtp.setSelectedIndex(i);
				        return;
				    }
				}

				tableView = new TableView();
				show(tableView, Language.getLabelText("TableView.Title"), icon, true, true);
				
				// So we can override default action of closing the tab 
				JLabel xLabel = (JLabel)tableView.getClientProperty(TAB_X_LABEL);
				xLabel.removeMouseListener(xLabel.getMouseListeners()[1]);
				
				xLabel.addMouseListener(new MouseAdapter()
				{
				    public void mousePressed(MouseEvent e)
					{

				        if(tableView.discardAndContinue())
				        {
				            instance.tabbedPane.remove(tableView);
				            DbSchemaBrowser.removeInstance(); //Need to dispose of the Schema Window since that is part of the client
				        }
					}
				});
			}
		};	
		
		checkSummaryListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ImageIcon icon = Images.ATTRS_ICON;
                JTabbedPane jtp = MainWindow.instance.tabbedPane;
                
                //Check if summary viewer tab is already open
                Component c;
                for(int i=0;i<jtp.getTabCount();i++)
                {
                    c = jtp.getComponentAt(i);
                    if(c instanceof CheckViewer)
                    {
                        jtp.setSelectedIndex(i);
                        return;
                    }
                }

                // The local variable shadows the SQLClient field, which stays unchanged. The tab
                // keeps the default X behaviour and has a fixed English title.
                CheckViewer client = new CheckViewer();
                show(client, "Check Summary Viewer", icon, true, true);
            }
        };
        
        templateEditorListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ImageIcon icon = Images.ATTRS_ICON;
                JTabbedPane jtp = MainWindow.instance.tabbedPane;
                
                //Check if template editor tab is already open
                Component c;
                for(int i=0;i<jtp.getTabCount();i++)
                {
                    c = jtp.getComponentAt(i);
                    if(c instanceof TemplateEditor)
                    {
                        jtp.setSelectedIndex(i);
                        return;
                    }
                }
                
                // The command comes from the menu item's text, from an empty string on the
                // start-screen path, or from "system::config" via launchTemplateEditor.
                templateEditor = new TemplateEditor(e.getActionCommand());
                currentApplicationName = Language.getLabelText("TemplateEditor.Title");
                show(templateEditor, Language.getLabelText("TemplateEditor.Title"), icon, true, true);
                
                // So we can override default action of closing the tab 
                JLabel xLabel = (JLabel)templateEditor.getClientProperty(TAB_X_LABEL);
                xLabel.removeMouseListener(xLabel.getMouseListeners()[1]);
                
                xLabel.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {

                        // The editor can refuse to close; the tab is removed only when
                        // discardAndContinue returns true.
                        if(templateEditor.discardAndContinue()) instance.tabbedPane.remove(templateEditor);
                    }
                });
            }
        };
        
        provisioningListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ImageIcon icon = Images.ATTRS_ICON;
                JTabbedPane jtp = MainWindow.instance.tabbedPane;
                
                //Check if provisioning tab is already open
                Component c;
                for(int i=0;i<jtp.getTabCount();i++)
                {
                    c = jtp.getComponentAt(i);
                    if(c instanceof Provisioning)
                    {
                        jtp.setSelectedIndex(i);
                        return;
                    }
                }

                // ProvisioningFactory picks the Provisioning implementation for the customer given
                // to the constructor. The instanceof check above matches any such implementation.
                provisioning = new ProvisioningFactory().getProvisioning(customer);
                show(provisioning, Language.getLabelText("Provisioning.Title"), icon, true, true);
                
                // So we can override default action of closing the tab 
                JLabel xLabel = (JLabel)provisioning.getClientProperty(TAB_X_LABEL);
                xLabel.removeMouseListener(xLabel.getMouseListeners()[1]);
                
                xLabel.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {

                        // The tab is removed only when the provisioning screen agrees to discard
                        // its state.
                        if(provisioning.discardAndContinue()) instance.tabbedPane.remove(provisioning);
                    }
                });
            }
        };
        

        disasterRecoveryListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ImageIcon icon = Images.ATTRS_ICON;
                JTabbedPane jtp = MainWindow.instance.tabbedPane;
                
                //Check if disaster recovery tab is already open
                Component c;
                for(int i=0;i<jtp.getTabCount();i++)
                {
                    c = jtp.getComponentAt(i);
                    if(c instanceof DisasterRecovery)
                    {
                        jtp.setSelectedIndex(i);
                        return;
                    }
                }
                
                // The disaster recovery screen follows the same close pattern, with its close
                // vetoable through discardAndContinue.
                disasterRecovery = new DisasterRecovery();
                show(disasterRecovery, Language.getLabelText("DisasterRecovery.Title"), icon, true, true);

                // So we can override default action of closing the tab 
                JLabel xLabel = (JLabel)disasterRecovery.getClientProperty(TAB_X_LABEL);
                xLabel.removeMouseListener(xLabel.getMouseListeners()[1]);

                xLabel.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {

                        if(disasterRecovery.discardAndContinue()) instance.tabbedPane.remove(disasterRecovery);
                    }
                });
            }
        };
        
		mapViewerListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ImageIcon icon = Images.ATTRS_ICON;
                JTabbedPane jtp = MainWindow.instance.tabbedPane;
                
                //Check if map viewer tab is already open
                Component c;
                for(int i=0;i<jtp.getTabCount();i++)
                {
                    c = jtp.getComponentAt(i);
                    if(c instanceof MapViewer)
                    {
                        jtp.setSelectedIndex(i);
                        return;
                    }
                }

                // The map viewer keeps the default X behaviour and a fixed English title; the
                // local variable again shadows the SQLClient field.
                MapViewer client = new MapViewer();
                show(client, "Concert Map Viewer", icon, true, true);
            }
        };
	}
	
	/**
	 * Unlike ruleListener, this also restores and raises a newly created window. It returns the
	 * live rule window so callers can work with the rule IDE directly.
	 */
	public IDEWindow getRuleWindow(){
		 if(ruleWindow == null || ruleWindow.isDisposed()){
	        	ruleWindow = new IDEWindow(0);
	        	ruleWindow.setState(JFrame.NORMAL);
	             ruleWindow.toFront();
	       }
	        else
	        {
	            ruleWindow.setState(JFrame.NORMAL);
	            ruleWindow.toFront();
	        }
		  return ruleWindow;
	}
	
	/**
	 * Returns the most recent SQL client, or null if none has been opened. The field still holds
	 * the client after its tab closes.
	 */
	public SQLClient getSQLClient(){
		return client;
	}
	
	/**
	 * True only while a rule window exists and has not been disposed.
	 */
	public boolean isRuleWindowOpen(){
		 if(ruleWindow != null && !ruleWindow.isDisposed()){
	        return true;
		}
		 return false;
	}
	
	public void toFront(){
		 super.toFront();
	}
	
	/**
	 * Builds the custom tab component that show uses for new tabs: the title label in the centre
	 * and an X label on the east edge. The listener added here removes c from the pane and, when c
	 * is a DomainData, stops its refresh timer. The X label is also stored under TAB_X_LABEL so
	 * show can copy it onto the panel.
	 */
	public static JPanel createTabHeader(String title, Icon icon,final Component c){
	    Form tabHeader = new Form();
		tabHeader.add(new JLabel(title, icon, SwingConstants.LEADING), BorderLayout.CENTER );
		JLabel xLabel = tabHeader.createReactiveXLabel();
		xLabel.addMouseListener(new MouseAdapter(){
	        public void mousePressed(MouseEvent e){
	            instance.tabbedPane.remove(c);
	            if(c instanceof DomainData)
	            {
	                ((DomainData)c).stopRefreshTimer();
	            }
	        }
		});

		// A 5-pixel left gap separates the X from the title.
		xLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		tabHeader.putClientProperty(TAB_X_LABEL, xLabel);
		tabHeader.add(xLabel, BorderLayout.EAST);
		// Non-opaque so the tab's own background shows through the header.
		tabHeader.setOpaque(false);
		return tabHeader;
	}
	
	/**
	 * Returns the DomainData of the first open DomainDataScreen tab, or null when none is open; it
	 * never opens one.
	 */
	public DomainData getDomainDataScreen(){
		JTabbedPane jtp = MainWindow.instance.tabbedPane;
		
		//Check if domain data tab is already open
		Component c;
		for(int i=0;i<jtp.getTabCount();i++){
		    c = jtp.getComponentAt(i);
		    if(c instanceof DomainDataScreen)
		    {
		        return ((DomainDataScreen)c).getDomainData();
		    }
		}
		return null;
	}
	
	/**
	 * Returns nothing; it opens the table view tab, or selects it if already open, by firing
	 * tableViewListener.
	 */
	public void getTableViewScreen(){
		tableViewListener.actionPerformed(new ActionEvent(this, 0, ""));
	}
	

	/**
	 * Runs only if the garbage collector finalizes this frame. It repeats the RMI goodbye that
	 * Exit and Logout send, and logs rather than throws on failure.
	 */
	protected void finalize(){
		try
		{
			System.out.println("Finalize called");
			InvobrokerUserManagerIF ium = (InvobrokerUserManagerIF)Naming.lookup(Constants.RMI_USER_ADDRESS);
			ium.byebyeUser(Form.getUserBank().getUsername());
		}
		catch (Exception ex)
		{
			log.error("Unable to log bye bye");
		}
	}
	
	/**
	 * Returns currentApplicationName, which does not follow tab selection.
	 */
	public String getCurrentTabName(){
		return currentApplicationName;
	}
}
