/*
 * Shows a dialog with a title and description taken from its arguments and up to four buttons.
 * Every click is reported to the host activity through ButtonListener, with a tag that names the
 * button. onViewCreated reads the arguments and wires the buttons; after that, one of the setup
 * methods picks the labels and which buttons are visible. The host activity must implement
 * ButtonListener, because it is cast to that type.
 */
package com.albelix.blClass;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.tckempen.R;

public class BLPopupDialogue extends DialogFragment {

    public TextView tittle;
    public TextView detailText;
    public String descText;
    public String titleText;
    public Button button1;
    public Button button2;
    public Button button3;
    public Button negButton1;
    public Button negButton2;
    public Button negButton3;

    /**
     * TITLE_TEXT and DESCRIPTION_TEXT are argument keys. The button constants are tags passed to
     * ButtonListener, not argument keys.
     */
    public static final String TITLE_TEXT = "TITLE_TEXT";
    public static final String DESCRIPTION_TEXT = "DESCRIPTION_TEXT";
    public static final String POSITIVE_BUTTON1_TEXT = "POSITIVE_BUTTON1_TEXT";
    public static final String NEGATIVE_BUTTON1_TEXT = "NEGATIVE_BUTTON1_TEXT";
    public static final String POSITIVE_BUTTON2_TEXT = "POSITIVE_BUTTON2_TEXT";
    public static final String NEGATIVE_BUTTON2_TEXT = "NEGATIVE_BUTTON2_TEXT";


    /**
     * Positive buttons report POSITIVE_BUTTON1_TEXT or POSITIVE_BUTTON2_TEXT; negative buttons
     * report NEGATIVE_BUTTON1_TEXT or NEGATIVE_BUTTON2_TEXT.
     */
    public interface ButtonListener {
        void onClickedPositiveButton(String tag);
        void onClickedNegativeButton(String tag);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_popup, container, false);
        // Centers the dialog window; this needs getDialog() to be non-null, as it is when the
        // fragment is shown as a dialog.
        getDialog().getWindow().setGravity(Gravity.CENTER);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        tittle = (TextView) view.findViewById(R.id.title_popup);
        // The text comes from getArguments(), so the fragment must be created with an arguments
        // Bundle; a missing key gives null text.
        tittle.setText(getArguments().getString(TITLE_TEXT));


        detailText = (TextView) view.findViewById(R.id.desc_popup);
        detailText.setText(getArguments().getString(DESCRIPTION_TEXT));


        // A host activity that does not implement ButtonListener throws ClassCastException here,
        // when the view is created rather than when a button is clicked.
        final ButtonListener activity = (ButtonListener) getActivity();
        // button3 and negButton3 get no listener.
        button1 = (Button) view.findViewById(R.id.alert_dialog_button_1);
        button2 = (Button) view.findViewById(R.id.alert_dialog_button_2);
        // Layout buttons 3 and 4 become negButton1 and negButton2.
        negButton1 = (Button) view.findViewById(R.id.alert_dialog_button_3);
        negButton2 = (Button) view.findViewById(R.id.alert_dialog_button_4);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickedPositiveButton(POSITIVE_BUTTON1_TEXT);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickedPositiveButton(POSITIVE_BUTTON2_TEXT);
            }
        });

        negButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickedNegativeButton(NEGATIVE_BUTTON1_TEXT);
            }
        });

        negButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickedNegativeButton(NEGATIVE_BUTTON2_TEXT);
            }
        });

    }


    /**
     * Only stores the strings; the text views above take their text from the arguments instead.
     */
    public void setData(String title, String desc) {
        titleText = title;
        descText = desc;
    }


    /**
     * The setup methods use button fields assigned in onViewCreated, so they must be called after
     * it or they throw NullPointerException. This one shows both positive buttons and hides the
     * negative ones.
     */
    public void setUpBasicPositivedialogue(String text1,String text2){

        button1.setText(text1);
        button2.setText(text2);

        button1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        negButton1.setVisibility(View.GONE);
        negButton2.setVisibility(View.GONE);
    }

    /**
     * Shows one positive and one negative button; text2 labels negButton1.
     */
    public void setupBasicDialog(String text1,String text2){


            button1.setText(text1);
            negButton1.setText(text2);

            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.GONE);

            negButton1.setVisibility(View.VISIBLE);
            negButton2.setVisibility(View.GONE);
    }

    /**
     * Shows the two negative buttons and hides both positive ones.
     */
    public void setupBasicNegativeDialog(String text1,String text2){

        negButton1.setText(text1);
        negButton2.setText(text2);

        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        negButton1.setVisibility(View.VISIBLE);
        negButton2.setVisibility(View.VISIBLE);
    }

}
