/*
 * Holds one exception entry as ten strings in a fixed array, indexed by the public field
 * constants, and exposes them through the TemplateValue getters and setters. Configuration, type
 * and alternate value have no slot here: their getters return an empty string and their setters do
 * nothing. The nested comparators order entries by single fields, and the natural ordering is by
 * MOI.
 */
package com.brivatec.concertgui.util;

import java.util.Comparator;

/**
 * A class to hold the data of the exceptions found in a parameter group exception file
 */
public class TemplateExceptionValue extends TemplateValue {
	
	/**
	 * Indexes into fields; NUM_FIELDS must stay one more than the largest index, which is COMMENT
	 * at 9.
	 */
	public static final int
		NUM_FIELDS = 10,
		SYSTEM = 0,
		LEVEL = 1,
		MOC = 2,
		MOI = 3,
		PARAM_NAME = 4,
		VALUE = 5,
		CREATED_BY = 6,
		CREATED_ON = 7,
		EXPIRES_ON = 8,
		COMMENT = 9;
	
	private String[] fields = new String[NUM_FIELDS];
	
	public TemplateExceptionValue(String[] anEntry) {
		// Copies by position, so anEntry[0] becomes SYSTEM and anEntry[9] COMMENT; a shorter array
		// leaves the remaining fields null, and one longer than NUM_FIELDS throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0;i < anEntry.length;i++) {
			fields[i] = anEntry[i];
		}
	}
	public TemplateExceptionValue() {
		
	}
		
	public TemplateExceptionValue(TemplateExceptionValue original) {
		// Copies all ten string references, and because strings are immutable, later set calls on
		// either object do not affect the other.
		for(int i = 0;i < NUM_FIELDS;i++) {
			fields[i] = original.getField(i);
		}
	}

	// Gets
	public String getConfiguration() {
		return "";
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
		return fields[MOI];
	}
	public String getParamName() {
		return fields[PARAM_NAME];
	}
	public String getType() {
		return "";
	}
	/**
	 * Single value and value share the VALUE slot.
	 */
	public String getSingleValue() {
		return getValue();
	}
	public String getValue() {
		return fields[VALUE];
	}
	public String getValueAlt() {
		return "";
	}
	public String getCreatedBy() {
		return fields[CREATED_BY];
	}
	public String getCreatedOn() {
		return fields[CREATED_ON];
	}
	public String getExpiresOn() {
		return fields[EXPIRES_ON];
	}
	public String getComment() {
		return fields[COMMENT];
	}
	
	/**
	 * i must be between 0 and NUM_FIELDS - 1, normally one of the constants above.
	 */
	public String getField(int i) {
		return fields[i];
	}

	// Sets
	public void setConfiguration(String aConfiguration) {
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
	public void setMOI(String aMOI) {
		fields[MOI] = aMOI;
	}
	public void setParamName(String aName) {
		fields[PARAM_NAME] = aName;
	}
	public void setType(String aType) {
	}
	public void setSingleValue(String aSingleValue) {
		setValue(aSingleValue);
	}
	public void setValue(String aValue) {
		fields[VALUE] = aValue;
	}
	public void setValueAlt(String aValueAlt) {
	}
	public void setCreatedBy(String createdBy) {
		fields[CREATED_BY] = createdBy;
	}
	public void setCreatedOn(String createdOn) {
		fields[CREATED_ON] = createdOn;
	}
	public void setExpiresOn(String expiresOn) {
		fields[EXPIRES_ON] = expiresOn;
	}
	public void setComment(String aComment) {
		fields[COMMENT] = aComment;
	}
	public void setField(int field, String aValue) {
		fields[field] = aValue;
	}
	
	public static class Comparators extends TemplateValue.Comparators {
		/**
		 * Each comparator calls String.compareTo on one field, so a null field throws
		 * NullPointerException, and order is case-sensitive, putting "Z" before "a". CREATED_ON
		 * and EXPIRES_ON compare the stored text, not parsed dates.
		 */
		public static Comparator 
			MOC = new Comparator<TemplateExceptionValue>() {
				public int compare(TemplateExceptionValue t1, TemplateExceptionValue t2) {
					return t1.getMOC().compareTo(t2.getMOC());
				}
			},
			MOI = new Comparator<TemplateExceptionValue>() {
				public int compare(TemplateExceptionValue t1, TemplateExceptionValue t2) {
					return t1.getMOI().compareTo(t2.getMOI());
				}
			},
			PARAM_NAME = new Comparator<TemplateExceptionValue>() {
				public int compare(TemplateExceptionValue t1, TemplateExceptionValue t2) {
					return t1.getParamName().compareTo(t2.getParamName());
				}
			},
			CREATED_BY = new Comparator<TemplateExceptionValue>() {
				public int compare(TemplateExceptionValue t1, TemplateExceptionValue t2) {
					return t1.getCreatedBy().compareTo(t2.getCreatedBy());
				}
			},
			CREATED_ON = new Comparator<TemplateExceptionValue>() {
				public int compare(TemplateExceptionValue t1, TemplateExceptionValue t2) {
					return t1.getCreatedOn().compareTo(t2.getCreatedOn());
				}
			},
			EXPIRES_ON = new Comparator<TemplateExceptionValue>() {
				public int compare(TemplateExceptionValue t1, TemplateExceptionValue t2) {
					return t1.getExpiresOn().compareTo(t2.getExpiresOn());
				}
			};
	}
	
	// Default comparison will be by MOI
	public int compareTo(Object o) {
		// Casts its argument, so comparing with anything other than a TemplateExceptionValue
		// throws ClassCastException.
		return Comparators.MOI.compare(this, (TemplateExceptionValue)o);
	}
}
