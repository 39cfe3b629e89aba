/*
 * Shows one banner image, loading the URL at the given index of a shared list into the layout's
 * image view. The no-argument constructor leaves the list null, so no image is loaded.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PaiHangBannerFragment extends Fragment {
	private ArrayList<String> topStoryList;
	private int position;
	private PaiHangBangActivity activity;

	/**
	 * The list is held by reference, so a caller that fills it later still affects what a page
	 * created now will load.
	 */
	public PaiHangBannerFragment(int position, ArrayList<String> topStoryList) {
		this.position = position;
		this.topStoryList = topStoryList;
	}

	public PaiHangBannerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(
				R.layout.fragment_banner_item, container, false);
		activity = (PaiHangBangActivity) getActivity();
		ImageView iv = (ImageView) view.findViewById(com.milarix.lib.R.id.imageView1);
		// position must be inside the list. Only a missing list or a null entry is skipped.
		if (topStoryList != null && topStoryList.get(position) != null) {
			UILUtils.displayImage(topStoryList.get(position), iv);
		}
		return view;
	}
}
