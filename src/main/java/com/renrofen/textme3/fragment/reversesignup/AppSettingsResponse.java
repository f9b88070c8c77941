package com.renrofen.textme3.fragment.reversesignup;

import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.authentication.CountryAppSettings;

import java.util.List;

/**
 * The application settings the API gives before sign-up: the API environment, whether sign-up is
 * reverse (the user picks a number first), the sign-up form (age, gender, profile), and the
 * country of the device with its phone number.
 */
public class AppSettingsResponse {

    public enum EnvironmentType {
        PRODUCTION, DEV, QA, STAGED_ROLLOUT
    }

    /**
     * How the sign-up form asks for the user's age, and the genders it offers.
     */
    public static class SignUpConfig {

        @SerializedName("age_input")
        private boolean ageInput;

        @SerializedName("age_selector")
        private boolean ageSelector;

        @SerializedName("age_switch")
        private boolean ageSwitch;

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

        @SerializedName("age_edit_text_enabled")
        private boolean ageEditTextEnabled;

        @SerializedName("age_opt_in_enabled")
        private boolean ageOptInEnabled;

        @SerializedName("age_spinner_enabled")
        private boolean ageSpinnerEnabled;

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

    @SerializedName("environment")
    private EnvironmentType environment;

    @SerializedName("reverse_signup")
    public boolean reverseSignUp;

    @SerializedName("country_info")
    public CountryAppSettings countryInfo;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("signup_config")
    public SignUpConfig ageConfig;

    @SerializedName("signup_settings")
    private SignUpSettings signUpSettings;

    @SerializedName("signup_options")
    private List<String> signUpOptions;

    @SerializedName("age_required")
    private boolean ageRequired;

    @SerializedName("minimum_age")
    private int minimumAge = 13;

    @SerializedName("profile_info_required")
    private boolean profileInfoRequired;

    @SerializedName("country_settings")
    private CountryAppSettings countrySettings;

    @SerializedName("country_settings_list")
    private List<CountryAppSettings> countrySettingsList;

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
