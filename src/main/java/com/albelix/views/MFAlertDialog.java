/*
 * Builds an AlertDialog from the dialog_popup layout, with up to four custom buttons. Callers
 * queue buttons with addButton, then call present. present inflates the layout, fills in the title
 * and message when they were given, and turns on one preset button slot per queued button, in
 * queue order. It then sets the view and shows the dialog. Buttons added after present do not
 * appear, because the view has already been built.
 */
package com.albelix.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.tckempen.R;

import java.util.ArrayList;

public class MFAlertDialog extends AlertDialog {

    /**
     * Style codes that callers pass to addButton; each queued button stores one.
     */
    public  static final int BUTTON_STYLE_GREEN      = 1;
    public  static final int BUTTON_STYLE_GREY       = 2;
    public  static final int BUTTON_STYLE_RED        = 3;

    String title;
    String message;

    private ViewGroup viewGroup;

    int buttonIndex = 0;

    /**
     * The four button slots in the layout, filled in order. present indexes this array by button
     * count, so a fifth queued button makes present throw ArrayIndexOutOfBoundsException.
     */
    int[] buttonIds = new int[]{R.id.alert_dialog_button_1,R.id.alert_dialog_button_2,R.id.alert_dialog_button_3,R.id.alert_dialog_button_4};

    ArrayList<MFAlertDialogButton> buttons = new ArrayList<MFAlertDialogButton>();

    /**
     * Holds one queued button's style, label and click listener until present copies them onto a
     * layout button.
     */
    public class MFAlertDialogButton
    {
        int style = BUTTON_STYLE_GREEN;
        View.OnClickListener listener;
        String title;

        public MFAlertDialogButton(int _style,String _title,View.OnClickListener _listener)
        {
            style = _style;
            listener = _listener;
            title = _title;

        }
    }

    public MFAlertDialog(Context context) {
        super(context);
    }

    protected MFAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MFAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Stores the title and message for present. Either may be null, which leaves that view with
     * the layout's own visibility.
     */
    public MFAlertDialog(Context _context,int _customDialogResource,String _title,String _message) {
        super(_context);

        this.title = _title;
        this.message = _message;
    }


    public void present()
    {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        // Inflated with no parent, because setView attaches it to the dialog.
        View promptView = layoutInflaterAndroid.inflate(R.layout.dialog_popup, null);

        // The view is made visible only when text was given, so an untitled dialog keeps the
        // layout's default state.
        if (title!=null) {
            TextView titleView = (TextView)promptView.findViewById(R.id.title_popup);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (message!=null) {
            TextView messageView = (TextView)promptView.findViewById(R.id.desc_popup);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        // A local counter, separate from the field. For example, the third queued button goes into
        // alert_dialog_button_3.
        int buttonIndex = 0;
        for (MFAlertDialogButton buttonOb : buttons)
        {
            Button button = promptView.findViewById(buttonIds[buttonIndex]);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonOb.title);
            // This replaces any default click handling, so the dialog stays open unless the
            // listener dismisses it.
            button.setOnClickListener(buttonOb.listener);
            buttonIndex ++;
        }
        // setView must come before show so the dialog is created with this content.
        setView(promptView);

        show();

    }


    public void addButton(int style, String title, View.OnClickListener listener)
    {
        MFAlertDialogButton button = new MFAlertDialogButton(style,title,listener);
        buttons.add(button);
    }

    /**
     * Resolves the string resource id to text before queueing the button.
     */
    public void addButton(int style, int title, View.OnClickListener listener)
    {
        addButton(style, getContext().getString(title),listener);
    }

    /**
     * Queues a button whose label is null.
     */
    public void addButton(int style, View.OnClickListener listener)
    {
        addButton(style, null,listener);
    }


}
