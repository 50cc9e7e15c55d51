package com.brivatec.concertgui.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One row of a parameter template held as ten strings indexed by the constants below; ordering and
 * equality of fields are by plain string comparison.
 */
public class TemplateValue implements Serializable, Comparable {
	
	public static final int NUM_FIELDS = 10;
	public static final int SYSTEM = 0;
	public static final int LEVEL = 1;
	public static final int MOC = 2;
	public static final int PARAM_NAME = 3;
	public static final int CONFIGURATION = 4;
	public static final int TYPE = 5;
	public static final int SINGLE_VALUE = 6;
	public static final int MIN_VALUE = 7;
	public static final int MAX_VALUE = 8;
	public static final int COMMENT = 9;
	/**
	 * Single and multi values share one slot; a multi value is the same string with entries
	 * separated by "|".
	 */
	public static final int MULTI_VALUE = SINGLE_VALUE;
	
	/**
	 * String entries of system, level, MOC, parameter name, configuration,
	 * type, value, min, max and comment.
	 */
	private String[] fields = new String[NUM_FIELDS];
	
	/**
	 * In this case, the parameter to test is the ValueDef.
	 * @param anEntry
	 */
	public TemplateValue(String[] anEntry) {
		// anEntry longer than NUM_FIELDS throws ArrayIndexOutOfBoundsException; a shorter one
		// leaves the trailing fields null, but TYPE, SINGLE_VALUE, MIN_VALUE and MAX_VALUE must
		// exist because they are read below.
		for (int i = 0; i < anEntry.length; i++) {
			fields[i] = anEntry[i];
		}
		
		/**
		 * if this is NOT a singular type AND ValueDef is not missing 
		 * AND min-max values are not present in the line
		 * then an input template is given in an old format and the script is in question
		 * Extract the Valuedef but put it into Min/Max fields instead
		 */
		if (!anEntry[TemplateValue.TYPE].equals("s") && // if it IS one of the singular kinds skip this
			!anEntry[TemplateValue.TYPE].startsWith("m") && 
			anEntry[TemplateValue.SINGLE_VALUE] != null && !anEntry[TemplateValue.SINGLE_VALUE].equals("")  && // but there IS a Valuedef
			(// and the min and max are missing, put ValueDef in Min/MaxValues
			anEntry[TemplateValue.MAX_VALUE] == null || anEntry[TemplateValue.MAX_VALUE].equals("") || anEntry[TemplateValue.MAX_VALUE].equalsIgnoreCase("NULL")
			)) {
			
			// Only logs; the shift below runs whether or not a min value is present, so MAX_VALUE
			// may end up null, empty or "NULL".
			if (anEntry[TemplateValue.MIN_VALUE] == null || anEntry[TemplateValue.MIN_VALUE].equals("")
					|| anEntry[TemplateValue.MIN_VALUE].equalsIgnoreCase("NULL")
					) {
				System.out.println("   ValueAlt missing, will transform anyway for an entry of type " + anEntry[TemplateValue.TYPE] + " with single value " + fields[SINGLE_VALUE]);
			} 

			// Order matters: MIN_VALUE and MAX_VALUE are read from anEntry, not fields, so
			// overwriting fields first cannot lose the source values. Example: value "5", min
			// "10", max "" becomes value "", min "5", max "10".
			fields[TemplateValue.SINGLE_VALUE] = ""; // Clear the value, because this shouldn't be there
			fields[TemplateValue.MIN_VALUE] = anEntry[TemplateValue.SINGLE_VALUE]; // and replace with min 
			fields[TemplateValue.MAX_VALUE] = anEntry[TemplateValue.MIN_VALUE]; // and max this way...
		}

	}

	public TemplateValue() {
		
	}
	
	/**
	 * Copies field references one by one, so the new object has its own array and later setField
	 * calls do not affect the original.
	 */
	public TemplateValue(TemplateValue original) {
		for (int i = 0; i < NUM_FIELDS; i++) {
			fields[i] = original.getField(i);
		}
	}
	
	public String getConfiguration() {
		return fields[CONFIGURATION];
	}

	public String getLevel() {
		return fields[LEVEL];
	}
	
	public String getSystem() {
		return fields[SYSTEM];
	}

	public String getMOC() {
		return fields[MOC];
	}
	
	public String getMOI() {
		String moi = "";
		return moi;
	}
	public String getParamName() {
		return fields[PARAM_NAME];
	}
	
	public String getType() {
		return fields[TYPE];
	}
	
	public String getSingleValue() {
		return fields[SINGLE_VALUE];
	}
	
	public String getMultiValue() {
		return fields[SINGLE_VALUE];
	}

	public String[] getDefaultValueAsArray() {
		// Splits on a literal pipe; "a|b|c" gives three entries. Throws NullPointerException if
		// the value slot is null.
		return fields[MULTI_VALUE].split("\\|");
	}

	public String getMinValue() {
		return fields[MIN_VALUE];
	}
	
	public String getMaxValue() {
		return fields[MAX_VALUE];
	}	
	
	public String getCreatedBy() {
		String author = "";
		return author;
	}
	
	public String getCreatedOn() {
		String creationTime = "";
		return creationTime;

	}
	
	public String getExpiresOn() {
		String expiresOn = "";
		return expiresOn;

	}
	
	public String getComment() {
		return fields[COMMENT];
	}
	
	public String getField(int i) {
		return fields[i];
	}
	
	public void setConfiguration(String aConfiguration) {
		fields[CONFIGURATION] = aConfiguration;
	}
	
	public void setLevel(String aLevel) {
		fields[LEVEL] = aLevel;
	}
	
	public void setSystem(String aSystem) {
		fields[SYSTEM] = aSystem;
	}

	public void setMOC(String aMOC) {
		fields[MOC] = aMOC;
	}
	
	public void setParamName(String aName) {
		fields[PARAM_NAME] = aName;
	}
	
	public void setType(String aType) {
		fields[TYPE] = aType;
	}
	
	public void setSingleValue(String aSingleValue) {
		fields[SINGLE_VALUE] = aSingleValue;
	}
	
	public void setMinValue(String aMinValue) {
		fields[MIN_VALUE] = aMinValue;
	}

	public void setMaxValue(String aValueMax) {
		fields[MAX_VALUE] = aValueMax;
	}
	
	public void setComment(String aComment) {
		fields[COMMENT] = aComment;
	}
	
	public void setField(int field, String aValue) {
		fields[field] = aValue;
	}
	
	@Override
	public String toString () {
		StringBuffer sb = new StringBuffer(200);
		sb
		.append(getLevel())
		.append(", ")		
		.append(getMOC())
		.append(", ")
		.append(getParamName())
		.append(", ")
		.append(getType())
		.append(", ")
		.append(getSingleValue())
		.append(", ")
		.append(getMinValue())
		.append(", ")
		.append(getMaxValue())
		.append(", ")
		.append(getComment());
		return sb.toString();
	}

	// Implement the natural ordering
    @Override
	public int compareTo(Object o) {
        // Natural order is by parameter name only, so two entries with equal names compare as 0
        // even if other fields differ; a null name throws.
        return Comparators.PARAM_NAME.compare(this, (TemplateValue)o);
    }

	
	// Implement various comparators
	// Comparators.PARAM_NAME.compare();
    // List<TemplateValue> myList = <whatever>;
	// Collections.sort(myList,Comparators.PARAM_NAME)
	public static class Comparators {
		/**
		 * These comparators assume non-null fields; a null MOC, name or type throws
		 * NullPointerException.
		 */
		public static Comparator<TemplateValue> MOC = new Comparator<TemplateValue>() {
			@Override
			public int compare (TemplateValue t1, TemplateValue t2) {
				return t1.getMOC().compareTo(t2.getMOC());
			}
		};
		public static Comparator PARAM_NAME = new Comparator<TemplateValue>() {
			 @Override
			public int compare (TemplateValue t1, TemplateValue t2) {
				 return t1.getParamName().compareTo(t2.getParamName());
			 }
		};
		public static Comparator TYPE = new Comparator<TemplateValue>() {
			 @Override
			public int compare (TemplateValue t1, TemplateValue t2) {
				 return t1.getType().compareTo(t2.getType());
			 }
		};
	}
	
}
