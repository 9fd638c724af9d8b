/*
 * Shows the fragment_info layout as it is, binding no views and registering no listeners.
 */
package net.quamebex.teenagers.fragment.alert;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;

public class InfoFragment extends BaseFragment {
    @Override
    protected int getLayout() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected void registerListener() {
    }
}
