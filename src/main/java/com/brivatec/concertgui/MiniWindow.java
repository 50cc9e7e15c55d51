/*
 * Runs a small frame that shows a value history viewer for one agent and can swap it for a full
 * Domain Data screen and back. main checks six arguments, stores the server address and port,
 * connects, and passes the credentials to a LoginModel bound to a MiniWindowLoginForm. The
 * constructor builds the menus, then MiniWindowModel connects on a worker thread, asks the server
 * for the agent's topology agent id and, back on the event thread, calls createAndShowGUI with a
 * split pane from createValueHistoryPanel. The worker threads and the event thread share
 * topologyAgentId and dn, plus the static frame and currentPanel inherited from Window.
 */
package com.brivatec.concertgui;

import com.brivatec.concertgui.dialog.About;
import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.form.AboutConcertForm;
import com.brivatec.concertgui.form.AboutBrivatecForm;
import com.brivatec.concertgui.form.MiniWindowLoginForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.model.LoginModel;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.screens.ValueHistoryOLD;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Each menu item carries an action command string, and this one listener dispatches on it in
 * actionPerformed.
 */
@SuppressWarnings("serial")
public class MiniWindow extends Window implements ActionListener
  {
    //------------//
    // Attributes //
    //------------//

    /**
     * The agentId derived from the invoke mini jnlp (hidden from the user)
     */
    private String agentId;
    /**
     * The agentId of the Topology Agent, which this Mini Window queries
     */
    private String topologyAgentId;
    /**
     * the default distinguished name which all retrieval methods are based on
     */
    private String dn;

    /**
     * These items are kept as fields because actionPerformed switches their enabled state when the
     * view changes between the value history viewer and Domain Data.
     */
    private JMenuItem openGUIItem, revertMiniItem, enterDnItem, connectionItem;
    /**
     * Inner model that does all server work on background threads; it reads and writes this
     * window's agentId, topologyAgentId and dn.
     */
    private MiniWindowModel model;

    /**
     * Constructor of the MiniWindow
     * 
     * @param agentId
     *          the agentId derived from the invoke jnlp file
     * @param dn
     *          the default distinguished name
     */
    public MiniWindow(String agentId, String dn)
      {
        // agentId is used for the configuration lookup and for the Domain Data screen; dn is the
        // starting entry the viewer shows.
        this.agentId = agentId;
        this.dn = dn;
        setTitle(Language.getLabelText("MiniWindow.Title"));

        // Sets the static Window.frame, which the model threads and the About dialogs use as their
        // parent component.
        frame = this;

        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu(Language.getLabelText("Window.Menu.File"));

        openGUIItem = new JMenuItem(Language.getLabelText("MiniWindow.ExpandAlarmViewer"));
        openGUIItem.setActionCommand("expand");
        openGUIItem.addActionListener(this);

        revertMiniItem = new JMenuItem(Language.getLabelText("MiniWindow.RevertVHViewer"));
        revertMiniItem.setActionCommand("revert");
        revertMiniItem.addActionListener(this);
        // Revert starts disabled because the value history viewer is shown first; only the expand
        // action turns it on.
        revertMiniItem.setEnabled(false);

        this.enterDnItem = new JMenuItem(Language.getLabelText("MiniWindow.EnterDN"));
        enterDnItem.setActionCommand("enterdn");
        enterDnItem.addActionListener(this);

        JMenuItem exitItem = new JMenuItem(Language.getLabelText("Window.MenuItems.Exit"));
        exitItem.setActionCommand("exit");
        exitItem.addActionListener(this);

        fileMenu.add(openGUIItem);
        fileMenu.add(revertMiniItem);
        fileMenu.add(enterDnItem);
        fileMenu.add(exitItem);

        JMenu toolsMenu = new JMenu(Language.getLabelText("Window.Menu.Tools"));

        JMenu aboutMenu = new JMenu(Language.getLabelText("Window.Menu.About"));

        connectionItem = new JMenuItem(Language.getLabelText("Window.MenuItems.ReestablishConnection"));
        connectionItem.setActionCommand("connect");
        connectionItem.addActionListener(this);

        JMenuItem aboutDDItem = new JMenuItem(Language.getLabelText("Window.MenuItems.AboutBrivatec"));
        aboutDDItem.setActionCommand("aboutdd");
        aboutDDItem.addActionListener(this);

        JMenuItem aboutConItem = new JMenuItem(Language.getLabelText("Window.MenuItems.AboutConcert"));
        aboutConItem.setActionCommand("aboutcon");
        aboutConItem.addActionListener(this);

        toolsMenu.add(connectionItem);
        aboutMenu.add(aboutDDItem);
        aboutMenu.add(aboutConItem);

        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);
        menuBar.add(aboutMenu);

        this.setJMenuBar(menuBar);

        // Closing the window ends the whole JVM, like the Exit menu item.
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);

        // The frame is not shown here: it becomes visible only when createAndShowGUI runs after
        // the background connection and lookup.
        model = new MiniWindowModel();
        model.setValueHistoryPanel();
      }

    /**
     * Creates the Value History viewer inside a split pane.
     * 
     * @param parentAgentID
     *          the agentID of the parent (topology) agent to retrieve from.
     * @return the split pane holding the Value History viewer
     */
    @SuppressWarnings("deprecation")
    private JComponent createValueHistoryPanel(String parentAgentID)
      {
        JSplitPane splitPane = new JSplitPane();
        // A zero divider and a null left component leave only the viewer visible inside the split
        // pane.
        splitPane.setDividerSize(0);

        // The new viewer becomes the shared static currentPanel. It gets the split pane, the
        // parent agent id and the current dn, so a dn changed by checkDNExists shows up in the
        // next rebuild.
        currentPanel = new ValueHistoryOLD(splitPane, parentAgentID, dn);
        currentPanel.setOpaque(true);

        splitPane.setRightComponent(currentPanel);
        splitPane.setLeftComponent(null);
        return splitPane;
      }

    /**
     * Returns the Domain Data screen in the mini window if it is the current panel.
     * 
     * @return the Domain Data screen or null if it is not the current panel
     */
    public DomainData getDomainDataScreen()
      {
        // Returns null while the value history viewer is current, because ValueHistoryOLD is only
        // a DomainData if it subclasses it.
        return currentPanel instanceof DomainData ? (DomainData) currentPanel : null;
      }

    /**
     * Action upon usage of a MenuItem.
     */
    @Override
    public void actionPerformed(ActionEvent e)
      {
        // Commands not listed below are ignored.
        if (e.getActionCommand().equals("exit"))
          {
            System.exit(0);
          }
        else if (e.getActionCommand().equals("expand"))
          {
            // Expanding disables Expand and Enter DN and enables Revert, so only a switch back is
            // offered while Domain Data is shown.
            openGUIItem.setEnabled(false);
            revertMiniItem.setEnabled(true);
            this.enterDnItem.setEnabled(false);

            DomainData domainData = null;
            // Domain Data is built from the hidden agentId, not from the topology agent id the
            // viewer uses.
            this.getContentPane().removeAll();
            this.setTitle(Language.getLabelText("MiniWindow.DDTitle"));
            this.setContentPane(domainData = new DomainData(agentId));
            // The larger minimum and preferred sizes suit the full screen; createAndShowGUI later
            // sets them back to 320x80 and 740x400.
            this.setMinimumSize(new Dimension(840, 280));
            this.getContentPane().setPreferredSize(new Dimension(1024, 640));
            this.pack();
            this.setLocationRelativeTo(null);
          }
        else if (e.getActionCommand().equals("revert"))
          {
            openGUIItem.setEnabled(true);
            revertMiniItem.setEnabled(false);
            this.enterDnItem.setEnabled(true);
            this.getContentPane().removeAll();
            // If the topology agent id is already known, the viewer is rebuilt at once; otherwise
            // the full connect and lookup runs again on a worker thread.
            if (topologyAgentId != null && !topologyAgentId.isEmpty())
              createAndShowGUI(createValueHistoryPanel(topologyAgentId));
            else
              model.setValueHistoryPanel();
          }
        else if (e.getActionCommand().equals("enterdn"))
          {
            // showInputDialog returns null when the user cancels, and that value is passed on
            // unchanged.
            String dnEntry = JOptionPane.showInputDialog(null,
                Language
                    .getLabelText("MiniWindow.DNEntryMessage"));

            // Runs asynchronously; dn changes only after the server confirms the entry exists.
            model.checkDNExists(dnEntry); // check if the entered DN exists

          }
        else if (e.getActionCommand().equals("connect"))
          {
            model.establishServerConnection();
          }
        else if (e.getActionCommand().equals("aboutdd"))
          {
            new About(frame, new AboutBrivatecForm(),
                Language.getLabelText("About.AboutBrivatec"),
                "brivatec.jpg");
          }
        else if (e.getActionCommand().equals("aboutcon"))
          {
            new About(frame, new AboutConcertForm(),
                Language.getLabelText("About.AboutConcert"),
                "concert.jpg");
          }
      }

    // ----------------------------------------------------------------------------------------//

    /**
     * Show the given component as the content of this frame.
     * 
     * @param component
     *          the component to show in the JFrame
     */
    private void createAndShowGUI(JComponent component)
      {
        setContentPane(component);
        setIconImage(Images.TITLE_PIC);

        setMinimumSize(new Dimension(320, 80));
        this.getContentPane().setPreferredSize(new Dimension(740, 400));
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
      }

    /**
     * The MVC's Model stub. Much like the Model class from the super, but this stub contains less
     * options than the MiniWindow itself
     */
    private class MiniWindowModel extends FormModel
      {
        /**
         * Initializes the Value History viewer after connecting to the server. During the process
         * the topologyAgentId is retrieved from the running agent.
         */
        public void setValueHistoryPanel()
          {
            // Connecting and the remote lookup run off the event thread so the UI does not freeze
            // while they wait.
            new Thread()
              {
                public void run()
                  {
                    // The returned message is ignored here; a failed connection shows up instead
                    // as an exception from the lookup below.
                    FormModel.establishConnection();
                    try
                      {
                        AgentParams ap = ims.retrieveAgentConfigData(agentId);
                        topologyAgentId = ap.getTopologyAgentId();
                        // A null or empty topology agent id counts as an error, so it is reported
                        // through printException with the agent id in the text.
                        if (topologyAgentId == null || topologyAgentId.isEmpty())
                          throw new Exception(Language.getFormattedString(new Object[]
                          { agentId }, "MiniWindow.RequiresRelation"));
                      }
                    catch (Exception e)
                      {
                        printException(frame, Language.getLabelText("MiniWindow.ErrorOccurred"),
                            e, false, true);
                      }
                    // Runs whether or not the lookup succeeded, so the window is shown even when
                    // topologyAgentId is still null.
                    SwingUtilities.invokeLater(new Runnable()
                      {
                        public void run()
                          {
                            createAndShowGUI(createValueHistoryPanel(topologyAgentId));
                          }
                      });
                  }
              }.start();
          }

        /**
         * From the new selected distinguished name, determine whether that dn exists and display
         * it, otherwise: display a message and keep the previous selected dn.
         */
        public void checkDNExists(final String dnEntry)
          {
            new Thread()
              {
                public void run()
                  {
                    boolean dnExists = false;
                    try
                      {
                        // The existence check runs against the topology agent, not against
                        // agentId.
                        dnExists = ims.checkDNExists(topologyAgentId, dnEntry);
                      }
                    catch (Exception e)
                      {
                        log.error(
                            Language.getLabelText("MiniWindowModel.Error.FailedDNCheck"), e);
                        // On a failed check the error is only logged and dn keeps its previous
                        // value.
                        return;
                      }

                    // For an unknown entry the user gets a message and the previous dn stays
                    // selected.
                    if (!dnExists)
                      {
                        JOptionPane.showMessageDialog(frame, Language
                            .getLabelText("MiniWindowModel.Error.DNNotExist"));
                        return;
                      }
                    else
                      dn = dnEntry;

                    SwingUtilities.invokeLater(new Runnable()
                      {
                        public void run()
                          {
                            // With a known topology agent the viewer is swapped in place;
                            // otherwise the whole connect and lookup sequence runs again.
                            if (topologyAgentId != null && !topologyAgentId.isEmpty())
                              {
                                // The current content size is saved and reapplied, so the window
                                // keeps its size instead of going back to 740x400.
                                Dimension currentSize = frame.getContentPane().getSize();

                                JComponent component = createValueHistoryPanel(topologyAgentId);

                                frame.setContentPane(component);

                                frame.getContentPane().setPreferredSize(currentSize);
                                frame.pack();
                              }
                            else
                              setValueHistoryPanel();
                          }
                      });
                  }
              }.start();
          }

        /**
         * (Re)establish connection
         */
        public void establishServerConnection()
          {
            new Thread()
              {
                public void run()
                  {
                    // establishConnection returns null on success and an error message otherwise,
                    // which picks one of the two branches below.
                    String message = establishConnection();
                    if (message == null)
                      {
                        JOptionPane.showMessageDialog(frame, Language
                            .getLabelText("FormModel.SuccessConnect"));
                        return;
                      }
                    log.error(message);
                    // A failure is logged, added to the message history with the problem icon and
                    // then shown to the user.
                    MessageHistory.addMessage(message, new ImageIcon(Images.PROBLEM));
                    JOptionPane.showMessageDialog(frame, message);
                  }
              }.start();
          }
      }

    //--------------//
    // Main Method  //
    //--------------//

    /**
     * Main Method
     */
    public static void main(String[] args)
      {
        /*
         * if port is invalid, a default port of 1099 shall be used
         */
        if (args.length != 6 || args[0].isEmpty() || args[1].isEmpty() || args[2].isEmpty()
            || args[3].isEmpty() || args[4].isEmpty() || args[5].isEmpty())
          {
            // Fewer or more than six arguments, or any empty one, shows an error and exits with
            // status 0.
            JOptionPane.showMessageDialog(null, Language.getLabelText("MiniWindow.InvalidArgs"));
            System.exit(0);
          }

        final String address = args[0];
        boolean portOk = true;
        int portHolder = 0;
        try
          {
            portHolder = Integer.parseInt(args[1]);
          }
        catch (NumberFormatException nfe)
          {
            // A port that is not a number, such as "abc", falls back to 1099 instead of stopping
            // the program.
            portOk = false;
          }
        final int port = !portOk ? 1099 : portHolder;

        // Argument order is address, port, username, password, agent name, distinguished name.
        final String username = args[2];
        final String password = args[3];
        final String agentname = args[4];
        final String dn = args[5];

        SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
              {
                UIManager.put("swing.boldMetal", Boolean.FALSE);// Remove bold font from components
                UIManager.put("ComboBox.disabledForeground", new Color(70, 70, 70));// opaque
                                                                                    // disabled
                                                                                    // font for
                                                                                    // comboboxes
                UIManager.put("RadioButton.disabledText", new Color(70, 70, 70));// opaque
                                                                                 // disabled font
                                                                                 // for radio
                                                                                 // buttons

                MiniWindowLoginForm mwlf = new MiniWindowLoginForm(agentname, dn);
                // The login model reports its result to the MiniWindowLoginForm created with the
                // agent name and dn.
                LoginModel loginModel = new LoginModel(mwlf);

                // The server address and port are stored first, then the connection is opened, and
                // only then are the credentials checked.
                Constants.setServerNetworkConfiguration(address, port);
                FormModel.establishConnection();
                loginModel.loginAllowed(username, password);
              }
          });
      }
  }
