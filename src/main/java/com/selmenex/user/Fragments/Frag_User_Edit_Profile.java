/*
 * Lets a signed-in user edit their first name, last name, phone number, description and profile
 * picture. onCreateView fills the fields from the User stored in preferences under "user_pref_obj"
 * and loads the current picture. Tapping the picture or its icon opens a camera/gallery dialog.
 * After a permission request, that dialog starts an ImageChooserManager, and its result comes back
 * through onActivityResult and onImageChosen, which set imageFile and isProfilePictureChange. The
 * title bar's Done action validates the fields and calls goUpdateProfile, which sends a multipart
 * request and reports the outcome through ShowMessageDailog.
 */
package com.selmenex.user.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.User;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Utils.StaticMethods;
import com.selmenex.user.Utils.Validation;
import com.selmenex.user.Utils.permissionutils.PermissionResult;
import com.selmenex.user.Views.TitleBar;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_User_Edit_Profile extends BaseFragment implements ImageChooserListener {
    View root;
    CheckBox chk_terms_conditions;
    EditText edt_first_name, edt_last_name, edt_contact_no, edt_about_me;
Dialog dialog;
FrameLayout progress;

    Validation validate;
    CircleImageView imgProfile;
    Button btn_sign_up;

    ImageView OpenImageChooser;

    /**
     * Thumbnail file of the last chosen image; it stays null until onImageChosen runs and is
     * attached to the request only while isProfilePictureChange is true.
     */
    public File imageFile = null;


    Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
    /**
     * Path returned by choose(), kept so onActivityResult can reinitialize a fresh manager with it
     * if imageChooserManager is null when the result arrives.
     */
    private String mediaPath;
    private int chooserType;
    public  ImageChooserManager imageChooserManager;
    /**
     * Set to true in onImageChosen and never reset in this class. It decides both the
     * IsImageUpdated text part and whether a file part is sent.
     */
    boolean isProfilePictureChange=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_edit_profile_user, container, false);
        // Default VM policy so file URIs can be handed to the image chooser
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception ignored) {
        }
        // myUser is dereferenced below without a null check, so this screen expects a User to be
        // stored under this key before it opens.
        User myUser=PreferencesManager.getObject("user_pref_obj",User.class);
        validate = new Validation();

            edt_first_name = root.findViewById(R.id.edt_first_name);
          edt_last_name = root.findViewById(R.id.edt_last_name);
        edt_about_me = root.findViewById(R.id.edt_about_me);
         edt_contact_no = root.findViewById(R.id.edt_contact_no);
         OpenImageChooser = root.findViewById(R.id.imageView12);

         progress = root.findViewById(R.id.progress);
          imgProfile=root.findViewById(R.id.img_user_pic);
          edt_first_name.setText(myUser.firstName);
          edt_contact_no.setText(myUser.phoneNumber);

        edt_last_name.setText(myUser.lastName);
        edt_about_me.setText(myUser.description);

        // The watcher reformats the number while the user types, so the text checked by
        // isValidPhone and sent to the server is the formatted text, not bare digits.
        edt_contact_no.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Picasso loads asynchronously into imgProfile. A later setImageURI from onImageChosen
        // replaces whatever it shows.
        Picasso.get().load(myUser.ProfilePicture).into(imgProfile);

        OpenImageChooser.setOnClickListener(view -> {
            selectImagePicker();
        });

        imgProfile.setOnClickListener(view -> {
            selectImagePicker();

        });



        return root;


    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_profile_user;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        // Done checks first name, then last name, then phone. The first failure shows one snackbar
        // and stops, and the request is sent only when all three pass; the description is never
        // validated.
        titleBar.resetTitleBar().setTitle("Edit Profile")
                .enableBack()
                .enableRightText("Done", view -> {
                    if (!validate.isValidname(edt_first_name.getText().toString())) {
                        makeSnackbar("Please enter a valid first name");
                    } else if (!validate.isValidname(edt_last_name.getText().toString())) {
                        makeSnackbar("Please enter a valid last name");
                    } else if (!validate.isValidPhone(edt_contact_no.getText().toString())) {
                        makeSnackbar("Please enter a valid contact number");
                    } else {
                        goUpdateProfile();
                    }
                });
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }


    private void goUpdateProfile() {

        // When offline this returns before the loader is shown, so there is nothing to hide.
        if(!getContext().CheckInternetConnectivity()){
            makeInternetConnectionSnackbar();
            return;
        }
        // The loader is shown only for a MainActivity_User host, and every hide call below checks
        // the same condition so show and hide stay paired.
        if (getContext() instanceof MainActivity_User)
            getContext().showLoader();

        // Each field is trimmed and sent as its own text/plain part. The flag becomes the text
        // "true" or "false" through the string concatenation.
        RequestBody FirstName = RequestBody.create(MediaType.parse("text/plain"),edt_first_name.getText().toString().trim());
        RequestBody LastName = RequestBody.create(MediaType.parse("text/plain"),edt_last_name.getText().toString().trim());
        RequestBody ContactNo = RequestBody.create(MediaType.parse("text/plain"),edt_contact_no.getText().toString().trim());
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"),edt_about_me.getText().toString().trim());
        RequestBody IsImageUpdated= RequestBody.create(MediaType.parse("text/plain"),""+isProfilePictureChange);

        // The stored token is prefixed with "Bearer " for the authorization argument. The last
        // argument is a file part named "profile_picture" when a new picture was chosen, otherwise
        // null.
        WebServiceFactory.getInstance().UpdateProfile("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),
                description,
                FirstName,
                IsImageUpdated,
                LastName,
                ContactNo,
                isProfilePictureChange?StaticMethods.getMultiPartBody("profile_picture", imageFile):null
        ).enqueue(new Callback<WebResponse<User>>() {
            @Override
            public void onResponse(Call<WebResponse<User>> call, Response<WebResponse<User>> response) {
                // A non-null body means Retrofit parsed a 2xx reply; the else branch handles the
                // rest.
                if (response.body() != null) {
                    // A reply counts only when isSuccess is true and isExpired is false; otherwise
                    // the server's message is shown with the error icon.
                    if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()){
                        try {

                            // Only this exact message string is treated as a completed update.
                            // Then the returned User replaces the stored one, a type 1 dialog is
                            // shown and the host activity receives the new user. Any other
                            // message, even with the success flag, is shown as an error.
                            if (response.body().message.equals("User updated Successfully")) {
                                PreferencesManager.putObject("user_pref_obj", response.body().body);
                                ShowMessageDailog(1, response.body().message);
                                 ((MainActivity_User) getActivity())
                                         .updateProfile(response.body().body);
                            } else
                                ShowMessageDailog(2, response.body().message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else
                        ShowMessageDailog(2, response.body().message);

                    // Runs after either branch of the 2xx case, so the loader is hidden whether
                    // the update succeeded or not.
                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();

                } else {
                    // For a non-2xx reply Retrofit leaves body() null, so the message is read from
                    // the error body's JSON. The token-invalid message ends the session; any other
                    // message is shown as an error.
                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();
                    try {
                        // An IOException while reading the error body is only printed, so in that
                        // case no dialog appears.
                        String s = response.errorBody().string();
                        JSONObject res = new JSONObject(s);
                        String mss = res.getString("message");
                        if (mss.trim().equals(AppConstants.TOKEN_INVALID)) {
                            ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                        } else {
                            ShowMessageDailog(2, mss);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the error body is not JSON or has no "message" key.
                        ShowMessageDailog(2, "Something went wrong, please try again!");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WebResponse<User>> call, Throwable t) {
                // Called for network failures or when the reply cannot be converted; the user sees
                // a generic error and the loader is hidden.
                t.printStackTrace();
                ShowMessageDailog(2, "Something went wrong, please try again!");
                if (getContext() instanceof MainActivity_User)
                    getContext().hideLoader();
            }
        });
    }


    /**
     * Type 1 shows the success icon, and OK pops back. Type 2 shows the error icon, and OK only
     * dismisses. Type 3 shows the error icon, and OK ends the session. Any other value keeps the
     * layout's icon and only dismisses. It returns at once when the fragment has no context, so
     * callbacks arriving after detach show nothing.
     */
    public void ShowMessageDailog(int Type, String Message) {
        if (getContext() == null)
            return;

        Dialog dialogg=new Dialog(getContext());
        // Not cancelable, so the only way out is OK, which is where the type 1 and type 3 actions
        // run.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);
        ImageView Icon=dialogg.findViewById(R.id.imageView2);
        TextView Text=dialogg.findViewById(R.id.test2);
        Text.setText(Message);

        if (Type == 1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type == 2 ||Type == 3) {
            Icon.setImageResource(R.mipmap.error_icon);
        }
        Button dialogButtonOk =dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(view1 -> {

            if (Type==1)
            getFragmentActivity().actionBack();
            else if (Type == 3) {
                // finish() only schedules the host's end, so it can still start SignIn afterwards.
                // Stored data is cleared only when the host is MainActivity_User.
                getContext().finish();
                if (getContext() instanceof MainActivity_User) {
                    PreferencesManager.clearData();
                }
                getContext().startActivity(new Intent(getContext(), SignIn.class));

            }
            dialogg.dismiss();

        });

        dialogg.show();


    }



    public void selectImagePicker() {
        Log.e("logout_popup", "logout_popup");
        LayoutInflater.from(getContext());
        // The field is replaced on every call; the button listeners dismiss whichever dialog it
        // holds when they run.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.imagepicker_popup);
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button btn_camera = dialog.findViewById(R.id.btn_camera);
        Button btn_gallery = dialog.findViewById(R.id.btn_gallery);


        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The picker dialog is dismissed before the permission request. The camera path
                // asks for the camera and storage, the gallery path for storage only.
                askCompactPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        hideLoader();
                        takePicture();
                    }

                    @Override
                    public void permissionDenied() {
                        hideLoader();
                        Toast.makeText(getContext(),"Permission denied",Toast.LENGTH_SHORT).show();

                    }

                    // A permanent denial does nothing here: no toast and no picker.
                    @Override
                    public void permissionForeverDenied() {

                    }
                });

            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                askCompactPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        hideLoader();
                        chooseImage();
                    }

                    @Override
                    public void permissionDenied() {
                        hideLoader();
                        Toast.makeText(getContext(),"Permission denied",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void permissionForeverDenied() {

                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void inits() {

    }
    @Override
    public void setEvents() {

    }

    public void takePicture() {
        // takePicture and chooseImage differ only in this type value. The path returned by
        // choose() is kept in mediaPath, and failures are printed without telling the user.
        chooserType = 294;
        imageChooserManager = new ImageChooserManager(this,
                294, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            mediaPath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void chooseImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(this,
                291, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            mediaPath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(getClass().getName(), requestCode + "");
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handed to the manager. A cancelled pick leaves the current picture,
        // imageFile and the flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // When the manager is gone, a new one is built with the incoming requestCode and
            // restored from mediaPath before submit, so the library can still resolve the chosen
            // file.
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(this,
                        requestCode, true);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(mediaPath);
            }
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The work is posted through the handler field rather than done inline. The thumbnail
        // path, not the full image, is both shown in imgProfile and kept as imageFile for upload.
        handler.post(() -> {
          Uri uri=Uri.fromFile(new File(chosenImage.getFileThumbnail()));
            isProfilePictureChange=true;
          imgProfile.setImageURI(uri);

            imageFile = new File(chosenImage.getFileThumbnail());

        });
    }

    @Override
    public void onError(String s) {
        // The library's error text is shown as a short toast; concatenating with "" turns a null
        // message into the text "null".
        Toast.makeText(getContext(),""+s,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {


    }
}
