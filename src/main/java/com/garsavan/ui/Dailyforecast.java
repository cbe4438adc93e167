/*
 * Shows one day of the forecast and lets the user step to the previous or next day with buttons, a
 * horizontal fling or a shake of the device. Each of those inputs writes a step into offSet and
 * starts a DailyAsyncTask. The task calls df off the main thread to fill fObject, then renders it
 * on the main thread with UpdateForeCastDailyTab. The field mAsyncTask doubles as a guard so only
 * one load runs at a time, and it is cleared when the task finishes or is cancelled. onResume
 * picks the first day shown, either from the launching intent's extras or from the session.
 */
package com.garsavan.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garsavan.services.ForeCastHandler;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.ForecastInfo;

public class Dailyforecast extends Wt360BaseActivity {


	/**
	 * Shake detector: it keeps a running, gravity-free measure of acceleration in mAccel and
	 * starts a next-day load when that measure passes 2.0.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent se) {

			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			// Magnitude of the acceleration vector, gravity included, so the device's orientation
			// does not matter.
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Worked example: at rest the magnitude stays near 9.81, so delta is about 0 and
			// mAccel decays by 10% per reading. A jolt that lifts the magnitude from 9.81 to 12.5
			// gives delta 2.69, and starting from mAccel 0 that already crosses the 2.0 threshold.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			// a shake moves to the next day
			if (mAccel > 2.0f) {
				offSet = 1;
				if (df.showNext) {
					// A shake while a load is running is dropped rather than queued.
					if (mAsyncTask == null) {
						mAsyncTask = new DailyAsyncTask();
						mAsyncTask.execute();
					}
				}
			}

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};
	/**
	 * Step read by the background load: 1 by a shake or a left fling, -1 by a right fling, reset
	 * to 0 by onResume and onFling, and whatever integer a view's tag holds via changeDate.
	 */
	int offSet = 0;
	/**
	 * Created in onCreate; besides serving days, its showPrev and showNext flags decide the
	 * visibility of the nav buttons and whether a fling or shake may start a load.
	 */
	ForeCastHandler df;
	private ProgressDialog progressDialog;
	/**
	 * Day currently shown; null makes UpdateForeCastDailyTab show the no-data panel instead of the
	 * details.
	 */
	ForecastInfo fObject;
	/**
	 * Non-null only while a load is running; every path that starts a load checks it first.
	 */
	private DailyAsyncTask mAsyncTask = null;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	private SensorManager mSensorManager;

	/**
	 * Runs on the task's worker thread and passes the field offSet to df, so offSet must be set
	 * before execute is called.
	 */
	public void fetchWeatherData(int offset) {
		fObject = df.getDailyForeCast(offSet);

	}

	/**
	 * Touches views, so it runs on the main thread. Each detail row is hidden when its source
	 * strings are empty. Because the views keep their text between renders, each shown field is
	 * also explicitly set or blanked.
	 */
	public void UpdateForeCastDailyTab() {
		RelativeLayout noData = (RelativeLayout) findViewById(AppPreference.getResourceID("dailyForecastNodata", "id", getApplicationContext()));
		RelativeLayout allData = (RelativeLayout) findViewById(AppPreference.getResourceID("dailyForecastdata", "id", getApplicationContext()));

		ImageButton btnNav;
		TableRow tr;
		TextView txt, txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txtLbl;

		// Only the panel matching the data is visible; GONE removes the other from layout.
		if (fObject == null) {
			noData.setVisibility(View.VISIBLE);
			allData.setVisibility(View.GONE);
		} else {
			noData.setVisibility(View.GONE);
			allData.setVisibility(View.VISIBLE);

			btnNav = (ImageButton) findViewById(AppPreference.getResourceID("dailyForecastPrev", "id", getApplicationContext()));
			// INVISIBLE rather than GONE keeps the button's space, so the title does not shift
			// when one side has no day.
			if (df.showPrev) {
				btnNav.setVisibility(View.VISIBLE);
			} else {
				btnNav.setVisibility(View.INVISIBLE);
			}

			btnNav = (ImageButton) findViewById(AppPreference.getResourceID("dailyForecastNext", "id", getApplicationContext()));
			if (df.showNext) {
				btnNav.setVisibility(View.VISIBLE);
			} else {
				btnNav.setVisibility(View.INVISIBLE);
			}

			// Recomputed from the app settings on every render, so a units change applies the next
			// time a day is drawn; the comparison ignores case.
			fObject.british = AppPreference.appSettings.units.equalsIgnoreCase("british");

			txt = (TextView) findViewById(AppPreference.getResourceID("dailyForecastLocation", "id", getApplicationContext()));			
			
			txt.setText(AppPreference.appSession.locInfo.LocationName);
			
			txt1 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastDate", "id", getApplicationContext()));
			txt1.setText(fObject.displayDate);

			txt2 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastCloudString", "id", getApplicationContext()));
			txt2.setText(fObject.cloudString);

			if (fObject.british) {
				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastHiTemp", "id", getApplicationContext()));
				txt3.setText(fObject.hiTempF);

				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastHiTempUnit", "id", getApplicationContext()));
				txt3.setText("℉");

				txt4 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastLoTemp", "id", getApplicationContext()));

				txt4.setText(fObject.loTempF);

				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastLoTempUnit", "id", getApplicationContext()));
				txt3.setText("℉");

			} else {
				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastHiTemp", "id", getApplicationContext()));
				txt3.setText(fObject.hiTempC);

				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastHiTempUnit", "id", getApplicationContext()));
				txt3.setText("℃");

				txt4 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastLoTemp", "id", getApplicationContext()));
				txt4.setText(fObject.loTempC);

				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastLoTempUnit", "id", getApplicationContext()));
				txt3.setText("℃");
			}

			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail1", "id", getApplicationContext()));
			// The total length is 0 only when all four strings are empty. For example, lengths 0,
			// 0, 2 and 0 still show the row, with only the snow value filled for the matching
			// units.
			if (fObject.precipMetric.length() + fObject.precipBritish.length() + fObject.snowBritish.length() + fObject.snowMetric.length() <= 0) {
				tr.setVisibility(View.GONE);
			} else {
				tr.setVisibility(View.VISIBLE);
				// Precipitation uses mm in metric while snow below uses cm, so the unit is chosen
				// twice.
				String unit;
				if (fObject.british) {
					unit = " in";
				} else {
					unit = " mm";
				}

				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastPrecip", "id", getApplicationContext()));
				txtLbl = (TextView) findViewById(AppPreference.getResourceID("dailyForecastPrecipLbl", "id", getApplicationContext()));

				if (fObject.british) {
					if (fObject.precipBritish.length() <= 0) {
						txt3.setText("");
						txtLbl.setText("");
					} else {
						txt3.setText(fObject.precipBritish + unit);
						txtLbl.setText("Precipitation:");
					}
				} else {
					if (fObject.precipMetric.length() <= 0) {
						txt3.setText("");
						txtLbl.setText("");
					} else {
						txt3.setText(fObject.precipMetric + unit);
						txtLbl.setText("Precipitation:");
					}
				}

				// Snow uses a different metric unit than precipitation.
				if (fObject.british) {
					unit = " in";
				} else {
					unit = " cm";
				}

				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSnow", "id", getApplicationContext()));
				txtLbl = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSnowLbl", "id", getApplicationContext()));

				if (fObject.british) {
					if (fObject.snowBritish.length() <= 0) {
						txt3.setText("");
						txtLbl.setText("");
					} else {
						txt3.setText(fObject.snowBritish + unit);
						txtLbl.setText("Snow:");
					}
				} else {
					if (fObject.snowMetric.length() <= 0) {
						txt3.setText("");
						txtLbl.setText("");
					} else {
						txt3.setText(fObject.snowMetric + unit);
						txtLbl.setText("Snow:");
					}
				}
			}

			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail2", "id", getApplicationContext()));
			// Humidity row depends only on rh; a percent sign is appended.
			if (fObject.rh.length() > 0) {
				txt4 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastHumidity", "id", getApplicationContext()));
				txt4.setText(fObject.rh + " %");
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}

			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail3", "id", getApplicationContext()));

			// The wind row is keyed on direction only; speed and gust are shown as they are, even
			// if empty.
			if (fObject.windDir.length() > 0) {
				String unit;
				if (fObject.british) {
					unit = " mph";
				} else {
					unit = " km/h";
				}
				txt3 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastWind", "id", getApplicationContext()));

				if (fObject.british) {
					// The unit string already starts with a space. For example, direction NW and
					// speed 12 render as "NW  @  12  mph".
					txt3.setText(String.format("%s  @  %s %s", fObject.windDir, fObject.windSpeedBritish, unit));
					txt5 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastWindMax", "id", getApplicationContext()));
					txt5.setText(fObject.windGustBritish);

				} else {
					txt3.setText(String.format("%s  @  %s %s", fObject.windDir, fObject.windSpeedMetric, unit));
					txt5 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastWindMax", "id", getApplicationContext()));
					txt5.setText(fObject.windGustMetric);
				}
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}

			// Runs even when the wind row is hidden: an empty gust for the current units blanks
			// both the value and its "Max:" label.
			txt5 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastWindMax", "id", getApplicationContext()));
			txtLbl = (TextView) findViewById(AppPreference.getResourceID("dailyForecastWindLbl", "id", getApplicationContext()));

			if (fObject.british) {
				if (fObject.windGustBritish.length() <= 0) {
					txt5.setText("");
					txtLbl.setText("");
				} else {
					txtLbl.setText("Max:");
				}
			} else {
				if (fObject.windGustMetric.length() <= 0) {
					txt5.setText("");
					txtLbl.setText("");
				} else {
					txtLbl.setText("Max:");
				}
			}
			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail4", "id", getApplicationContext()));

			if (fObject.UV.length() > 0) {
				txt6 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastUV", "id", getApplicationContext()));
				txt6.setText(fObject.UV);
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}

			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail5", "id", getApplicationContext()));

			// The row shows if either time is present; the two blocks after it blank the missing
			// one together with its label.
			if (fObject.SunRise.length() + fObject.SunSet.length() > 0) {
				txt7 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSunrise", "id", getApplicationContext()));
				txt7.setText(fObject.SunRise);

				txt8 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSunset", "id", getApplicationContext()));
				txt8.setText(fObject.SunSet);

				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}

			txt7 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSunrise", "id", getApplicationContext()));
			txtLbl = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSunriseLbl", "id", getApplicationContext()));

			if (fObject.SunRise.length() <= 0) {
				txt7.setText("");
				txtLbl.setText("");
			} else {
				txtLbl.setText("SunRise:");
			}

			txt8 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSunset", "id", getApplicationContext()));
			txtLbl = (TextView) findViewById(AppPreference.getResourceID("dailyForecastSunsetLbl", "id", getApplicationContext()));

			if (fObject.SunSet.length() <= 0) {
				txt8.setText("");
				txtLbl.setText("");
			} else {
				txtLbl.setText("Sunset:");
			}

			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail6", "id", getApplicationContext()));
			if (fObject.dayHours.length() > 0) {
				txt7 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastDaylight", "id", getApplicationContext()));
				txt7.setText(fObject.dayHours);
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}
			
			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail7", "id", getApplicationContext()));
			// Keyed on moonrise only; moonSet is written as it is.
			if (fObject.moonrise.length() > 0) {
				txt7 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastMoonrise", "id", getApplicationContext()));
				txt7.setText(fObject.moonrise);

				txt8 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastMoonset", "id", getApplicationContext()));
				txt8.setText(fObject.moonSet);
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}

			tr = (TableRow) findViewById(AppPreference.getResourceID("dailyForecastDetail8", "id", getApplicationContext()));
			if (fObject.moonLight.length() > 0) {
				txt7 = (TextView) findViewById(AppPreference.getResourceID("dailyForecastMoonIllum", "id", getApplicationContext()));
				txt7.setText(fObject.moonLight + "%");
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}

			// Example: an image named cloud-1_sm.png becomes cloud_1_sm.png, then cloud_1_sm, then
			// cloud_1_lg, giving weathericon_cloud_1_lg, the large variant of the icon.
			String resName = String.format("weathericon_%s", fObject.cloudImage.replace('-', '_').replace(".png", "").replace("_sm", "_lg"));
			// getIdentifier returns 0 when no drawable has that name, and a 0 background clears
			// the image.
			int resID = getResources().getIdentifier(resName, "drawable", getPackageName());
			ImageView image = (ImageView) findViewById(AppPreference.getResourceID("dailyForecastCloudImage", "id", getApplicationContext()));

			image.setBackgroundResource(resID);
		}
	}

	/**
	 * True once the intent's date extras have been applied. It is saved in onSaveInstanceState and
	 * read back in onCreate, so a recreated screen does not jump back to the day the extras name.
	 */
	private boolean extrasClearedOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.getBoolean("extras_cleared_out", false)) {
			extrasClearedOut = true;
		}

		// The layout and every view id are resolved by name through AppPreference.getResourceID,
		// not through generated R constants.
		setContentView(AppPreference.getResourceID("dailyforecast", "layout", getApplicationContext()));
		df = new ForeCastHandler(getApplicationContext(), (AppPreference) getApplication());

		
		// The dialog is built on the parent activity returned by getParent.
		progressDialog = new ProgressDialog(getParent());
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Lets any view that takes this listener feed its touches to the same fling detector.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		mAccel = 0.00f;
		// Seeding both readings with gravity makes the first sample at rest give a delta near 0
		// instead of 9.8, which would otherwise look like a shake.
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
	}

	@Override
	protected void onDestroy() {
		// Cancelling runs onCancelled instead of onPostExecute, so no render happens after the
		// views are gone; it only closes the progress dialog.
		if (mAsyncTask != null)
			mAsyncTask.cancel(true);
		super.onDestroy();
	}

	public void changeDate(View v) {

		// The clicked view's tag holds the step, for example "-1" or "1"; a tag that is not an
		// integer throws NumberFormatException.
		offSet = Integer.parseInt(v.getTag().toString());
		progressDialog = new ProgressDialog(getParent());
		// offSet is already overwritten even when a running load makes this click start nothing.
		if (mAsyncTask == null) {
			mAsyncTask = new DailyAsyncTask();
			mAsyncTask.execute();
		}

	}

	/**
	 * One load of a day: onPreExecute shows the dialog, doInBackground fetches into fObject, and
	 * onPostExecute renders. Each instance runs once, so a new one is created per load.
	 */
	public class DailyAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			fetchWeatherData(offSet);
			return null;

		}

		@Override
		protected void onCancelled() {
			// Clears the guard so later inputs can start a load again.
			mAsyncTask = null;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			mAsyncTask = null;
			// Clearing the session flag stops onResume from starting another load on its refresh
			// path.
			AppPreference.appSession.refreshDailyForecast = false;
			UpdateForeCastDailyTab();

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}

	}

	/**
	 * Button handler; it closes this screen.
	 */
	public void goBack(View v) {
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("extras_cleared_out", extrasClearedOut);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Three start paths. A non-empty foreCastDate extra picks a day by date key and index,
		// only once. Otherwise a pending session refresh starts a load when the network is up.
		// Otherwise the day at offset 0 is shown, if none is shown yet.
		Bundle extras = getIntent().getExtras();
		String mDateKey;
		if (extras != null) {
			mDateKey = extras.getString("foreCastDate");
		} else {
			mDateKey = "";
		}

		if (mDateKey.length() > 0) {
			if (!extrasClearedOut) {
				// The index extra is read alongside the date key; extrasClearedOut stops a later
				// resume from reapplying them.
				fObject = df.getDailyForeCast(mDateKey, extras.getInt("foreCastIndex"));
				extrasClearedOut = true;
			} else {
				// The extras were already consumed, so the shown day is kept and the step is
				// reset. A recreated screen has none shown and looks up the session's day.
				offSet = 0;
				if (fObject == null)
					fObject = df.getDailyForeCast(offSet);
			}
			// The session date follows whichever day ends up shown.
			if (fObject != null)
				AppPreference.appSession.sessionDate = fObject.date;
			UpdateForeCastDailyTab();
		} else {
			if (AppPreference.appSession.refreshDailyForecast) {
				// Without a network nothing loads here and the views keep whatever they showed.
				if (hasNetwork) {
					if (mAsyncTask == null) {
						mAsyncTask = new DailyAsyncTask();
						mAsyncTask.execute();
					}
				}
			} else {
				// A recreated screen has no day shown yet and looks up the session's day.
				if (fObject == null)
					fObject = df.getDailyForeCast(0);
				if (fObject != null)
					AppPreference.appSession.sessionDate = fObject.date;
				UpdateForeCastDailyTab();
			}
		}
		// Registered again because onPause removes it; the shake detector only runs while the
		// screen is in front.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the accelerometer registration is removed here, while onStop removes this listener
		// from all sensors.
		mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(mSensorListener);
		super.onStop();
	}

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Thresholds are in pixels, and pixels per second for velocity, as MotionEvent and onFling
	 * report them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only a fling that passes the checks below sets a step; any exception here is
			// swallowed and leaves none.
			offSet = 0;
			try {
				// A path that drifts too far vertically is not a swipe; for example, a 300 px
				// vertical change returns here.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Example: a start at x 400 and an end at x 250 moves 150 px left, which is
					// over 120. With velocity -600, whose absolute value is over 200, this counts
					// as a next-day fling.
					offSet = 1;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					offSet = -1;
				}
			} catch (Exception e) {
				// nothing
			}
			// A load starts only when there is a day on the side given by offSet and none is running.
			if (((offSet == -1 && df.showPrev) || (offSet == 1 && df.showNext)) && mAsyncTask == null) {
				mAsyncTask = new DailyAsyncTask();
				mAsyncTask.execute();
			}
			// The result is false even when a load was started.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity itself go to the same detector as views using gestureListener.
		return gestureDetector.onTouchEvent(event);
	}
}
