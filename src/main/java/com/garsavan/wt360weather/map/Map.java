/*
 * Shows a weather map screen with three panels: a type-and-region picker, a map viewer with a
 * frame seek bar, and a radar region list, switched by showView. Once both a type and a region are
 * chosen, showView(1) starts GetMapAsyncTask, which fetches and parses the frame list into the
 * static mapList off the main thread. Its onPostExecute formats each frame's date, sets mapSize to
 * the last frame index and has downloadImage queue every frame URL on an ImageThreadLoader. Frames
 * come back through imageLoaded into the parallel static lists views and bitMaps, and ShowMap
 * displays the frame the seek bar points at. The selection lives in mInfo and is saved through
 * appPref by the picker buttons; the map-type, radar and back buttons cancel the fetch and pending
 * downloads before switching panels.
 */
package com.garsavan.wt360weather.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.common.IMapViewListner;
import com.garsavan.ui.common.ImageThreadLoader;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.xmlobjects.MapInfo;
import com.garsavan.wt360weather.xmlobjects.MapTypeInfo;
import com.garsavan.wt360weather.xmlobjects.MapViewParser;
import com.sonyericsson.zoom.DynamicZoomControl;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.PinchZoomListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Map extends Wt360BaseActivity implements IMapViewListner, ImageThreadLoader.ImageLoadedListener {

    /**
     * One drawable per frame, index-aligned with bitMaps; static, so the lists outlive a single
     * activity instance. ShowMap only checks its size, as a sign that a frame set has been laid
     * out.
     */
    public static List<Drawable> views = new ArrayList<Drawable>();
    /**
     * Decoded frame bitmaps by frame index; a slot stays null until its download finishes, and
     * downloadImage recycles every entry before laying out a new set.
     */
    private static List<Bitmap> bitMaps = new ArrayList<Bitmap>();
       
    private MapViewParser mapParser = new MapViewParser();
    // Written by the feed task's thread and read by the seek bar's.
    private static volatile MapViewParser.MapList mapList;
    private MapInfo mapInfo = null;	
    private MapTypeInfo mInfo;

    /**
     * Index of the last frame, not the count: a list of 5 maps gives 4, and the seek bar runs
     * 0..4. Volatile because doInBackground resets it off the main thread.
     */
    private volatile int mapSize	= 0;
    /**
     * Panel last passed to showView (0 picker, 1 map, 2 radar list); triggerGoBack uses it to
     * decide where back leads.
     */
    private int viewIndex =	0;

    private LinearLayout lvType, lvRadar;
    private RelativeLayout lvView;
    private RelativeLayout mWeatherMap,	mWeatherMapRadar, mAds;
    private ImageView imgLegend;
    private TextView mapViewTitle, txtDate, txtTitle, txtRegion, txtUSRegion;
    private Button btnMapType, btnAnimate, mapTypeUsRadar;
    private SeekBar	seekBar;

    private ImageZoomView mZoomView, mZoomViewRadar;
    private PinchZoomListener mZoomListener, mZoomListenerRadar;
    private	DynamicZoomControl mZoomControl, mZoomControlRadar;

    /**
     * mPlaceHolder is the last fallback in ShowMap when neither the chosen frame nor frame 0 is
     * loaded; mBitmap holds the image most recently shown.
     */
    private	Bitmap mPlaceHolder, mBitmap;
    /**
     * Non-null while frame downloads may still call back; cleared on cancel and when the frame at
     * mapSize arrives.
     */
    ImageThreadLoader imgLoader	= null;
    /**
     * Non-null while a fetch is running; showView(1) starts a new one only when it is null.
     */
    private GetMapAsyncTask mAsyncTask = null;
    
	
    @Override
    public void	onCreate(Bundle	savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(AppPreference.getResourceID("mapview", "layout",	getApplicationContext()));

	    // The globe drawable fills both zoom views until real frames arrive.
	    mBitmap = BitmapFactory.decodeResource(getResources(),
			    AppPreference.getResourceID("globe", "drawable", getApplicationContext()));
	    mWeatherMap	= (RelativeLayout) findViewById(AppPreference.getResourceID("weatherMap", "id", getApplicationContext()));
	    mWeatherMapRadar = (RelativeLayout) findViewById(AppPreference.getResourceID("weatherMapRadar","id",getApplicationContext()));

	    mapViewTitle = (TextView) findViewById(AppPreference.getResourceID("mapViewTitle", "id", getApplicationContext()));
	    txtDate = (TextView) findViewById(AppPreference.getResourceID("mapViewDate", "id", getApplicationContext()));
	    lvType = (LinearLayout) findViewById(AppPreference.getResourceID("mapTypeLayout", "id", getApplicationContext()));
	    lvView = (RelativeLayout) findViewById(AppPreference.getResourceID("mapView", "id",	getApplicationContext()));
	    lvRadar	= (LinearLayout) findViewById(AppPreference.getResourceID("mapTypeRadar", "id",	getApplicationContext()));
	    imgLegend =	(ImageView) findViewById(AppPreference.getResourceID("mapViewimgLegend", "id", getApplicationContext()));
	    mapTypeUsRadar = (Button) findViewById(AppPreference.getResourceID("mapTypeUsRadar", "id",	getApplicationContext()));

	    // ad layout
	    mAds = (RelativeLayout) findViewById(AppPreference.getResourceID("dailyForecastAd", "id", getApplicationContext()));	

	    // Standard map and radar each get their own zoom control and pinch listener, so zooming
	    // one does not carry over to the other.
	    mZoomControl = new DynamicZoomControl();
	    mZoomControlRadar =	new DynamicZoomControl();
	    mZoomListener = new	PinchZoomListener(getApplicationContext());
	    mZoomListener.setZoomControl(mZoomControl);
	    mZoomListenerRadar = new PinchZoomListener(getApplicationContext());
	    mZoomListenerRadar.setZoomControl(mZoomControlRadar);

	    mZoomView =	(ImageZoomView) findViewById(AppPreference.getResourceID("zoomview", "id", getApplicationContext()));		
	    mZoomView.setZoomState(mZoomControl.getZoomState());
	    mZoomView.setOnTouchListener(mZoomListener);
	    mZoomView.setImage(mBitmap);

	    mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());

	    mZoomViewRadar = (ImageZoomView) findViewById(AppPreference.getResourceID("zoomviewRadar","id",getApplicationContext()));
	    mZoomViewRadar.setZoomState(mZoomControlRadar.getZoomState());
	    mZoomViewRadar.setOnTouchListener(mZoomListenerRadar);
	    mZoomViewRadar.setImage(mBitmap);

	    mZoomControlRadar.setAspectQuotient(mZoomViewRadar.getAspectQuotient());

	    // Opens the radar region list without changing the saved selection.
	    mapTypeUsRadar.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {
			    showView(2);
		    }
	    });		

	    btnMapType = (Button) findViewById(AppPreference.getResourceID("mapViewtype", "id",	getApplicationContext()));
	    btnMapType.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {        		
		            if (imgLoader != null) // Stop Current download if any
		            {
		                    imgLoader.CancelDownload();
		                    imgLoader = null;
		            }

		            // Cancelling makes onCancelled clear mAsyncTask, so a later showView(1) can
		            // fetch again.
		            if (mAsyncTask != null) mAsyncTask.cancel(true);

		            // Returns to the list the current type was picked from.
		            if (mInfo.mapType.equals("radar")){
		                    showView(2);
		            } else {
		                    showView(0);
		            }
		    }
	    });

	    btnAnimate = (Button) findViewById(AppPreference.getResourceID("mapViewanimate", "id",	getApplicationContext()));
	    btnAnimate.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {

		            if (mAsyncTask != null)	mAsyncTask.cancel(true);

		            // start map animator intent
		            Intent mapAnimator = new Intent(getParent(), MapAnimation.class);
		            mapAnimator.putExtra("mapTitle", mapViewTitle.getText());
		            mapAnimator.putExtra("mapType",	mInfo.mapType);
		            // The animation screen gets the first and last frame dates; mapSize is the
		            // last index, so get(mapSize) is the final frame.
		            mapAnimator.putExtra("mapStart", mapList.maps.get(0).dateFormatted);
		            mapAnimator.putExtra("mapEnd", mapList.maps.get(mapSize).dateFormatted);
		            // A legend id of 0 means the type has no legend.
		            mapAnimator.putExtra("mapLegend", getLegend());

		            // start as child activity
		            ((TabGroupActivity)getParent()).startChildActivity("MapAnimation", mapAnimator);    		
		    }
	    });    	

	    seekBar = (SeekBar) findViewById(AppPreference.getResourceID("mapViewseekbar", "id", getApplicationContext()));	
	    // One key press moves exactly one frame.
	    seekBar.setKeyProgressIncrement(1);
	    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    @Override
		    public void	onStopTrackingTouch(SeekBar	seekBar)
		    {

		    }

		    @Override
		    public void	onStartTrackingTouch(SeekBar	seekBar)
		    {

		    }

		    @Override
		    public void	onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		    {
		            // Each position is a frame index; ShowMap ignores positions past mapSize.
		            ShowMap(progress);
		    }
	    });    	
    }

    @Override 
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, so returning to the screen re-applies the selection and may start
    	// a new fetch.
    	init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
		if (mAsyncTask != null)
			mAsyncTask.cancel(true);
		// Frames still downloading call back no more.
		if (imgLoader != null)
			imgLoader.CancelDownload();
		
    	// Detaching the touch listeners and zoom observers drops the links the zoom states hold to
    	// the views.
    	mZoomView.setOnTouchListener(null);
    	mZoomControl.getZoomState().deleteObservers();
    	mZoomViewRadar.setOnTouchListener(null);
    	mZoomControlRadar.getZoomState().deleteObservers();        	
    	
    }
    
    private  void init() 
    {
	    // The saved selection is read only once per instance; later changes stay in mInfo and are
	    // written back by the picker methods.
	    if (mInfo == null)
	    {
	        mInfo = appPref.getMapTypeInfo();
	    }
   	        	
	    txtTitle = (TextView) findViewById(AppPreference.getResourceID("mapTypeTitle", "id", getApplicationContext()));	
	    txtRegion =	(TextView) findViewById(AppPreference.getResourceID("mapTypeRegion", "id", getApplicationContext()));	
	    txtUSRegion = (TextView) findViewById(AppPreference.getResourceID("mapTypeUSRegion", "id", getApplicationContext()));	

	    // While the type is still unchosen the title label keeps its current text.
	    if (!mInfo.mapType.equals("new"))
		    txtTitle.setText(mInfo.mapTypeName);

	    txtRegion.setText(mInfo.mapregionName);    	
	    // The radar label shows the region only when radar is the current type, otherwise a fixed
	    // national label.
	    txtUSRegion.setText("National");

	    if (mInfo.mapType.equals("radar"))	
		    txtUSRegion.setText(mInfo.mapregionName);

	    // Either half of the selection still unchosen sends the user to the picker; otherwise the
	    // map view opens and fetches frames.
	    if (mInfo.mapType.equals("new") || mInfo.mapRegion.equals("new"))
		    showView(0);
	    else
		    showView(1);    		
    }


    /**
     * Displays frame index: prefers its bitmap, falls back to frame 0, then to the placeholder,
     * and puts it in the radar or standard zoom view depending on the type.
     */
    private  void	ShowMap(int	index) {

	    // Runs once a list is there; index must lie in 0..mapSize.
	    if (mapList != null && index <= mapSize)
	    {
	            // For example, with mapSize 4 an index of 2 shows the third frame's date and
	            // bitmap.
	            mapInfo = mapList.maps.get(index);

	            if (mapInfo	!= null) 
	            {
	            	txtDate.setText(mapInfo.dateFormatted);		            
	            	// views is filled in step with bitMaps, so a non-empty views means bitMaps has
	            	// a slot at this index.
	            	if (views.size() > 0) mBitmap = bitMaps.get(index);
        			if (mBitmap == null) mBitmap = bitMaps.get(0);
        			if (mBitmap == null) mBitmap = mPlaceHolder;

	            	if (mBitmap != null)
	            	{
		                // Only one of the two map containers is visible at a time.
		                if (mInfo.mapType.equals("radar"))
		                {
		                    mWeatherMap.setVisibility(View.INVISIBLE);
		                    mZoomViewRadar.setImage(mBitmap);
		                    mWeatherMapRadar.setVisibility(View.VISIBLE);
		                } else {
		                    mWeatherMapRadar.setVisibility(View.INVISIBLE);
		                    mZoomView.setImage(mBitmap);
		                    mWeatherMap.setVisibility(View.VISIBLE);
		                }
	            	}

	            	// Each newly shown frame starts centred at zoom 1.
	            	resetZoomState();		            
	            }   	     	
	    } 		
    }		
	
    /**
     * Handles a map-type button whose tag reads "type|name": a tag "prcp|X" sets mapType to prcp
     * and mapTypeName to X.
     */
    public void changeType(View	v)
    {

        Button b = (Button) v;

        // Radar regions do not carry over to other types, so leaving radar resets the region to
        // unchosen.
        if (mInfo.mapType.equals("radar"))
        {
            mInfo.mapRegion = "new";
            mInfo.mapregionName	= "Please select below";                
        }

        String[]arrTag	= b.getTag().toString().split("\\|");			
        mInfo.mapType =	arrTag[0];
        mInfo.mapTypeName =	arrTag[1];       

        txtTitle.setText(mInfo.mapTypeName);
        txtRegion.setText(mInfo.mapregionName);

        // The selection is saved even when half-chosen, so init can restore it; the map view opens
        // only once a region is set too.
        appPref.UpdateMapTypeInfo(mInfo.mapType, mInfo.mapTypeName, mInfo.mapRegion,	mInfo.mapregionName);

        if (!mInfo.mapRegion.equals("new")) {
            appPref.UpdateMapTypeInfo(mInfo.mapType, mInfo.mapTypeName, mInfo.mapRegion, mInfo.mapregionName);
            showView(1);           
        }
    }

    public void	changeRegion(View v)
    {

        Button b = (Button) v;

        // Radar does not apply to these regions, so the type is reset to unchosen.
        if (mInfo.mapType.equals("radar"))
        {
            mInfo.mapType = "new";
            mInfo.mapTypeName	= "Please select below";                
        }

        // Tag format is "region|name", split the same way as in changeType.
        String[]arrTag	= b.getTag().toString().split("\\|");			
        mInfo.mapRegion = arrTag[0];
        mInfo.mapregionName	= arrTag[1];        

        txtTitle.setText(mInfo.mapTypeName);
        txtRegion.setText(mInfo.mapregionName);

        appPref.UpdateMapTypeInfo(mInfo.mapType, mInfo.mapTypeName, mInfo.mapRegion, mInfo.mapregionName);

        // Opens the map only when a type has also been chosen.
        if (!mInfo.mapType.equals("new")) {
            appPref.UpdateMapTypeInfo(mInfo.mapType, mInfo.mapTypeName, mInfo.mapRegion,	mInfo.mapregionName);
            showView(1);            	
        }
    }

    /**
     * Handles a radar region button: the tag supplies region and name, and the type is forced to
     * radar, so the map view can open at once.
     */
    public void setRadar(View v) {

        Button b = (Button) v;

        if (imgLoader != null) // Stop Current download if any
        {
                imgLoader.CancelDownload();
                imgLoader = null;
        }

        if (mAsyncTask != null)	mAsyncTask.cancel(true);

        // change type to radar
        String[]arrTag	= b.getTag().toString().split("\\|");				     
        mInfo.mapRegion =	arrTag[0];
        mInfo.mapregionName	= arrTag[1];
        mInfo.mapType = "radar";
        mInfo.mapTypeName = "US Radar";

        txtUSRegion.setText(mInfo.mapregionName);
        // Saved before showing so init restores radar on the next resume.
        appPref.UpdateMapTypeInfo(mInfo.mapType, mInfo.mapTypeName, mInfo.mapRegion, mInfo.mapregionName);
        showView(1);
    }

    /**
     * Switches among the three panels: 0 the type/region picker with ads, 1 the map viewer without
     * ads, 2 the radar region list with ads.
     */
    private void showView(int viewType) 
    {
    	viewIndex = viewType;
	    switch (viewType) {
	            case 0:
	                    lvType.setVisibility(View.VISIBLE);
	                    lvView.setVisibility(View.GONE);
	                    lvRadar.setVisibility(View.GONE);				
	                    if (mAds != null) mAds.setVisibility(View.VISIBLE);
	                    break;
	            case 1:

	                    // A running fetch is left alone, so repeated calls start at most one task
	                    // at a time.
	                    if (mAsyncTask == null)
	                    {
	                    	// Both zoom views go back to the globe while new frames load;
	                    	// mPlaceHolder is a separate decode of the same drawable.
	                    	mBitmap = BitmapFactory.decodeResource(getResources(),
	            			        AppPreference.getResourceID("globe", "drawable", getApplicationContext()));
	                    	mPlaceHolder = BitmapFactory.decodeResource(getResources(),
	        			        AppPreference.getResourceID("globe", "drawable", getApplicationContext()));
	                    	mZoomView.setImage(mBitmap);
	                    	mZoomViewRadar.setImage(mBitmap);
	                    	
	                    	mAsyncTask	= new GetMapAsyncTask();
	                    	mAsyncTask.execute();
	                    }                        

	                    mapViewTitle.setText(String.format("%s - %s", mInfo.mapTypeName, mInfo.mapregionName));

	                    // A legend id of 0 hides the legend image.
	                    int	legendRESID	= getLegend();

	                    if (legendRESID	== 0)
	                    	imgLegend.setVisibility(View.GONE);
	                    else {
	                    	imgLegend.setVisibility(View.VISIBLE);
	                    	imgLegend.setImageResource(legendRESID);
	                    }	

	                    lvType.setVisibility(View.GONE);
	                    lvView.setVisibility(View.VISIBLE);
	                    lvRadar.setVisibility(View.GONE);				
	                    if (mAds != null) mAds.setVisibility(View.GONE);
	                    break;
	            case 2:						
	                    lvType.setVisibility(View.GONE);
	                    lvView.setVisibility(View.GONE);
	                    lvRadar.setVisibility(View.VISIBLE);				
	                    if (mAds != null) mAds.setVisibility(View.VISIBLE);
	                    break;
	    }
    }

    /**
     * Replaces the frame set: recycles the old bitmaps, fills views and bitMaps with one null slot
     * per map, and queues each map URL with its index so imageLoaded can place the result.
     */
    private	void downloadImage() 
    {
	    // Taken before the lists are cleared; -1 when empty, so the recycle loop does not run.
	    int	lastIndex = bitMaps.size() - 1;	
	    
	    // Without a network nothing is cleared or queued, so the previous frames remain.
	    if (hasNetwork) {
	            // An earlier loader's pending frames belong to the old list and are dropped.
	            if (imgLoader != null) imgLoader.CancelDownload();
	            imgLoader = new	ImageThreadLoader();	        	
	            int	i;

	            if (bitMaps.size() > 0)
	            {
	            	for (i=0; i<= lastIndex; i++)
	            	{
	            		if (bitMaps.get(i) != null) bitMaps.get(i).recycle();
	            	}
	            }
	            
	            views.clear();
	            bitMaps.clear();

	            // A slot is added before each load so imageLoaded's set(index) has a place to
	            // write; mapSize 4 gives 5 slots, and mapSize -1 gives none.
	            for (i = 0; i <= mapSize; i++){
		            try {   	            	
			            views.add(null);
			            bitMaps.add(null);
			            imgLoader.loadImage(mapList.maps.get(i).URL, i,	this);
		            } catch (MalformedURLException e) {
			        	e.printStackTrace();
		            }                   
	            }        	
	    }        	
    }

    /**
     * Maps the current type to a legend drawable id by string comparison; radar or any type not
     * listed returns 0.
     */
    private	int	getLegend()	{
	    int	result = 0;

	    if (mInfo.mapType.equals("max_temp") || mInfo.mapType.equals("min_temp")){
	      result = AppPreference.getResourceID("legend_temp", "drawable", getApplicationContext());
        }

	    if (mInfo.mapType.equals("prcp") )
	      result =	AppPreference.getResourceID("legend_prcp", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("lightning") )
	      result = AppPreference.getResourceID("legend_lightning", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("satellite_ir")) 
	        result = AppPreference.getResourceID("legend_sat", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("uv_index"))
	        result = AppPreference.getResourceID("legend_uv", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("fsun"))
	        result = AppPreference.getResourceID("legend_sun", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("max_rh") || mInfo.mapType.equals("min_rh")) {
	        result = AppPreference.getResourceID("legend_max_rh", "drawable", getApplicationContext());
	    }	
	    if (mInfo.mapType.equals("wspd"))
	    	result = AppPreference.getResourceID("legend_wind", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("fsun"))
	        result = AppPreference.getResourceID("legend_sun", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("sst"))
	        result = AppPreference.getResourceID("legend_ocean", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("slp_prcp")) 
	        result = AppPreference.getResourceID("legend_presurre", "drawable", getApplicationContext());

	    if (mInfo.mapType.equals("waveheight")) {
	        result = AppPreference.getResourceID("legend_waves", "drawable", getApplicationContext());
	    }

	    return result;	
    }

    /**
     * Centres both zoom states (pan 0.5, 0.5) at zoom 1 and notifies observers so the views
     * redraw.
     */
    private	void resetZoomState() {
	    mZoomControl.getZoomState().setPanX(0.5f);
	    mZoomControl.getZoomState().setPanY(0.5f);
	    mZoomControl.getZoomState().setZoom(1f);
	    mZoomControl.getZoomState().notifyObservers();
	    mZoomControlRadar.getZoomState().setPanX(0.5f);
	    mZoomControlRadar.getZoomState().setPanY(0.5f);
	    mZoomControlRadar.getZoomState().setZoom(1f);
	    mZoomControlRadar.getZoomState().notifyObservers();					
    }

    /**
     * A tagged back button sets viewIndex to 0, so triggerGoBack finishes the activity instead of
     * stepping back a panel.
     */
    public void	goBack(View	v) {
    	
    	Button b = (Button) v;
        if (b.getTag() != null) viewIndex = 0;
    	
        if (imgLoader != null) // Stop Current download if any
        {
                imgLoader.CancelDownload();
                imgLoader = null;
        }
        
		if (mAsyncTask != null) mAsyncTask.cancel(true);
        
        triggerGoBack();
    }
    
    /**
     * Back steps one level: the map view returns to the picker, the radar list clears a radar
     * selection and returns to the picker, and the picker closes the activity.
     */
    @Override
    public void triggerGoBack() {
    	
    	switch ( viewIndex )
    	{
				case 0: 
						finish();
						break;
						
				case 1: 
				        showView(0);
						break;
						
				case 2:
						// These resets change only mInfo and the labels; the saved preference
						// keeps the radar selection until a picker button saves again.
						if (mInfo.mapType.equals("radar")) {
						    mInfo.mapType = "new";
						    mInfo.mapTypeName = "Please select below";
						    mInfo.mapRegion = "new";
						    mInfo.mapregionName = "Please select below";
						
						    txtTitle.setText(mInfo.mapTypeName);
						    txtRegion.setText(mInfo.mapregionName);	
						    txtUSRegion.setText("National");
						}
				        showView(0);  
						break;
				
    	}
    }
    
    public class GetMapAsyncTask extends AsyncTask<Void, Integer, Void> 
    {

	    /**
	     * Runs on the main thread after the fetch; clearing mAsyncTask first lets a later
	     * showView(1) start another fetch.
	     */
	    @Override
	    protected void onPostExecute(Void result) {

	        mAsyncTask = null;
	        // format time based on map type
	
	        if (mapList != null)
	        {
	        // These types get a time string per frame; all others get a display date with commas
	        // removed.
	        if (mInfo.mapType.equals("satellite_ir")  ||  mInfo.mapType.equals("lightning") || mInfo.mapType.equals("waveheight") || mInfo.mapType.equals("radar") )
	        {
	                for (MapInfo mObj : mapList.maps) {
	                	mObj.dateFormatted = DateUtil.getmapTimeString(DateUtil.getDatefromAPIString(mObj.date));
	                }
	        } else {
	                for (MapInfo mObj : mapList.maps) {
	                	mObj.dateFormatted = DateUtil.getDisplayDateString(DateUtil.getDatefromAPIString(mObj.date)).replace(",","");
	                }
	        }
	        }
	
	        if (mapList != null) // download complete
	        {
	                // Size minus one: 5 maps give 4, while an empty list gives -1, so
	                // downloadImage queues nothing and the seek bar setup is skipped.
	                mapSize = mapList.maps.size()-1;		                
	                downloadImage();
	
	                // With a single map mapSize is 0 and the seek bar has that one position.
	                if (mapSize >= 0)
	                {
	                        // Progress returns to the first frame before the range is set to the
	                        // new last index.
	                        seekBar.setProgress(0);
	                        seekBar.setMax(mapSize);
	                }
	        }
	    }

	    //Task to get maps
	    @Override
        protected Void doInBackground(Void... params) {
	    	
	            // Reset first so ShowMap ignores seek bar events past the first map while the new
	            // list is being fetched.
	            mapSize = 0;
	
	            // The request carries the chosen region and type plus the session offset and the
	            // app id and version; a null result is handled in onPostExecute.
	            String sAPIURL = String.format("%s=globe&r=%s&v=%s&offset=%s&appID=%s&appVer=%s", "http://api.mapservice.example/Ajax/mobileData?appMod", mInfo.mapRegion, mInfo.mapType, AppPreference.appSession.offSet, AppPreference.appSettings.appid, AppPreference.appSettings.appver);
	            mapList = (MapViewParser.MapList) mapParser.fromXML(sAPIURL);
			return null;
        }

	    /**
	     * After cancel(true) AsyncTask calls this instead of onPostExecute, so the fetched list is
	     * not processed and mAsyncTask is freed.
	     */
	    @Override
	    protected void onCancelled() {
	        mAsyncTask = null;
	    }
    }
    
	/**
	 * Loader callback for one frame: stores the bitmap, or null on failure, at its index in both
	 * lists; synchronized so callbacks cannot interleave their updates.
	 */
	@Override
	public synchronized void imageLoaded(Bitmap imageBitmap, int index) {
	 
		Log.v("imageLoaded", String.format("%d", index));
		Drawable dw = null;
		
		if (imageBitmap != null) dw = new BitmapDrawable(imageBitmap);

		// Frame 0 is shown as soon as it arrives, later frames when the seek bar reaches them, and
		// the loader reference is dropped once the frame at mapSize arrives.
		views.set(index, dw);
		bitMaps.set(index, imageBitmap);

		/* show the image to user*/
		if (index == 0) ShowMap(0); 
	    /* last map downloaded */
		if (index == mapSize)	imgLoader =	null;		
	
	}
}
