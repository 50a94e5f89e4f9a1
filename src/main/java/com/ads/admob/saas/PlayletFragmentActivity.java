/*
 * Shows the playlet layout and writes the codeId extra into its codeId text view. setContentView
 * must run first, or the view lookup returns null.
 */
package com.ads.admob.saas;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ads.admob.R;

/** The playlet screen of the ad code id it was started with (extra "codeId"). */
public class PlayletFragmentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlet);
        ((TextView) findViewById(R.id.codeId)).setText(getIntent().getStringExtra("codeId"));
    }
}
