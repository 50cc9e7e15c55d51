package com.brivatec.concertgui.util;

import java.awt.Color;

/**
 * General constants used by the program.
 */
public abstract class Constants {
 
    private static String serverAddress = "localhost";
    private static int rmiPort = 1099;
    private static String initialWindow = "Overview";

	//used to check the users permission level
	public static final String ADMIN_KEY = "ADMIN";
	/**
	 * Unlike the other keys, this one contains a space and ends with a colon.
	 */
	public static final String MANAGER_KEY = "SOLUTION MANAGER:";
    public static final String VIEWER_KEY = "VIEWER";
    
    //brand colors
    public static final Color DD_BLUE = new Color(75, 166, 221);
    /**
     * This is DD_BLUE darkened through Color.darker().
     */
    public static final Color DD_BLUE_DARK = new Color(75, 166, 221).darker();
    public static final Color DD_BLUE_LIGHT = new Color(146, 202, 235);
    
    public static final Color MINOR_YELLOW = Color.yellow;
    public static final Color WARNING_GREEN = new Color(153, 255, 51);
    public static final Color MAJOR_ORANGE = new Color(255, 149, 98);
    public static final Color CRITICAL_RED = new Color(247, 93, 89);
    public static final Color INDETERMINATE_BLUE = new Color(170, 232, 255);

    //Public options
    public static String RMI_ADDRESS = "rmi://" + serverAddress + ":" + rmiPort + "/BrivatecConcert";
    public static String RMI_USER_ADDRESS = "rmi://" + serverAddress + ":" + rmiPort + "/BrivatecConcertUsers";

    public static void setServerNetworkConfiguration(String serverAdminAddress, int serverAdminPort){
        serverAddress = serverAdminAddress;
        rmiPort = serverAdminPort;
        RMI_ADDRESS = "rmi://" + serverAddress + ":" + rmiPort + "/BrivatecConcert";
        RMI_USER_ADDRESS = "rmi://" + serverAddress + ":" + rmiPort + "/BrivatecConcertUsers";
    }

	public static void setInitialWindow(String theInitialWindow){
                initialWindow = theInitialWindow;
        }

        public static String getInitialWindow(){
                return initialWindow;
        }

	public static String[] getServerNetworkConfiguration(){
		// Order: host, port as text, initial window name.
		String[] networkData = new String[3];
		networkData[0] = serverAddress;
		networkData[1] = "" + rmiPort;
        networkData[2] = initialWindow;
		return networkData;
	}
    
}
