/*
 * Builds a confirmation dialog with an OK button and an optional Cancel button, and passes the
 * user's choice to a DialogListener. The Runnable overloads wrap their action in YesListener and
 * fall through to the DialogListener overloads. Every public entry ends in create, which wraps a
 * YesCancelDialog instance in a CustomActivity.DialogCreator so the AlertDialog is built only when
 * that creator's create() runs. The private show hands the creator to a CustomActivity when the
 * context is one, and otherwise builds and shows the dialog at once. Each button, and any cancel,
 * dismisses the dialog before the listener is called.
 */
package de.fenvemex.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.albelix.tckempen.R;

public class YesCancelDialog {
    public interface DialogListener {
        void onYes();

        void onCancel();
    }

    /**
     * Defaults: the Cancel button is shown and the message is treated as plain text.
     */
    public static void show(Context context, String title, String message, final Runnable yesAction) {
        YesCancelDialog.show(context, title, message, yesAction, true, false);
    }


    public static void show(Context context, String title, String message, final Runnable yesAction, boolean showCancel) {
        YesCancelDialog.show(context, title, message, yesAction, showCancel, false);
    }

    public static void show(Context context, String title, String message, final Runnable yesAction, boolean showCancel, boolean showCloseIconAsHtml) {
        YesCancelDialog.show(context, title, message, yesAction, showCancel, showCloseIconAsHtml, false);
    }

    /**
     * The Runnable becomes a YesListener, so OK runs the action and Cancel only closes the dialog.
     */
    public static void show(Context context, String title, String message, final Runnable yesAction, boolean showCancel, boolean showCloseIconAsHtml, boolean alertDialog) {
        DialogListener dialogListener = new YesListener(yesAction);
        YesCancelDialog.show(context, title, message, dialogListener, showCancel, showCloseIconAsHtml, alertDialog);
    }

    public static void show(Context context, String title, String message, final DialogListener dialogListener) {
        YesCancelDialog.show(context, title, message, dialogListener, true, false);
    }

    public static void show(Context context, String title, String message, final DialogListener dialogListener, boolean showCancel) {
        YesCancelDialog.show(context, title, message, dialogListener, showCancel, false);
    }

    public static void show(final Context context, String title, String message, final DialogListener dialogListener, boolean showCancel, boolean showCloseIconAsHtml) {
        CustomActivity.DialogCreator dc = create(context, title, message, dialogListener, showCancel, showCloseIconAsHtml, false);
        show(context, dc);
    }

    /**
     * OK is the only button, the message is parsed as HTML and there is no listener, so pressing
     * OK only dismisses the dialog.
     */
    public static void showInfo(final Context context, String title, String message) {
        CustomActivity.DialogCreator dc = create(context, title, message, null, false, true, false);
        show(context, dc);
    }

    public static void show(final Context context, String title, String message, final DialogListener dialogListener, boolean showCancel, boolean showCloseIconAsHtml, boolean alertDialog) {
        CustomActivity.DialogCreator dc = create(context, title, message, dialogListener, showCancel, showCloseIconAsHtml, alertDialog);
        show(context, dc);
    }

    /**
     * A CustomActivity receives the creator rather than a built dialog, so that activity decides
     * when to call create(); any other context gets a dialog that is built and shown immediately.
     */
    private static void show(Context context, CustomActivity.DialogCreator dialogCreator) {
        if (context instanceof CustomActivity) {
            CustomActivity ca = (CustomActivity) context;
            ca.showDialog(dialogCreator);
        } else {
            dialogCreator.create().show();
        }
    }

    /**
     * The anonymous creator captures the instance, and getDialog runs only when create() is
     * called. Each such call builds a new AlertDialog and stores it in self.dialog.
     */
    private static CustomActivity.DialogCreator create(Context context, final String title, final String message, final DialogListener dialogListener, final boolean showCancel, final boolean showCloseIconAsHtml, final boolean alertDialog) {
        final YesCancelDialog self = new YesCancelDialog(context, dialogListener, showCancel, showCloseIconAsHtml, alertDialog);
        CustomActivity.DialogCreator dc = new CustomActivity.DialogCreator() {
            @Override
            public Dialog create() {
                self.dialog = self.getDialog(title, message);
                return self.dialog;
            }
        };
        return dc;
    }

    private YesCancelDialog(Context context, DialogListener dialogListener, boolean showCancel, boolean showCloseIconAsHtml, boolean alertDialog) {
        this.context = context;
        this.dialogListener = dialogListener;
        this.showCancel = showCancel;
        this.showCloseIconAsHtml = showCloseIconAsHtml;
        this.alertDialog = alertDialog;
    }

    /**
     * With showCloseIconAsHtml set, the message goes through Html.fromHtml, so a tag such as <b>
     * is rendered rather than shown as text.
     */
    public Dialog getDialog(String title, String message) {
        CharSequence text = message;
        if(showCloseIconAsHtml) {
            text = Html.fromHtml(message);
        }
        AlertDialog.Builder dl = new AlertDialog.Builder(context);
        dl.setTitle(title);
        dl.setMessage(text);
        // The back key and taps outside the dialog do not close it, so the user has to choose a
        // button.
        dl.setCancelable(false);
        dl.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                yesAction(di);
            }
        });
        if (this.showCancel) {
            dl.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int id) {
                    cancelAction(di);
                }
            });
        }
        // A cancel maps to Cancel when that button exists and to OK when it does not, so the
        // listener still receives one of its two callbacks.
        dl.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                if (showCancel) {
                    cancelAction(di);
                } else {
                    yesAction(di);
                }
            }
        });
        return dl.create();
    }

    private static final DialogListener noOp = new DialogListener() {
        @Override
        public void onYes() {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Adapts a plain Runnable to DialogListener. OK runs the Runnable and Cancel does nothing; the
     * Runnable must be non-null, or pressing OK throws.
     */
    private static class YesListener implements DialogListener {
        private final Runnable yesAction;

        YesListener(Runnable yesAction) {
            this.yesAction = yesAction;
        }

        @Override
        public void onYes() {
            yesAction.run();
        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * The dialog is dismissed before onYes runs, so it is closed even if the listener then opens
     * another dialog. A null listener, as in showInfo, leaves only the dismiss.
     */
    private void yesAction(DialogInterface d) {
        d.dismiss();
        if (this.dialogListener != null) {
            this.dialogListener.onYes();
        }
    }

    private void cancelAction(DialogInterface d) {
        d.dismiss();
        if (this.dialogListener != null) {
            this.dialogListener.onCancel();
        }
    }

    private final Context context;
    private final DialogListener dialogListener;
    private final boolean showCancel;
    private final boolean showCloseIconAsHtml;
    private final boolean alertDialog;

    /**
     * Holds the most recent dialog built by the creator's create().
     */
    private Dialog dialog;
}
