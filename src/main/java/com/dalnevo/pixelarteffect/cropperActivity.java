/*
 * Lets the user crop the working image kept in app-private storage, undo the latest crop, and
 * write the result back to the same file before returning to the calling activity. The file is
 * decoded on the first window focus change, and the buttons are only wired after that. Each async
 * crop result arrives in the crop listener, which keeps it in newBitmap, counts it and redraws
 * through setImg. backupImg is the undo point: cropImg moves the previous crop into it, undoCrop
 * shows it again, and saveExit writes the newest image with saveLocally and then finishes with a
 * result.
 */
package com.dalnevo.pixelarteffect;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class cropperActivity extends AppCompatActivity implements View.OnClickListener {

    CropImageView shownImg;
    Bitmap newBitmap;
    Button cropBtn,undoBtn;
    Bitmap backupImg;
    /**
     * Net number of crops minus undos; the back button only exits without saving while this is
     * zero or less.
     */
    Integer didCrop = 0;
    ImageView backBtn;
    String photoName,photoExt,dirName,savePath;
    /**
     * Makes the first-focus load in onWindowFocusChanged run once, since focus can change many
     * times.
     */
    Boolean didStart = false;
    FrameLayout loadingWin;
    public saveLocally asyncTaskSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper_activity);

        loadingWin = findViewById(R.id.isLoading);
        // The overlay stays visible, so onClick ignores every button, until setImg hides it after
        // the image is shown.
        showIsLoading(this);
        shownImg = findViewById(R.id.crop_view);

        photoName = globals.photoName;
        photoExt = globals.photoExt;
        dirName = globals.dirName;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());//"workimgs" is folder name
        File directory = cw.getDir(dirName, Context.MODE_PRIVATE);
        File mypath=new File(directory,photoName + photoExt);
        // The same path is read when the image is first loaded and overwritten by saveExit.
        savePath = mypath.getAbsolutePath();

        if (globals.adsEnabled) {//initialize adMob loader
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        cropBtn = findViewById(R.id.button6);
        undoBtn = findViewById(R.id.button7);
        backBtn = findViewById(R.id.imageView6);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        shownImg.setGuidelines(CropImageView.Guidelines.ON);
        shownImg.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                Bitmap croppedImg = result.getBitmap();
                newBitmap = croppedImg;

                // Two crops in a row give 2; one undo brings it back to 1.
                didCrop = didCrop + 1;
                setImg(cropperActivity.this,croppedImg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (asyncTaskSave != null) {
            asyncTaskSave.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks made while the overlay is up, during loading, cropping or saving, are dropped.
        if (loadingWin.getVisibility() == View.GONE) {
            // Hiding the button until setImg shows it again keeps a second tap from starting
            // another crop before the first result arrives.
            if (v.getId() == R.id.button6 && cropBtn.getVisibility() == View.VISIBLE) {
                cropBtn.setVisibility(View.GONE);
                cropImg();
            } else if (v.getId() == R.id.button7 && undoBtn.getVisibility() == View.VISIBLE) {
                undoBtn.setVisibility(View.GONE);
                undoCrop();
            } else if (v.getId() == R.id.imageView6) {
                // With no net crops there is nothing to save, so it leaves straight away;
                // otherwise the newest image is saved first.
                if (didCrop <= 0) {
                    this.onBackPressed();
                } else {//didCrop
                    globals.didWork = true;//relays information from this scene to the calling activity
                    saveExit();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {//only leaves when nothing was cropped
        // With crops pending, the system back key does nothing, so the user must leave through the
        // back button, which saves.
        if (didCrop <= 0) {
            this.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // If the file cannot be decoded, backupImg stays null, the overlay stays up, and every
        // later click is ignored.
        if (!didStart && savePath != null) {
            didStart = true;
            Bitmap original;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            original = BitmapFactory.decodeFile(savePath,options);
            if (original != null) {
                backupImg = original;
                setImg(this, original);
            }

            cropBtn.setOnClickListener(this);
            undoBtn.setOnClickListener(this);
            backBtn.setOnClickListener(this);
        }
    }


    public void saveExit() {
        showIsLoading(this);
        // Makes the newest crop the image to save; if the last action was an undo, newBitmap is
        // null and backupImg is already current.
        if (newBitmap != null) {
            backupImg = newBitmap;//newBitmap should be saved
            newBitmap = null;
        }
        if (backupImg != null) {
            // On a finished save the "didcrop" extra is false; on a failed save, or with no image
            // at all, it is true.
            asyncTaskSave = new saveLocally(savePath,globals.imgResizeMax);
            asyncTaskSave.setListener(new saveLocally.bTaskListener() {
                @Override
                public void bTaskFinished(Boolean didFinish) {
                    if (didFinish) {
                        closeScene(false);
                    } else {
                        closeScene(true);
                    }
                }
            });
            asyncTaskSave.execute(backupImg);
        } else {//error closing
            closeScene(true);
        }
    }

    private void showIsLoading(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                loadingWin.setVisibility(View.VISIBLE);
            }
        });
    }

    public void closeScene(Boolean didCropped) {
        Intent intent = new Intent();
        // The result is always RESULT_OK; the caller reads the outcome only from this extra.
        intent.putExtra("didcrop", didCropped);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void cropImg() {

        if (newBitmap != null) {//keep the last crop as the undo point
            backupImg = newBitmap;
            newBitmap = null;
        }
        shownImg.getCroppedImageAsync();//runs in background, result arrives in the crop listener
    }

    public void undoCrop() {

        // Only one step back: after undo, newBitmap is null, so setImg hides the undo button until
        // the next crop. Undoing the only crop sets didCrop to 0, so the back button then exits
        // without saving.
        if (backupImg != null) {
            newBitmap = null;
            didCrop = didCrop - 1;
            setImg(this,backupImg);
        }
    }

    private void setImg(final Activity activity, final Bitmap bitmapImage) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The undo button shows only while an unsaved crop result is on screen.
                if (newBitmap != null) {
                    undoBtn.setVisibility(View.VISIBLE);
                } else {
                    undoBtn.setVisibility(View.GONE);
                }
                shownImg.setImageBitmap(bitmapImage);
                cropBtn.setVisibility(View.VISIBLE);
                loadingWin.setVisibility(View.GONE);//isLoading
            }
        });
    }

}
