/*
 * Collects a user name and password, refuses empty fields with a toast, and runs Login on a
 * background thread. Login appends both values to the login address, takes the first object of the
 * answer's root array, and onPostExecute checks its "success" field. On success it fills the
 * shared user fields in Constants and stores the credentials, remember flag and user id. It then
 * returns to MainActivity and finishes itself.
 */
package in.zentetro.odiasmscollection;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import in.example.utils.Constants;
import in.example.utils.JSONParser;
import in.example.utils.Methods;
import in.example.utils.UserItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. A successful login is saved in the "login" preferences that Splash reads, with
 * "rem" from the remember-me box, and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    JSONParser jParser = new JSONParser();
    EditText editText_user, editText_pass;
    CheckBox checkBox_remember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar_login);
        toolbar.setTitle(getResources().getString(R.string.login));
        setSupportActionBar(toolbar);
        new Methods(this).setStatusColor(getWindow(), toolbar);

        editText_user = findViewById(R.id.editText_user);
        editText_pass = findViewById(R.id.editText_pass);
        checkBox_remember = findViewById(R.id.checkBox_remember);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = editText_user.getText().toString();
                String pass = editText_pass.getText().toString();
                // Only emptiness is checked, so input made only of whitespace is sent as typed.
                if (user.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_user_pass), Toast.LENGTH_SHORT).show();
                } else {
                    new Login().execute(user, pass);
                }
            }
        });
    }

    /**
     * Sends the user name and password given as the two execute arguments, as Splash's LoadLogin
     * does, and gives the first object of the answer's root array.
     */
    class Login extends AsyncTask<String, String, JSONObject> {

        /**
         * Kept from doInBackground so that onPostExecute stores the same values that were sent.
         */
        String user, pass;

        @Override
        protected JSONObject doInBackground(String... args) {
            user = args[0];
            pass = args[1];
            // Both values are appended as typed, without URL encoding.
            JSONObject json = jParser.makeHttpRequest(Constants.URL_LOGIN_1 + user + "&password=" + pass, "POST", new ArrayList<>());
            try {
                // A missing or empty root array throws here, including on the empty object
                // JSONParser gives on failure. The empty result that follows then fails the
                // success check.
                return json.getJSONArray(Constants.TAG_ROOT).getJSONObject(0);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // optString gives "" for a missing field, so anything but exactly "1" counts as
            // failure. The server's msg is shown when present, otherwise the stock text.
            if (!result.optString("success").equals("1")) {
                Toast.makeText(LoginActivity.this, result.optString("msg", getResources().getString(R.string.login_not_success)), Toast.LENGTH_SHORT).show();
                return;
            }
            Constants.user_id = result.optString("user_id");
            Constants.userItem = new UserItem(Constants.user_id, result.optString("name"), "", "");
            Constants.isLogged = true;
            // apply saves in the background, and the edit is visible at once to any later read of
            // the same preferences.
            getSharedPreferences("login", MODE_PRIVATE).edit()
                    .putString("user", user)
                    .putString("pass", pass)
                    .putBoolean("rem", checkBox_remember.isChecked())
                    .putString("uid", Constants.user_id)
                    .apply();
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // If MainActivity is already in the task, CLEAR_TOP closes the activities above it
            // and, without SINGLE_TOP, recreates it, so it loads again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
