package com.renrofen.sdk.widget.b;

/**
 * Rule configuration for filters
 * Basic field uses doesn't use it
 */
public class FieldRule {

	/**
	 * Constant names become map keys and the field names sent to the server. Renaming a constant
	 * changes those strings.
	 */
	public enum FieldType {
		email,
		phone,
		username,
		password,
		first_name,
		last_name,
		age
	}

	// for length comparison
	int maxLength = -1;
	/**
	 * -1 means no bound for both length and age limits.
	 */
	int minLength = -1;

	// for age comparison
	int maxAge = -1;
	int minAge = -1;

	// to check value when the field loses focus
	boolean focusCheck = false;

	// to check value remotely when the text changes
	boolean textCheck = false;

	// if required or not
	boolean required = false;

	// ref to correct form type
	FieldType form;


	/**
	 * The form type selects which local validation runs and the key that validity is stored under.
	 */
	public FieldRule(FieldType form) {
		this.form = form;
	}

	public FieldRule setRequired(boolean required) {
		this.required = required;
		return this;
	}

	public FieldRule enableFocusCheck() {
		this.focusCheck = true;
		return this;
	}

	public FieldRule enableTextCheck() {
		this.textCheck = true;
		return this;
	}

	/**
	 * Pass -1 for min to leave the lower bound unset.
	 */
	public FieldRule setLengthRange(int min, int max) {
		this.minLength = min;
		this.maxLength = max;
		return this;
	}

	public int getMaxAge(){
		return this.maxAge;
	}

	public int getMinAge(){
		return this.minAge;
	}

	public FieldType getForm() {
		return form;
	}

	public boolean isFocusCheckEnabled() {
		return focusCheck;
	}

	public boolean isTextCheckEnabled() {
		return textCheck;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public boolean isRequired() {
		return required;
	}
}
