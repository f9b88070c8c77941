/*
 * Holds one currency result (amount, currency, signature, nonce and a verified flag) and exposes
 * it as a CurrencyTask.Result. Values are set once in the constructor, and with no setters they
 * are only read through getters.
 */
package com.fyber.model;

import com.fyber.requests.CurrencyTask;

/**
 * Encapsulates a response, holding its data.
 */
public class ResponseData implements CurrencyTask.Result {
	
	private double amount;
	private String currency;
	private String signature;
	private String nonce;
	/**
	 * This is only stored and returned. Nothing here checks the signature or nonce to derive it.
	 */
	private boolean verified;
	
	public ResponseData(double amount, String currency, String signature, String nonce, boolean verified) {
		this.amount = amount;
		this.currency = currency;
		this.signature = signature;
		this.nonce = nonce;
		this.verified = verified;
	}

	public double getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public String getNonce() {
		return nonce;
	}
	
	public boolean isVerified() {
		return verified;
	}
}
