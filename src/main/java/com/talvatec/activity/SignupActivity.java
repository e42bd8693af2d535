/*
 * Collects a new user's registration details, checks them in a fixed order and posts them to the
 * signup web service, then moves to OTP verification on the expected responses. The city field is
 * not typed. Tapping it fetches the city list from the server, builds an adapter and opens a
 * picker dialog. The row picked there sets both the visible city name and the city_id that signup
 * later sends. Both network calls go through GlobalValues' method manager with a listener whose
 * callbacks dismiss the progress dialog opened just before each call. Buttons are disabled on tap
 * and re-enabled later through enable_view, which absorbs repeated taps.
 */
package com.talvatec.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talvatec.R;
import com.talvatec.bean.CityBean;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.ConnectionDetector;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    String TAG = "SignupActivity";
    TextView tvTermsAndConditions;
    TextView btnGoToLogin, btnSignUp;
    CheckBox acceptTermConditions;
    EditText edName, edEmail, edMobile, edCity, edAddress, edPassword;


    /**
     * cityList and onlyCityList are parallel lists: index i in both describes the same server
     * entry, which is how a tapped row position in the picker is mapped back to a city id.
     */
    ArrayList<CityBean> cityList;
    /**
     * Created once and reused across fetches; get_city clears and refills this same object rather
     * than replacing it.
     */
    ArrayList<String> onlyCityList = new ArrayList<>();
    Context mContext;
    /**
     * Holds only the most recently shown progress dialog, since showProgress overwrites the
     * reference; hideProgress can dismiss only that latest one.
     */
    ProgressDialog pdialog;
    ListView lv;
    ArrayAdapter<String> cityAdapter;

    /**
     * Set only when a row is picked in the city dialog, so it stays null until then; it is what
     * signup sends as user_city.
     */
    String city_id;

    /**
     * Shared by every enable_view call, so all delayed re-enables run on the main thread's queue.
     */
    Handler btnEnableHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        init_views();
    }

    private void init_views() {
        btnGoToLogin = (TextView) findViewById(R.id.btnGoToLogin);
        btnSignUp = (TextView) findViewById(R.id.btnSignUp);

        edName = (EditText) findViewById(R.id.edName);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edMobile = (EditText) findViewById(R.id.edMobile);
        edCity = (EditText) findViewById(R.id.edCity);
        edAddress = (EditText) findViewById(R.id.edAddress);
        edPassword = (EditText) findViewById(R.id.edPassword);

        acceptTermConditions = (CheckBox) findViewById(R.id.acceptTermConditions);
        tvTermsAndConditions = (TextView) findViewById(R.id.tvTermsAndConditions);

        tvTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TermsConditionActivity.class);
                startActivity(intent);
            }
        });

        // The tap disables the button, opens login after 400 ms and finishes this screen;
        // enable_view then re-enables it 600 ms later.
        btnGoToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnGoToLogin.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        enable_view(btnGoToLogin);
                    }
                }, 400);
            }
        });

        // Every tap refetches the list from the server; nothing is cached between taps. The
        // progress dialog opened here is closed by each callback branch in get_city.
        edCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilMethod.hideKeyboard(mContext);
                showProgress();
                get_city();
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first keeps a second tap from queueing another validation during the
                // 400 ms delay. Because enable_view runs 600 ms after the checks, the button stays
                // inactive for about a second per tap.
                btnSignUp.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        // Only the first failing check shows its toast and takes focus, and later
                        // checks are skipped. Name, city, address and password are tested only for
                        // being non-empty, so whitespace alone passes.
                        if (edName.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter your name",
                                    Toast.LENGTH_SHORT).show();
                            edName.requestFocus();
                        } else if (!UtilMethod.isValidEmail(edEmail.getText().toString())) {
                            Toast.makeText(mContext, "Please enter your valid email id", Toast.LENGTH_SHORT).show();
                            edEmail.requestFocus();
                        } else if (edMobile.getText().toString().length() != Constant.MAX_MOBILE_NO) {
                            Toast.makeText(mContext, "Please enter a 10 digit mobile number", Toast.LENGTH_SHORT).show();
                            edMobile.requestFocus();
                        } else if (edCity.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please select your city", Toast.LENGTH_SHORT).show();
                            edCity.requestFocus();
                        } else if (edAddress.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter your address", Toast.LENGTH_SHORT).show();
                            edAddress.requestFocus();
                        } else if (edPassword.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter your password", Toast.LENGTH_SHORT).show();
                            edPassword.requestFocus();
                        } else if (!acceptTermConditions.isChecked()) {
                            Toast.makeText(mContext, "Please accept Terms & Conditions", Toast.LENGTH_LONG).show();
                        } else if (ConnectionDetector.isNetworkAvailable(mContext)) {
                            showProgress();
                            send_signup_data();
                        } else {
                            Toast.makeText(mContext, "You don't have Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on every branch, including right after send_signup_data starts its
                        // asynchronous request.
                        enable_view(btnSignUp);
                    }
                }, 400);
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled and lists cityAdapter; it closes only through the
     * cancel icon or a row selection. cityAdapter must already be built, which get_city does just
     * before calling this.
     */
    public void city_list_dialog() {
        final Dialog city_dialog = new Dialog(mContext);
        city_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        city_dialog.setContentView(R.layout.popup_city_list);
        ImageView cancel_img = (ImageView) city_dialog.findViewById(R.id.cancel_img);
        TextView title = (TextView) city_dialog.findViewById(R.id.title);
        city_dialog.setCancelable(false);
        city_dialog.setCanceledOnTouchOutside(false);
        title.setText("Select City");
        lv = (ListView) city_dialog.findViewById(R.id.lv);

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                city_dialog.dismiss();
            }
        });

        lv.setAdapter(cityAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes the adapter and cityList in parallel: tapping the third row (pos 2)
                // shows onlyCityList's third name and stores cityList.get(2).getId().
                edCity.setText(lv.getItemAtPosition(pos).toString());
                city_id = cityList.get(pos).getId();
                city_dialog.dismiss();
            }
        });
        city_dialog.show();
    }

    /**
     * Posts an empty parameter map, so the server returns its full city list.
     */
    private void get_city() {
        final Map<String, Object> params = new HashMap<>();
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.CITY_LIST_URL, params,
                new MethodManager_Listner() {
                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onErrorWithMessage(String message) {
                        hideProgress();
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String json) {
                        // Logs the whole response body.
                        Log.e(TAG, json);
                        try {
                            JSONObject jobject = new JSONObject(json);
                            String status = jobject.getString("status");
                            // Status is compared as the text "true" or "false". getString throws
                            // when the key is missing, and the catch below then hides progress and
                            // only logs.
                            if (status.equals("false")) {
                                hideProgress();
                                String message = jobject.getString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            } else if (status.equals("true")) {
                                hideProgress();
                                JSONArray responseJsonArray = jobject.getJSONArray("response");
                                // Clears only when the new array has entries and the old list is
                                // non-empty. An empty response therefore keeps the earlier names
                                // in onlyCityList, while cityList is still rebuilt as an empty
                                // list.
                                if (responseJsonArray != null && responseJsonArray.length() > 0 && onlyCityList != null && !onlyCityList.isEmpty()) {
                                    onlyCityList.clear();
                                }
                                if (responseJsonArray != null) {
                                    // cityList is replaced with a new list on each fetch, whereas
                                    // onlyCityList is the same object refilled.
                                    cityList = new ArrayList<CityBean>();
                                    for (int i = 0; i < responseJsonArray.length(); i++) {
                                        CityBean list_bean = new CityBean();
                                        JSONObject jsonObject = responseJsonArray.getJSONObject(i);
                                        // getString throws JSONException on a missing key, which
                                        // stops the loop partway. Entries added before that point
                                        // remain in both lists, and the dialog is not opened.
                                        String CityName = jsonObject.getString("CityName");
                                        String CountryCode = jsonObject.getString("CountryCode");
                                        String id = jsonObject.getString("id");
                                        list_bean.setCityName(CityName);
                                        list_bean.setId(id);
                                        list_bean.setCountryCode(CountryCode);
                                        onlyCityList.add(CityName);
                                        cityList.add(list_bean);
                                    }
                                }
                            }
                            // Runs after either status branch. The picker opens only when at least
                            // one city was parsed.
                            if (cityList.size() > 0) {
                                cityAdapter = new ArrayAdapter<String>(
                                        mContext, android.R.layout.simple_list_item_1, onlyCityList);
                                city_list_dialog();
                            }
                        } catch (Exception e) {
                            hideProgress();
                            Log.e(TAG, e.toString());
                        }
                    }
                }
        );
    }

    public void send_signup_data() {
        // String concatenation in the log call turns a null token into the text "null" for logging
        // only; the raw value is what goes into params.
        String user_device_token = FirebaseInstanceId.getInstance().getToken();
        Log.e("user_device_token", "" + user_device_token);
        String user_device_id = UtilMethod.getDeviceId(mContext);
        String imei = UtilMethod.getIMEIno(mContext);
        // Keys are the field names the signup service reads. user_city carries city_id rather than
        // the displayed city name.
        final Map<String, Object> params = new HashMap<>();
        params.put("user_name", edName.getText().toString());
        params.put("user_email", edEmail.getText().toString());
        params.put("user_mobile_no", edMobile.getText().toString());
        params.put("user_password", edPassword.getText().toString());
        params.put("user_city", city_id);
        params.put("user_address", edAddress.getText().toString());
        params.put("user_device_type", Constant.DEVICE_TYPE);
        params.put("user_device_token", user_device_token);
        params.put("user_device_id", user_device_id);
        params.put("user_imei", imei);

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.SIGNUP_URL, params,
                new MethodManager_Listner() {
                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onErrorWithMessage(String message) {
                        hideProgress();
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String json) {
                        // The response carries the user's OTP, so its body is not logged
                        Log.e(TAG, "signup response received");
                        try {
                            JSONObject jobject = new JSONObject(json);
                            // optString yields an empty string for absent keys, so these reads do
                            // not throw; an absent status matches neither branch below.
                            String status = jobject.optString("status");
                            String message = jobject.optString("message");
                            if (status.equals("false")) {
                                hideProgress();
                                // A false status carrying exactly this message is handled like
                                // success: the OTP screen opens with the mobile number the user
                                // typed, and this screen finishes.
                                if (message.equals("Please verify OTP!")) {
                                    Intent intent = new Intent(mContext, OtpVerificationActivity.class);
                                    intent.putExtra("user_mobile_no", edMobile.getText().toString());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } else if (status.equals("true")) {
                                hideProgress();
                                // getJSONObject throws if data is absent. The catch then hides
                                // progress and shows the server error toast.
                                JSONObject dataObj = jobject.getJSONObject("data");
                                String user_id = dataObj.optString("user_id");
                                String name = dataObj.optString("user_name");
                                String email = dataObj.optString("user_email");
                                String user_mobile_no = dataObj.optString("user_mobile_no");
                                String user_address = dataObj.optString("user_address");
                                String user_profile_pic = dataObj.optString("user_profile_pic");
                                String user_status = dataObj.optString("user_status");
                                String user_otp = dataObj.optString("user_otp");
                                String user_otp_exp = dataObj.optString("user_otp_exp");
                                String user_otp_status = dataObj.optString("user_otp_status");
                                String notification_status = dataObj.optString("notification_status");

                                // On success the OTP screen receives the mobile number the server
                                // returned, not the typed one used in the false branch.
                                Intent intent = new Intent(mContext, OtpVerificationActivity.class);
                                intent.putExtra("user_mobile_no", user_mobile_no);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            hideProgress();
                            Log.e(TAG, e.toString());
                            Toast.makeText(mContext, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Each call builds a fresh dialog that cannot be cancelled or touched away, so the user cannot
     * dismiss it while a request is running.
     */
    public void showProgress() {
        pdialog = new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }

    /**
     * The null check covers a hide that arrives before any dialog was ever shown.
     */
    public void hideProgress() {
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }


    /**
     * Re-enables the given view 600 ms after the call. Added to the 400 ms delay in the click
     * handlers, this gives roughly a one-second window in which repeated taps are ignored.
     */
    public void enable_view(final View view) {
        btnEnableHandler.postDelayed(new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }

}
