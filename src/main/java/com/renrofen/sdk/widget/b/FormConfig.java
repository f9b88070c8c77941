package com.renrofen.sdk.widget.b;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields listed in insertion order, with expected texts and rules keyed by view id.
 */
public class FormConfig {
	// map for storing the rules for each field
	SparseArray<FieldRule> configs;
	HashMap<Integer, String> texts;
	List<Integer> fieldIds;

	public FormConfig() {
		fieldIds = new ArrayList<Integer>();
		texts = new HashMap<Integer, String>();
		configs = new SparseArray<FieldRule>();
	}

	public List<Integer> getFieldIds() {
		return fieldIds;
	}

	public SparseArray<FieldRule> getConfigs() {
		return configs;
	}

	public HashMap<Integer, String> getTexts() {
		return texts;
	}

	/**
	 * add a field without config
	 *
	 * @param id
	 * @param expectedText
	 */
	public FormConfig addField(int id, String expectedText) {
		// Adding the same id twice lists it twice, so it gets bound twice.
		fieldIds.add(id);
		texts.put(id, expectedText);
		return this;
	}

	/**
	 * add a field with a config
	 *
	 * @param fieldId
	 * @param expectedText
	 * @param config
	 */
	public FormConfig addFieldWithRule(int fieldId, String expectedText, FieldRule config) {
		// FormValidator needs a rule for every field, so bound forms should use this method.
		addField(fieldId, expectedText);
		configs.put(fieldId, config);
		return this;
	}
}
