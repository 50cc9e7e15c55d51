/*
 * Static checks for configuration and user form fields: each takes the raw text and returns null
 * when it is acceptable, or a localized message from Language when it is not. Numeric checks parse
 * with Integer.parseInt. When parsing fails they return a format message naming the field, and
 * when the value lies outside fixed inclusive bounds they return a range message. Text checks use
 * regular expressions. ValidateUserFormFields instead collects messages for a six-field form into
 * an array, or returns null when there are none.
 */
package com.brivatec.concertgui.validation;

import com.brivatec.concertgui.language.Language;

import java.util.Vector;

import javax.swing.text.JTextComponent;

public abstract class Validation
{

/**
 * Null passes. Longer than 100 characters fails, so exactly 100 is accepted.
 */
public static String validateDescription(String description){
		if(description==null) return null;
		if(description.length()>100){
			return Language.getLabelText("Validation.Error.Description");
		}
		return null;
	}
	
	/**
	 * Accepts 0 to 604800. "604801" gets the range message; "abc", "" or null make parseInt throw
	 * NumberFormatException, which gives the format message.
	 */
	public static String validatePollInterval(String pollInterval){
		int interval;
		try{
			interval = Integer.parseInt(pollInterval);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.PollInterval")},
				"Validation.Error.NumberFormat");
		}
		
		if(interval < 0 || interval > 604800){
			return Language.getLabelText("Validation.Error.PollInterval");
		}
		return null;
	}
	
	/**
	 * Accepts any value and only prints a notice.
	 */
	public static String validateType(String type){
		System.out.println("Agent type validation suspended until Concert 4.0");
		return null;
	}
	
	/**
	 * Accepts 1 to 10.
	 */
	public static String validateMaxLogBackups(String maxLog){
		int max;
		try{
			max = Integer.parseInt(maxLog);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.NumberOfBackups")},
				"Validation.Error.NumberFormat");
		}
		
		if(max < 1 || max > 10){
			return Language.getLabelText("Validation.Error.NumberOfBackups");
		}
		
		return null;
	}
	
	/**
	 * Accepts 1024 to 15360, so "1023" fails the range check.
	 */
	public static String validateMaxLogSizeKB(String maxSize){
		int max;
		try{
			max = Integer.parseInt(maxSize);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.MaxBackupSize")},
				"Validation.Error.NumberFormat");
		}
		
		if(max < 1024 || max > 15360){
			return Language.getLabelText("Validation.Error.MaxBackupSize");
		}
		return null;
	}
	
	/**
	 * Requires exactly six tokens separated by single spaces, such as "0 * * * * *". Five tokens,
	 * a double space, or a leading or trailing space fails; null throws NullPointerException.
	 */
	public static String validateSchedule(String schedule){
		String regex = "^([^ ]+( )){5}([^ ]+)$";
		if(!schedule.matches(regex))
			return Language.getLabelText("Validation.Error.Schedule");
		return null;
	}
	
	public static String validateLogDirectory(String logDir){
		// Must start with a drive letter, a colon and a slash or backslash, or with a slash or
		// backslash alone, and the rest must not start or end with a space. "C:\logs" and
		// "/var/log" pass; "logs" fails.
		String regex = "^([a-z]:\\\\|[A-Z]:\\\\|[a-z]:\\/|[A-Z]:\\/|\\/|\\\\)([^ ].*([^ ]|[^ ]\\/|[^ ]\\\\)([^ ]|[^ ]\\/|[^ ]\\\\))*$";
		if(!logDir.matches(regex))
			return Language.getLabelText("Validation.Error.BadLogDirFormat");
		return null;
	}
	
	public static String validateLogPattern(String pattern){
		// The dot matches no line terminator, so any single-line text passes, even empty text,
		// while text with a line break gets the HTML message.
		String regex = "^.*$";
		if(!pattern.matches(regex))
			return "<html>"+Language.getLabelText("Validation.Error.LogPattern") + "<br/> See& "+"<a href=http://logging.apache.org/log4j/1.2/apidocs/org/apache/log4j/PatternLayout.html>"+Language.getLabelText("Validation.Info.Log4jSiteName")+"</a></html>";
		return null;
	}
	
	/**
	 * Accepts 1 to 120.
	 */
	public static String validateRemoteFileSizeCheckInterval(String checkInterval){
		int interval;
		try{
			interval = Integer.parseInt(checkInterval);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.RemoteFileSizeCheck")},
				"Validation.Error.NumberFormat");
		}
		
		if(interval < 1 || interval > 120){
			return Language.getLabelText("Validation.Error.RemoteFileSizeCheck");
		}
		return null;
	}
	
	/**
	 * Accepts 0 to 9.
	 */
	public static String validateNumRemoteFileSizeChecks(String numChecks){
		int num;
		try{
			num = Integer.parseInt(numChecks);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.NumRemoteFileSizeChecks")},
				"Validation.Error.NumberFormat");
		}
		
		if(num < 0 || num > 9){
			return Language.getLabelText("Validation.Error.NumRemoteFileSizeCheck");
		}
		return null;
	}
	
	/**
	 * Accepts 1 to 999, so zero fails here but passes validateNumZippedFiles.
	 */
	public static String validateNumUncompressedFiles(String numFiles){
		int num;
		try{
			num = Integer.parseInt(numFiles);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.NumUncompressedFiles")},
				"Validation.Error.NumberFormat");
		}
		
		if(num < 1 || num > 999){
			return Language.getLabelText("Validation.Error.NumUncompressedFiles");
		}
		return null;	
	}
	
	/**
	 * Accepts 0 to 999.
	 */
	public static String validateNumZippedFiles(String numFiles){
		int num;
		try{
			num = Integer.parseInt(numFiles);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.NumZippedFiles")},
				"Validation.Error.NumberFormat");
		}
		
		if(num < 0 || num > 999){
			return Language.getLabelText("Validation.Error.NumZippedFiles");
		}
		return null;	
	}
	
	/**
	 * Accepts 0 to 9999.
	 */
	public static String validateNumRetryAttempts(String numAttempts){
		int num;
		try{
			num = Integer.parseInt(numAttempts);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.NumRetryAttempts")},
				"Validation.Error.NumberFormat");
		}
		
		if(num < 0 || num > 9999){
			return Language.getLabelText("Validation.Error.NumRetryAttempts");
		}
		return null;
	}
	
	/**
	 * Accepts 1 to 9999.
	 */
	public static String validateRetryAttemptInterval(String attemptInterval){
		int interval;
		try{
			interval = Integer.parseInt(attemptInterval);
		}catch(NumberFormatException nfe){
			return Language.getFormattedString(new Object[]{Language.getLabelText("Validation.Field.RetryAttemptInterval")},
				"Validation.Error.NumberFormat");
		}
		
		if(interval < 1 || interval > 9999){
			return Language.getLabelText("Validation.Error.RetryAttemptInterval");
		}
		return null;
	}
	
	public static String deleteRemoteFileAfterDownload(String delete){
		// Only exact lowercase words pass, so "Yes" or "TRUE" fail; null throws
		// NullPointerException.
		String regex = "^(yes|no|y|n|true|false|t|f|1|0)$";
		if(!delete.matches(regex)){
			return Language.getLabelText("Validation.Error.DeleteRemoteFile");
		}
		return null;
	}
	
	public static String suppressFileNotFoundAlarm(String suppress){
		// Accepts the same words as deleteRemoteFileAfterDownload.
		String regex = "^(yes|no|y|n|true|false|t|f|1|0)$";
		if(!suppress.matches(regex)){
			return Language.getLabelText("Validation.Error.SuppressFileNotFound");
		}
		return null;
	}
	
	/**
	 * Any non-negative int passes with no upper bound. Negative and unparsable input return the
	 * same message.
	 */
	public static String validateRMIPort(String rmiPort)
	{
		Integer port;
		try
		{
			port = Integer.parseInt(rmiPort);

			if (port >= 0)
				return null;
		} catch (NumberFormatException nfe)
		{
			return Language.getLabelText("Validation.Error.NetworkOptions");
		}
		
		return Language.getLabelText("Validation.Error.NetworkOptions");
	}
	
	/**
	 * Expects at least six fields, and indexes 4 and 5 are compared as password and confirmation;
	 * a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] ValidateUserFormFields(JTextComponent[] fields)
	{
		String[] messagesArray;
		Vector messages = new Vector();
		// Adds the empty-field message at most once, because the loop stops at the first null or
		// empty field.
		for(int i = 0; i < 6; i++)
		{
			if ((fields[i]==null) || fields[i].getText().equals(""))
			{
				messages.addElement(Language.getLabelText("Validation.Error.UserFormFieldEmpty"));
				break;
			}
		}	
		// Runs even after an empty field is found, so a null fields[4] or fields[5] throws
		// NullPointerException here.
		if (!( fields[4].getText().equals(fields[5].getText())) )
		{
			messages.addElement(Language.getLabelText("Validation.Error.UserFormPasswordMismatch"));
		}

		if ( messages.isEmpty() )
		{
			return null;
		}
		else
		{
			// If both checks fail, the array holds two messages with the empty-field one first.
			messagesArray = (String[]) messages.toArray(new String[0]);
			return messagesArray;
		}
	}
}
