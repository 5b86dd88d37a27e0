/*
 * Gson mapping of a response whose only content is a STATUS object holding a code, a message and
 * an API name, all kept as strings.
 */
package com.quadavel.android.petsbemall.webview.model;

import com.google.gson.annotations.SerializedName;

public class IbrixModel {

    @SerializedName("STATUS")
    public STATUSModel STATUS;

    public class STATUSModel {
        @SerializedName("CODE")
        public String CODE;
        @SerializedName("MESSAGE")
        public String MESSAGE;
        @SerializedName("API_NAME")
        public String API_NAME;
    }
}
