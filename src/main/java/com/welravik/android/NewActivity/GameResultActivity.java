/*
 * Result history screen for one market: two radio buttons choose between single and jodi results.
 * Each change posts the market_id intent extra and that type to the result endpoint. callAPI
 * parses the returned JSON array into one GameResultModel per date, each holding a GRModel per
 * result entry, and replaces the RecyclerView adapter with the new list. The caller creates the
 * progress dialog and passes it in so that callAPI's callbacks can hide it. SetList builds sample
 * data in the same shape without any network call.
 */
package com.welravik.android.NewActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welravik.android.Adapter.GameResultAdapter;
import com.welravik.android.Model.GRModel;
import com.welravik.android.Model.GameResultModel;
import com.welravik.android.R;
import com.welravik.android.ViewDialog;
import com.welravik.android.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameResultActivity extends AppCompatActivity {

    RadioGroup radioGroup;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_result);

        url = constant.prefix + getString(R.string.sn_result);

        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });

        radioGroup = findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            // A new progress dialog is shown on every check change, before the checked id is
            // matched.
            ViewDialog dialog = new ViewDialog(GameResultActivity.this);
            dialog.showDialog();
            if (checkedId == R.id.single_radio) {
                // Single game result list
                callAPI("single", dialog);

            }
            if (checkedId == R.id.jodi_radio) {
                // Jodi Game Result list
                callAPI("jodi", dialog);

            }
        });

        // Checking single after the listener is attached fires it once, which performs the first
        // load; checking before setOnCheckedChangeListener would load nothing.
        radioGroup.check(R.id.single_radio);

        TextView balance = findViewById(R.id.balance);
        balance.setText(getIntent().getStringExtra("wallet"));


        findViewById(R.id.refreshIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(GameResultActivity.this, "Refreshing...", Toast.LENGTH_SHORT).show();
                // RadioGroup.check() on the button that is already checked fires no change, so
                // the single list is reloaded here when it is the one shown.
                if (radioGroup.getCheckedRadioButtonId() == R.id.single_radio) {
                    ViewDialog dialog = new ViewDialog(GameResultActivity.this);
                    dialog.showDialog();
                    callAPI("single", dialog);
                }
                // When jodi is the one shown, this switches to single, and the change listener
                // performs the load.
                radioGroup.check(R.id.single_radio);
            }
        });
    }

    /**
     * Builds sample rows for i from 100 to 149, which gives 50 entries. Each entry holds 20
     * GRModels where count is j, point is i and number is i + j; for i = 100 and j = 19 the row
     * reads count 19, point 100, number 119. Every entry carries the same fixed date string.
     */
    private ArrayList<GameResultModel> SetList(){

        ArrayList<GameResultModel> arrayList = new ArrayList<>();
        for (int i = 100; i < 150; i++) {
            GameResultModel model = new GameResultModel();
            model.setDate("12/08/2024");
            ArrayList<GRModel> grModelArrayList = new ArrayList<>();
            for (int j = 0; j < 20; j++) {
                GRModel grModel = new GRModel();
                grModel.setCount(String.valueOf(j));
                grModel.setPoint(String.valueOf(i));
                grModel.setNumber(String.valueOf(i + j));
                grModelArrayList.add(grModel);
            }
            model.setArrayList(grModelArrayList);
            arrayList.add(model);
        }

    return arrayList;

    }

    /**
     * type is sent as the type parameter and also decides whether patti_number is read for each
     * entry.
     */
    private void callAPI(String type ,  ViewDialog dialog){
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The queue was made for this one request, so it is stopped as soon as an
                        // answer arrives.
                        requestQueue.stop();
                        dialog.hideDialog();
                        System.out.println("---test : " + response);

                        ArrayList<GameResultModel> arrayList = new ArrayList<GameResultModel>();

                        try {
                            // Expected body: an array of objects, each with date and a result
                            // array whose items hold number and, for single, patti_number. Any
                            // other shape throws JSONException.
                            JSONArray jsonArray = new JSONArray(response);
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject subObj = (JSONObject) jsonArray.get(i);
                                GameResultModel model = new GameResultModel();
                                model.setDate(subObj.getString("date"));
                                JSONArray jsonArray1 = subObj.getJSONArray("result");
                                ArrayList<GRModel> grModelArrayList = new ArrayList<>();
                                for(int j=0;j<jsonArray1.length();j++){
                                    JSONObject subObjj = (JSONObject) jsonArray1.get(j);
                                    GRModel grModel = new GRModel();
                                    // Count is the 1-based position within a date, so the third
                                    // entry shows 3.
                                    grModel.setCount(String.valueOf(j+1));
                                    // Jodi entries get an empty point and patti_number is not
                                    // read, so jodi items need only number.
                                    if (type.equals("jodi")){
                                        grModel.setPoint("");
                                    }else {
                                        grModel.setPoint(subObjj.getString("patti_number"));
                                    }

                                    grModel.setNumber(subObjj.getString("number"));
                                    grModelArrayList.add(grModel);
                                }

                                model.setArrayList(grModelArrayList);
                                arrayList.add(model);
                            }

                            // A new layout manager and adapter replace the list on every
                            // successful parse. If parsing throws, the list is cleared.
                            RecyclerView rv = findViewById(R.id.game_results_rv);
                            rv.setLayoutManager(new LinearLayoutManager(GameResultActivity.this));
                            GameResultAdapter adapter = new GameResultAdapter(GameResultActivity.this,arrayList);
                            rv.setAdapter(adapter);


                        }catch (JSONException j){
                            j.printStackTrace();
                            ((RecyclerView) findViewById(R.id.game_results_rv)).setAdapter(null);
                            Toast.makeText(GameResultActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure stops the queue and hides the dialog but leaves the
                        // previously shown list in place.
                        requestQueue.stop();
                        error.printStackTrace();
                        dialog.hideDialog();
                        Toast.makeText(GameResultActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();

                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // getStringExtra yields null when the caller supplied no market_id.
                params.put("market", getIntent().getStringExtra("market_id"));
                params.put("type", type);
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
