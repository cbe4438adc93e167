/*
 * Finds the device position and publishes it by storing its LocationInfo in the session and
 * sending a permission-protected LOCATION_DATA_RECEIVED broadcast. A coarse request first tries
 * the last known fix of every provider, preferring the most accurate recent one and otherwise the
 * newest older one. It listens live only when no fix exists, and a fine request always listens
 * live on the provider its criteria select. While listening, a Handler ticks each second and ends
 * with a TIMEOUT status after TIMEOUT_SEC ticks. A live fix, the timeout or the lack of an enabled
 * provider each end with a broadcast, while provider status callbacks only change the status.
 */
package com.garsavan.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationInfo.ServiceStatus;

import java.util.List;

public class LocationService extends Service implements LocationListener {
	
	private LocationManager locationManager;
	/**
	 * One object is reused across starts and handed to the session by reference, so later status
	 * changes show through the session too.
	 */
	LocationInfo locInfo = new LocationInfo();
	
	/**
	 * Counted in one-second ticks with a strict "greater than", so 30 triggers the timeout on tick
	 * 31, about 31 seconds after registration.
	 */
	private  int TIMEOUT_SEC = 30;//Secs
	private int counts = 0;

	private boolean fineResult=false;
	/**
	 * Once false, the next tick ends without reposting itself.
	 */
	private boolean keepListening=false;
	
	private Handler handler=new Handler();
	private Runnable showTime=new Runnable() {
		
		@Override
		public void run() {
			counts++;
			
			if (keepListening) {
				if ( counts> TIMEOUT_SEC) {
					Log.v("foundLocation Timeout", String.format("Count == %d", counts));
					locInfo.LocationServiceStatus=ServiceStatus.TIMEOUT;
										
					stopListening();
					sendBroadCast();
					
										
				} else {
					Log.v("fetchingLocation", String.format("Count == %d", counts));
					handler.postDelayed(this, 1*1000);
				}				
			}

		}
	};	
			
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// A sticky restart delivers no intent; it then takes the coarse path.
		fineResult=intent!=null && intent.getBooleanExtra("fineLocation", false);
		
		if (!this.fineResult) {
			int minDistance = wt360Contansts.MAX_DISTANCE;
			// Fixes older than this cutoff count as stale.
			long minTime=System.currentTimeMillis() -  wt360Contansts.MAX_TIME;

		  Location bestResult = null;
		  // MAX_VALUE means no recent fix has been chosen yet, which is what lets the stale branch
		  // pick the newest older fix.
		  float bestAccuracy = Float.MAX_VALUE;
		  long bestTime = Long.MIN_VALUE;
		 
		  // Iterate through all the providers on the system, keeping
		  // note of the most accurate result within the acceptable time limit.
		  // If no result is found within minTime, keep the newest Location.
		  List<String> matchingProviders = locationManager.getAllProviders();
		  for (String provider: matchingProviders) {
		    Location location = locationManager.getLastKnownLocation(provider);
		    if (location != null) {
		      float accuracy = location.getAccuracy();
		      long time = location.getTime();
		 
		      // A recent fix wins when it is more accurate; a stale one is taken only while no
		      // recent fix is chosen and it is newer than the last stale pick.
		      if ((time > minTime && accuracy < bestAccuracy)) {
		        bestResult = location;
		        bestAccuracy = accuracy;
		        bestTime = time;
		      }
		      else if (time < minTime && 
		               bestAccuracy == Float.MAX_VALUE && time > bestTime){
		        bestResult = location;
		        bestTime = time;
		      }
		    }
		  }
		 
		  // Listen for a fresh location only when no last known location was found.
		    if (bestResult == null && (bestTime < minTime || bestAccuracy > minDistance)) {
		    	RegisterLitsners();
		    }else
		    {
		    	locInfo.LocationServiceStatus=ServiceStatus.AVAILABLE;
				
				if (bestResult != null) {
										
					locInfo.lat=bestResult.getLatitude();
					locInfo.lon=bestResult.getLongitude();
				}
				// Drops any live registration left by an earlier start before publishing.
				stopListening();
				sendBroadCast();
		    }
			
			// START_STICKY lets the system restart the service with a null intent.
			return START_STICKY;
	 }
		
		RegisterLitsners();				
		return START_STICKY;
		
	}

	
	@Override
	public void onCreate() {
		
		// Must be set here, because onStartCommand uses it and runs only after onCreate.
		locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		locationManager.removeUpdates(this);		
	    
	}
	
	@Override
	public void onDestroy() {
		
		locationManager.removeUpdates(this);
		// Both are removed so that no fix or tick arrives after destruction.
		handler.removeCallbacks(showTime);
		
		super.onDestroy();
	
		
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	
/**
 * Zero minimum time and distance ask the chosen enabled provider for every update. The tick count
 * is reset and the ticker restarted, and with no enabled provider a Disabled status is broadcast
 * at once.
 */
private void RegisterLitsners()
{
	Criteria crta = null;
	
	if (fineResult)
		crta=createFineCriteria();
	else
		crta=createCoarseCriteria();
	final String best=locationManager.getBestProvider(crta, true);
	if (best!=null)
	{	
		locationManager.requestLocationUpdates(best, 0, 0, this);
		counts=0;//reset counts		
		keepListening=true;
		// A tick still posted from an earlier registration is dropped, so only one ticks the count.
		handler.removeCallbacks(showTime);
		handler.postDelayed(showTime, 1*1000);		
	}else {
		locInfo.LocationServiceStatus=ServiceStatus.Disabled;
		keepListening=false;
		locationManager.removeUpdates(this);
		sendBroadCast();
	}
}

	@Override
	public void onLocationChanged(Location location) {
		// A null fix leaves the status and position unchanged but still ends listening with a
		// broadcast.
		if (location!=null) {
			locInfo.LocationServiceStatus=ServiceStatus.AVAILABLE;
			locInfo.lat=location.getLatitude();
			locInfo.lon=location.getLongitude();
		}
		stopListening();
		sendBroadCast();
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		locInfo.LocationServiceStatus=ServiceStatus.Disabled;
	}

	@Override
	public void onProviderEnabled(String provider) {
		locInfo.LocationServiceStatus=ServiceStatus.FindingLocation;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Other codes, such as temporary unavailability, leave the status as it was.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			locInfo.LocationServiceStatus=ServiceStatus.OutofService;
			break;

		case LocationProvider.AVAILABLE:
			locInfo.LocationServiceStatus=ServiceStatus.AVAILABLE;
			break;
			
		}
	}

	
	protected void sendBroadCast() {
		
		if (locInfo != null) {
			
			// The intent carries no extras, so receivers read the position from the session.
			AppPreference.appSession.locInfo=locInfo;
			
			Intent intent = new Intent(wt360Contansts.LOCATION_DATA_RECEIVED);
			// Only receivers holding this permission get the broadcast.
			sendBroadcast(intent, wt360Contansts.LOCATION_SERVICE_PERMISSION);
		}
		
		
	}

	  private Criteria createCoarseCriteria() {

		    Criteria c = new Criteria();
		    c.setAccuracy(Criteria.ACCURACY_COARSE);
		    c.setAltitudeRequired(false);
		    c.setBearingRequired(false);
		    c.setSpeedRequired(false);
		    c.setCostAllowed(true);
		    c.setPowerRequirement(Criteria.NO_REQUIREMENT);
		    return c;

		  }

		/**
		 * Unlike the coarse criteria, these ask for fine accuracy and allow high power use.
		 */
		private Criteria createFineCriteria() {

		    Criteria c = new Criteria();
		    c.setAccuracy(Criteria.ACCURACY_FINE);
		    c.setAltitudeRequired(false);
		    c.setBearingRequired(false);
		    c.setSpeedRequired(false);
		    c.setCostAllowed(true);
		    c.setPowerRequirement(Criteria.POWER_HIGH);
		    return c;

		  }
				
/**
 * Clearing the flag stops the ticker on its next run; the pending tick itself is left posted.
 */
private void stopListening()
{
	keepListening=false;
	locationManager.removeUpdates(this);
}
}
