/*
 * Second main-menu page with two entries, the blog circle and the education website, each
 * reachable by tapping its row or its animated image. Rows go through onClick by view id and
 * images through their own callbacks to jumpActivity, and both lead to the same activity.
 */
package net.quamebex.teenagers.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BlogCircleDetailsActivity;
import net.quamebex.teenagers.activity.EducationWebActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.widget.form.ImageAnimView;

public class MainMenue2Fragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llCircleBlog,llEducationWebsite;
    private ImageAnimView ivBlog,ivEducationWebsite;
    private Intent intent;
    @Override
    protected int getLayout() {
        return R.layout.fragment_main_menue2;
    }

    @Override
    protected void initComponent() {
        llCircleBlog=(LinearLayout) findViewById(R.id.llCircleBlog);
        ivBlog=(ImageAnimView) findViewById(R.id.ivBlog);
        llEducationWebsite=(LinearLayout) findViewById(R.id.llEducationWebsite);
        ivEducationWebsite=(ImageAnimView) findViewById(R.id.ivEducationWebsite);
    }

    @Override
    protected void registerListener() {
        // Row and image for the same entry are wired separately, so a new target must be set both
        // in the image callback and in the onClick case.
        llCircleBlog.setOnClickListener(this);
        ivBlog.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(BlogCircleDetailsActivity.class);
            }
        });
        llEducationWebsite.setOnClickListener(this);
        ivEducationWebsite.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(EducationWebActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view id other than these two rows falls through without starting anything.
        switch (v.getId()){
            case R.id.llCircleBlog:
                intent = new Intent(activity, BlogCircleDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.llEducationWebsite:
                intent = new Intent(activity, EducationWebActivity.class);
                startActivity(intent);
                break;
        }
    }
}
