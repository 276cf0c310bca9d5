/*
 * Lets the user preview tone-curve presets on the shared EditorState thumbnail, either by tapping
 * the horizontal filter strip or by swiping the MaskableImageView, with both routes kept in step
 * through selectedIndex. Index 0 means no filter; any other index builds a
 * GPUImageToneCurveFilter, stores it in EditorState.filterInstance and shows the filtered
 * thumbnail. Finish and Tune pass the current preview bitmap through EditorState before starting
 * the next activity, and isBusy blocks repeat taps until onResume. A one-time bouncing hint runs
 * until the first drag.
 */
package com.zallalin.aplication.template;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.zallalin.aplication.template.adapters.FilterPreviewAdapter;
import com.zallalin.aplication.template.customComponents.MaskableImageView;
import com.zallalin.aplication.template.utils.BitmapUtils;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.PreferenceStore;
import com.zallalin.aplication.template.tonecurve.ToneCurvePresets;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Acts as listener for both the strip adapter and the preview, so a change made on either side is
 * passed on to the other.
 */
public class CurveFiltersActivity extends BaseActivity implements FilterPreviewAdapter.OnFilterSelectedListener, MaskableImageView.MaskableImageListener {
	private RecyclerView filtersList;
	FilterPreviewAdapter filterAdapter;
	GPUImage filterRenderer;
	ImageView bounceView, tutorialView;
	ObjectAnimator tutorialAnimator;
	/**
	 * Set by the Finish and Tune taps and cleared in onResume, so a second tap before the next
	 * activity appears is ignored.
	 */
	boolean isBusy = false;
    /**
     * 0 is the unfiltered image; swipes keep it between 0 and EditorState.maxPreviews.
     */
    int selectedIndex = 0;
    boolean showingTutorial = false;
    public boolean enabled=true;

	private RelativeLayout rootLayout, adViewLayout, containerLayout;
	private MaskableImageView imagePreview;
	private ImageView backButton, finishButton, ivTuneFilters, rotateLeftButton;

	private void bindViews() {
		rootLayout = findViewById(R.id.root);
		adViewLayout = findViewById(R.id.adView);
		containerLayout = findViewById(R.id.container);

		imagePreview = findViewById(R.id.imagePreview);
		backButton = findViewById(R.id.back);
		finishButton = findViewById(R.id.finish);
		ivTuneFilters = findViewById(R.id.tuneFilters);
		tutorialView = findViewById(R.id.tutorial);
		bounceView = findViewById(R.id.bounce);
		filtersList = findViewById(R.id.filtersList);
		rotateLeftButton = findViewById(R.id.rotateLeft);
	}

	private void setupListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isBusy) {
					isBusy = true;

					Intent intent = new Intent(CurveFiltersActivity.this, FinishActivity.class);

					try {
						// Falls back to a drawing-cache capture when the drawable is not a
						// BitmapDrawable or is null.
						EditorState.getInstance().preview = ((BitmapDrawable) imagePreview.getDrawable()).getBitmap();
					} catch (Exception e) {
						EditorState.getInstance().preview = captureView(imagePreview);
					}

					startActivity(intent);
				}
			}
		});

		ivTuneFilters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isBusy) {
					isBusy = true;

					try {
						EditorState.getInstance().edited = ((BitmapDrawable) imagePreview.getDrawable()).getBitmap();
					} catch (Exception e) {
						EditorState.getInstance().edited = captureView(imagePreview);
					}

					Intent intent = new Intent(CurveFiltersActivity.this, TuneFilterActivity.class);
					startActivity(intent);
				}
			}
		});

		rotateLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rotates both the full picture and the thumbnail, so the saved result and the
				// preview stay aligned.
				EditorState.getInstance().picture = rotateBitmap(EditorState.getInstance().picture, -90);
				EditorState.getInstance().thumbnail = rotateBitmap(EditorState.getInstance().thumbnail, -90);
				// The strip thumbnails are rebuilt at the strip's height, then the strip rebinds
				// so it sees the new original.
				int thumbSize = filtersList.getHeight();
				EditorState.getInstance().original = BitmapUtils
						.scaleBitmap(EditorState.getInstance().thumbnail, thumbSize, thumbSize);
				updatePreviewImage();
				imagePreview.measureImage();
				filterAdapter.notifyDataSetChanged();
				imagePreview.prepareNeighbors(selectedIndex);
			}
		});
	}

	/**
	 * A -90 angle turns the image counter-clockwise and swaps its size, so a 400×300 bitmap comes
	 * back as 300×400; the true flag filters the pixels while transforming.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap
				.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	@Override
	public void onResume() {
		// Clears the busy guard so the buttons work again after returning from the next screen.
		isBusy = false;
		super.onResume();
	}

	/**
	 * Copies what the view draws by turning on its drawing cache for a moment, then restores the
	 * caching flag and background colour it had before.
	 */
	private Bitmap captureView(View view) {
		view.clearFocus();
		view.setPressed(false);

		// Cache data
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int color = view.getDrawingCacheBackgroundColor();
		// A background of 0 builds the cache transparent.
		view.setDrawingCacheBackgroundColor(0);

		// An existing cache built with another background is dropped so the rebuild uses the
		// transparent one.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
			return null;
		}

		// The cache is about to be destroyed, so a separate copy is returned.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore data
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the selection so a recreated screen reopens on the same filter.
		outState.putInt("lastIndex", selectedIndex);
		instanceStateSaved=true;
		super.onSaveInstanceState(outState);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so EditorState already refers to this activity while
        // the base class sets up.
        EditorState.getInstance().curveActivity=this;
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curves);
		bindViews();
		initCms(getString(R.string.cms_back));

        EditorState.getInstance().loadWatermark(getApplicationContext());

        // The Tune button is shown only when the stored value is exactly YES.
        if(EditorState.getInstance().getValue("hasTuneImage").equals("YES"))
            ivTuneFilters.setVisibility(View.VISIBLE);
        else
            ivTuneFilters.setVisibility(View.GONE);

        if (savedInstanceState != null) {

            selectedIndex = savedInstanceState.getInt("lastIndex");
            instanceStateSaved=true;

        } else {
            selectedIndex = 0;
        }

		imagePreview.setListener(this);
        // Applies the restored or default selection without animation before any listener can
        // change it.
        updatePreviewImage();

        setupListeners();

		// The hint is shown until onDragProgress stores tutorialCurveValues as true.
		if (!(PreferenceStore.getInstance(getApplicationContext()).getBoolean("tutorialCurveValues", false))) {
			tutorialView.setVisibility(View.VISIBLE);
			bounceView.setVisibility(View.VISIBLE);
			// The bounce spans a quarter screen each way: on a 1080 px screen it moves from -270
			// to 270 px, one second per leg.
			tutorialAnimator = ObjectAnimator.ofFloat(bounceView, "translationX", -UIApplication.screenWidth
											  / 4.0F, UIApplication.screenWidth / 4.0F);
			tutorialAnimator.setRepeatMode(ValueAnimator.REVERSE);
			// Reverses every second and repeats so many times that it runs until cancelled.
			tutorialAnimator.setRepeatCount(Integer.MAX_VALUE);
			tutorialAnimator.setDuration(1000);
			tutorialAnimator.start();
			showingTutorial = true;
		}
	}

    private void updatePreviewImage() {
        // Shared by onCreate and the rotate button; the image changes with TransitionType.NONE, so
        // it swaps without a slide.
        if(selectedIndex==0) {
            EditorState.getInstance().filterInstance=null;
            imagePreview.setImageBitmap(EditorState.getInstance().thumbnail);
        } else {
            filterRenderer = new GPUImage(this);
            EditorState.getInstance().filterInstance = new GPUImageToneCurveFilter();
            ToneCurvePresets.applyCurve(EditorState.getInstance().filterInstance,selectedIndex);
            filterRenderer.setFilter(EditorState.getInstance().filterInstance);
            imagePreview.transitionTo(filterRenderer.getBitmapWithFilterApplied(EditorState.getInstance().thumbnail), MaskableImageView.TransitionType.NONE);
        }
    }

    @Override
    protected void onLayoutReady() {
        imagePreview.measureImage();
        // The strip's height is known only after layout, and it is used for both sides of the
        // thumbnails: a 120 px strip gives a 120×120 original.
        int thumbSize = filtersList.getHeight();
        EditorState.getInstance().original = BitmapUtils.scaleBitmap(EditorState.getInstance().thumbnail, thumbSize, thumbSize);

        filtersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterPreviewAdapter(this, thumbSize, selectedIndex);

        filterAdapter.setOnFilterSelectedListener(this);
        filtersList.setAdapter(filterAdapter);

        // Posted so the scroll runs after the new adapter has laid out its items.
        filtersList.post(new Runnable() {
            @Override
            public void run() {
                filtersList.smoothScrollToPosition(selectedIndex);
            }
        });

        imagePreview.prepareNeighbors(selectedIndex);
    }

    @Override
	public void onFilterSelected(int index) {
        // Re-selecting the current index changes nothing on screen.
        if(index!=selectedIndex) {
            if(index==0) {
                // The slide direction follows the index change: going from 3 to 1 uses
                // LEFT_TO_RIGHT, and from 1 to 3 RIGHT_TO_LEFT.
                imagePreview.transitionTo(EditorState.getInstance().thumbnail, index
                        < selectedIndex ? MaskableImageView.TransitionType.LEFT_TO_RIGHT : MaskableImageView.TransitionType.RIGHT_TO_LEFT);
                EditorState.getInstance().filterInstance=null;
            } else {
                filterRenderer = new GPUImage(this);
                EditorState.getInstance().filterInstance = new GPUImageToneCurveFilter();
                ToneCurvePresets.applyCurve(EditorState.getInstance().filterInstance,index);
                filterRenderer.setFilter(EditorState.getInstance().filterInstance);
                imagePreview.transitionTo(filterRenderer.getBitmapWithFilterApplied(EditorState.getInstance().thumbnail), index
                        < selectedIndex ? MaskableImageView.TransitionType.LEFT_TO_RIGHT : MaskableImageView.TransitionType.RIGHT_TO_LEFT
                );
            }

            // Readies the preview's neighbouring images for the new index so the next swipe can
            // show them.
            imagePreview.prepareNeighbors(index);
        }

		selectedIndex = index;
	}

	@Override
	public void onNextShown() {
		// This callback moves the selection one step toward 0 and stops there; the strip scrolls
		// either way.
		if (selectedIndex != 0) {
			selectedIndex--;
			filterAdapter.setSelectedPosition(selectedIndex);

			imagePreview.prepareNeighbors(selectedIndex);
		}

		filtersList.smoothScrollToPosition(selectedIndex);
	}

	@Override
	public void onPreviousShown() {
		// This callback moves the selection one step up to at most EditorState.maxPreviews.
		if (selectedIndex != EditorState.maxPreviews) {
			selectedIndex++;
			filterAdapter.setSelectedPosition(selectedIndex);

			imagePreview.prepareNeighbors(selectedIndex);
		}

		filtersList.smoothScrollToPosition(selectedIndex);
	}

	@Override
	public void onDragProgress() {
		// The first drag stores the flag that keeps the hint from showing again, then hides the
		// hint and stops the animation.
		if (showingTutorial) {
			PreferenceStore.getInstance(getApplicationContext()).putBoolean
					("tutorialCurveValues", true);
			showingTutorial = false;
			bounceView.setVisibility(View.GONE);
            tutorialView.setVisibility(View.GONE);
			if (tutorialAnimator != null) tutorialAnimator.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFinishing()) {
			// Stops the endless bounce when the screen is closing.
			if (tutorialAnimator != null) tutorialAnimator.cancel();
		}
	}

    @Override
    public void onAdViewAttached(String banner) {
        super.onAdViewAttached(banner);
        if (adViewLayout != null) {
            adViewLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // re-measure the preview once the ad view has a height
                    if (bottom > 0) {
                        imagePreview.measureImage();
                        imagePreview.prepareNeighbors(selectedIndex);
                    }
                }
            });
        }
    }
}
