/*
 * Tests restaurant reviews, reached from the packages screen's Reviews button. ReviewActivity is
 * built from the intent that HomeActivity starts. A review is written in a dialog with text and a
 * star rating and checked by the screen before it is sent. A new ReviewActivity opened afterwards
 * must list the review.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.ReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReviewTest extends MealSteps {

    /** Taps the packages screen's Reviews button and opens the screen it starts. */
    private static ReviewActivity reviews(HomeActivity home) {
        tap(home.findViewById(R.id.btnReviews));
        // Robolectric does not launch a started activity itself, so its intent is captured and
        // used to build the screen.
        Intent intent = waitForStarted(home);
        assertEquals(ReviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
    }

    /** Opens the form to write a review. */
    private static Dialog form(ReviewActivity reviews) {
        tap(reviews.findViewById(R.id.btnWriteReview));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        return form;
    }

    private static void submit(Dialog form, String review, float stars) {
        type(form, R.id.edReview, review);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(stars);
        tap(form.findViewById(R.id.btnSubmit));
    }

    @Test
    public void writesAReviewWithStarsThatIsListedTheNextTime() throws Exception {
        HomeActivity home = openPackages(newUser(), "Chappan Tiffin House");
        ReviewActivity reviews = reviews(home);
        // Before any review exists, the no-record layout shows in place of the list.
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.noRecordFound).getVisibility());
        assertEquals(View.GONE, reviews.findViewById(R.id.lvReviews).getVisibility());

        Dialog form = form(reviews);
        submit(form, "Tasty egg curry", 4);
        Dialog message = waitForDialog("Review added successfully");
        assertFalse(form.isShowing());
        pressOk(message);
        // Back must finish the screen, so the next tap on Reviews builds a fresh one.
        reviews.onBackPressed();
        assertTrue(reviews.isFinishing());

        ReviewActivity again = reviews(home);
        ListView list = again.findViewById(R.id.lvReviews);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Creates the row views, which a ListView does not lay out under Robolectric.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        // The name is expected with its first letter capitalised.
        assertEquals("Test user", text(row, R.id.tvName));
        assertEquals("Tasty egg curry", text(row, R.id.tvReview));
        // A delta of 0 means the four stars must come back exactly.
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void refusesAnEmptyReviewOrNoStarsAndShowsTheServersRefusalAndANetworkError() throws Exception {
        HomeActivity home = openPackages(newUser(), "Malwa Rasoi");
        Dialog form = form(reviews(home));

        // Checks empty text, zero stars and spaces-only text in turn; the spaces-only text gets a
        // different message from the empty one.
        submit(form, "", 3);
        waitForToast("Enter your reviews");
        submit(form, "Good dal bafla", 0);
        waitForToast("Provide rating");
        submit(form, "   ", 3);
        waitForToast("Please write your review");
        assertTrue(form.isShowing());

        serverDown();
        // On a network error the form stays open with its input.
        submit(form, "Good dal bafla", 3);
        waitForToast("Network error, please check your connection and try again.");
        assertTrue(form.isShowing());
    }
}
