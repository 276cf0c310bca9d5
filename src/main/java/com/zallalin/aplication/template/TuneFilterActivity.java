/*
 * Lets the user pick a GPUImage filter from a vertically scrolling list and set its strength with
 * a seek bar, rendering the result onto a downscaled copy of EditorState's edited bitmap.
 * Scrolling updates currentIndex and enlarges the centred row. When the list snaps, onSnapFinished
 * creates that row's filter and restores its stored strength to the seek bar. Seek bar changes
 * then tune one filter per class in appliedFilters, and applyFilters renders the whole group. Row
 * size and padding come from updateLayoutMetrics and are recomputed once the banner's height is
 * known. On first run a two-tap tutorial holds back the scroll intro animation until it is
 * dismissed.
 */
package com.zallalin.aplication.template;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.melteVan.CmsConfig;
import com.zallalin.aplication.template.utils.BitmapUtils;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.FilterTools;
import com.zallalin.aplication.template.utils.PreferenceStore;
import com.zallalin.aplication.template.customComponents.LockableScrollView;
import com.zallalin.aplication.template.customComponents.TuneImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class TuneFilterActivity extends BaseActivity implements LockableScrollView.ScrollCallback {

    private ImageView backButton;
    private ImageView finishButton;
    private TuneImageView previewImage;
    private LockableScrollView filtersScroll;
    private LinearLayout filtersList;
    private SeekBar gradientSeekBar;
    private RelativeLayout rootLayout;
    private RelativeLayout tutorialLayout;
    private RelativeLayout adContainer;
    private RelativeLayout container;
    private ImageView tutorialImage;
    private ImageView bounceImage;
    private ImageView currentFilterImage;
    /**
     * Repeating animator for the tutorial bounce image; it is replaced on the first tutorial tap
     * and cancelled on the second tap or when the activity finishes.
     */
    ObjectAnimator bounceAnimator;

    GPUImage gpuImage;
    FilterTools.FilterAdjuster filterAdjuster;
    /**
     * Index into EditorState.filterTypes, filterNames and filterStrengths of the row at the list's
     * centre, recomputed on every scroll change.
     */
    int currentIndex = 0;
    /**
     * Holds scrollY plus half a row, so integer division by itemSize rounds to the nearest row.
     */
    int scrollPosition;
    /**
     * Height of one list row in pixels, also used as the snap step; it stays zero until
     * updateLayoutMetrics runs after layout, and the scroll arithmetic relies on it being set.
     */
    public int itemSize;
    float itemScale;
    float itemAlpha;
    /**
     * Number of rows fitted along the long side in portrait; landscape fits half as many on the
     * short side.
     */
    public static int itemsPerScreen = 13;
    float lastScrollPosition;
    GPUImageFilter currentFilter;
    private LinearLayout selectedItem;
    /**
     * Tutorial state: this flag is true from when the tutorial appears until the first tap, and
     * the next flag then waits for the closing tap.
     */
    boolean awaitingFirstTap = false;
    boolean awaitingSecondTap = false;
    boolean tutorialDone = false;
    public boolean isLandscape;

    /**
     * Filters rendered in the preview group. It holds at most one filter per class, because
     * reuseAppliedFilter matches by class name before anything is added.
     */
    List<GPUImageFilter> appliedFilters;

    private void bindViews() {
        rootLayout = findViewById(R.id.root);
        tutorialLayout = findViewById(R.id.tutorialContainer);
        adContainer = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        currentFilterImage = findViewById(R.id.currentFilter);
        previewImage = findViewById(R.id.imagePreview);
        backButton = findViewById(R.id.back);
        finishButton = findViewById(R.id.finish);
        tutorialImage = findViewById(R.id.tutorial);
        bounceImage = findViewById(R.id.bounce);
        gradientSeekBar = findViewById(R.id.gradientSeekBar);
        filtersScroll = findViewById(R.id.filtersContainer);
        filtersList = findViewById(R.id.filtersList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Published to the EditorState singleton before the base class runs its onCreate.
        EditorState.getInstance().tuneActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tune);

        // Called before filterTypes[currentIndex] is read a few lines below.
        EditorState.resetDefaults();
        bindViews();
        // Kept hidden until animateScrollIntro starts, so the list is not seen before it is
        // positioned.
        filtersScroll.setVisibility(View.INVISIBLE);

        appliedFilters = new ArrayList<GPUImageFilter>();
        currentFilter = FilterTools.createFilter(TuneFilterActivity.this, EditorState.filterTypes[currentIndex]);

        initCms(getString(R.string.cms_back));
        filtersScroll.setCallback(TuneFilterActivity.this);
        // A range of 0 to 1000 gives strengths 0 to 100 after the listeners divide by ten.
        gradientSeekBar.setMax(1000);
        filtersScroll.seekBar = gradientSeekBar;
        gpuImage = new GPUImage(this);

        loadPreviewImage();
        setupListeners();

        currentFilterImage.setVisibility(View.GONE);

        // The tutorial shows only until the second tap stores this preference flag.
        if (!PreferenceStore.getInstance(getApplicationContext()).getBoolean("tutorialFilter1Values", false)) {
            tutorialImage.setImageResource(getResourceId("tutorial1"));
            tutorialImage.setVisibility(View.VISIBLE);
            bounceImage.setVisibility(View.VISIBLE);
            // Swings the bounce image left and right by a quarter of the screen width, reversing
            // endlessly.
            bounceAnimator = ObjectAnimator.ofFloat(bounceImage, "translationX",
                    -UIApplication.screenWidth / 4, UIApplication.screenWidth / 4
            );
            bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
            bounceAnimator.setRepeatCount(Integer.MAX_VALUE);
            bounceAnimator.setDuration(1000);
            bounceAnimator.start();
            awaitingFirstTap = true;

            tutorialLayout.setVisibility(View.VISIBLE);
            tutorialLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first tap switches to the second hint and a vertical bounce. The second
                    // tap hides everything, saves the flag and starts the intro that onLayoutReady
                    // skipped.
                    if (awaitingFirstTap) {
                        awaitingFirstTap = false;
                        tutorialImage.setImageResource(getResourceId("tutorial2"));
                        if (bounceAnimator != null)
                            bounceAnimator.cancel();
                        tutorialDone = true;
                        bounceImage.setTranslationX(0);
                        bounceAnimator = ObjectAnimator.ofFloat(bounceImage, "translationY",
                                -UIApplication.screenWidth / 4, UIApplication.screenWidth / 4
                        );
                        bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        bounceAnimator.setRepeatCount(Integer.MAX_VALUE);
                        bounceAnimator.setDuration(1000);
                        bounceAnimator.start();
                        awaitingSecondTap = true;
                    } else if (awaitingSecondTap) {
                        awaitingSecondTap = false;
                        PreferenceStore.getInstance(getApplicationContext()).putBoolean("tutorialFilter1Values", true);
                        bounceImage.setVisibility(View.GONE);
                        tutorialImage.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);
                        if (bounceAnimator != null)
                            bounceAnimator.cancel();
                        tutorialDone = true;
                        animateScrollIntro();
                    }
                    // Returning false leaves the touch event unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Downscales the edited bitmap for preview and GPU rendering. Bitmaps over 2048px are scaled
     * to 90% of that limit, and then every size is taken to 80%. For example, 4000x3000 gives
     * scale 2048/4000*0.9 = 0.4608 and a 1474x1105 working copy. Smaller bitmaps use the screen's
     * long side divided by the bitmap's long side, capped at 1.
     */
    private void loadPreviewImage() {
        int w = EditorState.getInstance().edited.getWidth();
        int h = EditorState.getInstance().edited.getHeight();
        float scale = 1.0f;

        // Keep the working bitmap within 2048px and never larger than the screen
        if(w > 2048 || h > 2048){
            scale = 2048f / Math.max(w, h) * 0.9f;
        }else{
            float resizeScale = Math.max(UIApplication.screenWidth, UIApplication.screenHeight) / Math.max(w, h);
            if(resizeScale > 1.0f)
                scale = 1.0f;
            else
                scale = resizeScale;
        }

        w = (int) (w * scale * 0.8f);
        h = (int) (h * scale * 0.8f);
        if (previewImage != null)
            previewImage.setImageBitmap(BitmapUtils.scaleBitmap(EditorState.getInstance().edited, w, h));
        if (gpuImage != null)
            gpuImage.setImage(BitmapUtils.scaleBitmap(EditorState.getInstance().edited, w, h));

    }

    private void setupListeners() {
        filtersScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Adding half a row makes the division round to the nearest row. With itemSize
                // 100, scrollY 230 gives position 280 and index 2.
                scrollPosition = filtersScroll.getScrollY() + (itemSize / 2);
                currentIndex = scrollPosition / itemSize;
                // The other rows are reset to their small state only when the centre row changes.
                if (selectedItem != filtersList.getChildAt(currentIndex)) {
                    selectedItem = (LinearLayout) filtersList.getChildAt(currentIndex);
                    highlightItem(selectedItem);
                }
                // Within each half row the centre item's scale and alpha are interpolated. At
                // position 275 (odd half, remainder 25), scale is 1 - 25*0.4/50 = 0.8 and alpha is
                // 0.65. The row is full size at exact alignment and drops to 0.6 scale and 0.3
                // alpha where the centre passes to the next row.
                if((scrollPosition / (itemSize / 2)) % 2 == 0) {
                    itemScale = (float) (0.6 + ((scrollPosition % (itemSize / 2)) * 0.4) / (itemSize / 2));
                    itemAlpha = (float) (0.3 + (scrollPosition % (itemSize / 2) * 0.7) / (itemSize / 2));
                }else{
                    itemScale = (float) (1.0 - (scrollPosition % (itemSize / 2) * 0.4) / (itemSize / 2));
                    itemAlpha = (float) (1.0 - (scrollPosition % (itemSize / 2) * 0.7) / (itemSize / 2));
                }
                if (selectedItem != null) {
                    selectedItem.setScaleX(itemScale);
                    selectedItem.setScaleY(itemScale);
                    selectedItem.setAlpha(itemAlpha);
                }
                // A fling ends the first time the position moves less than 2px between callbacks,
                // passes the measured height or reaches 0. The list then snaps to the nearest row.
                if (filtersScroll.flinging && (Math.abs(scrollPosition - lastScrollPosition) < 2 || scrollPosition >= filtersScroll.getMeasuredHeight() || scrollPosition == 0)) {
                    filtersScroll.snapToPage(false);
                    filtersScroll.flinging = false;
                }

                lastScrollPosition = scrollPosition;
            }
        });

        gradientSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are ignored while the list flings or animates, and when currentIndex is
                // past the last filter type.
                if (!filtersScroll.flinging && !filtersScroll.animating && currentIndex < EditorState.filterTypes.length) {
                    // An applied filter of the same class is retuned; otherwise currentFilter is
                    // tuned and appended. Strength is progress/10, so 457 becomes 45.
                    boolean applied = reuseAppliedFilter(currentFilter, progress);
                    if (!applied) {
                        filterAdjuster = new FilterTools.FilterAdjuster(currentFilter);
                        filterAdjuster.adjust(progress / 10);
                        appliedFilters.add(currentFilter);
                        EditorState.filterStrengths[currentIndex] = progress / 10;
                    }

                    // The whole group is rebuilt and re-rendered on every accepted change.
                    applyFilters();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back directly only when showInterstitial returns false.
                if (!CmsConfig.showInterstitial(TuneFilterActivity.this, TuneFilterActivity.this.getString(R.string.cms_back))) {
                    TuneFilterActivity.this.onBackPressed();
                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filtered working bitmap is handed to FinishActivity through EditorState.
                EditorState.getInstance().preview = gpuImage.getBitmapWithFilterApplied();
                Intent intent = new Intent(TuneFilterActivity.this, FinishActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Wraps appliedFilters in a new GPUImageFilterGroup stored in EditorState, then renders the
     * working bitmap through it into the preview.
     */
    public void applyFilters() {
        EditorState.getInstance().gpuFilter = new GPUImageFilterGroup(appliedFilters);
        gpuImage.setFilter(EditorState.getInstance().gpuFilter);
        previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    /**
     * Matches by class name, so the fresh filter created by onSnapFinished finds the instance
     * already in the group. Only the first match is adjusted, and its strength is recorded at
     * currentIndex. Returns false when no applied filter has that class.
     */
    public boolean reuseAppliedFilter(GPUImageFilter currentFilter, int seekbarValue) {
        boolean exists = false;
        for (int i = 0; i < appliedFilters.size(); i++) {
            if (currentFilter.getClass().getName().equals(appliedFilters.get(i).getClass().getName())) {
                filterAdjuster = new FilterTools.FilterAdjuster(appliedFilters.get(i));
                filterAdjuster.adjust(seekbarValue / 10);
                EditorState.filterStrengths[currentIndex] = seekbarValue / 10;
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Shrinks and dims every row except item; the scroll listener sets the item's own scale and
     * alpha.
     */
    private void highlightItem(LinearLayout item) {
        for (int i = 0; i < filtersList.getChildCount(); i++) {
            if (filtersList.getChildAt(i) != item) {
                filtersList.getChildAt(i).setScaleX(0.6f);
                filtersList.getChildAt(i).setScaleY(0.6f);
                filtersList.getChildAt(i).setAlpha(0.3f);
            }
        }
    }

    @Override
    protected void onLayoutReady() {
        // The image is measured before the base class's layout handling runs.
        previewImage.measureImage();
        super.onLayoutReady();
        // Any orientation other than portrait is treated as landscape.
        updateLayoutMetrics(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT, true);
        // Once the tutorial is finished the intro plays at once; otherwise the second tutorial tap
        // starts it.
        if(PreferenceStore.getInstance(getApplicationContext()).getBoolean("tutorialFilter1Values", false)){
            animateScrollIntro();
        }
    }

    public void animateScrollIntro() {

        // Scrolls from 13 rows down back to the top in one second.
        ObjectAnimator introAnimator = ObjectAnimator.ofInt(filtersScroll, "scrollY", itemSize * itemsPerScreen, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(introAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list becomes visible only as the intro begins.
                filtersScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end an interstitial may show, the list snaps to the nearest row and the
                // filter label appears.
                CmsConfig.showInterstitial(TuneFilterActivity.this, TuneFilterActivity.this.getString(R.string.cms_after_shoot));
                filtersScroll.snapToPage(false);
                currentFilterImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void onSnapFinished() {
        // Runs after each snap. It creates a new filter for the centred row and restores its saved
        // strength, so 45 becomes progress 450; when the value changes, onProgressChanged
        // re-applies it.
        if (currentIndex < EditorState.filterTypes.length) {
            currentFilter = FilterTools.createFilter(TuneFilterActivity.this, EditorState.filterTypes[currentIndex]);
            int filterValue = EditorState.filterStrengths[currentIndex];
            gradientSeekBar.setProgress(filterValue * 10);
            // The label image resource is named after the lowercased filter name.
            currentFilterImage.setImageResource(getResourceId(EditorState.filterNames[currentIndex].toLowerCase()));
            currentFilterImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSeekStarted() {
        // Hides the label until the next snap shows it again.
        currentFilterImage.setVisibility(View.GONE);
    }

    @Override
    protected void onLandscape() {
        // Orientation changes repeat onCreate's wiring and rebuild the rows without moving the
        // scroll.
        filtersScroll.setCallback(this);
        gradientSeekBar.setMax(1000);
        filtersScroll.seekBar = gradientSeekBar;
        updateLayoutMetrics(true, false);
    }

    @Override
    protected void onPortrait() {
        filtersScroll.setCallback(this);
        gradientSeekBar.setMax(1000);
        filtersScroll.seekBar = gradientSeekBar;
        updateLayoutMetrics(false, false);
    }

    /**
     * Portrait divides the long side, less the banner, by 13 and pads 6 rows at each end; 1300px
     * gives 100px rows and 600px padding. Landscape divides the short side by 6.5 and pads 2.75
     * rows; 650px gives 100px rows and 275px padding. The snap step equals the row height.
     */
    private void updateLayoutMetrics(boolean landscape, boolean updateScroll) {
        isLandscape = landscape;
        if (landscape) {
            int h = Math.min(rootLayout.getHeight(), rootLayout.getWidth());
            h -= bannerHeight;
            filtersScroll.setPadding(0, (int) (h * 2.75f / (itemsPerScreen / 2f)), 0, (int) (h * 2.75f / (itemsPerScreen / 2f)));
            itemSize = (int) (h / (itemsPerScreen / 2f));
            filtersScroll.snapHeight = (int) (h / (itemsPerScreen / 2f));

        } else {
            int w = Math.max(rootLayout.getHeight(), rootLayout.getWidth());
            w -= bannerHeight;
            filtersScroll.setPadding(0, (int) (w * 6f / itemsPerScreen), 0, (int) (w * 6f / itemsPerScreen));
            itemSize = w / itemsPerScreen;
            filtersScroll.snapHeight = w / itemsPerScreen;
        }
        // The label overlay is one row high, centred vertically at the left.
        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemSize);
        seekBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        currentFilterImage.setLayoutParams(seekBarParams);

        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
        // Existing rows are discarded, so the list ends up with one row per filter name, in
        // filterNames order.
        filtersList.removeAllViews();
        for (int i = 0; i < EditorState.filterNames.length; i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_filter, null);
            ImageView imageView = linearLayout.findViewById(R.id.filterImage);
            ImageView textView = linearLayout.findViewById(R.id.filterName);
            imageView.setImageResource(getResourceId(EditorState.filterNames[i].toLowerCase()));
            textView.setImageResource(getResourceId(EditorState.filterNames[i].toLowerCase() + "_text"));
            linearLayout.setLayoutParams(itemParams);
            linearLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The pivot sits at the left edge so shrunken rows stay aligned left.
            linearLayout.setPivotX(0);
            // Rows start small and faded until the scroll listener enlarges the centred one.
            linearLayout.setScaleX(0.6f);
            linearLayout.setScaleY(0.6f);
            linearLayout.setAlpha(0.6f);
            filtersList.addView(linearLayout);
        }
    }

    @Override
    public void onBannerLoaded(final String place){

        ViewGroup banner = CmsConfig.getBanner(this, getString(R.string.cms_banner));
        // Looked up by resource name rather than through bindViews.
        adContainer = findViewById(this.getResources().getIdentifier("adView", "id", this.getPackageName()));
        if(banner != null && adContainer != null){
            adContainer.removeAllViews();
            adContainer.addView(banner);
            adContainer.requestFocus();
            adContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Recompute item sizes once the banner height is known or has changed
                    if((layoutUpdated || (bottom > 0 && bannerHeight != bottom - top)) && bottom > 0){
                        // Clears the retry flag set by onBannerFailed and records the banner's new
                        // height.
                        layoutUpdated = false;
                        bannerHeight = bottom - top;
                        // Same sizing as updateLayoutMetrics, except that existing rows are
                        // resized in place instead of rebuilt.
                        if(isLandscape) {
                            int h = Math.min(rootLayout.getHeight(), rootLayout.getWidth());
                            h -= bannerHeight;
                            filtersScroll.setPadding(0, (int) (h * 2.75f / (itemsPerScreen / 2f)), 0, (int) (h * 2.75f / (itemsPerScreen / 2f)));
                            itemSize = (int) (h / (itemsPerScreen / 2f));
                            filtersScroll.snapHeight = (int) (h / (itemsPerScreen / 2f));

                        }
                        else {
                            int h = Math.max(rootLayout.getHeight(), rootLayout.getWidth());
                            h -= bannerHeight;
                            filtersScroll.setPadding(0, (int) (h * 6f / itemsPerScreen), 0, (int) (h * 6f / itemsPerScreen));
                            itemSize = h / itemsPerScreen;
                            filtersScroll.snapHeight = h / itemsPerScreen;
                        }

                        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemSize);
                        seekBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        currentFilterImage.setLayoutParams(seekBarParams);

                        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
                        // Rows are updated only when the list already holds one row per filter
                        // name.
                        if(filtersList.getChildCount() == EditorState.filterNames.length) {
                            for (int i = 0; i < EditorState.filterNames.length; i++) {

                                LinearLayout linearLayout = (LinearLayout) filtersList.getChildAt(i);
                                ImageView imageView = linearLayout.findViewById(R.id.filterImage);
                                ImageView textView = linearLayout.findViewById(R.id.filterName);
                                imageView.setImageResource(getResourceId(EditorState.filterNames[i].toLowerCase()));
                                textView.setImageResource(getResourceId(EditorState.filterNames[i].toLowerCase() + "_text"));
                                linearLayout.setLayoutParams(itemParams);
                                linearLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                linearLayout.setPivotX(0);
                                linearLayout.setScaleX(0.6f);
                                linearLayout.setScaleY(0.6f);
                                linearLayout.setAlpha(0.6f);
                                linearLayout.invalidate();
                            }
                        }

                        filtersList.invalidate();


                    }
                }
            });
        }
        super.onBannerLoaded(place);
    }

    @Override
    public void onBannerFailed(final String place){
        super.onBannerFailed(place);
        // With no banner taking space, this flag makes the next layout change of the ad container
        // recompute the sizes even if the height looks unchanged.
        bannerHeight = 0;
        layoutUpdated = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bounce animator repeats Integer.MAX_VALUE times, so it is cancelled once the
        // activity is finishing.
        if (isFinishing()) {
            if (bounceAnimator != null)
                bounceAnimator.cancel();
        }
    }
}
