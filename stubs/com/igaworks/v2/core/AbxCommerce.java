// Plain stand-in for the Adbrix SDK's AbxCommerce (an ad service): product-view, search and add-to-cart events
// handed to AbxController through AdBrixRm.
package com.igaworks.v2.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbxCommerce {
    public static void productView(AdBrixRm.CommerceProductModel productModel, AdBrixRm.AttrModel attrModel) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("abx:items", Collections.singletonList(productModel));
        AdBrixRm.logEvent("abx:product_view", attrModel, param);
    }

    public static void search(String keyword, ArrayList<AdBrixRm.CommerceProductModel> productModels, AdBrixRm.AttrModel attrModel) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("abx:keyword", keyword);
        param.put("abx:items", productModels);
        AdBrixRm.logEvent("abx:search", attrModel, param);
    }

    public static void addToCart(ArrayList<AdBrixRm.CommerceProductModel> productModels, AdBrixRm.AttrModel attrModel) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("abx:items", productModels);
        AdBrixRm.logEvent("abx:add_to_cart", attrModel, param);
    }
}
