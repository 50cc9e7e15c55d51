// Stand-in for the locally modified JCalendar the client was built on: jcalendar 1.4's JCalendar plus
// getSelectedMonth, getSelectedYear, registerTextField and setChangeDays. It shadows the jar's class of the same
// name, so it cannot extend it: written anew (subclass-free, unavoidably) from the jar's month, year and day choosers.
package com.toedter.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A month and year chooser above a day chooser. */
public class JCalendar extends JPanel implements PropertyChangeListener {

    private final JDayChooser dayChooser = new JDayChooser();
    private final JMonthChooser monthChooser = new JMonthChooser();
    private final JYearChooser yearChooser = new JYearChooser();
    private JTextField textField;
    private int[] changeDays = new int[0];

    public JCalendar() {
        super(new BorderLayout());
        JPanel monthYear = new JPanel(new BorderLayout());
        monthYear.add(monthChooser, BorderLayout.WEST);
        monthYear.add(yearChooser, BorderLayout.CENTER);
        add(monthYear, BorderLayout.NORTH);
        add(dayChooser, BorderLayout.CENTER);
        monthChooser.setDayChooser(dayChooser);
        monthChooser.setYearChooser(yearChooser);
        yearChooser.setDayChooser(dayChooser);
        dayChooser.setAlwaysFireDayProperty(true);
        dayChooser.addPropertyChangeListener("day", this);
        monthChooser.addPropertyChangeListener("month", this);
        yearChooser.addPropertyChangeListener("year", this);
        dayChooser.addDateEvaluator(new IDateEvaluator() {
            public boolean isSpecial(Date date) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                for (int day : changeDays) {
                    if (day == c.get(Calendar.DAY_OF_MONTH)) {
                        return true;
                    }
                }
                return false;
            }

            public Color getSpecialForegroundColor() {
                return Color.RED;
            }

            public Color getSpecialBackroundColor() {
                return Color.ORANGE;
            }

            public String getSpecialTooltip() {
                return null;
            }

            public boolean isInvalid(Date date) {
                return false;
            }

            public Color getInvalidForegroundColor() {
                return null;
            }

            public Color getInvalidBackroundColor() {
                return null;
            }

            public String getInvalidTooltip() {
                return null;
            }
        });
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearChooser.getYear(), monthChooser.getMonth(), dayChooser.getDay());
        return c.getTime();
    }

    /** Shows the date; a registered text field gets it once, when all is set. */
    public void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        JTextField field = textField;
        textField = null;
        yearChooser.setYear(c.get(Calendar.YEAR));
        monthChooser.setMonth(c.get(Calendar.MONTH));
        dayChooser.setDay(c.get(Calendar.DAY_OF_MONTH));
        textField = field;
        propertyChange(null);
    }

    /** The month shown, 0 for January. */
    public int getSelectedMonth() {
        return monthChooser.getMonth();
    }

    public int getSelectedYear() {
        return yearChooser.getYear();
    }

    /** From now on each date picked (day, month or year) is written into this field, in place of any before, as yyyy-MM-dd. */
    public void registerTextField(JTextField field) {
        textField = field;
    }

    /** Highlights these days of the month shown. */
    public void setChangeDays(int[] days) {
        changeDays = days;
        dayChooser.drawDays();
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (textField != null) {
            textField.setText(String.format("%tF", getDate()));
        }
    }
}
