/*
 * Loads cities, then the areas of the chosen city, then the restaurants for the chosen city and
 * area, each from a web request whose JSON reply fills the lists behind two spinners and a
 * RecyclerView. The loaders form a chain: get_city ends by calling get_area, which ends by calling
 * get_restaurant_list. A city pick restarts the chain at get_area, and an area pick restarts it at
 * get_restaurant_list. Each request reads the selected ids from the shared fields city_id and
 * area_id when it is built. The mainlayout field doubles as a loading-overlay flag: non-null means
 * the overlay was shown and hideProgresswithnull has not yet cleared it. A search box filters the
 * loaded restaurants, and tapping one opens its package screen through the host activity.
 */
package com.talvatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.adapter.RestaurantAdapter;
import com.talvatec.adapter.SpinnerAdapter;
import com.talvatec.bean.AreaBean;
import com.talvatec.bean.CityBean;
import com.talvatec.bean.RestaurantBean;
import com.talvatec.bean.RestaurantPackageBean;
import com.talvatec.listner.RecyclerTouchListener;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    String TAG = "HomeFragment";
    View view;

    /**
     * Set from getActivity() in onCreateView and passed to toasts, the keyboard helper, the
     * adapters and the request manager.
     */
    Context mContext;

    /**
     * mainlayout stays null until showProgress looks it up. Every "if (mainlayout == null)
     * showProgress()" guard reads it as "no overlay is currently marked as shown", so chained
     * requests do not re-show the overlay.
     */
    LinearLayout mainlayout = null, transparentloader = null;

    EditText edSearch;
    RecyclerView recyclerView;
    RestaurantAdapter restaurantAdapter = null;
    HomeActivity homeActivity;
    ArrayList<RestaurantBean> restaurantList;
    ArrayList<RestaurantPackageBean> restaurantPackageList;
    /**
     * city_id starts as "1" and is used until the city reply replaces it. area_id is overwritten
     * with the placeholder's id as soon as an area list is built.
     */
    String text, city_id = "1", area_id = "0", city_name, area_name;
    ArrayList<CityBean> cityList;
    ArrayList<AreaBean> areaList;
    SpinnerAdapter spinnerCityAdapter, spinnerAreaAdapter;
    ArrayList<String> onlyCityList = new ArrayList<>();
    ArrayList<String> onlyAreaList = new ArrayList<>();
    /**
     * Spinner position of the city named "Indore" in the latest city reply. It stays 0 if no reply
     * has matched.
     */
    int indore_pos = 0;
    LinearLayout lytNoRecordFound;
    /**
     * Created when the fragment object is built, so it posts to the looper of that thread.
     */
    Handler btnEnableHandler = new Handler();
    Spinner spnrCity, spnrArea;
    RelativeLayout lytArea, lytSearch;
    TextView noAreaFound;
    /**
     * Becomes true once a real area (position above 0) has been picked. After that, even the
     * placeholder at position 0 reloads restaurants. init_views resets it to false.
     */
    boolean areaselection;
    ImageView imgCancel;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached so the request callbacks and listeners can show toasts and hide the keyboard
        // without calling getActivity() again.
        mContext = getActivity();
        // The cast requires the host activity to be a HomeActivity, otherwise it throws
        // ClassCastException.
        homeActivity = (HomeActivity) getActivity();
        view = inflater.inflate(R.layout.home_fragment, null);
        // Passes this fragment so the activity can set its header for the home screen.
        homeActivity.updateHeaderLayoutContent(Constant.HOME, HomeFragment.this);
        // Must run before showProgress and get_city, because both use views that init_views looks
        // up, such as transparentloader and the spinners.
        init_views();
        // On the first creation mainlayout is null, so the overlay is shown before the city
        // request starts. It then stays up through the whole chain until the restaurant reply
        // clears it.
        if (mainlayout == null) {
            showProgress();
        }
        get_city();
        return view;

    }

    /**
     * Looks up every view, resets search and area-selection state, and attaches all listeners. It
     * runs once per created view.
     */
    private void init_views() {
        areaselection = false;
        transparentloader = (LinearLayout) view.findViewById(R.id.transparentloader);
        // An empty click listener makes the overlay clickable, so it absorbs taps that would
        // otherwise reach the views under it while loading.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        edSearch = (EditText) view.findViewById(R.id.edSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The list's own size does not depend on its contents, so RecyclerView can skip relayout
        // of itself when items change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        lytNoRecordFound = (LinearLayout) view.findViewById(R.id.lytNoRecordFound);
        noAreaFound = (TextView) view.findViewById(R.id.noAreaFound);

        lytArea = (RelativeLayout) view.findViewById(R.id.lytArea);
        spnrCity = (Spinner) view.findViewById(R.id.spnrCity);
        spnrArea = (Spinner) view.findViewById(R.id.spnrArea);
        imgCancel = (ImageView) view.findViewById(R.id.imgCancel);

        lytSearch = (RelativeLayout) view.findViewById(R.id.lytSearch);

        // Starts each new view with an empty query, so no filter carries over.
        edSearch.setText("");
        edSearch.requestFocus();


        // btnSearch and imgSearch are static fields of HomeActivity. Rebinding them here makes
        // both open this fragment's search bar, replacing any listener set earlier.
        HomeActivity.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edSearch.requestFocus();
                lytSearch.setVisibility(View.VISIBLE);
            }
        });

        HomeActivity.imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edSearch.requestFocus();
                lytSearch.setVisibility(View.VISIBLE);
            }
        });


        // Closing the search bar also clears the text. That fires the watcher below, which calls
        // filter("") when an adapter exists.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethod.hideKeyboard(mContext);
                lytSearch.setVisibility(View.GONE);
                edSearch.setText("");
            }
        });


        //Listner for EditText Search
        edSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filtering runs after every edit, on the whole current text.
            @Override
            public void afterTextChanged(Editable s) {
                // restaurantAdapter stays null until a restaurant reply with at least one entry
                // has been shown. Edits made before that are ignored.
                if (restaurantAdapter != null) {

                    // Lowercased with the device's default locale. The adapter's filter decides
                    // how this text is matched against restaurants.
                    text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
                    restaurantAdapter.filter(text);
                }
            }
        });

        spnrCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Fires for user picks and for the setSelection call in get_city. cityList and the
            // spinner's string list are built in the same order, so pos indexes cityList directly.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                UtilMethod.hideKeyboard(mContext);
                // Compared before city_id is overwritten. For example, if the reply has Indore at
                // index 2 with id "7", get_city has already set city_id to "7", so setSelection(2)
                // gives otherCity false and get_area runs only once, from get_city.
                boolean otherCity = !city_id.equals(cityList.get(pos).getId());

                city_id = cityList.get(pos).getId();
                city_name = cityList.get(pos).getCityName();

                // Reselecting the current city does nothing beyond updating the name, so areas are
                // not fetched again.
                if (otherCity) {
                    if (mainlayout == null) {
                        showProgress();
                    }
                    get_area();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });


        spnrArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                UtilMethod.hideKeyboard(mContext);
                // Clears any query before the list is replaced. Through the watcher, this also
                // refilters the current adapter with an empty string.
                edSearch.setText("");
                area_id = areaList.get(pos).getArea_id();
                area_name = areaList.get(pos).getArea_name();


                // Setting a new adapter reports position 0 first. While no real area has been
                // chosen, that placeholder pick is skipped, because get_area already requests
                // restaurants itself.
                if (pos > 0) {
                    areaselection = true;
                }

                // Once areaselection is true it stays true. For example, after choosing area 3 and
                // then "Select Area -", the list is reloaded with the placeholder's id as area_id.
                if (areaselection) {
                    if (mainlayout == null) {
                        showProgress();
                    }
                    get_restaurant_list();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // Uses the tapped row's position to read the restaurant from the field restaurantList.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                UtilMethod.hideKeyboard(mContext);
                String imgRes = restaurantList.get(position).getRes_img();
                String res_name = restaurantList.get(position).getRes_name();
                String res_adress = restaurantList.get(position).getRes_adress();
                String res_type = restaurantList.get(position).getRes_type();
                String res_id = restaurantList.get(position).getRes_id();
                String res_delivery_opt = restaurantList.get(position).getRes_delivery_opt();
                String res_lunchopen = restaurantList.get(position).getRes_lunchopen();
                String res_lunchclose = restaurantList.get(position).getRes_lunchclose();
                String res_dinopen = restaurantList.get(position).getRes_dinopen();
                String res_dinclose = restaurantList.get(position).getRes_dinclose();
                // Carries the restaurant's fields to the package screen under fixed keys. The keys
                // must match what that screen reads.
                Bundle bundle = new Bundle();
                bundle.putString("res_adress", res_adress);
                bundle.putString("res_name", res_name);
                bundle.putString("imgRes", imgRes);
                bundle.putString("res_type", res_type);
                bundle.putString("res_id", res_id);
                bundle.putInt("position", position);
                bundle.putString("res_delivery_opt", res_delivery_opt);
                bundle.putString("res_lunchopen", res_lunchopen);
                bundle.putString("res_lunchclose", res_lunchclose);
                bundle.putString("res_dinopen", res_dinopen);
                bundle.putString("res_dinclose", res_dinclose);
                // Puts the whole restaurant list in the bundle along with the tapped position.
                bundle.putSerializable("restaurantList", restaurantList);
                // Overwrites the shared field with the tapped restaurant's packages, so it holds
                // the last tapped restaurant's list.
                restaurantPackageList = restaurantList.get(position).getRestaurantPackageList();

                // Navigation happens only when the restaurant has at least one package. An empty
                // list shows a toast instead.
                if (restaurantPackageList.size() > 0) {
                    homeActivity.displayView(Constant.PACKAGE_DETAIL, bundle);
                } else {
                    Toast.makeText(mContext, "No packages found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Sends the current city_id and area_id, rebuilds restaurantList from the reply, and either
     * sets a new adapter or shows the no-record layout. Every reply path except an unrecognised
     * status clears the overlay with hideProgresswithnull, so the next load can show it again.
     */
    private void get_restaurant_list() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("city_id", city_id);
        params.put("area_id", area_id);


        MethodManager_Listner methodManager_listner = new MethodManager_Listner() {
            @Override
            public void onError() {
                // Resets mainlayout to null, so the next selection's guard shows the overlay
                // again.
                hideProgresswithnull();
                recyclerView.setVisibility(View.GONE);
                lytNoRecordFound.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgresswithnull();
                recyclerView.setVisibility(View.GONE);
                lytNoRecordFound.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) {
                // Logs the raw reply at error level under this class's tag.
                Log.e(TAG, response);
                try {
                    JSONObject jobject = new JSONObject(response);
                    String status = jobject.getString("status");
                    // The value is discarded. The call still throws if "message" is missing, which
                    // sends the reply to the outer catch and the no-record layout.
                    jobject.getString("message");
                    // A status other than "true" or "false" matches neither branch, so the views
                    // and the overlay are left as they were.
                    if (status.equals("false")) {
                        hideProgresswithnull();
                        recyclerView.setVisibility(View.GONE);
                        lytNoRecordFound.setVisibility(View.VISIBLE);
                    } else if (status.equals("true")) {
                        hideProgresswithnull();
                        recyclerView.setVisibility(View.VISIBLE);
                        lytNoRecordFound.setVisibility(View.GONE);

                        try {
                            JSONArray jsonArray = jobject.getJSONArray("response");
                            // A new list for each reply. The adapter built below holds this list,
                            // and the tap handler reads it through the field.
                            restaurantList = new ArrayList<>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RestaurantBean restaurantBean = new RestaurantBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString returns an empty string for missing keys, so
                                    // absent restaurant fields do not stop parsing.
                                    String res_id = jsonObject.optString("res_id");
                                    String res_name = jsonObject.optString("res_name");
                                    String res_type = jsonObject.optString("res_type");
                                    String res_adress = jsonObject.optString("res_adress");
                                    String res_img = jsonObject.optString("res_img");
                                    String min_price = jsonObject.optString("min_price");
                                    String min_token = jsonObject.optString("min_token");
                                    String res_delivery_opt = jsonObject.optString("res_delivery_opt");
                                    String res_lunchopen = jsonObject.optString("res_lunchopen");
                                    String res_lunchclose = jsonObject.optString("res_lunchclose");
                                    String res_dinopen = jsonObject.optString("res_dinopen");
                                    String res_dinclose = jsonObject.optString("res_dinclose");

                                    restaurantBean.setRes_id(res_id);
                                    restaurantBean.setRes_name(res_name);
                                    restaurantBean.setRes_type(res_type);
                                    restaurantBean.setRes_adress(res_adress);
                                    restaurantBean.setRes_img(res_img);
                                    restaurantBean.setMin_price(min_price);
                                    restaurantBean.setMin_token(min_token);
                                    restaurantBean.setRes_delivery_opt(res_delivery_opt);
                                    restaurantBean.setRes_lunchopen(res_lunchopen);
                                    restaurantBean.setRes_lunchclose(res_lunchclose);
                                    restaurantBean.setRes_dinopen(res_dinopen);
                                    restaurantBean.setRes_dinclose(res_dinclose);

                                    // getJSONArray throws if "package" is missing, which jumps to
                                    // the inner catch. Restaurants parsed before that one stay in
                                    // restaurantList and are still shown below.
                                    JSONArray packageArray = jsonObject.getJSONArray("package");
                                    if (packageArray != null) {
                                        // A new package list for each restaurant, so beans never
                                        // share one list even though the field is reused.
                                        restaurantPackageList = new ArrayList<>();
                                        for (int j = 0; j < packageArray.length(); j++) {
                                            RestaurantPackageBean restaurantPackageBean = new RestaurantPackageBean();
                                            JSONObject packageObject = packageArray.getJSONObject(j);
                                            String pack_id = packageObject.optString("pack_id");
                                            String pack_name = packageObject.optString("pack_name");
                                            String pack_desc = packageObject.optString("pack_desc");
                                            String pack_token = packageObject.optString("pack_token");
                                            String pack_price = packageObject.optString("pack_price");
                                            restaurantPackageBean.setPack_id(pack_id);
                                            restaurantPackageBean.setPack_name(pack_name);
                                            restaurantPackageBean.setPack_desc(pack_desc);
                                            restaurantPackageBean.setPack_token(pack_token);
                                            restaurantPackageBean.setPack_price(pack_price);
                                            restaurantPackageList.add(restaurantPackageBean);
                                        }
                                        restaurantBean.setRestaurantPackageList(restaurantPackageList);
                                    }
                                    restaurantList.add(restaurantBean);
                                }
                            }
                            // Also cleared here and in the catch. Both are no-ops once mainlayout
                            // is null.
                            hideProgresswithnull();
                        } catch (Exception e) {
                            hideProgresswithnull();
                            Log.e(TAG + "Parsing", e.toString());
                        }


                        // A new adapter is created for every non-empty reply, replacing the one
                        // the search box filters.
                        if (restaurantList.size() > 0) {
                            restaurantAdapter = new RestaurantAdapter(mContext, restaurantList, recyclerView, lytNoRecordFound);
                            recyclerView.setAdapter(restaurantAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            lytNoRecordFound.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    hideProgresswithnull();
                    recyclerView.setVisibility(View.GONE);
                    lytNoRecordFound.setVisibility(View.VISIBLE);
                    Log.e(TAG, e.toString());
                }
            }
        };

        // The request manager reports back through the listener's onError, onErrorWithMessage or
        // onSuccess.
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.RESTAURANT_LIST_URL, params, methodManager_listner);
    }

    /**
     * Fetches all cities with no parameters, fills the city spinner, preselects Indore when
     * present, and starts the area load.
     */
    private void get_city() {
        Map<String, Object> params = new HashMap<String, Object>();

        MethodManager_Listner methodManager_listner = new MethodManager_Listner() {
            @Override
            public void onError() {
                // Only hideProgress is used in this chain, so mainlayout stays set and later
                // guards do not re-show the overlay.
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jobject = new JSONObject(response);
                    String status = jobject.getString("status");
                    if (status.equals("false")) {
                        hideProgress();
                        String msg = jobject.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {

                        JSONArray responseJsonArray = jobject.getJSONArray("response");
                        // The old spinner names are cleared only when the new reply has entries.
                        // An empty reply leaves them in place.
                        if (responseJsonArray != null && responseJsonArray.length() > 0) {
                            if (onlyCityList != null && !onlyCityList.isEmpty()) {
                                onlyCityList.clear();
                            }
                        }
                        if (responseJsonArray != null) {
                            // getString throws on a missing CityName, CountryCode or id, which
                            // aborts parsing and goes to the catch that hides the overlay.
                            cityList = new ArrayList<>();
                            for (int i = 0; i < responseJsonArray.length(); i++) {
                                CityBean cityBean = new CityBean();
                                JSONObject jsonObject = responseJsonArray.getJSONObject(i);
                                String CityName = jsonObject.getString("CityName");
                                String CountryCode = jsonObject.getString("CountryCode");
                                String id = jsonObject.getString("id");

                                // Exact, case-sensitive match. With several matches the last one
                                // wins. With none, indore_pos and city_id keep their earlier
                                // values.
                                if (CityName.equals("Indore")) {
                                    indore_pos = i;
                                    city_id = id;
                                }

                                cityBean.setCityName(CityName);
                                cityBean.setId(id);
                                cityBean.setCountryCode(CountryCode);
                                // Names are added in the same order as cityList, so spinner
                                // positions map one-to-one onto cityList.
                                onlyCityList.add(CityName);
                                cityList.add(cityBean);
                            }
                        }
                    }

                    if (cityList.size() > 0) {

                        spinnerCityAdapter = new SpinnerAdapter(mContext, R.layout.spinner_item, onlyCityList);
                        spinnerCityAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spnrCity.setAdapter(spinnerCityAdapter);
                        // Selecting Indore here fires the city listener, which fetches areas only
                        // when its id differs from city_id.
                        spnrCity.setSelection(indore_pos);

                        // The overlay is normally still marked from onCreateView, so this guard
                        // usually skips. The overlay stays visible until the restaurant reply.
                        if (mainlayout == null) {
                            showProgress();
                        }
                        get_area();
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        };
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.CITY_LIST_URL, params, methodManager_listner);
    }

    /**
     * Fetches areas for city_id, puts a placeholder first, fills the area spinner and loads
     * restaurants for the placeholder. A failure hides the area row and shows the no-area text
     * instead.
     */
    private void get_area() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("city_id", city_id);

        MethodManager_Listner methodManager_listner = new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
                noAreaFound.setVisibility(View.VISIBLE);
                lytArea.setVisibility(View.GONE);
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgress();
                noAreaFound.setVisibility(View.VISIBLE);
                lytArea.setVisibility(View.GONE);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jobject = new JSONObject(response);
                    String status = jobject.getString("status");
                    if (status.equals("false")) {
                        hideProgress();
                        noAreaFound.setVisibility(View.VISIBLE);
                        lytArea.setVisibility(View.GONE);
                        // The value is discarded. A missing "message" throws and is handled by the
                        // catch below.
                        jobject.getString("message");
                    } else if (status.equals("true")) {
                        noAreaFound.setVisibility(View.GONE);
                        lytArea.setVisibility(View.VISIBLE);
                        JSONArray responseJsonArray = jobject.getJSONArray("response");
                        if (responseJsonArray != null && responseJsonArray.length() > 0) {
                            if (onlyAreaList != null && !onlyAreaList.isEmpty()) {
                                onlyAreaList.clear();
                            }
                        }
                        if (responseJsonArray != null) {
                            areaList = new ArrayList<>();
                            // The placeholder sits at index 0 of both areaList and onlyAreaList,
                            // so spinner positions and areaList indexes stay aligned. Real areas
                            // start at position 1.
                            AreaBean areaBean = new AreaBean();
                            areaBean.setArea_id("");
                            areaBean.setArea_name("Select Area -");
                            areaList.add(areaBean);
                            onlyAreaList.add("Select Area -");
                            for (int i = 0; i < responseJsonArray.length(); i++) {
                                AreaBean areaBean1 = new AreaBean();
                                JSONObject jsonObject = responseJsonArray.getJSONObject(i);
                                // getString throws on a missing area_id or area_name, which aborts
                                // parsing and goes to the catch below.
                                String area_id = jsonObject.getString("area_id");
                                String area_name = jsonObject.getString("area_name");

                                areaBean1.setArea_id(area_id);
                                areaBean1.setArea_name(area_name);
                                onlyAreaList.add(area_name);
                                areaList.add(areaBean1);
                            }
                        }
                    }
                    if (areaList.size() > 0) {

                        spinnerAreaAdapter = new SpinnerAdapter(mContext, R.layout.spinner_item, onlyAreaList);
                        spinnerAreaAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spnrArea.setAdapter(spinnerAreaAdapter);
                        // The first restaurant load after a city change uses the placeholder's id
                        // rather than a real area.
                        area_id = areaList.get(0).getArea_id();

                        if (mainlayout == null) {
                            showProgress();
                        }
                        get_restaurant_list();
                    }
                } catch (Exception e) {
                    hideProgress();
                    noAreaFound.setVisibility(View.VISIBLE);
                    lytArea.setVisibility(View.GONE);
                    Log.e(TAG, e.toString());
                }
            }
        };
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.AREA_LIST_URL, params, methodManager_listner);
    }

    /**
     * Looks up mainlayout and shows the overlay. Looking up mainlayout is what marks the overlay
     * as shown for the null guards.
     */
    public void showProgress() {
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if showProgress never ran. It keeps mainlayout set, so guarded calls later in
     * the same chain will not show the overlay again.
     */
    public void hideProgress() {
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }

    /**
     * Same as hideProgress but also resets mainlayout to null. That lets the next user-started
     * load show the overlay.
     */
    public void hideProgresswithnull() {
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
            mainlayout = null;
        }
    }

    /**
     * Re-enables the given view 600 ms later on btnEnableHandler's looper. The caller is expected
     * to have disabled it.
     */
    public void enable_view(final View view) {
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);

            }
        }, 600);
    }
}
