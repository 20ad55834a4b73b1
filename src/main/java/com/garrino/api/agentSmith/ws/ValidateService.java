/*
 * Retrofit interface that POSTs the transactions as a Gson JSON body to android/validate, relative
 * to the base URL, and emits the parsed response list.
 */
package com.garrino.api.agentSmith.ws;

import com.garrino.api.agentSmith.ws.model.AgentSmithResponse;
import com.garrino.api.agentSmith.ws.model.Transaction;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ValidateService {

	@POST("android/validate")
	Single<List<AgentSmithResponse>> validate(@Body ArrayList<Transaction> transactions);
}
