package com.talvatec.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for plain strings. The layout must have a TextView as its root. The caller's
 * list is used as it is, not copied, so clearing and refilling it shows up after
 * notifyDataSetChanged.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layout, ArrayList<String> list) {
        super(context, layout, list);
    }
}
