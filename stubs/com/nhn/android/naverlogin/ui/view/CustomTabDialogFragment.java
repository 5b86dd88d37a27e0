// Plain stand-in for the Naver login SDK's browser-choice dialog: lists the browsers by package name and hands the chosen one,
// or null when the dialog is cancelled, to the package-select listener.
package com.nhn.android.naverlogin.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import java.util.List;

public class CustomTabDialogFragment {

    public interface OnPackageSelectListener {
        void onPackageSelect(PackageInfo packageInfo);
    }

    public static void show(Activity activity, List<PackageInfo> packages, OnPackageSelectListener listener) {
        String[] names = new String[packages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = packages.get(i).packageName;
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> listener.onPackageSelect(packages.get(which)))
                .setOnCancelListener(dialog -> listener.onPackageSelect(null))
                .show();
    }
}
