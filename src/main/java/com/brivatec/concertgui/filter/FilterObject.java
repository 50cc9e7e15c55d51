/*
 * Holds one filter's name, concert-format text, Java text and type, plus optional storm settings,
 * a corrective format and child filters. isModified compares a newly received format string
 * against the stored one. compareTo sorts filters by type in this order: storm, corrective, tap,
 * transient, then combined.
 */
package com.brivatec.concertgui.filter;

import java.util.ArrayList;

public class FilterObject implements Comparable
{
	private String filterName;
	private String concertFormat;
	private String java;
	/**
	 * Threshold, cool-off and storm interval stay at -1 until they are set.
	 */
	private Integer threshold = -1;
	private Integer coolOff = -1;
	private Integer stormInterval = -1;
	private String correctiveConcertFormat;
        private ArrayList<FilterObject> subFilters = new ArrayList<FilterObject>();

	public enum TYPE
	{
		TAP, TRANSIENT, STORM, CORRECTIVE, COMBINED
	}

	/**
	 * New filters are TAP until setType is called.
	 */
	private TYPE type = TYPE.TAP;

	public FilterObject(final String filterName, final String concertFormat, final String javaText)
	{
		this.filterName = filterName;
		this.concertFormat = concertFormat;
		this.java = javaText;
	}

	public String getFilterName()
	{
		return filterName;
	}

	public String getConcertFormat()
	{
		return concertFormat;
	}

	public void setFilterName(final String name)
	{
		this.filterName = name;
	}

	/**
	 * Returns true when newFormat differs from the format chosen for comparison, and also for null
	 * or empty input.
	 */
	public boolean isModified(final String newFormat)
	{
		if (newFormat == null || newFormat.isEmpty())
		{
			return true;
		}
		else
		{
			// Only the text before the first ';' is split, on the literal separator '[,]'; for
			// example, 'a[,]b[,]c;x' gives three parts.
			String expression = newFormat.split(";")[0];
			String[] expParts = expression.split("\\[,\\]");
			String compare;

			// A three-part expression on a CORRECTIVE filter with a non-empty corrective format is
			// compared against that corrective format; anything else is compared against
			// concertFormat. The comparison below still uses the whole newFormat, including any
			// text after ';'.
			if (expParts.length == 3 && type.equals(TYPE.CORRECTIVE) && correctiveConcertFormat != null && !correctiveConcertFormat.isEmpty())
			{
				compare = correctiveConcertFormat;
			}
			else
			{
				compare = concertFormat;
			}

			/*
			 * Check for equality between this filter concert format and the
			 * most recent concert format.
			 */
			if (compare.equals(newFormat))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	public int getThreshold()
	{
		return threshold;
	}

	public int getCoolOff()
	{
		return coolOff;
	}

	public int getStormInterval()
	{
		return stormInterval;
	}

	public void setThreshold(final int threshold)
	{
		this.threshold = threshold;
	}

	public void setCoolOff(final int coolOff)
	{
		this.coolOff = coolOff;
	}

	public void setStormInterval(final int stormInterval)
	{
		this.stormInterval = stormInterval;
	}

	public TYPE getType()
	{
		return type;
	}

	public String getCorrectiveConcertFormat()
	{
		return correctiveConcertFormat;
	}

	public String getJavaText()
	{
		return java;
	}

	public void setType(final TYPE type)
	{
		this.type = type;
	}

	public void setCorrectiveConcertFormat(final String correctiveConcertFormat)
	{
		this.correctiveConcertFormat = correctiveConcertFormat;
	}

	public void setJavaText(final String java)
	{
		this.java = java;
	}

        public void addSubFilter(final FilterObject subFilter)
        {
            subFilters.add(subFilter);
        }

        /**
         * Returns a new array on each call, so changing the array does not change the subFilters
         * list.
         */
        public FilterObject[] getSubFilters()
        {
            return subFilters.toArray(new FilterObject[]{});
        }

        public String[] getSubFilterNames()
        {
            String[] names = new String[subFilters.size()];

            for (int i = 0; i < subFilters.size(); i++)
            {
                names[i] = subFilters.get(i).getFilterName();
            }

            return names;
        }

        public void clearSubFilters()
        {
            subFilters.clear();
        }

	/**
	 * A lower index sorts first under compareTo.
	 */
	private int getOrderIndex(FilterObject filterObject)
	{
		if (filterObject.getType() == TYPE.STORM)
		{
			return 1;
		}
		else if (filterObject.getType() == TYPE.CORRECTIVE)
		{
			return 2;
		}
		else if (filterObject.getType() == TYPE.TAP)
		{
			return 3;
		}
		else if (filterObject.getType() == TYPE.TRANSIENT)
		{
			return 4;
		}
		else
		{
			return 5;
		}
	}

	/**
	 * Subtracting the indexes gives a negative result when this filter's type comes earlier; for
	 * example, STORM (1) against TAP (3) gives -2. Any argument that is not a FilterObject yields
	 * -1.
	 */
	@Override
	public int compareTo(Object anotherFilterObject)
	{
		if (!(anotherFilterObject instanceof FilterObject))
		{
			return -1;
		}
		else
		{
			FilterObject filterObject = (FilterObject) anotherFilterObject;

			return getOrderIndex(this) - getOrderIndex(filterObject);
		}
	}

	@Override
	public String toString()
	{
		return filterName;
	}

}
