/*
 * Deposit confirmation screen: it shows the amount handed over by AddMoneyActivity, loads a QR
 * image from the deposit QR endpoint, and lets the user copy the UPI label text. A reference id is
 * required before anything is posted. Init binds everything; callapi then sends the mobile number,
 * the amount, the typed reference as transaction_id and the payment mode UPI to the deposit
 * endpoint. A success value of 1 shows the server message in a dialog whose callback finishes the
 * activity.
 */
package com.welravik.android.NewActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.welravik.android.Helper.DialogHelper;
import com.welravik.android.R;
import com.welravik.android.ViewDialog;
import com.welravik.android.constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    TextView amountLbl;
    TextView UpiIDlbl;
    ImageView copyImg;
    Button submitBtn;
    EditText ref_text_box;
    SharedPreferences prefs;
    String url , qr_url;
    ViewDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Init();
    }

    private void Init(){
        url = constant.prefix + getString(R.string.deposite);
        qr_url = constant.prefix + getString(R.string.deposite_qr);
        prefs = getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
        amountLbl = findViewById(R.id.amt_lbl);
        UpiIDlbl = findViewById(R.id.upi_id_lbl);
        copyImg = findViewById(R.id.copy_icon);
        submitBtn = findViewById(R.id.submit_payment);
        ref_text_box = findViewById(R.id.ref_text_box);
        // The amount extra is only displayed and later sent, never parsed here; AddMoneyActivity
        // lets it through only once it is at least 200.
        amountLbl.setText("Amount : "+getIntent().getStringExtra("amount"));
        copyImg.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the text currently in the UPI label is copied.
            ClipData clipData = ClipData.newPlainText("",UpiIDlbl.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
        });

        // Clear Disk Cache on a separate thread
        new Thread(() -> Glide.get(PayActivity.this).clearDiskCache()).start();

        // Clear Memory Cache (this should be done on the main thread)
        Glide.get(PayActivity.this).clearMemory();
        // Because the memory cache was cleared just before, this load cannot be served from an
        // in-memory copy of an earlier image for the same URL.
        ImageView qrImg = findViewById(R.id.qr_img_view);

        Glide.with(this)
                .load(qr_url)
                .placeholder(getDrawable(R.drawable.loadgid))
                .into(qrImg);


        submitBtn.setOnClickListener(v -> {
            // Only emptiness is checked; any non-empty reference is accepted.
            if (ref_text_box.getText().toString().isEmpty()) {
                ref_text_box.setError("Enter a reference ID");
            } else {
                callapi();
            }
        });

    }

    private void callapi() {

        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    progressDialog.hideDialog();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        System.out.println("--add money : " + jsonObject);
                        // Any success value other than 1 leaves the screen open, with the dialog
                        // hidden and no message shown.
                        if (jsonObject.getString("success").equals("1")) {

                            DialogHelper.ShowDialog(PayActivity.this, jsonObject.getString("msg"), PayActivity.this::finish);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.hideDialog();
                    }
                },
                error -> {
                    error.printStackTrace();
                    progressDialog.hideDialog();

                    Toast.makeText(PayActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", prefs.getString("mobile", null));
                // The amount comes from the intent extra rather than an input field, so it cannot
                // be changed on this screen; payment_mode is always UPI.
                params.put("amount", getIntent().getStringExtra("amount"));
                params.put("transaction_id", ref_text_box.getText().toString());
                params.put("payment_mode", "UPI");
                System.out.println("--add money : " + params);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
