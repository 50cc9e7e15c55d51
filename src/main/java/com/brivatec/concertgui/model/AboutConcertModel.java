/*
 * Fills the inherited labels and data arrays with nine localized field names and nine literal
 * values that describe the installed system. No server call is made, so the values are set once in
 * the constructor and never change.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.language.Language;

/**
 * Model for the related controlling logic of the {@link AboutConcert} screen.
 */
public class AboutConcertModel extends FormModel {

    public AboutConcertModel() {
        labels = new String [] {Language.getLabelText("AboutConcertModel.ConcertVersion"),
                                Language.getLabelText("AboutConcertModel.DataHubs"),
                                Language.getLabelText("AboutConcertModel.Vendor"),
                                Language.getLabelText("AboutConcertModel.InstallDirectory"),
                                Language.getLabelText("AboutConcertModel.JavaHome"),
                                Language.getLabelText("AboutConcertModel.JavaVersion"),
                                Language.getLabelText("AboutConcertModel.JBossVersion"),
                                Language.getLabelText("AboutConcertModel.SunOneDSVersion"),
                                Language.getLabelText("AboutConcertModel.MySQLVersion")};

        // Values line up by index with the labels above, so the empty second entry leaves the data
        // hubs field blank. Any new label needs a value at the same position.
        data = new String[] {"3.1.0", "", "Example Vendor", "/opt/Concert/", "/usr/bin/java/", "1.8.0_111", "2.1.9 GA", "5.2", "5.1.51"};
    }

}
