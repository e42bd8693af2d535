/*
 * Shows contact details from the server and sends a feedback form. onCreateView binds the views,
 * shows the loader and fetches the details. Pressing send disables the button, validates name,
 * email and message after a short delay, then posts the feedback if the network is available. A
 * true feedback response opens a non-cancelable dialog whose Ok clears the form and returns to the
 * home screen. hideProgress acts only after showProgress has looked up mainlayout.
 */
package com.talvatec.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.ConnectionDetector;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.UtilMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactUsFragment extends Fragment {

    View view;
    Context mContext;
    String TAG = "ContactUsFragment";
    HomeActivity homeActivity;
    TextView tvAddress,tvWebsite,tvEmail,tvMobile;
    LinearLayout transparentloader = null;
    ScrollView mainlayout = null;
    /**
     * Shared handler that re-enables the send button after a delay; see enable_view.
     */
    Handler btnEnableHandler = new Handler();
    EditText edName,edEmail,edMessage;
    TextView btnSend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity) getActivity();
        view = inflater.inflate(R.layout.contact_us_fragment, null);
        homeActivity.updateHeaderLayoutContent(Constant.CONTACT_US, ContactUsFragment.this);
        init_views();
        showProgress();
        get_contact_us_data();
        return view;
    }

    private void init_views()
    {
        transparentloader = (LinearLayout)view.findViewById(R.id.transparentloader);
        // The empty listener makes the loader consume taps while it is visible, blocking the form
        // beneath.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvAddress = (TextView)view.findViewById(R.id.tvAddress);
        tvWebsite = (TextView)view.findViewById(R.id.tvWebsite);
        tvEmail = (TextView)view.findViewById(R.id.tvEmail);
        tvMobile = (TextView)view.findViewById(R.id.tvMobile);
        edName = (EditText)view.findViewById(R.id.edName);
        edEmail = (EditText)view.findViewById(R.id.edEmail);
        edMessage = (EditText)view.findViewById(R.id.edMessage);
        btnSend = (TextView)view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Disabling at once stops repeated taps from queuing more validation runs or
                // duplicate feedback requests while this one is pending.
                btnSend.setEnabled(false);
                Handler handler = new Handler();
                // Work runs 400 ms after the tap, and enable_view waits another 600 ms, so the
                // button stays disabled about one second whatever the validation result.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        UtilMethod.hideKeyboard(mContext);
                        // Checks run in order and stop at the first failure, so an empty name is
                        // reported before a bad email; each failure focuses the field to fix.
                        if(edName.getText().toString().length() == 0 )
                        {
                            Toast.makeText(mContext, "Please enter your name",Toast.LENGTH_SHORT).show();
                            edName.requestFocus();
                        }
                        else if(!UtilMethod.isValidEmail(edEmail.getText().toString()))
                        {
                            Toast.makeText(mContext, "Please enter your valid email id",Toast.LENGTH_SHORT).show();
                            edEmail.requestFocus();
                        }
                        else if(edMessage.getText().toString().length() == 0 )
                        {
                            Toast.makeText(mContext, "Please enter your message",Toast.LENGTH_SHORT).show();
                            edMessage.requestFocus();
                        }
                        else if(ConnectionDetector.isNetworkAvailable(mContext))
                        {
                            showProgress();
                            send_feedback();
                        }
                        else
                            Toast.makeText(mContext, "You don't have Internet Connection",Toast.LENGTH_SHORT).show();
                        // Reached on every branch, so the button is re-enabled even when
                        // validation fails or no request is sent.
                        enable_view( btnSend );
                    }
                },400);
            }
        });
    }

    /**
     * Uses the ABOUT_US_URL endpoint constant with no parameters and fills the four contact
     * TextViews from a true response.
     */
    private void get_contact_us_data() {

        Map<String, Object> params = new HashMap<>();
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.ABOUT_US_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String str)
            {
                Log.e(TAG, str);
                try
                {
                    JSONObject jobject = new JSONObject(str);
                    // getString throws if status or any set_ field is missing; the catch then
                    // hides the loader and the text views keep whatever text they had.
                    String status = jobject.getString("status");
                    if(status.equals("false"))
                        hideProgress();
                    else if(status.equals("true"))
                    {
                        hideProgress();
                        String message = jobject.getString("message");
                        String set_address = jobject.getString("set_address");
                        String set_email = jobject.getString("set_email");
                        String set_mobile = jobject.getString("set_mobile");
                        String set_web = jobject.getString("set_web");
                        tvAddress.setText(set_address);
                        tvEmail.setText(set_email);
                        tvWebsite.setText(set_web);
                        tvMobile.setText(set_mobile);
                    }
                }
                catch ( Exception e)
                {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends name, email and message as typed plus a fixed phone value; the send click handler
     * calls it only after the form passed validation and a network check.
     */
    public void send_feedback()
    {
        Map<String, Object> params = new HashMap<>();
        params.put("name", edName.getText().toString() );
        params.put("email",edEmail.getText().toString()  );
        params.put("phone", "9009009001"  );
        params.put("msg", edMessage.getText().toString() );
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.ADD_FEEDBACK_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String str)
            {
                Log.e( TAG,str );
                try
                {
                    JSONObject jobject = new JSONObject(str);
                    // optString returns a value instead of throwing on a missing key; only the
                    // exact strings false and true are handled below.
                    String status = jobject.optString("status");
                    if(status.equals("false"))
                    {
                        hideProgress();
                        String message = jobject.optString("message");
                        // A false status shows the server message as a toast and leaves the form
                        // filled for correction.
                        Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
                    }
                    else if(status.equals("true"))
                    {
                        hideProgress();
                        String message = jobject.optString("message");
                        showMessageDialog("Message",message);
                    }
                }
                catch (Exception e)
                {
                    hideProgress();
                    e.printStackTrace();
                }
            }
        });
    }

    public void showMessageDialog(String title,String message )
    {
        // The dialog cannot be cancelled by back or an outside tap, so Ok is the only way out; it
        // hides the soft keyboard, clears all three inputs and shows the home view.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title).setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                        edName.setText("");
                        edEmail.setText("");
                        edMessage.setText("");
                        homeActivity.displayView(Constant.HOME,null);
                    }});
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showProgress()
    {
        // mainlayout is looked up here rather than in init_views, so hideProgress has no effect
        // until this has run once.
        mainlayout =  (ScrollView) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress", "showProgress");
    }

    public void hideProgress()
    {
        if(mainlayout != null){
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the given view 600 ms later through the shared handler; the parameter shadows the
     * fragment's view field inside this method.
     */
    public void enable_view(final View view)
    {
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                view.setEnabled(true);
            }
        }, 600);
    }

}
