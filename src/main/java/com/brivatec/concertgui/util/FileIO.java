package com.brivatec.concertgui.util;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A utility class to help with writing and reading settings and logs to/from files.
 * The class contains references to all the file keys that are used to access the ConcertGUI
 * data directory, it also contains methods for reading and writing to these files.
 */
public abstract class FileIO
{
    /** The key for the concert gui directory, this is also the directory that is created */
    public static final String CONCERT_GUI_DIR = ".ConcertGUI";

    /** The key for the GUI settings file */
    public static final String SETTINGS_FILE_KEY = "settings.dd";

    /** The key for the Session History file */
    public static final String HISTORY_FILE_KEY = "history.dd";

    /** The key for the ConcertGUI System Manager log file */
    public static final String CGUI_LOG_KEY = "ConcertGUISystemManager.log";

    /** The key for the ConcertGUI User Activity log */
    public static final String USER_LOG_KEY = "UserActivity.log";

    /** Logger instance */
    private static final Logger log = GUILogger.getLog();

    /**
     * This method writes some text to the file specified in the ConcertGUI
     * data directory. If the directory does not exist when this method is
     * called, the directory would be created first.
     * 
     * @param text the text to write to the file
     * @param file the name of the file in the ConcertGUI data directory that is to be written to
     * @return boolean true if the text was written successfully or false otherwise
     */
    public static boolean write(final String text, final String file)
    {
        // Get the ConcertGUI data directory path
        String usrDir = getConcertGUIDir();

        try
        {
            // Make sure the file directory exists
            File dir = new File(usrDir);
            if(!dir.exists())
            {
                // The result of mkdir is ignored; if it fails, the FileWriter below throws and the
                // catch reports the error.
                dir.mkdir();
            }

            // Create file and add text
            FileWriter fstream = new FileWriter(usrDir + "/" + file, !file.equalsIgnoreCase(SETTINGS_FILE_KEY));
            BufferedWriter out = new BufferedWriter(fstream);

            if (file.equalsIgnoreCase(SETTINGS_FILE_KEY))
            {
              // Replace the entire settings file when implementing this for settings file
              out.write(text);
            }
            else
            {
              // Useful when implementing a log file
              out.append(text);
            }
            // Close is skipped if a write throws, so the stream can be left open on error.
            out.close();
        }
        catch (Exception e)
        {
            String message = Language.getFormattedString(new Object[]{usrDir + "/" + file, usrDir}, "FileIO.Error.WriteFailed");
            log.error(message, e);
            JOptionPane.showMessageDialog(null, message + e.getMessage());

            return false;
        }

        return true;
    }

    /**
     * This method reads a particular setting with given key for its value, then returns it.
     * This method assumes settings are stored as key=value in each line of the file
     * 
     * @param key      the key for the setting to retrieve
     * @return the value of the setting, or null if it was not found or could not be read
     */
    public static synchronized String readSettingFromKey(final String key)
    {
        // Get the ConcertGUI data directory path
        String usrDir = getConcertGUIDir();
        String[] lines = null;

        try
        {
            // Make sure the file directory exists
            File dir = new File(usrDir);
            File file = new File(usrDir + "/" + SETTINGS_FILE_KEY);

            // Make the dir if it doesn't already exist
            if(!dir.exists())
            {
                dir.mkdir();
            }

            // Read the data from file
            if (file.exists())
            {
                FileInputStream fiStream = new FileInputStream(file);
                // readLines closes the stream it is given, so it is not closed here.
                lines = readLines(fiStream);
            }

            // With a null or empty key no line ever matches, so the method returns null.
            boolean validKey = (key != null && !key.isEmpty());

            // If the string does not start with key but it contains a value (e.g. XYZ (no key)), return the line
            // If the string starts with key=, then strip the key and '=' and return the value following it

            if (lines != null && lines.length > 0)
            {
                for (String line : lines)
                {
                    // If key is null, simply continue, there may be some junk string in the properties file
                    if (validKey)
                    {
                        // If the line does not contain '=' but it contains ':', then it simply
                        // contains RMI socket entry (maybe in old format), then return the IP:Port
                        if (key.equals("RMI_SOCKET") && !line.contains("=") && line.contains(":"))
                        {
                            return line;
                        }
                        else if (line.equals(key) || line.startsWith(key + "="))
                        {
                            //  If line does not contain = or it ends with =, then return null
                            if (line.contains("=") && !line.endsWith("="))
                            {
                                // The value is everything after the first '=', e.g. "HOST=a=b"
                                // yields "a=b".
                                return line.substring(line.indexOf('=') + 1, line.length());
                            }
                            else
                            {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Uses the write-failed message key even though this path only reads.
            String message = Language.getFormattedString(new Object[]{usrDir + "/" + SETTINGS_FILE_KEY, usrDir}, "FileIO.Error.WriteFailed");
            log.error(message, e);
            JOptionPane.showMessageDialog(null, message + e.getMessage());
        }

        return null;
    }

    /**
     * This method writes a particular setting with given key.
     * If the setting does not exist in the file, it will be added to the file or
     * else, the value will be overwritten. This method assumes settings are stored as key=value in each line of the file
     * 
     * @param key      the key for the setting to write to, null indicates no key
     * @param value    the value of the setting
     * @return boolean true if the text was written successfully or false otherwise
     */
    public static synchronized boolean writeSettings(final String key, final String value)
    {
        // Get the ConcertGUI data directory path
        String usrDir = getConcertGUIDir();
        String[] lines = null;

        try
        {
            // Make sure the file directory exists
            File dir = new File(usrDir);
            File file = new File(usrDir + "/" + SETTINGS_FILE_KEY);

            // Make the dir if it doesn't already exist
            if(!dir.exists())
            {
                dir.mkdir();
            }

            // Read the data from file in case we wish to modify existing data
            if (file.exists())
            {
                FileInputStream fiStream = new FileInputStream(file);
                lines = readLines(fiStream);
            }

            // Track whether the key was found in the file
            boolean keyFound = false;
            // With an invalid key the loop body is skipped and every existing line is dropped from
            // the rewritten file.
            boolean validKey = (key != null && !key.isEmpty());

            // String builder to hold the text to write the file
            StringBuilder textToWrite = new StringBuilder();

            // Read each setting line
            if (lines != null && lines.length > 0)
            {
                for (String line : lines)
                {
                    // If key is null, simply continue, there may be some junk string in the properties file
                    if (validKey)
                    {
                        // If the line does not contain '=' but it contains ':', then it simply
                        // contains RMI socket entry (in older format), then simply overwrite the
                        // line with IP:Port entry in new format
                        if (key.equals("RMI_SOCKET") && !line.contains("=") && line.contains(":"))
                        {
                            textToWrite.append(key);
                            // Append '=' char
                            textToWrite.append('=');
                            textToWrite.append(value);
                            textToWrite.append('\n');
                            keyFound = true;
                        }
                        else if (line.equals(key) || line.startsWith(key + "="))
                        {
                            textToWrite.append(key);
                            // Append '=' char
                            textToWrite.append('=');
                            textToWrite.append(value);
                            textToWrite.append('\n');
                            keyFound = true;
                        }
                        // If the current line is not the key we are looking for, we still need
                        // to keep the line for the file being written
                        else
                        {
                            textToWrite.append(line);
                            textToWrite.append('\n');
                        }
                    }
                }

                // ... and if the key was not found, we will need to append a line for the key we were supplied with
                if (!keyFound)
                {
                    // A new line is added without a trailing newline, so a later append of another
                    // key joins it onto the following line.
                    if (validKey)
                    {
                        textToWrite.append(key);
                        textToWrite.append('=');
                    }
                    // Without a valid key the bare value is written on its own line with no key.
                    textToWrite.append(value);
                }
            }
            // ... or if the file did not exist or if it was empty, we will need to write a line for the value
            else
            {
                if (validKey)
                {
                    textToWrite.append(key);
                    textToWrite.append('=');
                }
                textToWrite.append(value);
            }

            // The whole file is rewritten from the collected text, replacing the old contents.
            FileWriter fstream = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(fstream);

            // Write the new settings to the file
            out.write(textToWrite.toString());

            // Close the BufferedWriter
            out.close();
        }
        catch (Exception e)
        {
            String message = Language.getFormattedString(new Object[]{usrDir + "/" + SETTINGS_FILE_KEY, usrDir}, "FileIO.Error.WriteFailed");
            log.error(message, e);
            JOptionPane.showMessageDialog(null, message + e.getMessage());

            return false;
        }

        return true;
    }

    /**
     * This method writes some text to the file with given name and directory.
     * 
     * @param text  the text to write to the file
     * @param directory the directory to create file in
     * @param fileName the name to be given to created file
     * @return String error text if the text could not be written, null otherwise
     */
    public static String writeStringToFile(final String text, final String directory, final String fileName)
    {
        String error = null;
        try
        {
            // Make sure the file directory exists, if not, return an error
            File dir = new File(directory);
            if(!dir.exists())
            {
                // The directory is not created here, unlike write; the caller gets the error text
                // back instead.
                return Language.getLabelText("FileIO.Error.DirNotExist");
            }

            // Create file and add text
            FileWriter fstream = new FileWriter(directory + "/" + fileName);
            BufferedWriter out = new BufferedWriter(fstream);

            out.write(text);
            out.close();
        }
        catch (Exception e)
        {
            error = Language.getFormattedString(new Object[]{directory + "/" + fileName, directory}, "FileIO.Error.WriteFailed");
            log.error(error, e);
            JOptionPane.showMessageDialog(null, error + e.getMessage());
        }

        // Null means success; a non-null result is the localized error message.
        return error;
    }

    /**
     * This method reads the contents and returns the contents of the file specified.
     * 
     * @param fileKey the key of the file to read, for identifying the file in the ConcertGUI data directory
     * @return String the contents of the file in a String format
     */
    public static String read(final String fileKey)
    {
        // Get the ConcertGUI data directory path
        String usrDir = getConcertGUIDir();

        return read(new File(usrDir + "/" + fileKey));
    }

    /**
     * This method reads the contents and returns the contents of the file specified
     * each line followed by a newline character.
     * 
     * @param sourceFile the file object to read from
     * @return String the contents of the file in a String format
     */
    public static String read(final File sourceFile)
    {
        String text = "";

        // Return empty string if we don't have a file
        if (!sourceFile.exists())
        {
            return text;
        }

        try
        {
            // The scanner, and so the file, is never closed. hasNext skips whitespace, so trailing
            // blank lines are not read.
            Scanner scan = new Scanner(new FileReader(sourceFile));
            // Scan the file and add each lines text to the text variable
            while (scan.hasNext())
            {
                // Each line gets a "\n" even if the file's last line had none, e.g. "a\nb" reads
                // as "a\nb\n".
                text += scan.nextLine() + "\n";
            }
        }
        catch (Exception e)
        {
            String message = Language.getFormattedString(new Object[]{sourceFile.getAbsolutePath()}, "FileIO.Error.ReadFailed");
            log.error(message, e);
            JOptionPane.showMessageDialog(null, message + e.getMessage());
        }

        return text;
    }

    /**
     * Safe way of reading lines from a stream; the stream is closed afterwards.
     *
     * @param is stream to read from
     * @return array of strings
     */
    public static String[] readLines(InputStream is)
    {
        BufferedReader br = null;
        final ArrayList<String> list = new ArrayList<String>();
        String line;

        try
        {
            br = new BufferedReader(new InputStreamReader(is));

            while (null != (line = br.readLine()))
            {
                list.add(line);
            }
        }
        catch (Exception e)
        {
            // A read error is only printed; the lines read so far are still returned, so a failure
            // looks like a short file.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the reader also closes the stream; closing it again is harmless.
                if (br != null) br.close();
                if (is != null) is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Always returns an array, never null; an empty file gives length 0.
        return list.toArray(new String[0]);
    }

    /**
     * This method reads the settings from the settings file and
     * returns them.
     * 
     * @return Object[] representing the settings, or null if there are none or they could not be read
     */
    public static Object[] readSettings()
    {
        // Read the data from file
        String text = readSettingFromKey("RMI_SOCKET");
        text = (text == null) ? "" : text.trim();

        // If the file is empty, return null
        if (text.isEmpty())
        {
            return null;
        }

        // Else split the string representation of the file on the :
        String[] textData = text.split(":");
        if (textData.length < 2)
        {
            return null;
        }

        // Create an object[] to return the data
        Object[] settings = new Object[2];
        settings[0] = textData[0];

        try
        {
            // Only the part between the first and second ':' is parsed, e.g. "host:1099" gives
            // {"host", 1099}.
            settings[1] = Integer.parseInt(textData[1]);
        }
        catch (NumberFormatException nfe)
        {
            String message = Language.getLabelText("FileIO.Error.FailedReadSettings");
            log.error(message, nfe);
            JOptionPane.showMessageDialog(null, message + nfe.getMessage());

            return null;
        }

        return settings;
    }

    /**
     * This method returns the absolute path of the ConcertGUI data directory.
     * @return the absolute path of the ConcertGUI data directory
     */
    public static String getConcertGUIDir()
    {
        // Paths are built with '/', which Java file APIs also accept on Windows.
        return System.getProperty("user.home") + "/" + CONCERT_GUI_DIR;
    }
}
