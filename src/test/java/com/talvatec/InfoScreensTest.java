/*
 * Checks the drawer's information screens against the test server. About Us renders the server's
 * HTML through loadDataWithBaseURL, and Contact Us shows the server's contact details and checks
 * its feedback form field by field. The four web pages load fixed URLs and fall back to a bundled
 * no-connection page after a load error, and the terms screen opened from signup shows the privacy
 * policy the same way. Robolectric's WebView shadow records the last URL or data loaded, which is
 * what the assertions read.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.LoginActivity;
import com.talvatec.activity.SignupActivity;
import com.talvatec.activity.TermsConditionActivity;
import com.talvatec.fragment.HomeFragment;
import com.talvatec.task.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The info screens of the drawer: About us, Contact us with its feedback form, and the web pages. */
public class InfoScreensTest extends AppTestBase {
    /**
     * The asset page the screens' WebViewClient loads after onReceivedError; each web page check
     * expects the view to end on it.
     */
    private static final String NO_CONNECTION = "file:///android_asset/no_connection.html";

    @Test
    public void aboutUsShowsTheServersText() throws Exception {
        HomeActivity home = login(newUser()).get();
        drawer(home, "About Us");
        assertEquals("About Us", title(home));
        WebView about = home.findViewById(R.id.wvAboutUs);
        // The HTML only arrives after the server answers, so the test waits until the shadow has
        // recorded a loadDataWithBaseURL call before reading its data.
        waitFor(() -> shadowOf(about).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("<h3>About us</h3><p>We bring home-style"
                + " meals from local messes and restaurants to your table."));
    }

    @Test
    public void contactUsShowsTheAddressesAndSendsFeedback() throws Exception {
        HomeActivity home = login(newUser()).get();
        drawer(home, "Contact Us");
        assertEquals("Contact Us", title(home));
        View body = home.findViewById(R.id.container_body);
        // The address field stays empty until the contact details load, so it is the signal to
        // wait for.
        waitFor(() -> text(body, R.id.tvAddress).length() > 0);
        assertEquals("12 Residency Road, Indore, Madhya Pradesh 452001", text(body, R.id.tvAddress));
        assertEquals("support@mealtokens.example", text(body, R.id.tvEmail));
        assertEquals("9009009001", text(body, R.id.tvMobile));
        assertEquals("www.mealtokens.example", text(body, R.id.tvWebsite));

        // Send checks the fields in a fixed order, with one toast per tap: name first, then the
        // email, where an address with no dot after the @ fails, then the message.
        tap(home.findViewById(R.id.btnSend));
        waitForToast("Please enter your name");
        type(home, R.id.edName, "Asha");
        type(home, R.id.edEmail, "asha@mail");
        tap(home.findViewById(R.id.btnSend));
        waitForToast("Please enter your valid email id");
        type(home, R.id.edEmail, "asha@mail.test");
        tap(home.findViewById(R.id.btnSend));
        waitForToast("Please enter your message");
        // Only blanks pass the screen's check, and the server refuses them with its message
        type(home, R.id.edMessage, "   ");
        tap(home.findViewById(R.id.btnSend));
        waitForToast("Please enter your name, email and message");

        type(home, R.id.edMessage, "More thalis in Palasia, please");
        tap(home.findViewById(R.id.btnSend));
        // Pressing Ok on the thanks dialog returns the body to HomeFragment with its title.
        pressOk(waitForDialog("Thank you for your feedback"));
        assertEquals("Home", title(home));
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void webPagesLoadTheirUrlOrTheNoConnectionPage() throws Exception {
        HomeActivity home = login(newUser()).get();
        // Each row pairs a drawer label with the URL its page must load.
        String[][] pages = {{"FAQ", WebService.FAQ_URL}, {"How It Works", WebService.HOW_IT_WORKS_URL},
                {"Privacy Policy", WebService.PRIVACY_POLICY_URL}, {"Team", WebService.TEAM_URL}};
        for (String[] page : pages) {
            drawer(home, page[0]);
            assertEquals(page[0], title(home));
            WebView webView = home.findViewById(R.id.webView);
            // The label is the failure message, so a failing page names itself.
            assertEquals(page[0], page[1], shadowOf(webView).getLastLoadedUrl());
            // The shadow loads nothing by itself, so the test calls the client's error callback
            // directly; the client must then swap the page for the bundled no-connection asset.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", page[1]);
            assertEquals(page[0], NO_CONNECTION, shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void termsFromSignupShowThePolicyAndGoBack() {
        // Robolectric doesn't start activities itself, so at each hop the test takes the started
        // intent and builds the next activity from it.
        LoginActivity login = startApp();
        tap(login.findViewById(R.id.btnGoToSignup));
        Intent next = waitForStarted(login);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        signup.findViewById(R.id.tvTermsAndConditions).performClick();
        next = waitForStarted(signup);
        assertEquals(TermsConditionActivity.class.getName(), next.getComponent().getClassName());
        TermsConditionActivity terms = Robolectric.buildActivity(TermsConditionActivity.class, next).setup().get();
        assertEquals("Terms & Conditions", title(terms));
        WebView webView = terms.findViewById(R.id.webView);
        // The terms screen loads the privacy policy URL.
        assertEquals(WebService.PRIVACY_POLICY_URL, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED",
                WebService.PRIVACY_POLICY_URL);
        assertEquals(NO_CONNECTION, shadowOf(webView).getLastLoadedUrl());
        // Its back button finishes the activity instead of starting another.
        terms.findViewById(R.id.btnBack).performClick();
        assertTrue(terms.isFinishing());
    }
}
