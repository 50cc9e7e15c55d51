/*
 * Uploads a single local file to an FTP server using Apache Commons Net. putFile connects, logs
 * in, opens the file named by a system property and stores it under a fixed remote name. Any
 * IOException becomes the returned message. main runs one upload and reports the outcome.
 */
package com.brivatec.concertgui.util.ftp;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

public class ConcertFTPClient {

	private static final String USERNAME = "<FTP_USERNAME>";
	private static final String PASSWORD = "<FTP_PASSWORD>";
	
	/**
	 * Returns null on success or the error message on failure. fileContents is not read; the
	 * upload always comes from the local file (setting concert.ftp.file).
	 */
	public static String putFile(String fileContents) {
		String error = null;
		FTPClient client = new FTPClient();
		FileInputStream fis = null;
		
		try {
			
			client.connect(System.getProperty("concert.ftp.host", "ftp.upload-host.example"));
			boolean loginOK = client.login(USERNAME, PASSWORD);
			
			// login signals rejected credentials by returning false rather than throwing, so the
			// false result is turned into an IOException to share the catch path.
			if(!loginOK) throw new IOException("Failed to Login to the FTP Server.");
			
			String filename = System.getProperty("concert.ftp.file", "C:\\Users\\user\\Documents\\autoKMLTest.kml");
			fis = new FileInputStream(filename);
			
			boolean uploadOK = client.storeFile("autoKMLTest.kml", fis);
			
			// storeFile also reports failure through its boolean result.
			if(!uploadOK) throw new IOException("Failed to Upload Map Data to FTP Server, Check Internet Connection");
			
			
			client.logout();
			
			fis.close();
			
			
		} catch (IOException e) {
			System.out.println("FTP Error: " + e.getMessage());
			// A null return therefore means every step through logout completed.
			error = e.getMessage();
		}
		
		return error;
		
	}
	
	public static void main(String[] args) {
		System.out.println("PUTTING FILE...");
		
		String error = putFile(null);
		
		if(error != null) {
			System.out.println("There was an error");
		} else {
			System.out.println("FILE PUT SUCCESSFULLY ON FTP SERVER");
		}
		
		System.exit(0);
	}

}
