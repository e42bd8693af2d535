/*
 * Drives Home's restaurant browsing against the test server. After each login the cards first show
 * the three Indore restaurants, and the tests then change the city and area spinners, search from
 * the toolbar, tap a card into its packages, or take the server down. The lists fill
 * asynchronously, so each step waits on the cards or a view with waitForCards or waitFor before it
 * asserts on spinner adapters, card names, pictures or visibility.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.talvatec.activity.HomeActivity;
import com.talvatec.fragment.PackageDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BrowseTest extends MealSteps {

    /**
     * Reads every entry of an adapter as text, in order, so a whole spinner list can be compared
     * with one assertEquals; String.valueOf turns a null item into "null" instead of failing.
     */
    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    @Test
    public void showsIndoreAndItsAreasAndOpensTheChosenAreasRestaurant() throws Exception {
        HomeActivity home = login(newUser()).get();
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        Spinner city = home.findViewById(R.id.spnrCity);
        Spinner area = home.findViewById(R.id.spnrArea);
        // Indore is preselected although it is second in the list, and the area spinner starts
        // with a placeholder at index 0.
        assertEquals(List.of("Bhopal", "Indore", "Ujjain"), items(city.getAdapter()));
        assertEquals("Indore", city.getSelectedItem());
        assertEquals(List.of("Select Area -", "Vijay Nagar", "Palasia"), items(area.getAdapter()));

        // Index 2 is Palasia, the second real area, because index 0 is the placeholder; the cards
        // then narrow to that area's single restaurant.
        area.setSelection(2);
        waitForCards(home, "Chappan Tiffin House");

        tapCard(home, "Chappan Tiffin House");
        // Tapping a card swaps the body to PackageDetailFragment and retitles the toolbar.
        assertTrue(screen(home) instanceof PackageDetailFragment);
        assertEquals("Packages", title(home));
        View packages = home.findViewById(R.id.container_body);
        assertEquals("Chappan Tiffin House", text(packages, R.id.tvHotelName));
        ListView rows = packages.findViewById(R.id.lvPackage);
        // getView with no view to reuse asks the adapter to build each row by itself, so rows are
        // read without the ListView laying them out; the expected order is the server's.
        assertEquals("Egg Curry Meal", text(rows.getAdapter().getView(0, null, rows), R.id.tvPackageType));
        assertEquals("Chicken Thali", text(rows.getAdapter().getView(1, null, rows), R.id.tvPackageType));
    }

    @Test
    public void anotherCityLoadsItsOwnAreasAndRestaurants() throws Exception {
        HomeActivity home = login(newUser()).get();
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        Spinner city = home.findViewById(R.id.spnrCity);
        Spinner area = home.findViewById(R.id.spnrArea);

        // Index 2 is Ujjain, which has no areas in the test data: the area row shows its empty
        // message, the card list ends up empty and the no-record layout appears.
        city.setSelection(2);
        waitFor(() -> home.findViewById(R.id.noAreaFound).getVisibility() == View.VISIBLE);
        waitForCards(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytNoRecordFound).getVisibility());

        // Switching back to Bhopal must load a fresh area list, so the empty state of the previous
        // city doesn't stick, and the area layout shows again.
        city.setSelection(0);
        waitFor(() -> items(area.getAdapter()).equals(List.of("Select Area -", "MP Nagar", "Arera Colony")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytArea).getVisibility());
        // Index 1 is the first real area, past the placeholder.
        area.setSelection(1);
        waitForCards(home, "Lake View Mess");
        tapCard(home, "Lake View Mess");
        assertEquals("Packages", title(home));
        assertEquals("Lake View Mess", text(home.findViewById(R.id.container_body), R.id.tvHotelName));
    }

    /** Whether the card shows restaurant_default, not a picture from the server. */
    private static boolean showsDefaultPicture(View card) {
        ImageView picture = card.findViewById(R.id.imgRestaurant);
        // Robolectric's drawable shadow records the resource id a drawable was built from, so only
        // a drawable made from restaurant_default matches.
        return shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.restaurant_default;
    }

    @Test
    public void aRestaurantWithoutAPictureShowsTheDefaultOneOnAReusedCard() throws Exception {
        HomeActivity home = login(newUser()).get();
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        ((Spinner) home.findViewById(R.id.spnrCity)).setSelection(0);
        // Choosing Bhopal without an area yet lists two restaurants.
        waitForCards(home, "Lake View Mess", "Bhoj Thali Ghar");
        RecyclerView recycler = home.findViewById(R.id.recyclerView);
        // The first card's picture arrives asynchronously, so the test waits for it to replace the
        // default; the second restaurant has none and must keep the default.
        waitFor(() -> !showsDefaultPicture(recycler.getChildAt(0)));
        assertTrue(showsDefaultPicture(recycler.getChildAt(1)));

        // The search shows Bhoj Thali Ghar on the card that showed Lake View Mess
        tap(HomeActivity.btnSearch);
        // Typing filters the cards straight away, leaving one card.
        type(home, R.id.edSearch, "thali ghar");
        assertEquals(List.of("Bhoj Thali Ghar"), cards(home));
        // The reused view last held a server picture, so this fails if binding a restaurant
        // without a picture leaves the earlier image in place.
        assertTrue(showsDefaultPicture(recycler.getChildAt(0)));
    }

    @Test
    public void searchesTheCardsByNameFromTheToolbar() throws Exception {
        HomeActivity home = login(newUser()).get();
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        // The toolbar search button opens the search layout.
        tap(HomeActivity.btnSearch);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytSearch).getVisibility());

        // A query with no match empties the list and shows the no-record layout.
        type(home, R.id.edSearch, "pizza");
        assertEquals(List.of(), cards(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytNoRecordFound).getVisibility());

        // The match ignores case: the upper-case query still finds the name written in mixed case,
        // and the no-record layout hides again.
        type(home, R.id.edSearch, "RASOI");
        assertEquals(List.of("Malwa Rasoi"), cards(home));
        assertEquals(View.GONE, home.findViewById(R.id.lytNoRecordFound).getVisibility());
        tapCard(home, "Malwa Rasoi");
        assertEquals("Packages", title(home));
        assertEquals("Malwa Rasoi", text(home.findViewById(R.id.container_body), R.id.tvHotelName));
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheNetworkError() throws Exception {
        HomeActivity home = login(newUser()).get();
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        // With the server down, reopening Home from the drawer refetches and fails; the toast must
        // show the network error and the loader overlay must be hidden again.
        serverDown();
        drawer(home, "Home");
        assertEquals("Home", title(home));
        waitForToast("Network error, please check your connection and try again.");
        assertEquals(View.GONE, home.findViewById(R.id.transparentloader).getVisibility());
    }
}
