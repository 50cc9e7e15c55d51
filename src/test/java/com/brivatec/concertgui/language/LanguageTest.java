package com.brivatec.concertgui.language;

import static org.junit.Assert.assertEquals;

import com.brivatec.concertgui.validation.Validation;

import org.junit.Test;

/**
 * Formatted messages come from the en_GB label bundle with their placeholders filled in.
 */
public class LanguageTest {

    @Test
    public void formattedMessagesFillTheirPlaceholders() {
        assertEquals("Filter O'Neill tap was saved.",
                Language.getFormattedString(new Object[] {"O'Neill tap"}, "FilterModel.FilterSaved"));
        // A non-numeric poll interval: the field's own label goes into the number-format message.
        assertEquals("The poll interval must be a whole number.", Validation.validatePollInterval("ten"));
    }
}
