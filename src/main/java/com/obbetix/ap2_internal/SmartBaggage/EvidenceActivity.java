/*
 * Runs the evidence screen, where the user picks an extra-time value in minutes and a cause, may
 * attach a photo and a remark, and posts them to the baggage endpoint. init sets the mode flag
 * extra_time1 from the intent extras, saved preferences and passingMinutes: "1" is photo mode
 * (photo, reason and type 4 are sent), any other value sends type 3 only. The photo comes from
 * selectImage, either through the askPermission chain and the camera (request 100, then setPic) or
 * from the gallery (request 2). Either path ends by filling the shared imageBase64String, which
 * btn_submit_evidence checks before postBaggage. A successful post updates the saved extra_time
 * and opens HomeMenuActivity with server values, and back or up opens it with the received extras.
 */
package com.obbetix.ap2_internal.SmartBaggage;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.github.kayvannj.permission_utils.Func;
import com.github.kayvannj.permission_utils.PermissionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Helper.Constant;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ConvertStringJsonHelper;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ExifUtils;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EvidenceActivity extends AppCompatActivity {
    /**
     * Keys for intent extras. onCreate and the navigation methods use matching string literals
     * rather than these constants, so a key change has to be made in both places.
     */
    public final static String EXTRA_TIME_EXTRA = "extra_time";
    public final static String START_BAGGAGE_EXTRA = "start_baggage";
    public final static String FIRST_BAGGAGE_EXTRA = "first_baggage";
    public final static String LAST_BAGGAGE_EXTRA = "last_baggage";
    public final static String TOTAL_BAGGAGE_EXTRA = "total_baggage";
    public final static String FINISH_EXTRA = "finish";
    public final static String INSERTID_EXTRA = "insertid";
    public final static String USERID_EXTRA = "userid";
    public final static String BAGGAGE_INFO_ID_EXTRA = "baggageInfoID";
    public final static String EXTRA_TIME2_EXTRA = "extra_time2";
    public final static String STATUS_LIST_ETA_EXTRA = "status_list_eta";
    public final static String CARRIER_EXTRA = "carrier";
    public final static String FLIGHT_NUMBER_EXTRA = "flight_number";
    public final static String PASSING_MINUTES_EXTRA = "passingMinutes";

    final static int REQUEST_IMAGE_CAPTURE = 1;
    private final static int CAPTURE_FROM_CAMERA = 1;
    /**
     * One slot per PermissionList entry, filled by askPermission(position), so
     * onRequestPermissionsResult can hand each answer back to the pending request.
     */
    private PermissionUtil.PermissionRequestObject[] requestObject;
    private String[] PermissionList;
    ImageView iv_foto_evidence;

    byte[] byteArray;
    /**
     * Minutes chosen in sp_time_evidance, as text. It is "" while the placeholder is selected,
     * which blocks submission.
     */
    private String time_evidance = "";
    /**
     * Issue code "1" to "3" sent as the form's issue. It stays null until a cause is picked and
     * keeps its last code if the placeholder is picked again.
     */
    private String kendala_evidance;
    /**
     * Full message for the chosen cause. btn_submit_evidence only tests it for being empty.
     */
    private String kendala_evidance1 = "";
    Spinner sp_time_evidance,sp_kendala_evidance;
    String baggageInfoID,insertid, userid;
    String start_baggage, first_baggage, last_baggage, total_baggage, finish;
    RelativeLayout rl_foto_evidence,rl_take_picture_evidence,rl_keterangan_evidance;
    ProgressDialog progressDialog;
    EditText et_keterangan_evidance;
    Button btn_submit_evidence;
    String mCurrentPhotoPath;
    File fotoPath;
    String img_str;
    /**
     * Base64 of the last attached photo. init sets it to "", and "" means no photo yet.
     */
    String imageBase64String;
    Bitmap imageBitmap;
    /**
     * Set to 1 when init switches to photo mode because passingMinutes is below -10.
     */
    int stat = 0;
    /**
     * extra_time1 is the mode flag computed in init and read by submission and by the success
     * handler.
     */
    String extra_time,extra_time1,extra_time2, carrier, flight_number, status_list_eta;
    int passingMinutes;
    /**
     * Preferences file holding the saved extra_time and insertId. postBaggage writes it after a
     * successful post.
     */
    public static final String PREFS_MENU = "pref_menu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence);
        // Each value is read only when its key is present, so an absent key leaves the field null,
        // or 0 for passingMinutes.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("baggageInfoID")) baggageInfoID = extra.getString("baggageInfoID");
            if (extra.containsKey("insertid")) insertid = extra.getString("insertid");
            if (extra.containsKey("start_baggage")) start_baggage = extra.getString("start_baggage");
            if (extra.containsKey("first_baggage")) first_baggage = extra.getString("first_baggage");
            if (extra.containsKey("last_baggage")) last_baggage = extra.getString("last_baggage");
            if (extra.containsKey("finish")) finish = extra.getString("finish");
            if (extra.containsKey("total_baggage")) total_baggage = extra.getString("total_baggage");
            if (extra.containsKey("extra_time")) extra_time = extra.getString("extra_time");
            if (extra.containsKey("extra_time2")) extra_time2 = extra.getString("extra_time2");
            if (extra.containsKey("carrier")) carrier = extra.getString("carrier");
            if (extra.containsKey("flight_number")) flight_number = extra.getString("flight_number");
            if (extra.containsKey("status_list_eta")) status_list_eta = extra.getString("status_list_eta");
            if (extra.containsKey("userid")) userid = extra.getString("userid");
            if (extra.containsKey("passingMinutes")) passingMinutes = extra.getInt("passingMinutes");

        }
        // Views are bound before afterview because init toggles their visibility.
        iv_foto_evidence = (ImageView) findViewById(R.id.iv_foto_evidence);
        sp_time_evidance = (Spinner) findViewById(R.id.sp_time_evidance);
        sp_kendala_evidance = (Spinner)findViewById(R.id.sp_kendala_evidance);
        rl_foto_evidence = (RelativeLayout) findViewById(R.id.rl_foto_evidence);
        rl_take_picture_evidence = (RelativeLayout) findViewById(R.id.rl_take_picture_evidence);
        rl_keterangan_evidance = (RelativeLayout) findViewById(R.id.rl_keterangan_evidance);
        et_keterangan_evidance = (EditText) findViewById(R.id.et_keterangan_evidance);
        rl_take_picture_evidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_take_picture_evidence();
            }
        });
        btn_submit_evidence = findViewById(R.id.btn_submit_evidence);
        btn_submit_evidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_submit_evidence();
            }
        });
        afterview();
    }

    void afterview(){
        init();
        insertSpinner();
    }

    private void init() {
        // A single dialog is shared by all posts: postBaggage shows it and every response branch
        // dismisses it.
        progressDialog = new ProgressDialog(EvidenceActivity.this);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        imageBase64String = "";
        extra_time1 = "";
        // askPermission requests these one at a time in this order, camera first.
        PermissionList = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // Sized to match PermissionList so askPermission can store request objects by index.
        requestObject = new PermissionUtil.PermissionRequestObject[PermissionList.length];
        SharedPreferences pref = getSharedPreferences(PREFS_MENU, MODE_PRIVATE);
        // An extra_time of "0" takes the mode from the saved "extra_time" preference (default ""),
        // and any other value forces photo mode. Example: extra "0" with saved "1" gives "1",
        // while saved "2" gives "2" and leaves passingMinutes to decide.
        if (extra_time.equals("0")){
            extra_time1 = pref.getString("extra_time", "");
        }
        else {
            extra_time1 = "1";
        }
        // Outside photo mode, passingMinutes decides. At -10 or above (e.g. -5) the photo, picture
        // and remark sections are hidden and the post stays type 3. Below -10 (e.g. -11) the
        // sections are shown and the mode becomes "1".
        if (!extra_time1.equals("1")) {
            if (passingMinutes >= -10) {
                rl_foto_evidence.setVisibility(View.GONE);
                rl_take_picture_evidence.setVisibility(View.GONE);
                rl_keterangan_evidance.setVisibility(View.GONE);
            }
            else if (passingMinutes < -10){
                rl_foto_evidence.setVisibility(View.VISIBLE);
                rl_take_picture_evidence.setVisibility(View.VISIBLE);
                rl_keterangan_evidance.setVisibility(View.VISIBLE);
                extra_time1 = "1";
                stat = 1;
            }
        }
        else {
            // Photo mode from the extras or preferences shows all three sections.
            rl_foto_evidence.setVisibility(View.VISIBLE);
            rl_take_picture_evidence.setVisibility(View.VISIBLE);
            rl_keterangan_evidance.setVisibility(View.VISIBLE);
        }

    }

    private void insertSpinner() {
        String[] ar;
        // Position 0 is the placeholder, and the other entries are the minute values sent as
        // minute.
        ar = new String[] {"Pilih Waktu", "10", "20", "30", "40", "50", "60"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ar);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_time_evidance.setAdapter(adapter);
        sp_time_evidance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!parent.getItemAtPosition(position).toString().equals("Pilih Tenor")){
                    // Position 0 clears time_evidance so submission is refused. Picking "30" at
                    // position 3 stores "30".
                    if(position==0) {
                        time_evidance = "";
                    } else {
                        time_evidance = parent.getItemAtPosition(position).toString();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String[] arr;
        // Positions 1 to 3 map to issue codes "1" to "3". Each message is built from carrier and
        // flight_number at the moment of selection.
        arr = new String[] {"Pilih Penyebab", "Kendala Operasional", "Kendala Teknis", "Kendala Cuaca"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arr);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kendala_evidance.setAdapter(adapter1);
        sp_kendala_evidance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!parent.getItemAtPosition(position).toString().equals("Pilih Tenor")){
                    if(position==0) {
                        // Only the message is cleared here, and its emptiness is what blocks
                        // submission.
                        kendala_evidance1 = "";
                    } else if(position==1) {
                        kendala_evidance = "1";
                        kendala_evidance1 = "Penerbangan " + carrier +" "+flight_number+", Bagasi anda akan terlambat diterima dikarenakan kendala operasional, kami memohon maaf atas ketidaknyamanan ini.";
                    } else if(position==2) {
                        kendala_evidance = "2";
                        kendala_evidance1 = "Penerbangan " + carrier +" "+flight_number+", Bagasi anda akan terlambat diterima dikarenakan kendala tehnis, kami memohon maaf atas ketidaknyamanan ini.";
                    }else if(position==3) {
                        kendala_evidance = "3";
                        kendala_evidance1 = "Penerbangan " + carrier +" "+flight_number+", Bagasi anda akan terlambat diterima dikarenakan kendala cuaca, kami memohon maaf atas ketidaknyamanan ini.";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Requests PermissionList[position], using position as the request code. When it is granted,
     * the method calls itself with position + 1, and past the last entry it launches the camera.
     * Example: with all granted the calls run for 0, 1 and 2, then 3 reaches
     * dispatchTakePictureIntent. A denial ends the chain without further action.
     */
    public void askPermission(final int position) {
        if (position < PermissionList.length) {
            requestObject[position] = PermissionUtil.with(this)
                    .request(PermissionList[position])
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                            askPermission(position + 1);
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .ask(position); // ask for permission
        }else{
            dispatchTakePictureIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every non-null stored request receives the result, so whichever request is being
        // answered can run its grant or deny callback.
        for (int i = 0; i<requestObject.length;i++){
            if(requestObject[i] != null) {
                requestObject[i].onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void selectImage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change Photo");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so a label and its check must change
                // together.
                if (options[item].equals("Take Photo")) {
                    // The camera path goes through the permission chain. The gallery path below
                    // asks no permissions and uses request code 2, which onActivityResult handles.
                    askPermission(0);
                }
                else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void postBaggage(String keterangan){
        // The dialog stays up until the callback dismisses it on error, success, failure or
        // exception.
        progressDialog.setMessage("Loading data...");
        progressDialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_MENU, MODE_PRIVATE);
        Form form = new Form();
        // insert_id comes from the saved "insertId" preference, not from the insertid extra.
        form.add("insert_id", sharedPreferences.getString("insertId", ""));
        form.add("minute", time_evidance);
        form.add("issue", kendala_evidance);
        form.add("userid", userid);
        // Photo mode adds the Base64 photo, the remark and type 4. Otherwise only type 3 is added,
        // and keterangan is not sent.
        if (extra_time1.equals("1")) {
            form.add("photo", imageBase64String);
            form.add("reason", keterangan);
            form.add("type", "4");
        }
        else {
            form.add("type", "3");
        }
        Bridge.post(Constant.URL_POST_BAGGAGE_BLOCK)
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(@Nullable Response response, @Nullable final String body, @Nullable BridgeException e) {
                        // On a transport error the dialog is dismissed and a toast shown, and no
                        // preference is written.
                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            ToastHelper.showToast(getApplicationContext(), "Gagal, periksa koneksi anda");
                        } else {
                            try {
                                System.out.println(response);
                                // A body that is not JSON, or that lacks status, update or message
                                // where they are read, throws into the catch below and gives the
                                // generic failure toast.
                                JsonObject jsonObject = ConvertStringJsonHelper.convertStringJson(response.asString().trim());

                                if (jsonObject.get("status").getAsString().equalsIgnoreCase("success")) {
                                    progressDialog.dismiss();
                                    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_MENU, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // The saved extra_time advances: "2" (plus last_baggage "2")
                                    // after a photo-mode post, "1" after a type-3 post. Example: a
                                    // type-3 post saves "1", so the next init with extra "0"
                                    // yields photo mode.
                                    if (extra_time1.equals("1")) {
                                        editor.putString("extra_time","2");
                                        editor.putString("last_baggage","2");
                                    }
                                    else {
                                        editor.putString("extra_time","1");
                                    }
                                    // commit writes synchronously, so the value is saved before
                                    // fetchData starts the next screen.
                                    editor.commit();

                                    ToastHelper.showToast(getApplicationContext(), "Berhasil");
                                    // Navigation is driven by the update array in the response.
                                    fetchData(jsonObject.get("update").getAsJsonArray());
                                } else if (jsonObject.get("status").getAsString().equalsIgnoreCase("failed")) {
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), jsonObject.get("message").getAsString());
                                } else {
                                    progressDialog.dismiss();
                                    ToastHelper.showToast(getApplicationContext(), "Gagal");
                                }
                            } catch (Exception e1) {
                                progressDialog.dismiss();
                                e1.printStackTrace();
                                ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                            }
                        }
                    }
                });

    }

    /**
     * For each element, this activity is finished and HomeMenuActivity is started with that
     * element's values. An empty array leaves this screen open after the success toast. Exceptions
     * from missing keys propagate to postBaggage's catch.
     */
    private void fetchData(JsonArray jsonArray) {
        for (int i=0; i<jsonArray.size(); i++) {
            JsonObject json = jsonArray.get(i).getAsJsonObject();
            EvidenceActivity.this.finish();
            Intent i2 = new Intent(this, HomeMenuActivity.class);
            i2.putExtra("start_baggage", json.get("start_baggage").getAsString());
            i2.putExtra("first_baggage", json.get("first_baggage").getAsString());
            i2.putExtra("last_baggage", json.get("last_baggage").getAsString());
            i2.putExtra("extra_time", json.get("extra_time").getAsString());
            i2.putExtra("extra_time2", json.get("extra_time2").getAsString());
            i2.putExtra("total_baggage", json.get("total_baggage").getAsString());
            i2.putExtra("finish", json.get("finish").getAsString());
            // statusPreferences "1" is passed on every route to HomeMenuActivity from this screen.
            i2.putExtra("statusPreferences","1");
            // status_list_eta is forwarded from the extras, not from the response.
            i2.putExtra("status_list_eta", status_list_eta);
            startActivity(i2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a previous photo stays attached.
        if (resultCode == RESULT_OK) {
            // 100 is the camera request code from dispatchTakePictureIntent, and the image is read
            // from mCurrentPhotoPath.
            if (requestCode == 100) {
                setPic();
            }else if(requestCode ==2) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    // The gallery URI is resolved to a file path through the DATA column. A null
                    // cursor, a missing column or an undecodable file throws, the catch tells the
                    // user and leaves imageBase64String unchanged, and submission in mode "1" is
                    // then refused.
                    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    getResizedBitmap((BitmapFactory.decodeFile(picturePath)), 400);
                    Log.i("path from gallery", "" + picturePath);
                    fotoPath = new File(picturePath);
                    // The file is decoded again at full size and compressed to JPEG at quality 50
                    // before encoding.
                    Bitmap b = BitmapFactory.decodeFile(fotoPath.getAbsolutePath());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    iv_foto_evidence.setImageBitmap(b);
                    rl_foto_evidence.setBackgroundColor(Color.parseColor("#eaf3fc"));
                    byte[] byte_arr = baos.toByteArray();
                    imageBase64String = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(getApplicationContext(), "Gagal, silakan coba lagi");
                }
            } else {
                // Any other successful request code restarts the permission chain at index 0.
                askPermission(0);
            }
        }
    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio, truncating the other side.
     * Example: 1200x800 gives ratio 1.5, so 400x266. 600x900 gives ratio about 0.667, so 266x400.
     * A square image takes the else branch and becomes maxSize on both sides.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    void rl_take_picture_evidence() {
        selectImage();
    }

    void btn_submit_evidence() {
        // Checks run in order and only the first missing item is reported.
        String keterangan = et_keterangan_evidance.getText().toString();
        // Photo mode needs time, cause, photo and remark. The other mode needs only time and
        // cause.
        if (extra_time1.equals("1")) {
            if (time_evidance.equals("")) {
                ToastHelper.showToast(EvidenceActivity.this, "Anda belum memasukkan extra time.");
            } else if (kendala_evidance1.equals("")) {
                ToastHelper.showToast(EvidenceActivity.this, "Anda belum memasukkan kendala.");
            } else if (imageBase64String.equals("")) {
                ToastHelper.showToast(EvidenceActivity.this, "Anda belum memasukkan foto evidence.");
            } else if (keterangan.equals("")) {
                ToastHelper.showToast(EvidenceActivity.this, "Anda belum memasukkan keterangan.");
            } else {
                // The remark is read again and passed to postBaggage, which sends it only in photo
                // mode.
                postBaggage(et_keterangan_evidance.getText().toString());
            }
        }
        else {
            if (time_evidance.equals("")) {
                ToastHelper.showToast(EvidenceActivity.this, "Anda belum memasukkan extra time.");
            } else if (kendala_evidance1.equals("")) {
                ToastHelper.showToast(EvidenceActivity.this, "Anda belum memasukkan kendala.");
            } else {
                postBaggage(et_keterangan_evidance.getText().toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and reopens HomeMenuActivity with the extras received in
        // onCreate, then still passes the item to super.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                EvidenceActivity.this.finish();
                Intent i2 = new Intent(this, HomeMenuActivity.class);
                i2.putExtra("start_baggage", start_baggage);
                i2.putExtra("first_baggage", first_baggage);
                i2.putExtra("last_baggage", last_baggage);
                i2.putExtra("extra_time", extra_time);
                i2.putExtra("extra_time2",extra_time2);
                i2.putExtra("total_baggage", total_baggage);
                i2.putExtra("finish", finish);
                i2.putExtra("baggageInfoID", baggageInfoID);
                i2.putExtra("statusPreferences","1");
                i2.putExtra("status_list_eta", status_list_eta);
                startActivity(i2);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The intent is sent only when a camera app resolves and the target file was made.
            // Otherwise nothing happens and nothing is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera writes the full image to this file URI, which setPic later reads
                    // through mCurrentPhotoPath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, 100);
                }
            }
        } catch (Exception e) {
            // Any exception while launching is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // The name has one-second precision, so two captures within the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Only the folder is created, one level deep with mkdir, and the image file itself is left
        // for the camera app to write.
        String dir = Environment.getExternalStorageDirectory()+"/petugassmartcity";
        File folder = new File(dir); //folder name
        if (!folder.exists())
            folder.mkdir();
        File image = new File(dir+"/"+imageFileName + ".jpg");
        // Stored so that setPic, which runs after the camera returns, decodes the same path.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void setPic() {
        try {
            // Get the dimensions of the View
            int targetW = iv_foto_evidence.getWidth();
            int targetH = iv_foto_evidence.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            // A full-size decode is kept in imageBitmap, separate from the scaled one that is
            // shown and uploaded.
            imageBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap
            // sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            // The shift doubles the factor, so 10 requests a sample size of 20, decoding smaller
            // than the view.
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            Bitmap rotatedBitmap = ExifUtils.rotateBitmap(mCurrentPhotoPath, bitmap);
            // The original bitmap is recycled only when rotation returned a new one. Recycling the
            // same instance would free the bitmap about to be displayed.
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
            }
            iv_foto_evidence.setImageBitmap(rotatedBitmap);
            rl_foto_evidence.setBackgroundColor(Color.parseColor("#eaf3fc"));

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Camera shots are encoded losslessly as PNG at quality 100, while gallery picks use
            // JPEG at 50. With Base64.DEFAULT the encoded string contains line breaks.
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
            // This replaces any earlier photo, including one picked from the gallery.
            imageBase64String = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }catch (java.lang.ArithmeticException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up: this screen finishes and HomeMenuActivity restarts with the
        // received extras.
        EvidenceActivity.this.finish();
        Intent i2 = new Intent(this, HomeMenuActivity.class);
        i2.putExtra("start_baggage", start_baggage);
        i2.putExtra("first_baggage", first_baggage);
        i2.putExtra("last_baggage", last_baggage);
        i2.putExtra("extra_time", extra_time);
        i2.putExtra("extra_time2", extra_time2);
        i2.putExtra("baggageInfoID", baggageInfoID);
        i2.putExtra("total_baggage", total_baggage);
        i2.putExtra("finish", finish);
        i2.putExtra("statusPreferences","1");
        i2.putExtra("status_list_eta", status_list_eta);
        startActivity(i2);
    }
}
