// Plain stand-in for the Naver login SDK's browser-choice dialog: only its package-select listener type is used here.
package com.nhn.android.naverlogin.ui.view;

import android.content.pm.PackageInfo;

public class CustomTabDialogFragment {

    public interface OnPackageSelectListener {
        void onPackageSelect(PackageInfo packageInfo);
    }
}
