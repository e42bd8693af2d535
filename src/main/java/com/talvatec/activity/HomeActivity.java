/*
 * Hosts every main screen in one container. onCreate builds the toolbar and drawer, then picks the
 * notifications or home screen from the launching intent. displayView swaps in a new fragment for
 * a Constant screen number. Each fragment reports back through updateHeaderLayoutContent, which
 * sets the title, the search visibility and the current_screen that onBackPressed reads. Drawer
 * taps map a row position through drawerScreens, where 0 and -1 leave this activity instead of
 * showing a fragment, and payment results arrive here too.
 */
package com.talvatec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.PaymentResultListener;
import com.squareup.picasso.Picasso;
import com.talvatec.R;
import com.talvatec.fragment.AboutUsFragment;
import com.talvatec.fragment.ContactUsFragment;
import com.talvatec.fragment.FAQFragment;
import com.talvatec.fragment.HomeFragment;
import com.talvatec.fragment.HowItWorksFragment;
import com.talvatec.fragment.MyOrderFragment;
import com.talvatec.fragment.MyProfileFragment;
import com.talvatec.fragment.MyWalletFragment;
import com.talvatec.fragment.NoMoneyAlertFragment;
import com.talvatec.fragment.NotificationFragment;
import com.talvatec.fragment.OrderConfirmedFragment;
import com.talvatec.fragment.PackageDetailFragment;
import com.talvatec.fragment.PrivacyPolicyFragment;
import com.talvatec.fragment.TeamFragment;
import com.talvatec.utilities.CircleTransform;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

/**
 * The main screen: a toolbar, a navigation drawer and the fragment of the chosen screen. It is
 * also the activity that the payment checkout answers.
 */
public class HomeActivity extends AppCompatActivity implements PaymentResultListener {
    Context mContext;
    Toolbar toolbar;
    TextView toolbarTitle, tvNavName;
    ImageView imgNavProfile;
    RelativeLayout btnMenu;
    DrawerLayout drawerLayout;
    LinearLayout navDrawer;
    ListView lvDrawer;
    /**
     * Set only in updateHeaderLayoutContent, so it follows the fragment that last created its
     * view; onBackPressed reads it to choose between showing Home and finishing.
     */
    int current_screen;

    // HomeFragment wires the search control
    public static RelativeLayout btnSearch;
    /**
     * Static, so these point at the views of the most recently created HomeActivity; init_views
     * assigns them again each time one is created.
     */
    public static ImageView imgSearch;

    // Toolbar titles by the screen numbers of Constant
    String[] screenTitles = {"", "Home", "Packages", "Order Confirmed", "My Profile", "My Orders", "My Wallet",
            "About Us", "Wallet", "Contact Us", "Privacy Policy", "FAQ", "How It Works", "Team", "Notifications"};
    // Drawer items and their screens; 0 starts MoreActivity, -1 logs out
    String[] drawerTitles = {"Home", "My Profile", "My Orders", "My Wallet", "Notifications", "About Us",
            "Contact Us", "FAQ", "How It Works", "Privacy Policy", "Team", "More", "Logout"};
    /**
     * Must keep the same length and order as drawerTitles, because the click listener indexes it
     * by list row; e.g. row 2, "My Orders", maps to Constant.MY_ORDER and row 12, "Logout", to -1.
     */
    int[] drawerScreens = {Constant.HOME, Constant.MY_PROFILE, Constant.MY_ORDER, Constant.MY_WALLET,
            Constant.NOTIFICATION, Constant.ABOUT_US, Constant.CONTACT_US, Constant.FAQ, Constant.HOW_IT_WORKS,
            Constant.PRIVACY_POLICY, Constant.TEAM, 0, -1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run after toolbar is assigned, because init_views looks up the title, menu and
        // search views inside the toolbar.
        init_views();

        // The tap on a push notification opens the notifications
        if ("true".equals(getIntent().getStringExtra("status"))) {
            displayView(Constant.NOTIFICATION, null);
        } else {
            // Any other launch, including one with no "status" extra, opens Home; calling equals
            // on the literal keeps a null extra from throwing.
            displayView(Constant.HOME, null);
        }
    }

    private void init_views() {
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        btnMenu = (RelativeLayout) toolbar.findViewById(R.id.btnMenu);
        btnSearch = (RelativeLayout) toolbar.findViewById(R.id.btnSearch);
        imgSearch = (ImageView) toolbar.findViewById(R.id.imgSearch);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDrawer = (LinearLayout) findViewById(R.id.nav_drawer);
        tvNavName = (TextView) findViewById(R.id.tvNavName);
        imgNavProfile = (ImageView) findViewById(R.id.imgNavProfile);
        lvDrawer = (ListView) findViewById(R.id.lvDrawer);

        // Fills the drawer header from the saved session; the two public update methods below can
        // be called again later to refresh it.
        update_nav_drawer_name(SessionManager.getUserName(mContext));
        update_nav_drawer_image(SessionManager.getUserProfilePic(mContext));

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first so it does not stay open over the drawer.
                UtilMethod.hideKeyboard(mContext);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        lvDrawer.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, drawerTitles));
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                drawerLayout.closeDrawer(GravityCompat.START);
                if (drawerScreens[pos] == 0) {
                    // More opens a separate activity on top, leaving this one and its current
                    // fragment in place underneath.
                    startActivity(new Intent(mContext, MoreActivity.class));
                } else if (drawerScreens[pos] == -1) {
                    // Logout clears the saved login before LoginActivity starts, and finish
                    // removes this activity so Back from the login screen cannot return here.
                    SessionManager.clearPrefLogin_Data(mContext);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                } else {
                    displayView(drawerScreens[pos], null);
                }
            }
        });
    }

    /**
     * Any number without a case, including Constant.HOME, falls through to HomeFragment. The new
     * fragment replaces whatever is in container_body and is not added to the back stack, so Back
     * is handled by onBackPressed and not by the fragment manager. args may be null.
     */
    public void displayView(int screen, Bundle args) {
        Fragment fragment;
        switch (screen) {
            case Constant.PACKAGE_DETAIL:
                fragment = new PackageDetailFragment();
                break;
            case Constant.ORDER_CONFIRMED:
                fragment = new OrderConfirmedFragment();
                break;
            case Constant.MY_PROFILE:
                fragment = new MyProfileFragment();
                break;
            case Constant.MY_ORDER:
                fragment = new MyOrderFragment();
                break;
            case Constant.MY_WALLET:
                fragment = new MyWalletFragment();
                break;
            case Constant.ABOUT_US:
                fragment = new AboutUsFragment();
                break;
            case Constant.NO_MONEY_ALERT:
                fragment = new NoMoneyAlertFragment();
                break;
            case Constant.CONTACT_US:
                fragment = new ContactUsFragment();
                break;
            case Constant.PRIVACY_POLICY:
                fragment = new PrivacyPolicyFragment();
                break;
            case Constant.FAQ:
                fragment = new FAQFragment();
                break;
            case Constant.HOW_IT_WORKS:
                fragment = new HowItWorksFragment();
                break;
            case Constant.TEAM:
                fragment = new TeamFragment();
                break;
            case Constant.NOTIFICATION:
                fragment = new NotificationFragment();
                break;
            default:
                fragment = new HomeFragment();
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    /**
     * Each fragment calls this as it opens: the toolbar shows its title, and the search control
     * only on Home.
     */
    public void updateHeaderLayoutContent(int screen, Fragment fragment) {
        current_screen = screen;
        // screen is used directly as an index into screenTitles, so every screen number passed
        // here must be a position from 0 to 14 in that array.
        toolbarTitle.setText(screenTitles[screen]);
        btnSearch.setVisibility(screen == Constant.HOME ? View.VISIBLE : View.GONE);
    }

    public void update_nav_drawer_name(String user_name) {
        tvNavName.setText(UtilMethod.capitalize(user_name));
    }

    public void update_nav_drawer_image(String user_profile_pic) {
        // A null or blank picture URL leaves the image view as it is, keeping whatever the layout
        // or an earlier load put there.
        if (!UtilMethod.isStringNullOrBlank(user_profile_pic)) {
            Picasso.with(mContext).load(user_profile_pic).transform(new CircleTransform())
                    .placeholder(R.drawable.default_user).error(R.drawable.default_user).into(imgNavProfile);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then brings any other screen back to Home, and only on
        // Home finishes; e.g. on My Orders one press shows Home and a second press exits.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (current_screen != Constant.HOME) {
            displayView(Constant.HOME, null);
        } else {
            finish();
        }
    }

    // MyWalletFragment.onResume credits the wallet from the saved success
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // Only records the result and its payment id in the session; nothing on this screen
        // changes here.
        SessionManager.saveRazorPaySuccessInfo(mContext, "SUCCESS", razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // The error code is not used; the user sees the checkout's response text in a short toast.
        Toast.makeText(mContext, "Payment failed: " + response, Toast.LENGTH_SHORT).show();
    }
}
