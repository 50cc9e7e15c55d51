/*
 * Base for models that query the value history of managed objects through ims, with subclasses
 * supplying the agent id through getTopologyAgentId. getChangeDaysForDN turns the history for the
 * month selected in the viewer's calendar into distinct day numbers and sends them to the viewer
 * on the Swing event thread. isDateInPast and getValueHistory are shared helpers; getValueHistory
 * reports its own failures and returns null, which callers must check.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationAttributeViewer;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.networkConfiguration.ValueHistoryChange;
import com.toedter.calendar.JCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

public abstract class NetworkConfigurationDataModel extends FormModel {

  protected abstract String getTopologyAgentId();

  public void getChangeDaysForDN(final String dn,
          final NetworkConfigurationAttributeViewer attributeViewer) {

    // NULL Managed Object Name Case
    attributeViewer.setChangeDays(new int[0]);
    // The marks were cleared on the calling thread before this check, so a null name or a failed
    // history fetch leaves the calendar with no change days.
    if (dn == null) {
      return;
    }

    // Create Thread to Return Data
    new Thread() {

      ValueHistory[] vhs;

      @Override
      public void run() {

        // -- Generate the Date String --

        // Get Year and Month Values
        JCalendar jCalendar = attributeViewer.getCalendar();
        int selectedYear = jCalendar.getSelectedYear();
        // getSelectedMonth is zero-based, so adding 1 gives the calendar month; a selected month
        // of 2 becomes 3 and is written "03".
        int selectedMonth = jCalendar.getSelectedMonth() + 1;
        String selectedMonthStr = selectedMonth < 10
                ? String.format("%02d", selectedMonth)
                : String.valueOf(selectedMonth);

        // Generate Start and End Dates
        String startDate = selectedYear + "-" + selectedMonthStr + "-01 00:00:00";
        // Every month uses day 31 as the end of the range, whatever its length; both strings go to
        // the server unchanged.
        String endDate = selectedYear + "-" + selectedMonthStr + "-31 24:00:00";

        // Use Value History Commands to Get Days
        vhs = getValueHistory(new String[]{dn}, startDate, endDate, null, -1, null);

        // NULL Case - Value History could not be Retrieved
        if (vhs == null) {
          return;
        }

        final ArrayList<Integer> changeDayList = new ArrayList();
        for (ValueHistory vh : vhs) {
          ArrayList<ValueHistoryChange> changes = vh.getChanges();
          for (int i = 0; i < changes.size(); i++) {

            // -- Parse the Change Time --
            ValueHistoryChange vhChange = changes.get(i);
            String tStamp = vhChange.getTstamp();
            // The day is the third dash-separated field of the part before the first space, so a
            // timestamp ending "-07 12:00:00" gives 7; timestamps without three fields or with a
            // non-numeric day are skipped.
            String[] parts = tStamp.split(" ");
            String[] dateParts = parts[0].split("-");

            // -- Add Day to List of Change Days --
            if (dateParts.length == 3) {
              int changeDay = 0;
              try {
                changeDay = Integer.parseInt(dateParts[2]);
              } catch (NumberFormatException nfe) {
                continue;
              }

              // If the change day is not within the known list of change
              // days, add the change day.
              if (!changeDayList.contains(changeDay)) {
                changeDayList.add(changeDay);
              }
            }
          }
        }

        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            int[] changeDays = new int[changeDayList.size()];
            for (int i = 0; i < changeDayList.size(); i++) {
              changeDays[i] = changeDayList.get(i);
            }
            attributeViewer.setChangeDays(changeDays);
          }
        });
      }
    }.start();
  }

  protected boolean isDateInPast(String dateTime) {

    // NULL Case
    if (dateTime == null) {
      return false;
    }

    // -- Check if the Date is within the Future or Past Timeframe --
    final String dateFormat = "yyyy-MM-dd";
    final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    boolean pastAttributes = false;
    // A 19-character string is parsed with the date-and-time pattern and any other length with the
    // date-only pattern; a parse failure is printed and gives false, as null does.
    SimpleDateFormat format = new SimpleDateFormat(
            dateTime.length() == dateTimeFormat.length()
                    ? dateTimeFormat : dateFormat);

    try {
      Date specificTime = format.parse(dateTime);
      Date now = new Date();
      pastAttributes = specificTime.before(now);
    } catch (ParseException ex) {
      System.err.println("ERROR: Invalid Date Format for Sting '"
              + dateTime + "'\n" + ex);
    }
    return pastAttributes;
  }

  protected ValueHistory[] getValueHistory(
          String[] dns, String startDate, String endDate, String[] attributeNames,
          int dayRange, String valueRequirementSuffix) {

    // NULL Case
    if (dns == null || dns.length == 0 || dns[0] == null || dns[0].isEmpty()) {
      return new ValueHistory[0];
    }

    // -- Get The Value History For Day Marking --
    try {
      ValueHistory[] vhs = getIms().getValueHistory(getTopologyAgentId(), dns,
              startDate, endDate, attributeNames, dayRange,
              valueRequirementSuffix, Form.getUserBank().getUsername());
      return vhs;
    } catch (Exception e) {

      // -- Report Exception --
      String message = Language.getLabelText(
              "ValueHistory.Error.FailedRetrieveVH");
      FormModel.printException(Window.frame, message, e, false, true);
    }
    return null;
  }
}
