package com.garrino.api.agentSmith;

import com.garrino.api.agentSmith.ws.model.AgentSmithResponse;
import com.garrino.api.agentSmith.ws.model.Transaction;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class AgentSmith {

	/**
	 * Verify and give purchase status
	 *
	 * @param token       user token
	 * @param transaction transaction to verify
	 * @return transaction response containing purchase status
	 */
	public static Single<List<AgentSmithResponse>> verify(String token, Transaction transaction) {
		// Wraps the single transaction in a one-element list so both overloads share one request
		// path; a null transaction still gives a non-empty list and passes the check below.
		ArrayList<Transaction> transactions = new ArrayList<>();
		transactions.add(transaction);
		return verify(token, transactions);
	}

	/**
	 * Verify and give purchases status
	 *
	 * @param token        user token
	 * @param transactions list of transactions to verify
	 * @return list of transactions response containing purchase status
	 */
	public static Single<List<AgentSmithResponse>> verify(String token, ArrayList<Transaction> transactions) {
		// A null or empty list fails the Single with an error and sends no request.
		if (transactions == null || transactions.isEmpty()) {
			return Single.error(new Throwable("Transcation is null"));
		}
		return ServiceClient.service(token).validate(transactions);
	}


}
