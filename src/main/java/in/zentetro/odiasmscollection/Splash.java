/*
 * Decides at start-up whether to sign the user in again with saved credentials or go straight to
 * the main screen. onCreate restores the "login" preferences and shows the splash image. A delayed
 * runnable then either starts LoadLogin or opens MainActivity. LoadLogin posts the stored
 * credentials in the background. On success it fills Constants with the returned user and opens
 * MainActivity; on any failure it opens LoginActivity.
 */
package in.zentetro.odiasmscollection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.example.utils.Constants;
import in.example.utils.JSONParser;
import in.example.utils.Methods;
import in.example.utils.UserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen. It shows the splash image and restores the saved user id. After 2000 ms it runs
 * LoadLogin with the saved user name and password when "rem" is set, else it opens MainActivity.
 */
public class Splash extends AppCompatActivity {

    /**
     * Preferences file "login", read through the keys rem, user, pass and uid.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Methods methods;
    ProgressBar progressbar_login;
    JSONParser jParser = new JSONParser();
    Boolean isRemember = false;
    String username = "", password = "";
    RoundedImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        methods = new Methods(this);
        methods.setStatusColor(getWindow(),null);
        hideStatusBar();
        progressbar_login = findViewById(R.id.progressbar_login);

        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        isRemember = sharedPreferences.getBoolean("rem", false);
        username = sharedPreferences.getString("user", "");
        password = sharedPreferences.getString("pass", "");
        // The saved uid is published before any server check, so it is set even when no remembered
        // login runs.
        Constants.user_id = sharedPreferences.getString("uid", "");

        imageView=findViewById(R.id.splash);
        Picasso.with(Splash.this).load(R.drawable.splashscreen).fit().centerCrop().into(imageView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A remembered login returns early and leaves opening the next screen and
                // finishing this one to LoadLogin.
                if (isRemember) {
                    new LoadLogin().execute(username, password);
                    return;
                }
                Intent intent = new Intent(Splash.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps the splash off the back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }, 2000);
    }


    class LoadLogin extends AsyncTask<String, String, String> {

        /**
         * suc holds the server's success field, and msg holds its message when the login is
         * rejected.
         */
        String suc = "";
        String msg = "";

        @Override
        protected void onPreExecute() {
            progressbar_login.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Expects two arguments, user name then password, in the order the delayed runnable
            // passes them.
            String userName = arg0[0];
            String password = arg0[1];
            ArrayList params = new ArrayList<>();

            // Both credentials go into the URL query; the parameter list is empty.
            JSONObject json_user = jParser.makeHttpRequest(Constants.URL_LOGIN_1 + userName + "&password=" + password, "POST", params);
            try {
                JSONArray productObj = json_user.getJSONArray(Constants.TAG_ROOT);
                // Only the first object of the root array is read; success "0" means rejected, and
                // any other value means accepted.
                JSONObject jsonObject = productObj.getJSONObject(0);
                suc = jsonObject.getString("success");
                if (suc.equals("0")) {
                    msg = jsonObject.getString("msg");
                    return "0";
                } else {
                    Constants.user_id = jsonObject.getString("user_id");
                    // Only id and name are known here; the other two UserItem fields are left
                    // empty.
                    Constants.userItem = new UserItem(Constants.user_id, jsonObject.getString("name"), "", "");
                    return "1";
                }
            } catch (JSONException e) {
                // A missing key or an empty root array ends here and counts as a failed login.
                e.printStackTrace();
                return "0";
            } catch (Exception e) {
                // Any other exception also counts as a failed login.
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String args) {
            progressbar_login.setVisibility(View.GONE);
            // doInBackground only ever returns "1" or "0", so exactly one branch runs.
            if (args.equals("1")) {
                // isLogged is set on the main thread before MainActivity starts.
                Constants.isLogged = true;
                Toast.makeText(Splash.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Splash.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else if (args.equals("0")) {
                Toast.makeText(Splash.this, getResources().getString(R.string.login_not_success), Toast.LENGTH_SHORT).show();
                // On failure the login screen replaces the splash, without the clear-top flag.
                Intent intent = new Intent(Splash.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
    void hideStatusBar(){
        // Before Jelly Bean the window's fullscreen flag is used; from Jelly Bean on, the decor
        // view's system UI flag does the same job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
