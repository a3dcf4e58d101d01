package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.util.Utility;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page is about to upload a document (UPLOAD_DOC): the app asks for the storage and camera permissions
 * the file chooser needs.
 */
public class UploadDocHandler extends WebContainerInterface {

    private final Activity activity;

    public UploadDocHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.UPLOAD_DOC)) return;
        Utility.checkAndRequestStoragePermissions(activity);
        Utility.checkAndRequestCameraPermissions(activity);
    }
}
