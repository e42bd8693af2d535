/*
 * Lists the user's order notifications, taking them from the server when a network is available
 * and otherwise from a local database. onCreateView reads the session user id and sets up the
 * views. It then calls get_today_token when online, or get_offline_token when not; both paths
 * first show a loader overlay. get_today_token posts the user id, turns each order in the reply
 * into a NotificationBean and rewrites its stored row. Server errors, a "false" status and parse
 * failures fall back to get_offline_token, which shows what the database holds. notificationList
 * is shared by both paths. Pull-to-refresh reruns the server request.
 */
package com.talvatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.adapter.NotificationDetailAdapter;
import com.talvatec.bean.NotificationBean;
import com.talvatec.database.NotificationDbManager;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.ConnectionDetector;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    String TAG = "Notification";
    LinearLayout lytNoRecordFound;
    NotificationDetailAdapter notificationDetailAdapter;
    /**
     * Reassigned by whichever path ran last, database or server, and handed to a new adapter each
     * time.
     */
    ArrayList<NotificationBean> notificationList;
    ListView lvNotification;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Looked up only in showProgress; until that has run, hideProgress does nothing.
     */
    RelativeLayout mainlayout = null;
    LinearLayout transparentloader = null;
    View view;
    Context mContext;
    HomeActivity homeActivity;
    /**
     * Created in onCreateView before either load path runs, since get_offline_token reads from it.
     */
    NotificationDbManager notificationDbManager;
    String user_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity)getActivity();
        view = inflater.inflate(R.layout.notification_fragment, null);
        homeActivity.updateHeaderLayoutContent(Constant.NOTIFICATION, this);
        user_id = SessionManager.getUserId(mContext);
        // Must come before showProgress, which uses transparentloader found in init_views.
        init_views();
        notificationDbManager = new NotificationDbManager(mContext);
        if (ConnectionDetector.isNetworkAvailable(mContext))
        {
            showProgress();
            get_today_token();
        }
        else
        {
            showProgress();
            get_offline_token();
        }
        return view;
    }

    private void init_views() {
        transparentloader = (LinearLayout) view.findViewById(R.id.transparentloader);
        // The empty listener makes the overlay swallow taps, so the list under it cannot be
        // touched while loading.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing to do
            }
        });

        lvNotification = (ListView)view.findViewById(R.id.lvNotification);
        lytNoRecordFound = (LinearLayout)view.findViewById(R.id.lytNoRecordFound);


        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_color));
        // A refresh always calls the server, even offline; the failure callbacks then stop the
        // spinner and show the stored list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_today_token();
            }
        });
    }

    /**
     * Loads every stored notification and switches between the list and the empty-state layout
     * depending on whether any were found.
     */
    private void get_offline_token()
    {
        hideProgress();
        notificationList = notificationDbManager.getAllNotification();
        if (notificationList.size() > 0)
        {
            hideProgress();
            notificationDetailAdapter = new NotificationDetailAdapter(mContext,notificationList);
            lvNotification.setAdapter(notificationDetailAdapter);
            lytNoRecordFound.setVisibility(View.GONE);
            lvNotification.setVisibility(View.VISIBLE);
        }
        else
        {
            hideProgress();
            lytNoRecordFound.setVisibility(View.VISIBLE);
            lvNotification.setVisibility(View.GONE);
        }
    }

    private void get_today_token()
    {
        UtilMethod.hideKeyboard(mContext);
        // The request carries only the user id taken from the session.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id",user_id);

        // onError, onErrorWithMessage, a "false" status and parse failures each clear the overlay
        // and the swipe spinner before falling back to the database.
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.GET_TODAY_TOKEN_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
                swipeRefreshLayout.setRefreshing(false);
                get_offline_token();
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgress();
                swipeRefreshLayout.setRefreshing(false);
                get_offline_token();
            }

            @Override
            public void onSuccess(String response) {
                Log.e(TAG,response);
                try
                {
                    JSONObject jobject = new JSONObject(response);
                    // getString throws when "status" is missing, which the outer catch turns into
                    // the offline fallback.
                    String status = jobject.getString("status");
                    if(status.equals("false"))
                    {
                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        get_offline_token();
                    }
                    else if(status.equals("true"))
                    {
                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        // The value is discarded, but getString throws if "message" is absent,
                        // sending control to the outer catch and the stored list.
                        jobject.getString("message");
                        try
                        {
                            JSONArray jsonArray = jobject.getJSONArray("response");
                            // A fresh list, so rows loaded earlier from the database are not mixed
                            // with the server's rows.
                            notificationList = new ArrayList<>();
                            if (jsonArray != null)
                            {
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    String token_id,date,order_type,res_name,package_type,quantity;
                                    NotificationBean notificationBean = new NotificationBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString yields an empty string for a missing key, so an
                                    // incomplete order is stored with blank fields instead of
                                    // aborting the loop. The server's order_id becomes the bean's
                                    // token id.
                                    token_id = jsonObject.optString("order_id");
                                    date = jsonObject.optString("order_date");
                                    order_type = jsonObject.optString("order_type");
                                    res_name = jsonObject.optString("res_name");
                                    package_type = jsonObject.optString("package");
                                    quantity = jsonObject.optString("order_quantity");

                                    notificationBean.setToken_id(token_id);
                                    notificationBean.setDate(date);
                                    notificationBean.setOrder_type(order_type);
                                    notificationBean.setRes_name(res_name);
                                    notificationBean.setPackage_type(package_type);
                                    notificationBean.setQuantity(quantity);
                                    notificationList.add(notificationBean);
                                    notificationDbManager = new NotificationDbManager(mContext);
                                    // Removes the entry stored under this order id before
                                    // inserting the new one.
                                    notificationDbManager.deleteTokenId(token_id);
                                    notificationDbManager.insertNotification(res_name,order_type,token_id,date,quantity,package_type);
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            // get_offline_token reassigns notificationList from the database, so
                            // the display step below then shows the stored list, not a half-parsed
                            // one.
                            hideProgress();
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e(TAG+"Parsing",e.toString());
                            get_offline_token();
                        }

                        // Same list-or-empty toggle as get_offline_token, applied to the server's
                        // rows.
                        if (notificationList.size() > 0)
                        {
                            notificationDetailAdapter = new NotificationDetailAdapter(mContext,notificationList);
                            lvNotification.setAdapter(notificationDetailAdapter);
                            lytNoRecordFound.setVisibility(View.GONE);
                            lvNotification.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            lytNoRecordFound.setVisibility(View.VISIBLE);
                            lvNotification.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e)
                {
                    hideProgress();
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e(TAG,e.toString());
                    get_offline_token();
                }
            }
        });
    }


    public void showProgress() {
        // mainlayout is found here rather than in init_views, which is what makes hideProgress
        // depend on a prior showProgress call.
        mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress", "showProgress");
    }

    public void hideProgress() {
        // Does nothing unless showProgress has run, since only that method sets mainlayout.
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }
}
