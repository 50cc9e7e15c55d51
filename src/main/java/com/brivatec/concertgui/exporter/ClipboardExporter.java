package com.brivatec.concertgui.exporter;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class ClipboardExporter extends Exporter
{
	
	public ClipboardExporter(JFrame window)
	{
		super(window);
	}
	
	
	@Override
	public void export(final BufferedImage tableImage)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] {DataFlavor.imageFlavor};
			}
			
			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.imageFlavor.equals(flavor);
			}
			
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
			{
				if (!isDataFlavorSupported(flavor))
				{
					throw new UnsupportedFlavorException(flavor);
				}
				return tableImage;
			}
		}, null);
	}
	
	
	@Override
	public void export(String tableData)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(tableData), null);
	}
	
}
