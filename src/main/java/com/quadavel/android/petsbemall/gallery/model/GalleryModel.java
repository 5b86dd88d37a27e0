/*
 * Represents one image or video from the media store. It is parcelable so it can be passed between
 * components, and it is ordered newest first by date added.
 */
package com.quadavel.android.petsbemall.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryModel implements Parcelable, Comparable<GalleryModel> {
    public String mID;
    public String mPath;

    public double mLatitude, mLongitude;

    /**
     * "V" for video and "I" otherwise, always set together with mMimeType in setMediaType.
     */
    private String mMediaType;
    private String mMimeType;
    public int mDuration;

    public int mIsDownload;

    public String mDisplayName;
    public long mDateAdded;
    public long mSize;

    public GalleryModel() {
    }

    /**
     * The read order must match writeToParcel exactly. The MIME type is not in the parcel, so a
     * copy read back keeps its media type but has a null MIME type.
     */
    public GalleryModel(Parcel in) {
        //Read values in same order as they were inserted
        mID = in.readString();
        mPath = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mMediaType = in.readString();
        mDuration = in.readInt();
        mIsDownload = in.readInt();

        mDisplayName = in.readString();
        mDateAdded = in.readLong();
        mSize = in.readLong();
    }

    public static final Creator<GalleryModel> CREATOR = new Creator<GalleryModel>() {
        @Override
        public GalleryModel createFromParcel(Parcel source) {
            return new GalleryModel(source);
        }

        @Override
        public GalleryModel[] newArray(int size) {
            return new GalleryModel[size];
        }
    };

    public String getMediaType() {
        return mMediaType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMediaType(String mimeType) {
        mMimeType = mimeType;
        // Any MIME type containing "video", such as video/mp4, gives "V"; anything else, including
        // null, gives "I".
        mMediaType = (mimeType != null && mimeType.indexOf("video") > -1) ? "V" : "I";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(GalleryModel galleryModel) {
        // Sorts in descending date order. Compared with an item added at 200, one added at 100
        // returns 1 and so sorts after it. Equal dates or a null argument give 0.
        if (galleryModel != null && galleryModel.mDateAdded != mDateAdded) return galleryModel.mDateAdded > mDateAdded ? 1 : -1;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mPath);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mMediaType);
        dest.writeInt(mDuration);
        dest.writeInt(mIsDownload);

        dest.writeString(mDisplayName);
        dest.writeLong(mDateAdded);
        dest.writeLong(mSize);

    }
}
