/*
 * Activity that only runs the superclass onCreate, with no layout or logic of its own.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WXPayEntryActivity extends AppCompatActivity{
	
	private static final String TAG = "WXPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


}
