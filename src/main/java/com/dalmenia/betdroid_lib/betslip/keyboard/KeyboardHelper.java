/*
 * Shows keyboard fragments over an activity and routes their input back to the caller through one
 * shared, lazily created instance. Each shown keyboard gets a new instance id, stored with its
 * listener in a SparseArray and passed to the fragment in its arguments. The fragment's local
 * broadcasts carry that id back, and the receiver forwards each one to the main thread, where the
 * matching listener gets the start or end of input. The listener is dropped once input finishes.
 */
package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.FragmentFactory;

public class KeyboardHelper
{
	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static KeyboardHelper instance;

	/** Keyboard type created by {@link FragmentFactory#instantiateKeyboardFragment}. */
	public static int USUAL_KEYBOARD_TYPE = 1;

	/** Keyboard type created by {@link FragmentFactory#instantiateMaxKeyboardFragment}. */
	public static int MAX_STAKE_KEYBOARD_TYPE = 2;

	/**
	 * Last issued instance id; starting from 0, the first keyboard gets 1, the next 2.
	 */
	private int counter;
	private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
	private BroadcastReceiver keyboardEventsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// Posted to the main looper so that listeners always run on the UI thread.
			uiThreadHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					handleKeyboardBroadcastEvent(intent);
				}
			});
		}
	};
	private SparseArray<KeyboardListener> listeners = new SparseArray<KeyboardListener>();

	public static KeyboardHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new KeyboardHelper(context);
		}

		return instance;
	}

	private KeyboardHelper(Context context)
	{
		// One receiver is registered for both actions; handleKeyboardBroadcastEvent tells them
		// apart by the action string.
		LocalBroadcastManager.getInstance(context).registerReceiver(keyboardEventsReceiver, new IntentFilter("action_keyboard_input_started"));
		LocalBroadcastManager.getInstance(context).registerReceiver(keyboardEventsReceiver, new IntentFilter("action_keyboard_input_finished"));
	}

	/**
	 * Adds a keyboard fragment on top of the activity content, unless one is
	 * already attached. Keyboard events are delivered to the listener.
	 * 
	 * @param activity
	 *            the activity the keyboard is added to.
	 * @param params
	 *            the keyboard parameters; the keyboard type selects the
	 *            fragment ({@link KeyboardHelper#USUAL_KEYBOARD_TYPE} or
	 *            {@link KeyboardHelper#MAX_STAKE_KEYBOARD_TYPE}).
	 * @param listener
	 *            the listener that will get all keyboard events.
	 */
	public void showKeyboard(HomeActivity activity, KeyboardParameters params, KeyboardListener listener)
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment attachedKeyboard = fragmentManager.findFragmentByTag(KeyboardFragment.class.getName());
		// When a keyboard is already attached, nothing is added and the new listener is never
		// stored, so it receives no events.
		if (attachedKeyboard == null)
		{
			transaction.add(android.R.id.content, getKeyboardFragment(activity.getApplicationContext(), params, listener), KeyboardFragment.class.getName());
			transaction.addToBackStack(null);
			// Commits even after the activity saved its state, at the cost of the change being
			// lost if that state is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Pops the back stack if a keyboard fragment is attached.
	 * 
	 * @param activity
	 *            the activity
	 */
	public void hideKeyboard(FragmentActivity activity)
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		Fragment keyboard = fragmentManager.findFragmentByTag(KeyboardFragment.class.getName());

		if (keyboard != null)
		{
			// Pops the top back stack entry, which removes the keyboard only when its add
			// transaction is the latest entry.
			activity.getSupportFragmentManager().popBackStack();
		}
	}

	private Fragment getKeyboardFragment(Context context, KeyboardParameters params, KeyboardListener listener)
	{
		int keyboardFragmentInstanceId = getKeyboardInstanceId();
		// Stored before the fragment exists, so that the fragment's first broadcast can already
		// find its listener.
		listeners.put(keyboardFragmentInstanceId, listener);

		Bundle arguments = new Bundle();
		arguments.putInt("extra_instance_id_key", keyboardFragmentInstanceId);
		arguments.putParcelable("extra_keyboard_params", params);

		Fragment keyboardFragment = null;
		if (params.getKeyboardType() == USUAL_KEYBOARD_TYPE)
		{
			keyboardFragment = FragmentFactory.instantiateKeyboardFragment(context);
		}
		else if (params.getKeyboardType() == MAX_STAKE_KEYBOARD_TYPE)
		{
			keyboardFragment = FragmentFactory.instantiateMaxKeyboardFragment(context);
		}

		keyboardFragment.setArguments(arguments);

		return keyboardFragment;
	}

	private int getKeyboardInstanceId()
	{
		return ++counter;
	}

	private void handleKeyboardBroadcastEvent(Intent intent)
	{
		// A missing id reads as 0, which never matches a stored listener because ids start at 1.
		int instanceId = intent.getExtras().getInt("extra_instance_id_key");
		KeyboardListener listener = listeners.get(instanceId);

		if (intent.getAction().equals("action_keyboard_input_started"))
		{
			if (listener != null)
			{
				double initialValue = intent.getExtras().getDouble("extra_keyboard_initial_value");
				listener.onKeyboardStartInput(initialValue);
			}
		}
		else if (intent.getAction().equals("action_keyboard_input_finished"))
		{
			if (listener != null)
			{
				boolean canceled = intent.getExtras().getBoolean("extra_keyboard_input_canceled");
				double inputedValue = intent.getExtras().getDouble("extra_keyboard_entered_value");
				listener.onKeyboardEndInput(canceled, inputedValue);
			}
			// Removed even when no listener matched, so each id is used for exactly one input
			// session.
			listeners.remove(instanceId);
		}
	}
}
