/*
 * Launcher that keeps one working image as a PNG in an app-private directory and shows it in
 * shownImg. A picked picture is decoded, fitted by resizeImgActivity and written by saveLocally,
 * and only that save's listener calls showImg again. The pixel-art and crop screens work on the
 * same file. When one of them returns, the image is reshown if it set globals.didWork, and a
 * result with the dosave extra copies the file into the device gallery.
 */
package com.dalnevo.pixelarteffect;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher. Picks a picture into the working image, shows it, and opens the pixel-art and crop
 * screens on it.
 */
public class mainActivity extends AppCompatActivity implements View.OnClickListener {

    // Distinct from the request codes in globals.
    public static int PICK_REQUEST_CODE = 1;
    public static int CROP_REQUEST_CODE = 2;

    ImageView shownImg;
    /**
     * Set once in onCreate; every read and write of the working image here goes through this path.
     */
    String savePath;
    resizeImgActivity asyncTaskResize;
    saveLocally asyncTaskSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        shownImg = findViewById(R.id.imageView);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);

        // getDir creates the private directory when it is missing, so the path is usable at once,
        // though the file itself may not exist yet.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(globals.dirName, Context.MODE_PRIVATE);
        savePath = new File(directory, globals.photoName + globals.photoExt).getAbsolutePath();
        // Shows an image left from an earlier run; with no file, decodeFile gives null and the
        // view keeps its layout content.
        showImg();
    }

    @Override
    protected void onDestroy() {
        if (asyncTaskResize != null) {
            // With the listener cleared, a save that finishes after destroy does not call showImg
            // on this activity, since saveLocally skips a null listener.
            asyncTaskResize.setListener(null);
        }
        if (asyncTaskSave != null) {
            asyncTaskSave.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The answer arrives in onActivityResult under PICK_REQUEST_CODE.
            startActivityForResult(intent, PICK_REQUEST_CODE);
        } else if (v.getId() == R.id.button2) {
            startActivityForResult(new Intent(this, pixelArtActivity.class), globals.PIXEL_ART_DONE_REQUEST_CODE);
        } else if (v.getId() == R.id.button3) {
            startActivityForResult(new Intent(this, cropperActivity.class), CROP_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick returns early, so the didWork and dosave checks below apply only to the pixel-art
        // and crop screens. A cancelled pick, or one without a URI, changes nothing.
        if (requestCode == PICK_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                pickImg(data);
            }
            return;
        }
        // Clearing the flag keeps a later return with no new work from reloading the file.
        if (globals.didWork) {
            globals.didWork = false;
            showImg();
        }
        // Null data, as from a screen that left without a result intent, skips the gallery copy.
        if (data != null && data.getBooleanExtra("dosave", false)) {
            MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(savePath),
                    globals.photoName, null);
        }
    }

    /**
     * Decodes the picked picture, fits it into previewSize and writes it as the working image.
     */
    private void pickImg(Intent data) {
        // A failed open leaves picked null, and decodeStream gives null for data that is not an
        // image; both cases return below without touching the working file.
        Bitmap picked = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picked = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An unreadable pick changes nothing.
        }
        if (picked == null) {
            return;
        }
        // The save starts from the resize listener so it gets the fitted bitmap. showImg waits for
        // the write to end and runs whether or not the write succeeded.
        asyncTaskResize = new resizeImgActivity();
        asyncTaskResize.setListener(new resizeImgActivity.cTaskListener() {
            @Override
            public void cTaskFinished(Bitmap cMap) {
                // maxSize 0 turns off saveLocally's own shrinking, since the resize has already
                // fitted the bitmap.
                asyncTaskSave = new saveLocally(savePath, 0.0f);
                asyncTaskSave.setListener(new saveLocally.bTaskListener() {
                    @Override
                    public void bTaskFinished(Boolean didFinish) {
                        showImg();
                    }
                });
                asyncTaskSave.execute(cMap);
            }
        });
        asyncTaskResize.execute(picked);
    }

    private void showImg() {
        Bitmap working = BitmapFactory.decodeFile(savePath);
        if (working != null) {
            shownImg.setImageBitmap(working);
        }
    }
}
