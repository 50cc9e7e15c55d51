package com.brivatec.concertgui.log;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The class acting as the logging tool for the GUI. It can produce new loggers, make property entries
 * and initialize the GUI log.
 */
public final class GUILogger
{
  private static final String DEFAULT_LOG_NAME              = "ConcertGUISystemManager.log";
  private static final String rootLogger                    = "log4j.rootLogger";
  private static final String rootLoggerVal                 = "DEBUG";
  private static final String subLoggerRoot                 = "log4j.logger.";
  private static final String appenderClassRoot             = "log4j.appender";
  private static final String appenderLayoutClassVal        = "org.apache.log4j.PatternLayout";
  private static final String appenderClassVal              = "org.apache.log4j.RollingFileAppender";
  private static final String logFileMaxSizeVal             = "5120KB";
  private static final String maxBkupIndexVal               = "5";
   private static final String appenderConversationPatternVal= "%d %5p [%t] - %m%n";
  private static HashMap loggerPropertiesTable;
  private static Logger log;

  public static Logger getLogger(String aLogName, String aLogLevelStr, String aLogDir, String aLogFileMaxSizeKB, String aMaxBkupIndex, String anAppenderConversationPatternVal)
  {
    // An existing logger is returned as it is. Its file, level and appender are not checked
    // against the arguments.
    Logger log = LogManager.exists(aLogName);

    /** If an existing logger is not returned, construct a new one. */
    if (null == log)
    {
      log = Logger.getLogger(aLogName);
      String logFileName = aLogDir + "/" + aLogName;

      //Set up the log file provided
      try {
        //Check that directory exists and create it if not
        File dir = new File(aLogDir);
        // mkdir creates only the last directory, so a missing parent directory also causes failure
        // here.
        if (!dir.exists() && !dir.mkdir()) {
          throw new IOException(Language.getLabelText("GUILogger.FailedCreateDirectory") + ": " + dir.getAbsolutePath());
        }

        //Check that log file exists, or create it if not
        File logFile = new File( logFileName );
        if( !logFile.exists() ){
          logFile.createNewFile();
        }else{
          //If we can't write to the file for whatever reason, stop logging
          if(!logFile.canWrite()){
            String message = Language.getLabelText("GUILogger.CannotWrite") + ": " + logFile.getAbsolutePath();
            throw new IOException(message);
          }
        }
      } catch (IOException e) {
        // A null return means logging was not set up. getLog then substitutes a fallback logger.
        JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("GUILogger.LogError")+"\n"+e.getMessage());
        return null;
      }

      /** Set the properties of this newly constructed logger as required. */
      boolean logPropertiesOk = setLoggerProperties(aLogName, aLogLevelStr, logFileName, aLogFileMaxSizeKB, aMaxBkupIndex, anAppenderConversationPatternVal);

      /** If the new logger failed to initialize for whatever reason, exit. */
      if (!logPropertiesOk) {
        JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("GUILogger.ErrorInitLog"));
        return null;
      }

      /** Log a message to the log once the new logger appender has been associated with an appender. */
      log.info(Language.getLabelText("GUILogger.SystemStarted"));
      log.info(Language.getLabelText("GUILogger.LogLevelMessage")+": "+aLogLevelStr);

      /** Finally, set the log level. */
      Level logLevel = Level.toLevel(aLogLevelStr);
      log.setLevel(logLevel);
    }

    return log;
  }

  public static void initLogging(){
    /** Before doing anything else, set up the logging) */
    log = getLogger(GUILogger.DEFAULT_LOG_NAME,
           GUILogger.rootLoggerVal,
           FileIO.getConcertGUIDir(),
                    GUILogger.logFileMaxSizeVal,
                    GUILogger.maxBkupIndexVal,
                    "");
  }

  /** Construct properties for this new logger appender. Return true if ok, false else. */
  private static boolean setLoggerProperties(String aLogName, String aLogLevelVal, String aLogFileName, String aLogFileMaxSizeKB, String aMaxBkupIndex, String anAppenderConversationPatternVal) {
    try {
      if (null == GUILogger.loggerPropertiesTable){
        GUILogger.loggerPropertiesTable = new HashMap();
      }

      /** Create the properties to be configured for the log. */
      Properties configureProps = null;

      /** If the table hasn't been set up prior to now, we need to set up the root
     log properties. */
      if(loggerPropertiesTable.isEmpty() || !loggerPropertiesTable.containsKey(rootLogger)){
        configureProps = setRootProperties();
      }

      /** Are these the first properties to be set up for this logger appender type? */
      if (!loggerPropertiesTable.containsKey(aLogName))
      {
        // This replaces configureProps rather than merging with it. On a first call, the root
        // properties are therefore not passed to configure.
        configureProps = setLoggerAppenderProperties(aLogName, aLogLevelVal, aLogFileName, aLogFileMaxSizeKB, aMaxBkupIndex, anAppenderConversationPatternVal);
      }
      else
      {
   // When both branches above are skipped, configureProps stays null and configure throws, so the
   // method returns false.
   System.out.println("This logger " + aLogName + " already has properties set. Use the relevant modify methods to change these properties");
      }

      // Any Throwable, including an invalid property, is reported in a dialog and turns into a
      // false return.
      PropertyConfigurator.configure(configureProps);
      return true;
    }
    catch( Throwable t ) {
      JOptionPane.showMessageDialog(null, Language.getLabelText("GUILogger.ErrorInitLog")+t.toString());
      return false;
    }
  }

  private static Properties setRootProperties()
  {
    /** We need to:
     *    - Construct a Properties object to hold the default properties for the root logger
     *        - Construct a log4j.rootLogger entry which tells log4j what general messages to log
     *    - Put the constructed log4J properties onto the properties table for future reference
     */
    Properties loggingProperties = new Properties();

    //Add entry to log4j to contain settings for all messages to log
    loggingProperties.setProperty(rootLogger, rootLoggerVal);

    //Add these properties to our table of logger properties
    loggerPropertiesTable.put(rootLogger, loggingProperties);

    return loggingProperties;
  }

  private static Properties setLoggerAppenderProperties(String aLogName, String aLogLevelVal, String aLogFileName, String aLogFileMaxSizeKB, String aMaxBkupIndex, String anAppenderConversationPatternVal) {
    /**
     * We need to:
     *    - Construct a Properties object to hold the default properties
     *    - Put the constructed log4J properties onto the properties table for future reference
     */

    /** Set up default values to use if appender details are not specified */
    if(null == aLogFileMaxSizeKB || "".equals(aLogFileMaxSizeKB))
    {
      aLogFileMaxSizeKB = logFileMaxSizeVal;
    }
    if(null == aMaxBkupIndex || "".equals(aMaxBkupIndex))
    {
     aMaxBkupIndex = maxBkupIndexVal;
    }
    if(null == anAppenderConversationPatternVal || "".equals(anAppenderConversationPatternVal))
    {
     anAppenderConversationPatternVal = appenderConversationPatternVal;
    }

    /** Construct a Properties object to hold the default properties for this logger appender */
    Properties loggingProperties = new Properties();

    /** Add entry to log4j to contain settings for this appender */
    //Any unique sublogger is dealt with differently to the root logger
    String subLoggerName = subLoggerRoot+aLogName;

    //NOTE: To log at start of each day to log file name_year/month/day use: log4j.appender.<LOGNAME>=org.apache.log4j.DailyRollingFileAppender
    String subLoggerVal = aLogLevelVal+","+aLogName;

    //Add this new mapping entry to the root properties table
    loggingProperties.setProperty(subLoggerName, subLoggerVal);

    /** Set up a class for this new log4j appender entry.
  * NOTE: this is for the logger to be created, not a programming class.
  * Do not need to worry about location of class file. */
    String appenderClass = makeAppenderClassName(aLogName);
    loggingProperties.setProperty(appenderClass, appenderClassVal);

    /** Set the name of the logger to be written to, passed into this method */
    String logFileName = appenderClass+".File";
    loggingProperties.setProperty(logFileName, aLogFileName);

    /** Set the max size of a file. When this size is reached, it is spun into a new backup file. */
    String logFileMaxSize = appenderClass+".MaxFileSize";
    // The size must be a value log4j parses, such as the default "5120KB". The backup index is the
    // number of rolled files kept, 5 by default.
    loggingProperties.setProperty(logFileMaxSize, aLogFileMaxSizeKB);

    /** Set max number of backups. When this number is reached, one log gets deleted */
    String maxBkupIndex = appenderClass+".MaxBackupIndex";
    loggingProperties.setProperty( maxBkupIndex, aMaxBkupIndex);

    /** Set the class giving layout details for how this logger appender is written */
    String appenderLayout = appenderClass+".layout";
    loggingProperties.setProperty(appenderLayout, appenderLayoutClassVal);

    /** Set the conversation pattern with which all messages will be layed out. */
    String appenderConversationPattern = appenderLayout+".ConversionPattern";
    loggingProperties.setProperty(appenderConversationPattern, anAppenderConversationPatternVal);

    /** Add these new properties to our table of logger properties, using the name of the logger
     * to identify them later on.
     */
    loggerPropertiesTable.put(aLogName, loggingProperties);

    return loggingProperties;
  }

  /** Construct a class name for this appender. NOTE: this is NOT a programming class. */
  private static String makeAppenderClassName(String aLogName)
  {
    // An empty or null log name yields the bare "log4j.appender" prefix.
    String appenderClassName = appenderClassRoot;

    if(null != aLogName && !"".equals(aLogName))
    {
      /** If applicable, name the sublogger appender with the sublogger name. */
      appenderClassName += "."+aLogName;
    }

    return appenderClassName;
  }

  /** Returns the log. If GUI log has not been created, logging has been disabled.
   * This method should be used for logging by GUI components.
   */
  public static Logger getLog() {
    // The fallback logger has no appender configured here, so its output depends on the log4j
    // defaults.
    return (log == null) ? Logger.getLogger("LOGGING DISABLED") : log ;
  }

}
