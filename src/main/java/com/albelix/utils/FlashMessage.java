/*
 * Shows a fading banner with a title, a subtitle and an action button whose click reaches a
 * listener after a short delay. The view inflates its layout and starts fully transparent. present
 * fades it in, and hide fades or snaps it out, both working through alpha and visibility. The
 * button's label, icon and visibility are set through separate calls, and the hideButtonIcon flag
 * decides whether registering a listener reveals the icon.
 */
package com.albelix.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albelix.tckempen.R;

public class FlashMessage extends RelativeLayout {

    private TextView title;
    private TextView subTitle;
    private ImageView icon;

    private LinearLayout reTry;
    private TextView reTryText;
    private ImageView reTryIcon;



    /**
     * Set by hideButtonIcon and cleared by showButtonIcon; setOnButtonClickListener reads it to
     * decide whether to show the retry icon.
     */
    private boolean hideButtonIcon=false;
    public FlashMessage(Context context) {
        super(context);
        init();
    }

    public FlashMessage(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FlashMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The title and subtitle setters also make their text view visible, so one call is enough to
     * show that line.
     */
    public void setTitleText(String text) {
        title.setText(text);
        title.setVisibility(VISIBLE);
    }

    public void setSubTitleText(String text) {
        subTitle.setText(text);
        subTitle.setVisibility(VISIBLE);
    }

    public void setSubTitleText(Spanned text) {
        subTitle.setText(text);
        subTitle.setVisibility(VISIBLE);
    }

    public void setButtonIcon(int icon) {
        reTryIcon.setImageResource(icon);
    }

    public void hideButtonIcon() {
        hideButtonIcon=true;
        reTryIcon.setVisibility(View.GONE);
    }

    public void showButtonIcon() {
        hideButtonIcon=false;
    }

    public void setReTryButtonText(String text) {
        reTryText.setText(text);
        showRetryButton();
    }

    public void setButtonText(String text) {
        reTryText.setText(text);
        reTry.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    public void hideButton() {
        reTryText.setText("");
        reTry.setVisibility(View.INVISIBLE);
    }

    public void showRetryButton() {
        reTry.setVisibility(VISIBLE);
    }


    /**
     * Inflation must come before the findViewById calls, since the child views exist only once the
     * layout is attached to this view. Alpha starts at 0 so the banner stays unseen until present
     * fades it in.
     */
    private void init() {
        setAlpha(0);
        inflate(getContext(), R.layout.gs_flash_message_view, this);
        title = (TextView) findViewById(android.support.design.R.id.title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        icon = (ImageView) findViewById(android.support.design.R.id.icon);

        reTry = (LinearLayout) findViewById(R.id.re_try);
        reTryIcon = (ImageView) findViewById(R.id.re_try_icon);
        reTryText = (TextView) findViewById(R.id.re_try_text);

        reTryIcon.setImageResource(R.drawable.ic_refresh_white_18dp);

    }

    public void setOnButtonClickListener(final OnClickRefreshListener onClickRefreshListener) {
        this.onClickRefreshListener=onClickRefreshListener;
        if (!hideButtonIcon) {
            reTryIcon.setVisibility(VISIBLE);

        }
        reTry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // The listener call is posted 500 ms later on the thread that handled the click.
                // The listener field is read when the delay ends, so a listener set in between
                // receives the call.
                Handler mAnimationHandler = new Handler();
                mAnimationHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FlashMessage.this.onClickRefreshListener.onClicked(FlashMessage.this);
                    }
                }, 500);

            }
        });
    }

    private OnClickRefreshListener onClickRefreshListener;
    public interface OnClickRefreshListener{
        void onClicked(FlashMessage flashMessage);
    }
    /**
     * Cancelling first stops a fade that is still running. setListener(null) drops the listener a
     * fade-out left on the view's animator, which would otherwise set the view INVISIBLE when this
     * fade-in ends.
     */
    public void present() {
        clearAnimation();
        animate().cancel();
        setAlpha(0);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(500).setListener(null);
    }

    public void hide(boolean animation) {
        // Only a visible banner is hidden. With animation it fades over 500 ms and turns INVISIBLE
        // at the end; without it, alpha and visibility change at once.
        if (getVisibility() == View.VISIBLE) {
            if (animation) {
                animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                try {
                    setAlpha(0f);
                    setVisibility(View.INVISIBLE);
                } catch (NullPointerException e) {
                }
            }
        }

    }

}
