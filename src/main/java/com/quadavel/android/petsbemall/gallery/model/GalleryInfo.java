/*
 * Holds the gallery's settings and the user's current media selection in one process-wide instance
 * reached through shared(). setGalleryInfo resets the settings, applies defaults and narrows the
 * previous selection to the given ids. It also stores that selection as a copy that swapData later
 * restores. The selection is kept twice, as a map by id for lookups and a list for order, and
 * every method here that changes it updates both. Getters return upper-cased flags and fall back
 * to defaults when a value is unset or zero.
 */
package com.quadavel.android.petsbemall.gallery.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryInfo {
    /**
     * Result of checkSelectedData. success means the item may join the selection, and video means
     * a video is already selected. image means a video cannot be added to existing items, and
     * unknown means no type could be read.
     */
    public enum CheckType {
        success, image, video, unknown
    }

    /**
     * Current selection keyed by id, kept in step with mSelectedMediaList, which holds the same
     * models in selection order.
     */
    public Hashtable<String, GalleryModel> mSelectedMedia = new Hashtable<>();
    public ArrayList<GalleryModel> mSelectedMediaList = new ArrayList<>();

    /**
     * Snapshot of the selection taken in setGalleryInfo; swapData copies it back into the selected
     * map and list.
     */
    public Hashtable<String, GalleryModel> mCopyMedia = new Hashtable<>();
    public ArrayList<GalleryModel> mCopyMediaList = new ArrayList<>();

    private static GalleryInfo mGalleryInfo;
    private String useCamera, galleryType, usePhotoEdit, editType, editFileId, title;
    private JSONArray fileIds;
    private int maxCount, previewWidth, previewHeight;
    private boolean uploadWithProgress;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static GalleryInfo shared() {
        if (mGalleryInfo == null)
            synchronized (GalleryInfo.class) {
                if (mGalleryInfo == null) {
                    mGalleryInfo = new GalleryInfo();
                }
            }
        return mGalleryInfo;
    }

    private GalleryInfo() {
    }

    /**
     * Starts a new gallery session. It clears the settings, fills flag defaults, keeps only
     * previously selected items whose ids are given, in the ids' order, and parses the numeric
     * strings. A null or non-numeric count, width or height falls back to 1, 200 or 300.
     */
    public void setGalleryInfo(String useCamera, String galleryType, String usePhotoEdit, String editType, JSONArray fileIds, String maxCount, String previewWidth, String previewHeight, String title){
        clearData();
        this.useCamera = useCamera == null ? "N" : useCamera;
        this.galleryType = galleryType == null ? "P" : galleryType;
        this.usePhotoEdit = usePhotoEdit == null ? "N" : usePhotoEdit;
        this.editType = editType == null ? "R" : editType;

        this.fileIds = fileIds;

        // Ids are looked up in mSelectedMedia while it still holds the previous selection. An id
        // that was not selected before is skipped.
        if(this.fileIds.length() > 0){
            mSelectedMediaList.clear();
            mCopyMediaList.clear();
            // Example: a previous selection of {a,b,c} with ids [c,"",a] gives the list [c,a]; b
            // is dropped.
            for(int i=0; i < this.fileIds.length(); i++){
                try {
                    String fileId = this.fileIds.getString(i);
                    if (fileId.equals("null") || fileId.isEmpty() || !mSelectedMedia.containsKey(fileId)) continue;
                    mSelectedMediaList.add(mSelectedMedia.get(fileId));
                    mCopyMediaList.add(mSelectedMedia.get(fileId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The maps are rebuilt from the filtered list, so the selected map, the copy map and
            // both lists hold exactly the same models.
            mSelectedMedia.clear();
            mCopyMedia.clear();

            for(GalleryModel model : mSelectedMediaList){
                if(model == null || model.mID == null) continue;
                mSelectedMedia.put(model.mID, model);
                mCopyMedia.put(model.mID, model);
            }
        }else{
            // No ids means nothing carries over from the previous selection.
            mSelectedMediaList.clear();
            mSelectedMedia.clear();
            mCopyMediaList.clear();
            mCopyMedia.clear();
        }

        try {
            this.maxCount = Integer.valueOf(maxCount);
        } catch (NumberFormatException e) {
            this.maxCount = 1;
        }
        // Photo editing works on one item, so the count is forced to 1 whatever was passed.
        if("Y".equals(this.usePhotoEdit)) this.maxCount = 1;
        try {
            this.previewWidth = Integer.valueOf(previewWidth);
        } catch (NumberFormatException e) {
            this.previewWidth = 200;
        }
        try {
            this.previewHeight = Integer.valueOf(previewHeight);
        } catch (NumberFormatException e) {
            this.previewHeight = 300;
        }
        this.title = title;
    }

    /**
     * Sets only the editing target and the preview size, leaving the selection and the other flags
     * as they are; bad numbers fall back to 200 and 300.
     */
    public void setWebEditInfo(String editFileId, String editType, String previewWidth, String previewHeight){
        this.editFileId     = editFileId;
        this.editType       = editType;
        try {
            this.previewWidth = Integer.valueOf(previewWidth);
        } catch (NumberFormatException e) {
            this.previewWidth = 200;
        }
        try {
            this.previewHeight = Integer.valueOf(previewHeight);
        } catch (NumberFormatException e) {
            this.previewHeight = 300;
        }
    }

    /**
     * Resets settings only; the selection collections and uploadWithProgress are left untouched.
     */
    public void clearData(){
        this.useCamera = null;
        this.galleryType = null;
        this.usePhotoEdit = null;
        this.editType = null;
        this.fileIds = null;
        this.maxCount = 0;
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.editFileId = null;
        this.title = null;
    }

    public void clearListData(){
        mSelectedMedia.clear();
        mSelectedMediaList.clear();
    }

    /**
     * Ignores null and ids that are already selected. With a count of 1 the new item replaces any
     * previous one instead of being appended.
     */
    public void addMediaInfo(GalleryModel galleryModel) {
        if (galleryModel == null) return;
        if (mSelectedMedia.containsKey(galleryModel.mID)) return;
        if(maxCount == 1) clearListData();
        mSelectedMedia.put(galleryModel.mID, galleryModel);
        mSelectedMediaList.add(galleryModel);
    }

    public void deleteMedia(GalleryModel galleryModel) {
        if (galleryModel == null) return;
        deleteMediaToID(galleryModel.mID);
    }

    // 특정 아이디 삭제
    public void deleteMediaToID(String mediaID) {
        // Removes the id from the map and its first matching entry from the list. The loop stops
        // right after the removal, so the list is not walked again after it changes.
        if (mediaID == null) return;
        if (!mSelectedMedia.containsKey(mediaID)) return;

        mSelectedMedia.remove(mediaID);
        for (GalleryModel mediaInfo : mSelectedMediaList) {
            if (mediaID.equals(mediaInfo.mID)) {
                mSelectedMediaList.remove(mediaInfo);
                break;
            }
        }
    }

    /**
     * Keeps the old item's position. Any entry that already has the new id is dropped first, so
     * that id appears once. Example: [A,B,C] with A replaced by C gives [C,B], and C replaced by
     * A gives [B,A].
     */
    public void replaceMediaInfo(@NonNull String oldID, @NonNull GalleryModel newMediaInfo) {
        if (!mSelectedMedia.containsKey(oldID)) return;
        mSelectedMedia.remove(oldID);
        mSelectedMedia.put(newMediaInfo.mID, newMediaInfo);
        for (int i = 0; i < mSelectedMediaList.size(); i++) {
            GalleryModel mediaInfo = mSelectedMediaList.get(i);
            if (oldID.equals(mediaInfo.mID)) {
                mSelectedMediaList.remove(mediaInfo);
                for (int k = 0; k < mSelectedMediaList.size(); k++) {
                    if (newMediaInfo.mID.equals(mSelectedMediaList.get(k).mID)) {
                        mSelectedMediaList.remove(k);
                        // an earlier entry gone moves the old item's place one back
                        if (k < i) i--;
                        break;
                    }
                }
                // At this point i is the old item's slot in the shortened list, so the new model
                // takes exactly that place.
                mSelectedMediaList.add(i, newMediaInfo);
                break;
            }
        }
    }

    public boolean isUploadWithProgress() {
        return uploadWithProgress;
    }

    /**
     * Flag getters upper-case the stored value, so "y" reads as "Y". When the value is cleared
     * they fall back to the same defaults setGalleryInfo applies.
     */
    public String getUseCamera() {
        if(this.useCamera == null) return "N";
        return this.useCamera.toUpperCase();
    }

    public String getGalleryType() {
        if(this.galleryType == null) return "P";
        return this.galleryType.toUpperCase();
    }

    public String getUsePhotoEdit() {
        if(this.usePhotoEdit == null) return "N";
        return this.usePhotoEdit.toUpperCase();
    }

    public String getEditType() {
        if(this.editType == null) return "R";
        return this.editType.toUpperCase();
    }

    public String getEditFileId() {
        return this.editFileId == null ? "" : this.editFileId;
    }

    public JSONArray getFileIds() {
        return this.fileIds == null ? new JSONArray() : this.fileIds;
    }

    /**
     * Zero means unset, as after clearData, and reads as 1; the preview size likewise reads as 200
     * by 300.
     */
    public int getMaxCount() {
        return maxCount == 0 ? 1 : maxCount;
    }

    public int getPreviewWidth() {
        return previewWidth == 0 ? 200 : previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight == 0 ? 300 : previewHeight;
    }

    public int getSelectedCount(){
        return mSelectedMediaList.size();
    }

    /**
     * A video may only start a selection: it is allowed only when nothing is selected.
     */
    public boolean isAddVideo(){
        return mSelectedMediaList.size() == 0;
    }

    /**
     * Photos may be added while no video is selected and fewer than five photos are. Example:
     * three photos give true and five give false, and any video stops the count and gives false.
     */
    public boolean isAddPhoto(){
        if(mSelectedMediaList.size() == 0) return true;
        int countPhoto = 0;
        boolean canAdd = true;
        for(int i=0; i<mSelectedMediaList.size(); i++){
            if("V".equals(mSelectedMediaList.get(i).getMediaType())){
                canAdd = false;
                break;
            }
            countPhoto++;
        }

        if(countPhoto >= 5){
            canAdd = false;
        }

        return canAdd;
    }

    public String getTitle(){
        return this.title == null ? "" : this.title;
    }

    // 타입 체크
    public CheckType checkSelectedData(GalleryModel galleryModel) {
        if (galleryModel == null || galleryModel.getMediaType() == null) return CheckType.unknown;

        CheckType checkType = CheckType.success;
        if (mSelectedMediaList.size() == 0) return CheckType.success;
        for (GalleryModel selectedModel : mSelectedMediaList) {
            if (selectedModel == null) continue;
            if ("V".equals(selectedModel.getMediaType())) {
                return CheckType.video;
            }
        }
        if (mSelectedMediaList.size() > 0 && "V".equals(galleryModel.getMediaType())) checkType = CheckType.image;
        return checkType;
    }


    // 첨부된 위치값 가져오기
    public int checkPosition(GalleryModel galleryModel) {
        return checkPosition(galleryModel.mID);
    }

    // 첨부된 위치값 가져오기
    public int checkPosition(String mediaID) {
        // Returns the 1-based slot shown to the user, for example 1 for the first selected item,
        // or -1 when the id is not selected.
        if (mSelectedMediaList.size() == 0) return -1;
        if (!mSelectedMedia.containsKey(mediaID)) return -1;
        for (int i = 0; i < mSelectedMediaList.size(); i++) {
            if (mediaID.equals(mSelectedMediaList.get(i).mID) ) return i + 1;
        }
        return -1;
    }

    /**
     * Discards the current selection and restores the snapshot from setGalleryInfo. Both
     * collections end up referring to the same model objects as the copy.
     */
    public void swapData(){
        mSelectedMediaList.clear();
        mSelectedMedia.clear();

        mSelectedMediaList.addAll(mCopyMediaList);
        mSelectedMedia.putAll(mCopyMedia);
    }
}
