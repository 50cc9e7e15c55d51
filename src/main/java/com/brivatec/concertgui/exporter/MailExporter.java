package com.brivatec.concertgui.exporter;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.Mail;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MailExporter extends Exporter
{
	
	private String subject = "";
	
	
	public MailExporter(JFrame window, String theSubject)
	{
		super(window);
		
		subject = theSubject;
	}
	
	
	@Override
	public void export(BufferedImage tableImage)
	{
		File file = attachment(".png");
		try
		{
			ImageIO.write(tableImage, "png", file);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(window, "Unable to save Table Image to file " + file.getName());
			return;
		}
		mail(file, file.getAbsolutePath());
	}
	
	
	@Override
	public void export(String tableData)
	{
		File file = attachment(".csv");
		try
		{
			Files.write(file.toPath(), tableData.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(window, "Unable to save Table Data to file " + file.getName());
			return;
		}
		mail(file, tableData);
	}
	
	
	private File attachment(String extension)
	{
		return new File(System.getProperty("java.io.tmpdir"), subject.replaceAll("[^\\w.-]+", "_") + extension);
	}
	
	
	/**
	 * With an SMTP host set, the file goes as an attachment; otherwise the desktop's mail client
	 * opens a new message whose body is the given text (mailto cannot attach files).
	 */
	private void mail(File file, String text)
	{
		String message;
		
		try
		{
			if (System.getProperty(Mail.SMTP_HOST) != null)
			{
				new Mail().sendEmail(subject, file.getName(), null, file);
				message = Language.getLabelText("Exporter.ExportSuccessful");
			}
			else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
			{
				Desktop.getDesktop().mail(new URI("mailto:?subject=" + encode(subject) + "&body=" + encode(text)));
				return;
			}
			else
			{
				message = "No mail client, and no SMTP host set (" + Mail.SMTP_HOST + "), to mail " + file.getName();
			}
		}
		catch (Exception e)
		{
			message = "Unable to mail " + file.getName() + ": " + e.getMessage();
		}
		
		JOptionPane.showMessageDialog(window, message);
	}
	
	
	private static String encode(String text) throws IOException
	{
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}
	
}
