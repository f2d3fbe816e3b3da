/*
 * Supplies one PackFragment page for each ColumnModel pack to the JazzyViewPager. Fragments are
 * cached by position in a SparseArray and reused, and are refreshed through update().
 * getItemPosition forces every page to be re-instantiated on notifyDataSetChanged, and
 * instantiateItem registers each page with the pager for its transition effect.
 */
package com.fenvazo.quiztriviabollywood.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenvazo.quiztriviabollywood.fragments.PackFragment;
import com.fenvazo.quiztriviabollywood.models.ColumnModel;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class PacksPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ColumnModel> packsMasterArr = new ArrayList<>();
    private JazzyViewPager jazzyViewPager;
    /**
     * This position-to-fragment cache belongs to this adapter instance, so a newly built adapter
     * starts empty.
     */
    private SparseArray<PackFragment> _mFragments = new SparseArray<>();
    private Activity mActivity;
   

    public PacksPagerAdapter(FragmentManager fm, JazzyViewPager jazzyViewPager, ArrayList<ColumnModel> packsMasterArr, Activity mActivity) {
        super(fm);
        this.packsMasterArr = packsMasterArr;
        this.jazzyViewPager = jazzyViewPager;
        this.mActivity = mActivity;
    }

    @Override
	public Fragment getItem(int pos) {
		if(_mFragments.get(pos)!=null){
			
			_mFragments.get(pos).update();
			
			return _mFragments.get(pos);
		}
		else{
			PackFragment fragment = new PackFragment();
			
			// The page receives its index as a string plus the whole pack list, not a single pack.
			fragment.initFragment(pos+"", packsMasterArr, mActivity);
			
			fragment.setPosition(pos);
			_mFragments.put(pos, fragment);
			return fragment;
		}
	}

	@Override
	public int getItemPosition(Object object) {
	  // Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and re-create
	  // all pages instead of keeping them.
	  return POSITION_NONE;
	}

    @Override
    public int getCount() {
        return packsMasterArr.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // The pager's fragment manager hands back a page kept from an earlier adapter, so it is
        // given this adapter's packs before its view is built again.
        if (_mFragments.get(position) != obj) {
            ((PackFragment) obj).initFragment(position+"", packsMasterArr, mActivity);
        }
        // JazzyViewPager needs the object for each position to animate transitions between
        // neighbouring pages.
        jazzyViewPager.setObjectForPosition(obj, position);

        return obj;
    }
}
