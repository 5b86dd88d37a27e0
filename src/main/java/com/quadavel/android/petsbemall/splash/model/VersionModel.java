/*
 * Gson fills this model of the version-check response from JSON keys named by @SerializedName: a
 * status block (result) and a version block (versionInfo), both read through getters. Either
 * getter returns null when its key is absent, which VersionProvider treats as no update.
 */
package com.quadavel.android.petsbemall.splash.model;

import com.google.gson.annotations.SerializedName;

public class VersionModel {

    @SerializedName("result")
    private Result result;

    @SerializedName("versionInfo")
    private VersionInfo versionInfo;

    public Result getResult() {
        return result;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public class Result {
        @SerializedName("resultCode")
        private String resultCode;

        @SerializedName("responseBody")
        private String responseBody;

        @SerializedName("resultMsg")
        private String resultMsg;

        public String getResultCode() {
            return resultCode;
        }

        public String getResponseBody() {
            return responseBody;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }

    public class VersionInfo {
        @SerializedName("versionInfo")
        private String versionInfo;

        @SerializedName("appVer")
        private String appVer;

        @SerializedName("requiredYn")
        private String requiredYn;

        @SerializedName("message")
        private String message;

        @SerializedName("updateUrl")
        private String updateUrl;

        @SerializedName("mobileOs")
        private String mobileOs;

        @SerializedName("marketRegDtm")
        private String marketRegDtm;

        @SerializedName("verNo")
        private int verNo;


        public String getVersionInfo() {
            return versionInfo;
        }

        public String getAppVer() {
            return appVer;
        }

        public String getRequiredYn() {
            return requiredYn;
        }

        public String getMessage() {
            return message;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getMobileOs() {
            return mobileOs;
        }

        public String getMarketRegDtm() {
            return marketRegDtm;
        }

        public int getVerNo() {
            return verNo;
        }
    }
}
