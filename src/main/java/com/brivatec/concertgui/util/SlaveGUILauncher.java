/*
 * Starts a second copy of the GUI as a separate process, pointed at the host and port of a dataset
 * URI and logged in as the current user from UserBank. When a JNLP BasicService gives a codebase,
 * the copy is started through javaws with launch2.jnlp under that codebase. Otherwise it runs java
 * -jar on the jar that holds this class, or on dist/Concert_GUI.jar when running from a build
 * classes directory. The password goes to the child in the CONCERT_PASSWORD environment variable
 * rather than on the command line.
 */
package com.brivatec.concertgui.util;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;

import java.io.File;
import java.net.URI;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class SlaveGUILauncher {
	/**
	 * Set to 1 once a child process is started and back to 0 when it exits or the launch throws.
	 */
	private static int guiCount = 0;
	private static Logger log = GUILogger.getLog();
	
	public static void launch(URI datasetUri) throws Exception {
		
		if(guiCount > 0) {
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("SlaveGUILauncher.TooManyGUIs"));
		}
		
		String
			host = datasetUri.getHost(),
			username = UserBank.getInstance().getUsername(),
			password = UserBank.getInstance().getPassword();
		int port = datasetUri.getPort();
		
		String jnlpCodebase;
        try {
        	// The lookup throws UnavailableServiceException when the GUI was not started by Java
        	// Web Start, which selects the plain java -jar path below.
        	BasicService basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
        	jnlpCodebase = basicService.getCodeBase().toString();
        }
        catch(UnavailableServiceException use) {
        	jnlpCodebase = null;
        }
            
        String[] command;
		if(jnlpCodebase != null && !jnlpCodebase.isEmpty()) {
			command = new String[] {"javaws", jnlpCodebase + "launch2.jnlp"};
		}
		else { // Not launched via Java Web Start
			String jarPath = new File(SlaveGUILauncher.class.getProtectionDomain().getCodeSource().getLocation().getPath()).toString();
			jarPath = jarPath.replace("%20", " ");
			if(!jarPath.endsWith(".jar")) {
				if(jarPath.contains("build") && jarPath.contains("classes")) { // running from a build classes directory
					// indexOf finds the first "build" in the path, so /home/x/proj/build/classes
					// becomes /home/x/proj/ and then /home/x/proj/dist/Concert_GUI.jar.
					jarPath = jarPath.substring(0,jarPath.indexOf("build"));
					jarPath += "dist/Concert_GUI.jar";
					if(!new File(jarPath).exists()) {
						String message = Language.getLabelText("SlaveGUILauncher.FailedLocateEXE");
						JOptionPane.showMessageDialog(Window.frame, message);
						log.error(message);
						return;
					}
				}
				else {
					JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("SlaveGUILauncher.FailedLocateEXE"));
					return;
				}
			}
			command = new String[] {"java", "-jar", jarPath,
					  String.valueOf(host),
					  String.valueOf(port),
					  String.valueOf(username),
					  "-"};
		}
		
		// launch blocks in waitFor until the child GUI exits.
		try {
			
			// the command as printed on the console
			StringBuilder shownCommand = new StringBuilder();
			for(String arg : command) {
				if(shownCommand.length() > 0) {
					shownCommand.append(' ');
				}
				shownCommand.append(arg);
			}
			// The password is passed in the child's environment, where only this user can read it,
			// and "-" stands for it on the command line.
			System.out.println("Executing Slave GUI with command:\n>" + shownCommand);
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.environment().put("CONCERT_PASSWORD", String.valueOf(password));
			Process proc = builder.start();

			// One handler for each of the child's error and output streams, started before
			// waitFor.
			StreamHandler	errorHandler = new StreamHandler(proc.getErrorStream(), "ERROR"),
							outputHandler = new StreamHandler(proc.getInputStream(), "OUTPUT");

			// kick them off
			errorHandler.start();
			outputHandler.start();
    		guiCount++;
			
			// wait for the slave GUI to exit
			int exitVal = proc.waitFor();
			System.out.println("ExitValue: " + exitVal);
			guiCount = 0;
		}
		catch(Exception e) {
			e.printStackTrace();
			guiCount = 0;
			throw e;
		}
	}
}
