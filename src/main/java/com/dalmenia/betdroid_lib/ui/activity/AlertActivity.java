/*
 * Shows a full-screen message and a button whose texts come from string resource IDs passed in the
 * intent extras, and closes itself when the button is pressed or the network is reported
 * connected. On resume it asks the application's NetworkManager for the current state and either
 * finishes at once or registers itself as a connection listener. On pause it unregisters, so
 * onConnected is only delivered while the activity is in the foreground. Start, stop, resume and
 * pause are also reported to the AppHelper singleton's connection-failed hooks, alongside the
 * instrumentation callbacks.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.NetworkManager;

/**
 * Error activity when connection missing
 */
public class AlertActivity extends Activity implements NetworkManager.ConnectionListener {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		InstrumentationCallbacks.onCreateCalled(this);
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView( R.layout.alert_activity );
		
		Bundle extras = getIntent().getExtras();
		Resources res = getResources();
		// Both extras hold string resource IDs, not text, so the caller must put valid IDs under
		// "error_message" and "error_button_text".
		String mesagesText = res.getString( extras.getInt( "error_message" ) );
		String mButtonText = res.getString( extras.getInt( "error_button_text" ) );
		TextView txtErrorMessage = (TextView)findViewById(R.id.alert_activity_message);
		txtErrorMessage.setText( mesagesText );
		Button butRetry = (Button) findViewById( R.id.alert_activity_button );
		butRetry.setText( mButtonText );
	}
	
	/**
	 * Only closes this screen and returns to whatever started it; it does not try to reconnect.
	 */
	public void onRetry(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		InstrumentationCallbacks.onStartCalled(this);
		super.onStart();
		AppHelper.getInstance().onStartConnectionFailedActivity( this );
	}

	@Override
	protected void onStop() {
		InstrumentationCallbacks.onStopCalled(this);
		super.onStop();
		AppHelper.getInstance().onStopConnectionFailedActivity();
	}
	
	@Override
    public void onResume() {
        InstrumentationCallbacks.onResumeCalled(this);
        AppHelper.getInstance().onResumeConnectionFailedActivity(this);
        super.onResume();
        NetworkManager nmgr =((BetdroidApplication) getApplication()).getNetworkManager();
        // The listener was removed in onPause, so a reconnect that happened while paused is caught
        // by this direct check rather than by a callback.
        if(nmgr.isConnected())
        	finish();
        else
        	nmgr.registerConnectionListener(this);
    }

	@Override
	public void onPause() {
		InstrumentationCallbacks.onPauseCalled(this);
		super.onPause();
		AppHelper.getInstance().onPauseConnectionFailedActivity();
		NetworkManager nmgr =((BetdroidApplication) getApplication()).getNetworkManager();
		nmgr.unregisterConnectionListener(this);
	}

	@Override
	public void onConnected() {
		// Delivered only between onResume and onPause, while registered as a listener.
		finish();
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InstrumentationCallbacks.onDestroyCalled(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		InstrumentationCallbacks.onRestartCalled(this);
	}
}
