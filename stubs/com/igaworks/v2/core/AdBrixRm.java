// Plain stand-in for the Adbrix SDK's AdBrixRm (an ad service): its models, enums and listeners as the app calls
// them; each event is built into an EventLog and handed to io.selvedex's AbxController.logEvent.
package com.igaworks.v2.core;

import io.selvedex.sdk.configuration.AbxController;
import io.selvedex.sdk.domain.model.EventLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdBrixRm {
    public static volatile DeeplinkListener deeplinkListener;

    public interface DeeplinkListener {
        void onReceiveDeeplink(String deeplink);
    }

    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    public static void setDeeplinkListener(DeeplinkListener listener) {
        deeplinkListener = listener;
    }

    /**
     * This stub drops the listener it is given, so no deferred deeplink ever reaches it, whereas
     * the Adbrix SDK keeps the listener and hands it a deferred deeplink once one arrives.
     */
    public static void setDeferredDeeplinkListener(DeferredDeeplinkListener listener) {
    }

    // A custom event: its attributes are its parameters.
    public static void event(String eventName, AttrModel attrModel) {
        logEvent(eventName, attrModel, new LinkedHashMap<>());
    }

    static void logEvent(String eventName, AttrModel attrModel, Map<String, Object> param) {
        if (attrModel != null) {
            param.putAll(attrModel.attrs);
        }
        AbxController.getInstance().logEvent(new EventLog(eventName, param));
    }

    public static class AttrModel {
        public final Map<String, Object> attrs = new LinkedHashMap<>();

        public AttrModel setAttrs(String key, Object value) {
            attrs.put(key, value);
            return this;
        }
    }

    public static class CommerceCategoriesModel {
        public final List<String> categories = new ArrayList<>();

        public CommerceCategoriesModel setCategory(String category) {
            categories.add(category);
            return this;
        }
    }

    public static class CommerceProductModel {
        public String productID;
        public String productName;
        public Double price;
        public Integer quantity;
        public Double discount;
        public Currency currency;
        public CommerceCategoriesModel category;
        public AttrModel attrModel;

        public CommerceProductModel setProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public CommerceProductModel setPrice(Double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setQuantity(Integer quantity) {
            this.quantity = quantity;
            return this;
        }

        public CommerceProductModel setDiscount(Double discount) {
            this.discount = discount;
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public CommerceProductModel setCategory(CommerceCategoriesModel category) {
            this.category = category;
            return this;
        }

        public CommerceProductModel setAttrModel(AttrModel attrModel) {
            this.attrModel = attrModel;
            return this;
        }
    }

    public static class CommonProperties {
        public static class SignUp {
            public AttrModel attrModel;

            public SignUp setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }

        public static class Purchase {
            public AttrModel attrModel;

            public Purchase setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }
    }

    public enum CommonSignUpChannel {
        Kakao, Naver, Line, Google, Facebook, Twitter, whatsApp, QQ, WeChat, UserId, ETC, SkTid, AppleId;

        public final String channel = name();
    }

    public enum CommercePaymentMethod {
        CreditCard, BankTransfer, MobilePayment, ETC
    }

    public enum Currency {
        KR_KRW, US_USD, JP_JPY, EU_EUR, UK_GBP, CN_CNY, TW_TWD, HK_HKD, ID_IDR, IN_INR, RU_RUB, TH_THB, VN_VND, MY_MYR
    }
}
