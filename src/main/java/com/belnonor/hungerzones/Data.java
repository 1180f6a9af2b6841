package com.belnonor.hungerzones;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Values shared by every screen, and the loading and message dialogs that the screens show.
 */
public class Data {

    public static final float DIALOG_DIM_AMOUNT = 0.6f;

    public static String deviceToken = "", uniqueDeviceId = "", appVersion = "", osVersion = "";
    public static String fbId = "", fbUserEmail = "", fbUserPic = "", fbFirstName = "", fbLastName = "";
    /**
     * The device's last known position, set by HomeActivity before it asks for the nearby list.
     */
    public static double latitude = 0.0, longitude = 0.0;

    private static Dialog loadingDialog;

    /**
     * Shows a non-cancelable loading dialog; an earlier one is dismissed first, so only one shows.
     */
    public static void showLoadingDialog(Activity activity, String message) {
        dismissLoadingDialog();
        try {
            loadingDialog = dimmedDialog(activity, R.layout.loading_box);
            ((TextView) loadingDialog.findViewById(R.id.tvLoading)).setText(message);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
        loadingDialog = null;
    }

    /**
     * A dialog over a dimmed screen that only its own buttons close.
     */
    private static Dialog dimmedDialog(Activity activity, int layout) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layout);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = DIALOG_DIM_AMOUNT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A message with one OK button that only closes it.
     */
    public static void alertPopup(Activity activity, String message) {
        try {
            final Dialog dialog = dimmedDialog(activity, R.layout.one_button_dialog);
            TextView textMessage = (TextView) dialog.findViewById(R.id.tvInfo);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            Button btnOk = (Button) dialog.findViewById(R.id.tvYes);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
