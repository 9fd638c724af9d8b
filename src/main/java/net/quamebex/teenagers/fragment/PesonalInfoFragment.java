/*
 * Personal-info screen that only supplies its layout; component setup and listener registration
 * are empty.
 */
package net.quamebex.teenagers.fragment;

import net.quamebex.teenagers.R;

public class PesonalInfoFragment extends BaseFragment{

    @Override
    protected int getLayout() {
        return R.layout.layout_personal_info;
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected void registerListener() {

    }
}
