/*
 * Fetches attributes of managed objects through the ims connection, hands them to a
 * NetworkConfigurationAttributeViewer, and keeps a map of pending parameter edits. Each update
 * method fetches on a new thread and then passes the list to the viewer through
 * SwingUtilities.invokeLater, so the table is changed only on the Swing event thread.
 * getAttributes does the shared fetch-and-format work, turning failures into a single error row
 * instead of throwing. The viewer also supplies the agent id used for every query.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationAttributeViewer;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class NetworkConfigurationAttributeModel extends NetworkConfigurationDataModel {

  private NetworkConfigurationAttributeViewer attributeViewer;
  /**
   * Keyed by MO + "-" + parameter, so "RNC1" and "maxPower" give "RNC1-maxPower"; each value is a
   * two-element array of {value, metaData}.
   */
  private HashMap<String, String[]> modifiedParameters = new HashMap(5);

  ///////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////
  public NetworkConfigurationAttributeModel(NetworkConfigurationAttributeViewer topologyViewer) {
    this.attributeViewer = topologyViewer;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Modified Values Data
  ///////////////////////////////////////////////////////////////////////////
  public boolean isModified(String MO, String parameter) {
    // True only once setModificationData has stored an entry for this pair; a later call for the
    // same pair replaces it, and nothing in this class removes entries.
    return modifiedParameters.get(MO + "-" + parameter) != null;
  }

  public void setModificationData(String MO, String parameter, String value,
          String metaData) {
    String[] data = {value, metaData};
    modifiedParameters.put(MO + "-" + parameter, data);
  }

  public String[] getModificationData(String MO, String parameter) {
    return modifiedParameters.get(MO + "-" + parameter);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Update Attributes Table
  ///////////////////////////////////////////////////////////////////////////
  public ArrayList<NameValuePair> getAttributes(String dn) {
    // Always returns a list, never null: it is empty when the server sends no attributes, or holds
    // one load-failed row when the fetch throws.
    ArrayList<NameValuePair> attributes = new ArrayList();
    Attribute[] attrs;

    try {
      attrs = getIms().getAttributesForDN(attributeViewer.getTopologyAgentId(), dn);

      // Null Case
      if (attrs == null) {
        attrs = new Attribute[0];
      }

      for (Attribute attr : attrs) {

        // Display Single-Attributes by Name
        if (attr.getValueNo() <= 1) {
          attributes.add(new NameValuePair(attr.getName(), attr.getValue()));

          // Display Multiple Attribute Types with an "(#)" designator.
        } else {
          attributes.add(new NameValuePair(attr.getName() + " ("
                  + attr.getValueNo() + ")", attr.getValue()));
        }
      }
    } catch (Exception e) {

      // -- Report Exception --
      String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveAttrs");
      printException(Window.frame, message, e, false, true);
      // Clearing drops any rows added before the failure, so the table shows only the error entry,
      // with the exception itself as the value.
      attributes.clear();
      attributes.add(new NameValuePair(
              Language.getLabelText("TopologyModel.Error.LoadFailed"), e));
    }
    return attributes;
  }

  public void updateAttributeTable(final String dn) {

    // -- Initialize Thread --
    new Thread() {

      @Override
      public void run() {

        // -- Get the Attributes --
        final ArrayList<NameValuePair> attributes = getAttributes(dn);

        // -- Invoke GUI --
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            // The null third argument means the table shows current values rather than a point in
            // time.
            attributeViewer.updateAttributeTable(attributes, dn, null);
          }
        });
      }
    }.start();
  }

  public void updateAttributeTable(final String[] dNs) {

    // -- Initialize Thread --
    new Thread() {

      @Override
      public void run() {

        // -- Get the Attributes --
        final ArrayList<ArrayList<NameValuePair>> attributes
                = new ArrayList(dNs.length);
        // Holds one list per name, in the same order as dNs, so the viewer can pair each list with
        // its name by index.
        for (String dn : dNs) {
          attributes.add(getAttributes(dn));
        }

        // -- Invoke GUI --
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            attributeViewer.updateAttributeTable(attributes, dNs, null);
          }
        });
      }
    }.start();
  }

  public void updateAttributesForSpecificTime(final String dn, final String dateTime) {

    // -- Initialize Thread --
    new Thread() {

      @Override
      public void run() {
        ArrayList<NameValuePair> attributes = new ArrayList<>();
        try {
          Attribute[] attrs = getIms().getAttributesForSpecificTime(
                  attributeViewer.getTopologyAgentId(), dn, dateTime);

          // Any exception thrown while fetching or iterating, including a null array, goes to the
          // catch branch and yields the single failure row.
          for (Attribute attr : attrs) {

            // Display Single-Attributes by Name
            if (attr.getValueNo() <= 1) {
              attributes.add(
                      new NameValuePair(attr.getName(), attr.getValue()));

              // Display Multiple Attribute Types with an "(#)" designator.
            } else {
              attributes.add(new NameValuePair(attr.getName() + " ("
                      + attr.getValueNo() + ")", attr.getValue()));
            }
          }
        } catch (Exception e) {

          // -- Report Exception --
          String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveAttrsForTime");
          FormModel.printException(Window.frame, message, e, false, true);
          attributes.clear();
          attributes.add(new NameValuePair(
                  Language.getLabelText("TopologyModel.Error.LoadFailed"), e));
        }

        // -- Initialize the Runnable --
        final ArrayList<NameValuePair> finalAttributes = attributes;
        // The time is passed to the viewer only when isDateInPast accepts it; a future or
        // unparseable time becomes null, so the table is shown as current.
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {

            // -- Set the Text for Attribute Table --
            attributeViewer.updateAttributeTable(finalAttributes, dn,
                    isDateInPast(dateTime) ? dateTime : null);
          }
        });
      }
    }.start();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Getters and Setters
  ///////////////////////////////////////////////////////////////////////////
  public void setAttributeViewer(NetworkConfigurationAttributeViewer attributeViewer) {
    this.attributeViewer = attributeViewer;
  }

  public NetworkConfigurationAttributeViewer getViewer() {
    return attributeViewer;
  }

  @Override
  protected String getTopologyAgentId() {
    // Supplies the agent id that the inherited getValueHistory sends with each query.
    return attributeViewer.getTopologyAgentId();
  }
}
