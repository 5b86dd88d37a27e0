package com.quadavel.android.petsbemall.webview.model;

import c.e.d.v.b;

/**
 * Holds only the STATUS block: code, message and API name, all kept as strings.
 */
public class IbrixModel {

    @b("STATUS")
    public STATUSModel STATUS;

    public class STATUSModel {
        @b("CODE")
        public String CODE;
        @b("MESSAGE")
        public String MESSAGE;
        @b("API_NAME")
        public String API_NAME;
    }
}
