package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.screens.ToolBar;
import com.brivatec.concertgui.util.BrowserLaunch;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.SpringUtilities;
import com.brivatec.concertgui.util.UserBank;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Form
 * 
 * Superclass for other form panels, provides several useful methods for creating components. These
 * methods should also be used in any subclasses to maintain a consistent style across the client
 * 
 */
public class Form extends JPanel {

	protected ToolBar toolBar;

	/* the textfields created by createForm */
	protected JTextField[] textFields;

	/* the validity labels */
	protected Vector invalidLabels = new Vector();

	/* the status textview */
	protected JTextField status;
	private JButton showJobs;
	private JPopupMenu loadingJobsMenu;

	/* to display the working status while jobs are loading */
	protected Timer loadingTimer;
	public static JPanel statusPanel;
	private JPanel ownStatusPanel;

	/* logo appearance */
	private ImageIcon image;

	private static UserBank user;

	private JLabel loadingLabel;

	public static final int LOADING_STATUS_TEXT = 0;
	public static final int DATA_LOADED_STATUS_TEXT = 1;
	public static final int DATA_LOAD_FAILED = 2;

	protected GlassPane glassPane;

	private HashMap<Integer, String> jobQueue;

	/**
	 * Constructor for form, initialises panel using a border layout
	 * 
	 */
	public Form() {
		this(new BorderLayout());
	}

	/**
	 * Constructor for form, initialises panel using the layout passed in
	 * 
	 * @param loMgr
	 *            - the layout manager to use
	 */
	public Form(LayoutManager2 loMgr) {

		super(loMgr);

		toolBar = new ToolBar();

		// The status panel is held in a static field, so each new Form replaces the panel that
		// every form shares and points the status and showJobs fields at the new one.
		statusPanel = ownStatusPanel = createStatusPanel();

		jobQueue = new HashMap<Integer, String>();
	}

	/**
	 * Creates form panel displaying label, text pairs using a spring layout
	 * 
	 * @param labels
	 *            - the names of the fields
	 * @param editable
	 *            - whether the fields are editable/can be typed in
	 * @param fieldSize
	 *            - the size of the fields
	 * @return JPanel - the panel displaying the form
	 */
	protected JPanel createForm(String[] labels, boolean editable, int fieldSize) {

		JPanel formPanel = new JPanel(new SpringLayout());

		int numFields = labels.length;
		textFields = new JTextField[numFields];

		for (int i = 0; i < numFields; i++) {
			textFields[i] = new JTextField(fieldSize);
			textFields[i].setEditable(editable);

			JLabel fieldLabel = new JLabel(labels[i], 10);
			fieldLabel.setLabelFor(textFields[i]);

			JLabel invalid = new JLabel();
			invalid.setForeground(Color.red);

			invalidLabels.addElement(invalid);

			formPanel.add(fieldLabel);
			formPanel.add(invalid);
			formPanel.add(textFields[i]);
		}

		/* Lay out the panel. */
		SpringUtilities.makeCompactGrid(formPanel, numFields, 3, 6, 6, 6, 6);

		formPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));

		return formPanel;
	}

	/**
	 * Adds a component to a form panel along with a label
	 * 
	 * @param formPanel
	 *            - the form to add to
	 * @param label
	 *            - the name of the component
	 * @param comp
	 *            - the JComponent to add
	 */
	protected void addToForm(JPanel formPanel, JLabel label, JComponent comp) {

		/* there are three columns so the component count should be divisible by three */
		Component[] c = formPanel.getComponents();

		// Components are added in rows of three (label, validity label, field), so any count above
		// three that is not a multiple of three means the panel was not built this way, and it is
		// left untouched. Three or fewer passes, so a one-row panel from createForm can grow.
		if ((c.length > 3) && ((c.length % 3) != 0)) {

			return;
		}

		// Every existing component is removed and added back in its old order before the new row,
		// which keeps the grid order the layout below relies on.
		formPanel.removeAll();

		for (int i = 0; i < c.length; i++) {
			formPanel.add(c[i]);
		}

		formPanel.add(label);

		label.setLabelFor(comp);

		JLabel invalid = new JLabel();
		invalid.setForeground(Color.red);

		invalidLabels.addElement(invalid);

		formPanel.add(invalid);
		formPanel.add(comp);

		/* Lay out the panel. */
		SpringUtilities.makeCompactGrid(formPanel, (c.length / 3) + 1, 3, 6, 6, 6, 6);

		formPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
	}

	/**
	 * Creates a JPanel laid out in a box layout, laid out along the Y axis
	 * 
	 * @return JPanel - the panel created
	 */
	public JPanel createVerticalBoxPanel() {

		return createBoxPanel(BoxLayout.PAGE_AXIS);
	}

	/**
	 * Creates a JPanel laid out in a box layout, laid out along the X axis
	 * 
	 * @return JPanel - the panel created
	 */
	protected JPanel createHorizontalBoxPanel() {

		return createBoxPanel(BoxLayout.X_AXIS);
	}

	/**
	 * Creates a JPanel laid out in a box layout, with insets around its edge of 5 pixels
	 * 
	 * @return JPanel - the panel created
	 */
	private JPanel createBoxPanel(int layout) {

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, layout));
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return p;
	}

	/**
	 * Creates a scroll pane with a vertical scrollbar unit increment of 20
	 * 
	 * @param content
	 *            - the component to put inside the scroll pane
	 * @return JScrollPane - the scroll pane created
	 */
	public JScrollPane createQuickScrollPane(JComponent content) {

		return createQuickScrollPane(content, false, null);
	}

	/**
	 * Creates a scroll pane with the given column header and a vertical scrollbar unit increment
	 * of 20
	 * 
	 * @param content
	 *            - the component to put inside the scroll pane
	 * @param fixedHeader
	 *            - indicates if table has a fixed header
	 * @param header
	 *            - the column header to show
	 * @return JScrollPane - the scroll pane created
	 */
	public JScrollPane createQuickScrollPane(JComponent content, boolean fixedHeader, JTableHeader header) {
		JScrollPane jsp = new JScrollPane(content);
		jsp.setColumnHeaderView(header);
		jsp.getVerticalScrollBar().setUnitIncrement(20);
		return jsp;
	}

	/**
	 * Creates a scroll pane with a vertical scrollbar with the unit increment specified
	 * 
	 * @param content
	 *            - the component to put inside the scroll pane
	 * @param unitIncrement
	 *            - the unit increment of the scroll bar to use
	 * @return JScrollPane - the scroll pane created
	 */
	public JScrollPane createQuickScrollPane(JComponent content, int unitIncrement) {

		JScrollPane jsp = new JScrollPane(content);
		jsp.getVerticalScrollBar().setUnitIncrement(unitIncrement);
		return jsp;
	}

	/**
	 * Creates a JPanel, with the passed JComponent added to it
	 * 
	 * @param comp
	 *            - JComponent to add to the panel
	 * @return JPanel - the panel created
	 */
	protected JPanel createPanelForComponent(JComponent comp) {

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comp, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Creates a JPanel, with the passed JComponent added to it and the specified padding
	 * 
	 * @param comp
	 *            - JComponent to add to the panel
	 * @param top
	 *            - the width of the top inset
	 * @param left
	 *            - the width of the left inset
	 * @param bottom
	 *            - the width of the bottom inset
	 * @param right
	 *            - the width of the right inset
	 * @return JPanel - the panel created
	 */
	protected JPanel createBorderedComponent(JComponent comp, int top, int left, int bottom, int right) {

		JPanel panel = createHorizontalBoxPanel();
		panel.add(comp, BorderLayout.CENTER);
		panel.setMaximumSize(new Dimension(10000000, 22));
		panel.setMinimumSize(new Dimension(0, 22));
		panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));

		return panel;
	}

	/**
	 * Creates a JPanel, with the passed JComponent added to it and the specified width and padding
	 * 
	 * @param comp
	 *            - JComponent to add to the panel
	 * @param width
	 *            - the width of the panel
	 * @param leftBorder
	 *            - the width of the left inset
	 * @param rightBorder
	 *            - the width of the right inset
	 * @return JPanel - the panel created
	 */
	protected JPanel createBorderedComponent(JComponent comp, int width, int leftBorder, int rightBorder) {

		JPanel panel = createHorizontalBoxPanel();
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width, 22));
		panel.setBorder(BorderFactory.createEmptyBorder(0, leftBorder, 0, rightBorder));

		return panel;
	}

	/**
	 * Creates a JLabel object with the specified text, background colour and size
	 * 
	 * @param text
	 *            - the text of the label
	 * @param color
	 *            - the background colour of the label, the text is white
	 * @param size
	 *            - the size of the font
	 * @return a bold JLabel displaying the text
	 */
	public static JLabel createLabel(String text, Color color, int size) {

		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, size));
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setOpaque(true);
		label.setBackground(color);
		label.setForeground(Color.white);

		return label;
	}

	/**
	 * disables all the toolbar buttons and adds the toolbar to the panel, with the status panel
	 * and logo to the right
	 * 
	 * - this method should be overriden and the toolbar buttons enabled where necessary
	 */
	public void addToolBarDisabled() {

		toolBar.setAllButtonsDisabled();

		JPanel logoPanel = createLogoPanel();

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(ownStatusPanel, "West");
		contentPanel.add(logoPanel, "East");

		JPanel toolbarPanel = new JPanel(new BorderLayout());
		toolbarPanel.add(toolBar.getToolBar(), "Center");
		toolbarPanel.add(contentPanel, "East");

		add(toolbarPanel, "First");
	}

	/**
	 * gets the size of the client window frame
	 * 
	 * @return Dimension - the dimension of the frame
	 */
	public Dimension getFrameSize() {

		return Window.frame.getContentPane().getSize();
	}

	/**
	 * gets the array of textfields
	 * 
	 * @return JTextField[] - the textfields
	 */
	public JTextField[] getTextFields() {

		return textFields;
	}

	/**
	 * creates a form that just displays the passed string
	 * 
	 * @param message
	 *            - the text to display
	 * @return Form - the form object created
	 */
	public static Form createEmptyForm(String message) {

		Form empty = new Form();
		empty.setLayout(new BorderLayout());
		empty.add(new JLabel(message), BorderLayout.NORTH);

		return empty;
	}

	/**
	 * creates a JPanel with the passed text displayed in a JLabel at the top, and the background
	 * coloured white
	 * 
	 * @param text
	 *            - the text to display
	 * @return JPanel
	 */
	public JPanel createMessagePanel(String text) {

		JPanel messagePanel = new JPanel(new BorderLayout());
		// The label is kept so that setMessagePanelText can change it later. Only the most
		// recently created message panel is updated.
		messagePanel.add(loadingLabel = new JLabel(text), BorderLayout.NORTH);
		messagePanel.setBackground(Color.white);

		return messagePanel;
	}

	/**
	 * Does nothing until createMessagePanel has been called on this form.
	 */
	public void setMessagePanelText(String text) {

		if (loadingLabel != null) {
			loadingLabel.setText(text);
		}
	}

	/**
	 * Creates the status panel displayed at the top (in the toolbar)
	 * 
	 * @return - the panel
	 */
	public JPanel createStatusPanel() {

		// With no layout manager, each child is placed by its own setBounds: the status field
		// spans x 2 to 118 and the button spans 118 to 138, inside a 140 by 30 panel.
		JPanel content = new JPanel(null);

		status = new JTextField();
		status.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
		status.setOpaque(true);
		status.setBackground(Color.white);
		status.setForeground(Color.green.darker());
		status.setEditable(false);
		status.setBounds(2, 2, 116, 29);
		status.setHighlighter(null);

		showJobs = new JButton("+");
		showJobs.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
		showJobs.setToolTipText(Language.getLabelText("Form.Button.ShowJobs"));
		showJobs.setBorder(BorderFactory.createLineBorder(new Color(184, 207, 229), 1));
		showJobs.setOpaque(true);
		showJobs.setBounds(118, 2, 20, 29);
		showJobs.setEnabled(false);
		showJobs.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The popup is rebuilt on every click so that it lists the jobs queued at that
				// moment. removeJob later looks for this menu to drop a finished job's row.
				loadingJobsMenu = createLoadingJobsPopup();
				loadingJobsMenu.show(showJobs, 0, showJobs.getHeight());
			}
		});

		content.add(status);
		content.add(showJobs);

		content.setPreferredSize(new Dimension(140, 30));
		content.setBorder(BorderFactory.createLineBorder(Color.gray.brighter(), 1));
		content.setBackground(Color.white);

		return content;
	}

	/**
	 * Reactive 'X' label to display next to a field so the user can clear text etc.
	 * 
	 * @return - the 'X' label
	 */
	public JLabel createReactiveXLabel() {

		final JLabel xLabel = new JLabel(Images.SMALL_X_OFF);
		xLabel.addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent e) {

				xLabel.setIcon(Images.SMALL_X_ON);
				xLabel.updateUI();
			}

			public void mouseExited(MouseEvent e) {

				xLabel.setIcon(Images.SMALL_X_OFF);
				xLabel.updateUI();
			}
		});

		xLabel.setOpaque(false);

		return xLabel;
	}

	private JPopupMenu createLoadingJobsPopup() {

		JPopupMenu menu = new JPopupMenu();

		for (Integer i : jobQueue.keySet()) {

			final JPanel jobContent = new JPanel(new BorderLayout());
			// Each row stores its job id under the key 0. The remove button and removeJob both
			// read it back from there to find the row.
			jobContent.putClientProperty(0, i);
			jobContent.setPreferredSize(new Dimension(250, 29));
			jobContent.setOpaque(true);

			JButton xButton = new JButton("×"); // used unicode symbol for multiplication
			xButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					removeJob((Integer) jobContent.getClientProperty(0));
				}
			});

			xButton.setBorder(BorderFactory.createLineBorder(Color.red.darker(), 1));
			xButton.setForeground(Color.red);
			xButton.setPreferredSize(new Dimension(25, 29));

			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setIndeterminate(true);
			progressBar.setString(jobQueue.get(i));
			progressBar.setStringPainted(true);
			progressBar.setToolTipText(jobQueue.get(i));

			jobContent.add(xButton, BorderLayout.WEST);
			jobContent.add(progressBar, BorderLayout.CENTER);

			menu.add(jobContent);
		}

		// Each job row is 29 pixels high, so three jobs give a 250 by 87 popup.
		menu.setPreferredSize(new Dimension(250, jobQueue.size() * 29));
		return menu;
	}

	/**
	 * sets the status textview for the given message id
	 */
	public synchronized void setStatusMessage(int messageId) {

		// Any running loading animation is stopped first, whatever the new message is, so that it
		// cannot overwrite the text set below.
		if (loadingTimer != null) {
			loadingTimer.stop(); // finish the loading animation
		}

		switch (messageId) {

			case LOADING_STATUS_TEXT:
				setLoadingText();
				break;

			case DATA_LOADED_STATUS_TEXT:
				status.setText(Language.getLabelText("Form.Status.DataLoaded"));
				if (glassPane != null) {
					glassPane.stop();
				}
				break;

			case DATA_LOAD_FAILED:
				status.setText(Language.getLabelText("Form.Status.DataLoadFailed"));
				if (glassPane != null) {
					glassPane.stop();
				}
				break;
		}
	}

	/**
	 * Only the first job added to an empty queue enables the jobs button and starts the loading
	 * animation. Later jobs just join the queue. The returned id is what removeJob expects.
	 */
	public synchronized int addJob(String desc) {

		if (jobQueue.isEmpty()) {
			showJobs.setEnabled(true);
			setStatusMessage(LOADING_STATUS_TEXT);
		}

		int uniqueJobId = generateUniqueJobId();
		jobQueue.put(uniqueJobId, desc);

		return uniqueJobId;
	}

	/**
	 * Removing an id that is not queued still runs the empty check below. If the queue is empty,
	 * the "loaded" status is shown again.
	 */
	public synchronized void removeJob(int uniqueJobId) {

		jobQueue.remove(uniqueJobId);

		// A visible popup has its row for this job taken out, so that the open list stays in step
		// with the queue.
		if ((loadingJobsMenu != null) && loadingJobsMenu.isVisible()) {
			for (Component c : loadingJobsMenu.getComponents()) {
				if (c instanceof JPanel) {
					Integer jobId = (Integer) ((JPanel) c).getClientProperty(0);
					if ((jobId != null) && (jobId == uniqueJobId)) {
						removeLoadingJobPanel(loadingJobsMenu, (JPanel) c);
						break;
					}
				}
			}
		}

		// The last job to finish disables the button and replaces the loading animation with the
		// "loaded" message.
		if (jobQueue.isEmpty()) {
			showJobs.setEnabled(false);
			setStatusMessage(DATA_LOADED_STATUS_TEXT);
		}
	}

	/**
	 * The popup is hidden, resized to the remaining job count, and shown again. This makes it
	 * shrink instead of keeping a gap. Once its last row is gone, it stays hidden.
	 */
	public void removeLoadingJobPanel(JPopupMenu menu, Component c) {
		menu.remove(c);
		menu.setVisible(false);
		if (menu.getComponentCount() > 0) {
			menu.setPreferredSize(new Dimension(250, jobQueue.size() * 29));
			menu.setVisible(false);
			menu.updateUI();
			menu.show(showJobs, 0, showJobs.getHeight());
		}
		menu.updateUI();
	}

	/**
	 * Ids are random non-zero ints that are not already in the queue. The loop retries until it
	 * draws one that passes both checks.
	 */
	private int generateUniqueJobId() {

		Random r = new Random();
		int uniqueJobId = 0;

		do {
			uniqueJobId = r.nextInt();
		} while ((uniqueJobId == 0) || jobQueue.keySet().contains(uniqueJobId));

		return uniqueJobId;
	}

	/**
	 * creates a checklist panel
	 * 
	 * @param title
	 *            - the title of the checklist
	 * @param scroll
	 *            - the scroll pane to add the checklist to
	 * @param panel
	 *            - the panel to add the checklist to
	 * @param align
	 *            - float indicating which margin the checklist locates it self on
	 */
	protected void createCheckList(String title, JScrollPane scroll, JPanel panel, float align) {

		JLabel label = new JLabel(title);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));

		panel.add(label, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(200, 120));

		if (align == JComponent.RIGHT_ALIGNMENT) {
			panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 15));
		} else if (align == JComponent.LEFT_ALIGNMENT) {
			panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		}
	}

	/**
	 * sets up a checklist table for the given model
	 * 
	 * @param checkListModel
	 *            - the model associated with the checklist
	 * 
	 * @return JTable - the checklist created
	 */
	protected JTable setCheckList(CheckListModel checkListModel) {

		JTable table = new JTable(checkListModel) {

			// keep the first column of the selected row white
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {

				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

				// Column 0 is 20 pixels wide (set below). In the selected row it stays white
				// instead of taking the selection color.
				if ((getSelectedRow() == rowIndex) && (vColIndex == 0)) {
					c.setBackground(Color.white);
				}

				return c;
			}
		};

		table.setFillsViewportHeight(true);
		table.setShowHorizontalLines(false);
		// With the header set to null, the table has no column header, so a scroll pane around it
		// shows none.
		table.setTableHeader(null);

		TableColumn tc = table.getColumnModel().getColumn(0);
		tc.setMinWidth(20);
		tc.setMaxWidth(20);

		return table;
	}

	/**
	 * displays the passed text next to a tick icon
	 * 
	 * @param text
	 *            - the string to display
	 */
	public void showSavedPanel(String text) {

		showInfoPanel(Images.TICK, "    " + text, BorderLayout.PAGE_START, true);
	}

	/**
	 * displays the passed text next to a 'problem' icon
	 * 
	 * @param text
	 *            - the string to display
	 */
	public void showErrorPanel(String text) {

		showInfoPanel(new ImageIcon(Images.PROBLEM), "    " + text, BorderLayout.PAGE_START, true);
	}

	/**
	 * displays the passed text and icon inside a JLabel at the specified location in the form
	 * 
	 * @param icon
	 *            - the icon to display
	 * @param text
	 *            - the text to display
	 * @param location
	 *            - the position on the form to add it, one of the BorderLayout constraints
	 * @param timed
	 *            -> if true will remove in 3 seconds, else will be displayed until removed
	 */
	public void showInfoPanel(Icon icon, String text, String location, boolean timed) {

		final JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.add(createPanelForComponent(new JLabel(text, icon, SwingConstants.CENTER)), BorderLayout.CENTER);

		add(messagePanel, location);
		// Called so the added panel appears at once. removeInfoPanel does the same after removing
		// it.
		super.updateUI();

		if (timed) {
			// The thread only creates and starts a Swing Timer. The timer's callbacks then run on
			// the event thread.
			new Thread() {

				public void run() {
					// define the listener
					ActionListener timerListener = new ActionListener() {

						private int seconds = 0;

						public void actionPerformed(ActionEvent e) {
							// With an initial delay of 0 and ticks every 1000 ms, the first tick
							// counts 0. The panel is removed on the fourth tick, about 3 seconds
							// after it was added.
							if (seconds >= 3) {
								removeInfoPanel(messagePanel);
								((Timer) e.getSource()).stop();
							} else {
								seconds++;
							}
						}
					};

					// create and start the timer
					Timer timer = new Timer(1000, timerListener);
					timer.setInitialDelay(0);
					timer.start();
				}
			}.start();
		}
	}

	/**
	 * removes passed info panel from the form
	 * 
	 * @param infoPanel
	 *            - the JPanel to remove from the form
	 */
	public void removeInfoPanel(JPanel infoPanel) {

		remove(infoPanel);
		super.updateUI();
	}

	/**
	 * reset the message next to the textfields on the form
	 */
	public void resetValidationLabels() {

		for (int i = 0; i < invalidLabels.size(); i++) {
			((JLabel) invalidLabels.elementAt(i)).setText("");
		}
	}

	/**
	 * the glass pane that setLoadingText shows while loading
	 */
	protected GlassPane createGlassPane() {
		return new GlassPane(Window.frame, 12);
	}

	/**
	 * displays 'Loading' followed by a number of full stops, will reach a max of three full stops
	 * before being set back to one (and so on)
	 * 
	 * - initiates a glass pane
	 */
	public void setLoadingText() {

		// If a glass pane is already showing, loading is already displayed, so no second pane or
		// timer is created.
		if ((glassPane != null) && glassPane.isVisible()) {
			return;
		}
		glassPane = createGlassPane();

		ActionListener loadingAnim = new ActionListener() {

			private int index = 0, count = 0;
			private String load = Language.getLabelText("Form.Status.Loading");
			private String work = Language.getLabelText("Form.Status.StillWorking");

			private String[] loading = {load + ".", load + "..", load + "..."};
			private String[] working = {work + ".", work + "..", work + "..."};

			public void actionPerformed(ActionEvent e) {

				status.setText(loading[index]);
				// The index cycles 0, 1, 2, 0, so the text shows one, two, then three full stops
				// before starting over.
				if (index < 2) {
					index++;
				} else {
					index = 0; // max number of full stops reached, so reset
				}

				/*
				 * after 30 ticks of the animation change the text to the 'still working' message
				 */
				count++;
				// At 300 ms per tick, the text switches to the 'still working' variants after
				// about 9 seconds. It stays on them until the timer is stopped.
				if (count >= 30) {

					loading = working;
				}
			}
		};

		loadingTimer = new Timer(300, loadingAnim);
		loadingTimer.setCoalesce(true); // dont queue up actions
		loadingTimer.setInitialDelay(0);
		loadingTimer.start();
	}

	/**
	 * creates a panel displaying the companies logo
	 * 
	 * @return JPanel -the logo panel
	 */
	public JPanel createLogoPanel() {

		// The painted image is kept in a field so the hover handlers below can swap it between the
		// logo and the web message.
		image = Images.CUSTOMER_LOGO;

		final JPanel logoPanel = new JPanel() {

			public void paintComponent(Graphics g) {

				g.drawImage(image.getImage(), 0, 0, null);
			}
		};

		logoPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		logoPanel.setPreferredSize(new Dimension(165, 33));
		logoPanel.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {

					BrowserLaunch.openURL("http://www.vendor.example");
				}
			}

			public void mouseEntered(MouseEvent e) {

				image = Images.WEB_MESSAGE;
				logoPanel.updateUI();
			}

			public void mouseExited(MouseEvent e) {

				image = Images.CUSTOMER_LOGO;
				logoPanel.updateUI();
			}
		});

		return logoPanel;
	}

	public void setComponentsEnabled(JComponent[] components, boolean enabled) {

		for (int i = 0; i < components.length; i++) {
			// Text fields are made read-only instead of disabled, while every other component is
			// enabled or disabled.
			if (components[i] instanceof JTextField) {
				((JTextField) components[i]).setEditable(enabled);
			} else {
				components[i].setEnabled(enabled);
			}
		}
	}

	/**
	 * used to determine a users permissions to solutions, they will either be: 1 - ADMIN (when
	 * they have admin rights, super user) 2 - GENERAL (they have rights to view) 3 - MANAGER (they
	 * are listed as a solution manager)
	 * 
	 * @param solutionId
	 *            - the id of the solution to view the user's permissions to
	 * 
	 * @return Integer - the integer representing the user permissions
	 */
	public static Integer getAdminPermissions(String solutionId) {

		// When the user or the permission is null, a message is printed and the code carries on,
		// so the calls that follow throw a NullPointerException.
		if (user == null) {
			System.out.println("user is null");
		}

		if (user.getPermission() == null) {
			System.out.println("user permissions are null");
		}

		// Return values: 1 for ADMIN, 3 for a "SOLUTION MANAGER:" permission that lists the
		// solutionId (or any, when solutionId is null), and 2 for VIEWER and for any other value.
		if (user.getPermission().equals("ADMIN")) {
			return 1;
		} else if (user.getPermission().equals("VIEWER")) {
			return 2;
		} else if (user.getPermission().contains("SOLUTION MANAGER:")) {
			if (solutionId != null && !Arrays.asList(user.getPermission().replace("SOLUTION MANAGER:", "").split(",")).contains(solutionId)) {
				return 2;
			}
			return 3;
		} else {
			return 2;
		}

	}

	public static void setUserBank(UserBank userDetails) {
		user = userDetails;
	}

	public static UserBank getUserBank() {
		return user;
	}

	public JPanel getRestrictionPanel() {

		JLabel error = createLabel("    " + Language.getLabelText("Form.NoPriveleges"), Color.gray, 13);
		error.setIcon(new ImageIcon(Images.PROBLEM));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createPanelForComponent(error), "North");
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return panel;
	}
}
