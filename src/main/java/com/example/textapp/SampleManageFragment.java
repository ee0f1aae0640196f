/*
 * Hosts a child area that switches between a QR-code scanning fragment and an NFC fragment, driven
 * by two buttons whose green text marks the active one. initFragment records the chosen index and
 * replaces R.id.content with a new fragment instance each time. onNewIntent forwards NFC intents
 * to the child only while the NFC side is active. The host activity must be a
 * DetectUnitSampleMgeTabActivity, which is asked whether NFC is enabled before switching.
 */
package com.example.textapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class SampleManageFragment extends Fragment {

	private int index;
	private Button bt_scancode;
	private Button bt_scannfc;
	private View rootView;
	private FragmentManager fragmentManager;
	private Fragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_sample_manage, container,false);

		bt_scancode = (Button)rootView.findViewById(R.id.bt_scancode);
		bt_scannfc = (Button)rootView.findViewById(R.id.bt_scannfc);

		// The child manager keeps the scanning fragment inside this fragment's own view.
		fragmentManager = getChildFragmentManager();
		
		bt_scancode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFragment(0);
				bt_scancode.setTextColor(Color.GREEN);
				bt_scannfc.setTextColor(getResources().getColor(R.color.likewhite));
			}
		});

		bt_scannfc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When NFC is disabled a toast is shown, and the current fragment and button
				// colours stay as they were.
				if(!((DetectUnitSampleMgeTabActivity)getActivity()).nfcIsEnabled()){
					Toast.makeText(getActivity(), "设备未启用NFC功能！", Toast.LENGTH_LONG).show();					
				}else{
					initFragment(1);
					bt_scancode.setTextColor(getResources().getColor(R.color.likewhite));
					bt_scannfc.setTextColor(Color.GREEN);
				}				
			}
		});

		// index is 0 on first creation, so the QR fragment is shown; a view recreated later reuses
		// the last chosen index.
		initFragment(index);//默认初始化选中二维码

		return rootView;
	}

    // 初始化页面
	public void initFragment(int index) {
		this.index = index;
		// Any non-zero index selects NFC, so only 0 gives the QR fragment.
		if (index != 0) {
			fragment = new SampleManageNFCFragment();
		} else {
			fragment = new SampleManageQRFragment();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content, fragment);
		ft.commit();
	}

    // 扫描NFC返回数据时调用
	public void onNewIntent(Intent intent) {		
		// The cast holds because a non-zero index means initFragment last stored an NFC fragment
		// in the fragment field.
		if(index != 0){
			((SampleManageNFCFragment)fragment).onNewIntent(intent);
		}		
	}
}
