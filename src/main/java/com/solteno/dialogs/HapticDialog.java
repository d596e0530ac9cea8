/*
 * Shows a non-cancellable alert with either Yes and No buttons or a single Close button, and
 * reports which one was pressed. Each button click goes through respond, which gives haptic
 * feedback on that button and then calls the listener with the matching response and the caller's
 * dialog type.
 */
package com.solteno.dialogs;

import android.content.Context;
import android.view.HapticFeedbackConstants;

import androidx.appcompat.app.AlertDialog;

import com.galdavex.netcab.R;

public class HapticDialog {
    public enum HapticDialogButtonType { Close, YesNo }
    public enum HapticDialogResponse { Yes, No, Close }
    public enum HapticDialogType { DoNothing }

    public interface HapticDialogListener {
        void onResponse(HapticDialogResponse response, HapticDialogType type, Object data);
    }

    private final Context ctx;

    public HapticDialog(Context ctx) {
        this.ctx = ctx;
    }

    public void showHapticDialog(String title, String message, HapticDialogButtonType buttonType,
                                 HapticDialogListener listener, HapticDialogType dialogType) {
        // Not cancelable, so back presses and outside touches don't dismiss it; only a button ends
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(false);
        if (buttonType == HapticDialogButtonType.YesNo) {
            builder.setPositiveButton(R.string.yes, (d, which) -> respond((AlertDialog) d, which, listener, HapticDialogResponse.Yes, dialogType));
            builder.setNegativeButton(R.string.no, (d, which) -> respond((AlertDialog) d, which, listener, HapticDialogResponse.No, dialogType));
        } else {
            builder.setNeutralButton(R.string.close, (d, which) -> respond((AlertDialog) d, which, listener, HapticDialogResponse.Close, dialogType));
        }
        builder.show();
    }

    private void respond(AlertDialog dialog, int which, HapticDialogListener listener,
                         HapticDialogResponse response, HapticDialogType dialogType) {
        // which is the clicked button's id, such as BUTTON_POSITIVE, so getButton finds the
        // pressed view.
        dialog.getButton(which).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // The data argument is always null here.
        listener.onResponse(response, dialogType, null);
    }
}
