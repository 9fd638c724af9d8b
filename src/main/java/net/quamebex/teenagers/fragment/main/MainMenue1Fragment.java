/*
 * Main-menu page with six entries, each made of a row layout and an animated image that both lead
 * to the same activity. initComponent looks up all twelve views and registerListener wires them,
 * so registerListener needs initComponent to have run first or the fields are still null. Row taps
 * go through the shared onClick switch on view id. Each image gets its own OnImgClickListener that
 * hands the target class to jumpActivity.
 */
package net.quamebex.teenagers.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.ArtRoomActivity;
import net.quamebex.teenagers.activity.DancingRoomActivity;
import net.quamebex.teenagers.activity.InstructionAfterClassActivity;
import net.quamebex.teenagers.activity.OurHolidayMainActivity;
import net.quamebex.teenagers.activity.SoulHomeActivity;
import net.quamebex.teenagers.activity.ThemeActivityActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.widget.form.ImageAnimView;

public class MainMenue1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Clickable row containers, each matched by one case in onClick.
     */
    private LinearLayout llHeartHome, llourFes, llSceneAc, llAfterClass, llArts, llDance;
    /**
     * Animated images whose taps arrive through ImageAnimView's own callback, not
     * View.OnClickListener.
     */
    private ImageAnimView ivHeartHome, ivOurFes, ivSceneAc, ivAfterClass, ivArts, ivDance;
    /**
     * Reused by each row click for the Intent it starts and holds nothing between clicks.
     */
    private Intent intent;

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_menue1;
    }

    @Override
    protected void initComponent() {
        llHeartHome = (LinearLayout) findViewById(R.id.llHeartHome);
        llourFes = (LinearLayout) findViewById(R.id.llourFes);
        llSceneAc = (LinearLayout) findViewById(R.id.llSceneAc);
        llAfterClass = (LinearLayout) findViewById(R.id.llAfterClass);
        llArts = (LinearLayout) findViewById(R.id.llArts);
        llDance = (LinearLayout) findViewById(R.id.llDance);
        ivHeartHome = (ImageAnimView) findViewById(R.id.ivHeartHome);
        ivOurFes = (ImageAnimView) findViewById(R.id.ivOurFes);
        ivSceneAc = (ImageAnimView) findViewById(R.id.ivSceneAc);
        ivAfterClass = (ImageAnimView) findViewById(R.id.ivAfterClass);
        ivArts = (ImageAnimView) findViewById(R.id.ivArts);
        ivDance = (ImageAnimView) findViewById(R.id.ivDance);


    }

    @Override
    protected void registerListener() {
        // All six rows share this fragment as their listener, so adding a row also means adding a
        // case to onClick.
        llAfterClass.setOnClickListener(this);
        llHeartHome.setOnClickListener(this);
        llourFes.setOnClickListener(this);
        llDance.setOnClickListener(this);
        llSceneAc.setOnClickListener(this);
        llArts.setOnClickListener(this);
        // The image callbacks name their targets separately from onClick, so changing where an
        // entry leads means changing both places.
        ivHeartHome.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(SoulHomeActivity.class);
            }
        });
        ivOurFes.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(OurHolidayMainActivity.class);

            }
        });
        ivDance.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(DancingRoomActivity.class);

            }
        });
        ivSceneAc.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(ThemeActivityActivity.class);

            }
        });
        ivAfterClass.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(InstructionAfterClassActivity.class);

            }
        });
        ivArts.setOnImgClickListener(new ImageAnimView.OnImgClickListener() {
            @Override
            public void onClick() {
                jumpActivity(ArtRoomActivity.class);

            }
        });
    }

    /**
     * 处理各菜单项的点击事件，跳转到对应页面
     */
    @Override
    public void onClick(View v) {
        // Maps the tapped row's id to its activity, and an id with no case does nothing. Most
        // cases build an Intent on the host activity and start it directly.
        switch (v.getId()) {
            case R.id.llArts:
                intent = new Intent(activity, ArtRoomActivity.class);
                startActivity(intent);
                break;
            case R.id.llDance:
                intent = new Intent(activity, DancingRoomActivity.class);
                startActivity(intent);
                break;
            // The heart-home row goes through jumpActivity, like the image callbacks, instead of
            // building its own Intent.
            case R.id.llHeartHome:
                jumpActivity(SoulHomeActivity.class);
                break;
            case R.id.llourFes:
                intent = new Intent(activity, OurHolidayMainActivity.class);
                startActivity(intent);
                break;
            case R.id.llSceneAc:
                intent = new Intent(activity, ThemeActivityActivity.class);
                startActivity(intent);
                break;
            case R.id.llAfterClass:
                intent = new Intent(activity, InstructionAfterClassActivity.class);
                startActivity(intent);
                break;
        }

    }
}
