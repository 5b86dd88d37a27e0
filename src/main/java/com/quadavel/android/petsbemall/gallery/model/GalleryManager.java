/*
 * Reads image and video entries from the device's shared media store and turns each row into a
 * GalleryModel whose path is the collection's content URI plus the row id. Static lookups fetch a
 * single item by id, and the list methods fetch every item newest first. The three loaders run
 * those list queries off the main thread and pass the result to a GalleryManagerListener; the
 * combined loader merges both lists and re-sorts them by date added. The activity held here
 * supplies the content resolver for every instance query.
 */
package com.quadavel.android.petsbemall.gallery.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;

public class GalleryManager {
    /**
     * Source of the content resolver for the list queries; the loaders also take it as their
     * context.
     */
    public Activity mActivity;

    public GalleryManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Looks up one image by id and returns it with id, path and a type derived from its MIME type.
     * It returns null when the query fails or finds no row. The id is passed as a selection
     * argument, so a null id becomes the text "null".
     */
    public static GalleryModel getImageToGalleryModel(Activity activity, String mediaID) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        String sortOrder = MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = activity.getContentResolver().query(uri, projection, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(mediaID)}, sortOrder);
        if (cursor == null) return null;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        GalleryModel galleryModel = new GalleryModel();
        galleryModel.mID = cursor.getString(cursor.getColumnIndex(projection[0]));
        // Path example: id 42 gives the images collection's content URI followed by /42, which a
        // content resolver can open.
        galleryModel.mPath = uri.toString() + "/" + galleryModel.mID;
        // No location is read from the store, so the coordinates are always zero here.
        galleryModel.mLatitude = 0.0;
        galleryModel.mLongitude = 0.0;
        galleryModel.setMediaType(cursor.getString(cursor.getColumnIndex(projection[1])));
        cursor.close();
        return galleryModel;
    }

    /**
     * Works like the image lookup, but over the video collection, and it also fills the duration
     * column, which the media store gives in milliseconds.
     */
    public static GalleryModel getVideoToGalleryModel(Activity activity, String mediaID) {
        //context 의 content 접근
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        String sortOrder = MediaStore.Video.Media._ID + " DESC";
        Cursor cursor = activity.getContentResolver().query(uri, projection, MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(mediaID)}, sortOrder);
        if (cursor == null) return null;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        //idx 정보를 String id에 담는다
        GalleryModel galleryModel = new GalleryModel();
        galleryModel.mID = cursor.getString(cursor.getColumnIndex(projection[0]));
        //컨텐츠 경로를 가져온다.
        galleryModel.mPath = uri.toString() + "/" + galleryModel.mID;
        galleryModel.mLatitude = 0.0;
        galleryModel.mLongitude = 0.0;

        galleryModel.setMediaType(cursor.getString(cursor.getColumnIndex(projection[1])));
        galleryModel.mDuration = cursor.getInt(cursor.getColumnIndex(projection[2]));
        cursor.close();

        return galleryModel;
    }

    /**
     * Returns every image as a model, newest first by DATE_ADDED, which the store keeps in
     * seconds. It returns an empty list, never null, when the query fails or has no rows.
     */
    public ArrayList<GalleryModel> getImageList() {
        ArrayList<GalleryModel> list = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, sortOrder);
        if (cursor == null) return list;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
        // A do-while fits here because moveToFirst has already placed the cursor on the first row.
        do {
            GalleryModel galleryModel = new GalleryModel();
            galleryModel.mID = cursor.getString(cursor.getColumnIndex(projection[0]));
            galleryModel.mPath = uri.toString() + "/" + galleryModel.mID;
            galleryModel.mLatitude = 0.0;
            galleryModel.mLongitude = 0.0;
            galleryModel.setMediaType(cursor.getString(cursor.getColumnIndex(projection[1])));
            galleryModel.mDisplayName = cursor.getString(cursor.getColumnIndex(projection[2]));
            // mDateAdded is what GalleryModel.compareTo sorts by when images and videos are
            // merged.
            galleryModel.mDateAdded = cursor.getLong(cursor.getColumnIndex(projection[3]));
            galleryModel.mSize = cursor.getLong(cursor.getColumnIndex(projection[4]));
            list.add(galleryModel);
        } while (cursor.moveToNext());
        cursor.close();

        return list;
    }

    public ArrayList<GalleryModel> getVideoList() {
        ArrayList<GalleryModel> list = new ArrayList<>();
        //context 의 content 접근
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Each field reads the column named at a fixed projection slot, so reordering the
        // projection changes which field receives which column.
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE};
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, sortOrder);
        if (cursor == null) return list;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
        do {
            //idx 정보를 String id에 담는다
            GalleryModel galleryModel = new GalleryModel();
            galleryModel.mID = cursor.getString(cursor.getColumnIndex(projection[0]));
            //컨텐츠 경로를 가져온다.
            galleryModel.mPath = uri.toString() + "/" + galleryModel.mID;
            galleryModel.mLatitude = 0.0;
            galleryModel.mLongitude = 0.0;

            galleryModel.setMediaType(cursor.getString(cursor.getColumnIndex(projection[1])));
            galleryModel.mDuration = cursor.getInt(cursor.getColumnIndex(projection[2]));
            galleryModel.mDisplayName = cursor.getString(cursor.getColumnIndex(projection[3]));
            galleryModel.mDateAdded = cursor.getLong(cursor.getColumnIndex(projection[4]));
            galleryModel.mSize = cursor.getLong(cursor.getColumnIndex(projection[5]));
            list.add(galleryModel);
        } while (cursor.moveToNext());
        cursor.close();

        return list;
    }

    /**
     * Starts the loader at once with forceLoad. No loader manager is involved, so the listener is
     * the only way the list comes back.
     */
    public void loadImage(GalleryManagerListener listener) {
        LoadMediaImage task = new LoadMediaImage(mActivity, listener);
        task.forceLoad();
    }

    public void loadVideo(GalleryManagerListener listener) {
        LoadMediaVideo task = new LoadMediaVideo(mActivity, listener);
        task.forceLoad();
    }

    public void loadImageAndVideo(GalleryManagerListener listener) {
        LoadMediaImageAndVideo task = new LoadMediaImageAndVideo(mActivity, listener);
        task.forceLoad();
    }

    /**
     * Runs getVideoList on a background thread and hands the list to the listener when it is
     * delivered. A cancelled load also hands its result, possibly null, to the listener.
     */
    public class LoadMediaVideo extends AsyncTaskLoader<ArrayList<GalleryModel>> {
        public GalleryManagerListener mListener;

        public LoadMediaVideo(@NonNull Context context, GalleryManagerListener listener) {
            super(context);
            mListener = listener;
        }

        @Override
        public void onCanceled(@Nullable ArrayList<GalleryModel> arrayList) {
            super.onCanceled(arrayList);
            if (mListener != null) {
                mListener.loadMedia(arrayList);
            }
        }

        @Override
        public void deliverResult(@Nullable ArrayList<GalleryModel> arrayList) {
            super.deliverResult(arrayList);
            if (mListener != null) {
                mListener.loadMedia(arrayList);
            }
        }

        @Nullable
        @Override
        public ArrayList<GalleryModel> loadInBackground() {
            return getVideoList();
        }
    }

    /**
     * Image counterpart of LoadMediaVideo; it returns results through the listener in the same two
     * ways.
     */
    public class LoadMediaImage extends AsyncTaskLoader<ArrayList<GalleryModel>> {
        public GalleryManagerListener mListener;

        public LoadMediaImage(@NonNull Context context, GalleryManagerListener listener) {
            super(context);
            mListener = listener;
        }

        @Override
        public void onCanceled(@Nullable ArrayList<GalleryModel> arrayList) {
            super.onCanceled(arrayList);
            if (mListener != null) {
                mListener.loadMedia(arrayList);
            }
        }

        @Override
        public void deliverResult(@Nullable ArrayList<GalleryModel> arrayList) {
            super.deliverResult(arrayList);
            if (mListener != null) {
                mListener.loadMedia(arrayList);
            }
        }

        @Nullable
        @Override
        public ArrayList<GalleryModel> loadInBackground() {
            return getImageList();
        }
    }

    /**
     * Loads both collections in one background pass for a mixed gallery.
     */
    public class LoadMediaImageAndVideo extends AsyncTaskLoader<ArrayList<GalleryModel>> {
        public GalleryManagerListener mListener;

        public LoadMediaImageAndVideo(@NonNull Context context, GalleryManagerListener listener) {
            super(context);
            mListener = listener;
        }

        @Override
        public void onCanceled(@Nullable ArrayList<GalleryModel> arrayList) {
            super.onCanceled(arrayList);
            if (mListener != null) {
                mListener.loadMedia(arrayList);
            }
        }

        @Override
        public void deliverResult(@Nullable ArrayList<GalleryModel> arrayList) {
            super.deliverResult(arrayList);
            if (mListener != null) {
                mListener.loadMedia(arrayList);
            }
        }

        @Nullable
        @Override
        public ArrayList<GalleryModel> loadInBackground() {
            ArrayList<GalleryModel> list = new ArrayList<>();
            list.addAll(getImageList());
            list.addAll(getVideoList());
            // Each list is newest first only within its own type, and sorting the merged list
            // interleaves them. Example: images added at 300 and 100 and a video added at 200 end
            // up in the order 300, 200, 100.
            Collections.sort(list);
            return list;
        }
    }
}
