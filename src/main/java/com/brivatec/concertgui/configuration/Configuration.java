package com.brivatec.concertgui.configuration;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.FileIO;

/**
 * Process-wide settings accessor backed by FileIO; methods are synchronized so reads and writes
 * through this instance do not interleave.
 */
public class Configuration {

	public static final String RMI_SOCKET_KEY = "RMI_SOCKET";
	public static final String DOMAIN_DATA_DEFAULT_AGENT_KEY = "DOMAIN_DATA_DEFAULT_AGENT";
	public static final String INITIAL_WINDOW_KEY = "INITIAL_WINDOW";

	private Configuration() {

	}

	/**
	 * Get RMI socket address
	 * @return socket address
	 */
	public synchronized String getRMISocket() {

		return FileIO.readSettingFromKey(Configuration.RMI_SOCKET_KEY);

	}

	/**
	 * Save RMI socket address
	 * @param address the address
	 * @param port the port
	 * @throws Exception if saving is failed
	 */
	public synchronized void saveRMISocket(String address, String port) throws Exception {

		// Stored as "address:port", e.g. "host:1099"; readers must split on the last colon.
		boolean success = FileIO.writeSettings(Configuration.RMI_SOCKET_KEY,
	    		address + ":" + port);

	    // A failed write surfaces as an exception with a localized message instead of a false
	    // return value.
	    if (!success)
	    	throw new Exception(Language.getLabelText("Configuration.FailedSaveRMISocket"));

	}

	/**
	 * Get domain data default agent
	 * @return domain data default agent
	 */
	public synchronized String getDomainDataDefaultAgent() {

		return FileIO.readSettingFromKey(Configuration.DOMAIN_DATA_DEFAULT_AGENT_KEY);

	}

	/**
	 * Save domain data default agent
	 * @param defaultAgent the default domain data agent
	 * @throws Exception if saving fails
	 */
	public synchronized void saveDomainDataDefaultAgent(String defaultAgent) throws Exception {

		boolean success = FileIO.writeSettings(Configuration.DOMAIN_DATA_DEFAULT_AGENT_KEY,
	    		defaultAgent);

	    if (!success)
	    	throw new Exception(Language.getLabelText("Configuration.FailedSaveDefaultDomainDataAgent"));

	}

	/**
	 * Get initial window
	 * @return initial window
	 */
	public synchronized String getInitialWindow() {

		return FileIO.readSettingFromKey(Configuration.INITIAL_WINDOW_KEY);

	}

	/**
	 * Save initial window
	 * @param defaultWindow the default initial window
	 * @throws Exception if saving fails
	 */
	public synchronized void saveInitialWindow(String defaultWindow) throws Exception {

		boolean success = FileIO.writeSettings(Configuration.INITIAL_WINDOW_KEY,
	    		defaultWindow);

	    if (!success)
	    	throw new Exception(Language.getLabelText("Configuration.FailedSaveInitialWindow"));

	}

	/**
	 * Holder idiom: the instance is created on first getInstance call, and class initialization
	 * makes that thread-safe without the synchronized keyword.
	 */
	private static class InstanceHolder {

        private static final Configuration INSTANCE = new Configuration();

    }

    public static synchronized Configuration getInstance() {

        return InstanceHolder.INSTANCE;

    }
	
}
