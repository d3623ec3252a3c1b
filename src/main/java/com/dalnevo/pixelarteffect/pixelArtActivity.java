/*
 * Turns a stored photo into a pixel-art cartoon image and lets the user tune it and save it. When
 * the window first gains focus, the photo at savePath is skin-smoothed off the main thread.
 * setupBG then fits it to the overlay canvas and renders toon-line and cartoon-background bitmaps,
 * and setupDrawLineWork combines them through a chain of GPUImage passes that ends in pixelation
 * and optional grayscale. All passes share one GPUImage and the filters list, so each step
 * rebuilds the list before it renders. Clicks, the seek bar and the color toggle re-render from
 * that shared state, and saving copies the canvas bitmap to a background save task.
 */
package com.dalnevo.pixelarteffect;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class pixelArtActivity extends AppCompatActivity implements View.OnClickListener {

    GPUImage mGPUImage;
    FrameLayout loadingWin;
    /**
     * Guards onWindowFocusChanged so the smoothing and setup pipeline starts once per activity
     * instance.
     */
    Boolean didSetup = false;
    drawActivity topCanvas;
    /**
     * Measured size of the overlay canvas in pixels, filled in by setupBG; it stays 0 until then.
     */
    float thisW = 0;
    float thisH = 0;

    /**
     * Smoothed source photo; toonLines and cartoonBackground are the two intermediate renders
     * derived from it in setupBG and reused on every line thickness change.
     */
    Bitmap originalBackground = null;
    Bitmap toonLines = null;
    Bitmap cartoonBackground = null;

    /**
     * Upper bound for lineThickness, which onClick keeps between 1 and this value.
     */
    Integer totalEffects = 8;
    Integer startThickness = 3;
    /**
     * Current blur size for the line work; the arrows step it by 1.
     */
    Integer lineThickness = startThickness;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixel_art);
        loadingWin = findViewById(R.id.isLoading);

        // The loading overlay stays visible until setupDrawLineWork finishes, and onClick and the
        // seek bar ignore input while it shows.
        showIsLoading(this);

        /*** ADS ***/
        if(globals.adsEnabled) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        arrowLeft = findViewById(R.id.imageView8);
        arrowRight = findViewById(R.id.imageView5);

        failWin = findViewById(R.id.didFail);
        failBtn = findViewById(R.id.button11);

        saveWin = findViewById(R.id.shouldsave);
        saveYes = findViewById(R.id.button15);
        saveNo = findViewById(R.id.button16);

        saveBtn = findViewById(R.id.imageView11);
        backbtn = findViewById(R.id.backbtn);
        colorFilter = findViewById(R.id.imageView10);

        // isBw still holds its initial false here, so the toggle icon starts with the color tint.
        if(!isBw){
            colorFilter.setColorFilter(ContextCompat.getColor(this, R.color.secondary), PorterDuff.Mode.SRC_IN);
        }else{
            colorFilter.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        }

        photoName = globals.photoName;
        photoExt = globals.photoExt;
        dirName = globals.dirName;

        lineThickness = startThickness;

        seekbar = findViewById(R.id.seekBar);

        // Maps seek bar progress onto startSeek..endSeek to get the initial pixel size.
        thisP = range(seekbar.getProgress(),startSeek, endSeek);
        pixelAmount = thisP;

        //getting the filepath
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir opens a private app directory, creating it if needed; the photo is read from
        // dirName/photoName+photoExt inside it.
        File directory = cw.getDir(dirName, Context.MODE_PRIVATE);
        File mypath = new File(directory, photoName + photoExt);
        savePath = mypath.getAbsolutePath();

        topCanvas = findViewById(R.id.bgOverlaycanvas);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean isFromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

                // The pixel size is only read when the finger lifts, so each drag causes at most
                // one re-render.
                thisP = range(seekbar.getProgress(), startSeek, endSeek);

                // Skips the update until the first render has finished and the canvas holds a
                // bitmap; in that case only thisP changes and pixelAmount keeps its old value.
                if(
                        loadingWin.getVisibility() == View.GONE &&
                        originalBackground != null &&
                        topCanvas.bgRect != null &&
                        topCanvas.shouldDraw &&
                        topCanvas.bitmap != null &&
                        pixelFilter != null){

                    showIsLoading(pixelArtActivity.this);

                    pixelAmount = thisP;

                    // pixelFilter is the same instance already inside the current filter group, so
                    // changing its size and rendering again re-pixelates the image last set on
                    // mGPUImage without rebuilding the chain.
                    pixelFilter.setPixel(pixelAmount);
                    topCanvas.bitmap = mGPUImage.getBitmapWithFilterApplied();
                    topCanvas.doChange();

                    hideIsLoading(pixelArtActivity.this);
                }
            }
        });

        // NOSENSOR keeps the screen in one orientation regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }
    /**
     * thisP is the latest mapped seek value; pixelAmount is the one actually applied to
     * pixelFilter.
     */
    Float thisP = 0f;
    Float pixelAmount = 20f;
    Float startSeek = 5f;
    Float endSeek = 50f;

    Boolean isBw = false;
    GPUImageGrayscaleFilter grayScale;
    ImageView colorFilter;
    /**
     * Toggles grayscale on the final image and does nothing before setupBG has created the list
     * and grayScale. At this point the list holds pixelFilter from the last pass of
     * setupDrawLineWork, so adding or removing grayScale and rendering again reprocesses the
     * current pixelation input with or without gray.
     */
    private void doColorFilter(){

        if(grayScale != null && filters != null){
            if(isBw == false){
                isBw = true;
            }else{
                isBw = false;
            }

            if(isBw == false){
                colorFilter.setColorFilter(ContextCompat.getColor(this, R.color.secondary), PorterDuff.Mode.SRC_IN);
                // The contains checks keep the grayscale filter from being added twice or removed
                // when it is absent.
                if(filters.contains(grayScale)){
                    filters.remove(grayScale);
                }
            }else{
                colorFilter.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
                if(!filters.contains(grayScale)){
                    filters.add(grayScale);
                }
            }

            mGPUImage.setFilter(new GPUImageFilterGroup(filters));
            topCanvas.bitmap = mGPUImage.getBitmapWithFilterApplied();
            topCanvas.doChange();
        }
    }

    /**
     * Back only leaves the activity if nothing was saved; after a save it does nothing, and the
     * save window's buttons finish instead. Before finishing it clears the GPU filters and image
     * and recycles the two source bitmaps.
     */
    @Override
    public void onBackPressed() {
        if(didSave == false){
            if(mGPUImage != null){
                filters.clear();
                mGPUImage.setFilter(new GPUImageFilterGroup(filters));
                mGPUImage.deleteImage();
            }

            if(originalBackground != null)
                originalBackground.recycle();
            if(toonLines!= null)
                toonLines.recycle();

            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Detaching the listeners stops background tasks that finish after destruction from
        // calling back into this activity.
        if(asyncTaskSmooth != null){
            asyncTaskSmooth.setListener(null);
        }
        if(asyncTaskSave != null){
            asyncTaskSave.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Setup waits for window focus because setupBG needs the canvas's measured width and
        // height, which are 0 before layout.
        if(didSetup == false && hasFocus){
            if(thisH == 0 || thisH != topCanvas.getMeasuredHeight()){
                didSetup = true;
                doSmoothen();
            }
        }
    }

    smoothenBitmap asyncTaskSmooth;
    /**
     * Decodes the stored photo as ARGB_8888 on the main thread, then smooths it in smoothenBitmap.
     * The callback runs on the main thread and starts setupBG with the result unless a background
     * is already set.
     */
    private void doSmoothen(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap thisBitmap = BitmapFactory.decodeFile(savePath, options);

        asyncTaskSmooth = new smoothenBitmap();
        asyncTaskSmooth.setListener(new smoothenBitmap.dTaskListener() {
            @Override
            public void dTaskFinished(Bitmap result) {

                if(originalBackground == null && result != null) {
                    setupBG(result);
                }
            }
        });
        asyncTaskSmooth.execute(thisBitmap);
    }

    /**
     * Fits the photo inside the canvas while keeping its aspect ratio, centers it, and prepares
     * the two intermediate bitmaps. Example: a 1080x1500 canvas and a 2000x1000 photo give scale
     * 0.54 from the wider side, a size of 1080x540, x offset 0 and y offset 480.
     */
    private void setupBG(Bitmap bit){

        originalBackground = bit;

        thisW = topCanvas.getMeasuredWidth();
        thisH = topCanvas.getMeasuredHeight();

        float thisScale = 0.0f;
        float imgW = originalBackground.getWidth();
        float imgH = originalBackground.getHeight();
        float thisX = 0.0f;
        float thisY = 0.0f;

        // The first guess scales by the longer side; the two checks below shrink it if the other
        // side would still overflow, so the result fits both dimensions.
        if(imgW > imgH){
            thisScale = thisW / imgW;
        }else{
            thisScale = thisH / imgH;
        }

        if(imgW * thisScale > thisW){
            thisScale = thisW / imgW;
        }
        if(imgH * thisScale > thisH){
            thisScale = thisH / imgH;
        }

        imgW = imgW * thisScale;
        imgH = imgH * thisScale;

        thisX = (thisW - imgW) / 2.0f;
        if(thisX < 0){thisX = 0;}
        thisY = (thisH - imgH) / 2.0f;
        if(thisY < 0){thisY = 0;}

        topCanvas.newW = imgW;
        topCanvas.newH = imgH;
        topCanvas.scale = thisScale;
        topCanvas.thisX = thisX;
        topCanvas.thisY = thisY;

        // toonLines is rendered as posterize to 8 levels, a light blur, then a color blend with
        // the original.
        if(originalBackground != null){
            mGPUImage = new GPUImage(pixelArtActivity.this);
            filters = new LinkedList<GPUImageFilter>();

            mGPUImage.setImage(originalBackground);

            pixelFilter = new GPUImagePixelationFilter();

            grayScale = new GPUImageGrayscaleFilter();

            GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter(0.75f);
            blurFilter.setBlurSize(0.75f);
            filters.add(new GPUImagePosterizeFilter(8));
            filters.add(blurFilter);

            // blendEffects may return null, in which case the chain runs without that blend.
            GPUImageFilter blend1 = blendEffects(pixelArtActivity.this, GPUImageColorBlendFilter.class, originalBackground);
            if(blend1 != null){
                filters.add(blend1);
            }

            mGPUImage.setFilter(new GPUImageFilterGroup(filters));
            toonLines = mGPUImage.getBitmapWithFilterApplied();

            // The blur filter instance is reused, so raising its size here affects the second
            // render. The color blend is swapped for a hard light blend to produce
            // cartoonBackground.
            blurFilter.setBlurSize(3.0f);
            if(blend1 != null && filters.contains(blend1)){
                filters.remove(blend1);
            }
            GPUImageFilter blend2 = blendEffects(pixelArtActivity.this, GPUImageHardLightBlendFilter.class, originalBackground);
            if(blend2 != null) {
                filters.add(blend2);
            }

            mGPUImage.setFilter(new GPUImageFilterGroup(filters));
            cartoonBackground = mGPUImage.getBitmapWithFilterApplied();

            // This is the first build, so isUpdate is false and the click listeners get attached.
            setupDrawLineWork(lineThickness, originalBackground, toonLines, false);
        }
    }

    Boolean didSave = false;
    GPUImagePixelationFilter pixelFilter;
    /**
     * Builds the final image: edge lines from lineWork and effect, blurred by thick, cut out as
     * dark strokes, multiplied over cartoonBackground, then pixelated by pixelAmount and grayed
     * when isBw. It relies on mGPUImage, filters, pixelFilter, grayScale and cartoonBackground
     * from setupBG, and runs again with isUpdate true whenever the thickness changes.
     */
    private void setupDrawLineWork(Integer thick, Bitmap effect, Bitmap lineWork, Boolean isUpdate){

        filters.clear();

        Bitmap convertToEdge = null;

        mGPUImage.setImage(lineWork);

        GPUImageFilter filter = blendEffects(pixelArtActivity.this, GPUImageMultiplyBlendFilter.class, effect);
        if(filter != null){
            filters.add(filter);
        }

        // A desaturated, lightly blurred multiply of line work and effect, kept as convertToEdge
        // for the blends below.
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
        blurFilter.setBlurSize(0.25f);
        filters.add(new GPUImageSaturationFilter(0.0f));
        filters.add(blurFilter);

        mGPUImage.setFilter(new GPUImageFilterGroup(filters));
        convertToEdge = mGPUImage.getBitmapWithFilterApplied();

        // The same chain plus inversion, with the shared blur raised to thick, so larger values
        // give wider, softer lines.
        filters.add(new GPUImageColorInvertFilter());
        blurFilter.setBlurSize(thick);

        mGPUImage.setFilter(new GPUImageFilterGroup(filters));
        Bitmap invertLine = mGPUImage.getBitmapWithFilterApplied();

        filters.clear();
        mGPUImage.setImage(invertLine);

        // Color dodge divides the edge image by the inverted blur, so areas where both match go
        // toward white while edges stay dark; a multiply follows.
        filter = blendEffects(pixelArtActivity.this, GPUImageColorDodgeBlendFilter.class, convertToEdge);
        if(filter != null){
            filters.add(filter);
        }

        filter = blendEffects(pixelArtActivity.this, GPUImageMultiplyBlendFilter.class, convertToEdge);
        if(filter != null){
            filters.add(filter);
        }

        mGPUImage.setFilter(new GPUImageFilterGroup(filters));
        Bitmap doubleBlend = mGPUImage.getBitmapWithFilterApplied();

        //Double blend
        filters.clear();
        mGPUImage.setImage(doubleBlend);

        // A second dodge with invertLine further whitens the background so removeWhite can drop
        // it.
        filter = blendEffects(pixelArtActivity.this, GPUImageColorDodgeBlendFilter.class, invertLine);
        if(filter != null){
            filters.add(filter);
        }
        mGPUImage.setFilter(new GPUImageFilterGroup(filters));
        doubleBlend = mGPUImage.getBitmapWithFilterApplied();

        //mutate image
        Bitmap newLines = removeWhite(doubleBlend);

        filters.clear();
        // The lines are multiplied onto cartoonBackground; pixels left transparent by removeWhite
        // leave the background unchanged.
        mGPUImage.setImage(cartoonBackground);

        filter = blendEffects(pixelArtActivity.this, GPUImageMultiplyBlendFilter.class, newLines);
        if(filter != null){
            filters.add(filter);
        }

        mGPUImage.setFilter(new GPUImageFilterGroup(filters));
        Bitmap temp = mGPUImage.getBitmapWithFilterApplied();

        filters.clear();
        mGPUImage.setImage(temp);

        // Pixelation runs last, in its own pass on the combined image, so the seek bar and color
        // toggle can re-render just this pass.
        pixelFilter.setPixel(pixelAmount);
        filters.add(pixelFilter);

        if(isBw){
            if(!filters.contains(grayScale)){
                filters.add(grayScale);
            }
        }else{
            if(filters.contains(grayScale)){
                filters.remove(grayScale);
            }
        }

        mGPUImage.setFilter(new GPUImageFilterGroup(filters));
        Bitmap temp2 = mGPUImage.getBitmapWithFilterApplied();

        // The intermediate bitmaps are recycled only once a final bitmap exists.
        if(temp2 != null){
            topCanvas.bitmap = temp2;
            doubleBlend.recycle();
            invertLine.recycle();
            newLines.recycle();
        }

        // Listeners are attached only after the first render, so taps before it have no handler.
        if(!isUpdate) {
            arrowLeft.setOnClickListener(this);
            arrowRight.setOnClickListener(this);
            failBtn.setOnClickListener(this);
            saveYes.setOnClickListener(this);
            saveNo.setOnClickListener(this);
            saveBtn.setOnClickListener(this);
            backbtn.setOnClickListener(this);
            colorFilter.setOnClickListener(this);

            topCanvas.setForeground();
        }else{
            topCanvas.doChange();
        }

        hideIsLoading(pixelArtActivity.this);
    }

    List<GPUImageFilter> filters;
    /**
     * Creates a two-input blend filter by reflection, which needs a public no-argument
     * constructor, and sets bitmap as its second input. Any exception yields null.
     */
    private static GPUImageFilter blendEffects(final Context context, final Class<? extends GPUImageTwoInputFilter> filterClass, final Bitmap bitmap){
        try {
            GPUImageTwoInputFilter filter = filterClass.newInstance();
            filter.setBitmap(bitmap);
            return filter;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts an image to a two-tone mask: pixels whose blue channel is above 185 become 0, which
     * is fully transparent, and all others become opaque near-black (10,10,10). Example: blue 200
     * is 55 from 255, under 70, so the pixel is cleared; blue 180 is 75 away and turns dark. Only
     * the blue channel is tested.
     */
    private Bitmap removeWhite(Bitmap bitmapSrc){
        // create a mutable mapbitmap
        Bitmap bitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);

        // get pixels
        int[] oldPixels = new int[bitmap.getHeight()*bitmap.getWidth()];
        bitmapSrc.getPixels(oldPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap.setPixels(oldPixels,0,bitmapSrc.getWidth(),0,0,bitmapSrc.getWidth(), bitmapSrc.getHeight());

        // replace old colour with new colour
        for (int i = 0; i < bitmap.getHeight()*bitmap.getWidth(); i++) {
            if (Math.abs(Color.blue(oldPixels[i]) - 255) < 70) { // If color is near white
                oldPixels[i] = Color.alpha(0x00); // apply changes
            } else {
                oldPixels[i] = Color.argb(0xff, 10, 10, 10); // apply changes
            }
        }
        bitmap.setPixels(oldPixels,0,bitmap.getWidth(),0,0,bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    public void showSaveWindow(){
        showSave(pixelArtActivity.this);
    }

    saveLocally asyncTaskSave;
    /**
     * Shows the loading overlay and saves bitmap to savePath through saveLocally off the main
     * thread. Success sets the shared change flags and opens the save window; failure or a null
     * bitmap opens the fail window.
     */
    public void saveBitmap(Bitmap bitmap){
        showIsLoading(pixelArtActivity.this);
        if(bitmap != null){
            asyncTaskSave = new saveLocally(savePath, 0.0f);
            asyncTaskSave.setListener(new saveLocally.bTaskListener() {
                @Override
                public void bTaskFinished(Boolean result) {
                    if(result){
                        globals.didChangeBitmap = true;
                        globals.shouldLockImage = true;
                        globals.didWork = true;
                        showSaveWindow();
                    }else{
                        showFail(pixelArtActivity.this);
                    }
                }
            });
            asyncTaskSave.execute(bitmap);
        }else{
            showFail(pixelArtActivity.this);
        }
    }

    /**
     * Sets didSave first, which makes onClick ignore further edits and onBackPressed do nothing.
     * It then copies the canvas bitmap at its own size into a new ARGB_8888 bitmap before saving.
     */
    public void saveEffect(){
        didSave = true;

        Integer fullW = topCanvas.bitmap.getWidth();
        Integer fullH = topCanvas.bitmap.getHeight();

        Bitmap newBackground = Bitmap.createBitmap(fullW, fullH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBackground);
        RectF destRect = new RectF(0,0,fullW, fullH);

        canvas.drawBitmap(topCanvas.bitmap, null, destRect, null);

        saveBitmap(newBackground);
    }

    FrameLayout saveWin;
    Button saveYes;
    Button saveNo;
    Button failBtn;
    FrameLayout failWin;
    String savePath;
    String photoName;
    String photoExt;
    String dirName;
    AppCompatSeekBar seekbar;
    ImageView saveBtn;
    ImageView backbtn;
    ImageView arrowRight;
    ImageView arrowLeft;

    @Override
    public void onClick(View view) {
        // Kept to detect whether the arrows changed the thickness, which is when a re-render is
        // needed.
        Integer thisThick = lineThickness;

        // The save and fail windows are handled first; their buttons finish the activity, with a
        // "dosave" result only from saveYes.
        if(saveWin.getVisibility() == View.VISIBLE){
            if (view.getId() == saveYes.getId()) {
                globals.showSave = true;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("dosave", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }else if (view.getId() == saveNo.getId()) {
                finish();
            }
        }else if(failWin.getVisibility() == View.VISIBLE){
            if (view.getId() == failBtn.getId()) {
                finish();
            }
        }

        // Editing actions only run when loading is hidden, the canvas is ready and nothing has
        // been saved yet.
        if(loadingWin.getVisibility() == View.GONE &&
                topCanvas.bgRect != null &&
                topCanvas.shouldDraw &&
                topCanvas.bitmap != null &&
                !didSave){
            if(view.getId() == backbtn.getId()){
                onBackPressed();
            }else if(view.getId() == saveBtn.getId()){
                saveEffect();
            }else if(view.getId() == colorFilter.getId()){
                doColorFilter();
            }else if(view.getId() == arrowRight.getId() && arrowRight.getVisibility() == View.VISIBLE){
                if(lineThickness < totalEffects){
                    lineThickness += 1;
                }
            }else if(view.getId() == arrowLeft.getId() && arrowLeft.getVisibility() == View.VISIBLE){
                if(lineThickness > 1){
                    lineThickness -= 1;
                }
            }

            // The arrows hide at the limits: the right one at totalEffects and the left one at 1.
            // Example: a left tap from 3 gives 2, both arrows are shown, and since the thickness
            // changed the line work is rebuilt.
            if(lineThickness.equals(totalEffects)){
                hideArrow(pixelArtActivity.this, arrowRight);
            }else{
                showArrow(pixelArtActivity.this, arrowRight);
            }

            if(lineThickness.equals(1)){
                hideArrow(pixelArtActivity.this, arrowLeft);
            }else{
                showArrow(pixelArtActivity.this, arrowLeft);
            }

            if(!lineThickness.equals(thisThick)){
                showIsLoading(pixelArtActivity.this);
                setupDrawLineWork(lineThickness, originalBackground, toonLines, true);
            }
        }
    }

    /**
     * The show and hide helpers post visibility changes to the UI thread, so they can be called
     * from any thread.
     */
    private void hideArrow(Activity activity, final ImageView img){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                img.setVisibility(View.GONE);
            }
        });
    }
    private void showArrow(Activity activity, final ImageView img){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                img.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showIsLoading(Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                loadingWin.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideIsLoading(Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                loadingWin.setVisibility(View.GONE);
            }
        });
    }

    public void showFail(Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                failWin.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSave(Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                saveWin.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Linear map from percent progress to start..end. Example: progress 50 with 5..50 gives 5 +
     * 45*50/100 = 27.5. Values are not clamped.
     */
    protected float range(int val, float start, float end){
        float difference = end - start;
        float percentage = (difference * val)/100;
        return start + percentage;
    }

    /**
     * Static, so the task holds no implicit reference to the activity; it reaches back only
     * through the listener, which onDestroy clears.
     */
    private static class smoothenBitmap extends AsyncTask<Bitmap, Void, Bitmap > {

        private final AmniXSkinSmooth amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        private dTaskListener listener;


        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bitmapToOperate = null;
            // Runs the skin smoothing library on the input with globals smoothAmnt and whiteAmnt,
            // in the order store, init, process, fetch, uninit. Any exception or null result falls
            // back to the unprocessed input, so the listener gets a bitmap unless the input itself
            // was null.
            Bitmap mBitmapLoaded = params[0];

            try {
                //starting full beauty of skin
                amniXSkinSmooth.storeBitmap(mBitmapLoaded, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startFullBeauty(globals.smoothAmnt, globals.whiteAmnt);
                bitmapToOperate = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
            } catch (Exception e) {
                bitmapToOperate = null;
            }
            if(bitmapToOperate == null){
                bitmapToOperate = mBitmapLoaded;
            }
            return bitmapToOperate;
        }

        @Override
        protected void onPostExecute(Bitmap results) {
            // onPostExecute runs on the main thread, so the listener may touch views.
            if (listener != null) {listener.dTaskFinished(results);}
        }

        public interface dTaskListener { void dTaskFinished(Bitmap bMap); }
        private void setListener(dTaskListener listener) {this.listener = listener;}
    }
}
