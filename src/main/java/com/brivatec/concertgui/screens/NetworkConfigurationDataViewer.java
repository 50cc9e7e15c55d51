/*
 * Builds the shared toolbar controls for data viewers derived from NetworkConfigurationViewer: a
 * hidden date label panel with a clear button, a calendar label that opens a popup menu, a CSV
 * export button and a full-screen button. The constructor creates the date panel and clear button,
 * and createUtilityButtons creates the other controls. getButtonPanel then wraps the controls in
 * bordered panels, so createUtilityButtons must run before it. Subclasses supply the table, dn,
 * whichPanel, calendarMenu and the clearDataView behaviour.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.dialog.TableExportDialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public abstract class NetworkConfigurationDataViewer extends
        NetworkConfigurationViewer {

    public static final String ATTRIBUTES = "Parameters";
    public static final String HISTORY = "ChangeHistory";

    /**
     * Forwarded to TableExportDialog together with the table, dn and topologyAgentId when
     * exporting.
     */
    protected String whichPanel;

    protected JTable table;

    protected JButton csvButton;
    protected JButton fullScreen;
    protected JButton clearButton;

    /**
     * Never created here; a subclass must assign it before the calendar label is pressed, since
     * mousePressed shows it unconditionally.
     */
    protected JPopupMenu calendarMenu;

    protected JPanel dateLabelPanel;

    protected JLabel calendarLabel;
    protected JLabel dateLabel;

    protected String dn;

    protected JPanel fullScreenPanel;
    protected JPanel csvPanel;
    protected JPanel calendarPanel;

    /**
     * This method initialises some common components, such as labels.
     */
    public NetworkConfigurationDataViewer() {
        super();

        // One colour is used for both the date label background and the panel border, so the label
        // blends into its frame.
        final Color backgroundGreen = new Color(181,230,29);

        // Date label panel, hidden by default
        dateLabelPanel = new JPanel(new BorderLayout());
        dateLabel = createLabel("", backgroundGreen, 12);
        dateLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        dateLabel.setVerticalAlignment(SwingConstants.CENTER);
        dateLabel.setHorizontalAlignment(SwingConstants.LEFT);
        dateLabel.setForeground(Color.black);

        // Clear button
        clearButton = new JButton(new ImageIcon(Images.PROBLEM));
        clearButton.setPreferredSize(new Dimension(16, 16));

        dateLabelPanel.add(dateLabel, BorderLayout.CENTER);
        dateLabelPanel.setBorder(BorderFactory.createLineBorder(backgroundGreen, 2));

        // Stays hidden until a subclass decides there is a date to display.
        dateLabelPanel.setVisible(false);
    }

    @Override
    protected void createUtilityButtons() {

        super.createUtilityButtons();

        // Calendar button
        calendarLabel = new JLabel(Images.CALENDAR_ICON);
        calendarLabel.setPreferredSize(new Dimension(20, 20));
        calendarLabel.addMouseListener(new MouseAdapter() {

            // Records whether the pointer is over the label, so a release can restore the correct
            // icon after a press has set the dark one.
            private boolean mouseOver = false;

            @Override
            public void mousePressed(MouseEvent e) {
               // A disabled label ignores every mouse event, leaving its icon unchanged.
               if(!calendarLabel.isEnabled())
                    return;

               calendarLabel.setIcon(Images.CALENDAR_DARK_ICON);
               // Anchors the popup at the label's bottom-left corner, with y equal to the label
               // height, so the menu opens directly below it.
               calendarMenu.show(calendarLabel, 0, calendarLabel.getHeight());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if(!calendarLabel.isEnabled())
                     return;

                // For example, pressing sets the dark icon; releasing while still over the label
                // restores the bright icon, and releasing elsewhere restores the normal one.
                if (mouseOver) {
                    mouseEntered(e);
                } else {
                    mouseExited(e);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if(!calendarLabel.isEnabled())
                     return;

                mouseOver = true;
                calendarLabel.setIcon(Images.CALENDAR_BRIGHT_ICON);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if(!calendarLabel.isEnabled())
                    return;

                mouseOver = false;
                calendarLabel.setIcon(Images.CALENDAR_ICON);
            }
        });
        calendarLabel.setBorder(null);


        // Export to CSV button
        csvButton = new JButton(Images.CSV_ICON);
        csvButton.setPreferredSize(new Dimension(20, 20));
        csvButton.setBorder(null);
        csvButton.setToolTipText(Language.getLabelText("NetworkConfigurationViewer.ToolTip.ExportTableData"));
        csvButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null or empty table opens no export dialog; the user sees an information
                // message instead.
                if (table == null || table.getRowCount() == 0) {
                    JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("NetworkConfigurationViewer.Info.NoTableDataForCSV"));
                    return;
                }

                new TableExportDialog(table, frameInUse, dn, whichPanel, topologyAgentId);
            }
        });

        // FullScreen button
        fullScreen = new JButton(Images.FULL_SCREEN_ICON);
        fullScreen.setPreferredSize(new Dimension(20, 20));
        fullScreen.setToolTipText(Language.getLabelText("NetworkConfigurationViewer.FullScreen"));//Full Screen
        // Stores Boolean.FALSE on the button under the Integer key 0, where other code can read it
        // through getClientProperty.
        fullScreen.putClientProperty(0, Boolean.FALSE);
        fullScreen.setBorder(null);
    }

    protected JPanel getButtonPanel() {

    	final JPanel buttonPanel = createHorizontalBoxPanel();
    	buttonPanel.setBorder(null);

        this.fullScreenPanel = new JPanel(new BorderLayout());
        // A 3-pixel matte border on the right edge only separates each button from the next in the
        // horizontal box.
        this.fullScreenPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
        this.fullScreenPanel.add(fullScreen);
        buttonPanel.add(fullScreenPanel);

        this.csvPanel = new JPanel(new BorderLayout());
        this.csvPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
        this.csvPanel.add(csvButton);
        buttonPanel.add(csvPanel);

        this.calendarPanel = new JPanel(new BorderLayout());
        this.calendarPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
        this.calendarPanel.add(calendarLabel);
        buttonPanel.add(calendarPanel);

        return buttonPanel;
    }

    /**
     * Each subclass decides how its displayed data is cleared.
     */
    protected abstract void clearDataView();
}
