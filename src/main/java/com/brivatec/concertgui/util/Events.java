package com.brivatec.concertgui.util;

import java.util.HashMap;

/**
 * This class is a utility class for alarms with various alarm fields and values defined.
 * Supports alarm id to column name conversion.
 */
public abstract class Events
{
    /** A HashMap to store the field name mappings */
    private static final HashMap<String, String> fieldMapping = new HashMap<String, String>();

    /** Alarm field - ID */
    public static final String ID                    = "Id";

    /** Alarm field - MOC */
    public static final String MOC                   = "Moc";

    /** Alarm field - MOI */
    public static final String MOI                   = "Moi";

    /** Alarm field - Severity */
    public static final String PS                    = "Perceived Severity";

    /** Alarm field - Timestamp */
    public static final String TS                    = "Timestamp";

    /** Alarm field - Specific problem */
    public static final String SP                    = "Specific Problem";

    /** Alarm field - Additional text */
    public static final String AT                    = "Additional Text";

    /** Alarm field - Service ID */
    public static final String SID                   = "Service Id";

    /** Alarm field - Service ID Text */
    public static final String SIDT                  = "Service Id Text";

    /** Alarm field - Clearance */
    public static final String CLEARANCE             = "Clearance";

    /** Alarm field - Correlation ID */
    public static final String CID                   = "Correlation Id";

    /** Alarm field - Vendor Reference */
    public static final String VR                    = "Vendor Reference";

    /** Managed Object class tooltip value */
    private static final String MOC_TOOLTIP          = "Managed Object Class";

    /** Managed Object Instance tooltip value */
    private static final String MOI_TOOLTIP          = "Managed Object Instance";

    /** Define warning severity of an alarm */
    public static final String  WARNING              = "Warning";

    /** Define minor severity of an alarm */
    public static final String  MINOR                = "Minor";
    
    /** Define major severity of an alarm */
    public static final String  MAJOR                = "Major";
    
    /** Define critical severity of an alarm */
    public static final String  CRITICAL             = "Critical";
    
    /** Define indeterminate severity of an alarm */
    public static final String  INDETERMINATE        = "Indeterminate";
    
    /** Define cleared severity of an alarm */
    public static final String  CLEARED              = "Cleared";

    // Populate and add the column name mappings in the hash map
    static
    {
        // Keys are the upper-case field identifiers; values are the display column names defined
        // above, and each value appears once so the reverse lookup is unambiguous.
        fieldMapping.put("ID",                  Events.ID);
        fieldMapping.put("MOC",                 Events.MOC);
        fieldMapping.put("MOI",                 Events.MOI);
        fieldMapping.put("P_SEVERITY",          Events.PS);
        fieldMapping.put("TIMESTAMP",           Events.TS);
        fieldMapping.put("S_PROBLEM",           Events.SP);
        fieldMapping.put("ADD_TEXT",            Events.AT);
        fieldMapping.put("SERVICE_ID",          Events.SID);
        fieldMapping.put("SERVICE_ID_TEXT",     Events.SIDT);
        fieldMapping.put("CLEARANCE",           Events.CLEARANCE);
        fieldMapping.put("CORRELATION_ID",      Events.CID);
        fieldMapping.put("VENDOR_REF",          Events.VR);
    }

    /**
     * Returns the column name associated with given alarm id.
     * @param eventFieldKey alarm id to get mapping of. This must be a key in the HashMap
     * @return the column name associated with the alarm id given
     */
    public static String getColumnName(final String eventFieldKey)
    {
        // Returns null for a key that is not mapped, including null itself, since HashMap allows a
        // null lookup.
        return fieldMapping.get(eventFieldKey);
    }

    /**
     * Returns all possible column names for the event table.
     * @return String[] containing all the event table column names
     */
    public static String[] getColumnNames()
    {
        // A new array is built on every call, so callers may change it freely; the order here
        // fixes the table column order.
        return new String[]
            {
                ID, MOC, MOI, PS, TS, SP, AT, SID, SIDT, CLEARANCE, CID, VR
            };
    }

    /**
     * Returns all column tool tips for the event table headers.
     * @return String[] containing all the event table column tool tips
     */
    public static String[] getColumnToolTips()
    {
        // Must keep the same length and order as getColumnNames, because entry i is the tool tip
        // for column i; only MOC and MOI use longer text.
        return new String[]
            {
                ID, MOC_TOOLTIP, MOI_TOOLTIP, PS, TS, SP, AT, SID, SIDT, CLEARANCE, CID, VR
            };
    }
    
    /**
     * Returns the column labels used for column filtering.
     * @return String[] containing all the event filter column labels
     */
    public static String[] getColumnFilterLabels()
    {
        // Index 0 is the empty label, so filter label i matches column name i - 1.
        return new String[]
            {
                // Empty string is needed for selecting all columns
                "", ID, MOC, MOI, PS, TS, SP, AT, SID, SIDT, CLEARANCE, CID, VR
            };
    }

    /**
     * Gets the event key for the specified value.
     * Assumes that the value exists only once in
     * the fieldMapping HashMap
     * @param value the value to search
     * @return the event key that holds the value
     */
    public static String getEventKeyForValue(final String value)
    {
        // For each key in the HashMap
        for (String key : fieldMapping.keySet())
        {
            // If the value of the current key matches
            // the value being searched
            if (fieldMapping.get(key).equals(value))
            {
                return key;
            }
        }

        // Reached when no mapping has this value, including when value is null.
        return null;
    }
}
