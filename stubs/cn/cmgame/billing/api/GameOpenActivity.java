package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the China Mobile billing SDK's opening screen: it opens the game's activity that its
 * manifest entry names in the meta-data "game_activity", and closes.
 */
public class GameOpenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String game = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData.getString("game_activity");
			startActivity(new Intent().setClassName(this, game));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		finish();
	}
}
