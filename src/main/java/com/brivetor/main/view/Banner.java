/*
 * A ViewPager fills the frame and shows one page per image URL, with a row of dots over its bottom
 * centre. setNetImage replaces the URL list, rebuilds one dot per image with only the first
 * enabled, notifies the adapter and returns to page one. On each page change only the dot for the
 * new page stays enabled. Each page is an ImageView that Glide fills from its URL, and a click on
 * it passes that URL to the listener.
 */
package com.brivetor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brivetor.main.R;
import com.brivetor.main.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告条：一页一张网络图片，底部一排指示点。点击图片时把该图片的地址交给监听者。
 */
public class Banner extends FrameLayout {
	private ViewPager pager;
	private LinearLayout dots;
	private List<String> images = new ArrayList<String>();
	private OnItemClickListener onItemClickListener;

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing
			// identities is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final String image = images.get(position);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(getContext()).load(image).into(iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after the pages exist;
					// with none set, a click does nothing.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(image);
					}
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// dots is assigned after this listener is created, but the listener only runs on a
				// page change, after the constructor has finished.
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setEnabled(i == position);
				}
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setDotVisibility(int visibility) {
		dots.setVisibility(visibility);
	}

	/**
	 * 换上新的图片地址，一张一页，回到第一页
	 */
	public void setNetImage(List<String> images) {
		this.images = images;
		dots.removeAllViews();
		int size = DensityUtil.dp2px(getContext(), 6);
		for (int i = 0; i < images.size(); i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.ball);
			dot.setEnabled(i == 0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
			// Dots are 6 dp square, each with a left and a bottom gap of half a dot: 12 px dots
			// with 6 px gaps at density 2.
			layoutParams.setMargins(size / 2, 0, 0, size / 2);
			dots.addView(dot, layoutParams);
		}
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * @param image 被点击的图片地址
		 */
		void onItemClick(String image);
	}
}
