/*
 * Keeps one shared combo box of filter ids and rebuilds it on demand while preserving the current
 * selection.
 */
package com.brivatec.concertgui.filter;

import javax.swing.JComboBox;

public class FilterBox extends JComboBox
{
    public static FilterBox instance = new FilterBox();
    /**
     * True only while updateFilterBox repopulates the box, so selection listeners can check it and
     * skip the events the rebuild fires.
     */
    private boolean isUpdating = false;

    private FilterBox()
    {
    }

    public void updateFilterBox(final String[] filterIds)
    {
        isUpdating = true;

        // Reads and rebuilds the static instance rather than this object. It always puts an empty
        // entry first and then restores the previous selection.
        final String selected = (String) instance.getSelectedItem();
        instance.removeAllItems();
        instance.addItem("");

        for (int i = 0; i < filterIds.length; i++)
        {
            instance.addItem(filterIds[i]);
        }

        instance.setSelectedItem(selected);
        instance.updateUI();

        isUpdating = false;
    }

    public boolean isUpdating()
    {
        return isUpdating;
    }

    public FilterBox resetInstance()
    {
        return instance = new FilterBox();
    }

}
