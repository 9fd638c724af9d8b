/*
 * Test screen: tapping a text view opens the photo-picker preview for a single remote image,
 * starting at the first item, and waits for a result under REQUEST_PREVIEW_CODE.
 */
package net.quamebex.teenagers.activity;

import android.view.View;
import android.widget.TextView;

import com.prironor.photopicker.photopreview.PhotoPreviewIntent;

import java.util.ArrayList;

import net.quamebex.teenagers.R;

/**
 * Description：点击查看大图
 */
public class TestPhotoActivity extends BaseActivity {
    private static final String TAG = "TestPhotoActivity";
    /**
     * 大图预览返回标识
     */
    protected static final int REQUEST_PREVIEW_CODE = 2;
    private TextView tv_test;

    @Override
    protected int getLayout() {
        return R.layout.activity_test_photo;
    }

    @Override
    protected void initComponent() {
        tv_test = (TextView) findViewById(R.id.tv_test);
    }

    @Override
    protected void registerListener() {
        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(TestPhotoActivity.this);
                // Index 0 is the only entry, since the list below holds one path.
                intent.setCurrentItem(0);
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.add("http://easyread.ph.126.net/WJABpziz-2dkUWAZP8ovCQ==/7916520003872969754.jpg");
                // Passed as a list, so more paths could be added to page through several images.
                intent.setPhotoPaths(imagePaths);
                startActivityForResult(intent, REQUEST_PREVIEW_CODE);
            }
        });

    }
}
