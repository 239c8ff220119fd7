/*
 * Shows one entry of a widget list: an icon or preview image with a label. WidgetImageData
 * captures the package, class, preview resource and label from either an AppWidgetProviderInfo or
 * a ResolveInfo. Its setImage loads the picture on a background CommonThread, caches it in
 * mWidgetImage and posts it to the view on the main looper. WidgetImageView inflates the layout
 * and, in setData, switches to new data only when the package or class differ, interrupting the
 * load still running for the old data.
 */
package com.zenmevan;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.manager.CommonThread;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.RightMenuWidget;

import java.lang.ref.WeakReference;

public class WidgetImageView extends FrameLayout {


	public static class WidgetImageData {
		
		public boolean mIsEmpty = true;
		public String mPackage = "";
		public String mClass = "";
		public int mPreviewImage = 0;
		public Object mMetaData = null;
		
	    /**
	     * Weak, so the loading thread does not keep a discarded ImageView reachable; recycle
	     * clears it and empty drops it.
	     */
	    public WeakReference<ImageView> mTempImageView = null;
		public CommonThread mImageLoadThread = null;
		
	    /**
	     * Cache of the loaded picture; once set, later setImage calls reuse it without decoding.
	     */
	    public Drawable mWidgetImage = null;
		public CharSequence mWidgetName = null;
		
		public WidgetImageData(){
			empty();
		}
		
		public WidgetImageData(PackageManager pm, AppWidgetProviderInfo aInfo) {
			
			set(pm, aInfo);
		}
		
		public WidgetImageData(PackageManager pm, ResolveInfo aInfo) {

			set(pm, aInfo);
		}
		
		public void recycle() {
			if(mImageLoadThread != null) mImageLoadThread.interrupt();

			if(mTempImageView != null) mTempImageView.clear();

			empty();
		}
		
		public void empty(){
			mIsEmpty = true;
			
			mPackage = "";
			mClass = "";
			mPreviewImage = 0;
			mMetaData = null;

			mWidgetImage = null;
			mWidgetName = null;
			
			mTempImageView = null;
			if(mImageLoadThread != null) mImageLoadThread.interrupt();
			mImageLoadThread = null;
		}
		
		/**
		 * Two entries are equal when package and class match; label, image and metadata are
		 * ignored.
		 */
		@Override
		public boolean equals(Object o){
			
			WidgetImageData data = (WidgetImageData)o;
			
			return data.mPackage.equals(this.mPackage) && 
				   data.mClass.equals(this.mClass) ? true : false;
			
		}
		
		/**
		 * Any other kind of aInfo leaves the previous package, class and label in place but still
		 * marks the data as filled.
		 */
		public void set(PackageManager pm, Object aInfo){

			mMetaData = aInfo;
			if(aInfo instanceof AppWidgetProviderInfo){
				AppWidgetProviderInfo info = (AppWidgetProviderInfo)aInfo;
				this.mPackage = info.provider.getPackageName(); 
				this.mClass = info.provider.getClassName();
				this.mPreviewImage = info.previewImage;
				this.mWidgetName = info.label;
				
			} else if(aInfo instanceof ResolveInfo){
				ResolveInfo info = (ResolveInfo)aInfo;
				this.mPackage = info.activityInfo.packageName;
				this.mClass = info.activityInfo.name;
				this.mPreviewImage = info.activityInfo.icon;
				this.mWidgetName = info.loadLabel(pm);
			}

			mIsEmpty = false;
		}
		
		public void setImage(ImageView aImageView) {
			
			// Clears the old picture at once so a reused view does not show the previous entry
			// while loading.
			aImageView.setImageDrawable(null);

			final PackageManager pm = aImageView.getContext().getPackageManager();

			mTempImageView  = new WeakReference<ImageView>(aImageView);
			
			mImageLoadThread = new CommonThread(new Runnable() {
				
				@Override
				public void run() {
					CommonThread thread = (CommonThread)Thread.currentThread();
					Drawable drawable = null;
					
					if(mWidgetImage == null){

						try {
							if (mPreviewImage != 0) {
								try {
									Resources mWidgetImageResources= pm.getResourcesForApplication(mPackage);
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = true;
									// This first pass reads only the bounds, so no pixels are
									// allocated.
									BitmapFactory.decodeResource(mWidgetImageResources, mPreviewImage, options);
									
									// Integer ratios against the list image size. If the bounds
									// are four times the target each way, scaleFactor is 4 and
									// inSampleSize becomes 8; a preview smaller than the target
									// gives 0, which the decoder treats as 1.
									int scaleFactor = Math.min(options.outWidth / RightMenuWidget.WIDGET_IMAGE_VIEW_WIDTH, 
											                   options.outHeight / RightMenuWidget.WIDGET_IMAGE_VIEW_HEIGHT);
									
									options.inJustDecodeBounds = false;
									options.inSampleSize = scaleFactor * 2;
									options.inPurgeable = true;
									Bitmap bm = BitmapFactory.decodeResource(mWidgetImageResources, mPreviewImage, options);
									if (bm != null) {
										drawable = new BitmapDrawable(mWidgetImageResources, bm);
									}
									
								} catch (OutOfMemoryError e){
									e.printStackTrace();
								} catch (NullPointerException e){
								}
							}
							
							// The application icon is the fallback. It is cached only when there
							// is no preview resource, so a failed preview decode is tried again on
							// the next call.
							if(drawable == null){
								drawable = pm.getApplicationIcon(mPackage);
								
								if (mPreviewImage == 0) {
									mWidgetImage = drawable;
								}
							} else{
								mWidgetImage = drawable;
							}
						} catch (Exception exc){
						}						
						
					} else{
						drawable = mWidgetImage;
					}
			        
					// The result is dropped if recycle, empty or setData interrupted this load, or
					// if the view is gone.
					if (thread.isInterrupted() == false && mTempImageView != null && mTempImageView.get() != null) {
						try {
							final ImageView imageView = mTempImageView.get();
							final Drawable finalDrawable = drawable;
							
							Context context = imageView.getContext();
							 // Views may only be changed on the main thread, so the drawable is
							 // posted to the view's main looper.
							 Handler mHandler = new Handler(context.getMainLooper());
				             mHandler.post(new Runnable(){
				                 public void run() {
				                	 imageView.setImageDrawable(finalDrawable); 
				                 }
			                 });
						} catch (NullPointerException e){
						}
					}
				}
			});
			
			mImageLoadThread.start();
		}
		
		public void setName(TextView aTextView) {
			aTextView.setText(mWidgetName);
		}
	}
	
	private WidgetImageData mData = new WidgetImageData();
	
	private ImageView mWidgetImage = null;
	private TextView mWidgetName= null;
	
    public WidgetImageView(Context context) {
        super(context);


		initView();
	}

	public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_list, this, true);
		

		mWidgetImage = (ImageView)findViewById(R.id.widget_image);
		mWidgetName = (TextView)findViewById(R.id.widget_name);		
	}

	public void setData(WidgetImageData aData) {

		// Same package and class means the image is already shown, so no reload starts.
		if(mData.equals(aData) == false){
			// Stops the old load so it cannot post its picture over the new entry.
			if(mData.mImageLoadThread != null) mData.mImageLoadThread.interrupt();
			mData = aData;
			
			mData.setImage(mWidgetImage);
			mData.setName(mWidgetName);
		}
	}
}
