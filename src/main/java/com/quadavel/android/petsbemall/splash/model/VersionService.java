package com.quadavel.android.petsbemall.splash.model;

import j.h0.o;
import j.h0.t;

import retrofit2.Call;

public interface VersionService {
    /**
     * mobileOs is sent as "A" by VersionProvider.requestVersionCheck.
     */
    @o("/common/checkAppVersion")
    Call<VersionModel> versionCheck(@t("mobileOs") String mobileOs);
}
