/*
 * Creates AlertDialogs with either an OK button or an OK/Cancel pair. Every showMessageBox
 * overload ends in the four-argument form, which shows the dialog at once. That form makes the
 * dialog cancelable only when no OK action is given, so back or an outside touch cannot skip a
 * required action. showOkCancelMessageBox only builds its dialog and sends every button or cancel
 * action through run.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mirabex.tunekast3.R;

public class DialogUtils {

    public static AlertDialog showMessageBox(Context context, String message) {
        return showMessageBox(context, null, message, null);
    }

    public static AlertDialog showMessageBox(Context context, String message, Runnable onOk) {
        return showMessageBox(context, null, message, onOk);
    }

    public static AlertDialog showMessageBox(Context context, String title, String message) {
        return showMessageBox(context, title, message, null);
    }

    public static AlertDialog showMessageBox(Context context, String title, String message, final Runnable onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(onOk == null)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before onOk runs, so an action that finishes the activity, as
                        // in showMessageBoxAndFinish, runs after the dialog is gone.
                        dialog.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                });
        return builder.show();
    }

    /**
     * Because the dialog cannot be cancelled, the activity finishes only when OK is tapped.
     */
    public static AlertDialog showMessageBoxAndFinish(String message, final Activity activity) {
        return showMessageBox(activity, null, message, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /** Builds (does not show) a two-button dialog; the chosen button's Runnable is posted to handler. */
    public static AlertDialog showOkCancelMessageBox(Context context, String title, String message, String okText,
                                                     String cancelText, boolean cancelable, final Runnable onOk,
                                                     final Runnable onCancel, final HandlerWrapper handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        run(handler, onOk);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        run(handler, onCancel);
                    }
                });
        // Back or an outside touch then reaches onCancel as well, giving callers the same callback
        // as the cancel button.
        if (cancelable) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    run(handler, onCancel);
                }
            });
        }
        // Returned without being shown; the caller must call show.
        return builder.create();
    }

    /**
     * A null runnable is skipped. With a handler the action is posted, so HandlerWrapper's rule
     * applies and it runs only while the owner is open and the wrapper is not disposed. Without a
     * handler the action runs right away in the click callback.
     */
    private static void run(HandlerWrapper handler, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
