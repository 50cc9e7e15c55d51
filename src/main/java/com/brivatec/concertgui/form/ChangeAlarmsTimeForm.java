/*
 * Lets the user pick a period as days, hours, minutes and seconds and, on submit, passes it in
 * milliseconds to DomainDataModel.getChangeDNs. Each of the four spinners has a read-only text
 * field and uses this form as its wheel listener. Its upper bound is kept in maxValueMap so that
 * wheel steps stay within the spinner's range. The form also carries an integer-only text field
 * type and document-listener methods that copy a parsed integer into a label.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.DomainDataModel;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class ChangeAlarmsTimeForm extends Form implements MouseWheelListener, DocumentListener {

  private JSpinner days;
  private JSpinner hours;
  private JSpinner minutes;
  private JSpinner seconds;
  /**
   * Upper bounds of the spinner models; each lower bound is zero.
   */
  private final static int MAX_DAYS = 365;
  private final static int MAX_HOURS = 23;
  private final static int MAX_MINS_SECS = 59;
  /**
   * Maps each spinner to its upper bound so the shared wheel handler knows where to stop.
   */
  private HashMap<JSpinner, Integer> maxValueMap = new HashMap<JSpinner, Integer>();
  private IntTextField intFiled;
  private JLabel label;

  public ChangeAlarmsTimeForm(final DomainDataModel ddModel) {

    SpinnerModel daysModel = new SpinnerNumberModel(0, 0, MAX_DAYS, 1);
    JLabel dayLabel = new JLabel(Language.getLabelText("ChangeAlarmsTimeForm.SelectDays"));
    days = new JSpinner(daysModel);
    days.addMouseWheelListener(this);
    maxValueMap.put(days, MAX_DAYS);
    JComponent editor = days.getEditor();
    JTextField editorField = ((JSpinner.DefaultEditor)editor).getTextField();
    // Typing is disabled, so values change only by the arrows or the wheel.
    editorField.setEditable(false);
    editorField.setColumns(3);

    SpinnerModel hourModel = new SpinnerNumberModel(0, 0, MAX_HOURS, 1);
    JLabel hourLabel = new JLabel(Language.getLabelText("ChangeAlarmsTimeForm.SelectHours"));
    hours = new JSpinner(hourModel);
    hours.addMouseWheelListener(this);
    maxValueMap.put(hours, MAX_HOURS);
    editor = hours.getEditor();
    editorField = ((JSpinner.DefaultEditor)editor).getTextField();
    editorField.setEditable(false);
    editorField.setColumns(3);
    SpinnerModel minuteModel = new SpinnerNumberModel(0, 0, MAX_MINS_SECS, 1);
    JLabel minutesLabel = new JLabel(Language.getLabelText("ChangeAlarmsTimeForm.SelectMinutes"));
    minutes = new JSpinner(minuteModel);
    minutes.addMouseWheelListener(this);
    maxValueMap.put(minutes, MAX_MINS_SECS);
    editor = minutes.getEditor();
    editorField = ((JSpinner.DefaultEditor)editor).getTextField();
    editorField.setEditable(false);
    editorField.setColumns(3);
    SpinnerModel secondModel = new SpinnerNumberModel(0, 0, MAX_MINS_SECS, 1);
    JLabel secondsLabel = new JLabel(Language.getLabelText("ChangeAlarmsTimeForm.SelectSeconds"));
    seconds = new JSpinner(secondModel);
    seconds.addMouseWheelListener(this);
    maxValueMap.put(seconds, MAX_MINS_SECS);
    editor = seconds.getEditor();
    editorField = ((JSpinner.DefaultEditor)editor).getTextField();
    editorField.setEditable(false);
    editorField.setColumns(3);


    JPanel timeSelectionForm = new JPanel(new SpringLayout());

    addToForm(timeSelectionForm, dayLabel, days);
    addToForm(timeSelectionForm, hourLabel, hours);
    addToForm(timeSelectionForm, minutesLabel, minutes);
    addToForm(timeSelectionForm, secondsLabel, seconds);
    timeSelectionForm.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 80));

    JPanel content = createVerticalBoxPanel();
    content.add(timeSelectionForm);

    JButton submit = new JButton(Language.getLabelText("ChangeAlarmsTimeForm.Submit"));
    submit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The period is read at click time, so the current spinner values are used.
        ddModel.getChangeDNs(getSelectedPeriodInMS());
      }
    });

    JPanel submitContent = new JPanel(new FlowLayout(FlowLayout.LEADING));
    submitContent.add(submit);
    content.add(submitContent);

    add(createLabel(Language.getLabelText("ChangeAlarmsTimeForm.ShowChangeAlarms"), Constants.DD_BLUE, 12), BorderLayout.NORTH);
    add(content, BorderLayout.CENTER);

  }

  public long getSelectedPeriodInMS() {
    long timePeriod = 0;

    long daysValue = (Integer)days.getValue();
    long hoursValue = (Integer)hours.getValue();
    long minutesValue = (Integer)minutes.getValue();
    long secondsValue = (Integer)seconds.getValue();

    // daysValue is a long, so 365 days, which is 31,536,000,000 ms, does not overflow int
    // arithmetic. Example: 1 day, 2 h, 3 min and 4 s give 86,400,000 + 7,200,000 + 180,000 + 4,000
    // = 93,784,000.
    timePeriod += daysValue * 24 * 60 * 60 * 1000;
    timePeriod += hoursValue * 60 * 60 * 1000;
    timePeriod += minutesValue * 60 * 1000;
    timePeriod += secondsValue * 1000;

    return timePeriod;
  }

  /**
   * Wheel up, a negative rotation, adds one until the spinner's maximum; any other rotation
   * subtracts one, down to zero. Only the sign is used, so each event moves one step.
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    int notches = e.getWheelRotation();
    JSpinner source = (JSpinner)e.getSource();
    Integer val = (Integer)source.getValue();
    if(notches < 0) {
      // A spinner that is absent from the map is never raised by the wheel.
      if(maxValueMap.get(source) != null && val < maxValueMap.get(source))
        source.setValue(val + 1);
    } else {
      source.setValue(val > 0 ? val - 1 : 0);
    }
  }

  /**
   * Insertions and removals both refresh the label; attribute changes are ignored.
   */
  public void insertUpdate(DocumentEvent e) {
    setLabel();
  }

  public void removeUpdate(DocumentEvent e) {
    setLabel();
  }

  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Copies the field's integer into the label only when the text parses; otherwise the label keeps
   * its previous text.
   */
  public void setLabel() {
    if(intFiled.isValid()) {
      int value = intFiled.getValue();
      label.setText(Integer.toString(value));
    }
  }

  /**
   * Text field backed by IntTextDocument, so only text that could still become an integer is
   * accepted.
   */
  class IntTextField extends JTextField {
    public IntTextField(int defval, int size) {
      // Use JTextField and append 
      // default value of integer and text field's size
      super("" + defval, size);
    }

    // Use a document that only accepts integer input.
    protected Document createDefaultModel() {
      return new IntTextDocument();
    }

    // This method is going to used from setLabel method
    // to check if text is valid integer.
    public boolean isValid() {
      try {
        // It will throw exception if trying to
        // parse an invalid integer. If it parses
        // properly return true.
        //noinspection ResultOfMethodCallIgnored
        Integer.parseInt(getText());
        return true;
      } catch(NumberFormatException e) {
        return false;
      }
    }

    // Return current integer number from 
    // the text field.
    public int getValue() {
      try {
        return Integer.parseInt(getText());
      } catch(NumberFormatException e) {
        // Text such as a lone minus sign, which the document allows, reads as 0.
        return 0;
      }
    }
  }

  /**
   * Rejects any insertion that would leave the text unparsable, and drops the rejected input
   * silently.
   */
  class IntTextDocument extends PlainDocument {

    // Insert string to InitTextField 's
    // integer value.
    public void insertString(int offs, String str,
        AttributeSet a) throws BadLocationException {
      // If str is null do nothing.
      if(str == null) return;
      // get the old string from textfield.
      String oldString = getText(0, getLength());
      String newString =
          oldString.substring(0, offs) + str + oldString.substring(offs);
      try {
        // If it is not valid the parseInt() method
        // will throw NumberFormatException
        //noinspection ResultOfMethodCallIgnored
        Integer.parseInt(newString + "0");
        super.insertString(offs, str, a);
      } catch(NumberFormatException e) { /* ignore this */ }
    }
  }
}
