/*
 * Holds a booking's reference number, whether payment is still required, and the title and
 * description shown after booking succeeds.
 */
package com.albelix.gsActivity.entity;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

public class GSActivityBook {
    /**
     * Boxed Integer, so this is null until setBookingRef is called.
     */
    private Integer bookingRef;
    private boolean paymentRequired;
    private String successTitle;
    private String successDescription;

    public Integer getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(Integer bookingRef) {
        this.bookingRef = bookingRef;
    }

    public boolean isPaymentRequired() {
        return paymentRequired;
    }

    public void setPaymentRequired(boolean paymentRequired) {
        this.paymentRequired = paymentRequired;
    }

    public String getSuccessTitle() {
        return successTitle;
    }

    public void setSuccessTitle(String successTitle) {
        this.successTitle = successTitle;
        // Any value shorter than two characters, including null and "", is replaced by the booking
        // success title from resources.
        if (this.successTitle == null || this.successTitle.length() < 2) {
            this.successTitle = App.instance().getResources().getString(R.string.gs_activity_success_title_book);
        }
    }

    public String getSuccessDescription() {
        return successDescription;
    }

    public void setSuccessDescription(String successDescription) {
        this.successDescription = successDescription;
        // The description follows the same rule and falls back to its own booking success resource
        // text.
        if (this.successDescription == null || this.successDescription.length() < 2) {
            this.successDescription = App.instance().getResources().getString(R.string.gs_activity_success_description_book);
        }
    }
}
