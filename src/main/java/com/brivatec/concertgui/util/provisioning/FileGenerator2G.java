/*
 * 2G variant of FileGenerator that hands all of its inputs to the base constructor, and whose
 * createFiles returns without doing anything.
 */
package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.concertgui.util.TemplateValue;

import java.net.URI;
import java.util.ArrayList;

public class FileGenerator2G extends FileGenerator
{
	public FileGenerator2G(ProvisioningVFIEModel theModel, URI oss, String thelocalDir,
			ArrayList<TemplateValue> theTemplateAttributes)
	{
		super(theModel, oss, thelocalDir, theTemplateAttributes);
	}


	@Override
	public void createFiles(String siteBsc)
	{

	}
}
