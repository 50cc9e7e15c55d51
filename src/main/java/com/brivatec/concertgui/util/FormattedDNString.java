package com.brivatec.concertgui.util;

/**
 * A wrapper for a formatted DN string, to easily map between
 * the unformatted and formatted Strings. Supports retrieving
 * the unformatted and formatted representations of the same
 * String.
 */
public class FormattedDNString
{
    /** The unformatted DN String */
    private String dn;

    /** The same DN String but with formatting applied */
    private String formattedDN;

    /**
     * Instantiates a FormattedDNString instance, initialises fields with the given values
     * @param dn the unformatted DN String
     * @param formattedDN the formatted DN String
     */
    public FormattedDNString(final String dn, final String formattedDN)
    {
        // Either value may be null; toString then returns null, which a renderer may show as
        // blank.
        this.dn = dn;
        this.formattedDN = formattedDN;
    }

    /**
     * Returns the unformatted DN String
     * @return the unformatted DN
     */
    public String getDN()
    {
        return this.dn;
    }

    /**
     * Returns the formatted DN String
     * @return the formatted DN
     */
    @Override
    public String toString()
    {
        // Returns the formatted form so a list or combo box shows it, while getDN gives the raw
        // value back for lookups.
        return this.formattedDN;
    }
}
