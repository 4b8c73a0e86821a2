// Stand-in for uCrop's UCropActivity: without the interactive cropper, it cuts the largest centred part
// of the source image that has the asked aspect ratio, saves it to the output Uri in the asked format and
// quality, and returns RESULT_OK with the output Uri (RESULT_CANCELED if the image can't be read or
// written).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath()) : getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) throw new IllegalArgumentException("not an image: " + input);
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = source.getWidth(), height = source.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) width = Math.max(1, Math.round(height * ratioX / ratioY));
                else height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
                cropped.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                        intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
