package com.brivatec.concertgui.language;

import com.brivatec.concertgui.log.GUILogger;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * An interface for retrieving label texts to be used by all
 * components in the GUI for internationalization purposes.
 */
public abstract class Language {
  private static Locale currentLocale;
  private static ResourceBundle msgLabels;
  private static Logger log = GUILogger.getLog();

  static {
    // This runs before initLogging, so any error here is written to the log obtained at field
    // initialisation, which is the fallback "LOGGING DISABLED" logger.
    initLanguage(); /* Initializes the labels */
    GUILogger.initLogging();
  }

  /** Sets the labels to belong to a certain locale (only one language is currently used) */
  public static void initLanguage() {
    currentLocale = new Locale("en", "GB"); //Default labels are in English
    try {
      msgLabels = ResourceBundle.getBundle("com/brivatec/concertgui/language/LanguageBundle", currentLocale);
    } catch (Exception e) {
      // When the bundle cannot be loaded, msgLabels is still null, so this lookup returns null and
      // the message begins with "null".
      String error = getLabelText("Language.Error.RetrieveFailed") + ", " + e;
      log.error(error, e);
      JOptionPane.showMessageDialog(null, error);
    }
  }

  /** Returns a label text associated to a certain key.
   * returns: a string labelText. If the message is not defined, a warning message is returned.
   */
  public static String getLabelText(String label) {
    String labelTxt = null;
    // If no bundle was loaded this returns null, not the warning text. Callers that concatenate
    // the result will show "null".
    if (msgLabels != null) {
      try {
        labelTxt = msgLabels.getString(label);
      } catch (MissingResourceException e) {
        labelTxt = null;
      }
      if (labelTxt == null) labelTxt ="<Warning, Undefined Label>";
    }
    return labelTxt;
  }

  /** Returns a formatted label text created using the parameters given. */
  public static String getFormattedString(Object[] message_args, String template) {
    //The object used to format a message based on replacement parameters
    MessageFormat formatter = new MessageFormat("");
    formatter.setLocale(currentLocale);
    // The label key is resolved first, so the template argument is a key rather than a pattern.
    formatter.applyPattern(getLabelText(template));
    return  formatter.format(message_args);
  }
}
