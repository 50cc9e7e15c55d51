package com.brivatec.concertgui;

import com.brivatec.concertgui.dialog.NetworkOptionsDialog;
import com.brivatec.concertgui.form.LoginForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NetworkOptionsFormModel;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.validation.Validation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class ConcertLogin extends JFrame
  {
    //------------//
    // Attributes //
    //------------//

    private static ConcertLogin frame;
    private static GlassPane loadingPane;

    private String customer;

    /**
     * Instantiates an Application Launcher GUI with the Login Panel
     * 
     * @param serverLocation
     *          the location of the server from the launch.jnlp file
     * @param customerFromJnlp
     *          the customer argument from the jnlp file via web launch
     */
    private ConcertLogin(String serverLocation, String customerFromJnlp)
      {
        // The static frame is set before any listener is built, because the Options action and
        // getInstance() both read it. Each new login frame replaces the one held before.
        frame = this;
        customer = customerFromJnlp;

        super.setTitle(Language.getLabelText("Login.Title"));

        JMenu fileMenu = new JMenu(Language.getLabelText("Login.Menu.File"));

        JMenuItem exitItem = new JMenuItem(Language.getLabelText("Login.MenuItems.Exit"));
        exitItem.addActionListener(new ActionListener() // Action: exit program
              {
                public void actionPerformed(ActionEvent e)
                  {
                    System.exit(0);
                  }
              });

        fileMenu.add(exitItem);
        JMenuItem optItem = new JMenuItem(Language.getLabelText("Login.MenuItems.Options"));
        optItem.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent e)
                                        {
                                          new NetworkOptionsDialog(frame);
                                        }
                                    });

        fileMenu.add(optItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        this.setJMenuBar(menuBar);

        JPanel panel = new JPanel()
          {
            public void paintComponent(Graphics g)
              {
                g.setColor(Color.white);
                // The white fill covers the whole 470x210 preferred area. The dark bar fills rows
                // 202 to 209, the last 8 pixels of the panel. The logo is drawn last so that it
                // sits on top of both.
                g.fillRect(0, 0, 500, 510);
                g.setColor(new Color(62, 63, 79));
                g.fillRect(0, 202, 520, 8);

                g.drawImage(Images.CONCERT_LOGO.getImage(), 0, 0, null);
              }
          };
        panel.setPreferredSize(new Dimension(470, 210));

        LoginForm login = new LoginForm();

        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        this.getContentPane().add(panel);
        this.getContentPane().add(login);

        // The frame is packed before setLocationRelativeTo, so that centring uses the final size.
        this.pack();
        this.setIconImage(Images.TITLE_PIC);
        this.setResizable(false);
        this.setLocationRelativeTo(null);
        this
            .setVisible(true);

        this.addWindowListener(new WindowAdapter()
                                 {
                                   public void windowClosing(WindowEvent we)
                                     {
                                       System.exit(0);
                                     }
                                 });

        /*
         * Development mode only: if a super pass is supplied on the command line, log in
         * automatically with that password.
         */
        if (System.getProperty("SuperPass") != null)
          {
            System.out.println("Development mode detected");
            customer = "Opencell";
            login.setBackdoorLogin(System.getProperty("SuperPass"));
            // The synthetic "login" event runs the form's login action at once, on the event
            // thread, while the constructor is still running.
            login.actionPerformed(new ActionEvent(this, 0, "login"));
          }

        NetworkOptionsFormModel networkSettings = new NetworkOptionsFormModel();
        String specifiedHost = System.getProperty("Hostname");
        if (specifiedHost != null)
          {
            // keep only the part after the first '='
            specifiedHost = specifiedHost.substring(specifiedHost.indexOf('=') + 1);
            // A host given on the command line always pairs with port "1099" and "Domain Data",
            // whatever was stored before.
            networkSettings.setOptions(specifiedHost, "1099", "Domain Data");
          }
        // The entries are read in the order setOptions takes them: host, port, then the third
        // option.
        String[] settings = networkSettings.getData();

        // Only the host is replaced, and only when it differs. The stored port and third option
        // are kept.
        if (serverLocation != null && !serverLocation
            .equals(settings[0]))
          {
            networkSettings.setOptions(serverLocation, settings[1],
                settings[2]);
          }
      }

    /**
     * Creates the Main Application Launcher screen
     */
    public void startConcert()
      {
        // The customer from the launch arguments, or the development override, is passed to the
        // main window.
        frame.dispose();
        new MainWindow(Constants.getServerNetworkConfiguration()[0], customer);
      }

    /**
     * Make a Glass Pane screen pop up on this Frame's Glass Pane.
     */
    public void startLoading()
      {
        loadingPane = new GlassPane(frame, 4);
      }

    /**
     * Remove an active Glass Pane from the Frame
     */
    public void stopLoading()
      {
        // This guard makes stopLoading a no-op when startLoading was never called.
        if (loadingPane != null)
          loadingPane.stop();
      }

    /**
     * Returns the frame instance in this class' context
     * 
     * @return the frame instance in this class' context
     */
    public static ConcertLogin getInstance()
      {
        return frame;
      }

    /**
     * Main driver method of Concert.
     * 
     * An automatic login exists for development purpose, triggered by setting the system property
     * SuperPass.
     * 
     * @param args
     *          starts a Slave GUI if four arguments are set, in the following order: &lt;HostName&gt;
     *          &lt;Port&gt; &lt;User&gt; &lt;Password&gt;; otherwise one or two arguments give
     *          &lt;Server&gt; [&lt;Customer&gt;]
     */
    public static void main(String[] args)
      {
        // The arguments are copied to a final local so the anonymous Runnable can read them.
        final String[] arguments = args;
        // All frames are built on the Swing event thread.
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

                if (arguments.length == 4 && Validation.validateRMIPort(arguments[1]) == null)
                  {
                    // A password of "-" is read from the environment, where SlaveGUILauncher puts it
                    new ConcertSlaveGUI(arguments[0], Integer.parseInt(arguments[1]), arguments[2],
                        arguments[3].equals("-") ? System.getenv("CONCERT_PASSWORD") : arguments[3]);
                  }
                else if (arguments.length == 1)
                  {
                    System.out.println("Concert Server from launch.jnlp is " + arguments[0]);
                    new ConcertLogin(arguments[0], null);
                  }
                else if (arguments.length == 2)
                  {
                    System.out.println("Concert Server from launch.jnlp is " + arguments[0] + " "
                        + arguments[1]);
                    new ConcertLogin(arguments[0], arguments[1]);
                  }
                else
                  {
                    // Zero, three, or five or more arguments open the login screen with no server
                    // and no customer.
                    new ConcertLogin(null, null);
                  }
              }
          });
      }
  }
