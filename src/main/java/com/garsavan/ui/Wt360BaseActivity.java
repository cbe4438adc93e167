/*
 * Base screen shared by the app's activities. onCreate stores the application as the static
 * appPref and keeps the application context. Each onResume checks connectivity into the static
 * hasNetwork; when offline it shows a dialog offering settings or exit, and when online it sets
 * the background and may switch to the fifth tab. It also builds the options menu, whose settings
 * and exit items act through the parent TabGroupActivity.
 */
package com.garsavan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.more.Setting;

public class Wt360BaseActivity extends Activity {
		
	    public Context myContext;
	    /**
	     * Static and shared by every screen; rewritten on each onResume, so subclasses must read
	     * it only after calling super.onResume.
	     */
	    public static boolean hasNetwork = true;
	    
	    /**
	     * Static; set by the first activity created and reused by all later ones.
	     */
	    public static AppPreference appPref;
	    @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        
	        if(appPref == null){
	        	appPref = (AppPreference)this.getApplication();
	        }
	        
	        if( myContext == null){
				myContext = this.getApplicationContext();
			}
	    }
	    
	   
	    @Override
	    protected void onResume(){
	        super.onResume();
	        hasNetwork = isNetworkAvailable(myContext);
	        if(!hasNetwork){
	        	LaunchSettings();
	        }else{
	        	getWindow().setBackgroundDrawableResource(appPref.GetBackGroundResource());
	        	if( AppPreference.appSettings.firstLaunchSetting){
	        		// Index 4 is the fifth tab added by Wt360weather, the More tab.
	        		Wt360weather.tabHost.setCurrentTab(4);
	        	}
	        }
	    }
	    
	    public boolean isNetworkAvailable(Context myContext) { 
			  ConnectivityManager cm = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			  // True only when an active network exists and is both connected and available; with
			  // no active network, the null check returns false before isConnected is called.
			  return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() && cm.getActiveNetworkInfo().isAvailable(); 
			}
		
		private void LaunchSettings(){
						
			Context lContext;
			
			// Screens hosted in a tab group use their parent activity as the dialog context;
			// stand-alone screens use themselves.
			if(this.getParent() != null){
				lContext=this.getParent();
			}else{
				lContext=this;
			}
			
			AlertDialog.Builder alertbox = new AlertDialog.Builder(lContext);
			
			alertbox.setMessage("Network is disabled..");
			alertbox.setPositiveButton("Change Settings", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent myIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					// NEW_TASK is needed because the intent is started from the application
					// context, not from an activity.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(myIntent);
				}
			});
			
			alertbox.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Hosted screens finish the whole tab group; a stand-alone screen moves its
					// task to the background instead.
					TabGroupActivity parenActivity = (TabGroupActivity)getParent();
					if(parenActivity != null){
						parenActivity.finish();
					}else{
						moveTaskToBack(true);
					}
				}
			});
			
			alertbox.show();
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		     MenuInflater inflater = getMenuInflater();
		     inflater.inflate(AppPreference.getResourceID("menu","menu", getApplicationContext()), menu);
		     return true;
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu)
	    {
	        return true;
	    }

		private void LaunchAppSettings(){
			
			Intent settingIntent = new Intent(this.getParent(),Setting.class);
			((TabGroupActivity) this.getParent()).startChildActivity(
					"settingActivity", settingIntent);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// These IDs are looked up by name at run time and are not constants, so an if chain is
			// used instead of a switch.
			int menuSetting = AppPreference.getResourceID("menusettings", "id", getApplicationContext());
			int menuExit =  AppPreference.getResourceID("menuexit", "id", getApplicationContext());
			if (item.getItemId() == menuSetting) {
				LaunchAppSettings();
			} else if  (item.getItemId() == menuExit){
				TabGroupActivity parenActivity = (TabGroupActivity)this.getParent();
				if(parenActivity != null){
					parenActivity.finish();
				}else{
					moveTaskToBack(true);
				}
			}
			// Returns true for every item, including ones that match neither ID.
			return true;

		}
}
