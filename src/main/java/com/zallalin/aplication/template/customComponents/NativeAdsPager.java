/*
 * Shows native ads one per page in a horizontally or vertically paged RecyclerView, with a logo or
 * progress placeholder item ahead of the ads before they load, and in looping mode after.
 * configure() sets up the shared image loader, layout manager, touch handling and adapter, so it
 * must run before setAds(), which writes into that adapter. setAds() fills the list, rebuilds the
 * item types, collects one image URL per ad and starts loading from index 0. The first bitmap that
 * loads fixes a scaled size, and showAt() scrolls to it, shows the pager and starts a Handler
 * auto-scroll loop that any user touch cancels. stop() halts scrolling, evicts the cached images
 * and empties the list; restore() brings back the placeholder and scrolls to the start.
 */
package com.zallalin.aplication.template.customComponents;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melteVan.CmsConfig;
import com.melteVan.customComponents.CMSAutoResizeTextView;
import com.melteVan.data.model.CmsNativeAd;

import java.io.File;
import java.util.ArrayList;

public class NativeAdsPager extends com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager {

	/******* Type definitions ********/
	public enum PlaceholderType {
		/**
		 * Decides what LogoViewHolder shows: PROGRESS_BAR gives a spinner only while no ads are
		 * loaded; LOGO, or any value once loaded, gives the logo image.
		 */
		PROGRESS_BAR,
		LOGO
	}
	
	/**
	 * Ordinals of these values are stored in PagerAdapter.itemTypes, and createHolder treats any
	 * ordinal above LOGO's as an ad, so their order matters.
	 */
	public enum ViewType {
		LOGO, NATIVE_AD
	}

	/**
	 * Chooses where images are cached: INTERNAL_STORAGE uses the disk cache, MEMORY the memory
	 * cache, DISABLE neither; clearCache and preloadImage use the same choice.
	 */
	public enum StorageType {
		DISABLE,
		MEMORY,
		INTERNAL_STORAGE
	}

	/**
	 * Mapped onto the LinearLayoutManager orientation in configure.
	 */
	public enum Orientation {
		VERTICAL,
		HORIZONTAL
	}

	/**
	 * Chooses which URL getter of CmsNativeAd loadImageUrls uses for every ad.
	 */
	public enum ImageType {
		ICON,
		VERTICAL,
		HORIZONTAL,
		GIF,
		CUSTOM_CREATIVE1,
		CUSTOM_CREATIVE2
	}

	/******* Fields ********/
	private StorageType storageType;
	private PlaceholderType placeholderType;
	private ImageType imageType;
	/**
	 * Created lazily in showAt; the touch listener sets it to null, which stops the auto-scroll
	 * task from posting itself again.
	 */
	private Handler handler;
	/**
	 * A non-null task means an auto-scroll loop already exists, so showAt never starts a second
	 * one; stop() sets it back to null.
	 */
	private Runnable autoScrollTask;
	Activity activity;
	
	/**
	 * In looping mode a list owned by the pager; otherwise the caller's own list, which stop()
	 * then clears.
	 */
	private ArrayList<CmsNativeAd> ads;
	PagerAdapter adapter;

	private DisplayImageOptions imageOptions;

	private int logoLayoutRes, logoImageRes;
	private int itemLayoutRes;
	/**
	 * Milliseconds between auto-scroll steps; configure sets it from seconds, so 4 seconds becomes
	 * 4000.
	 */
	private int autoScrollIntervalMs;
	/**
	 * Width divided by height of the most recently measured bitmap, written by both loadImage and
	 * preloadImage.
	 */
	public float aspectRatio;
	private int adTextColor;
	
	/** [index] = width */
	private int[] scaledWidths;
	
	/** [index] = height */
	private int[] scaledHeights;
	
	/**
	 * Size of the first measured image; bind falls back to it for any ad that has no preloaded
	 * size of its own.
	 */
	private int scaledWidth, scaledHeight;
	/**
	 * Parallel to ads: imageUrls[i] belongs to ads.get(i).
	 */
	private String[] imageUrls;
	
	private int animationDuration;
	private int titleColor;
	private int buttonTitleColor;

	/**
	 * Set at the end of configure; restore does nothing beyond clearing stopped until it is true.
	 */
	private boolean initialized = false;
	/**
	 * Gates loadImage: only the first successful bitmap after setAds or stop sets the shared size
	 * and calls showAt.
	 */
	private boolean imageMeasured = false;
	/**
	 * Once a touch has set this, showAt creates no new auto-scroll task until stop() clears it.
	 */
	private boolean userTouched = false;
	private boolean looping = false;
	/**
	 * Makes the fade-in run only once per setAds call rather than on every bind.
	 */
	private boolean itemAnimated = false;
	private boolean preloadNext = true;
	/**
	 * While true, setAds ignores its input; resume, restore and a successful setAds clear it.
	 */
	private boolean stopped;
	private boolean animateItems = true;
	/**
	 * Set by a non-empty setAds; until then the pager swallows touches and always keeps the
	 * placeholder item.
	 */
	private boolean loaded = false;
	private int registrationViewId;
	
	private OnTouchListener touchListener;

	/**
	 * Share of the pager height the ad image may use; configure replaces it with the layout's
	 * image-holder weight share when one can be read.
	 */
	public float heightRatio = 0.565f;
	public boolean cutText = false;

    /**
     * Only sets defaults; configure must still be called before the pager can hold ads.
     */
    public NativeAdsPager(Context context) {
        super(context);
        init();
    }
 
    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init();
    }
    
    /**
     * Does nothing when there are no items, and with one or two items jumps to the position
     * instead of animating.
     */
    @Override
    public void smoothScrollToPosition(int position) {
    	if(getAdapter() != null && getAdapter().getItemCount() > 0){
    		if(getAdapter().getItemCount() > 2){
        		super.smoothScrollToPosition(position);
        	}
        	else{
        		super.scrollToPosition(position);
        	}
    	}
    }

	public void setCutText(boolean cutText) {
		this.cutText = cutText;
	}

	/**
	 * Defaults that configure or configureDefault later overwrite.
	 */
	private void init(){

		storageType = StorageType.INTERNAL_STORAGE;
		imageType = ImageType.HORIZONTAL;
		autoScrollIntervalMs = 4;
		imageMeasured = false;
		userTouched = false;
		itemLayoutRes = R.layout.native_ad_item;
		animateItems = true;
		preloadNext = true;
		registrationViewId = R.id.viewForRegistration;
		cutText = false;
		adTextColor = Color.WHITE;
	}

	/**
	 * Sets every option, then builds the layout manager, touch listener, image options and
	 * adapter, in that order, and marks the pager initialized.
	 */
	public void configure(StorageType storageType, ImageType imageType,
			int itemLayoutRes, Orientation orientation, int registrationViewId,
			PlaceholderType placeholderType, int logoImage
			, boolean looping, boolean isFirstContentImage, boolean animateItems
			, int autoScrollSeconds, float triggerOffset, float flingFactor, boolean singlePageFling
			, int buttonTextColor, int titleColor, int adTextColor){

		// The loader is a process-wide singleton configured only once, so the storage type of the
		// first pager to get here decides whether a disk cache exists at all.
		if(!ImageLoader.getInstance().isInited())
		{
			ImageLoaderConfiguration.Builder cb = new ImageLoaderConfiguration.Builder(getContext());
			cb.threadPoolSize(5);
			cb.denyCacheImageMultipleSizesInMemory();
			if (storageType == StorageType.INTERNAL_STORAGE) {
				// Uses the app's internal cache directory, with the default cache directory as the
				// reserve the unlimited disk cache falls back to.
				File cacheDir = StorageUtils.getCacheDirectory(getContext(), false);
				File reserveCacheDir = StorageUtils.getCacheDirectory(getContext());
				cb.diskCache(new UnlimitedDiskCache(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator()));
			}
			if(!CmsConfig.isReleaseMode(getContext()))
			cb.writeDebugLogs();
			
			ImageLoader.getInstance().init(cb.build());
		}

		this.storageType = storageType;
		this.imageType = imageType;
		// Zero selects the default item layout; registrationViewId below follows the same rule.
		this.itemLayoutRes = itemLayoutRes == 0 ? R.layout.native_ad_item : itemLayoutRes;

		/** get height ratio from layout -> height of ImageHolder and overall height */
		View viewForHeight = LayoutInflater.from(getContext())
				.inflate(this.itemLayoutRes, null);
		// The height ratio is the image holder's weight over the root's weight sum: a weight of 6
		// in a sum of 10 gives 0.6; a missing view or a zero sum keeps the current value.
		RelativeLayout rlNativeAdImgHolder = viewForHeight.findViewById(R.id.rlNativeAdImgHolder);
		LinearLayout llNativeItemRoot = viewForHeight.findViewById(R.id.llNativeItemRoot);
		if(llNativeItemRoot != null && rlNativeAdImgHolder != null) {
			float weightSum = llNativeItemRoot.getWeightSum();
			if (weightSum != 0) {
				heightRatio = ((LinearLayout.LayoutParams)rlNativeAdImgHolder.getLayoutParams()).weight / weightSum;
			}
		}

		this.placeholderType = placeholderType;
		this.logoImageRes = logoImage;
		this.looping = looping;

		this.logoLayoutRes = R.layout.native_logo_item;
		this.registrationViewId = registrationViewId == 0 ? R.id.viewForRegistration : registrationViewId;
		this.animateItems = animateItems;

		// Seconds to milliseconds, for Handler.postDelayed.
		autoScrollIntervalMs = autoScrollSeconds * 1000; 
		animationDuration = 300;
		// Preloading is forced off below two seconds: 1 second gives 1000 ms, so preloadNext is
		// false whatever isFirstContentImage says.
		preloadNext = autoScrollIntervalMs < 2000 ? false : isFirstContentImage;
		// The title color is stored in titleColor and the button text color in buttonTitleColor.
		this.titleColor = titleColor;
		this.buttonTitleColor = buttonTextColor;
		this.adTextColor = adTextColor;
		
		LinearLayoutManager ll = new LinearLayoutManager(getContext(), orientation == Orientation.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
		// With two or fewer ads, or no list yet as when configure runs before setAds, both the
		// trigger offset and the fling factor become almost zero.
		setTriggerOffset(ads == null || ads.size() <= 2 ? 0.00000001f : triggerOffset);
		setFlingFactor(ads == null || ads.size() <= 2 ? 0.00000001f : flingFactor);
		setLayoutManager(ll);
		
		setSinglePageFling(singlePageFling);
		setHasFixedSize(true);
        setVisibility(View.VISIBLE);
        
        // Installed by setAds; any touch ends auto-scrolling and returns false, so the pager still
        // handles the event.
        touchListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				userTouched = true;
				if(handler != null)
					handler.removeCallbacks(autoScrollTask);
				handler = null;
                return false;
			}
		};

		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4; caching follows storageType,
		// and the scale type depends on preloadNext.
		imageOptions = new DisplayImageOptions.Builder()
				   .bitmapConfig(Bitmap.Config.RGB_565)
			       .imageScaleType(preloadNext ? ImageScaleType.IN_SAMPLE_INT : ImageScaleType.EXACTLY)
		           .cacheOnDisk(storageType == StorageType.INTERNAL_STORAGE)
		           .cacheInMemory(storageType == StorageType.MEMORY)
		           .build();

		// Without an activity from configureDefault, the view's context is cast to Activity, so it
		// must be one.
		if(activity != null)
			adapter = new PagerAdapter(activity, ads);
		else
			adapter = new PagerAdapter((Activity) getContext(), ads);

		setAdapter(adapter);
		// loaded becomes true only through a non-empty setAds and false again only through restore
		// with an empty list.
		addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
				// block all user fling/scroll/drag events until ads have been loaded
				return !loaded;
			}

			@Override
			public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});

        initialized = true;
	}

	/**
	 * Fixed defaults: internal storage, horizontal images and orientation, the current item
	 * layout, preloading and animation on, 4-second interval, 0.1 trigger offset and fling factor,
	 * no single-page fling.
	 */
	public void configureDefault(Activity activity, int registrationViewId
					   , PlaceholderType placeholderType, int logoImage
					   , boolean looping
					   , int buttonTextColor, int titleColor, int adTextColor){

		this.activity = activity;
		configure(StorageType.INTERNAL_STORAGE, ImageType.HORIZONTAL
				, itemLayoutRes, Orientation.HORIZONTAL, registrationViewId, placeholderType, logoImage
				, looping, true, true, 4, 0.1f, 0.1f, false
				, buttonTextColor, titleColor, adTextColor);
	}

	/**
	 * Call this method only when ads has been loaded.
	 */
	public void setAds(Activity activity, ArrayList<CmsNativeAd> ads)
	{
		// A stopped pager ignores new ads until resume or restore clears the flag.
		if(stopped == true || ads == null)
			return;

		if(ads != null && ads.size() > 0) {

			// Must be set before updateItemTypes runs, since that method reads loaded to decide
			// whether to keep the placeholder item.
			loaded = true;

			// Looping mode copies into its own list, made on the first call. Non-looping mode
			// adopts the caller's list by reference.
			if (looping) {
				if (this.ads != null)
					this.ads.clear();
				else
					this.ads = new ArrayList<>();

				this.ads.addAll(ads);
			} else
				this.ads = ads;

			// The adapter shares this list reference, so later changes to this.ads show up in the
			// adapter too.
			adapter.ads = this.ads;
			adapter.updateItemTypes();
			adapter.notifyDataSetChanged();

			// The size arrays are sized to the incoming list and indexed by ads position. The new
			// first image is measured again, so that its load shows the pager.
			scaledWidths = new int[ads.size()];
			scaledHeights = new int[ads.size()];
			imageMeasured = false;
			// Rebuilds imageUrls and starts the load chain at index 0, which ends in showAt.
			loadImageUrls(activity);

			itemAnimated = false;
			stopped = false;

			// The touch listener is attached only now, so touches before the first ads arrive
			// never disable auto-scroll.
			setOnTouchListener(touchListener);
		}
		else if(ads != null && ads.size() == 0 && adapter != null){
			adapter.ads = this.ads;
			adapter.updateItemTypes();
			adapter.notifyDataSetChanged();
		}
	}

	private void loadImageUrls(final Activity activity){
		
		if(ads == null || ads.size() <= 0)
			return;

		// ads[i] is mapped to imageUrls[i], looping or not; when looping, the logo item before
		// the ads has no URL.
		imageUrls = new String[ads.size()];
		// A getter that throws leaves an empty string, which preloadImage and clearCache both
		// skip.
		for(int i = 0; i < ads.size(); i++)
		{
			try {
				switch (imageType) {
					case ICON:
						imageUrls[i] = ads.get(i).getIconUrl();
						break;
					case VERTICAL:
						imageUrls[i] = ads.get(i).getVerticalImageUrl();
						break;
					case HORIZONTAL:
						imageUrls[i] = ads.get(i).getHorizontalImageUrl();
						break;
					case GIF:
						imageUrls[i] = ads.get(i).getGifUrl();
						break;
					case CUSTOM_CREATIVE1:
						imageUrls[i] = ads.get(i).getCustomCreative1Url();
						break;
					case CUSTOM_CREATIVE2:
						imageUrls[i] = ads.get(i).getCustomCreative2Url();
						break;
				}
			}
			catch(Exception e){
				imageUrls[i] = "";
			}
		}
		
		// Builds an adapter only if none is set, for example when configure has not created one.
		if(getAdapter() == null){
			if(ads != null && ads.size() > 0){
				adapter = new PagerAdapter(activity, ads);
				setAdapter(adapter);
			}
		}
		// Index 0 is tried first; if it fails the chain in loadImage moves on to later URLs.
		loadImage(0);
	}
	
	/**
	 * Loads URLs as a ring: the first bitmap measures and shows, and every later success or any
	 * failure moves on to (position + 1) % length while CmsConfig.canLoadNextImage allows it.
	 */
	private void loadImage(final int position){

        ImageLoader.getInstance().loadImage(imageUrls[position], imageOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) { }
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				
				if(!imageMeasured && bmp != null){
					
					aspectRatio = (float)bmp.getWidth() / bmp.getHeight();
					// Example: a 1080x1000 pager with heightRatio 0.565 leaves 565 px of height; a
					// 1200x600 bitmap gives min(0.9, 0.94) = 0.9, so 1080x540.
					float scale = Math.min((float)getWidth() / bmp.getWidth(), /*scale coeficient*/ (float)getHeight() * heightRatio / bmp.getHeight());
					
					scaledWidth = (int) (bmp.getWidth() * scale);
					scaledHeight = (int) (bmp.getHeight() * scale);
					
					imageMeasured = true;

					// position is an index into ads; showAt adds the logo offset itself in looping
					// mode.
					if(getAdapter() != null && getAdapter().getItemCount() > 0)
						showAt(position);
				}
				else{
					//download next image
					if(CmsConfig.canLoadNextImage(getContext()))
						loadImage((position + 1) % imageUrls.length);
				}
			}
			
			// When image 0 fails, image 1 is tried, and if it loads it becomes the measured image
			// and is shown at its own position.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(CmsConfig.canLoadNextImage(getContext()))
					loadImage((position + 1) % imageUrls.length);
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) { }
		});
	}
	
	/**
	 * Returns early unless the index is valid, the URL is non-empty and the image is missing from
	 * the configured cache, so DISABLE always returns early.
	 */
	private void preloadImage(final int position){
		
		if(position < 0 || imageUrls == null || position >= imageUrls.length || imageUrls[position] == null || imageUrls[position].equalsIgnoreCase("") || !((storageType == StorageType.MEMORY && MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrls[position], ImageLoader.getInstance().getMemoryCache()).isEmpty()) || (storageType == StorageType.INTERNAL_STORAGE && DiskCacheUtils.findInCache(imageUrls[position], ImageLoader.getInstance().getDiskCache()) == null)))
			return;
		
		ImageLoader.getInstance().loadImage(imageUrls[position], imageOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) { }
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {

				aspectRatio = (float)bmp.getWidth() / bmp.getHeight();
				float scale = Math.min((float)getWidth() / bmp.getWidth(), /*scale coeficient*/ (float)getHeight() * heightRatio / bmp.getHeight());

				// Per-ad sizes indexed like ads; bind prefers them over the shared scaledWidth and
				// scaledHeight.
				scaledWidths[position] = (int) (bmp.getWidth() * scale);
				scaledHeights[position] = (int) (bmp.getHeight() * scale);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			
			@Override
			public void onLoadingStarted(String imageUri, View view) { }
		});
	}


	/**
	 * Currently the same as stop().
	 */
	public void refresh() {
		stop();
	}

	/**
	 * Only clears the stopped flag, so a later setAds is accepted; it restarts no loading or
	 * scrolling.
	 */
	public void resume() {
		stopped = false;
	}

	/**
	 * After stop() emptied the list, resets loaded and installs a fresh adapter, so only the
	 * placeholder item shows, then scrolls to the start.
	 */
	public void restore() {
		stopped = false;

		if(initialized) {

			if(ads != null && ads.size() == 0) {
				loaded = false;
				adapter = new PagerAdapter(activity != null ? activity : (Activity) getContext(), ads);
				setAdapter(adapter);
			}
			scrollToPosition(0);
		}
	}
		
	/**
	 * Sets stopped first so setAds is ignored, and evicts images while imageUrls is still filled;
	 * imageUrls itself is kept.
	 */
	public void stop() {
		stopped = true;
		imageMeasured = false;
		userTouched = false;
		if(handler != null)
        	handler.removeCallbacks(autoScrollTask);
		autoScrollTask = null;
		// Removes the touch listener, so touches do nothing to auto-scroll until setAds attaches
		// it again.
		setOnTouchListener(null);
    	clearCache();

		// In non-looping mode this clears the list the caller passed to setAds.
		if(ads != null)
			ads.clear();
	}

    /**
     * Evicts every non-empty URL from the cache named by storageType; DISABLE evicts nothing.
     */
    private void clearCache(){
    	if(storageType == StorageType.INTERNAL_STORAGE){
    		if(imageUrls != null && imageUrls.length > 0){
    			for(int i = 0; i < imageUrls.length; i++)
    			{
    				if(imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase(""))
    					DiskCacheUtils.removeFromCache(imageUrls[i], ImageLoader.getInstance().getDiskCache());
    			}
    		}
        }
        else if(storageType == StorageType.MEMORY){
        	if(imageUrls != null && imageUrls.length > 0){
    			for(int i = 0; i < imageUrls.length; i++)
    			{
    				if(imageUrls[i] != null && !imageUrls[i].equalsIgnoreCase(""))
    					MemoryCacheUtils.removeFromCache(imageUrls[i], ImageLoader.getInstance().getMemoryCache());
    			}
    		}
        }
    }

    /**
     * Refreshes the items, scrolls to the first shown ad, preloads the next ad's image, makes the
     * pager visible and starts auto-scrolling once.
     */
    private void showAt(int position) {

		if(getAdapter() != null && getAdapter().getItemCount() > 0) {

			getAdapter().notifyDataSetChanged();
			if (looping && ads != null) {
				// Adapter item 0 is the logo in looping mode, so ad position 0 is scrolled to as
				// adapter item 1.
				scrollToPosition((position + 1) % ads.size());

				if (preloadNext && getAdapter() != null && getAdapter().getItemCount() > 1) {
					if (ads != null && ads.size() > 0)
						preloadImage((position + 1) % ads.size());
				}
			} else {
				scrollToPosition(position);

				if (preloadNext && getAdapter() != null && getAdapter().getItemCount() > 1) {
					if (ads != null && ads.size() > 0)
						preloadImage((position + 1) % ads.size());
				}
			}

			//Animation stuff
			setVisibility(View.VISIBLE);
			// Sets alpha to 1 right away, with zero duration.
			animate().alpha(1f).setDuration(0).start();

			if (handler == null)
				handler = new Handler();

			//Autoscroll stuff
			if (autoScrollTask == null && !userTouched) {
				autoScrollTask = new Runnable() {
					public void run() {
						if (getAdapter() != null && getAdapter().getItemCount() > 0) {
							// Moves one item forward and wraps by item count: with 4 items, item 3
							// goes to 0. The overridden smoothScrollToPosition makes this a jump
							// for two or fewer items.
							smoothScrollToPosition((getActualCurrentPosition() + 1) % getAdapter().getItemCount());
							if (preloadNext && getAdapter().getItemCount() > 1)
								preloadImage((getActualCurrentPosition() + 2) % getAdapter().getItemCount());

							// The task posts itself again only while handler is non-null; a touch
							// sets it to null, so the loop ends after the current step.
							if (handler != null)
								handler.postDelayed(this, autoScrollIntervalMs);
						}
					}
				};
				if (handler != null)
					handler.postDelayed(autoScrollTask, autoScrollIntervalMs);
			}

		}
    }

    /*
     * MARK: Helpers
     */

    private void showToast(String text){
    	// 30-unit text, shown for two seconds and centered on screen.
    	showToastFor(text, 30, 2, true);
    }
    
    /**
     * Casts the default toast view and takes its first child as the message TextView; a text size
     * of 0 means 30.
     */
    private void showToastFor(String text, int textSize, int seconds, boolean enableGravity){
    	Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
    	LinearLayout responsiveToastLayout = (LinearLayout) toast.getView();
		TextView messageTextView = (TextView) responsiveToastLayout.getChildAt(0);
		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		messageTextView.setTextSize(textSize == 0 ? 30.0f : textSize);
		
		if(enableGravity) toast.setGravity(Gravity.CENTER, 0, 0);
		
    	//pomocu timera ispraviti prikazivanje toaster-a
    	if(seconds > 1){
    		final Toast toaster = toast;
    		toast.show();
        	// The second show() follows seconds - 1 seconds later and keeps the toast up longer.
        	new CountDownTimer((seconds - 1) * 1000, 1000) {
    			public void onTick(long millisUntilFinished) { }
    			public void onFinish() {
    				toaster.show();
    			}
    		}.start();
    	}
    	else
    		toast.show();
    }
    
    /*
     * MARK: Adapter
     */

    class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    	/**
    	 * Points to the same list as the pager's ads after setAds, or the list given at
    	 * construction.
    	 */
    	private ArrayList<CmsNativeAd> ads = null;
    	/**
    	 * One ViewType ordinal per item; its size is the item count.
    	 */
    	public ArrayList<Integer> itemTypes;
    	Activity activity;
    	
        public PagerAdapter(Activity context, ArrayList<CmsNativeAd> ads) {

            super();
            this.activity = context;
            this.ads = ads;
            itemTypes = new ArrayList<>();
            updateItemTypes();
        }

        /**
         * Not loaded: logo plus ads. Loaded and looping: logo plus ads. Loaded and not looping:
         * ads only. Example: looping with 3 ads gives [LOGO, AD, AD, AD], 4 items.
         */
        public void updateItemTypes(){

            itemTypes.clear();

            if(loaded) {
                if (looping) {
                    // add first type
                    itemTypes.add(ViewType.LOGO.ordinal());
                }
            }
            else{
                itemTypes.add(ViewType.LOGO.ordinal());
            }

            if (ads != null && ads.size() > 0)
                for (int i = 0; i < ads.size(); i++)
                    itemTypes.add(ViewType.NATIVE_AD.ordinal());
        }

        @Override
        public int getItemViewType(int position) {
            return itemTypes.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public BaseViewHolder createHolder( ViewGroup parent, int viewType) {
            // Any type above LOGO's ordinal inflates the ad layout; all others inflate the logo
            // layout.
            return viewType > ViewType.LOGO.ordinal()
                    ? new AdViewHolder(LayoutInflater.from(getContext()).inflate(itemLayoutRes, parent, false))
                    : new LogoViewHolder(LayoutInflater.from(getContext()).inflate(logoLayoutRes, parent, false));
        }

		/**
		 * Titles over 20 characters keep their first 20 plus an ellipsis, so a 25-character title
		 * becomes 21 characters; null and empty are returned unchanged.
		 */
		private String truncateTitle(String original){
			return original != null && !original.equalsIgnoreCase("") && original.length() > 20 ? original.subSequence(0, 20) + "\u2026" : original;
		}

		/**
		 * Button text over 25 characters is cut to 25 with no ellipsis.
		 */
		private String truncateText(String original){
			return original != null && !original.equalsIgnoreCase("") && original.length() > 25 ? original.subSequence(0, 25).toString() : original;
		}

		public void bindHolder(BaseViewHolder holder, int position) {
            holder.bind(position);
        }
 
        @Override
        public int getItemCount() {
            return itemTypes.size();
        }
        
        /**
         * Fades in only the first item bound after setAds, since itemAnimated stays true until the
         * next setAds.
         */
        private void animateFadeIn(View view){
        	if(!itemAnimated){
        		itemAnimated = true;
        		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1).setDuration(animationDuration);
                animator.start();
        	}
        }
    	
      /*
       * MARK: Adapter HOLDERS
       */
        
	class AdViewHolder extends BaseViewHolder {
    		
    		/**
    		 * All looked up once in the constructor and reused each time a recycled holder is
    		 * bound again.
    		 */
    		ImageView adImage;
    		LinearLayout rootLayout;
    		ProgressBar loadingBar;
    		CMSAutoResizeTextView titleView;
    		CMSAutoResizeTextView buttonTitleView;
    		CMSAutoResizeTextView adTextView;
    		LinearLayout mustViewAdTextHolder;
    		RelativeLayout adTextHolder, mustViewHolder;
    		View registrationView;
    		
    		public AdViewHolder(View itemView) {
    			super(itemView);

    			adImage = itemView.findViewById(R.id.imgNativeAd);
    			// Looks up the configured registration view first and falls back to the default id
    			// if the layout lacks it.
    			registrationView = itemView.findViewById(registrationViewId);
    			if(registrationView == null)
    				registrationView = itemView.findViewById(R.id.viewForRegistration);
    			// In non-release builds a ViewGroup as registration view triggers a warning toast.
    			if(registrationView instanceof ViewGroup && !CmsConfig.isReleaseMode(getContext()))
    				showToast("Greska - u setup() f-ji ne moze biti registrovan view tipa ViewGroup, ili upisi 0 ili registruj neki drugi view");
    			buttonTitleView = itemView.findViewById(R.id.txtNativeAdButtonTitle);
    			titleView = itemView.findViewById(R.id.txtNativeAdTitle);
    			adTextView = itemView.findViewById(R.id.txtAdText);
    			mustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
    			adTextHolder = itemView.findViewById(R.id.rlAdTextHolder);
    			rootLayout = itemView.findViewById(R.id.llNativeItemRoot);
    			mustViewAdTextHolder = itemView.findViewById(R.id.llMustViewAdTextHolder);
    			// Colors are applied once when the holder is created, so the item layout must
    			// contain these three text views.
    			buttonTitleView.setTextColor(buttonTitleColor);
    			titleView.setTextColor(titleColor);
				adTextView.setTextColor(adTextColor);
    			loadingBar = itemView.findViewById(R.id.pgLoading);
    		}
    		
    		/**
    		 * Sizes the image from the per-ad size if preloaded, otherwise the shared first-image
    		 * size, otherwise leaves the layout's own size.
    		 */
    		@Override
    		public void bind(int position) {
 
                // In looping mode adapter position 0 is the logo item, so positions above 0 are
                // shifted down by one to index into ads. After that shift, pos indexes both ads
                // and imageUrls.
                if(ads == null) return;
    			
    			//u slucaju da je pager u loop rezimu prvi item je uvek logo
    			//zbog tog razloga radi se korekcija za indexe preuzetih iz ads liste
    			if(looping && position > 0)
    				position--;
    			
    			//ovaj slucaj se nece verovatno nikad dogoditi
    			if(position > ads.size()) position = 0;
    			// Also reached when stop() has emptied the shared list while a bind is pending.
    			if(ads.size() == 0) return;
    			
    			// Captured as final so the image listener and the registration below use the
    			// shifted index.
    			final int pos = position;
    			
    			// Example: scaledWidths[2] = 1080 and scaledHeights[2] = 540 give a 1080x540 image
    			// centered in its holder and stretched with FIT_XY.
    			if(scaledWidths != null && scaledHeights != null && scaledWidths[position] > 0 && scaledHeights[position] > 0){
    				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledWidths[position], scaledHeights[position]);
        			params.addRule(RelativeLayout.CENTER_IN_PARENT);
        			adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        			adImage.setLayoutParams(params);
        			adImage.invalidate();
    			}
    			else if(scaledWidth > 0 && scaledHeight > 0){
    				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        			params.addRule(RelativeLayout.CENTER_IN_PARENT);
        			adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        			adImage.setLayoutParams(params);
        			adImage.invalidate();
    			}
    			
    			if(ads != null) {
					if(cutText) {
						titleView.setText(truncateTitle(ads.get(position).getTitle()));
						buttonTitleView.setText(truncateText(ads.get(position).getButtonTitle()));
					}
					else {
						titleView.setText(ads.get(position).getTitle());
						buttonTitleView.setText(ads.get(position).getButtonTitle());
					}
				}

    			// The content stays hidden behind the spinner until the image arrives; if loading
    			// fails it stays that way.
    			rootLayout.setVisibility(View.INVISIBLE);
    			loadingBar.setVisibility(View.VISIBLE);
    			mustViewAdTextHolder.setVisibility(View.VISIBLE);
                // displayImage uses the same options as the ring loader, so a bitmap fetched there
                // is served from the chosen cache.
                ImageLoader.getInstance().displayImage(imageUrls[pos], adImage, imageOptions, new ImageLoadingListener() {
    				
    				@Override
    				public void onLoadingCancelled(String imageUri, View view) { }
    				
    				@Override
    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
    					if(loadedImage != null && loadingBar != null && rootLayout != null){
    						loadingBar.setVisibility(View.INVISIBLE);
    						rootLayout.setVisibility(View.VISIBLE);
    						if(animateItems)
    						animateFadeIn(rootLayout);
    					}
    				}
    				
    				@Override
    				public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
    				
    				@Override
    				public void onLoadingStarted(String imageUri, View view) { 
    					if(loadingBar != null)
    					loadingBar.setVisibility(View.VISIBLE);
    				}
    			});
    			
    			// register the view for interaction and attach the ad's must view
    			if(ads != null) {
					// Registers on every bind, so a recycled holder is registered again for the ad
					// it now shows.
					ads.get(pos).registerView(activity, registrationView);

					// The holder is emptied before each bind, so a recycled holder never shows the
					// previous ad's must view.
					View mustView = ads.get(pos).getMustView(getContext());

					if (mustViewHolder != null) {

						// remove previous views
						if (mustViewHolder != null && mustViewHolder.getChildCount() > 0)
							mustViewHolder.removeAllViews();

						if (mustView != null) {
							// add new
							mustViewHolder.addView(mustView);
							mustViewAdTextHolder.setVisibility(View.VISIBLE);
						}
						else {
							mustViewAdTextHolder.setVisibility(View.GONE);
						}
					}
				}
    		}
        }

    	/**
    	 * Shows either the spinner or the logo image, depending on loaded and placeholderType.
    	 */
    	class LogoViewHolder extends BaseViewHolder {
    		
    		ImageView logoView;
    		ProgressBar logoLoadingBar;
    		
    		public LogoViewHolder(View itemView) {
    			super(itemView);
 
    			logoView = itemView.findViewById(R.id.imgLogo);
    			logoLoadingBar = itemView.findViewById(R.id.pgLoading);
    		}
    		
    		@Override
    		public void bind(int position) {

				// Resets both views first, since a recycled holder may still show the spinner
				// state.
				logoLoadingBar.setVisibility(View.GONE);
				logoView.setVisibility(View.VISIBLE);

    			//Loading Progress Bar
    			if(!loaded && placeholderType == PlaceholderType.PROGRESS_BAR){
    				logoLoadingBar.setVisibility(View.VISIBLE);
    				logoView.setVisibility(View.GONE);
    			}	
    			//App Logo
    			else{
    				logoLoadingBar.setVisibility(View.GONE);
    				logoView.setVisibility(View.VISIBLE);
    				logoView.setImageResource(logoImageRes);
    			}
    		}
    	}

    	/**
    	 * Common base so bindHolder can call bind on either holder type; the default bind does
    	 * nothing.
    	 */
    	class BaseViewHolder extends RecyclerView.ViewHolder {

    		public BaseViewHolder(View itemView) {
    			super(itemView);
    		}
    		
    		public void bind(int position) {  }

    	}
    }
}
