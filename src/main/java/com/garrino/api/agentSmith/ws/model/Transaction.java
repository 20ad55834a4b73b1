package com.garrino.api.agentSmith.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * One Play Billing purchase sent for checking: the purchase JSON and its signature, as given by
 * Purchase.getOriginalJson() and Purchase.getSignature().
 */
public class Transaction {

	@SerializedName("originalJson")
	private String originalJson;

	@SerializedName("signature")
	private String signature;

	public Transaction(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}
}
