package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.talvatec.activity.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The steps that the browse, booking, review and order tests share: Home's cards, tokens, a restaurant's packages. */
public abstract class MealSteps extends AppTestBase {

    /** Credits a Starter Pack (10 tokens) to the user on the server. */
    protected static void addTokens(String mobile) throws Exception {
        post("add_token.php", "user_id", userId(mobile), "tkn_id", "1", "tok_razor_id", "t");
    }

    /** The names on the restaurant cards that Home shows, once laid out. */
    protected static List<String> cards(HomeActivity home) {
        RecyclerView recycler = home.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        if (recycler.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                names.add(text(recycler.getChildAt(i), R.id.tvHotelName));
            }
        }
        return names;
    }

    /** Waits for Home's cards to show these restaurants. */
    protected static void waitForCards(HomeActivity home, String... names) {
        waitFor(() -> List.of(names).equals(cards(home)));
    }

    /** Taps the card of this restaurant with a finger: down and up at its middle. */
    protected static void tapCard(HomeActivity home, String name) {
        RecyclerView recycler = home.findViewById(R.id.recyclerView);
        int at = cards(home).indexOf(name);
        if (at < 0) {
            throw new AssertionError("no card " + name);
        }
        View card = recycler.getChildAt(at);
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        recycler.dispatchTouchEvent(down);
        recycler.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the user in and opens the packages of this Indore restaurant from its card. */
    protected static HomeActivity openPackages(String mobile, String restaurant) {
        HomeActivity home = login(mobile).get();
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        tapCard(home, restaurant);
        assertEquals("Packages", title(home));
        assertEquals(restaurant, text(home.findViewById(R.id.container_body), R.id.tvHotelName));
        return home;
    }
}
