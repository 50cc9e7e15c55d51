/*
 * Parses a classpath config file when the class loads, so individual GUI features can be switched
 * off, and answers per-feature enabled queries. The static block fills featureList with the known
 * keys and then calls readFeatures, which stores only disabled entries in featureMap, as FALSE.
 * Every accessor treats a missing key as enabled. A feature is therefore on unless the file names
 * it with the disable keyword, and a missing resource leaves everything enabled.
 */
package com.brivatec.concertgui.features;

import com.brivatec.concertgui.util.FileIO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Features
{
    /**
     * Holds only FALSE values, keyed by feature string; an absent key means enabled.
     */
    private static final HashMap<String, Boolean> featureMap = new HashMap<String, Boolean>();
    /**
     * Lists the recognised keys; readFeatures ignores config lines whose key is not in this list.
     */
    private static final ArrayList<String> featureList = new ArrayList<String>();

    private static final String FILTER_MGMT = "FILTER_MGMT";
    private static final String VHRULE_MGMT = "VHRULE_MGMT";
    private static final String USER_MGMT = "USER_MGMT";
    private static final String FILE_VIEWER = "FILE_VIEWER";
    private static final String CONFIGURATION = "CONFIGURATION";
    private static final String SQL_CLIENT = "SQL_CLIENT";
    private static final String PROVISIONING = "PROVISIONING";
    private static final String TEMPLATE_EDITOR = "TEMPLATE_EDITOR";
    private static final String NETWORK_TOPOLOGY_BROWSER = "NETWORK_TOPOLOGY_BROWSER";
    private static final String MAP_VIEWER = "MAP_VIEWER";
    /**
     * The config file must use this string value as the key, not the constant's name.
     */
    private static final String DISASTER_RECOVERY = "DIASTER_RECOVERY";
    
    private static final String DISABLED_KEY = "disable";

    static
    {
        featureList.add(FILTER_MGMT);
        featureList.add(VHRULE_MGMT);
        featureList.add(USER_MGMT);
        featureList.add(FILE_VIEWER);
        featureList.add(CONFIGURATION);
        featureList.add(SQL_CLIENT);
        featureList.add(TEMPLATE_EDITOR);
        featureList.add(PROVISIONING);
        featureList.add(NETWORK_TOPOLOGY_BROWSER);
        featureList.add(MAP_VIEWER);
        featureList.add(DISASTER_RECOVERY);
        // Must run after the list is filled, because readFeatures checks each key against
        // featureList.
        readFeatures();
    }

    /**
     * Can be called again, but it only adds FALSE entries and never clears the map, so a feature
     * that has been disabled stays disabled.
     */
    public static void readFeatures()
    {
        final InputStream stream = Features.class.getResourceAsStream("/com/brivatec/concertgui/features/features.config");

        if (stream != null)
        {
            final String[] lines = FileIO.readLines(stream);

            for (final String line : lines)
            {
                // Example: 'SQL_CLIENT:disable' splits into two parts and disables SQL_CLIENT.
                // 'SQL_CLIENT:disable:x' has three parts, and 'SQL_CLIENT: disable' fails the
                // exact match on the second part, so both of those lines are ignored.
                final String[] parts = line.split(":");

                if (parts.length == 2)
                {
                    if (featureList.contains(parts[0]) && parts[1].equals(DISABLED_KEY))
                    {
                        featureMap.put(parts[0].trim(), Boolean.FALSE);
                    }
                }
            }
        }
    }

    public static boolean userMgmtEnabled()
    {
        final Boolean enabled = featureMap.get(USER_MGMT);

        // Null means the config never mentioned this key, which counts as enabled; the other
        // accessors follow the same rule.
        return enabled == null || enabled;
    }
    
    public static boolean filterMgmtEnabled()
    {
        final Boolean enabled = featureMap.get(FILTER_MGMT);

        return enabled == null || enabled;
    }
    
    public static boolean vhruleMgmtEnabled()
    {
        final Boolean enabled = featureMap.get(VHRULE_MGMT);

        return enabled == null || enabled;
    }

    public static boolean fileViewerEnabled()
    {
        final Boolean enabled = featureMap.get(FILE_VIEWER);

        return enabled == null || enabled;
    }

    public static boolean configurationEnabled()
    {
        final Boolean enabled = featureMap.get(CONFIGURATION);

        return enabled == null || enabled;
    }

    public static boolean sqlClientEnabled()
    {
        final Boolean enabled = featureMap.get(SQL_CLIENT);

        return enabled == null || enabled;
    }

    public static boolean provisioningEnabled()
    {
        final Boolean enabled = featureMap.get(PROVISIONING);

        return enabled == null || enabled;
    }

    public static boolean disasterRecoveryEnabled()
    {
        final Boolean enabled = featureMap.get(DISASTER_RECOVERY);

        return enabled == null || enabled;
    }
    
    public static boolean templateEditorEnabled()
    {
        final Boolean enabled = featureMap.get(TEMPLATE_EDITOR);

        return enabled == null || enabled;
    }

    public static boolean mapViewerEnabled()
    {
        final Boolean enabled = featureMap.get(MAP_VIEWER);

        return enabled == null || enabled;
    }

    public static boolean networkTopologyBroswerEnabled()
    {
        final Boolean enabled = featureMap.get(NETWORK_TOPOLOGY_BROWSER);

        return enabled == null || enabled;
    }
}
