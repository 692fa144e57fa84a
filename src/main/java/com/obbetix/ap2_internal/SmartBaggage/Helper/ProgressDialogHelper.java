package com.obbetix.ap2_internal.SmartBaggage.Helper;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    /**
     * Shows a "Loading data..." dialog and returns it, so the caller can hide it later.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Dismisses the dialog if it is showing; returns null for the caller to keep.
     */
    public static ProgressDialog hideProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        return null;
    }
}
