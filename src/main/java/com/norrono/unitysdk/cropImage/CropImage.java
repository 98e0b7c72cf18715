/*
 * Crops a picture file in place. onCreate decodes the file named by the "image-path" extra and
 * shows it. The save button cuts the largest centred region with the ratio from the "aspectX" and
 * "aspectY" extras, overwrites the same file as JPEG and returns RESULT_OK with that path. An
 * undecodable file, a failed write or the cancel button ends the activity with RESULT_CANCELED.
 */
package com.norrono.unitysdk.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norrono.unitysdk.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "image-path" and, on save, writes back its largest centred
 * aspectX:aspectY part to the same path.
 */
public class CropImage extends Activity {
    private static final String TAG = "CropImage";

    private String imagePath;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        imagePath = getIntent().getStringExtra("image-path");
        // decodeFile gives null for a missing path or undecodable data, so the activity ends
        // before any button is wired.
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Log.e(TAG, "no picture at " + imagePath);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(bitmap);
        findViewById(R.id.crop_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.crop_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void save() {
        // Both ratios default to 1, so a request without extras gets a square crop.
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The wider side is cut down to the aspect ratio; the other side is kept whole.
        if ((long) width * aspectY > (long) height * aspectX) {
            // Example: 40x30 at 3:3 compares 120 > 90, so width becomes 30*3/3 = 30 and height
            // stays 30.
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // The offsets centre the region: for 40x30 the left edge is (40-30)/2 = 5 and the top is
        // 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            // JPEG at quality 100 replaces the original file, whatever its extension.
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + imagePath, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("image-path", imagePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
