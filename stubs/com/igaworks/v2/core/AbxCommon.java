// Plain stand-in for the Adbrix SDK's AbxCommon (an ad service): sign-up and purchase events handed to
// AbxController through AdBrixRm.
package com.igaworks.v2.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbxCommon {
    public static void signUp(AdBrixRm.CommonSignUpChannel channel, AdBrixRm.CommonProperties.SignUp properties) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("abx:sign_channel", channel.channel);
        AdBrixRm.logEvent("abx:sign_up", properties.attrModel, param);
    }

    public static void purchase(String orderId, ArrayList<AdBrixRm.CommerceProductModel> productModels, Double orderSales,
                                Double discount, Double deliveryCharge, AdBrixRm.CommercePaymentMethod paymentMethod,
                                AdBrixRm.CommonProperties.Purchase properties) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("abx:order_id", orderId);
        param.put("abx:items", productModels);
        param.put("abx:order_sales", orderSales);
        param.put("abx:discount", discount);
        param.put("abx:delivery_charge", deliveryCharge);
        param.put("abx:payment_method", paymentMethod.name());
        AdBrixRm.logEvent("abx:purchase", properties.attrModel, param);
    }
}
