/*
 * Runs a contact screen where the user types a message, attaches up to five photos from the camera
 * or the gallery, and sends them to the server. Tapping the attach row opens a choice dialog, and
 * the chosen picker's result comes back through onActivityResult. That method decodes the image,
 * rotates it by its EXIF tag, scales it down, and appends it to the two parallel image lists in
 * AppData before resetImage redraws the five slots. Send hands the text and the Base64 strings to
 * UploadDocumentTest, which answers through notifySuccess or notifyError. The shared lists are
 * cleared after a successful send and in onDestroy.
 */
package com.pelmelix.Gets.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.PreviewFeedbackImageActivity;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.CropImage;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.crop.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IResult so that UploadDocumentTest can report the outcome of the send back here,
 * tagged with the request name passed in sendData.
 */
public class ContactFragment extends Fragment implements IResult {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    LinearLayout imageLayout;
    Context context;
    /**
     * Holds the attach dialog so that the listeners built in openDialog, before the dialog exists,
     * can dismiss it later.
     */
    AlertDialog alertDialog;
    /**
     * Read once in onCreateView and passed with each upload. It is null when the preferences hold
     * no token.
     */
    String loginToken;
    Typeface typefaceOSansLight, typeface,typefaceOSansRegular,typefaceOSansBold, typefaceOSansSemibold;

    /**
     * The request codes passed with the gallery and camera intents, so that onActivityResult can
     * tell which picker answered.
     */
    private final static int SELECT_FILE = 200;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * First the FileProvider uri the camera writes to. After a gallery pick it is reassigned to
     * the file uri of mFileTemp.
     */
    Uri uri;

    String path = null;
    Bitmap imageBitmap;
    String filename;
    String imagebase64;

    private static final int FILE_SELECT_CODE = 0;

    EditText editTextMessage;
    SharedPreferences sharedPreferences;
    TextView textViewSend, textViewCount, tv_attachText;
    LinearLayout linear_attchment;

    /**
     * Five fixed slots. Slot n shows the bitmap at index n-1 of AppData.mListFeedbackImageBitmap,
     * and close button n removes that index.
     */
    RelativeLayout itemLayout1,itemLayout2,itemLayout3,itemLayout4,itemLayout5;
    ImageView ivCompItem1,ivCompItem2,ivCompItem3,ivCompItem4,ivCompItem5;

    ImageView img_close1,img_close2,img_close3,img_close4,img_close5;

    /**
     * Reassigned each time openDialog runs, and used as the destination when a gallery image is
     * copied.
     */
    private File mFileTemp;
    String stringImageBase64;
    /**
     * Keeps the body of the most recent send request.
     */
    JSONObject paramSend = null;

    /**
     * Packs the two strings into the argument bundle, so they are still there when the system
     * recreates the fragment and onCreate reads them.
     */
    public static ContactFragment newInstance(String param1, String param2) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ContactFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are absent when the fragment is built with the no-argument constructor,
        // and the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        // The hosting activity serves as the context for preferences, assets, dialogs and toasts
        // for the life of this view.
        context = getActivity();

        imageLayout=(LinearLayout) view.findViewById(R.id.imageLayout);
        linear_attchment=(LinearLayout) view.findViewById(R.id.linear_attchment);

        // new layout
        itemLayout1 = view.findViewById(R.id.itemLayout1);
        itemLayout2 = view.findViewById(R.id.itemLayout2);
        itemLayout3 = view.findViewById(R.id.itemLayout3);
        itemLayout4 = view.findViewById(R.id.itemLayout4);
        itemLayout5 = view.findViewById(R.id.itemLayout5);

        // new image view
        ivCompItem1 = view.findViewById(R.id.ivCompItem1);
        ivCompItem2 = view.findViewById(R.id.ivCompItem2);
        ivCompItem3 = view.findViewById(R.id.ivCompItem3);
        ivCompItem4 = view.findViewById(R.id.ivCompItem4);
        ivCompItem5 = view.findViewById(R.id.ivCompItem5);

        // image close
        img_close1 = view.findViewById(R.id.img_close1);
        img_close2 = view.findViewById(R.id.img_close2);
        img_close3 = view.findViewById(R.id.img_close3);
        img_close4 = view.findViewById(R.id.img_close4);
        img_close5 = view.findViewById(R.id.img_close5);

        // get token from shared preference
        sharedPreferences = context.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // The login token is passed to every upload; a null value is passed on unchanged.
        loginToken = sharedPreferences.getString("login_token", null);

        // All five typefaces are loaded from assets each time the view is created. Most text uses
        // the regular face, the dialog header uses the semibold face, and the first face goes to
        // the uploader.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");


        // getting ids
        editTextMessage = (EditText) view.findViewById(R.id.editText_message);
        textViewSend = (TextView) view.findViewById(R.id.textViewSend);
        textViewCount = (TextView) view.findViewById(R.id.textViewCount);
        tv_attachText = (TextView) view.findViewById(R.id.tv_attachText);

        // Send starts disabled and greyed out. The text watcher turns it on once the message holds
        // non-blank text.
        textViewSend.setEnabled(false);
        textViewSend.setBackgroundResource(R.drawable.buttondiabled);
        textViewSend.setTextColor(Color.parseColor("#b3ffffff"));


        // The watcher updates the remaining-character count and the Send button state on every
        // edit.
        editTextMessage.addTextChangedListener(mTextEditorWatcher);

        // The starting count matches the 200 that the watcher subtracts from.
        textViewCount.setText("200");

        // set font
        textViewCount.setTypeface(typefaceOSansRegular);
        editTextMessage.setTypeface(typefaceOSansRegular);
        textViewSend.setTypeface(typefaceOSansRegular);
        tv_attachText.setTypeface(typefaceOSansRegular);

        // CAMERA and WRITE_EXTERNAL_STORAGE are both checked, and both permissions are requested
        // together under request code 0.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }


        linear_attchment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit of five is checked only here, before the dialog opens. The result that
                // comes back later is appended without a second check.
                if ( AppData.mListFeedbackImageBitmap.size() < 5) {
                    openDialog();
               } else {
                    MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, "Cannot attach more than Five Images", getResources().getString(R.string.ok));
                }
            }
        });

        textViewSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Send button can only be clicked while the watcher has it enabled, which
                // means the message holds non-blank text.
                sendData();
            }
        });


        img_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ivCompItem1.setImageDrawable(null);
                    // Both lists lose the same index, which keeps bitmap i and string i describing
                    // the same image. Later images shift down one place, and resetImage redraws
                    // them into the lower slots.
                    AppData.mListFeedbackImageBitmap.remove(0);
                    AppData.mListFeedbackImageString.remove(0);
                    if (AppData.mListFeedbackImageBitmap.size() == 0) {
                        imageLayout.setVisibility(View.GONE);
                    }
                    resetImage();
                } catch (Exception ex) {

                }
            }
        });

        // Close buttons two to five follow the same steps for indexes one to four. If the index is
        // already gone, remove throws IndexOutOfBoundsException and the empty catch ignores the
        // tap.
        img_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mListFeedbackImageBitmap.remove(1);
                    AppData.mListFeedbackImageString.remove(1);
                    resetImage();
                } catch (Exception ex) {

                }
            }
        });

        img_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mListFeedbackImageBitmap.remove(2);
                    AppData.mListFeedbackImageString.remove(2);
                    resetImage();
                } catch (Exception ex) {

                }
            }
        });

        img_close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mListFeedbackImageBitmap.remove(3);
                    AppData.mListFeedbackImageString.remove(3);
                    resetImage();
                } catch (Exception ex) {

                }
            }
        });

        img_close5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mListFeedbackImageBitmap.remove(4);
                    AppData.mListFeedbackImageString.remove(4);
                    resetImage();
                } catch (Exception ex) {

                }
            }
        });

        // The bitmap reaches the preview activity through the shared AppData field rather than an
        // intent extra. An empty slot makes get throw, and the catch keeps the preview from
        // opening.
        ivCompItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(0);
                    Intent intent = new Intent(getActivity(), PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception ex){

                }
            }
        });

        ivCompItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(1);
                    Intent intent = new Intent(getActivity(), PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception ex){

                }
            }
        });

        ivCompItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(2);
                    Intent intent = new Intent(getActivity(), PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception ex){

                }
            }
        });

        ivCompItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(3);
                    Intent intent = new Intent(getActivity(), PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception ex){

                }
            }
        });

        ivCompItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(4);
                    Intent intent = new Intent(getActivity(), PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception ex){

                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The lists live in AppData, outside this fragment, so clearing them here keeps old
        // attachments from showing up in the next instance.
        AppData.mListFeedbackImageBitmap.clear();
        AppData.mListFeedbackImageString.clear();
    }

    private void sendData() {

        // The endpoint is the base URL from resources followed by the SendMessage path.
        String url = getResources().getString(R.string.appAuthUrl) + "Home/SendMessage";

        Map<String,String> requestMap = new HashMap<String, String>();


        requestMap.put("Message",""+editTextMessage.getText().toString());

        JSONArray jsonArray=new JSONArray();
        // The strings are copied in attach order, so the server gets them in the same order as the
        // slots, for example ["<jpeg1>","<jpeg2>"] for two images.
        for (int i=0;i<AppData.mListFeedbackImageString.size();i++)
        {
            jsonArray.put(AppData.mListFeedbackImageString.get(i));
        }

        // The body becomes {"Message": text, "Base64File": [...]}. The put fails only if the key
        // is null, which cannot happen with this literal.
        paramSend = new JSONObject(requestMap);
        try {
            paramSend.put("Base64File", jsonArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Logger.e("Value_paramSend", ""+paramSend);
        // The tag "SendMessage" is what notifySuccess and notifyError compare against, and this
        // fragment is passed as the callback.
        new UploadDocumentTest(context, typeface, url, requestMap, this, loginToken, "SendMessage", true).postUserRequestActivity(paramSend);
    }

    private void openDialog() {

        // Builds the attach dialog from a layout with three text options: camera, gallery and
        // cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.camera_dialog, null);
        builder.setView(dialog);


        TextView textheader=(TextView) dialog.findViewById(R.id.textheader);
        textheader.setTypeface(typefaceOSansSemibold);
        // Take picture

        TextView takepicture = (TextView) dialog.findViewById(R.id.takepicture);
        takepicture.setTypeface(typefaceOSansRegular);
        takepicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The intent is launched first and the dialog dismissed afterwards. By the time a
                // click can happen, alertDialog already holds the shown dialog.
                captureImage();
                alertDialog.dismiss();


            }
        });


        TextView choosegalery = (TextView) dialog.findViewById(R.id.choosegalery);
        choosegalery.setTypeface(typefaceOSansRegular);
        choosegalery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                galleryIntent();
                alertDialog.dismiss();
            }
        });


        TextView textcancel = (TextView) dialog.findViewById(R.id.textcancel);
        textcancel.setTypeface(typefaceOSansRegular);
        textcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

        // The field is assigned before show(), so every click listener above finds it set.
        alertDialog = builder.create();
        alertDialog.show();


        // Decides where a gallery pick is copied: temp.jpg in external storage when it is mounted,
        // otherwise temp.jpg in the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), "temp.jpg");
        }

    }

    private void captureImage() {

        // The camera app writes the full-size photo to temp.jpg in external storage through a
        // content uri. FileProvider requires that the authority matches a provider declared for
        // the app.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        uri = FileProvider.getUriForFile(getActivity(), "com.pelmelix.Gets.provider", file);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The request is started from the activity with code 100.
        getActivity().startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if(resultCode == Activity.RESULT_OK){
            // Camera result. The photo is read back from the file the camera wrote, since
            // EXTRA_OUTPUT was set.
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

                try {
                    int width = 0, height = 0;

                    // Scans the external storage root for temp.jpg. If none is found, f stays the
                    // directory, the decode or EXIF read fails, and the catch below prints the
                    // error without adding anything.
                    File f = new File(Environment.getExternalStorageDirectory().toString());
                    for (File temp : f.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            f = temp;
                            break;
                        }
                    }

                    BitmapFactory.Options bitmapFactory = new BitmapFactory.Options();
                    Bitmap  mBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapFactory);
                    ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                    // Only the three rotation tags change the bitmap. Normal, undefined and
                    // mirrored orientations are left as decoded.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            mBitmap = Util.rotateImage(mBitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            mBitmap =Util.rotateImage(mBitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            mBitmap =Util.rotateImage(mBitmap, 270);
                            break;
                    }

                    Logger.e("startCropImageeeee123       ", mBitmap.getWidth() + "-------" + mBitmap.getHeight());
                    int i = mBitmap.getWidth();
                    // Scales to 30 percent, truncating. A 4032x3024 photo becomes (int)1209.6 =
                    // 1209 by (int)907.2 = 907.
                    width = (int) (i * 0.30);
                    i = mBitmap.getHeight();
                    height = (int) (i * 0.30);

                    mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
                    Logger.e("startCropImageeeee123 after      ", mBitmap.getWidth() + "-------" + mBitmap.getHeight());
                    // The bitmap and its JPEG Base64 string are appended together, keeping the two
                    // lists the same length.
                    AppData.mListFeedbackImageBitmap.add(mBitmap);
                    AppData.mListFeedbackImageString.add(getStringImage(mBitmap));

                    // Redraws the slots so that the new image appears in the next free position.
                    resetImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == SELECT_FILE) {
                try {
                    int width = 0, height = 0;

                    // The picked content is copied into mFileTemp. The nested finally blocks close
                    // both streams even when the copy throws.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        try {
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }

                    try {

                        // The image is then read back from temp.jpg in the external storage root.
                        // That is the file just written only when mFileTemp was placed in external
                        // storage.
                        File f = new File(Environment.getExternalStorageDirectory().toString());
                        for (File temp : f.listFiles()) {
                            if (temp.getName().equals("temp.jpg")) {
                                Logger.e("startCropImageeeee123       ", "" + temp.getPath());
                                f = temp;
                                break;
                            }
                        }

                        BitmapFactory.Options bitmapFactory = new BitmapFactory.Options();
                        Bitmap mBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapFactory);
                        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                mBitmap = Util.rotateImage(mBitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                mBitmap = Util.rotateImage(mBitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                mBitmap = Util.rotateImage(mBitmap, 270);
                                break;
                        }

                        Logger.e("startCropImageeeee123  55     ", mBitmap.getWidth() + "-------" + mBitmap.getHeight());
                        int i = mBitmap.getWidth();
                        // Gallery images are scaled to 60 percent. For example, 2000x1500 becomes
                        // 1200x900.
                        width = (int) (i * 0.60);
                        i = mBitmap.getHeight();
                        height = (int) (i * 0.60);

                        mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
                        Logger.e("startCropImageeeee123  545     ", mBitmap.getWidth() + "-------" + mBitmap.getHeight());
                        AppData.mListFeedbackImageBitmap.add(mBitmap);
                        AppData.mListFeedbackImageString.add(getStringImage(mBitmap));

                        resetImage();
                    } catch (Exception e) {
                        // A decode, EXIF or scaling failure is printed here, leaves the lists
                        // unchanged, and still lets uri be updated below.
                        e.printStackTrace();
                    }


                    // From here on, uri points at the copied file rather than at the camera
                    // output.
                    uri = Uri.fromFile(mFileTemp);

                } catch (Exception e) {
                    // This catch covers failures while opening or copying the picked content, for
                    // example a null data intent. Nothing is attached in that case.
                    Logger.e("", "Error while creating temp file" + e);
                }
            } else if (requestCode == 1) {
                String fname = data.getStringExtra("image-path");

                if (fname == null) {
                    return;
                }
                imageBitmap = BitmapFactory.decodeFile(fname);
                Logger.e("imageBitmap", "===>" + imageBitmap);
                imagebase64 = getStringImage(imageBitmap);

            }
        }
    }

    /**
     * Compresses to JPEG at quality 80 and encodes with Base64.DEFAULT, which wraps lines. The
     * result is the string kept in the list next to each bitmap and sent in Base64File. A null
     * bitmap throws, and the caller's catch handles it.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private void startCropImage() {
        File f = new File(Environment.getExternalStorageDirectory().toString());

        Logger.e("startCropImageeeee       ", "" + f.getPath());
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", f.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        getActivity().startActivityForResult(intent, 1);
    }

    private void SaveImage(Bitmap finalBitmap) {

        if (mFileTemp.exists())
            mFileTemp.delete();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mFileTemp);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1. An IOException ends the copy and is rethrown
     * unchecked, so the caller does not use the partial file. The caller closes both streams.
     */
    private void copyStream(InputStream inputStream, FileOutputStream fileOutputStream) {
        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Only a non-null SendMessage response is handled. A missing "message" key throws
     * JSONException, which is printed, and the form keeps its text and images.
     */
    @Override
    public void notifySuccess(String requestType, JSONObject response) {


        try {
           if (requestType.equalsIgnoreCase("SendMessage") && response != null) {
                String message = response.getString("message");

                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                // Clearing the text fires the watcher, which resets the count to 200 and disables
                // Send again.
                editTextMessage.setText("");
                // The attachments are dropped from the shared lists, but the slot views are not
                // redrawn here. The container is hidden just below.
                AppData.mListFeedbackImageBitmap.clear();
                AppData.mListFeedbackImageString.clear();
                // Restores the attach label shown before any image was added.
                tv_attachText.setText("Attach an image");
               if ( AppData.mListFeedbackImageBitmap.size() == 0) {
                   imageLayout.setVisibility(View.GONE);
               } else {
                   imageLayout.setVisibility(View.VISIBLE);
               }

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Handles failures reported by UploadDocumentTest for the given request tag.
     */
    @Override
    public void notifyError(String requestType, VolleyError error) {

        Logger.e("error", "=====>" + error);

        // Without a network response no HTTP answer came back, for example when there is no
        // connection, so only a generic toast is shown.
        if (error.networkResponse != null) {

            String body = null;
            if (error.networkResponse.data != null) {
                try {
                    // The error body is decoded as UTF-8 and then parsed as JSON to read the
                    // server's message.
                    body = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                final JSONObject jsonObj = new JSONObject(body);

                // Errors from SendMessage show no dialog. Other tags show the server's "message"
                // text, and a body without that key ends in the catch below.
                if (requestType.equalsIgnoreCase("SendMessage")) {

                } else {
                    String message = jsonObj.getString("message");
                    MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG).show();

        }

    }


    // WE CREATE AN ON TEXT CHANGED LISTENER TO CHECK THE NUMBER OF CHARACTERS WRITTEN THE EDITTEXT

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Shows the characters remaining out of 200. For example, 15 typed characters display
        // "185".
        @Override
        public void onTextChanged(CharSequence chars, int i, int i1, int i2) {

            // WHEN THE LENGTH CHANGES WE UPDATE THE TEXT
            textViewCount.setText(String.valueOf(200 - chars.length()));
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimming keeps Send disabled for input that is only spaces, such as "   ", and
            // enables it once any other character is present.
            if (editable.toString().trim().length() > 0) {
                textViewSend.setEnabled(true);
                textViewSend.setBackgroundResource(R.drawable.buttonenabled);
                textViewSend.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textViewSend.setEnabled(false);
                textViewSend.setBackgroundResource(R.drawable.buttondiabled);
                textViewSend.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

    };


    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] extraMimeTypes = {"image/*", "text/*", "doc/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES,extraMimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            getActivity().startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    public static String convertFileToByteArray(File f) {
        byte[] byteArray = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024 * 11];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(b)) != -1) {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
            Logger.e("Byte array",">"+byteArray);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (byteArray == null) {
            return null;
        }
        String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return base64;
    }


    /*

    -------------------------------- Permissions Section ------------------------------

    Permissions for camera and write external storage

     */

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int result = grantResults[1];
            }
        }

    }

    /**
     * Clears all five image views first, so an image removed from the list cannot stay visible in
     * a shifted or hidden slot. The slots are then repainted from the list.
     */
    public void resetImage() {

        ivCompItem1.setImageDrawable(null);
        ivCompItem2.setImageDrawable(null);
        ivCompItem3.setImageDrawable(null);
        ivCompItem4.setImageDrawable(null);
        ivCompItem5.setImageDrawable(null);
        // With an empty list, none of the branches below run. Only the outer container is hidden,
        // and the individual slots keep their last visibility.
        if ( AppData.mListFeedbackImageBitmap.size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
        }
        Logger.e("setFragment Size       ", ""+ AppData.mListFeedbackImageBitmap.size());
        // Each branch shows the first n slots with their close buttons and hides the rest. For
        // example, three images fill slots one to three and hide slots four and five.
        if ( AppData.mListFeedbackImageBitmap.size() == 1) {
            itemLayout1.setVisibility(View.VISIBLE);
            itemLayout2.setVisibility(View.GONE);
            itemLayout3.setVisibility(View.GONE);
            itemLayout4.setVisibility(View.GONE);
            itemLayout5.setVisibility(View.GONE);
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));

            img_close1.setVisibility(View.VISIBLE);
            img_close2.setVisibility(View.GONE);
            img_close3.setVisibility(View.GONE);
            img_close4.setVisibility(View.GONE);
            img_close5.setVisibility(View.GONE);
        } else if ( AppData.mListFeedbackImageBitmap.size() == 2) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));

            itemLayout1.setVisibility(View.VISIBLE);
            itemLayout2.setVisibility(View.VISIBLE);
            itemLayout3.setVisibility(View.GONE);
            itemLayout4.setVisibility(View.GONE);
            itemLayout5.setVisibility(View.GONE);
            img_close1.setVisibility(View.VISIBLE);
            img_close2.setVisibility(View.VISIBLE);
            img_close3.setVisibility(View.GONE);
            img_close4.setVisibility(View.GONE);
            img_close5.setVisibility(View.GONE);
        } else if ( AppData.mListFeedbackImageBitmap.size() == 3) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
            ivCompItem3.setImageBitmap(AppData.mListFeedbackImageBitmap.get(2));

            itemLayout1.setVisibility(View.VISIBLE);
            itemLayout2.setVisibility(View.VISIBLE);
            itemLayout3.setVisibility(View.VISIBLE);
            itemLayout4.setVisibility(View.GONE);
            itemLayout5.setVisibility(View.GONE);

            img_close1.setVisibility(View.VISIBLE);
            img_close2.setVisibility(View.VISIBLE);
            img_close3.setVisibility(View.VISIBLE);
            img_close4.setVisibility(View.GONE);
            img_close5.setVisibility(View.GONE);
        } else if ( AppData.mListFeedbackImageBitmap.size() == 4) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
            ivCompItem3.setImageBitmap(AppData.mListFeedbackImageBitmap.get(2));
            ivCompItem4.setImageBitmap(AppData.mListFeedbackImageBitmap.get(3));

            itemLayout1.setVisibility(View.VISIBLE);
            itemLayout2.setVisibility(View.VISIBLE);
            itemLayout3.setVisibility(View.VISIBLE);
            itemLayout4.setVisibility(View.VISIBLE);
            itemLayout5.setVisibility(View.GONE);
            img_close1.setVisibility(View.VISIBLE);
            img_close2.setVisibility(View.VISIBLE);
            img_close3.setVisibility(View.VISIBLE);
            img_close4.setVisibility(View.VISIBLE);
            img_close5.setVisibility(View.GONE);
        } else if ( AppData.mListFeedbackImageBitmap.size() == 5) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
            ivCompItem3.setImageBitmap(AppData.mListFeedbackImageBitmap.get(2));
            ivCompItem4.setImageBitmap(AppData.mListFeedbackImageBitmap.get(3));
            ivCompItem5.setImageBitmap(AppData.mListFeedbackImageBitmap.get(4));

            itemLayout1.setVisibility(View.VISIBLE);
            itemLayout2.setVisibility(View.VISIBLE);
            itemLayout3.setVisibility(View.VISIBLE);
            itemLayout4.setVisibility(View.VISIBLE);
            itemLayout5.setVisibility(View.VISIBLE);
            img_close1.setVisibility(View.VISIBLE);
            img_close2.setVisibility(View.VISIBLE);
            img_close3.setVisibility(View.VISIBLE);
            img_close4.setVisibility(View.VISIBLE);
            img_close5.setVisibility(View.VISIBLE);
        }
    }

}
