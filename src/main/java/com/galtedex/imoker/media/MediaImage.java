/*
 * A Parcelable media item that carries only its path and name, in that order, through a Parcel.
 */
package com.galtedex.imoker.media;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MediaItem;

public class MediaImage extends MediaItem implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads back in the same order: path first, then name.
		dest.writeString(getPath());
		dest.writeString(getName());
	}

	public static final Parcelable.Creator<MediaImage> CREATOR = new Creator() {
		public MediaImage createFromParcel(Parcel source) {
			MediaImage mi = new MediaImage();
			mi.setPath(source.readString());
			mi.setName(source.readString());
			return mi;
		}

		public MediaImage[] newArray(int size) {
			return new MediaImage[size];
		}
	};

}
