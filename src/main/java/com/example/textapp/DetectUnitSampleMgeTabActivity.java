package com.example.textapp;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.example.classes.AppData;
import com.example.classes.MyTabListener;

/**
 * 样品管理Tab页: tab 扫码收样 hosts SampleManageFragment (its QR child SampleManageQRFragment or
 * NFC child SampleManageNFCFragment), tab 待收样 hosts SampleManageNoFragment. It keeps the compare
 * code the scans are checked against (set by the 待收样 list) and runs the NFC foreground dispatch,
 * handing discovered tags to SampleManageFragment, which passes them on while its NFC child is shown.
 * The pager, the action bar tabs and the back button are DetectUnitSampleRegTabActivity's.
 */
public class DetectUnitSampleMgeTabActivity extends DetectUnitSampleRegTabActivity {

	private SampleManageFragment manageFragment;
	/** 收样比对码: sent with every CheckScanSampleInfo request, "" until a sample is chosen. */
	private String compareCode = "";
	//nfc
	private NfcAdapter nfcAdapter;
	private PendingIntent pi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNfcAdapter();
		// A non-zero shared TabIndex opens on the second tab.
		if (AppData.TabIndex != 0) {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void initFragment() {
		manageFragment = new SampleManageFragment();
		MyTabListener tab1 = new MyTabListener(this,
				getString(R.string.samplemgetab1), manageFragment, this);
		manager.add(tab1);
		MyTabListener tab2 = new MyTabListener(this,
				getString(R.string.samplemgetab2), new SampleManageNoFragment(), this);
		manager.add(tab2);
	}

	@Override
	protected int titleResId() {
		return R.string.samplemgetitle;
	}

	/**
	 * 设备是否启用了NFC
	 */
	public boolean nfcIsEnabled() {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Init Adapter: true when the device has NFC; when it is also enabled, tags are delivered back
	 * to this same activity through onNewIntent.
	 */
	public boolean initNfcAdapter() {
		boolean bRet = false;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			bRet = true;
			pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		}
		return bRet;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.enableForegroundDispatch(this, pi, null, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	// 扫描NFC返回数据时调用
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		manageFragment.onNewIntent(intent);
	}

	public String getCompareCode() {
		return compareCode;
	}

	public void setCompareCode(String compareCode) {
		this.compareCode = compareCode;
	}

	/**
	 * Switches to the tab; a bundle from the 待收样 list ("继续收样") also brings the sample's code as
	 * the compare code for the next scans.
	 */
	@Override
	public void Selected(int tabIndex, Bundle data) {
		if (data != null) {
			compareCode = data.getString("compareCode");
		}
		super.Selected(tabIndex, data);
	}
}
