/*
 * Withdrawal request screen: it shows a balance and checks the typed amount against a minimum of
 * 300 and against that balance. It then posts the mobile number and amount to the withdraw
 * endpoint. The balance comes from constant.wallet when that is non-empty, otherwise from the
 * wallet intent extra. apicall creates a fresh Volley queue for each request and stops it in both
 * callbacks. A success value of 1 shows the server message in a dialog that is given finish as its
 * callback; any other value shows the message as a toast.
 */
package com.welravik.android.NewActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welravik.android.Helper.DialogHelper;
import com.welravik.android.R;
import com.welravik.android.ViewDialog;
import com.welravik.android.constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExistingWithdrawl extends AppCompatActivity {

   EditText amount;
   LinearLayout withdrawBtn;
   TextView balance;
   String  url;

   ViewDialog progressDialog;
   SharedPreferences prefs ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_withdrawl);

        prefs = getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
        url = constant.prefix + getString(R.string.withdraw);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        amount = findViewById(R.id.enter_amount_tb);
        withdrawBtn = findViewById(R.id.withdraw_money_btn);
        System.out.println("--- check  : "+prefs.getString("wallet",""));

        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, so each parseInt only sees text that passed the empty
                // check. Worked case: a balance of ₹500.00 is stripped to 500. An amount of 400
                // clears the 300 minimum, and 500 < 400 is false, so apicall runs; 600 gives
                // Insufficient Balance.
                if (amount.getText().toString().isEmpty()){
                    amount.setError("Enter amount");
                } else if (Integer.parseInt(amount.getText().toString()) < 300) {
                    amount.setError("Minimum withdraw 300");
                } else if(Integer.parseInt(balance.getText().toString().replace("₹","").replace(".00","")) < Integer.parseInt(amount.getText().toString())) {
                    amount.setError("Insufficient Balance");
                } else {
                    apicall();
                }
            }
        });



        balance = findViewById(R.id.balance);
        if(constant.wallet.isEmpty()){
            balance.setText(getIntent().getStringExtra("wallet"));
        }else{
            balance.setText(constant.wallet);
        }



        findViewById(R.id.refreshIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ExistingWithdrawl.this, "Refreshing...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void apicall() {

        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Each call builds its own queue, so it is stopped as soon as this single
                    // request has answered, which shuts down that queue's dispatcher threads.
                    requestQueue.stop();
                    progressDialog.hideDialog();
                    System.out.println("--with money : "+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // success is compared as a string. On 1, the finish method reference is
                        // passed to DialogHelper as its callback instead of finishing right away.
                        if (jsonObject.getString("success").equals("1")) {

                            DialogHelper.ShowDialog(ExistingWithdrawl.this, jsonObject.getString("msg"), ExistingWithdrawl.this::finish);


                        } else {
                            Toast.makeText(ExistingWithdrawl.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body, or a missing success or msg key, ends here with a
                        // generic Error toast.
                        e.printStackTrace();
                        progressDialog.hideDialog();
                        Toast.makeText(ExistingWithdrawl.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    requestQueue.stop();
                    error.printStackTrace();
                    progressDialog.hideDialog();

                    Toast.makeText(ExistingWithdrawl.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
        ) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // This is read when Volley builds the body, so the amount sent is the field's text
                // at that moment.
                params.put("mobile", prefs.getString("mobile", null));
                params.put("amount",amount.getText().toString());
                System.out.println("--with money : "+params);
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
