// Stand-in for RxTool's (com.vondear.rxtool) RxPhotoTool: openCameraImage starts the platform's camera
// capture intent (MediaStore.ACTION_IMAGE_CAPTURE) with EXTRA_OUTPUT a content Uri from the app's FileProvider
// (authority "velnetra.com.velnetra.fileProvider") for a new file in getExternalFilesDir(DIRECTORY_PICTURES)
// (getFilesDir()/Pictures when there is no external storage), and keeps that Uri in imageUriFromCamera.
// The result comes back to the activity's onActivityResult with GET_IMAGE_BY_CAMERA (5001).
package com.vondear.rxtool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class RxPhotoTool {
    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final String AUTHORITY = "velnetra.com.velnetra.fileProvider";

    public static Uri imageUriFromCamera;

    public static void openCameraImage(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUriFromCamera = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }
}
