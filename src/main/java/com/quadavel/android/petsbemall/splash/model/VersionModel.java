package com.quadavel.android.petsbemall.splash.model;

import c.e.d.v.b;

/**
 * Version-check response: a result envelope plus the latest app version info.
 */
public class VersionModel {

    @b("result")
    private Result result;

    @b("versionInfo")
    private VersionInfo versionInfo;

    public Result getResult() {
        return result;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Both inner classes are non-static, so each instance belongs to an enclosing VersionModel.
     */
    public class Result {
        /**
         * Only "SUCCESS" lets VersionProvider go on to compare versions.
         */
        @b("resultCode")
        private String resultCode;

        @b("responseBody")
        private String responseBody;

        @b("resultMsg")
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
        @b("versionInfo")
        private String versionInfo;

        /**
         * Dotted version such as "1.2.3". VersionProvider drops the dots before comparing.
         */
        @b("appVer")
        private String appVer;

        /**
         * "Y" turns a newer version into a forced update.
         */
        @b("requiredYn")
        private String requiredYn;

        @b("message")
        private String message;

        @b("updateUrl")
        private String updateUrl;

        @b("mobileOs")
        private String mobileOs;

        /**
         * Parsed as "yyyy-MM-dd HH:mm". An update is offered only once this time has passed.
         */
        @b("marketRegDtm")
        private String marketRegDtm;

        @b("verNo")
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
