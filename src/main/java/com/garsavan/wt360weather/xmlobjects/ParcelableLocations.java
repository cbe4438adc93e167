/*
 * Wraps a KeyValuePair so it can be passed through an Android Parcel. writeToParcel writes the key
 * and then the value. The private Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two methods must change together.
 */
package com.garsavan.wt360weather.xmlobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableLocations implements Parcelable {
	 private KeyValuePair location;

	  public ParcelableLocations(KeyValuePair mlocation) {
	    location = mlocation;
	  }

	  public KeyValuePair getLocation() {
	    return location;
	  }

	  @Override
	  public int describeContents() {
	    return 0;
	  }

	  @Override
	  public void writeToParcel(Parcel out, int flags) {
	        // A null location throws NullPointerException here.
	        out.writeString(location.key);
	        out.writeString(location.value);
	  }

	  public static final Parcelable.Creator<ParcelableLocations> CREATOR
	          = new Parcelable.Creator<ParcelableLocations>() {
	      public ParcelableLocations createFromParcel(Parcel in) {
	          return new ParcelableLocations(in);
	      }

	      public ParcelableLocations[] newArray(int size) {
	          return new ParcelableLocations[size];
	      }
	  };

	  private ParcelableLocations(Parcel in) {
		  String key = in.readString();
		  String val = in.readString();
		  location = new KeyValuePair(key,val);
	}
}
