/*
 * Builds a fixed contact sheet for a form: four localized labels and four literal values go into
 * the labels and data arrays inherited from FormModel. No server call is made, so the content is
 * set once when the model is built.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.language.Language;

/**
 * Model for the related controlling logic of the {@link AboutBrivatec} screen.
 */
public class AboutBrivatecModel extends FormModel {
    
    public AboutBrivatecModel() {
        // Label at index i describes the value at index i of data, so both arrays must keep the
        // same length and order.
        labels = new String [] {Language.getLabelText("AboutBrivatecModel.Address"),
                                Language.getLabelText("AboutBrivatecModel.Phone"),
                                Language.getLabelText("AboutBrivatecModel.Site"),
                                Language.getLabelText("AboutBrivatecModel.Email")};
        data = new String [] {"1 Example Street, Exampletown, Exampleland",
                              "+00 0 000 0000",
                              "http://www.vendor.example",
                              "support@vendor.example"};
    }

}
