/*
 * Shows the user's wallet balance, token count and order history for a chosen date, and lets the
 * user top up money or buy a token pack through Razorpay Checkout. get_wallet_infos posts the user
 * id and date to the server, fills the balance labels, the token list and the history list, and
 * keeps the raw reply in json_copy for the token dialog. Each dialog validates its input, sets
 * WALLET_TYPE and calls startPayment, which opens Checkout. onResume later reads the payment
 * status and ID saved in SessionManager and, on "SUCCESS", calls add_money or add_token to credit
 * the wallet on the server.
 */
package com.talvatec.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.adapter.TokenAdapter;
import com.talvatec.adapter.WalletHistoryAdapter;
import com.talvatec.bean.MyOrderBean;
import com.talvatec.bean.TokenBean;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;
import com.razorpay.Checkout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletFragment extends Fragment {

    Context mContext;
    HomeActivity homeActivity;
    View view;
    String TAG = "MyWallet";
    LinearLayout mainlayout = null, transparentloader = null;
    /**
     * True only after a row in the token dialog has been tapped; the Add Token button resets it to
     * false before each dialog opens, and the dialog's pay button refuses to start a payment while
     * it is false.
     */
    boolean select_status = false;
    Bundle bundle=new Bundle();
    /**
     * Count of entries in the last parsed "response" token array.
     */
    int len;

    String user_id,email,mobile_no;

    MaterialRippleLayout btnAddMoney, btnAddToken;
    TextView tvWalletAmount,btnAdd,btnTokenAdd,tvToken;
    EditText edAmount,edDate;
    ListView lvHistory,lvToken;

    LinearLayout lytNoRecordFound;

    /**
     * Balance and token count kept as the raw strings the server returned; they are shown with "
     * Rs" and " Token" appended and mirrored into SessionManager.
     */
    String user_amt,user_token;

    SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<MyOrderBean> myOrderList = new ArrayList<>();
    /**
     * Rebuilt from the server reply each time the wallet is loaded and each time the token dialog
     * opens; updateAdapter edits its items in place to mark the selected row.
     */
    ArrayList<TokenBean> tokenList;

    WalletHistoryAdapter walletHistoryAdapter;

    Dialog add_money_dialog, add_token_dialog;

    TokenAdapter tokenAdapter;
    /**
     * Shared by enable_view, so every delayed re-enable of a button is queued on this one handler.
     */
    Handler btnEnableHandler = new Handler();

    /**
     * Today's date, captured each time the picker opens; it is the picker's starting date and the
     * base for the selection checks in onDateSet.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * date is the yyyy-MM-dd day sent to the server. json_copy is the last raw wallet reply, which
     * the token dialog parses again. token_id and token_price belong to the selected token row.
     */
    String date,json_copy,token_id,token_price;

    /**
     * Filled in onResume from SessionManager; razorpayPaymentID is sent as tok_razor_id when
     * crediting the wallet.
     */
    String razorpayPaymentID = "",status = "";

    /**
     * WALLET_TYPE is "MONEY" or "TOKEN" once a payment starts and tells onResume which server call
     * credits it; it exists only in this instance, so a new fragment with an empty type posts
     * nothing even if a success is stored.
     */
    String amount = "0",WALLET_TYPE = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a HomeActivity, since it is cast here and asked to update its
        // header for this screen.
        mContext = getActivity();
        homeActivity = (HomeActivity) getActivity();
        view = inflater.inflate(R.layout.my_wallet_fragment, null);
        homeActivity.updateHeaderLayoutContent(Constant.MY_WALLET, this);

        user_id = SessionManager.getUserId(mContext);
        email = SessionManager.getEmailId(mContext);
        mobile_no = SessionManager.getMobileNo(mContext);

        // The first load uses today's date, formatted yyyy-MM-dd to match what the date picker
        // later produces.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(c.getTime());

        init_views();

        // The loader overlay is shown before the first request; it is hidden again in every
        // callback path of get_wallet_infos that calls hideProgress.
        showProgress();
        get_wallet_infos();

        return view;
    }

    private void init_views() {

        transparentloader = (LinearLayout) view.findViewById(R.id.transparentloader);
        // An empty click listener makes the loader overlay consume taps, so views under it cannot
        // be pressed while a request runs.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //initialize swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_color));

        btnAddMoney = (MaterialRippleLayout) view.findViewById(R.id.btnAddMoney);
        btnAddToken = (MaterialRippleLayout) view.findViewById(R.id.btnAddToken);
        tvWalletAmount = (TextView) view.findViewById(R.id.tvWalletAmount);
        tvToken = (TextView) view.findViewById(R.id.tvToken);
        edDate = (EditText) view.findViewById(R.id.edDate);
        lvHistory = (ListView) view.findViewById(R.id.lvHistory);
        lytNoRecordFound = (LinearLayout) view.findViewById(R.id.lytNoRecordFound);

        // The date field starts with the same value that the first request sends.
        edDate.setText(date);
        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });

        //Dialog boxes onClickEvents

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once and the dialog opens after 400 ms; enable_view
                // turns it back on 600 ms after that, so a double tap cannot open two dialogs.
                btnAddMoney.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        add_money_dialog_box();
                        enable_view(btnAddMoney);
                    }
                }, 400);
            }
        });

        btnAddToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAddToken.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears any selection from an earlier token dialog so that the pay button
                        // requires a fresh tap in the new list.
                        select_status = false;
                        UtilMethod.hideKeyboard(mContext);
                        add_token_dialog_box();
                        enable_view(btnAddToken);
                    }
                }, 400);
            }
        });

        // A pull to refresh repeats the fetch for the date currently held in date without the
        // full-screen loader; each callback stops the refresh spinner instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_wallet_infos();
            }
        });
    }

    /**
     * Fetches wallet data for user_id and date; every failure path hides the loader and stops the
     * refresh spinner, and errors with a message are toasted.
     */
    private void get_wallet_infos(){

        Map<String, Object> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("date",date);

        final String url = WebService.TOKEN_LIST_URL;

        GlobalValues.getMethodManagerObj(mContext).mainTask(url, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorWithMessage(String errormessage) {
                hideProgress();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mContext,errormessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String json) {
                Log.e(TAG, json);
                // Kept so that add_token_dialog_box can build its list from this reply without
                // another request.
                json_copy = json;

                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");

                    // Only "false" and "true" are handled; "false" carries a message that is shown
                    // as a toast.
                    if(status.equals("false")){

                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        String message = jobject.getString("message");
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                    }else if(status.equals("true")){

                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        String message = jobject.getString("message");

                        // getString throws when a key is missing, which jumps to the outer catch
                        // and skips the rest of the screen update.
                        user_amt = jobject.getString("user_amt");
                        user_token = jobject.getString("user_token");

                        tvWalletAmount.setText(user_amt+" Rs");
                        tvToken.setText(user_token+" Token");

                        // The new balance and token count are saved in the session so other
                        // screens can read them.
                        SessionManager.updateUserTokenWallet(mContext,user_token,user_amt);

                        try {
                            // Each of the two arrays is parsed in its own try, so a bad or missing
                            // token array does not stop the order history from loading.
                            JSONArray jsonArray = jobject.getJSONArray("response");
                            tokenList = new ArrayList<>();
                            if (jsonArray != null) {
                                len = jsonArray.length();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TokenBean tokenBean = new TokenBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String tkn_id = jsonObject.optString("tkn_id");
                                    String tkn_name = jsonObject.optString("tkn_name");
                                    String tkn_price = jsonObject.optString("tkn_price");
                                    String tkn_token = jsonObject.optString("tkn_token");

                                    tokenBean.setTkn_id(tkn_id);
                                    tokenBean.setTkn_name(tkn_name);
                                    tokenBean.setTkn_price(tkn_price);
                                    tokenBean.setTkn_token(tkn_token);
                                    // Every row starts unselected; updateAdapter later sets the
                                    // tapped row to 1.
                                    tokenBean.setRadio_btn_status(TokenBean.init_status);

                                    tokenList.add(tokenBean);
                                }
                            }
                        } catch (Exception e) {
                            hideProgress();
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e(TAG + "Parsing", e.toString());
                        }

                        try {
                            // getJSONArray throws when "order_list" is missing; the catch below
                            // then logs it and myOrderList keeps its earlier contents, which the
                            // size check after it displays.
                            JSONArray jsonArray = jobject.getJSONArray("order_list");
                            myOrderList = new ArrayList<>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MyOrderBean myOrderBean = new MyOrderBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String order_id = jsonObject.optString("order_id");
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

                                    myOrderList.add(myOrderBean);
                                }
                            }else{
                                lvHistory.setVisibility(View.GONE);
                                lytNoRecordFound.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            hideProgress();
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e(TAG + "Parsing", e.toString());
                        }
                        // A new adapter is built on each load; an empty list hides the ListView
                        // and shows the no-record layout instead.
                        if (myOrderList.size() > 0) {
                            walletHistoryAdapter = new WalletHistoryAdapter(mContext,myOrderList);
                            lvHistory.setAdapter(walletHistoryAdapter);
                            lytNoRecordFound.setVisibility(View.GONE);
                            lvHistory.setVisibility(View.VISIBLE);
                        }else{
                            lvHistory.setVisibility(View.GONE);
                            lytNoRecordFound.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    hideProgress();
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Credits a completed money top-up on the server by sending the user, the entered amount and
     * the Razorpay payment ID.
     */
    private void add_money(){
        Map<String, Object> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("amount",amount);
        params.put("tok_razor_id",razorpayPaymentID);

        final String url = WebService.ADD_MONEY_URL;

        GlobalValues.getMethodManagerObj(mContext).mainTask(url, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String errormessage) {
                hideProgress();
                Toast.makeText(mContext,errormessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String json) {
                Log.e(TAG, json);

                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");
                    if(status.equals("false")){

                        hideProgress();
                        String message = jobject.getString("message");
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                    }else if(status.equals("true")){

                        hideProgress();
                        // The stored payment result is cleared only on a "true" reply, so after an
                        // error or "false" reply the saved "SUCCESS" remains and the next onResume
                        // posts the same payment again.
                        SessionManager.clearRazorPaySuccessInfo(mContext);
                        String message = jobject.getString("message");
                        user_amt = jobject.getString("user_amt");
                        user_token = jobject.getString("user_token");

                        SessionManager.updateUserTokenWallet(mContext,user_token,user_amt);

                        tvWalletAmount.setText(user_amt+" Rs");
                        tvToken.setText(user_token+" Token");

                        // Refreshes the labels from the server's totals, dismisses the money
                        // dialog and shows the server message in a dialog.
                        add_money_dialog.dismiss();

                        UtilMethod.hideKeyboard(mContext);
                        showMessageDialog("Message",message);
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Credits a purchased token pack on the server by sending the user, the selected tkn_id and
     * the Razorpay payment ID.
     */
    private void add_token(){

        Map<String, Object> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("tkn_id",token_id);
        params.put("tok_razor_id",razorpayPaymentID);

        final String url = WebService.ADD_TOKEN_URL;

        GlobalValues.getMethodManagerObj(mContext).mainTask(url, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String errormessage) {
                hideProgress();
                Toast.makeText(mContext,errormessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String json) {
                Log.e(TAG, json);

                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");
                    if(status.equals("false")){

                        hideProgress();
                        String message = jobject.getString("message");
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                    }else if(status.equals("true")){

                        hideProgress();
                        // Same handling as add_money: the saved payment result is cleared only
                        // when the server answers "true".
                        SessionManager.clearRazorPaySuccessInfo(mContext);
                        String message = jobject.getString("message");
                        user_amt = jobject.getString("user_amt");
                        user_token = jobject.getString("user_token");

                        SessionManager.updateUserTokenWallet(mContext,user_token,user_amt);

                        tvWalletAmount.setText(user_amt+" Rs");
                        tvToken.setText(user_token+" Token");

                        // The labels take the server's new totals; add_token_dialog must already
                        // have been created, which happens when the token dialog opens.
                        add_token_dialog.dismiss();

                        UtilMethod.hideKeyboard(mContext);
                        showMessageDialog("Message",message);
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    //alert box for adding money
    public void add_money_dialog_box() {
        // A new dialog is built on each open, and edAmount and btnAdd are rebound to its views, so
        // startPayment reads the amount from the most recent dialog.
        add_money_dialog = new Dialog(mContext);
        add_money_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_money_dialog.setContentView(R.layout.popup_add_money);
        int width = ((Activity) mContext).
                getWindowManager().getDefaultDisplay().getWidth();
        // Screens wider than 480 px get a fixed width of two thirds plus 90 px, e.g. 1080 px gives
        // 1080 * 2 / 3 + 90 = 810 px; narrower screens keep the layout's default width.
        if(width>480){
            width = width * 2 / 3 + 90;
            add_money_dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ImageView cancel_img = (ImageView) add_money_dialog.findViewById(R.id.cancel_img);
        TextView title = (TextView) add_money_dialog.findViewById(R.id.title);
        // The dialog closes only through its cancel icon or a valid submit, never through back or
        // an outside tap.
        add_money_dialog.setCancelable(false);
        add_money_dialog.setCanceledOnTouchOutside(false);

        title.setText("");

        edAmount = (EditText) add_money_dialog.findViewById(R.id.edAmount);
        btnAdd = (TextView) add_money_dialog.findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAdd.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order and the first failure shows a toast and
                        // refocuses the field: empty, non-digit, then below the minimum.
                        if(edAmount.getText().toString().length()==0){
                            Toast.makeText(mContext,"Please enter amount",Toast.LENGTH_SHORT).show();
                            edAmount.requestFocus();
                        }else if(!edAmount.getText().toString().matches("\\d{1,9}")){
                            Toast.makeText(mContext,"Please enter a valid amount",Toast.LENGTH_SHORT).show();
                            edAmount.requestFocus();
                        }else if(Integer.parseInt(edAmount.getText().toString())< 200){
                            Toast.makeText(mContext,"Please enter at least 200 Rs",Toast.LENGTH_SHORT).show();
                            edAmount.requestFocus();
                        }else{
                            // amount and WALLET_TYPE must be set before startPayment, because it
                            // reads the type and onResume uses both once Checkout returns.
                            amount = edAmount.getText().toString();
                            WALLET_TYPE = "MONEY";
                            add_money_dialog.dismiss();
                            startPayment("Add money to wallet");
                        }
                        enable_view(btnAdd);
                    }
                }, 400);
            }
        });

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                add_money_dialog.dismiss();
            }
        });

        add_money_dialog.show();
    }

    //alert box for adding token
    public void add_token_dialog_box() {
        // Built the same way as the money dialog, with the same width rule and the same cancel
        // behavior.
        add_token_dialog = new Dialog(mContext);
        add_token_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_token_dialog.setContentView(R.layout.popup_add_token);
        int width = ((Activity) mContext).
                getWindowManager().getDefaultDisplay().getWidth();
        if(width>480){
            width = width * 2 / 3 + 90;
            add_token_dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ImageView cancel_img = (ImageView) add_token_dialog.findViewById(R.id.cancel_img);
        TextView title = (TextView) add_token_dialog.findViewById(R.id.title);
        add_token_dialog.setCancelable(false);
        add_token_dialog.setCanceledOnTouchOutside(false);

        title.setText("");

        lvToken = (ListView) add_token_dialog.findViewById(R.id.lvToken);
        btnTokenAdd = (TextView) add_token_dialog.findViewById(R.id.btnTokenAdd);

        // The token list is built again from the stored wallet reply; if that reply is missing or
        // cannot be parsed, the exception is logged and tokenList keeps whatever it held before.
        try {
            JSONObject jobject = new JSONObject(json_copy);
            String status = jobject.getString("status");

            if(status.equals("false")){

                hideProgress();
                String message = jobject.getString("message");
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }else if(status.equals("true")){

                hideProgress();

                try {
                    JSONArray jsonArray = jobject.getJSONArray("response");
                    tokenList = new ArrayList<>();
                    if (jsonArray != null) {
                        len = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TokenBean tokenBean = new TokenBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String tkn_id = jsonObject.optString("tkn_id");
                            String tkn_name = jsonObject.optString("tkn_name");
                            String tkn_price = jsonObject.optString("tkn_price");
                            String tkn_token = jsonObject.optString("tkn_token");

                            tokenBean.setTkn_id(tkn_id);
                            tokenBean.setTkn_name(tkn_name);
                            tokenBean.setTkn_price(tkn_price);
                            tokenBean.setTkn_token(tkn_token);
                            tokenBean.setRadio_btn_status(TokenBean.init_status);

                            tokenList.add(tokenBean);
                        }
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG + "Parsing", e.toString());
                }
            }
        } catch (Exception e) {
            hideProgress();
            Log.e(TAG, e.toString());
        }

        // The adapter is attached only when there are tokens to show; it receives a TokenListner
        // so that row taps reach updateAdapter.
        if (tokenList != null && tokenList.size() > 0) {
            tokenAdapter = new TokenAdapter(mContext,tokenList,new TokenListner());
            lvToken.setAdapter(tokenAdapter);
        }

        btnTokenAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTokenAdd.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A payment starts only when a row was tapped; token_price from that row
                        // decides the charged amount.
                        if(select_status){
                            WALLET_TYPE = "TOKEN";
                            add_token_dialog.dismiss();
                            startPayment("Add token to wallet");
                        }
                        else
                            Toast.makeText(mContext,"Please select atleast 1 token",Toast.LENGTH_SHORT).show();
                        enable_view(btnTokenAdd);
                    }
                }, 400);
            }
        });

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                add_token_dialog.dismiss();
            }
        });

        add_token_dialog.show();
    }

    //show DatePicker
    private void showDatePicker(View v) {
        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        // Today's date is read here and is used both as the picker's starting value and as the
        // reference date inside onDateSet.
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // This unpadded value is replaced by the padded form below before it is shown or
                // sent.
                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                Log.e("date = ", date);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    // Both dates are parsed as dd-MM-yyyy; a parse failure goes to the catch at
                    // the end and leaves the field and the data unchanged.
                    Date currentDate = simpleDateFormat.parse(mDay + "-" + (mMonth + 1) + "-" + mYear);
                    Log.e("current date :- ", "" + currentDate);
                    Date selectDate = simpleDateFormat.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    Log.e("select date = ", "" + selectDate);

                    if (UtilMethod.isStringNullOrBlank(date)) {

                        UtilMethod.showToast("please select date", mContext);

                    } else {
                        Log.e("date = ", date);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

                        String showDateMonth = sdf.format(selectDate);
                        Log.e("show Date Month = ", showDateMonth);

                        // monthOfYear counts from 0, so one is added and a leading zero is
                        // prepended to both parts when needed: monthOfYear 2 with day 5 gives the
                        // suffix -03-05, while monthOfYear 10 with day 15 gives -11-15.
                        if (dayOfMonth <= 9) {
                            date = year + "-" + (monthOfYear < 9 ? "0" : "") + (monthOfYear + 1) + "-" + "0" + dayOfMonth;
                        } else {
                            date = year + "-" + (monthOfYear < 9 ? "0" : "") + (monthOfYear + 1) + "-" + dayOfMonth;
                        }
                        final Calendar c = Calendar.getInstance();
                        int age_year = mYear - year;
                        int age_month = (monthOfYear + 1);
                        int age_day = dayOfMonth;
                        if ((mMonth + 1) < age_month) {
                            age_year = age_year - 1;
                        } else if ((mMonth + 1) == age_month) {
                            if (mDay < age_day) {
                                age_year = age_year - 1;
                            }
                        }
                        // The padded date is shown in the field and a full reload starts for that
                        // day.
                        edDate.setText(date);
                        showProgress();
                        get_wallet_infos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);

        // The negative button only closes the picker, so date and the displayed data stay as they
        // were.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    datePickerDialog.dismiss();
                }
            }
        });

        datePickerDialog.setCancelable(false);

        // The latest selectable day is one week ahead; 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms
        // still fits in an int before it is added to the long.
        long now = System.currentTimeMillis() - 1000;
        long weekFromNow = now + (1000 * 60 * 60 * 24 * 7);
        datePickerDialog.getDatePicker().setMaxDate(weekFromNow);
        datePickerDialog.show();
    }

    /**
     * Non-cancelable confirmation shown after a successful credit; pressing OK hides the soft
     * keyboard and clears the stored payment result once more before closing.
     */
    public void showMessageDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        SessionManager.clearRazorPaySuccessInfo(mContext);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Looks up mainlayout on every call, so hideProgress does nothing until this method has run at
     * least once.
     */
    public void showProgress() {
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress", "showProgress");
    }

    /**
     * Both the main layout and the overlay are changed only after showProgress has set mainlayout.
     */
    public void hideProgress() {
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }

    //enable_view after 600 ms
    public void enable_view(final View view) {
        // Runs 600 ms after the caller's own 400 ms delay, so a pressed button stays disabled for
        // about one second in total.
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }

    //update adapter
    private void updateAdapter(int radio_btn_status, int pos, int total_item_count){
        // total_item_count is the last index, not the size: with three tokens onTokenClick passes
        // 2 and this loop clears indexes 0, 1 and 2 before marking the tapped one.
        for(int i=0; i<=total_item_count;i++){
            tokenList.get(i).setRadio_btn_status(0);
        }

        // Only the tapped row gets the new status, so at most one row is marked after the adapter
        // refreshes.
        TokenBean tokenBean = tokenList.get(pos);
        tokenBean.setRadio_btn_status(radio_btn_status);
        tokenList.set(pos, tokenBean);

        tokenAdapter.notifyDataSetChanged();
        // Records the selection that the pay button checks and the ID and price that add_token and
        // startPayment use.
        select_status = true;
        token_id = tokenList.get(pos).getTkn_id();
        token_price = tokenList.get(pos).getTkn_price();
    }

    //class for getting adapter position
    public class TokenListner {
        /**
         * Called by TokenAdapter with the tapped row's position; it turns the adapter's count into
         * a last index before passing it on.
         */
        public void onTokenClick(final int pos) {
            int total_item_count = tokenAdapter.getCount();
            updateAdapter(1,pos,total_item_count-1);
        }
    }

    /**
     * Converts the rupee amount to paise and opens Razorpay Checkout with the app name, the
     * description, INR and the user's email and phone prefilled; the outcome is picked up later in
     * onResume.
     */
    public void startPayment(final String description) {
        final Activity activity = getActivity();

        final Checkout co = new Checkout();
        long final_amount = 0;

        // "MONEY" reads the amount field of the last money dialog, "TOKEN" uses the selected
        // token's price, and any other type leaves the amount at 0.
        if(WALLET_TYPE.equals("MONEY")){
            String amnt = edAmount.getText().toString();
            // Rounding removes floating-point error after scaling by 100, e.g. 0.29 * 100 =
            // 28.999999999999996 rounds to 29 paise, while 250 becomes 25000.
            final_amount = Math.round(Double.parseDouble(amnt)*100);
        }else if(WALLET_TYPE.equals("TOKEN")){
            String amnt = token_price;
            final_amount = Math.round(Double.parseDouble(amnt)*100);
        }

        co.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", description);
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");
            // Checkout receives the amount as a string in paise, the smallest unit of the currency
            // set just above.
            options.put("amount", ""+final_amount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", mobile_no);

            options.put("prefill", preFill);

            // Any exception while building the options or opening Checkout is shown as a toast and
            // printed, and no server call follows.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including when the Checkout screen closes, so a stored "SUCCESS"
        // leads to the matching credit call for the type set when payment started.
        super.onResume();

        status = SessionManager.getRazorPaySuccessStatus(mContext);
        razorpayPaymentID = SessionManager.getRazorPaySuccessId(mContext);

        // Only the exact value "SUCCESS" triggers a credit; add_money or add_token clears it after
        // the server accepts, which stops a later resume from posting the same payment again.
        if(status.equals("SUCCESS")){
            if(WALLET_TYPE.equals("MONEY")){
                showProgress();
                add_money();
            }else if(WALLET_TYPE.equals("TOKEN")){
                showProgress();
                add_token();
            }
        }
    }

}
