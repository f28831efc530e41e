/*
 * Maps a bottom-tab index to its fragment class for the cache lookup and to a new instance for
 * creation.
 */
package com.ms.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.ms.app.fragment.CreateCenterFragment;
import com.ms.app.fragment.HomeNewFragment;
import com.ms.app.fragment.HotNewFragment;
import com.ms.app.fragment.MaterialNewFragment;
import com.ms.app.fragment.MineNewFragment;

/**
 * 主页面底部tab对应的fragment：0首页 1社区 2素材 3我的 4创作。
 * fragment以类名为tag加入FragmentManager，再次进入时按tag取回。
 */
public class HomeFragmentManager {

    /**
     * Any index other than 0 to 3, including a negative one, maps to CreateCenterFragment; for
     * example, index 2 gives the tag com.ms.app.fragment.MaterialNewFragment.
     */
    private static Class<? extends BaseMenuFragment> getFragmentClass(int index) {
        switch (index) {
            case 0:
                return HomeNewFragment.class;
            case 1:
                return HotNewFragment.class;
            case 2:
                return MaterialNewFragment.class;
            case 3:
                return MineNewFragment.class;
            default:
                return CreateCenterFragment.class;
        }
    }

    /**
     * Returns null when no fragment has that tag or the one found isn't a BaseMenuFragment; the
     * caller then uses createNewFragment.
     */
    public static BaseMenuFragment getCacheFragment(FragmentManager fragmentManager, int index) {
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentClass(index).getName());
        return fragment instanceof BaseMenuFragment ? (BaseMenuFragment) fragment : null;
    }

    /**
     * Must return the same class that getFragmentClass gives for each index, or the fragment added
     * under that class's tag is never found again.
     */
    public static BaseMenuFragment createNewFragment(int index) {
        switch (index) {
            case 0:
                return new HomeNewFragment();
            case 1:
                return new HotNewFragment();
            case 2:
                return new MaterialNewFragment();
            case 3:
                return new MineNewFragment();
            default:
                return new CreateCenterFragment();
        }
    }
}
