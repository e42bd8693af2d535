/*
 * Lists the signed-in user's orders for one day and lets the user change the day or cancel an
 * order. Every load posts user_id and the shared date field, then rebuilds myOrderList and a new
 * adapter from the response array, switching between the list and the no-record layout. A row
 * cancel calls MyOrderListner.onCancel, which stores order_id for cancel_order after a Yes. A
 * successful cancel shows a message whose Ok reloads through cancel_order_refresh, and the loader
 * overlay is toggled around each request.
 */
package com.talvatec.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.adapter.MyOrderAdapter;
import com.talvatec.bean.MyOrderBean;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment {

    String TAG = "MyOrderFragment";
    Context mContext;
    HomeActivity homeActivity;
    View view;
    RelativeLayout mainlayout = null;
    /**
     * Overlay covering the content while a request runs; showProgress makes it visible and
     * hideProgress hides it.
     */
    LinearLayout transparentloader = null;

    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout lytNoRecordFound;
    ListView lvOrder;

    MyOrderAdapter myOrderAdapter;
    /**
     * Rows shown by the list. Each successful load replaces it with a new list, and onCancel
     * indexes it by row position, so it has to be the same list the current adapter was built
     * from.
     */
    ArrayList<MyOrderBean> myOrderList = new ArrayList<>();

    /**
     * order_id is written by MyOrderListner.onCancel and read by cancel_order; it stays null until
     * a row's cancel has been used.
     */
    String user_id, order_id;
    /**
     * Day sent with every order-list request, kept as year-month-day text; it starts as today and
     * is replaced when a date is picked.
     */
    String date;
    /**
     * Today's year, zero-based month and day, captured each time the picker opens and used as its
     * starting selection.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    EditText edDate;
    MaterialRippleLayout btnBookNow;
    /**
     * Shared handler used by enable_view to re-enable a view after a delay.
     */
    Handler btnEnableHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity=(HomeActivity)getActivity();
        view = inflater.inflate(R.layout.my_order_fragment, null);
        // The header is updated with this fragment before the views are set up.
        homeActivity.updateHeaderLayoutContent(Constant.MY_ORDER,this);
        // The stored user id goes into every request; it is read once here, when the view is
        // created.
        user_id = SessionManager.getUserId(mContext);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // The same yyyy-MM-dd shape the picker produces, so the first request and later ones send
        // the date in one format.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(c.getTime());
        // Views must be bound before showProgress and get_order, which use the loader, list,
        // empty-state layout and refresh layout.
        init_views();
        showProgress();
        get_order();
        return view;
    }


    private void init_views() {

        transparentloader = (LinearLayout) view.findViewById(R.id.transparentloader);
        // swallow taps so the content below the loader stays inactive
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_color));

        lytNoRecordFound = (LinearLayout) view.findViewById(R.id.lytNoRecordFound);
        lvOrder = (ListView) view.findViewById(R.id.lvOrder);

        edDate = (EditText) view.findViewById(R.id.edDate);
        btnBookNow = (MaterialRippleLayout) view.findViewById(R.id.btnBookNow);

        // The field starts on the date that the first request sends.
        edDate.setText(date);
        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });
        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled at once and re-enabled only 400 ms plus 600 ms later, so
                // taps in that window cannot queue more navigations to the home screen.
                btnBookNow.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        // The keyboard is hidden before switching to the home view so it does not
                        // stay open over the new screen.
                        homeActivity.displayView(Constant.HOME, null);
                        enable_view(btnBookNow);
                    }
                }, 400);

            }
        });
        // Pull-to-refresh reloads without the overlay; the refresh spinner is the progress cue,
        // and every get_order path except an unknown status value stops it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_order();
            }
        });

    }

    /**
     * Loads the orders for user_id and date. Each callback hides the loader and stops the swipe
     * spinner, then shows either the list or the no-record layout.
     */
    private void get_order() {

        UtilMethod.hideKeyboard(mContext);
        String url = WebService.GET_MY_ORDER_URL;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("date", date);
        GlobalValues.getMethodManagerObj(mContext).mainTask(url, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
                swipeRefreshLayout.setRefreshing(false);
                lytNoRecordFound.setVisibility(View.VISIBLE);
                lvOrder.setVisibility(View.GONE);
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                hideProgress();
                swipeRefreshLayout.setRefreshing(false);
                lytNoRecordFound.setVisibility(View.VISIBLE);
                lvOrder.setVisibility(View.GONE);
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);
                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");
                    // status is compared as text; a value other than "true" or "false" runs
                    // neither branch, so the loader and spinner stay as they are.
                    if (status.equals("false")) {
                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        // message is read but not shown; a missing message key throws and lands in
                        // the outer catch.
                        String message = jobject.getString("message");
                        lytNoRecordFound.setVisibility(View.VISIBLE);
                        lvOrder.setVisibility(View.GONE);
                    } else if (status.equals("true")) {
                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        // The list is made visible before parsing; an empty result switches it
                        // back to the empty-state layout further down.
                        lytNoRecordFound.setVisibility(View.GONE);
                        lvOrder.setVisibility(View.VISIBLE);
                        String message = jobject.getString("message");
                        try {
                            JSONArray jsonArray = jobject.getJSONArray("response");
                            // A fresh list for each load, so reloading never appends to the
                            // previous day's rows.
                            myOrderList = new ArrayList<MyOrderBean>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MyOrderBean myOrderBean = new MyOrderBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so an
                                    // absent field does not stop the loop.
                                    String order_id = jsonObject.optString("order_id");
                                    String order_no = jsonObject.optString("order_no");
                                    String order_date = jsonObject.optString("order_date");
                                    String order_type = jsonObject.optString("order_type");
                                    String order_quantity = jsonObject.optString("order_quantity");
                                    String order_payment = jsonObject.optString("order_payment");
                                    String order_delivery = jsonObject.optString("order_delivery");
                                    String order_address = jsonObject.optString("order_address");
                                    String res_name = jsonObject.optString("res_name");
                                    String res_adress = jsonObject.optString("res_adress");
                                    String cancel_status = jsonObject.optString("cancel_status");
                                    String tok_amount = jsonObject.optString("tok_amount");
                                    String tok_quantity = jsonObject.optString("tok_quantity");
                                    String order_status = jsonObject.optString("order_status");
                                    // The server key "package" is stored as the bean's
                                    // package_type.
                                    String package_type = jsonObject.optString("package");

                                    myOrderBean.setOrder_id(order_id);
                                    myOrderBean.setOrder_no(order_no);
                                    myOrderBean.setOrder_date(order_date);
                                    myOrderBean.setOrder_type(order_type);
                                    myOrderBean.setOrder_quantity(order_quantity);
                                    myOrderBean.setOrder_payment(order_payment);
                                    myOrderBean.setOrder_delivery(order_delivery);
                                    myOrderBean.setOrder_address(order_address);
                                    myOrderBean.setRes_name(res_name);
                                    myOrderBean.setRes_adress(res_adress);
                                    myOrderBean.setCancel_status(cancel_status);
                                    myOrderBean.setTok_amount(tok_amount);
                                    myOrderBean.setTok_quantity(tok_quantity);
                                    myOrderBean.setOrder_status(order_status);
                                    myOrderBean.setPackage_type(package_type);
                                    myOrderList.add(myOrderBean);
                                }
                            }
                        } catch (Exception e) {
                            // A missing array or a non-object element is logged here. The code
                            // below still runs with whatever rows were added before the exception.
                            hideProgress();
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e(TAG + "Parsing", e.toString());
                        }
                        // A "true" status with an empty array still ends on the empty-state
                        // layout. Each load builds a new adapter with a new MyOrderListner for the
                        // row cancel callbacks.
                        if (myOrderList != null && myOrderList.size() > 0) {
                            myOrderAdapter = new MyOrderAdapter(mContext, myOrderList, new MyOrderListner());
                            lvOrder.setAdapter(myOrderAdapter);
                        } else {
                            lytNoRecordFound.setVisibility(View.VISIBLE);
                            lvOrder.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Reached when the body is not JSON or lacks status or message; everything
                    // except the loader and spinner keeps its previous state.
                    hideProgress();
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends a cancel for user_id and the order_id chosen in onCancel. The confirmation dialog has
     * already shown the loader, and every callback path hides it.
     */
    private void cancel_order() {
        String url = WebService.CANCEL_ORDER_URL;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        GlobalValues.getMethodManagerObj(mContext).mainTask(url, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                // A bare error gives no feedback beyond hiding the loader; the list is left as it
                // was.
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                hideProgress();
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);
                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");
                    // Refusal: the server's message is shown as a toast and no reload happens.
                    if (status.equals("false")) {
                        hideProgress();
                        String message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        hideProgress();
                        String message = jobject.getString("message");
                        // Success: the list is reloaded only after the user presses Ok in this
                        // dialog.
                        showMessageDialog("Message", message);
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Runs the same request and parsing as get_order after a cancel is acknowledged. It never
     * touches swipeRefreshLayout, since no pull gesture started it.
     */
    private void cancel_order_refresh() {
        UtilMethod.hideKeyboard(mContext);
        String url = WebService.GET_MY_ORDER_URL;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("date", date);
        GlobalValues.getMethodManagerObj(mContext).mainTask(url, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
                lytNoRecordFound.setVisibility(View.VISIBLE);
                lvOrder.setVisibility(View.GONE);
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                hideProgress();
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                lytNoRecordFound.setVisibility(View.VISIBLE);
                lvOrder.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);
                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");
                    if (status.equals("false")) {
                        hideProgress();
                        String message = jobject.getString("message");
                        lytNoRecordFound.setVisibility(View.VISIBLE);
                        lvOrder.setVisibility(View.GONE);
                    } else if (status.equals("true")) {
                        hideProgress();
                        String message = jobject.getString("message");
                        lytNoRecordFound.setVisibility(View.GONE);
                        lvOrder.setVisibility(View.VISIBLE);
                        try {
                            // A fresh list replaces the old one, so the cancelled order's new
                            // state comes only from this response.
                            JSONArray jsonArray = jobject.getJSONArray("response");
                            myOrderList = new ArrayList<MyOrderBean>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MyOrderBean myOrderBean = new MyOrderBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String order_id = jsonObject.optString("order_id");
                                    String order_no = jsonObject.optString("order_no");
                                    String order_date = jsonObject.optString("order_date");
                                    String order_type = jsonObject.optString("order_type");
                                    String order_quantity = jsonObject.optString("order_quantity");
                                    String order_payment = jsonObject.optString("order_payment");
                                    String order_delivery = jsonObject.optString("order_delivery");
                                    String order_address = jsonObject.optString("order_address");
                                    String res_name = jsonObject.optString("res_name");
                                    String res_adress = jsonObject.optString("res_adress");
                                    String cancel_status = jsonObject.optString("cancel_status");
                                    String tok_amount = jsonObject.optString("tok_amount");
                                    String tok_quantity = jsonObject.optString("tok_quantity");
                                    String order_status = jsonObject.optString("order_status");

                                    myOrderBean.setOrder_id(order_id);
                                    myOrderBean.setOrder_no(order_no);
                                    myOrderBean.setOrder_date(order_date);
                                    myOrderBean.setOrder_type(order_type);
                                    myOrderBean.setOrder_quantity(order_quantity);
                                    myOrderBean.setOrder_payment(order_payment);
                                    myOrderBean.setOrder_delivery(order_delivery);
                                    myOrderBean.setOrder_address(order_address);
                                    myOrderBean.setRes_name(res_name);
                                    myOrderBean.setRes_adress(res_adress);
                                    myOrderBean.setCancel_status(cancel_status);
                                    myOrderBean.setTok_amount(tok_amount);
                                    myOrderBean.setTok_quantity(tok_quantity);
                                    myOrderBean.setOrder_status(order_status);
                                    myOrderBean.setPackage_type(jsonObject.optString("package"));
                                    myOrderList.add(myOrderBean);
                                }
                            }
                        } catch (Exception e) {
                            hideProgress();
                            Log.e(TAG + "Parsing", e.toString());
                        }
                        // An empty result after the cancel shows the empty-state layout instead of
                        // a blank list.
                        if (myOrderList != null && myOrderList.size() > 0) {
                            myOrderAdapter = new MyOrderAdapter(mContext, myOrderList, new MyOrderListner());
                            lvOrder.setAdapter(myOrderAdapter);
                        } else {
                            lytNoRecordFound.setVisibility(View.VISIBLE);
                            lvOrder.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }


    /**
     * Callback handed to each MyOrderAdapter; the adapter reports the tapped row's position
     * through onCancel.
     */
    public class MyOrderListner {
        public void onCancel(int pos) {
            // pos must index the list the adapter shows; for example pos 2 takes the third order's
            // id.
            order_id = myOrderList.get(pos).getOrder_id();
            showCancelConfirmDialog("Message", "Are you sure you want to cancel this order?");
        }

    }

    /**
     * No only dismisses. Yes shows the loader and sends the cancel, and the dialog closes after
     * either button.
     */
    public void showCancelConfirmDialog(String title, String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showProgress();
                        cancel_order();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown after a successful cancel; its only button is Ok, which always reloads the list.
     */
    public void showMessageDialog(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The soft keyboard is kept hidden before the reload starts.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                        showProgress();
                        cancel_order_refresh();
                    }
                });
        AlertDialog dialog = builder.create();
        // The dialog ignores back and outside taps, so the reload behind Ok cannot be skipped.
        dialog.setCancelable(false);
        dialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    private void showDatePicker(View v) {
        // The picker opens on today each time, not on the last chosen date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Unpadded first form; monthOfYear is zero-based, hence the +1.
                        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        Log.e("date = ", date);
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        try {

                            Date currentDate = formatter.parse(mDay + "-" + (mMonth + 1) + "-" + mYear);
                            Log.e("current date :- ", "" + currentDate);

                            Date selectDate = formatter.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            Log.e("select date = ", "" + selectDate);

                            if (UtilMethod.isStringNullOrBlank(date)) {
                                UtilMethod.showToast("please select date", mContext);

                            } else {

                                Log.e("date = ", date);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                                String showDateMonth = dateFormat.format(selectDate);
                                Log.e("show Date Month = ", showDateMonth);

                                // Zero-pads month and day to the yyyy-MM-dd shape used at startup.
                                // For example, the 5th of March gives monthOfYear 2 and dayOfMonth
                                // 5, so date becomes year + "-03-05". monthOfYear below 9 covers
                                // months 1 to 9, which need a leading zero.
                                if (dayOfMonth <= 9) {
                                    date = year + "-" + (monthOfYear < 9 ? "0" : "") + (monthOfYear + 1) + "-0" + dayOfMonth;
                                } else {
                                    date = year + "-" + (monthOfYear < 9 ? "0" : "") + (monthOfYear + 1) + "-" + dayOfMonth;
                                }

                                Calendar cal = Calendar.getInstance();
                                int age = 0;
                                age = mYear - year;
                                int month1 = monthOfYear + 1;
                                int month2 = mMonth + 1;
                                int monthDiff = month2 - month1;
                                if (monthDiff < 0) {
                                    age--;
                                } else if ((month2 == month1)) {
                                    int day2 = mDay;
                                    int day1 = dayOfMonth;
                                    int dayDiff = day2 - day1;
                                    if (dayDiff < 0) {
                                        age--;
                                    }
                                }

                                // The field shows the padded date, then orders for it are reloaded
                                // with the overlay on.
                                edDate.setText(date);
                                showProgress();
                                get_order();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        // Replaces the default negative button; it only closes the picker, leaving date and the
        // list unchanged.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            datePickerDialog.dismiss();
                        }
                    }
                });
        // Back and outside taps do not close the picker; only Cancel or choosing a date does.
        datePickerDialog.setCancelable(false);
        // The latest selectable day is one second before now plus 604,800,000 ms (7 × 24 × 3600 s
        // × 1000). No minimum is set, so past days stay selectable.
        long now = System.currentTimeMillis() - 1000;
        // allow picking up to one week ahead
        int weekInSeconds = 60 * 60 * 24 * 7;
        // The 1000L makes the product a long before it is added to the millisecond clock value.
        long weekInMillis = (weekInSeconds * 1000L);
        long weekFromNow = now + weekInMillis;
        datePickerDialog.getDatePicker().setMaxDate(weekFromNow);
        datePickerDialog.show();

    }

    public void showProgress() {
        // mainlayout is looked up here each time; hideProgress does nothing until this has run
        // once.
        mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress", "showProgress");
    }

    public void hideProgress() {
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the given view 600 ms later through the shared btnEnableHandler; the book button
     * uses this after its own 400 ms delay.
     */
    public void enable_view(final View view) {
        btnEnableHandler.postDelayed(new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }
}
