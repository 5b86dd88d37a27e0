/*
 * Retrofit endpoint that POSTs the version check, sending mobileOs as a query-string parameter.
 */
package com.quadavel.android.petsbemall.splash.model;

import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface VersionService {
    @POST("/common/checkAppVersion")
    Call<VersionModel> versionCheck(@Query("mobileOs") String mobileOs);
}
