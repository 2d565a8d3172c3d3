/*
 * Gives each activity that extends this class a shared way to be closed by broadcast. On first
 * resume it registers a receiver for EXIT_ACTION, and a broadcast whose EXIT extra equals EXIT
 * finishes the activity. The receiver stays registered until onDestroy. The class also caches the
 * App instance and offers a short toast helper.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalvizo.fuwumofang.global.App;

public class BaseActivity extends AppCompatActivity {

	protected static final String EXIT_ACTION = "com.jalvizo.fuwumofang.utils.BaseAvtivity";

	protected static final String EXIT = "exit_application";

	private App application;

	private BaseActivity oContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (application == null) {
			application = (App) getApplication();
		}
		oContext = this;
	}

	private BroadcastToExit broadcastToExit;

	@Override
	protected void onResume() {
		super.onResume();
		// The null check stops repeated resumes from registering a second receiver, and onDestroy
		// clears the field after unregistering.
		if (broadcastToExit == null) {
			broadcastToExit = new BroadcastToExit();
			IntentFilter intentFilter = new IntentFilter(EXIT_ACTION);
			registerReceiver(broadcastToExit, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastToExit != null) {
			unregisterReceiver(broadcastToExit);
			broadcastToExit = null;
		}
	}

	public class BroadcastToExit extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Calling equals on the constant means a missing (null) extra or any other value is
			// simply ignored.
			if (EXIT.equals(intent.getStringExtra(EXIT))) {
				finish();
			}
		}
	}

	public void show_Toast(String str) {
		Toast.makeText(oContext, str, Toast.LENGTH_SHORT).show();
	}

}
