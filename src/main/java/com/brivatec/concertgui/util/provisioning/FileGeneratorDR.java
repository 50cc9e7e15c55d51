/*
 * Base for disaster-recovery file generators, holding a DisasterRecoveryModel, an OSS URI and a
 * local directory set by the constructor. Subclasses implement createFiles, which takes site
 * names, a directory and a source file and returns name/value pairs. The text getters return null
 * unless overridden, and connectToOss splits the URI into user, host, port and path and prints
 * them.
 */
package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.DisasterRecoveryModel;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


public abstract class FileGeneratorDR
{
	protected DisasterRecoveryModel model = null;
	protected URI ossURI = null;
	protected String localDir = null;
 
	public FileGeneratorDR(DisasterRecoveryModel theModel, URI oss, String thelocalDir)
	{
		model = theModel;
		ossURI = oss;
		localDir = thelocalDir;
	}
	
	
	
	protected void connectToOss()
	{
		String host = ossURI.getHost();
		int port = ossURI.getPort();
		String userInf = ossURI.getUserInfo();
		// User info must contain a colon, or substring throws; the user is everything before the
		// first colon.
		String user = userInf.substring(0, userInf.indexOf(":"));
		String pwd = userInf.substring(userInf.indexOf(":") + 1);
		
		String path = ossURI.getPath();
		// "/a/b/f.txt" gives "/a/b"; a path without a slash throws.
		String dir = path.substring(0, path.lastIndexOf('/'));
		
		System.out.println("uri decomposed: " + user + " " + host + " " + port + " " + path);
	}


	public abstract ArrayList<NameValuePair> createFiles(ArrayList<String> siteNames, String thedir, String sourceFile);


	public String getGsm1800CnaiText()
	{
		return null;
	}

	public String getGsm900CnaiText()
	{
		return null;
	}

	public String getGsm1800DtText()
	{
		return null;
	}

	public String getGsm900DtText()
	{
		return null;
	}

	public String getGsmCellText()
	{
		return null;
	}

	public String getEntitiesText()
	{
		return null;
	}

	public String getRelationsText()
	{
		return null;
	}

	public String getCositedLteText()
	{
		return null;
	}


	/**
	 * Unlike the provisioning base class, this formats the current time without printing it.
	 */
	protected String getDateTime(String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(new Date());
		return date;
	}

}
