/*
 * Base for generators that build provisioning files from a ProvisioningVFIEModel, an OSS URI, a
 * local directory and a list of template values, all kept in protected fields set by the
 * constructor. Subclasses implement createFiles for a site/BSC name. Each text getter returns null
 * unless overridden, and connectToOss only splits the URI into its parts and prints them.
 */
package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.concertgui.util.TemplateValue;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


public abstract class FileGenerator
{
	protected ProvisioningVFIEModel model = null;
	protected URI ossURI = null;
	protected String localDir = null;
	protected ArrayList<TemplateValue> template = null;


	public FileGenerator(ProvisioningVFIEModel theModel, URI oss, String thelocalDir,
			ArrayList<TemplateValue> theTemplateAttributes)
	{
		model = theModel;
		ossURI = oss;
		localDir = thelocalDir;

		template = theTemplateAttributes;
	}
	
	protected void connectToOss()
	{
		String host = ossURI.getHost();
		int port = ossURI.getPort();
		String userInf = ossURI.getUserInfo();
		// User info must contain a colon. The user is the text before the first colon and the rest
		// goes to pwd, so "u:p:q" gives user "u"; with no colon, indexOf returns -1 and substring
		// throws.
		String user = userInf.substring(0, userInf.indexOf(":"));
		String pwd = userInf.substring(userInf.indexOf(":") + 1);
		
		String path = ossURI.getPath();
		// Keeps the path up to its last slash, so "/a/b/f.txt" gives "/a/b"; a path with no slash
		// makes substring throw.
		String dir = path.substring(0, path.lastIndexOf('/'));
		
		System.out.println("uri decomposed: " + user + " " + host + " " + port + " " + path);
	}

	
	
	
	public abstract void createFiles(String siteBsc);
	


	public String getAreasText()
	{
		return null;
	}

	public String getCellText()
	{
		return null;
	}

	public String getHsdschText()
	{
		return null;
	}

	public String getEulText()
	{
		return null;
	}

	public String getCoverageRelText()
	{
		return null;
	}

	public String getGsmCellText()
	{
		return null;
	}

	public String getGsmCellRelText()
	{
		return null;
	}

	public String getCellRelText()
	{
		return null;
	}

	public String getExtCellText()
	{
		return null;
	}

	public String getExtCellRelText()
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
	 * Formats the current time with a SimpleDateFormat pattern and also prints the result to
	 * standard output.
	 */
	protected String getDateTime(String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(new Date());
		System.out.println(date);
		return date;
	}

}
