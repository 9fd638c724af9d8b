/*
 * Displays the activity_phone_back layout only; initComponent and registerListener are empty, so
 * no views are looked up and no listeners are set.
 */
package net.quamebex.teenagers.activity;

import net.quamebex.teenagers.R;

public class PhoneBackActivity extends BaseActivity {
    private static final String TAG = PhoneBackActivity.class.getSimpleName();

    @Override
    protected int getLayout() {
        return R.layout.activity_phone_back;
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected void registerListener() {

    }

}
