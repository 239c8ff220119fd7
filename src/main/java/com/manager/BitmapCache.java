/*
 * Shows a bitmap from a URL, a file path or an app resource in an ImageView, or only caches it,
 * using a memory LRU cache sized from the app's memory class in front of a disk cache. The public
 * load and add methods pass their work to two private methods. These build a BitmapCacheData
 * describing the request and start a BitmapWorkerTask thread, and at most five threads run their
 * loading body at once. While a task runs, the view holds an AsyncDrawable with a weak reference
 * to the task, so a later request can find and interrupt it and the task can check that it is
 * still the view's current one. Results go to the main looper, where the BitmapLoadEvent callbacks
 * fire.
 */
package com.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obnorel.lockscreen.lite.R;
import com.ui.commonview.BlurImageView;
import com.ui.lib.npi.blureffect.Blur;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapCache {

    /**
     * Call sites also test this flag before calling printLog, so the log string is not even built
     * when it is off.
     */
    public static boolean s_IsDebug = false; 
    /**
     * Sentinels passed in place of a default image resource id; loadBitmap compares against both
     * before treating the value as a real resource id.
     */
    public static final int DEFAULT_NO_IMAGE = -1; 
    public static final int DEFAULT_OLD_IMAGE = -2; 

    private static final String TAG = "cml.BitmapCache"; 
    private static final int CACHE_SIZE = 8; // memory cache 크기 = 앱 메모리 클래스 (MB) / CACHE_SIZE
    private static final int DISK_CACHE_SIZE = 2; // 設定 disk cache 大小 (bytes: 1024 * 1024 * DISK_CACHE_SIZE)
    /**
     * Keys in both caches are String.valueOf(loadValue.hashCode()), not the load value itself; the
     * private helpers below convert, so callers pass the raw URL, path or id string.
     */
    private static LruCache<String, Bitmap> LRU_CACHE; // memory cache object
    private static DiskLruCache DISK_LRU_CACHE; // disk cache object
    /**
     * Threads are still created one per request; this only limits how many run past acquire in
     * run() at the same time, the rest block there.
     */
    private static Semaphore THREAD_SEMAPHORE = new Semaphore(5);
    public enum LoadType { Url, Path, Resource }

    public static final void printLog(Object aString) {
        if(s_IsDebug) {
            // The argument is cast to String, so a non-String value throws ClassCastException once
            // debugging is on.
            Log.i(TAG, (String) aString);
        }
    }

    /**  Lru memory caching 초기화 */
    public synchronized static void initLruCache(Context aContext) {
        // The synchronized modifier locks the class, so concurrent first calls build each cache
        // once; later calls skip both blocks.
        if(LRU_CACHE == null) {
            if(s_IsDebug) printLog("initLruCache MemoryCache");

            ActivityManager am = (ActivityManager)aContext.getSystemService(Context.ACTIVITY_SERVICE);
            final int memClass = am.getMemoryClass();
            // For a memory class of 64, this gives 1024 * 1024 * 64 / 8 = 8388608 bytes.
            final int cacheSize = 1024 * 1024 * memClass / CACHE_SIZE;

            // Overriding sizeOf makes the cache limit count bytes of pixel data rather than the
            // number of entries.
            LRU_CACHE = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap aBitmap) {
                    return getBitmapSize(aBitmap);
                }
            };
        }

        // 디스크 캐시 초기화
        if(DISK_LRU_CACHE == null) {
            if(s_IsDebug) printLog("initLruCache DiskCache");
            String path = Tools.FileManager.getPathDataCache(aContext) + "/temp";
            // The limit is 1024 * 1024 * 2 = 2097152 bytes.
            DISK_LRU_CACHE = DiskLruCache.openCache(aContext, new File(path), 1024L * 1024L * DISK_CACHE_SIZE);
            DISK_LRU_CACHE.setCompressParams(Bitmap.CompressFormat.PNG, 70);
        }
    }

    /** 캐시 전체 삭제 */
    public static void clear() {
        // Depends on initLruCache having run first, because both static cache fields start out
        // null.
        LRU_CACHE.evictAll();
        DISK_LRU_CACHE.clearCache();
    }

    /** 해당 키값(aKey)부분 캐시 삭제 */
    public static void removeBitmapCache(String aKey) {
        // Uses the same hash-string key as the put helpers so the same entry is removed from both
        // caches.
        String key = String.valueOf(aKey.hashCode());
        LRU_CACHE.remove(key);
        DISK_LRU_CACHE.removeCache(key);
    }

    /** Memory 캐시에 객채 저장 */
    private static void addBitmapToMemoryCache(String aKey, Bitmap aBitmap) {
        String key = String.valueOf(aKey.hashCode());
        // Put only when absent, so an existing entry under the same key is kept rather than
        // replaced.
        if(getBitmapToFromMemCache(aKey) == null)
            LRU_CACHE.put(key, aBitmap);
    }

    /** Memory 캐시에서 객채 찾기 */
    private static Bitmap getBitmapToFromMemCache(String aKey) {
        String key = String.valueOf(aKey.hashCode());
        return LRU_CACHE.get(key);
    }

    /** Disk 캐시에 객채 저장 */
    private static void addBitmapToDiskCache(String aKey, Bitmap aBitmap) {
        String key = String.valueOf(aKey.hashCode());
        // Same keep-existing rule as the memory cache.
        if(getBitmapToFromDiskCache(aKey) == null)
            DISK_LRU_CACHE.put(key, aBitmap);
    }

    /** Disk 캐시에서 객채 찾기 */
    private static Bitmap getBitmapToFromDiskCache(String aKey) {
        String key = String.valueOf(aKey.hashCode());
        return DISK_LRU_CACHE.get(key);
    }

    /** Bitmap 의 사이즈 구하기 */
    private static int getBitmapSize(Bitmap bitmap) {
        // Bytes per row times rows; a 100x100 ARGB_8888 bitmap has 400-byte rows, giving 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    // 인터넷에서 이미지 로드
    private static Bitmap getURLImageLoad(int aTargetW, int aTargetH, String aUrl) throws IOException, OutOfMemoryError {
        // A new client per call; the finally block aborts the request and shuts the client down
        // once decoding is done. A non-200 status, a missing entity or undecodable data all give
        // null.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(aUrl);
        Bitmap bmp = null;

        try {
            HttpResponse response = httpclient.execute(getRequest);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    bmp = BitmapFactory.decodeStream(entity.getContent());
                }
            }
        } finally {
            getRequest.abort();
            httpclient.getConnectionManager().shutdown();
        }
        return bmp;
    }

    /** 지정된 리소스에서 이미지를 로드 */
    private static Bitmap getResourceImageLoad(int aTargetW, int aTargetH, Resources aResources, int aResourceID) throws IOException, OutOfMemoryError {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(aResources, aResourceID, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Integer division: a 2000x1500 image into a 500x500 target gives min(4, 3) = 3. A zero
        // target throws ArithmeticException, which getBitmap catches.
        int scaleFactor = Math.min(photoW / aTargetW, photoH / aTargetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeResource(aResources, aResourceID, bmOptions);

        return bitmap;
    }

    /** 지정된 경로에서 사진 로드 */
    public static Bitmap getPathImageLoad(int aTargetW, int aTargetH, String aPath, int aScaleDownValue) throws IOException, OutOfMemoryError {

        Bitmap bitmap = null;

        File f = new File(aPath);
        // A missing file returns null without throwing, and getBitmap takes that null as the final
        // result.
        if(f.exists()) {
            // 이미지 크기 확인 및 다운 스케일 링 여부 인정
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(aPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            int scaleFactor = Math.min(photoW / aTargetW, photoH / aTargetH);
            // aScaleDownValue is getBitmap's attempt index 0, 1 or 2, so each retry after an
            // exception asks for a coarser sample: 3, then 4, then 5 in the example above.
            scaleFactor += aScaleDownValue;

            // 다운 스케일 링
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bitmap = BitmapFactory.decodeFile(aPath, bmOptions);
        }

        return bitmap;
    }

    /**
     * Loads in the background by default; the overload below lets the caller choose.
     */
    public static BitmapCacheData loadBitmapUrl(Context aContext, ImageView aImageView, int aDefaultImgResourceId, String aUrl) {
        BitmapCacheData bdBitmapCacheData = loadBitmap(aContext, aImageView, aDefaultImgResourceId, true, aUrl, LoadType.Url);
        return bdBitmapCacheData;
    }
    public static BitmapCacheData loadBitmapUrl(Context aContext, ImageView aImageView, int aDefaultImgResourceId, boolean aAsyncTaskUse, String aUrl) {
        BitmapCacheData bdBitmapCacheData = loadBitmap(aContext, aImageView, aDefaultImgResourceId, aAsyncTaskUse, aUrl, LoadType.Url);
        return bdBitmapCacheData;
    }

    /**
     * Same pair of overloads as the URL case, with the value read as a file path.
     */
    public static BitmapCacheData loadBitmapPath(Context aContext, ImageView aImageView, int aDefaultImgResourceId, String aPath) {
        BitmapCacheData bdBitmapCacheData = loadBitmap(aContext, aImageView, aDefaultImgResourceId, true, aPath, LoadType.Path);
        return bdBitmapCacheData;
    }
    public static BitmapCacheData loadBitmapPath(Context aContext, ImageView aImageView, int aDefaultImgResourceId, boolean aAsyncTaskUse, String aPath) {
        BitmapCacheData bdBitmapCacheData = loadBitmap(aContext, aImageView, aDefaultImgResourceId, aAsyncTaskUse, aPath, LoadType.Path);
        return bdBitmapCacheData;
    }

    /**
     * Resource loads are set on the view at once inside loadBitmap, so the async flag has no
     * effect for them.
     */
    public static BitmapCacheData loadBitmapResource(Context aContext, ImageView aImageView, int aResourceId) {
        BitmapCacheData bdBitmapCacheData = loadBitmap(aContext, aImageView, DEFAULT_NO_IMAGE, true, String.valueOf(aResourceId), LoadType.Resource);
        return bdBitmapCacheData;
    }
    public static BitmapCacheData loadBitmapResource(Context aContext, ImageView aImageView, boolean aAsyncTaskUse, int aResourceId) {
        BitmapCacheData bdBitmapCacheData = loadBitmap(aContext, aImageView, DEFAULT_NO_IMAGE, aAsyncTaskUse, String.valueOf(aResourceId), LoadType.Resource);
        return bdBitmapCacheData;
    }

    /**
     * 해당 이미지를 Cache 를 이용하여 이미지 표시
     * @param aContext          : Context
     * @param aImageView        : ImageView
     * @param aAsyncTaskUse     : 백그라운드 스레드에서 이미지 로드 여부
     * @param aDefaultImgResourceId : 기본 이미지 (-1 값일시 기본 이미지 없음, -2 값일시 이전 설정된 이미지 그대로 유지)
     * @param aLoadType         : 이미지 타입
     * @param aLoadValue        : 이미지 값
     * @return BitmapCacheData  : 이미지 데이터
     */
    private static BitmapCacheData loadBitmap(Context aContext, ImageView aImageView, int aDefaultImgResourceId, boolean aAsyncTaskUse, String aLoadValue, LoadType aLoadType) {
        // A null context gives null instead of a BitmapCacheData, so callers must check before
        // setting listeners.
        if(aContext == null) {
            return null;
        }

        // The result first describes the default image as a resource load; Url and Path requests
        // overwrite the type and value below.
        BitmapCacheData bdBitmapCacheData = new BitmapCacheData();
        bdBitmapCacheData.mContext = aContext;
        bdBitmapCacheData.mLoadType = LoadType.Resource;
        bdBitmapCacheData.mLoadValue = String.valueOf(aDefaultImgResourceId);

        // For a blank value, -1 clears the view and returns, and -2 keeps the current image and
        // returns. Any other default id is then loaded as a resource.
        if(aLoadValue == null || aLoadValue.trim().length() == 0) {
            if(aDefaultImgResourceId == DEFAULT_NO_IMAGE) {
                aImageView.setImageDrawable(null);
                return bdBitmapCacheData;
            }
            else if(aDefaultImgResourceId == DEFAULT_OLD_IMAGE) {
                return bdBitmapCacheData;
            }
            else {
                aLoadValue = String.valueOf(aDefaultImgResourceId);
                aLoadType = LoadType.Resource;
            }
        }

        // Resource loads skip both caches and the worker thread; Integer.valueOf throws
        // NumberFormatException if the value is not numeric.
        if(aLoadType == LoadType.Resource) {
            bdBitmapCacheData.mLoadValue = String.valueOf(aLoadValue);
            aImageView.setImageResource(Integer.valueOf(aLoadValue));
        } else {
            bdBitmapCacheData.mLoadType = aLoadType;
            bdBitmapCacheData.mLoadValue = aLoadValue;

            initLruCache(aContext);
            // False means the view's current task already loads this value, so nothing is done and
            // that task keeps running.
            if(cancelBitmapWorkerTask(aLoadValue, aImageView)) {
                // This memory lookup runs on the calling thread; the disk lookup happens later
                // inside the worker thread.
                Bitmap bmp = getBitmapToFromMemCache(aLoadValue);
                // 동적 이미지효과를 사용하기 때문에 이미지 캐쉬 사용안함
                if(!(aImageView instanceof BlurImageView) && bmp != null) {
                    if(s_IsDebug) printLog("BitmapWorkerTask   getMemoryCache");
                    aImageView.setImageBitmap(bmp);
                } else if(aAsyncTaskUse) {
                    // The task holds the view weakly and takes its decode size from the view.
                    BitmapWorkerTask task = new BitmapWorkerTask(bdBitmapCacheData, aImageView);

                    Resources res = aContext.getResources();
                    Bitmap oldBitmap = null;
                    // Placeholder choice: -1 shows nothing, -2 keeps the view's current bitmap if
                    // it is a BitmapDrawable, and any other id is decoded from resources. Any
                    // exception, such as a non-bitmap drawable, leaves it null.
                    if(aDefaultImgResourceId == DEFAULT_NO_IMAGE)
                        oldBitmap = null;
                    else if(aDefaultImgResourceId == DEFAULT_OLD_IMAGE) {
                        if(aImageView.getDrawable() != null && aImageView.getDrawable() instanceof BitmapDrawable)
                            oldBitmap = ((BitmapDrawable) aImageView.getDrawable()).getBitmap();
                    }
                    else {
                        try {
                            oldBitmap = ((BitmapDrawable) res.getDrawable(aDefaultImgResourceId)).getBitmap();
                        } catch (Exception e) {
                        }
                    }

                    // The placeholder must be on the view before the thread starts, because the
                    // worker later checks that the view's drawable still points to this task.
                    AsyncDrawable asyncDrawable = new AsyncDrawable(res, oldBitmap, task);
                    aImageView.setImageDrawable(asyncDrawable);
                    // execute stores the value and type on the task and then starts its thread.
                    task.execute(aLoadValue, aLoadType);
                } else {
                    // With background loading off and no memory hit, the requested image is not
                    // loaded; only a real default resource is shown.
                    if (aDefaultImgResourceId != DEFAULT_NO_IMAGE && aDefaultImgResourceId != DEFAULT_OLD_IMAGE) {
                        aImageView.setImageResource(aDefaultImgResourceId);
                    }
                }
            }
        }

        return bdBitmapCacheData;
    }

    /**
     * Path 경로에서 사진을 불러옴
     * @param aContext
     * @param aImageWidth
     * @param aImageHeight
     * @param aPath
     */
    public static BitmapCacheData addBitmapCachePath(Context aContext, int aImageWidth, int aImageHeight, String aPath) {
        BitmapCacheData bdBitmapCacheData = addBitmapCache(aContext, aImageWidth, aImageHeight, aPath, LoadType.Path);
        return bdBitmapCacheData;
    }

    /**
     * URL 을 통해 사진을 불러옴
     * @param aContext
     * @param aImageWidth
     * @param aImageHeight
     * @param aUrl
     */
    public static BitmapCacheData addBitmapCacheUrl(Context aContext, int aImageWidth, int aImageHeight, String aUrl) {
        BitmapCacheData bdBitmapCacheData = addBitmapCache(aContext, aImageWidth, aImageHeight, aUrl, LoadType.Url);
        return bdBitmapCacheData;
    }

    /**
     * 해당 이미지를 백그라운드에서 다운로드 및 캐시 해 놓음
     * @param aContext          : Context
     * @param aLoadType         : 이미지 타입
     * @param aLoadValue        : 이미지 값
     * @return BitmapCacheData  : 이미지 데이터
     */
    private static BitmapCacheData addBitmapCache(Context aContext, int aImageWidth, int aImageHeight, String aLoadValue, LoadType aLoadType) {
        // A blank value returns null without starting a task or touching the caches.
        if( aLoadValue ==null || aLoadValue.trim().length() == 0) return null;

        initLruCache(aContext);

        BitmapCacheData bdBitmapCacheData = new BitmapCacheData();
        bdBitmapCacheData.mContext = aContext;
        bdBitmapCacheData.mLoadType = aLoadType;
        bdBitmapCacheData.mLoadValue = aLoadValue;

        // A cache-only task has no view, so the caller's width and height become the decode target
        // and the result goes only to callbacks.
        BitmapWorkerTask task = new BitmapWorkerTask(bdBitmapCacheData, aImageWidth, aImageHeight, true);
        task.execute(aLoadValue, aLoadType);

        return bdBitmapCacheData;
    }

    /**  현재 사용하고 있는 경우 지정한 URL일 경우 수행하지 않음 */
    private static boolean cancelBitmapWorkerTask(String aLoadValue, ImageView aImageView) {
        // A missing view or value counts as free to proceed.
        if(aImageView == null || aLoadValue == null) return true;

        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(aImageView);

        if(bitmapWorkerTask != null) {
            String bitmapData = bitmapWorkerTask.mLoadValue;
            // A task loading some other value is interrupted so its result is dropped; a task
            // loading the same value is left running.
            if(bitmapData == null || !bitmapData.equals(aLoadValue)) {
                bitmapWorkerTask.interrupt();
            } else {
                return false;
            }
        }

        return true;
    }

    /** ImageView 에 설정된 백그라운드 작업객채를 얻음 (없을시 null 반환) */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Only views showing the AsyncDrawable placeholder have a task; any other drawable
            // gives null.
            if(drawable != null && drawable instanceof AsyncDrawable) {
                final AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
                return downloadedDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * 스레드를 이용하여 이미지 백그라운드에서 로드 작업을 한다.
     */
    private static class BitmapWorkerTask extends Thread implements Runnable {

        /**
         * True for tasks from addBitmapCache: the result goes to the cache callbacks and no view
         * is used.
         */
        private boolean mIsAddCacheAndNoSetImage = false;
        /**
         * Decode target for cache-only tasks; view tasks replace these from the view's size in
         * run().
         */
        private int mImageWidth = 0;
        private int mImageHeight = 0;

        /**
         * Set by execute and read on the main thread by cancelBitmapWorkerTask to compare against
         * a new request.
         */
        public String mLoadValue = null;
        public BitmapCacheData mBitmapCacheData = null;
        /**
         * The task keeps its own flag because Thread's interrupt status is cleared when sleep or
         * acquire throws InterruptedException; this flag stays set.
         */
        private boolean m_isInterrupt = false;

        // weak 참조를 이용하여 imageView가 풀려나는것을 방지하고 연결 끊어진 imageView와 bitmap을 set하는 것을 방지
        private WeakReference<ImageView> mImageViewReference = null;
        public LoadType mLoadType = LoadType.Path;

        /**
         * Leaves mImageViewReference null, which the delivery branch in run() checks.
         */
        public BitmapWorkerTask(BitmapCacheData aBitmapCacheData, int aImageWidth, int aImageHeight, boolean aIsAddCacheAndNoSetImage) {
            mBitmapCacheData = aBitmapCacheData;
            mImageWidth = aImageWidth;
            mImageHeight = aImageHeight;
            mIsAddCacheAndNoSetImage = aIsAddCacheAndNoSetImage;
        }

        public BitmapWorkerTask(BitmapCacheData aBitmapCacheData, ImageView aImageView) {
            mBitmapCacheData = aBitmapCacheData;
            mImageViewReference = new WeakReference<ImageView>(aImageView);
        }

        @Override
        public void interrupt() {
            // The flag is set before the thread is woken, so any check after a woken sleep or
            // acquire sees it.
            m_isInterrupt = true;
            super.interrupt();
        }

        @Override
        public boolean isInterrupted() {
            return m_isInterrupt;
        }

        /** 로드 값과 타입을 설정하고 스레드 시작 */
        public void execute(Object... params) {
            // params[1] must be a LoadType or the cast throws; since this calls start(), each task
            // can run only once.
            mLoadValue = String.valueOf(params[0]);
            mLoadType = (LoadType) params[1];

            start();
        }

        @Override
        public void run() {
            boolean acquired = false;
            try {
                // An interrupt while waiting throws here, leaving acquired false so the finally
                // block does not release a permit never taken.
                THREAD_SEMAPHORE.acquire();
                acquired = true;

                boolean isEffectImage = false;
                int blurRadius = 0;
                Resources resources = null;
                int targetW = mImageWidth;
                int targetH = mImageHeight;
                if(!mIsAddCacheAndNoSetImage) {
                    // Up to 10 tries 100 ms apart, about one second, waiting for the view to have
                    // a nonzero size; if none appears, the zero size is passed on.
                    for (int i = 0; i < 10; i++) {
                        ImageView imageView = mImageViewReference.get();
                        // Returning here still goes through the finally block, which releases the
                        // permit.
                        if (imageView == null || isInterrupted()) return;
                        if (imageView instanceof BlurImageView) {
                            isEffectImage = true;
                            blurRadius = ((BlurImageView) imageView).getBlurRadius();
                        }

                        resources = imageView.getResources();

                        // The layout-params size is tried first; MATCH_PARENT (-1) or WRAP_CONTENT
                        // (-2) is not positive, so the measured width is used. A fixed 300 stays
                        // 300.
                        targetW = imageView.getLayoutParams().width;
                        if (targetW <= 0) targetW = imageView.getWidth();

                        targetH = imageView.getLayoutParams().height;
                        if (targetH <= 0) targetH = imageView.getHeight();

                        if (s_IsDebug) printLog("BitmapWorkerTask   targetW=" + targetW + ", targetH=" + targetH + ", mLoadValue=" + mLoadValue);

                        if(targetW != 0 && targetH != 0)
                            break;

                        Thread.sleep(100);
                    }
                }

                // Interrupt checks before and after the slow decode let a replaced request skip
                // the blur and the delivery.
                if(isInterrupted()) return;

                Bitmap createBitmap = getBitmap(this, resources, targetW, targetH, mLoadValue, mLoadType);

                final Bitmap bitmap;
                // getBitmap has already cached the unblurred bitmap, so the blur applies only to
                // what is delivered; that is why loadBitmap skips the memory cache for blur views.
                if(createBitmap != null && isEffectImage) {
                    bitmap = Blur.fastblur(mBitmapCacheData.mContext, createBitmap, blurRadius);
                } else {
                    bitmap = createBitmap;
                }

                if(isInterrupted()) return;

                if(mIsAddCacheAndNoSetImage) {
                    if (bitmap != null) {
                        // Callbacks are posted to the context's main looper so listeners run on
                        // the UI thread.
                        new Handler(mBitmapCacheData.mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                if(mBitmapCacheData.mBitmapLoadEvent != null)
                                    mBitmapCacheData.mBitmapLoadEvent.onLoadBitmapCacheComplete(bitmap);
                            }
                        });
                    } else { // 복구 불가능한 오류 가 있을 경우
                        new Handler(mBitmapCacheData.mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Resets only this task's fields; the BitmapCacheData handed to
                                // the caller keeps its value.
                                mLoadType = LoadType.Resource;
                                mLoadValue = "";

                                if(mBitmapCacheData.mBitmapLoadEvent != null)
                                    mBitmapCacheData.mBitmapLoadEvent.onLoadBitmapCacheFail();
                            }
                        });
                    }

                } else if(!mIsAddCacheAndNoSetImage && mImageViewReference != null) {
                    final ImageView imageView = mImageViewReference.get();
                    BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

                    if(s_IsDebug) printLog("BitmapWorkerTask   load    imageView=" + (imageView != null) + ", task=" + (this == bitmapWorkerTask) + ", mLoadValue=" + mLoadValue);
                    // Delivers only if the view still shows this task's placeholder; when a newer
                    // request replaced it, the result is dropped but stays cached.
                    if (this == bitmapWorkerTask && imageView != null) {
                        if(s_IsDebug) printLog("BitmapWorkerTask   ok    mLoadValue=" + mLoadValue);

                        try {
                            if (bitmap != null) {
                                new Handler(imageView.getContext().getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(mBitmapCacheData.mBitmapLoadEvent != null)
                                            mBitmapCacheData.mBitmapLoadEvent.onLoadComplete(imageView);

                                        imageView.setImageBitmap(bitmap);
                                        // The tag records which value is shown; the failure path
                                        // clears it to null.
                                        imageView.setTag(R.id.bitmap_load_path, mLoadValue);

                                        // -1 is the default for no animation; any other value is
                                        // loaded as an animation resource.
                                        if(mBitmapCacheData.mImageLoadAnim != -1) {
                                            Animation animo = AnimationUtils.loadAnimation(imageView.getContext(), mBitmapCacheData.mImageLoadAnim);
                                            imageView.startAnimation(animo);
                                        }
                                    }
                                });
                            } else { // 복구 불가능한 오류 가 있을 경우
                                if(s_IsDebug) printLog("BitmapWorkerTask   null    mLoadValue=" + mLoadValue);

                                // On failure the placeholder's bitmap is restored, so the view
                                // shows the default or the old image, or nothing when the
                                // placeholder bitmap was null.
                                final Bitmap finalBmp = ((AsyncDrawable) imageView.getDrawable()).getBitmap();

                                new Handler(imageView.getContext().getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        imageView.setImageBitmap(finalBmp);
                                        imageView.setTag(R.id.bitmap_load_path, null);

                                        if(mBitmapCacheData.mBitmapLoadEvent != null)
                                            mBitmapCacheData.mBitmapLoadEvent.onLoadFail(imageView);
                                    }
                                });
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(s_IsDebug) printLog("BitmapWorkerTask   fail    mLoadValue=" + mLoadValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases only a permit this thread actually took, so the five-permit limit stays
                // intact.
                if (acquired) THREAD_SEMAPHORE.release();
            }
        }
    }

    private static Bitmap getBitmap(BitmapWorkerTask aBitmapTask, Resources aResources, int aTargetW, int aTargetH, String aLoadValue, LoadType aLoadType) {
        // Checks the disk cache first; loadBitmap has already tried the memory cache, while
        // cache-only requests never check it.
        Bitmap bitmap = getBitmapToFromDiskCache(aLoadValue);
        if(bitmap == null) {
            if(s_IsDebug) printLog("BitmapWorkerTask   loadImage");

            // 이미지 오류 발생시 3회 다운로드 시도
            for(int i = 0; i < 3; i++) {
                try {
                    switch (aLoadType) {
                        case Url:
                            bitmap = getURLImageLoad(aTargetW, aTargetH, aLoadValue);
                            break;

                        case Path:
                            bitmap = getPathImageLoad(aTargetW, aTargetH, aLoadValue, i);
                            break;

                        case Resource:
                            bitmap = getResourceImageLoad(aTargetW, aTargetH, aResources, Integer.valueOf(aLoadValue));
                            break;

                    }

                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch(ArithmeticException e) {
                    if(s_IsDebug) printLog("ArithmeticException aLoadValue=" + aLoadValue);
                    e.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // 이미지를 가져왔으면 캐쉬 처리
            if(bitmap != null) {
                // An interrupted task recycles a freshly loaded URL or file bitmap and returns
                // null, caching nothing.
                if(aBitmapTask != null && aBitmapTask.isInterrupted()) {
                    if (aLoadType == LoadType.Path || aLoadType == LoadType.Url) {
                        bitmap.recycle();
                    }
                    return null;
                }

                // Stored on disk before memory; both puts keep an existing entry under the same
                // key.
                addBitmapToDiskCache(aLoadValue, bitmap);
                addBitmapToMemoryCache(aLoadValue, bitmap);
            }
        } else {
            if(s_IsDebug) printLog("BitmapWorkerTask   getDiskCache");

            // A disk hit is copied into memory even when the task was interrupted, though null is
            // then returned.
            addBitmapToMemoryCache(aLoadValue, bitmap);

            if (aBitmapTask != null && aBitmapTask.isInterrupted()) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    /** 백그라운드에서 로드 하는동안 대기 하는 이미지 객채 */
    public static final class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished task object reachable;
         * getBitmapWorkerTask returns null once it is collected.
         */
        private final WeakReference<BitmapWorkerTask> mWeakReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask aBitmapWorkerTask) {
            super(res, bitmap);

            mWeakReference = new WeakReference<BitmapWorkerTask>(aBitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return mWeakReference.get();
        }
    }

    /**
     * View loads call onLoadComplete or onLoadFail, cache-only loads call the two BitmapCache
     * variants, and all of them run on the main looper; memory-cache hits and resource loads call
     * none.
     */
    public static interface BitmapLoadEvent {
        public void onLoadComplete(ImageView aImageView);

        public void onLoadBitmapCacheComplete(Bitmap aBitmap);

        public void onLoadFail(ImageView aImageView);

        public void onLoadBitmapCacheFail();
    }


    /**
     * Handle returned to the caller; a listener or animation set right after the load call on the
     * main thread is still seen, because the worker reads them only in the runnables it posts to
     * the main looper.
     */
    public static class BitmapCacheData {
        private Context mContext = null;
        private BitmapLoadEvent mBitmapLoadEvent = null;
        public String mLoadValue = null;
        public LoadType mLoadType = LoadType.Resource;


        private int mImageLoadAnim = -1;


        public void setBitmapLoadEvent(BitmapLoadEvent aBitmapLoadEvent) {
            mBitmapLoadEvent = aBitmapLoadEvent;
        }

        public void setImageLoadAnim(int aStartAnim) {
            mImageLoadAnim = aStartAnim;
        }
    }

}
