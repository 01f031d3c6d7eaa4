/*
 * Sits between the ID-card module and the device camera. It turns the output path it was started
 * with into a content URI, lets the camera app write the picture there, and reports back once. The
 * picture file itself is the result; the reply intent carries only the echoed content type.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Has the camera app take the ID-card picture into outputFilePath, then answers RESULT_OK with
 * the contentType it was given, or RESULT_CANCELED.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CODE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a first start. After the activity is recreated, the capture it already
        // launched is still pending, and starting another would open the camera twice.
        if (savedInstanceState == null) {
            File file = new File(getIntent().getStringExtra("outputFilePath"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // Without this flag the camera app could not write to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("contentType", getIntent().getStringExtra("contentType"));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
