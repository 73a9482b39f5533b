/*
 * Tests the member area web module that sits behind a login. Opened as an app link, it loads no
 * page until the login screen succeeds; then it loads the member page with a token and keeps the
 * account for the next opening. Other tests cover the anonymous page from the tile, a username
 * containing a plus, the messages for a refused login and for an unreachable server, and the links
 * to register and reset the password. loginScreen and login hold the shared steps: open the link
 * and follow to the login screen, then submit and wait for the screen to finish or a new dialog.
 */
package com.albelix.web;

import android.app.Dialog;

import com.albelix.esWeb.ESLoginActivity;
import com.albelix.esWeb.ESWebViewActivity;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.tckempen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ESWebTest extends WebPageTest {
    /**
     * App link to module 152, whose login these tests exercise; the register test also checks that
     * this id reaches the server.
     */
    private static final String MEMBER_LOGIN = "mfamyfitapp://module/152";

    /**
     * Set by loginScreen and read later by tests that hand the login result back to the web
     * screen.
     */
    private ESWebViewActivity web;

    /**
     * startToHome must run first so the app is loaded; the link opens the web screen, which starts
     * the login before loading anything.
     */
    private ESLoginActivity loginScreen() throws Exception {
        startToHome();
        web = openAppLink(MEMBER_LOGIN, ESWebViewActivity.class);
        assertNull("no page before the login", loaded(web));
        return follow(ESLoginActivity.class);
    }

    private List<String> login(ESLoginActivity screen, String user, String password) {
        // The dialog shown before submitting is kept so a new one can be told apart, even when an
        // earlier dialog is still the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        logIn(screen, user, password);
        // Success finishes the login screen and failure shows a dialog, so either one ends the
        // wait.
        waitUntil("the login is answered", () -> screen.isFinishing() || ShadowDialog.getLatestDialog() != before);
        // Returns null on success and otherwise the texts of the dialog, so callers assert null
        // for a good login and look for messages otherwise.
        return screen.isFinishing() ? null : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void theMemberAreaTileShowsTheAnonymousPage() throws Exception {
        ESWebViewActivity screen = openTile("Member area", ESWebViewActivity.class);
        assertEquals(server.url() + "/es/anonymous.html", loaded(screen));
        assertTrue(page(webView(screen)).contains("Log in to see"));
    }

    @Test
    public void theLoginOpensTheMemberPageAndTheAccountIsKept() throws Exception {
        ESLoginActivity login = loginScreen();
        assertNull(login(login, "anna.berg", "topsecret"));
        returnResult(login, web);
        // Only the prefix is checked, because the token after it comes from the server.
        assertTrue(loaded(web).startsWith(server.url() + "/es/member.html?token="));
        assertTrue(page(webView(web)).contains("Hello Anna"));

        // A second opening must load the same URL and start no login screen, which shows the
        // account was kept.
        ESWebViewActivity again = openAppLink(MEMBER_LOGIN, ESWebViewActivity.class);
        assertEquals("the kept token", loaded(web), loaded(again));
        assertNull("no second login", nextStartedActivity());
    }

    @Test
    public void aUsernameWithAPlusLogsIn() throws Exception {
        // Adds a member to the stub server's data at run time; the plus must survive the request,
        // since form encoding reads a plus as a space.
        server.data().getJSONObject("web").getJSONObject("es").getJSONArray("members")
                .put(new JSONObject().put("username", "anna+club@example.com").put("password", "topsecret").put("firstName", "Anna"));
        assertNull(login(loginScreen(), "anna+club@example.com", "topsecret"));
    }

    @Test
    public void aWrongPasswordAndNoAnswerShowTheirMessages() throws Exception {
        ESLoginActivity login = loginScreen();
        List<String> refused = login(login, "anna.berg", "wrong");
        assertTrue(refused.toString(), refused.contains(login.getString(R.string.es_invalid_logon_error_title)));
        assertTrue(refused.contains(login.getString(R.string.es_invalid_logon_error_message)));

        // Stopping the server turns the second attempt into the no-answer case; the same screen is
        // reused, so login compares against the refusal dialog still shown.
        server.stop();
        List<String> unanswered = login(login, "anna.berg", "topsecret");
        assertTrue(unanswered.toString(), unanswered.contains(login.getString(R.string.default_error_title_no_networks)));
        assertTrue(unanswered.contains(login.getString(R.string.default_error_description_no_networks)));
    }

    @Test
    public void theLoginScreenLinksToRegisterAndPasswordReset() throws Exception {
        ESLoginActivity login = loginScreen();
        login.findViewById(R.id.register_btn).performClick();
        ActivityWebView register = follow(ActivityWebView.class);
        // The register URL is fetched from the server per module, so the call's moduleId must be
        // the linked 152.
        assertEquals("152", server.calls("GET", "/EasySolution/getRegisterUrl").get(0).param("moduleId"));
        assertEquals(server.url() + "/es/register.html", loaded(register));
        assertEquals(login.getString(R.string.es_register), register.getTitle().toString());

        // The login screen is still alive under the register page, so its second button can be
        // clicked.
        login.findViewById(R.id.reset_password_btn).performClick();
        ActivityWebView reset = follow(ActivityWebView.class);
        assertEquals(server.url() + "/es/reset.html", loaded(reset));
        assertTrue(page(webView(reset)).contains("Reset your password"));
    }
}
