/*
 * Stand-in for the support library's ActionBarActivity (appcompat-v7), which no registry here
 * serves: a plain android.app.Activity, so EmailActivity runs on the framework's own action bar.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * No getSupportActionBar here, unlike appcompat's class.
 */
public class ActionBarActivity extends Activity {
}
