/*
 * Receives the media list, possibly null, delivered by a GalleryManager loader.
 */
package com.quadavel.android.petsbemall.gallery.model;

import java.util.ArrayList;

public interface GalleryManagerListener {
    void loadMedia(ArrayList<GalleryModel> list);
}
