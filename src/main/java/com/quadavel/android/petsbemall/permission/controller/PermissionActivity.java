/*
 * Shows activity_permission; pressing btnConfirm stores PERMISSION_SHOW as true through AppUtils,
 * returns result code 8989 to the caller and closes.
 */
package com.quadavel.android.petsbemall.permission.controller;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import common.util.AppUtils;

import com.quadavel.android.petsbemall.R;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        AppUtils.putBoolean(PermissionActivity.this, "PERMISSION_SHOW", true);
        setResult(8989);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // Only this button is wired to the listener, so onClick does not check which view was
        // clicked.
        findViewById(R.id.btnConfirm).setOnClickListener(PermissionActivity.this);
    }
}
