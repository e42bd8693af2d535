/*
 * Binds a list of TokenBean rows into token_list_item views, showing each price with " Rs" and
 * each token count with " Token", and sets the radio button from the bean's radio_btn_status. Row
 * views are recycled, and their child views are cached in a HolderView kept as the row's tag.
 * Tapping the radio button reports the row position through the listener's onTokenClick at once.
 * Tapping the row does the same after 200 ms, and hides the keyboard first. The adapter only reads
 * radio_btn_status and never writes it.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.TokenBean;
import com.talvatec.fragment.MyWalletFragment;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;

public class TokenAdapter extends BaseAdapter{

    Context mContext;
    LayoutInflater layoutInflater;
    ArrayList<TokenBean> tokenList;
    /**
     * Holds the holder of the row bound most recently; each getView call reassigns it, so it
     * carries nothing from one call to the next.
     */
    HolderView holderView;
    MyWalletFragment.TokenListner tokenListner;

    /**
     * The list is kept by reference, so later changes to it show in getCount and in rows bound
     * afterwards.
     */
    public TokenAdapter(Context context, ArrayList<TokenBean> tokenList, MyWalletFragment.TokenListner tokenListner) {
        mContext = context;
        this.tokenList = tokenList;
        this.tokenListner = tokenListner;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tokenList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the TokenBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; passing parent
            // still lets the layout params from the XML apply.
            convertView = layoutInflater.inflate(R.layout.token_list_item, parent, false);
            holderView = new HolderView();

            holderView.rbToken = (RadioButton) convertView.findViewById(R.id.rbToken);
            holderView.tvTokenPrice = (TextView) convertView.findViewById(R.id.tvTokenPrice);
            holderView.tvToken = (TextView) convertView.findViewById(R.id.tvToken);
            holderView.tokenLayout = (RelativeLayout)convertView.findViewById(R.id.tokenLayout);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Tags are reset on every bind because a recycled view still carries the position of the
        // row it showed last.
        holderView.rbToken.setTag(pos);
        holderView.tokenLayout.setTag(pos);

        holderView.tvTokenPrice.setText(tokenList.get(pos).getTkn_price()+" Rs");
        holderView.tvToken.setText(tokenList.get(pos).getTkn_token()+" Token");

        // Only statuses 0 and 1 change the button; any other value leaves the checked state from
        // the recycled view as it was.
        if(tokenList.get(pos).getRadio_btn_status()==0) {
            holderView.rbToken.setChecked(false);
        }else if(tokenList.get(pos).getRadio_btn_status()==1){
            holderView.rbToken.setChecked(true);
        }

        // Listeners are replaced on every bind so the captured pos matches the row now shown and
        // not the one shown before.
        holderView.rbToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tokenListner.onTokenClick(pos);
            }
        });

        holderView.tokenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created on the click thread, so the runnable runs there too, 200
                // ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        tokenListner.onTokenClick(pos);
                    }
                },200);


            }
        });
        return convertView;
    }

    class HolderView {

        RadioButton rbToken;
        TextView tvToken,tvTokenPrice;
        RelativeLayout tokenLayout;
    }
}
