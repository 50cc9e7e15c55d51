package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.concertgui.util.provisioning.FileGenerator;
import com.brivatec.concertgui.util.provisioning.FileGenerator2G;
import com.brivatec.concertgui.util.provisioning.FileGenerator3gRBS;
import com.brivatec.concertgui.util.provisioning.FileGenerator3gRNC;
import com.brivatec.concertgui.util.provisioning.FileGeneratorAuto3gRNC;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Model for the provisioning of a planned site. The site is read as DisasterRecoveryModel reads
 * it; the provisioning file generators then create and store its 3G RBS, 3G RNC or 2G load files.
 */
public class ProvisioningVFIEModel extends DisasterRecoveryModel
{
	// RNC of the cells that relations point at, keyed by cell name
	public HashMap<String, String> atollUNeighsRNCs = new HashMap<String, String>(10);
	public boolean hasU900CellsToBeProv = false;
	private FileGenerator generator = null;

	public ProvisioningVFIEModel(Screen theScreen)
	{
		super(theScreen);
	}

	/**
	 * Returns the configurations that the template table holds for the given system, e.g. "3G RNC".
	 */
	public ArrayList<String> getTemplateNames(String system) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String[] row : query("InterSystemAgent", "select DISTINCT configuration from ConfigTemplate where system='" +
			sqlLiteral(system) + "' ORDER by configuration"))
		{
			names.add(row[0]);
		}
		return names;
	}

	/**
	 * Has the generator of the system create the load files of the site last read by
	 * updateRncPlannedConfigData, from the selected template. The generator stores them on the
	 * server; the get*Text methods return them.
	 */
	public void generateFiles(String system, String siteName) throws Exception
	{
		String siteRnc = siteName;

		if (system.startsWith("3G"))
		{
			// The site is read on its own thread; wait until it has been processed
			synchronized(provParamsProcessedMonitor)
			{
				while (!provParamsProcessedFlag)
				{
					provParamsProcessedMonitor.wait();
				}
			}
			hasU900CellsToBeProv = hasU900CellsToBeProvisioned;
			siteRnc = siteName + "_" + atoll3GSite.rnc_name;

			// The RNCs of the neighbours, which the cell relations name
			atollUNeighsRNCs.clear();
			if (isLiveMode())
			{
				for (String[] row : query(agentName, "select transmitter, neighbour, rnc_name from NSI_MRAT.UNeighbours, NSI_MRAT.Sites," +
					" NSI_MRAT.UTransmitters where UNeighbours.neighbour=UTransmitters.tx_id and Sites.name=UTransmitters.site_name" +
					" AND UNeighbours.transmitter like '" + sqlLiteral(siteName) + "%'"))
				{
					atollUNeighsRNCs.put(row[1], row[2]);
				}
			}
		}

		ArrayList<TemplateValue> template = new ArrayList<TemplateValue>();
		for (String[] row : query("InterSystemAgent", "select * from ConfigTemplate where configuration='" +
			sqlLiteral(getTemplateName()) + "' and system='" + sqlLiteral(system) + "'"))
		{
			template.add(new TemplateValue(row));
		}

		if (system.equals("3G RNC"))
		{
			if (getTemplateName().contains("Auto"))
			{
				generator = new FileGeneratorAuto3gRNC(this, ossURI, getLocalDir(), template);
			}
			else
			{
				generator = new FileGenerator3gRNC(this, ossURI, getLocalDir(), template);
			}
		}
		else if (system.equals("3G RBS"))
		{
			generator = new FileGenerator3gRBS(this, ossURI, getLocalDir(), template);
		}
		else
		{
			generator = new FileGenerator2G(this, ossURI, getLocalDir(), template);
		}

		generator.createFiles(siteRnc);
	}

	// Rows of a query; an error row is thrown as an exception
	private String[][] query(String agent, String sql) throws Exception
	{
		KeyValuePair<String[], String[][]> result = getIms().executeMySQLQuery(agent, sql, true, null, null,
			Form.getUserBank().getUsername());

		if (result.getValue().length == 1 && (result.getValue()[0][0].startsWith("Error during") ||
			result.getValue()[0][0].startsWith("Cannot execute")))
		{
			System.out.println("A server side error occcured: " + result.getValue()[0][0]);
			throw new Exception("A server side error occcured: " + result.getValue()[0][0]);
		}
		return result.getValue();
	}

	@Override
	public String getGsmCellText()
	{
		return generator.getGsmCellText();
	}

	@Override
	public String getEntitiesText()
	{
		return generator.getEntitiesText();
	}

	@Override
	public String getRelationsText()
	{
		return generator.getRelationsText();
	}

	@Override
	public String getCositedLteText()
	{
		return generator.getCositedLteText();
	}
}
