/*
 * Holds the title and description shown after a cancellation succeeds, and substitutes default
 * resource text for values that are too short.
 */
package com.albelix.gsActivity.entity;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

public class ActivityCancel {
  private String successTitle;
  private String successDescription;

    public String getSuccessTitle() {
        return successTitle;
    }

    public void setSuccessTitle(String successTitle) {
        this.successTitle = successTitle;
        // Length below 2 covers null, "" and a single character such as "x"; all of them fall back
        // to the resource text.
        if (this.successTitle == null || this.successTitle.length() < 2) {
            this.successTitle = App.instance().getResources().getString(R.string.activity_cancel_success_message_title);
        }
    }

    public String getSuccessDescription() {
        return successDescription;
    }

    public void setSuccessDescription(String successDescription) {
        this.successDescription = successDescription;
        if (this.successDescription == null || this.successDescription.length() < 2) {
            this.successDescription = App.instance().getResources().getString(R.string.activity_cancel_success_message);
        }
    }
}
