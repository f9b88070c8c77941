package com.fyber.credentials;

import android.support.annotation.NonNull;

import com.fyber.utils.StringUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Fyber-related credentials.<br />
 * Includes - App ID, User ID and Security Token.
 */
public final class AppCredentials {
	
	private final String appId;
	
	private String userId;
	
	private final String securityToken;
	
	/**
	 * Empty {@link AppCredentials} object; only set when the SDK is enabled.
	 */
	public static AppCredentials EMPTY;
	
	static {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/a/a;-><clinit>()V");
		// EMPTY is assigned only when DexBridge reports the SDK enabled. Otherwise it stays null,
		// so code reading EMPTY must handle null.
		if (DexBridge.isSDKEnabled("com.fyber")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.fyber", "Lcom/fyber/a/a;-><clinit>()V");
			initStaticFields();
			instance.stopMeasure("Lcom/fyber/a/a;-><clinit>()V");
		}
	}
	
	static void initStaticFields() {
		// Both IDs are empty strings and the token is null, so toString shows "N/A" for the user
		// ID and the token.
		EMPTY = new AppCredentials("", "");
	}
	
	private AppCredentials(String appId, String userId) {
		this.appId = appId;
		this.userId = userId;
		this.securityToken = null;
	}

	/**
	 * @see AppCredentials.Builder
	 */
	private AppCredentials(Builder builder) {
		this.appId = builder.appId;
		this.userId = builder.userId;
		this.securityToken = builder.securityToken;
	}
	
	/**
	 * Gets the App ID.
	 */
	public final String getAppId() { return this.appId; }
	
	/**
	 * Gets the User ID.
	 */
	public final String getUserId() { return this.userId; }
	
	/**
	 * Gets the Security Token.
	 * <br />
	 * May be {@code null}.
	 */
	public final String getSecurityToken() { return this.securityToken; }
	
	/**
	 * Validates a given security token string.
	 */
	public static boolean isValidToken(String token) {
		// A token must be non-empty and longer than 16 characters: 16 characters fails, 17 passes.
		return StringUtils.isNotEmpty(token) && token.length() > 16;
	}
	
	/**
	 * Returns a string version of this object.
	 */
	@Override
	public final String toString() {
		// A null or empty user ID or token prints as "N/A". The App ID prints as stored, with null
		// shown as "null".
		return String.format(
				"AppId - %s\nUserId - %s\nSecurityToken - %s",
				this.appId,
				StringUtils.isNotEmpty(this.userId) ? this.userId : "N/A",
				StringUtils.isNotEmpty(this.securityToken) ? this.securityToken : "N/A");
	}
	
	/**
	 * Builder pattern used to create new {@link AppCredentials} objects.
	 */
	public static final class Builder {
		
		private String appId;
		
		private String userId;
		
		private String securityToken;
		
		public Builder(@NonNull String appId) {
			this.appId = StringUtils.normalize(appId);
		}
		
		/**
		 * Sets the App ID.
		 */
		public final Builder setAppId(String appId) {
			this.appId = StringUtils.normalize(appId);
			return this;
		}
		
		/**
		 * Sets the User ID.
		 */
		public final Builder setUserId(String userId) {
			// Unlike the App ID and the token, the user ID is stored exactly as given.
			this.userId = userId;
			return this;
		}
		
		/**
		 * Sets the Security Token.
		 */
		public final Builder setSecurityToken(String securityToken) {
			this.securityToken = StringUtils.normalize(securityToken);
			return this;
		}
		
		/**
		 * Creates a new {@link AppCredentials} object according to the predefined configuration.
		 */
		public final AppCredentials build() {
			return new AppCredentials(this);
		}
	}
}
