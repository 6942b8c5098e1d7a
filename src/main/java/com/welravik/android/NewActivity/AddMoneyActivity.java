/*
 * Deposit entry screen: it shows the wallet balance passed in by the caller and a grid of seven
 * preset amounts, and on a valid typed amount hands that amount to PayActivity and closes itself.
 * onCreate binds the views and listeners, then SetFixdAmt fills the preset grid. apicall and
 * GetPaymentMethod each post the stored mobile number with the current amount over Volley. apicall
 * opens webview with the returned payment URL and order id, while GetPaymentMethod only reacts to
 * a false status. Both replace the progressDialog field on each call, and their callbacks hide
 * whatever dialog the field holds when they run.
 */
package com.welravik.android.NewActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welravik.android.Adapter.FixdAmountAdapter;
import com.welravik.android.R;
import com.welravik.android.ViewDialog;
import com.welravik.android.constant;
import com.welravik.android.webview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyActivity extends AppCompatActivity {

    EditText amount,tran;
    RadioGroup radioGroup;
    LinearLayout requestBtn;
    String paymentMode = "";

    SharedPreferences prefs ;
    /**
     * Both URLs are built in onCreate from constant.prefix plus a string resource, so they stay
     * null until onCreate has run.
     */
    String url , getPayUrl;


    ViewDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        prefs = getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
        url = constant.prefix + getString(R.string.payment);
        getPayUrl = constant.prefix + getString(R.string.getPayUrl);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        amount = findViewById(R.id.enter_amount_add_tb);
        tran = findViewById(R.id.enter_id_tb);
        radioGroup = findViewById(R.id.radio_group);
        requestBtn = findViewById(R.id.request_money_btn);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = findViewById(checkedId);
            }
        });

        requestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check must come first, since parseFloat would throw
                // NumberFormatException on an empty string. Decimals are accepted, so 199.5 is
                // rejected while 200 or 250.75 goes through.
                if (amount.getText().toString().isEmpty()) {
                    amount.setError("Enter Amount");

                } else if (Float.parseFloat(amount.getText().toString()) < 200) {
                    Toast.makeText(AddMoneyActivity.this, "Minimum 200 for deposit", Toast.LENGTH_SHORT).show();
                } else {
                    // The amount travels as the raw typed text under the extra key amount, which
                    // PayActivity reads back. Finishing afterwards drops this screen from the back
                    // stack, so pressing back in PayActivity does not return here.
                    Intent intent = new Intent(AddMoneyActivity.this,PayActivity.class);
                    intent.putExtra("amount",amount.getText().toString());
                    startActivity(intent);
                    finish();
                }
            }
        });

        TextView balance = findViewById(R.id.balance);
        // The wallet extra is shown exactly as passed; when it is absent, getStringExtra returns
        // null and the TextView shows empty text.
        balance.setText(getIntent().getStringExtra("wallet"));


        // This only shows a toast; the balance is not fetched again here.
        findViewById(R.id.refreshIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AddMoneyActivity.this, "Refreshing...", Toast.LENGTH_SHORT).show();
            }
        });

        // Called last, after amount is bound, because the adapter is handed that EditText.
        SetFixdAmt();
    }

    private void apicall() {

        // A new dialog and a new Volley request queue are created for each call.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    progressDialog.hideDialog();
                    System.out.println("--add money : "+response);
                    try {
                        // Expected success shape: a boolean status, a results object holding
                        // payment_url, and order_id at the top level. A missing key throws
                        // JSONException and lands in the catch, leaving the screen unchanged.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("status")) {
                           String paymentUrl = jsonObject.getJSONObject("results").getString("payment_url");
                           String order_id = jsonObject.getString("order_id");
                            Intent intent = new Intent(AddMoneyActivity.this,webview.class);
                            intent.putExtra("url",paymentUrl);
                            intent.putExtra("order_id",order_id);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AddMoneyActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.hideDialog();
                    }
                },
                error -> {
                    error.printStackTrace();
                    progressDialog.hideDialog();

                    Toast.makeText(AddMoneyActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
        ) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so the amount is read
                // from the field at send time, not when apicall was entered. A missing mobile
                // preference puts a null value in the map.
                params.put("mobile", prefs.getString("mobile", null));
                params.put("amount",amount.getText().toString());
                System.out.println("--add money : "+params);
                return params;
            }
        };
        // This sets a zero initial timeout but keeps Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    private void GetPaymentMethod(){

        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, getPayUrl,
                response -> {
                    progressDialog.hideDialog();
                    System.out.println("--Payment Method : "+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the status flag is inspected: on true, the dialog is hidden and
                        // nothing else happens; on false, an Error toast appears.
                        if (!jsonObject.getBoolean("status")) {
                            Toast.makeText(AddMoneyActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.hideDialog();
                    }
                },
                error -> {
                    error.printStackTrace();
                    progressDialog.hideDialog();

                    Toast.makeText(AddMoneyActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
        ) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // This sends the same mobile and amount pair as apicall and logs under the same
                // add money tag.
                params.put("mobile", prefs.getString("mobile", null));
                params.put("amount",amount.getText().toString());
                System.out.println("--add money : "+params);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    private void SetFixdAmt(){

        // A banner tap hands a fixed web address to whichever app handles ACTION_VIEW.
        findViewById(R.id.banner_img).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://banner.example/"));
            startActivity(intent);

        });

        RecyclerView fixList = findViewById(R.id.fxd_rate_list);
        // Preset amounts are kept as strings. The smallest, 200, equals the minimum the request
        // button accepts, so every preset passes that check.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("200");
        arrayList.add("500");
        arrayList.add("1000");
        arrayList.add("2000");
        arrayList.add("5000");
        arrayList.add("10000");
        arrayList.add("15000");

        // The adapter receives the amount field itself along with the list.
        FixdAmountAdapter adapter = new FixdAmountAdapter(arrayList,AddMoneyActivity.this,amount);

        // With four columns, the seven presets fill two rows: four, then three.
        fixList.setLayoutManager(new GridLayoutManager(AddMoneyActivity.this, 4));
        fixList.setAdapter(adapter);
    }
}
