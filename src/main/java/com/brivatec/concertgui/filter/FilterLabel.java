/*
 * Shows in one shared label whether filtering is active. When there are several controller/filter
 * pairs, it shows their count and a tooltip listing every pair.
 */
package com.brivatec.concertgui.filter;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Images;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class FilterLabel extends JLabel
{
    /**
     * Methods change this shared label through instance, whichever object they are called on.
     */
    public static FilterLabel instance = new FilterLabel();

    private FilterLabel()
    {
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
    }

    /**
     * Update Filter active/inactive label
     * 
     * @param active
     */
    public void updateFilterLabel(boolean active, ArrayList<NameValuePair> controllerFilterPairs)
    {
        // An empty list forces the inactive display even if the caller passes true, which also
        // keeps get(0) below from failing.
        if (controllerFilterPairs.isEmpty())
        {
            active = false;
        }

        if (active)
        {
            // With two or more pairs the label shows only the count, and the tooltip holds one
            // HTML table row per pair, with the name followed by the value in bold.
            if (controllerFilterPairs.size() > 1)
            {
                instance.setText("<html><body><b>&nbsp;" + Language.getLabelText("FilterLabel.FilterActive") + "</b>&nbsp;" + controllerFilterPairs.size() + "&nbsp;"
                        + Language.getLabelText("FilterLabel.NumFilterSuffix") + "</body></html>");

                StringBuilder toolTipText = new StringBuilder("<html><body><table>");

                for (int i = 0; i < controllerFilterPairs.size(); i++)
                {
                    NameValuePair nvp = controllerFilterPairs.get(i);

                    String appendText = "<tr><td>" + nvp.getName() + "</td><td><b>" + nvp.getValue() + "</b></td></tr>";
                    toolTipText.append(appendText);
                }
                toolTipText.append("</table></body></html>");
                instance.setToolTipText(toolTipText.toString());
            }
            else
            {
                // With exactly one pair, its value appears in the label itself and any earlier
                // tooltip is removed.
                instance.setText("<html><body><b>&nbsp;" + Language.getLabelText("FilterLabel.FilterActive") + "</b>&nbsp;" + controllerFilterPairs.get(0).getValue()
                        + "</body></html>");
                instance.setToolTipText(null);
            }
            instance.setIcon(Images.GREEN_ACTIVE);
        }
        else
        {
            instance.setText("<html><body><b>&nbsp;" + Language.getLabelText("FilterLabel.FilterInactive") + "</b></body></html>");
            instance.setIcon(Images.RED_INACTIVE);
            instance.setToolTipText(null);
        }

        instance.updateUI();
    }

}
