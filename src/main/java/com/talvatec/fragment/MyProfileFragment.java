/*
 * Shows and edits the signed-in user's profile inside HomeActivity. On creation it fetches the
 * profile from the server and fills the name, email, mobile and address fields, and Done checks
 * those fields before posting them back with any newly chosen picture. A picture comes from the
 * camera or the gallery, is scaled so its longer side is 500 pixels, and is written as a PNG under
 * external storage; the saved File waits in image_profile_file until the next update request sends
 * it. Password change runs in its own dialog, whose fields are stored in this class. Each request
 * shows the transparent loader through showProgress and its callbacks hide it, and a successful
 * update writes the returned values to SessionManager and the navigation drawer.
 */
package com.talvatec.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.OtpVerificationActivity;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.CircleTransform;
import com.talvatec.utilities.ConnectionDetector;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyProfileFragment extends Fragment {

    String TAG = "MyProfileFragment";
    View view;
    /**
     * Overlay shown while a request runs; showProgress makes it visible and hideProgress hides it
     * again.
     */
    LinearLayout transparentloader = null;
    /**
     * Stays null until the first showProgress call looks it up, and hideProgress does nothing
     * while it is null.
     */
    ScrollView mainlayout = null;

    /**
     * Host activity, cast in onCreateView; the cast throws if the fragment is attached to any
     * other activity type.
     */
    HomeActivity homeActivity;
    Context mContext;
    String user_id;

    ImageView imgProfilePic,imgEdit;
    /**
     * The last four fields belong to the change-password dialog and are only assigned once
     * change_password_dialog_box has built it.
     */
    EditText edName,edEmail,edMobile,edAddress,edChangePassword,edOldPswd,edNewPswd,edConfirmNewPswd;
    TextView btnDone,btnSubmit;

    Dialog change_password_dialog;
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a camera result
     * (0) from a gallery pick (1).
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    Random random;
    /**
     * PNG bytes of the most recent gallery picture and camera picture; each is replaced on every
     * save.
     */
    byte[] bitmapdata,bitmapdatacamera;
    /**
     * Target length in pixels for the longer side of a picture, used by resizeImageForImageView.
     */
    int scaleSize = 500;
    /**
     * Last picture written to storage; update_profile sends it when it is non-null and an empty
     * string otherwise.
     */
    File image_profile_file;

    /**
     * Shared handler that re-enables buttons after a delay, used by enable_view.
     */
    Handler btnEnableHandler = new Handler();
    /**
     * Builds the view, asks for storage permission, registers the fragment with the header, and
     * starts the profile download only when a network is available.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity) getActivity();
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        view = inflater.inflate(R.layout.my_profile_fragment,null);
        // Runs before anything else, so on Android M and later the storage permission prompt
        // appears as soon as the screen opens.
        checkSdK();

        homeActivity.updateHeaderLayoutContent(Constant.MY_PROFILE,this);

        // The session user id is sent with every request this fragment makes.
        user_id = SessionManager.getUserId(mContext);

        random = new Random();

        init_views();

        // With no network, the fields stay empty and the loader is never shown.
        if(ConnectionDetector.isNetworkAvailable(mContext)){
            showProgress();
            get_profile();
        }
        else{
            Toast.makeText(mContext,"You don't have Internet Connection",Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Looks up the views and attaches the handlers for Done, the edit-picture icon and the
     * change-password field.
     */
    private void init_views() {
        transparentloader =(LinearLayout) view.findViewById(R.id.transparentloader);
        // Swallows touches so the content underneath stays inert while loading
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgProfilePic = (ImageView)view.findViewById(R.id.imgProfilePic);
        imgEdit = (ImageView)view.findViewById(R.id.imgEdit);

        edName = (EditText)view.findViewById(R.id.edName);
        edEmail = (EditText)view.findViewById(R.id.edEmail);
        edMobile = (EditText)view.findViewById(R.id.edMobile);
        edAddress = (EditText)view.findViewById(R.id.edAddress);
        edChangePassword = (EditText)view.findViewById(R.id.edChangePassword);

        btnDone = (TextView)view.findViewById(R.id.btnDone);
        // Done is disabled at once and its checks run 400 ms later, so repeated taps during that
        // time fire nothing.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDone.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order and stop at the first failure, focusing that
                        // field: name non-empty, valid email, mobile length, then address
                        // non-empty.
                        UtilMethod.hideKeyboard(mContext);
                        if (edName.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Name cannot be blank", Toast.LENGTH_SHORT).show();
                            edName.requestFocus();
                        } else if (!UtilMethod.isValidEmail(edEmail.getText().toString())) {
                            Toast.makeText(mContext, "Please enter your valid email id", Toast.LENGTH_SHORT).show();
                            edEmail.requestFocus();
                        } else if (edMobile.getText().toString().length() != Constant.MAX_MOBILE_NO) {
                            Toast.makeText(mContext, "Please enter a 10 digit mobile number", Toast.LENGTH_SHORT).show();
                            edMobile.requestFocus();
                        } else if (edAddress.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Address cannot be blank", Toast.LENGTH_SHORT).show();
                            edAddress.requestFocus();
                        } else {
                            if (ConnectionDetector.isNetworkAvailable(mContext)) {
                                showProgress();
                                update_profile();
                            } else {
                                Toast.makeText(mContext, "You don't have Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs on every branch, so Done comes back about 600 ms later whether the
                        // checks passed or failed, roughly one second after the tap.
                        enable_view(btnDone);
                    }
                }, 400);
            }
        });
        // The picture chooser opens right after the camera permission request is made; it does not
        // wait for the user's answer.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkPermissionForCamera()) {
                    requestPermissionForCamera();
                }
                selectImage();
            }
        });

        // Tapping the password field opens a separate dialog instead of editing the text here.
        edChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethod.hideKeyboard(mContext);
                change_password_dialog_box();
            }
        });
    }
    /**
     * Posts the user id to the profile endpoint and copies the returned data into the form fields.
     */
    public void get_profile(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", user_id);

        GlobalValues.getMethodManagerObj(mContext).mainTask(
                WebService.GET_PROFILE_URL,
                params, new MethodManager_Listner() {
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
                    public void onSuccess(String response) {
                        Log.e(TAG, response);
                        try{
                            // Status is read as a string, so both a JSON boolean and a quoted
                            // "true" or "false" match the checks below.
                            JSONObject jobject = new JSONObject(response);
                            String status = jobject.optString("status");

                            String message = jobject.optString("message");

                            if(status.equals("false")){
                                hideProgress();
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equals("true")){
                                // getJSONObject throws when data is missing, which lands in the
                                // catch block; that block hides the loader and logs the error.
                                JSONObject dataObject = jobject.getJSONObject("data");
                                String user_name = dataObject.optString("user_name");
                                String user_email = dataObject.optString("user_email");
                                String user_mobile_no = dataObject.optString("user_mobile_no");
                                String user_address = dataObject.optString("user_address");
                                String user_profile_pic = dataObject.optString("user_profile_pic");

                                edName.setText(user_name);
                                edEmail.setText(user_email);
                                edMobile.setText(user_mobile_no);
                                edAddress.setText(user_address);

                                // With a blank picture URL, the image view keeps whatever its
                                // layout sets.
                                if(!UtilMethod.isStringNullOrBlank(user_profile_pic)) {
                                    // Picasso loads the URL asynchronously, crops it to a circle,
                                    // and shows default_user both while loading and when loading
                                    // fails.
                                    Picasso.with(mContext).load(user_profile_pic)
                                            .transform(new CircleTransform()).placeholder(R.drawable.default_user).error(R.drawable.default_user)
                                            .into(imgProfilePic);
                                }
                                hideProgress();
                            }
                        }
                        catch(Exception e){
                            hideProgress();
                            Log.e(TAG, e.toString());
                        }
                    }
                });
    }

    /**
     * Sends the edited name, mobile and address together with the picture; email is not part of
     * this request.
     */
    public void update_profile(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", user_id);
        params.put("user_name", edName.getText().toString());
        params.put("user_mobile_no", edMobile.getText().toString());
        params.put("user_address", edAddress.getText().toString());
        // image_profile_file is set only after a picture has been saved successfully, so without a
        // new picture the server gets an empty string.
        if(image_profile_file!=null) {
            params.put("user_profile_pic", image_profile_file);
        }else {
            params.put("user_profile_pic", "");
        }

        GlobalValues.getMethodManagerObj(mContext).mainTask(
                WebService.UPDATE_PROFILE_URL,
                params, new MethodManager_Listner() {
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
                    public void onSuccess(String response) {
                        Log.e(TAG, response);
                        try{
                            JSONObject jobject = new JSONObject(response);
                            String status = jobject.optString("status");

                            String message = jobject.optString("message");

                            if(status.equals("false")){
                                hideProgress();
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equals("true")){

                                // Read before data is parsed; it decides below whether the user
                                // must verify the mobile number again.
                                String flag = jobject.optString("flag");

                                JSONObject dataObject = jobject.getJSONObject("data");
                                String user_name = dataObject.optString("user_name");
                                String user_address = dataObject.optString("user_address");
                                String user_profile_pic = dataObject.optString("user_profile_pic");
                                String user_mobile_no = dataObject.optString("user_mobile_no");

                                // Stores the values the server returned, not the values typed in,
                                // so the session matches the server's copy.
                                SessionManager.updateUserInfo(mContext,user_name,user_address,user_profile_pic,user_mobile_no);

                                // Keeps the drawer header in step with the new name and picture
                                // without reloading the activity.
                                homeActivity.update_nav_drawer_name(user_name);
                                homeActivity.update_nav_drawer_image(user_profile_pic);

                                // The flag is stored in the session for every successful update,
                                // whatever its value.
                                SessionManager.updateOtpStatusFlag(mContext,flag);
                                // flag "2": mobile number changed and must be verified by OTP
                                if(flag.equals("2")) {
                                    SessionManager.updateMobileNo(mContext,user_mobile_no);
                                    showDialogForOtp("Message",
                                            "Profile update successful and Please verify your no.",user_mobile_no);
                                }else {
                                    // Any flag other than "2" only shows the server message and
                                    // leaves the user on this screen.
                                    showMessageDialog("Message", message);
                                }
                                hideProgress();
                            }
                        }
                        catch(Exception e){
                            hideProgress();
                            Log.e(TAG, e.toString());
                        }
                    }
                });
    }

    /**
     * Sends the old password and the new one, taken from the confirm field, to the change-password
     * endpoint.
     */
    public void change_password_request(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", user_id);
        params.put("old_password", edOldPswd.getText().toString());
        // The confirm field can be used here because the submit checks already require it to equal
        // the new-password field.
        params.put("new_password",edConfirmNewPswd.getText().toString());

        GlobalValues.getMethodManagerObj(mContext).mainTask(
                WebService.CHANGE_PASSWORD_URL,
                params, new MethodManager_Listner() {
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
                    public void onSuccess(String response) {
                        Log.e(TAG, response);
                        try{
                            JSONObject jobject = new JSONObject(response);
                            String status = jobject.optString("status");
                            if(status.equals("false")){
                                hideProgress();
                                String message = jobject.optString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equals("true")){
                                hideProgress();

                                // The dialog is closed only on success; on failure it stays open
                                // so the user can correct the input.
                                change_password_dialog.dismiss();
                                // getString throws when message is missing, which goes to the
                                // catch block, which hides the loader.
                                String message = jobject.getString("message");
                                showMessageDialog("Message",message);
                            }
                        }
                        catch(Exception e){
                            hideProgress();
                            Log.e(TAG, e.toString());
                        }
                    }
                });
    }

    /**
     * Builds a new password dialog on every call, replacing change_password_dialog and the dialog
     * field references each time.
     */
    public void change_password_dialog_box() {
        change_password_dialog = new Dialog(mContext);
        change_password_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        change_password_dialog.setContentView(R.layout.popup_change_password);

        int width = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
        // On displays wider than 480 pixels the dialog takes two thirds of the width plus 90; for
        // example, 1080 becomes 720 + 90 = 810. Narrower displays keep the layout's own width.
        if (width > 480) {
            width = (width * 2) / 3;
            width += 90;
            change_password_dialog.getWindow().setLayout(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ImageView cancel_img = (ImageView) change_password_dialog
                .findViewById(R.id.cancel_img);
        TextView title = (TextView) change_password_dialog.findViewById(R.id.title);

        // Back presses and outside touches cannot close it; only the cancel image or a successful
        // change do.
        change_password_dialog.setCancelable(false);
        change_password_dialog.setCanceledOnTouchOutside(false);
        title.setText("");

        edOldPswd = (EditText) change_password_dialog.findViewById(R.id.edOldPswd);
        edNewPswd = (EditText) change_password_dialog.findViewById(R.id.edNewPswd);
        edConfirmNewPswd = (EditText) change_password_dialog.findViewById(R.id.edConfirmNewPswd);
        btnSubmit = (TextView)change_password_dialog.findViewById(R.id.btnSubmit);

        // Same debounce as Done: the button is disabled on tap, the checks run after 400 ms, and
        // the button returns about 600 ms after that.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmit.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The checks stop at the first failure: old password non-empty, new
                        // password non-empty, then new and confirm exactly equal.
                        if (edOldPswd.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter old password",Toast.LENGTH_SHORT).show();
                            edOldPswd.requestFocus();
                        }else if (edNewPswd.getText().toString().length() == 0) {
                            UtilMethod.showToast("Please enter your new password", mContext);
                            edNewPswd.requestFocus();
                        } else if (!edNewPswd.getText().toString().equals(edConfirmNewPswd.getText().toString())) {
                            UtilMethod.showToast("Password does not match", mContext);
                            edConfirmNewPswd.requestFocus();
                        } else {
                            showProgress();
                            change_password_request();
                        }
                        enable_view(btnSubmit);
                    }
                }, 400);
            }
        });

        // Closing hides the soft keyboard through the activity window before dismissing, so the
        // keyboard does not stay up over the profile form.
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                change_password_dialog.dismiss();
            }
        });
        change_password_dialog.show();
    }

    /**
     * Plain message with a single Ok button; setCancelable(false) means only Ok closes it.
     */
    public void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown after an update that changed the mobile number; Ok opens OtpVerificationActivity with
     * that number and finishes the host activity.
     */
    public void showDialogForOtp(String title, String message,String user_mobile_no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(mContext,OtpVerificationActivity.class);
                        // The activity receives the number under the extra key user_mobile_no.
                        intent.putExtra("user_mobile_no",user_mobile_no);
                        startActivity(intent);
                        // Finishing the host means that pressing Back from OTP verification does
                        // not return to this screen.
                        getActivity().finish();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Looks up mainlayout on every call, which is what allows hideProgress to act afterwards.
     */
    public void showProgress() {
        mainlayout = (ScrollView) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress","showProgress");
    }
    /**
     * A no-op until showProgress has run once, because mainlayout is null before then.
     */
    public void hideProgress() {
        if(mainlayout!=null){
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }
    /**
     * Re-enables the given view 600 ms after the call through the shared handler.
     */
    public void enable_view(final View view){
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        },600);

    }

    /**
     * Lists three text items, and the click handler compares the chosen label, so the labels in
     * the array and in the checks must stay the same.
     */
    private void selectImage() {

        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // With no output URI, the camera app returns only a small bitmap in the result
                    // extras, which onCaptureImageResult reads.
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);

                } else if (items[item].equals("Choose from Library")) {

                    // Wrapped in a chooser titled "Select File"; the result comes back under
                    // request code SELECT_FILE.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick or capture leaves the current
        // picture and image_profile_file unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);

            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }


    }

    /**
     * Turns a picked gallery item into a downscaled bitmap, saves it as a PNG file, and shows it
     * in the profile image.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        Uri selectedImageUri = data.getData();
        String[] projection = { MediaStore.Images.Media.DATA };

        // Queries the DATA column to get a file path for the chosen item, reading the first row of
        // the cursor.
        Cursor cursor = getActivity().managedQuery(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String selectedImagePath = cursor.getString(column_index);

        // First pass reads only the bounds to pick a power-of-two sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        // The loop doubles the scale while both halved sides stay at least 200; for example,
        // 1000x800 goes from 1 to 2 to 4 and stops at 125x100, so the image is decoded at about
        // 250x200.
        final int REQUIRED_SIZE=200;
        int scale=1;
        while(options.outWidth/scale/2>=REQUIRED_SIZE && options.outHeight/scale/2>=REQUIRED_SIZE)
            scale*=2;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        // The second pass decodes the real pixels at the chosen sample size; if the path is null
        // or unreadable, the result is null.
        bm = BitmapFactory.decodeFile(selectedImagePath, options);
        // A provider that gives no file path still gives the picture through its stream
        if (bm == null) {
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                bm = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("image bitmap", e.toString());
            }
        }
        // If neither decode worked, nothing is saved and the previous picture stays selected.
        if (bm == null)
            return;

        // Runs after sampling, so a 250x200 decode is scaled up again to 500x400.
        bm = resizeImageForImageView(bm);
        String file_path = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/"+"MyProfile";
        File dir = new File(file_path);
        if (!dir.exists())
            dir.mkdirs();
        // File names are drawn from 0.png to 999.png in this folder, so a later pick can reuse and
        // overwrite an earlier name.
        File fi = new File(dir, random.nextInt(1000) + ".png");

        Log.e("file path", "" + fi);
        try {
            fi.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 is ignored and the whole image is
            // kept.
            bm.compress(Bitmap.CompressFormat.PNG, 0, bos);
            bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(fi);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }

            // Assigned only after the write succeeds, so a failed save keeps the previously
            // selected file for update_profile.
            image_profile_file = fi;
            if(image_profile_file!=null) {
                Picasso.with(mContext).load(fi).placeholder(R.drawable.default_user).error(R.drawable.default_user)
                        .transform(new CircleTransform()).into(imgProfilePic);
            }
        } catch (Exception e) {
            Log.e("image bitmap", e.toString());
            Toast.makeText(mContext, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }
    // Scales so the longer side equals scaleSize, keeping the aspect ratio
    public Bitmap resizeImageForImageView(Bitmap bitmap) {
        // For example, 1000x800 becomes 500x400, 800x1000 becomes 400x500, and a square becomes
        // 500x500; pictures smaller than 500 are enlarged the same way.
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int resizedWidth = -1;
        int resizedHeight = -1;

        if (originalHeight > originalWidth) {
            resizedHeight = scaleSize;
            float multFactor = (float) originalWidth / (float) originalHeight;
            // The product is truncated by the int cast, so 333x1000 gives 0.333 * 500 = 166.5,
            // which becomes 166.
            resizedWidth = (int) (resizedHeight * multFactor);
        } else if (originalWidth > originalHeight) {
            resizedWidth = scaleSize;
            float multFactor = (float) originalHeight / (float) originalWidth;
            resizedHeight = (int) (resizedWidth * multFactor);
        } else if (originalHeight == originalWidth) {
            resizedHeight = scaleSize;
            resizedWidth = scaleSize;
        }
        // The false argument turns off filtering, so the scaled result uses nearest-neighbour
        // sampling.
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false);
    }

    /**
     * Saves the camera's returned bitmap the same way as a gallery pick, but under the
     * cameraMyProfile folder.
     */
    private void onCaptureImageResult(Intent data) {
        // Guards against a null intent or missing extras; in that case nothing is saved and the
        // current picture stays.
        Bitmap thumbnail = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");

        if (thumbnail != null)
        {
            // The small camera bitmap is scaled up so its longer side becomes 500 pixels.
            thumbnail = resizeImageForImageView(thumbnail);
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+"cameraMyProfile";
            File dir = new File(file_path);
            if (!dir.exists())
                dir.mkdirs();
            // Uses the same 0 to 999 naming as gallery saves, but in a separate folder.
            File fi = new File(dir, random.nextInt(1000) + ".png");
            Log.e("file path", "" + fi);
            try {
                fi.createNewFile();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.PNG, 0, bos);
                bitmapdatacamera = bos.toByteArray();
                Log.e("bitmapdatacamera is:",""+bitmapdatacamera);
                FileOutputStream fos = new FileOutputStream(fi);
                try {
                    fos.write(bitmapdatacamera);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // As with gallery picks, this is set only after the file was written without an
                // exception.
                image_profile_file = fi;
                if(image_profile_file!=null) {
                    Picasso.with(mContext).load(fi).placeholder(R.drawable.default_user).error(R.drawable.default_user)
                            .transform(new CircleTransform()).into(imgProfilePic);
                }
            } catch (Exception e) {
                Log.e("image bitmap", e.toString());
                Toast.makeText(mContext, "Could not save the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On Android M and later, asks for write and read storage together, with request code 122,
     * whenever write access is not granted; any exception is only printed.
     */
    public void checkSdK() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 122);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports only the current grant state and does not prompt the user.
     */
    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the system says a rationale should be shown, only a toast is displayed and no prompt is
     * made; otherwise the camera permission is requested with request code 3.
     */
    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            Toast.makeText(getActivity(), "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

}
