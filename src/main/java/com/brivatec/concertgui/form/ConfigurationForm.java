/*
 * Base for configuration forms tied to one solution id. It gives subclasses a scroll-pane wrapper,
 * a save/undo button pair routed to one listener, a permission gate and marking of validation
 * errors.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.ValidationMessages;
import com.brivatec.concertgui.language.Language;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ConfigurationForm extends Form {

  protected String solutionId;
  protected JLabel titleLabel;
  protected JButton save, undo;
  /**
   * Static, so setSaved marks every ConfigurationForm, not just this one.
   */
  protected static boolean saved = false;

  public ConfigurationForm(String solutionId) {
    this.solutionId = solutionId;
  }

  public JScrollPane createContentScrollPane(JPanel content) {

    JPanel scrollablePanel = new JPanel(new BorderLayout());
    // Placed at NORTH so the content keeps its preferred height inside the scroll pane.
    scrollablePanel.add(content, BorderLayout.NORTH);
    JScrollPane contentScroll = createQuickScrollPane(scrollablePanel);

    return contentScroll;
  }

  public JPanel createButtonPanel(ActionListener al) {
    JPanel buttonPanel = new JPanel(new FlowLayout());
    save = new JButton(Language.getLabelText("Form.SaveChanges"));
    // Both buttons share the listener, which tells them apart by the save and undo action
    // commands; repeated calls replace the button fields.
    save.setActionCommand("save");
    save.addActionListener(al);

    undo = new JButton(Language.getLabelText("Form.UndoChanges"));
    undo.setActionCommand("undo");
    undo.addActionListener(al);

    buttonPanel.add(save);
    buttonPanel.add(undo);


    return buttonPanel;
  }

  public boolean checkPermissions(JPanel panel) {
    // A permission value of 0 swaps the panel's contents for the restriction panel and returns
    // false, so the caller can tell.
    if(getAdminPermissions(solutionId).intValue() == 0) {
      panel.removeAll();
      panel.add(getRestrictionPanel(), BorderLayout.CENTER);
      super.updateUI();
      return false;
    }

    return true;
  }

  public void showValidationDialog(HashMap messageMap) {
    // Keys are indices into invalidLabels and values are the messages; earlier marks are cleared
    // before each index gets a * and the dialog opens.
    String[] messages = (String[])messageMap.values().toArray(new String[]{});
    Integer[] indices = (Integer[])messageMap.keySet().toArray(new Integer[]{});

    resetValidationLabels();
    for(int i = 0; i < indices.length; i++) {
      ((JLabel)invalidLabels.elementAt(indices[i])).setText("*");
    }
    new ValidationMessages(messages, Window.frame);
  }

  public void setSaved() {
    saved = true;
  }

  public String getSolutionId() {
    return solutionId;
  }

  public void setShowEmptyFieldsWarning() {
    JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Form.EmptyFields"));
  }
}
