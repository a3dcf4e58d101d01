package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * The app may not be used where the device is. Shows the message and button text of the int string
 * extras, as AlertActivity does, but stays while the network is there; the button goes to the site the
 * config names for such regions, if any, and closes the screen.
 */
public class CountryChangeAlertActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_activity);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.alert_activity_message)).setText(extras.getInt("error_message"));
        ((Button) findViewById(R.id.alert_activity_button)).setText(extras.getInt("error_button_text"));
    }

    public void onRetry(View v) {
        String url = AppConfig.instance().getPortalConfig().getGeoBlockUrl();
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        finish();
    }
}
