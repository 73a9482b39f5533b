/*
 * Launches an email for shared news: startEmail passes the subject, and the result of fillTemplate
 * for the title, body template and club name, to IntentSendEmail.startEmail using the Activity
 * given to the constructor. The prefix and suffix constants hold HTML fragments: a bordered,
 * styled box with a bold title area, closed by a footer line with an icon and a link.
 */
package com.albelix.myfitapplib;

import android.app.Activity;

import com.albelix.myfitapplib.network.IntentSendEmail;

public class ShareNewsInfo
{

    private static final String templateSuffix = "</div><div style=\"font:13px/1.3em Helvetica,Arial;color:#808080;\"><img src=\"http://www.fitnessapp.example/appIcon/Icon-Small.png\" style=\"width:19px;height:19px;margin-right:5px;vertical-align:-4px;border:0;\">Mit <a href=\"http://www.fitnessapp.example\">myFitApp</a> gesendet</div></div></div></body></html>";

    private static final String templatePrefix = "<html>"
            + "<head><meta http-equiv=\"Content-Type\" "
            + "content=\"text/html; charset=utf-8\"></head>"
            + "<body bgcolor=\"#FFFFFF\">"
            + "<div>"
            + "<div style=\"font:15px/1.3em Helvetica,Arial;"
            + "color:#000000;\">"

            + "<div style=\"border:2px solid #d9d9d9;border-radius: "
            + "6px;-webkit-border-radius:6px;-moz-border-radius:6px;"
            + "width:300px;margin-bottom:10px;padding:10px;\">"

            + "<div style=\"font:17px/1.3em Helvetica,Arial;"
            + "color:#000000;font-weight:bold;margin-bottom:20px;\">";

    private static final String divClose = "</div>";

    /**
     * Activity used to launch the email intent, held for the lifetime of this object.
     */
    private final Activity context;

    public ShareNewsInfo(Activity context)
    {
        this.context = context;
    }


    private String fillTemplate(String title, String body, String club_name)
    {
        return null;
    }

    /**
     * The subject goes straight to the email; title, bodyTemplate and club_name reach the email
     * only through fillTemplate.
     */
    public void startEmail(String title, String subject, String bodyTemplate, String club_name)
    {
        IntentSendEmail.startEmail(context, subject, fillTemplate(title, bodyTemplate, club_name));
    }

}
