/*
 * Shows the reviews for the item named by res_id from JSON handed in by the launching intent, and
 * lets a signed-in user post a new review. onCreate reads the user id from the session and
 * jsonReview and res_id from the intent. get_review then parses that JSON locally, with no network
 * call, into ReviewBean rows for a ReviewAdapter, or shows the no-record text. Writing a review
 * needs a non-blank session email; without one, a message dialog asks the user to log in. The
 * review dialog checks the text and the rating, then send_review posts them with res_id and
 * user_id, closing the dialog and showing the server message on success.
 */
package com.talvatec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.adapter.ReviewAdapter;
import com.talvatec.bean.ReviewBean;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {
    Context mContext;
    Toolbar toolbar;
    RelativeLayout btnBack;
    ImageView imgBack;
    String TAG = "ReviewActivity";
    ProgressDialog pdialog;
    ListView lvReviews;
    TextView noRecordFound, btnWriteReview, btnSubmit;

    /**
     * user_id is read from the session once in onCreate and sent with every review; jsonReview and
     * res_id come from the launching intent.
     */
    String user_id, jsonReview, res_id, res_name, res_adress, res_type, imgRes;
    ArrayList<ReviewBean> reviewList;
    ReviewAdapter reviewAdapter;
    /**
     * Rebuilt on each write-review tap; edReview, ratingBar and btnSubmit are bound to the newest
     * dialog and read by send_review.
     */
    Dialog add_review;
    EditText edReview;
    RatingBar ratingBar;

    /**
     * One handler shared by enable_view, created with the activity on the main thread, so the
     * re-enable runnables run there.
     */
    Handler btnEnableHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // init_views searches inside toolbar for the back views, so the toolbar must be bound
        // first.
        setSupportActionBar(toolbar);

        user_id = SessionManager.getUserId(mContext);

        Intent intent = getIntent();
        jsonReview = intent.getStringExtra("jsonReview");
        res_id = intent.getStringExtra("res_id");

        // Views are bound before get_review, which toggles lvReviews and noRecordFound.
        init_views();
        get_review();
    }

    private void init_views() {
        btnBack = (RelativeLayout) toolbar.findViewById(R.id.btnBack);
        imgBack = (ImageView) toolbar.findViewById(R.id.imgBack);
        lvReviews = (ListView) findViewById(R.id.lvReviews);
        noRecordFound = (TextView) findViewById(R.id.noRecordFound);
        btnWriteReview = (TextView) findViewById(R.id.btnWriteReview);

        // Both the back icon and its container call onBackPressed, which finishes the activity.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnWriteReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once, checked after 400 ms and re-enabled 600 ms later by
                // enable_view, so repeated taps within about a second are ignored.
                btnWriteReview.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);

                        // A null or blank saved email counts as not logged in, so the review
                        // dialog is not opened and a message shows instead.
                        if (UtilMethod.isStringNullOrBlank(SessionManager.getEmailId(mContext))) {
                            showMessageDialog("Message", "You need to login first, to write review");
                        } else {
                            add_review_dialog();
                        }
                        enable_view(btnWriteReview);
                    }
                }, 400);
            }
        });
    }

    /**
     * Parses the JSON passed by the caller; no progress dialog is shown first, so the hideProgress
     * calls here find pdialog null and do nothing.
     */
    private void get_review() {
        try {
            // A malformed jsonReview makes this throw; the outer catch only logs, and the views
            // keep their layout state.
            JSONObject jobject = new JSONObject(jsonReview);

            String status, message;

            // optString returns an empty string when status is missing, which matches neither
            // branch and leaves visibility unchanged.
            status = jobject.optString("status");
            message = jobject.optString("message");
            if (status.equals("false")) {
                hideProgress();
                lvReviews.setVisibility(View.GONE);
                noRecordFound.setVisibility(View.VISIBLE);
            } else if (status.equals("true")) {
                hideProgress();
                lvReviews.setVisibility(View.VISIBLE);
                noRecordFound.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray = jobject.getJSONArray("response");
                    reviewList = new ArrayList<>();

                    if (jsonArray != null) {
                        // Each element becomes one ReviewBean, and optString stores any missing
                        // field as an empty string.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ReviewBean reviewBean = new ReviewBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String review_desc = jsonObject.optString("review_desc");
                            String review_star = jsonObject.optString("review_star");
                            String user_name = jsonObject.optString("user_name");
                            String date = jsonObject.optString("date");

                            reviewBean.setReview_desc(review_desc);
                            reviewBean.setReview_star(review_star);
                            reviewBean.setUser_name(user_name);
                            reviewBean.setDate(date);

                            reviewList.add(reviewBean);
                        }
                    } else {
                        lvReviews.setVisibility(View.GONE);
                        noRecordFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // If an element fails to parse, the reviews built before it stay in reviewList
                    // and are still shown below.
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
                // The adapter is set only when at least one review was parsed; with none, the
                // no-record text shows instead.
                if (reviewList.size() > 0) {
                    reviewAdapter = new ReviewAdapter(mContext, reviewList);
                    lvReviews.setAdapter(reviewAdapter);
                } else {
                    lvReviews.setVisibility(View.GONE);
                    noRecordFound.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            hideProgress();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Reads the text and rating from the current review dialog, so it must run while add_review's
     * views are bound.
     */
    private void send_review() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("review_res", res_id);
        params.put("review_user", user_id);
        params.put("review_desc", edReview.getText().toString());
        // The rating is sent as the float's string form, so four stars becomes "4.0".
        params.put("review_star", "" + ratingBar.getRating());

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.SEND_REVIEW_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String message) {
                hideProgress();
                UtilMethod.hideKeyboard(mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);

                String status = null, message;
                try {
                    JSONObject jobject = new JSONObject(json);

                    // A missing status throws and is caught below, which dismisses the progress
                    // dialog and only logs.
                    status = jobject.getString("status");

                    if (status.equals("false")) {
                        UtilMethod.hideKeyboard(mContext);
                        hideProgress();
                        message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        UtilMethod.hideKeyboard(mContext);
                        // On success the review dialog closes before the server message is shown;
                        // a false status keeps it open so the user can edit and retry.
                        add_review.dismiss();
                        hideProgress();
                        message = jobject.getString("message");
                        showMessageReviewDialog("Message", message);
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    public void add_review_dialog() {
        add_review = new Dialog(mContext);
        add_review.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_review.setContentView(R.layout.popup_review);

        // Same sizing as the change-number dialog: a screen wider than 480 px gets two thirds plus
        // 90 px, so 720 becomes 480 + 90 = 570, while 480 or less keeps the default width.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

        if (width > 480) {
            width = 2 * width / 3;
            width = width + 90;
            add_review.getWindow().setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        ImageView cancel_img = (ImageView) add_review.findViewById(R.id.cancel_img);
        TextView title = (TextView) add_review.findViewById(R.id.title);
        // The back key closes this dialog, but a touch outside it does not.
        add_review.setCancelable(true);
        add_review.setCanceledOnTouchOutside(false);
        title.setText("");

        edReview = (EditText) add_review.findViewById(R.id.edReview);
        btnSubmit = (TextView) add_review.findViewById(R.id.btnSubmit);
        ratingBar = (RatingBar) add_review.findViewById(R.id.ratingBar);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSubmit.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Empty text is rejected first, then a zero rating; in both cases focus
                        // moves to the review text field.
                        if (edReview.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Enter your reviews", Toast.LENGTH_SHORT).show();
                            edReview.requestFocus();
                        } else if (ratingBar.getRating() == 0) {
                            Toast.makeText(mContext, "Provide rating", Toast.LENGTH_SHORT).show();
                            edReview.requestFocus();
                        } else {
                            showProgress();
                            send_review();
                        }
                        enable_view(btnSubmit);
                    }
                }, 400);
            }
        });

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                add_review.dismiss();
            }
        });
        add_review.show();
    }

    /**
     * The builder leaves it cancelable, so back also closes it; Ok additionally forces the soft
     * keyboard hidden for the activity window.
     */
    public void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Marked non-cancelable, so only Ok closes it; it shows the server message after a review is
     * accepted.
     */
    public void showMessageReviewDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilMethod.hideKeyboard(mContext);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each call makes a new dialog and overwrites pdialog, so hideProgress closes only the latest
     * one.
     */
    public void showProgress() {
        pdialog = new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }

    /**
     * Does nothing until showProgress has run at least once.
     */
    public void hideProgress() {
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }

    /**
     * Re-enables the view 600 ms after the call, on the shared handler.
     */
    public void enable_view(final View view) {
        btnEnableHandler.postDelayed(new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }
}
