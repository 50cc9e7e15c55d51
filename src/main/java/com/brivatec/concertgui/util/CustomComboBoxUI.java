package com.brivatec.concertgui.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * This class extends the MetalComboBoxUI UI delegate, so that
 * a combo box drop down button with a given Icon can be created.
 */
public class CustomComboBoxUI extends MetalComboBoxUI
{
    /** The icon image to display on the `button` */
    private ImageIcon icon;

    /** The JComboBox that the button is installed on */
    private JComboBox jComboBox;

    /** Some code that can be run on button click */
    private Runnable runnable;

    /** The button that is installed on the combo box for this UI */
    private JButton button;

    /**
     * Constructor for the class, initializes member variables and set popup
     * menu settings.
     * @param comboBox the combo box that the button is installed on
     * @param icon the icon to display on the button
     * @param runnable the code to execute on button click
     */
    public CustomComboBoxUI(final JComboBox comboBox, final ImageIcon icon, final Runnable runnable)
    {
        // The icon and runnable must be stored before anything else, because Swing calls
        // createArrowButton when this UI is installed and reads both fields there.
        this.icon = icon;
        this.jComboBox = comboBox;
        this.runnable = runnable;

        jComboBox.setPopupVisible(false);
        jComboBox.hidePopup();

        // A listener closes the popup again whenever it is about to open, so the combo box never
        // shows its list and acts only as a field with a button.
        jComboBox.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
            {
                // The close is deferred to the event queue because the popup is still opening
                // while this callback runs; closing it at once would be undone by the show that
                // follows.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        jComboBox.setPopupVisible(false);
                    }
                });
            }
            
            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
            {
            }
            
            @Override
            public void popupMenuCanceled(final PopupMenuEvent e)
            {
            }
        });
    }

    /**
     * Convenience method to enable or disable the drop down button on the
     * combo box.
     * @param enabled true if the button is to be switched on or false otherwise
     */
    public void setButtonEnabled(final boolean enabled)
    {
        // Throws NullPointerException if called before the UI is installed, since button is only
        // set in createArrowButton.
        this.button.setEnabled(enabled);
    }
    
    /**
     * Creates the arrow button for this custom comboBox drop down.
     * @return the customized drop down arrow button as a JButton
     */
    @Override
    protected JButton createArrowButton()
    {
        // If the icon is null, use the default arrow button
        if (icon == null)
        {
            button = super.createArrowButton();
        }
        // Else custom create the button
        else
        {
            button = new JButton(icon);
            // The height comes from the combo box's Y position, not its height, so the size
            // depends on where the box sits in its parent at install time.
            button.setPreferredSize(new Dimension(20, jComboBox.getY()));
            button.setMinimumSize(new Dimension(20, jComboBox.getY()));
            button.setMaximumSize(new Dimension(20, jComboBox.getY()));
        }

        // Uninstall the listeners from the button to avoid the combo drop down menu
        // from popping up when the button is clicked
        uninstallListeners();

        // Install a listener with the runnable supplied in the constructor to execute
        // when the button is clicked
        if (runnable != null)
        {                        
            // With a null runnable the button gets no action listener and clicking it does
            // nothing.
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    runnable.run();
                }
            });
        }

        return button;
    }
}
