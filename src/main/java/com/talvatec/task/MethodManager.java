/*
 * Wraps AQuery to send a request to one web service URL and route the JSON reply to a
 * MethodManager_Listner. mainTask starts the asynchronous call. Its callback sends each outcome to
 * exactly one of onSuccess, onError or onErrorWithMessage, taking message texts from the app
 * resources through the stored context.
 */
package com.talvatec.task;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.talvatec.R;
import com.talvatec.utilities.UtilMethod;

import java.util.Map;

import org.json.JSONObject;

public class MethodManager {

    private String TAG = "MethodManager";
    private Context mContext;
    private AQuery aQuery;

    public MethodManager(Context ct) {
        aQuery = new AQuery(ct);
        mContext = ct;
    }


    public void mainTask(String webService, Map<String, Object> params,
                         final MethodManager_Listner listner) {

        Log.e("URL = ", webService);

        aQuery.ajax(webService, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);

                        // Checks run in order: network error, then a null body, then transform
                        // error, then status 200. A null object is therefore reported as a server
                        // error even when the code is a transform error. Any other code with a
                        // body calls onError.
                        int code = status.getCode();
                        // network error
                        if (code == AjaxStatus.NETWORK_ERROR) {
                            listner.onErrorWithMessage(mContext.getResources().getString(R.string.network_error_message));
                        }

                        // server error
                        else if (object == null) {
                            listner.onErrorWithMessage(mContext.getResources().getString(R.string.server_error_message));
                        }

                        // parse error
                        else if (code == AjaxStatus.TRANSFORM_ERROR) {
                            listner.onError();
                        }

                        // success
                        else if (code == 200) {
                            String str = object.toString();

                            // Blank text is reported as a server error, so onSuccess only receives
                            // non-blank JSON text.
                            if (UtilMethod.isStringNullOrBlank(str)) {
                                listner.onErrorWithMessage(mContext.getResources().getString(R.string.server_error_message));
                            } else {
                                listner.onSuccess(str);
                            }

                        } else {
                            listner.onError();
                        }
                    }
                });
    }
}
