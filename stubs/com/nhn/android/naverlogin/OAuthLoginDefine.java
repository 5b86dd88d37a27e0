// Plain stand-in for the Naver login SDK's OAuthLoginDefine (the in-app browser's bottom-tab switch).
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {

    public static boolean BOTTOM_TAB_WORKING = true;
}
