package com.brivatec.concertgui.util;

import java.awt.Color;

/**
 * A wrapper for a formatted String, holding its text, index,
 * colour and whether it is bold.
 */
public class FormattedString
{
    /** Whether this item should be bold */
    private boolean bold;

    /** The text to display on screen */
    private String formattedString;

    /** The colour to display the text in */
    private Color colour;

    /** The index of the text */
    private int index;

    /** Stores the current maximum index */
    private static int maxIndex = 0;

    /**
     * Constructor for the FormattedString, initialises the object with the
     * parameters that are passed in.
     * 
     * @param formattedString the text that will be displayed on screen
     * @param index the location that this string will be placed at
     */
    public FormattedString(final String formattedString, final int index)
    {
        this.formattedString = formattedString;
        this.index = index;
        this.bold = false;
        this.colour = Color.black;
        // maxIndex is shared by every instance and only increases until resetMaxIndex is called;
        // it is not synchronized, so it is safe to use from one thread only.
        maxIndex = Math.max(maxIndex, index);
    }

    /**
     * Sets whether the text should be displayed as bold.
     * 
     * @param bold whether the text is bold
     */
    public void setBold(final boolean bold)
    {
        this.bold = bold;
    }

    /**
     * Sets the colour of the text.
     * 
     * @param colour the colour to display the text in
     */
    public void setColour(final Color colour)
    {
        this.colour = colour;
    }

    /**
     * Retrieves whether the text will be bold or plain.
     * 
     * @return boolean which is true if the text should be bold
     */
    public boolean isBold()
    {
        return this.bold;
    }

    /**
     * Retrieves the colour the text should be displayed in.
     * 
     * @return Color which this text is to be displayed in
     */
    public Color getColour()
    {
        return this.colour;
    }

    /**
     * Retrieves the index where the text should be placed.
     * 
     * @return integer the index of the text
     */
    public int getIndex()
    {
        return this.index;
    }

    /**
     * Retrieves the highest index of any text that is currently
     * formatted.
     * 
     * @return int the maximum index of any piece of text stored
     */
    public static int getMaxIndex()
    {
        return maxIndex;
    }

    /**
     * Resets the maxIndex variable.
     */
    public static void resetMaxIndex()
    {
        // Call this before building a new set of strings; otherwise the maximum from an earlier
        // set is carried over.
        maxIndex = 0;
    }

    /**
     * Retrieves the formatted string.
     * 
     * @return String the formatted string
     */
    @Override
    public String toString()
    {
        return this.formattedString;
    }
}
