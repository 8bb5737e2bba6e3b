package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/** Stand-in for the 360 game SDK's screen; Matrix.invokeActivity answers without showing it. */
public class ContainerActivity extends Activity {
}
