/*
 * Runs the login screen. It checks the login id and password fields, posts them with device
 * identifiers to the login endpoint, and on a true status saves the returned user fields through
 * SessionManager and opens HomeActivity. A false status carrying the OTP message opens
 * OtpVerificationActivity with the returned mobile number instead. A separate forgot-password
 * dialog posts a mobile number and shows the server's reply in an alert. Each button disables
 * itself, does its work 400 ms later, and is re-enabled 600 ms after that through enable_view,
 * while showProgress and hideProgress share the pdialog field across every request.
 */
package com.talvatec.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talvatec.R;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.ConnectionDetector;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set to this activity at the start of onCreate; every helper, listener and dialog here uses
     * it as the Context, and forgot_password_dialog_box casts it to Activity.
     */
    Context mContext;
    /**
     * edMobile stays null until forgot_password_dialog_box inflates the dialog, and
     * forgot_password reads it, so that method must only run after the dialog has been built.
     */
    EditText edLoginId, edPassword,edMobile;
    TextView btnLogin, btnSubmit, btnGoToSignup;
    ImageView btnForgotPassword;
    /**
     * Holds only the most recently created progress dialog, which is the one hideProgress
     * dismisses.
     */
    ProgressDialog pdialog;
    String TAG = "LoginActivity";
    /**
     * Replaced each time the forgot-password icon is tapped; forgot_password dismisses whichever
     * instance is current when its response arrives.
     */
    Dialog forgot_password_dialog;
    /**
     * Shared by every enable_view call to schedule the re-enable of a button.
     */
    Handler btnEnableHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Asks for READ_PHONE_STATE at startup, ahead of the login request that sends the value
        // from UtilMethod.getIMEIno.
        requestPermissionForImei();
        init_views();
    }

    private void init_views() {
        btnGoToSignup = (TextView) findViewById(R.id.btnGoToSignup);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        edLoginId = (EditText) findViewById(R.id.edLoginId);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btnForgotPassword = (ImageView) findViewById(R.id.btnForgotPassword);

        btnGoToSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks a second tap during the 400 ms delay; enable_view turns
                // the button back on 600 ms after the signup screen is started.
                btnGoToSignup.setEnabled(false);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, SignupActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so going back
                        // from signup does not return here.
                        finish();
                        enable_view(btnGoToSignup);
                    }
                },400);

            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethod.hideKeyboard(mContext);
                forgot_password_dialog_box();

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLogin.setEnabled(false);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        // Checks run in order and stop at the first failure: empty login id, then
                        // empty password, then no network. The progress dialog is shown and the
                        // request sent only when all three pass.
                        if (edLoginId.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter valid login id", Toast.LENGTH_SHORT).show();
                            edLoginId.requestFocus();
                        } else if (edPassword.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter your password", Toast.LENGTH_SHORT).show();
                            edPassword.requestFocus();
                        } else {
                            if (ConnectionDetector.isNetworkAvailable(mContext)) {
                                // Progress is shown before the request so that each listener path
                                // in send_login_data can hide it.
                                showProgress();
                                send_login_data();
                            } else {
                                Toast.makeText(mContext, "You don't have Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The re-enable is scheduled on every branch, validation failures
                        // included.
                        enable_view(btnLogin);
                    }
                },400);
            }
        });
    }

    /**
     * Builds the login request from the two text fields plus the device type, push token, device
     * id and IMEI, and hands it to the shared method manager; the anonymous listener decides which
     * screen follows. Callers must show the progress dialog first, because the listener branches
     * call hideProgress when the request ends.
     */
    public void send_login_data() {
        String user_device_token = FirebaseInstanceId.getInstance().getToken();
        String user_device_id = UtilMethod.getDeviceId(mContext);
        String imei = UtilMethod.getIMEIno(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("user_email", edLoginId.getText().toString());
        params.put("user_password", edPassword.getText().toString());
        params.put("user_device_type", Constant.DEVICE_TYPE);
        // Concatenating with an empty string turns a null token into the text "null" rather than
        // leaving the value null.
        params.put("user_device_token", "" + user_device_token);
        params.put("user_device_id", user_device_id);
        params.put("user_imei", imei);
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.LOGIN_URL, params, new MethodManager_Listner() {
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
                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.optString("status");
                    String message = jobject.optString("message");
                    // Status is compared as text; any value other than true or false matches
                    // neither branch.
                    if (status.equals("false")) {
                        hideProgress();
                        // Only this exact message text routes to OTP verification, and any other
                        // false-status message is just shown as a toast.
                        if (message.equals("Please verify OTP!")) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            String user_mobile_no = jobject.optString("user_mobile_no");
                            Intent intent = new Intent(mContext, OtpVerificationActivity.class);
                            intent.putExtra("user_mobile_no", user_mobile_no);
                            startActivity(intent);
                            finish();
                        } else
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        hideProgress();
                        // getJSONObject throws when data is absent or is not an object, which
                        // lands in the catch below and shows the server error toast. The
                        // individual fields use optString, so a missing field does not stop the
                        // login.
                        JSONObject dataObject = jobject.getJSONObject("data");
                        String user_id = dataObject.optString("user_id");
                        String user_name = dataObject.optString("user_name");
                        String user_email = dataObject.optString("user_email");
                        String user_mobile_no = dataObject.optString("user_mobile_no");
                        String user_city = dataObject.optString("user_city");
                        String user_address = dataObject.optString("user_address");
                        String user_status = dataObject.optString("user_status");
                        String user_profile_pic = dataObject.optString("user_profile_pic");
                        String notification_status = dataObject.optString("notification_status");
                        String user_token = dataObject.optString("user_token");
                        String user_amt = dataObject.optString("user_amt");

                        // The session is saved before HomeActivity is started, so it is already
                        // stored by the time that screen opens.
                        SessionManager.saveUserLoginInfo(mContext, user_id, user_name, user_email, user_mobile_no, user_city, user_address, user_status, user_profile_pic, notification_status, user_token, user_amt);

                        Intent intent = new Intent(mContext, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any parsing failure hides progress and shows the generic server error
                    // string.
                    hideProgress();
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the mobile number typed in the dialog to the forgot-password endpoint. It reads
     * edMobile, so it only works once forgot_password_dialog_box has built the dialog, and the
     * submit handler calls showProgress just before it.
     */
    private void forgot_password() {
        UtilMethod.hideKeyboard(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("user_mobile_no", edMobile.getText().toString());
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.FORGOT_PASSWORD_URL, params, new MethodManager_Listner() {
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
                try {
                    JSONObject jobject = new JSONObject(json);
                    // getString throws on a missing status or message; the catch then only hides
                    // progress and logs, leaving the dialog open with no message.
                    String status = jobject.getString("status");
                    // Both status values close the dialog and show the server's message in an
                    // alert; only the server's text differs between them.
                    if (status.equals("false")) {
                        hideProgress();
                        forgot_password_dialog.dismiss();
                        String message = jobject.getString("message");
                        showMessageDialog("Message", message);
                    } else if (status.equals("true")) {
                        hideProgress();
                        forgot_password_dialog.dismiss();
                        String message = jobject.getString("message");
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
     * Builds a new dialog with no title on each call. Back presses and outside taps cannot dismiss
     * it, so only the cancel icon or a server response closes it. It also rebinds edMobile and
     * btnSubmit to this dialog's views.
     */
    public void forgot_password_dialog_box() {
        forgot_password_dialog = new Dialog(mContext);
        forgot_password_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgot_password_dialog.setContentView(R.layout.popup_forgotpassword);
        int width_size = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // Screens wider than 480 pixels get a fixed width of two thirds plus 90, so 1080 becomes
        // 2*1080/3+90 = 810. Narrower screens keep the layout's default size.
        if (width_size > 480) {
            width_size = 2 * width_size / 3 + 90;
            forgot_password_dialog.getWindow().setLayout(width_size, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ImageView cancel_img = (ImageView) forgot_password_dialog.findViewById(R.id.cancel_img);
        TextView title = (TextView) forgot_password_dialog.findViewById(R.id.title);
        forgot_password_dialog.setCancelable(false);
        forgot_password_dialog.setCanceledOnTouchOutside(false);
        title.setText("");
        edMobile = (EditText) forgot_password_dialog.findViewById(R.id.edMobile);
        btnSubmit = (TextView) forgot_password_dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmit.setEnabled(false);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The number must have exactly Constant.MAX_MOBILE_NO characters; only the
                        // length is checked, not whether they are digits.
                        if (edMobile.getText().toString().length() != Constant.MAX_MOBILE_NO) {
                            Toast.makeText(mContext, "Please enter a 10 digit mobile number", Toast.LENGTH_SHORT).show();
                            edMobile.requestFocus();
                        } else {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            showProgress();
                            forgot_password();
                        }
                        enable_view(btnSubmit);
                    }
                },400);

            }
        });


        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                forgot_password_dialog.dismiss();
            }
        });
        forgot_password_dialog.show();
    }

    public void showMessageDialog(String title, String message) {
        // The alert cannot be cancelled, so the Ok button is the only way to close it; its handler
        // sets the window's soft input mode to always hidden before dismissing.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Creates a new dialog on each call without dismissing any earlier one, then stores it in
     * pdialog.
     */
    public void showProgress() {
        pdialog = new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }

    /**
     * The null check lets listeners call this even if no progress dialog was ever created.
     */
    public void hideProgress() {
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }



    /**
     * Re-enables the view 600 ms later on btnEnableHandler. Together with the 400 ms click delay,
     * a button stays disabled for about 1000 ms in total.
     */
    public void enable_view(final View view)
    {
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        },600);
    }

    /**
     * If the user denied the phone-state permission earlier, shouldShowRequestPermissionRationale
     * is true and only a toast is shown; otherwise the system permission prompt is requested with
     * code 3.
     */
    public void requestPermissionForImei(){
        int requestCode=3;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            // Permission was denied before; point the user to the app settings
            Toast.makeText(this, "Permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }
}
