/*
 * Saves exported text or a table image to a new file the user chooses. Both export overloads pass
 * their data to writeFile with a type tag that selects the cast and the writer. writeFile asks for
 * a path in a save dialog that starts in the home directory, asks again if the path already
 * exists, writes, then reports failure or offers to open the folder or file on Windows.
 */
package com.brivatec.concertgui.exporter;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.FileIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileExporter extends Exporter
{
	
	/**
	 * Type tags for writeFile; the tag must match the object's real type or the cast there fails.
	 */
	public static final int IMAGE = 0,
							TEXT  = 1;
	
	
	private String fileName = "";
	
	
	public FileExporter(JFrame window, String autoFileName)
	{
		super(window);
		
		fileName = autoFileName;
	}
	
	
	@Override
	public void export(BufferedImage tableImage)
	{
		writeFile(tableImage, IMAGE);
	}
	
	
	@Override
	public void export(String tableData)
	{
		writeFile(tableData, TEXT);
	}
	
	
	private void writeFile(final Object tableContents, final int type)
	{
		JFileChooser chooser = new JFileChooser();
		
		chooser.setSelectedFile(new File(fileName));
		chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
		chooser.setDialogTitle(Language.getLabelText("FileExporter.Dialog.ExportTo"));
		chooser.setAcceptAllFileFilterUsed(false);
		
		int returnVal = chooser.showSaveDialog(window);
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			
			// Any existing path, file or directory, is refused. The nested call reopens the
			// chooser, and the return stops this call from writing, so each refusal adds one call
			// until the user picks a new name or cancels.
			if (file.exists())
			{
				if (file.isDirectory())
				{
					JOptionPane.showMessageDialog(window, Language.getLabelText("FileExporter.Dialog.FileIsDir"));
				}
				else
				{
					JOptionPane.showMessageDialog(window, Language.getLabelText("FileExporter.Dialog.FileExists"));
				}
				
				writeFile(tableContents, type); // recursive to force choice of file
				
				return;
			}
			
			// Stays null on success; otherwise it holds the text shown to the user.
			String message = null;
			
			if (type == TEXT)
			{
				message = FileIO.writeStringToFile((String)tableContents, file.getParent(), file.getName());
			}
			else if (type == IMAGE)
			{
				try
				{
					// Always written as PNG, whatever extension the name has; a false return (no
					// suitable writer) and any exception both give the same message.
					if (!ImageIO.write((BufferedImage)tableContents, "png", file))
					{
						message = "Unable to save Table Image to file " + file.getName();
					}
				}
				catch (Exception e)
				{
					message = "Unable to save Table Image to file " + file.getName();
				}
			}
			else
			{
				return;
			}
			
			if (message == null)
			{
				Object[] options = {
					Language.getLabelText("Exporter.Button.OK"),
					Language.getLabelText("FileExporter.Button.OpenDirectory"),
					Language.getLabelText("FileExporter.Button.OpenFile")};
				// The result is the index of the chosen button: 0 OK, 1 open directory, 2 open
				// file; closing the box gives -1, so only the last two buttons act.
				int result = JOptionPane.showOptionDialog(window,
					Language.getLabelText("Exporter.ExportSuccessful"),
					Language.getLabelText("FileExporter.Dialog.ExportSuccessTitle"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					options,
					options[0]);

				if (result>0) {
					String osName = System.getProperty("os.name").toUpperCase();
					if (osName.contains("WINDOWS")) {
						if (result==1) {
							final String cmd = "Explorer /select,\"" + file.getAbsolutePath() + "\"";
							try {
								Runtime.getRuntime().exec(cmd);
							} catch (IOException ex) {
								System.err.println("Failed to Open File: " + ex);
							}
						} else if (result==2) {

							final String cmd = "rundll32 url.dll,FileProtocolHandler \"" + file.getAbsolutePath() + "\"";
							try {
								Runtime.getRuntime().exec(cmd);
							} catch (IOException ex) {
								System.err.println("Failed to Open File: " + ex);
							}
						}
					} else {
						JOptionPane.showMessageDialog(window,
								Language.getLabelText("Exporter.Error.OnlyWindows"));
					}
				}

			}
			else
			{
				JOptionPane.showMessageDialog(window, message);
			}
		}
		else
		{
			JOptionPane.showMessageDialog(window, Language.getLabelText("Exporter.Dialog.OperationCanceled"));
		}
	}
	
}
