/*
 * Asks the server for the current app version and reports an UpdateStatus plus an update URL to a
 * VersionListener. requestVersionCheck enqueues the Retrofit call from a new thread and hands any
 * response body to checkVersion. checkVersion returns newVersion or forcedUpdate only for a
 * SUCCESS result, a market registration time already past and a server version above the installed
 * one. A missing body or a failed call reports noUpdate with an empty URL.
 */
package com.quadavel.android.petsbemall.splash.model;

import android.app.Activity;
import android.text.TextUtils;

import c.i.a.a.b.net.NetworkUtils;

import com.google.android.gms.common.internal.Asserts;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionProvider {
    private static UpdateStatus checkVersion(Activity activity, VersionModel data) {
        VersionModel.Result result = data.getResult();

        if (result == null || !"SUCCESS".equals(result.getResultCode()) || data.getVersionInfo() == null) {
            return UpdateStatus.noUpdate;
        }

        if (!isUpdateTime(data.getVersionInfo().getMarketRegDtm())) {
            return UpdateStatus.noUpdate;
        }

        // Must be non-empty for the comparison to run; an empty name leaves the result at
        // noUpdate.
        String currentVersionName = NetworkUtils.getAppVersion(activity);

        if (data.getVersionInfo().getAppVer() != null && currentVersionName.length() > 0) {
            // Compared part by part as numbers up to the first differing part; a missing part counts as 0.
            String[] apiVersionName = data.getVersionInfo().getAppVer().split("\\.");
            String[] apkVersionName = currentVersionName.split("\\.");
            int apiVer = 0;
            int apkVer = 0;

            // Example: server "1.2.10" against app "1.2.9" matches on 1 and 2, then 10 beats 9 and
            // the loop stops, giving an update; "1.3" against "1.3.0" stays equal through the
            // padded third part, and "1.3" against "1.4" ends with apkVer larger, both giving
            // noUpdate. A non-integer part makes Integer.parseInt throw NumberFormatException,
            // which is not caught here.
            for (int i = 0; apkVer == apiVer && i < Math.max(apiVersionName.length, apkVersionName.length); i++) {
                apiVer = i < apiVersionName.length ? Integer.parseInt(apiVersionName[i]) : 0;
                apkVer = i < apkVersionName.length ? Integer.parseInt(apkVersionName[i]) : 0;
            }

            if (apkVer < apiVer) {
                if ("Y".equals(data.getVersionInfo().getRequiredYn())) {
                    // 강제 업데이트 버전
                    return UpdateStatus.forcedUpdate;
                } else {
                    // 일반 업데이트 버전
                    return UpdateStatus.newVersion;
                }
            }
        }

        return UpdateStatus.noUpdate;
    }

    private static boolean isUpdateTime(String marketRegDtm) {
        if (TextUtils.isEmpty(marketRegDtm)) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = dateFormat.parse(marketRegDtm);
            // Only a time strictly before now passes; an equal or future time, or text that fails
            // to parse, returns false and holds the update back.
            if (date.compareTo(new Date(System.currentTimeMillis())) < 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void requestVersionCheck(final Activity activity, final VersionListener listener) {
        Asserts.checkNotNull(listener);

        String serviceUrl = "https://aboutpet.co.kr";
        VersionService versionService = NetworkUtils.createClient(serviceUrl).create(VersionService.class);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // "A" is sent as the mobileOs query parameter.
                Call<VersionModel> versionCheck = versionService.versionCheck("A");
                versionCheck.enqueue(new Callback<VersionModel>() {
                    @Override
                    public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                        // Retrofit gives a null body for unsuccessful HTTP responses, so those
                        // also end as noUpdate.
                        if (response.body() != null) {
                            VersionModel versionModel = response.body();

                            // The URL is passed whatever the status; it falls back to "" only when
                            // the version block is missing.
                            listener.onVersionCheck(checkVersion(activity, versionModel),
                                    versionModel.getVersionInfo() != null ? versionModel.getVersionInfo().getUpdateUrl() : "");
                        } else {
                            listener.onVersionCheck(UpdateStatus.noUpdate, "");
                        }

                    }

                    @Override
                    public void onFailure(Call<VersionModel> call, Throwable t) {
                        listener.onVersionCheck(UpdateStatus.noUpdate, "");
                    }
                });

            }
        });
        thread.start();
    }

    public interface VersionListener {
        void onVersionCheck(UpdateStatus updateStatus, String updateUrl);
    }

    /**
     * 버전 체크 상태
     */
    public enum UpdateStatus {
        noUpdate, newVersion, forcedUpdate
    }
}
