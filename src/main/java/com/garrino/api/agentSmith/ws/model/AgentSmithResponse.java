/*
 * Gson model for one validation result, filled from the purchaseToken and expiryTime JSON keys; a
 * missing expiryTime stays 0.
 */
package com.garrino.api.agentSmith.ws.model;

import com.google.gson.annotations.SerializedName;

public class AgentSmithResponse {

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	@SerializedName("purchaseToken")
	private String purchaseToken;

	@SerializedName("expiryTime")
	private long expiryTime;


}
