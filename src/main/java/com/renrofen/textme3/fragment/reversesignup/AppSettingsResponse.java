/*
 * Holds the application settings the API returns before sign-up, filled by Gson from the JSON keys
 * named in each annotation. The reverse sign-up flow reads the public fields directly, as the
 * number picker does with phoneNumber and countryInfo; the rest are reached through getters. Two
 * nested types describe the age and gender inputs of the sign-up form.
 */
package com.renrofen.textme3.fragment.reversesignup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.authentication.CountryAppSettings;

import java.util.List;

/**
 * The application settings the API gives before sign-up: the API environment, whether sign-up is
 * reverse (the user picks a number first), the sign-up form (age, gender, profile), and the
 * country of the device with its phone number.
 */
public class AppSettingsResponse {

    /**
     * When no environment is given, getEnvironment reads it as PRODUCTION.
     */
    public enum EnvironmentType {
        PRODUCTION, DEV, QA, STAGED_ROLLOUT
    }

    /**
     * How the sign-up form asks for the user's age, and the genders it offers.
     */
    public static class SignUpConfig {

        /**
         * The three age flags choose which age control the form shows; when their keys are absent
         * the booleans keep their default, false.
         */
        @Expose
        @SerializedName("age_input")
        private boolean ageInput;

        @Expose
        @SerializedName("age_selector")
        private boolean ageSelector;

        @Expose
        @SerializedName("age_switch")
        private boolean ageSwitch;

        /**
         * Null when the JSON has no gender_options.
         */
        @Expose
        @SerializedName("gender_options")
        private List<String> genderOptions;

        public boolean isAgeInput() {
            return ageInput;
        }

        public boolean isAgeSelector() {
            return ageSelector;
        }

        public boolean isAgeSwitch() {
            return ageSwitch;
        }

        public List<String> getGenderOptions() {
            return genderOptions;
        }
    }

    /**
     * How the standard sign-up form shows the age field, and the countries it accepts.
     */
    public static class SignUpSettings {

        @Expose
        @SerializedName("age_edit_text_enabled")
        private boolean ageEditTextEnabled;

        @Expose
        @SerializedName("age_opt_in_enabled")
        private boolean ageOptInEnabled;

        @Expose
        @SerializedName("age_spinner_enabled")
        private boolean ageSpinnerEnabled;

        @Expose
        @SerializedName("country_codes")
        private List<String> countryCodes;

        public boolean isAgeEditTextEnabled() {
            return ageEditTextEnabled;
        }

        public boolean isAgeOptInEnabled() {
            return ageOptInEnabled;
        }

        public boolean isAgeSpinnerEnabled() {
            return ageSpinnerEnabled;
        }

        public List<String> getCountryCodes() {
            return countryCodes;
        }
    }

    @Expose
    @SerializedName("environment")
    private EnvironmentType environment;

    @Expose
    @SerializedName("reverse_signup")
    public boolean reverseSignUp;

    @Expose
    @SerializedName("country_info")
    public CountryAppSettings countryInfo;

    @Expose
    @SerializedName("phone_number")
    public String phoneNumber;

    /**
     * Named ageConfig but holds the whole signup_config object; getSignUpConfig returns this same
     * field.
     */
    @Expose
    @SerializedName("signup_config")
    public SignUpConfig ageConfig;

    @Expose
    @SerializedName("signup_settings")
    private SignUpSettings signUpSettings;

    /**
     * The sign-up options as the API sends them; null when the key is absent.
     */
    @Expose
    @SerializedName("signup_options")
    private List<String> signUpOptions;

    @Expose
    @SerializedName("age_required")
    private boolean ageRequired;

    /**
     * Gson builds this class through its no-argument constructor, so this initializer runs first
     * and 13 stays when the JSON has no minimum_age; an explicit value replaces it.
     */
    @Expose
    @SerializedName("minimum_age")
    private int minimumAge = 13;

    @Expose
    @SerializedName("profile_info_required")
    private boolean profileInfoRequired;

    /**
     * Distinct from countryInfo: country_settings is a separate key, though it has the same type.
     */
    @Expose
    @SerializedName("country_settings")
    private CountryAppSettings countrySettings;

    @Expose
    @SerializedName("country_settings_list")
    private List<CountryAppSettings> countrySettingsList;

    /**
     * Falls back to PRODUCTION when the value is absent or null, so callers never get null from
     * here.
     */
    public EnvironmentType getEnvironment() {
        return environment == null ? EnvironmentType.PRODUCTION : environment;
    }

    public SignUpConfig getSignUpConfig() {
        return ageConfig;
    }

    public SignUpSettings getSignUpSettings() {
        return signUpSettings;
    }

    public List<String> getSignUpOptions() {
        return signUpOptions;
    }

    public boolean isAgeRequired() {
        return ageRequired;
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    public boolean isProfileInfoRequired() {
        return profileInfoRequired;
    }

    public CountryAppSettings getCountrySettings() {
        return countrySettings;
    }

    public List<CountryAppSettings> getCountrySettingsList() {
        return countrySettingsList;
    }
}
