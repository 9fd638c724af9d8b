/*
 * Shows a list of images, given as URLs or paths, one per ViewPager page, and starts at a given
 * index. The preview type decides what a tap does: full-screen closes the screen, and the
 * title-bar type shows or hides the bar. The bar shows the position as "n/total", kept current by
 * a page listener.
 */
package com.prironor.photopicker.photopreview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prironor.photopicker.R;

import java.util.ArrayList;

/**
 * Full-screen image preview opened by PhotoPreviewIntent: the images (URLs or local paths) in a
 * ViewPager, starting at the requested one.
 */
public class PhotoPreviewActivity extends Activity {

    /**
     * Intent keys, visible within this package.
     */
    static final String EXTRA_PHOTOS = "extra_photos";
    static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    static final String EXTRA_STYLE = "extra_style";
    static final String EXTRA_PREVIEW_TYPE = "extra_preview_type";
    /**
     * Preview types: 0 hides the title bar and closes on tap; 1, the default, keeps a bar that a
     * tap toggles.
     */
    static final int TYPE_FULL_SCREEN = 0;
    static final int TYPE_TITLE_BAR = 1;
    private static final String STYLE_FESTIVAL = "festival";

    private ArrayList<String> paths;
    private int previewType;
    private ViewPager vpPhotos;
    private View llTitlebar;
    private TextView tvTitlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_preview);

        paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // A missing list is treated as empty, so the adapter has no pages.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        previewType = getIntent().getIntExtra(EXTRA_PREVIEW_TYPE, TYPE_TITLE_BAR);
        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);

        vpPhotos = (ViewPager) findViewById(R.id.vp_photos);
        llTitlebar = findViewById(R.id.ll_titlebar);
        tvTitlebar = (TextView) findViewById(R.id.tv_titlebar);

        // The festival colour is applied only when the bar is shown.
        if (previewType == TYPE_FULL_SCREEN) {
            llTitlebar.setVisibility(View.GONE);
        } else if (STYLE_FESTIVAL.equals(getIntent().getStringExtra(EXTRA_STYLE))) {
            llTitlebar.setBackgroundResource(R.color.red_holiday);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vpPhotos.setAdapter(new PreviewAdapter());
        vpPhotos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // An index of 0 or outside the list leaves the pager on the first page.
        if (currentItem > 0 && currentItem < paths.size()) {
            vpPhotos.setCurrentItem(currentItem, false);
        }
        // The first title is set directly, since a selection event may not be reported for the
        // starting page.
        updateTitle(vpPhotos.getCurrentItem());
    }

    private void updateTitle(int position) {
        // Position 2 of 5 shows "3/5"; an empty list shows nothing.
        tvTitlebar.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }

    /**
     * A tap on an image closes the full-screen preview, or shows / hides the title bar.
     */
    private void onPhotoTap() {
        if (previewType == TYPE_FULL_SCREEN) {
            finish();
        } else {
            llTitlebar.setVisibility(llTitlebar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added explicitly, so destroyItem can remove the
            // same view.
            View view = LayoutInflater.from(PhotoPreviewActivity.this).inflate(R.layout.item_preview, container, false);
            ImageView ivPager = (ImageView) view.findViewById(R.id.iv_pager);
            // Glide loads the string as given, so it accepts URLs and local paths; failures show
            // the loading image.
            Glide.with(PhotoPreviewActivity.this)
                    .load(paths.get(position))
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_loading)
                    .into(ivPager);
            ivPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoTap();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
