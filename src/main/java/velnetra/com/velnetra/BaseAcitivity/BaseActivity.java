/*
 * Gives every screen that extends it a title-less, portrait window and keeps one static list of
 * live instances in creation order. Each instance is added in onCreate and removed in onDestroy,
 * and the static helpers treat the list's last entry as the top screen.
 */
package velnetra.com.velnetra.BaseAcitivity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import velnetra.com.velnetra.SHTools.NetCheck;

public class BaseActivity extends FragmentActivity {
	protected Activity mySelf;
    /**
     * Shared by all subclasses; the last element is the most recently created activity still
     * alive.
     */
    private static List<Activity> activityList=new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, so subclasses should call super.onCreate before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mySelf = this;
        activityList.add(this);
   }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetCheck.checkNetWork(this);
	}
	public static void finishTop(){
		// Assumes at least one live activity; with an empty list, get(-1) throws.
		activityList.get(activityList.size()-1).finish();
	}
	public static void finishOfflineActivity(){
		try {
			String className = activityList.get(activityList.size()-1).getClass().toString();
			Log.i("com.SHZHYL",className);
			// Class.toString yields "class " plus the full name, hence the prefix; an empty-list
			// exception is swallowed by the catch.
			if (className.equals(	"class velnetra.com.velnetra.Dialog_Offline")){
				finishTop();
			}

		}catch (Exception e){}
	}
}
