package com.dalnevo.pixelarteffect;

/**
 * Process-wide mutable state shared between activities. Static fields are reset if the process is
 * killed.
 */
public class globals {

    public static String imggetter = "imggetter";//tag to pass to the subscene that will fetch images
    public static String imggot = "imggot";//tag to get the image taken from the subscene that fetches images
    public static int maxSizeDivider = 50;

    /**
     * With photoName and photoExt this names the working file; for example, "imgwork" + ".png"
     * gives imgwork.png inside this private directory.
     */
    public static String dirName = "workimgs";//directory that will store the imgs
    public static String photoName = "imgwork";
    public static String tmpName = "imagetmp";
    public static String photoExt = ".png";

    public static Boolean adsEnabled = true;// SHOULD BE TRUE IN RELEASE!
    public static Boolean isGooglePlay = true;// TRUE FOR GOOGLE PLAY
    public static Boolean showSave = false;//should the icon to save to gallery be visible?

    public static Float imgResizeVal = 1000f;//to give a max viable size to resize images, px
    /**
     * cropperActivity passes this to saveLocally when writing the cropped image back.
     */
    public static Float imgResizeMax = 1000f;//max size used when saving images, px

    public static Float previewSize = 1000f;//preview image size, px
    public static Float currentMaxSize = 1000f;//tracks the currentMaxSize

    public static Float smoothAmnt = 4f;//starts out with the default value, but updates whenever we move the sliders
    public static Float whiteAmnt = 4f;//initial value, gets updated when we change whiteAmnt with the sliders

    public static Boolean didChangeBitmap = false;//track if we modded the Bitmap somehow
    /**
     * Set by cropperActivity before it saves and exits, so the calling activity can see that a
     * change was made.
     */
    public static Boolean didWork = false;//tag to get the info from subactivities when returning to parent activity
    public static Boolean shouldLockImage = false;

    //relative position and size
    public static Float relX = 0f;
    public static Float relY = 0f;
    public static Float relW = 100f;
    public static Float relH = 100f;

    //available imgStickers
    public static String assetsDir = "stickerstumbs";//directory that stores the sticker thumbnails
    public static String assetsDirHiRes = "stickers";//directory that stores the full size stickers
    public static String stickerDir = "";
    public static String stickerDir1 = "accessories";
    public static String stickerDir2 = "icons";
    public static String stickerDir3 = "premium";//directory that we store the premium imgs
    public static String stickerRes = "";
    public static String googleSku = "";
    public static String googleIapKey = "";

    /**
     * Request codes must stay distinct so returning results can be told apart.
     */
    public static int STICKER_DONE_REQUEST_CODE = 7;
    public static int PIXEL_ART_DONE_REQUEST_CODE = 6;
    public static int STICKER_ADD_REQUEST_CODE = 8;
    public static int IAP_REQUEST_CODE = 10;

}
