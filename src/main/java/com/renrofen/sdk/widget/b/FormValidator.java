package com.renrofen.sdk.widget.b;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.forms.TextFieldForm;
import com.renrofen.sdk.api.authentication.requests.FormSubmitRequest;
import com.renrofen.sdk.api.authentication.response.FormFieldResponse;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.sdk.widget.EditTextLayout;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.util.HashMap;
import java.util.Locale;

/**
 * Form validator helper class
 * <p/>
 * It follows the given configuration and throw appropriate error messages and validation depending on it.
 */
public class FormValidator {

	/**
	 * Tag attached to every log line from this class.
	 */
	private static final String TAG = "com.renrofen.sdk.widget.b.a";

	// the field-to-ruleConfig mapping
	FormConfig config;

	Context context;

	/**
	 * Keyed by String.valueOf(FieldType), the enum constant name such as "phone". Two fields with
	 * the same type share one key, and the later one bound wins.
	 */
	HashMap<String, EditTextLayout> layoutsByKey = new HashMap<>();

	/**
	 * Same keys as layoutsByKey. Server replies update this map by field name, so the remote name
	 * has to match the enum name.
	 */
	HashMap<String, Boolean> validityByKey = new HashMap<>();

	// whether an item has been modified or not
	HashMap<Integer, Boolean> modifiedById = new HashMap<>();

	/**
	 * The context is later cast to Activity for remote checks, so it must be an Activity when any
	 * rule enables remote checking.
	 */
	public FormValidator(Context context, FormConfig config) {
		this.context = context;
		this.config = config;
		TextMeUp.getNotifyBus().register(this);
	}

	/**
	 * Leaves the bus, which would hold the validator for good; the screen that declared it calls
	 * this when destroyed.
	 */
	public void release() {
		TextMeUp.getNotifyBus().unregister(this);
	}

	/**
	 * Every listed id must resolve to an EditTextLayout in fromView. It also needs a rule added
	 * through addFieldWithRule, because rule.getForm() is read for every field.
	 */
	public void bindLayouts(View fromView) {

		if (config != null) {
			for (int id : config.getFieldIds()) {
				final EditTextLayout layout = (EditTextLayout) fromView.findViewById(id);
				final String expectedText = config.getTexts().get(id);
				final FieldRule rule = config.getConfigs().get(id);
				// reset the layout with the expected text and no focus
				layout.invalidate();
				layout.setText(expectedText);
				layout.setFocus(false);

				layoutsByKey.put(String.valueOf(rule.getForm()), layout);

				// add watchers for the layout
				modifiedById.put(id, false);
				addModificationWatcher(layout, expectedText);

				// create a new validity watcher for the given configuration
				validityByKey.put(String.valueOf(rule.getForm()), (expectedText != null) || !rule.isRequired());

				// add watchers and focus listener for the field
				addValidationWatcher(layout, expectedText, rule);
			}
		} else {
			Log.e(TAG, "Your configuration is null !!!");
		}

	}

	/**
	 * No bound fields means an empty map, so this returns true.
	 */
	public boolean isValid() {
		return !validityByKey.values().contains(false);
	}

	public EditTextLayout getLayout(String key) {
		return layoutsByKey.get(key);
	}

	/**
	 * Returns null when no field of that type was bound.
	 */
	public String getFieldText(FieldRule.FieldType type) {
		EditTextLayout layout = layoutsByKey.get(String.valueOf(type));
		return layout != null ? layout.getText() : null;
	}

	/*
	 * WATCHERS ON INPUT LAYOUTS
	 */
	private void addModificationWatcher(final EditTextLayout layout, final String expectedText) {
		// add text change watcher
		layout.addWatcher("MODIFICATION_WATCHER", new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * note whether the field differs from its expected text
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Typing the expected text back clears the flag. With a null expected text the
				// field always counts as modified.
				modifiedById.put(layout.getId(), !layout.getText().equals(expectedText));
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
	}

	private void addValidationWatcher(final EditTextLayout layout, final String expectedText, final FieldRule rule) {

		layout.addWatcher("VALIDATION_WATCHER", new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Clears the previous success, error or loading state before each edit.
				layout.reset();
			}

			/**
			 * validate field when modified
			 * <p/>
			 * ONLY if we want to find error, the rest only need loading !!!!
			 */
			@Override
			public void afterTextChanged(Editable s) {

				// let's check if our validity
				// if no error, OK
				// if error, we can't validate the form obviously
				if (layout.getText().equals(expectedText) || ((layout.getText().length() == 0) && !rule.isRequired())) {
					// Reached when the text equals the expected text, or when an optional field is
					// empty. Neither case is validated locally or remotely.
					layout.setSuccess();
					validityByKey.put(String.valueOf(rule.getForm()), true);
				} else {
					String errorOrNull = validateField(layout, rule);
					if (errorOrNull != null) {
						validityByKey.put(String.valueOf(rule.getForm()), false);
						layout.setError(errorOrNull);
					} else {
						// We are optimistic about the value of success, so we put it as true !!
						validityByKey.put(String.valueOf(rule.getForm()), true);
						// With remote checking off, a locally valid value is final. With it on, a
						// server error can still set the entry to false.
						if (rule.isTextCheckEnabled()) {
							requestRemoteCheck(layout, rule);
						} else {
							layout.setSuccess();
						}
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		// add focus out watcher
		layout.addWatcher("VALIDATION_WATCHER", new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Only losing focus triggers checks; gaining focus does nothing.
				if (!hasFocus) {
					// let's check if our validity
					// if no error, OK
					// if error, we can't validate the form obviously
					if (layout.getText().equals(expectedText) || ((layout.getText().length() == 0) && !rule.isRequired())) {
						layout.setSuccess();
						validityByKey.put(String.valueOf(rule.getForm()), true);
					}

					// check on focus
					if (rule.isFocusCheckEnabled()) {
						// Runs even when the shortcut above just marked the field valid, so an
						// empty optional field can still end in error here.
						String errorOrNull = validateField(layout, rule);
						if (errorOrNull != null) {
							layout.setError(errorOrNull);
							validityByKey.put(String.valueOf(rule.getForm()), false);
						} else {
							requestRemoteCheck(layout, rule);
						}
					}
				}
			}
		});
	}

	/*
	 * VALIDATORS
	 */

	/**
	 * validates all and set error if not OK
	 */
	public void validateAll() {
		// Only re-checks entries that are currently false and does not write to validityByKey. It
		// only shows errors or starts remote checks.
		for (String key : validityByKey.keySet()) {
			if (!validityByKey.get(key)) {
				EditTextLayout layout = getLayout(key);
				if (layout != null) {
					// The rule is looked up by view id, while the map key is the field type name.
					FieldRule rule = config.getConfigs().get(layout.getId());
					String errorOrNull = validateField(layout, rule);
					if (errorOrNull != null) {
						layout.setError(errorOrNull);
					} else if (rule.isFocusCheckEnabled()) {
						requestRemoteCheck(layout, rule);
					}
				}
			}
		}
	}

	/**
	 * Returns a message for invalid input and null when valid. Name and password fields are only
	 * checked if at least one length bound is set.
	 */
	private String validateField(final EditTextLayout layout, final FieldRule rule) {
		switch (rule.getForm()) {
			case phone:
				return validatePhone(layout);
			case email:
				return validateEmail(layout);
			case first_name:
			case last_name:
			case username:
			case password:
				if ((rule.getMinLength() != -1) || (rule.getMaxLength() != -1)) {
					return validateLength(layout, rule);
				}
				break;
			case age:
				return validateAge(layout, rule);
		}

		return null;
	}

	private String validateAge(final EditTextLayout layout, final FieldRule rule) {

		String ageStr = layout.getText();
		// Text of one character or less counts as 0. For example "7" gives 0 while "25" gives 25.
		// Non-digit text makes Integer.valueOf throw NumberFormatException.
		int age = (ageStr.length() > 1) ? Integer.valueOf(ageStr) : 0;

		// With the default minAge of -1, any non-negative age passes.
		if (age < rule.getMinAge()) {
			return context.getString(R.string.error_age_too_young, rule.getMinAge(), context.getString(com.jpegkit.R.string.app_name));
		}

		// A maxAge of -1 disables the upper bound.
		if (rule.getMaxAge() != -1 && Integer.valueOf(layout.getText()) > rule.getMaxAge()) {
			return context.getString(R.string.error_age_too_old);
		}

		return null;
	}

	private String validateLength(final EditTextLayout layout, final FieldRule rule) {

		int textLength = layout.getText().length();
		int maxLength = rule.getMaxLength();
		int minLength = rule.getMinLength();
		String errorOrNull = null;

		// Inserted into the error message; stays null for other field types.
		String name = null;
		switch (rule.getForm()) {
			case first_name:
				name = "first name";
				break;
			case last_name:
				name = "last name";
				break;
			case username:
				name = "username";
				break;
			case password:
				name = "password";
				break;
		}

		// A minLength of -1 disables the lower bound.
		if ((minLength != -1) && (textLength < minLength)) {
			errorOrNull = context.getString(R.string.error_field_too_short, name, minLength);
		} else if ((maxLength != -1) && (textLength > maxLength)) {
			errorOrNull = context.getString(R.string.error_field_too_long, name, maxLength);
		}

		return errorOrNull;
	}

	private String validateEmail(final EditTextLayout layout) {
		if (!StringUtils.isEmail(layout.getText())) {
			return context.getString(R.string.error_email_invalid);
		}
		return null;
	}

	private String validatePhone(final EditTextLayout layout) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phone = null;
		try {
			phone = phoneUtil.parse(layout.getText(), Locale.getDefault().getCountry());
		} catch (NumberParseException e) {
			// A parse failure leaves phone null, which is reported as invalid.
			e.printStackTrace();
		}

		boolean valid = phone != null && phoneUtil.isValidNumber(phone);

		if (!valid) {
			return context.getString(R.string.error_phone_invalid);
		}

		return null;
	}

	/**
	 * send request to server for validation checking
	 */
	private void requestRemoteCheck(final EditTextLayout layout, final FieldRule rule) {
		String field = layout.getText();

		// Loading state is set even for empty text, where no request is sent.
		layout.setLoading();

		if (field != null && field.length() > 0) {
			// The field name sent is the enum name, which lets the reply find its layout in
			// layoutsByKey.
			FormSubmitRequest request = new FormSubmitRequest((Activity) context, TextMeUp.getNotifyBus(), String.valueOf(rule.getForm()), field,
					null, true);
			AuthenticationRequests.checkField(request);
		}
	}

	/*
	 * RESPONSES FROM SERVER
	 */

	@Subscribe
	public void onCheckFieldResponse(FormFieldResponse response) {
		// note about checked value
		validityByKey.put(response.getFieldName(), true);

		// display state
		EditTextLayout layout = layoutsByKey.get(response.getFieldName());
		if (layout != null) {
			layout.setSuccess();
		}
	}

	@Subscribe
	public void onCheckFieldError(TextFieldForm response) {
		// The error reply is keyed by its text, which must equal a field type name to affect
		// validity.
		validityByKey.put(response.getText(), false);
	}
}
