/*
 * Shows one prize banner image, loading the URL at the given index of a shared list into the
 * layout's image view. Created without arguments, the list stays null and nothing is loaded.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PrizePaihangBannerFragment extends Fragment {
	private ArrayList<String> topStoryList;
	private int position;
	private PrizePaimingActivity activity;

	/**
	 * The index is stored as given and is only used in onCreateView, so it must be below the
	 * list's size by the time the view is created.
	 */
	public PrizePaihangBannerFragment(int position,
			ArrayList<String> topStoryList) {
		this.position = position;
		this.topStoryList = topStoryList;
	}

	public PrizePaihangBannerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banner_item, container,
				false);
		activity = (PrizePaimingActivity) getActivity();
		ImageView iv = (ImageView) view
				.findViewById(com.milarix.lib.R.id.imageView1);
		// Only a missing or empty list is skipped. position must still be below the size, and a
		// null entry is passed to the loader as is.
		if (topStoryList != null && topStoryList.size() != 0) {
			Log.e("topStoryList555555555555",
					"" + topStoryList.get(position) + "");
			UILUtils.displayImage(topStoryList.get(position), iv);
		}
		return view;
	}
}
