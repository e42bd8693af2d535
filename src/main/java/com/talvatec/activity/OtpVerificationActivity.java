/*
 * Verifies a phone number by one-time code before the user reaches the home screen. The number
 * comes from the launching intent or, when the intent has none, from SessionManager. It is kept in
 * user_mobile_no, which every request sends and which a successful number change replaces. Three
 * buttons drive the flow: verify posts the typed code, resend asks for a new code, and
 * change-number opens a dialog whose submit posts the new and old numbers. Each request first
 * shows the progress dialog, and its callbacks dismiss it on error, on each recognized status and
 * on parse failure. A verified code stores the returned profile in the session and replaces this
 * screen with HomeActivity.
 */
package com.talvatec.activity;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity{
    Context mContext;
    String TAG = "OtpVerificationActivity";
    /**
     * Each showProgress call replaces this, so hideProgress dismisses only the dialog shown most
     * recently; it is null until the first request.
     */
    ProgressDialog pdialog;
    /**
     * user_mobile_no is the number every request sends; it starts from the intent or the session
     * and is overwritten after a successful change.
     */
    String user_mobile_no, new_mobile_no;
    EditText edEnterOtp, edChangeMobileNo;
    TextView btnSend, btnChangeNo, btnResendOtp, btnSubmit, tvMobileNo;
    /**
     * Rebuilt on each change-number tap; change_mobile_no_request dismisses it on success.
     */
    Dialog change_no_dialog;

    /**
     * One handler shared by enable_view for all buttons; it is created with the activity on the
     * main thread, so the re-enable runnables run there.
     */
    Handler btnEnableHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before anything else so the helpers, dialogs and listeners built below
        // can use it.
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        // Views must be bound before other_process, which writes tvMobileNo and attaches the click
        // listeners.
        init_views();
        other_process();
    }

    private void init_views() {

        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);

        edEnterOtp = (EditText) findViewById(R.id.edEnterOtp);

        btnSend = (TextView) findViewById(R.id.btnSend);
        btnChangeNo = (TextView) findViewById(R.id.btnChangeNo);
        btnResendOtp = (TextView) findViewById(R.id.btnResendOtp);

    }

    private void other_process() {

        // The intent extra wins; when the caller passed none, the number saved in the session is
        // used. Both branches show it with a prefix, so a number N reads "+91 N".
        user_mobile_no = getIntent().getStringExtra("user_mobile_no");
        if (user_mobile_no == null) {
            user_mobile_no = SessionManager.getMobileNo(mContext);
            tvMobileNo.setText("+91 " + user_mobile_no);
        } else {
            tvMobileNo.setText("+91 " + user_mobile_no);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling at once ignores further taps; the check runs after 400 ms and
                // enable_view restores the button 600 ms after that, so it stays off about one
                // second in total.
                btnSend.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);

                        // Only an entry of exactly four characters is sent; anything else,
                        // including an empty field, just shows a toast.
                        if (edEnterOtp.getText().toString().length() != 4) {
                            Toast.makeText(mContext, "Please enter valid OTP.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The progress dialog is shown before the request so the listener
                            // callbacks have one to dismiss.
                            showProgress();
                            sendOtpVerificationCode();
                        }
                        enable_view(btnSend);
                    }
                }, 400);
            }
        });

        btnChangeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same debounce as the verify button: disabled now, dialog built after 400 ms,
                // re-enabled 600 ms later.
                btnChangeNo.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        change_mobile_no_dialog();
                        enable_view(btnChangeNo);
                    }
                }, 400);
            }
        });

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, the keyboard is hidden at tap time, and the resend
                // request follows after 400 ms with no input check.
                btnResendOtp.setEnabled(false);
                UtilMethod.hideKeyboard(mContext);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showProgress();
                        reSendOtp();
                        enable_view(btnResendOtp);
                    }
                }, 400);
            }
        });
    }

    /**
     * Posts the current number and the typed code to the verify endpoint; the typed text is read
     * when this runs, which is after the 400 ms delay.
     */
    private void sendOtpVerificationCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_mobile_no", user_mobile_no);
        params.put("user_otp", edEnterOtp.getText().toString());

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.VERIFY_OTP_URL, params, new MethodManager_Listner() {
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
                String status = null, message;
                try {
                    JSONObject jobject = new JSONObject(json);

                    // getString throws when status is missing; that lands in the catch below,
                    // which only logs after dismissing the progress dialog.
                    status = jobject.getString("status");

                    if (status.equals("false")) {
                        hideProgress();
                        message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        hideProgress();
                        JSONObject dataObject = jobject.getJSONObject("data");

                        // optString yields an empty string for any missing field, so a partial
                        // data object still saves; a missing data object itself throws from
                        // getJSONObject.
                        String user_id = dataObject.optString("user_id");
                        String user_name = dataObject.optString("user_name");
                        String user_email = dataObject.optString("user_email");
                        // This local shadows the field, so the number saved to the session is the
                        // one the server returned.
                        String user_mobile_no = dataObject.optString("user_mobile_no");
                        String user_city = dataObject.optString("user_city");
                        String user_address = dataObject.optString("user_address");
                        String user_status = dataObject.optString("user_status");
                        String user_profile_pic = dataObject.optString("user_profile_pic");
                        String notification_status = dataObject.optString("notification_status");
                        String user_token = dataObject.optString("user_token");
                        String user_amt = dataObject.optString("user_amt");

                        SessionManager.saveUserLoginInfo(mContext, user_id, user_name, user_email, user_mobile_no, user_city,
                                user_address, user_status, user_profile_pic, notification_status, user_token, user_amt);
                        SessionManager.updateOtpStatusFlag(mContext, "1");

                        // finish removes this screen, so pressing back on the home screen does not
                        // return here.
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends only the current number; both true and false answers just toast the server message and
     * leave the screen as it is.
     */
    private void reSendOtp() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_mobile_no", user_mobile_no);

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.RESEND_OTP_URL, params, new MethodManager_Listner() {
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
                Log.e(TAG, json);

                String status = null, message;
                try {
                    JSONObject jobject = new JSONObject(json);

                    status = jobject.getString("status");

                    if (status.equals("false")) {
                        hideProgress();
                        message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        hideProgress();
                        message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Reads the new number from the dialog's field and sends the still-current number as
     * old_mobile_no, so user_mobile_no must not change before this call.
     */
    private void change_mobile_no_request() {
        UtilMethod.hideKeyboard(mContext);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_mobile_no", edChangeMobileNo.getText().toString());
        params.put("old_mobile_no", user_mobile_no);

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.CHANGE_MOBILE_NO_URL, params, new MethodManager_Listner() {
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
                Log.e(TAG, json);

                String status = null, message;
                try {
                    JSONObject jobject = new JSONObject(json);

                    status = jobject.getString("status");

                    if (status.equals("false")) {
                        hideProgress();
                        message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        hideProgress();
                        message = jobject.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        // On success the dialog closes and the new number becomes user_mobile_no,
                        // so later verify and resend calls use it; the field is read again here,
                        // after the response arrives.
                        change_no_dialog.dismiss();
                        user_mobile_no = edChangeMobileNo.getText().toString();
                        tvMobileNo.setText("+91 " + edChangeMobileNo.getText().toString());
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Builds a fresh dialog each time and replaces change_no_dialog, edChangeMobileNo and
     * btnSubmit, which the request method reads.
     */
    public void change_mobile_no_dialog() {
        change_no_dialog = new Dialog(mContext);
        change_no_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        change_no_dialog.setContentView(R.layout.popup_change_mobile_no);

        // Screens wider than 480 px get two thirds of the width plus 90 px, using integer
        // division: 1080 gives 720 + 90 = 810. Narrower screens keep the layout's default width.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

        if (width > 480) {
            width = 2 * width / 3;
            width = width + 90;
            change_no_dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ImageView cancel_img = (ImageView) change_no_dialog.findViewById(R.id.cancel_img);
        TextView title = (TextView) change_no_dialog.findViewById(R.id.title);
        // Neither back nor an outside touch closes it; only the cancel icon or a successful change
        // does.
        change_no_dialog.setCancelable(false);
        change_no_dialog.setCanceledOnTouchOutside(false);
        title.setText("");

        edChangeMobileNo = (EditText) change_no_dialog.findViewById(R.id.edChangeMobileNo);
        btnSubmit = (TextView) change_no_dialog.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSubmit.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The new number must be exactly Constant.MAX_MOBILE_NO characters long;
                        // otherwise focus returns to the field for correction.
                        if (edChangeMobileNo.getText().toString().length() != Constant.MAX_MOBILE_NO) {
                            Toast.makeText(mContext, "Please enter a 10 digit mobile number", Toast.LENGTH_SHORT).show();
                            edChangeMobileNo.requestFocus();
                        } else {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            showProgress();
                            change_mobile_no_request();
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
                change_no_dialog.dismiss();
            }
        });
        change_no_dialog.show();
    }

    /**
     * Creates a new non-cancellable dialog on every call, so the user cannot dismiss it; only
     * hideProgress closes it.
     */
    public void showProgress() {
        pdialog = new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }

    /**
     * Does nothing while pdialog is still null, that is, before the first showProgress.
     */
    public void hideProgress() {
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }

    /**
     * Left empty, so the back key does nothing here; the screen is left through a successful
     * verification.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Re-enables the given view 600 ms after this call on the shared handler; callers invoke it at
     * the end of their delayed runnable.
     */
    public void enable_view(final View view) {
        btnEnableHandler.postDelayed(new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }
}
