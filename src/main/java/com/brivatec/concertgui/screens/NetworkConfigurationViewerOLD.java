package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.model.NetworkConfigurationModelOLD;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.log4j.Logger;

/**
 * Base of the older topology and value history viewers: navigation, pin, sync, alarm, full
 * screen and calendar controls, the DN and id fields, the id search popup and the viewer states.
 */
public abstract class NetworkConfigurationViewerOLD extends Form {
	protected static Logger log = GUILogger.getLog();

	protected JButton back, forward, refresh, pinButton, syncButton, alarmButton, fullScreen;
	protected JLabel calendarLabel;
	protected JPopupMenu calendarMenu, resultMenu;
	protected JTextField dnField, idField;
	protected JTable table;
	protected String dn;
	protected JFrame frameInUse = Window.frame;
	protected ArrayList<JLabel> resultLabels = new ArrayList<JLabel>();
	protected int resultLabelIndex = -1;
	protected ViewerState currentState;

	/**
	 * Creates the buttons and the calendar label. Pin and full screen keep a Boolean in client
	 * property 0; the subclasses add the sync, refresh and full screen actions.
	 */
	protected void createUtilityButtons() {
		back = new BasicArrowButton(SwingConstants.WEST);
		back.setEnabled(false);
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentState != null && currentState.previous != null) {
					currentState = currentState.previous;
					currentState.executeState();
				}
			}
		});
		forward = new BasicArrowButton(SwingConstants.EAST);
		forward.setEnabled(false);
		forward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentState != null && currentState.next != null) {
					currentState = currentState.next;
					currentState.executeState();
				}
			}
		});
		refresh = createButton(Images.REFRESH_ICON);
		pinButton = createButton(Images.RED_INACTIVE);
		pinButton.putClientProperty(0, Boolean.FALSE);
		pinButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean pinned = !isPinned();
				pinButton.putClientProperty(0, pinned);
				pinButton.setIcon(pinned ? Images.GREEN_ACTIVE : Images.RED_INACTIVE);
			}
		});
		syncButton = createButton(Images.SYNC_PIC);
		alarmButton = createButton(Images.WARN);
		alarmButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DomainData domainData = NetworkConfigurationPane.getInstance().getDomainDataInstance();
				if (domainData != null && dn != null) {
					domainData.filterAlarms(dn);
				}
			}
		});
		fullScreen = createButton(Images.FULL_SCREEN_ICON);
		fullScreen.putClientProperty(0, Boolean.FALSE);
		calendarLabel = new JLabel(Images.CALENDAR_ICON);
		calendarLabel.setPreferredSize(new Dimension(20, 20));
		calendarLabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				calendarMenu.show(calendarLabel, 0, calendarLabel.getHeight());
			}
		});
	}

	private JButton createButton(Icon icon) {
		JButton button = new JButton(icon);
		button.setPreferredSize(new Dimension(20, 20));
		button.setBorder(null);
		return button;
	}

	/**
	 * Must be called after createUtilityButtons: pin, sync, alarm, full screen and calendar, each
	 * with a dark blue right edge.
	 */
	protected JPanel getButtonPanel() {
		JPanel buttonPanel = createHorizontalBoxPanel();
		buttonPanel.setBorder(null);
		for (JComponent c : new JComponent[] { pinButton, syncButton, alarmButton, fullScreen, calendarLabel }) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
			panel.add(c);
			buttonPanel.add(panel);
		}
		return buttonPanel;
	}

	/**
	 * Must be called after createUtilityButtons, since it holds back and forward.
	 */
	protected JPanel getNavigationPanel() {
		JPanel navigationPanel = new JPanel(new GridLayout(1, 2));
		navigationPanel.add(back);
		navigationPanel.add(forward);
		navigationPanel.setPreferredSize(new Dimension(40, 20));
		return navigationPanel;
	}

	public boolean isPinned() {
		return (Boolean) pinButton.getClientProperty(0);
	}

	/**
	 * The runnable the model fills with the id search results; it shows them in the popup.
	 */
	public ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> getAutoSuggestRunnable() {
		return new ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>>() {
			public void run() {
				showResultsPopup(getParameter());
			}
		};
	}

	public abstract String getTopologyAgentId();

	public abstract void triggerNewDN(String dn);

	public abstract void showResultsPopup(ArrayList<KeyValuePair<String, String>> results);

	public abstract void transferFocusToIdField();

	public abstract String getIdFieldText();

	public abstract NetworkConfigurationModelOLD getModel();

	public abstract void setIdField(JTextField idField);

	/**
	 * One view of the viewer, linked to the views before and after it like the pages of a web
	 * browser.
	 */
	public abstract class ViewerState {
		ViewerState previous;
		ViewerState next;

		protected abstract void executeState();
	}
}
