/*
 * Stand-in for the JazzyViewPager library, which no registry serves: a support ViewPager that
 * keeps each page's object by position and, with the Tablet effect, turns the pages in view about
 * their Y axis while the pager scrolls.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Tablet
	}

	private TransitionEffect effect;
	private SparseArray<Object> objects = new SparseArray<Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object object, int position) {
		objects.put(position, object);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.Tablet) {
			turn(findPage(position), 30f * offset);
			turn(findPage(position + 1), -30f * (1 - offset));
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private View findPage(int position) {
		Object object = objects.get(position);
		for (int i = 0; object != null && i < getChildCount(); i++) {
			if (getAdapter().isViewFromObject(getChildAt(i), object)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private static void turn(View page, float degrees) {
		if (page != null) {
			page.setPivotX(page.getWidth() / 2f);
			page.setPivotY(page.getHeight() / 2f);
			page.setRotationY(degrees);
		}
	}
}
