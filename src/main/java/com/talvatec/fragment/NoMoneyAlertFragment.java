/*
 * Shows a notice that the wallet lacks the given wallet type, with a button that switches the host
 * HomeActivity to the wallet screen. onCreateView inflates the layout, registers the fragment with
 * the activity's header, reads "wallet_type" from the arguments and writes it into both text
 * views. A tap disables the button, navigates after 400 ms, then enable_view re-enables it 600 ms
 * later through btnEnableHandler. The button therefore stays off for about a second, so repeated
 * taps cannot queue several navigations. showProgress and hideProgress create and dismiss a
 * non-cancellable dialog.
 */
package com.talvatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.UtilMethod;

public class NoMoneyAlertFragment extends Fragment{
    String TAG = "NoMoneyAlertFragment";
    ProgressDialog pdialog = null;
    HomeActivity homeActivity;
    Context mContext;
    TextView btnAddMoney, tvNoMoneyAlert;
    /**
     * Set only from the "wallet_type" argument; used as-is in the message and capitalized in the
     * button label.
     */
    String wallet_type;
    View view;

    //handlers
    Handler btnEnableHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity)getActivity();
        view = inflater.inflate(R.layout.no_money_alert_fragment, null);
        // Lets the activity adjust its header for this screen; the fragment itself is passed along
        // with the screen constant.
        homeActivity.updateHeaderLayoutContent(Constant.NO_MONEY_ALERT, this);

        btnAddMoney = (TextView) view.findViewById(R.id.btnAddMoney);
        tvNoMoneyAlert = (TextView) view.findViewById(R.id.tvNoMoneyAlert);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            wallet_type = bundle.getString("wallet_type");
        }

        // The same wallet_type value fills both places in the sentence.
        tvNoMoneyAlert.setText("No suffcient "+wallet_type+" in your wallet, Please add "+wallet_type+" to book your order.");
        btnAddMoney.setText("Add "+ UtilMethod.capitalize(wallet_type));

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so taps during the 400 ms delay and the 600 ms re-enable delay do
                // nothing.
                btnAddMoney.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        homeActivity.displayView(Constant.MY_WALLET,null);
                        enable_view(btnAddMoney);
                    }
                }, 400);
            }
        });

        return view;
    }

    public void showProgress() {
        // Each call builds a new dialog, and hideProgress dismisses only the one last stored in
        // pdialog.
        pdialog = new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }

    public void hideProgress() {
        if (pdialog != null)
            pdialog.dismiss();
    }

    public void enable_view(final View view) {
        // With the 400 ms click delay, the button is usable again roughly one second after a tap.
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }
}
