/*
 * Downloads a past paper as a raw response body, using the unescaped id as the whole relative
 * path.
 */
package com.garrino.examen.data.service;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IServicePastPaperDownload {

    @GET("{idOkulus}")
    Single<ResponseBody> getPastPaperPDF(@Path(value = "idOkulus", encoded = true) String idOkulus);
}
