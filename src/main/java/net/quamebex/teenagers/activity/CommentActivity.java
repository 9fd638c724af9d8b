/*
 * Displays the comment layout with only a title back button; it registers no listeners and loads
 * no data.
 */
package net.quamebex.teenagers.activity;

import net.quamebex.teenagers.R;

public class CommentActivity extends BaseActivity {
    protected static final String TAG = "CommentActivity";


    @Override
    protected int getLayout() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
    }

    @Override
    protected void registerListener() {

    }
}
