/*
 * A list fragment that fetches witness samples from the server each time it resumes and shows each
 * sample's category, name, project part and witness date. getData shows a progress dialog and
 * starts a GetWitnessSampleListThread. Its reply arrives at handler, which closes the dialog and
 * either installs a new adapter or shows the error, finishing the host activity when the reply
 * asks for it. The token and address come from the application's AppData when the view is created.
 */
package com.example.textapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.WitnessSampleInfo;
import com.example.classes.WitnessSampleInfoList;
import com.example.myThread.GetWitnessSampleListThread;

public class WitnessSampleFragment extends ListFragment {

	private MyListViewAdapter adapter;
	private View rootView;
	private ListView lv_sample;
	private String token;
	private String address;
	private ProgressDialog mDialog;
	private AppData ad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_witness_sample,
				container, false);
		// ListFragment needs the list to use android.R.id.list; the empty view shows 没有数据 whenever
		// the adapter has no rows.
		lv_sample = (ListView) rootView.findViewById(android.R.id.list);
		TextView empty = (TextView) rootView.findViewById(R.id.w_empty);
		empty.setText("没有数据");
		lv_sample.setEmptyView(empty);
		ad = (AppData) getActivity().getApplication();

		token = ad.getLoginUser().getCode();
		address = ad.getAddress();
		Log.i("WitnessSampleFragment", "WitnessSampleFragment->onCreateView");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The single dialog is shown only if it is not already up, so a repeat fetch does not
		// stack dialogs.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		Thread t = new Thread(new GetWitnessSampleListThread(address, token, 2,
				handler, 1, 0));
		t.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data;
			// 对消息进行分发
			switch (msg.what) {
			// 获取数据成功
			case 1:
				mDialog.cancel();
				data = msg.getData();
				WitnessSampleInfoList list = (WitnessSampleInfoList) data
						.getSerializable("result");
				adapter = new MyListViewAdapter(list);
				setListAdapter(adapter);
				break;
			// 获取数据失败
			case 0:
				mDialog.cancel();
				data = msg.getData();
				String result = data.getString("result");
				// The reply can arrive after the fragment has left its activity; then there is no
				// context for the toast, so the message is dropped.
				if (getActivity() == null) {
					break;
				}
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
				// A goBack flag in the reply closes the whole host activity, not only this
				// fragment.
				if (data.getBoolean("goBack", false)) {
					getActivity().finish();
				}
				break;
			}
		};
	};

	public class MyListViewAdapter extends BaseAdapter {
		public WitnessSampleInfoList Datas;

		public MyListViewAdapter(WitnessSampleInfoList subitems) {
			this.Datas = subitems;
		}

		@Override
		public int getCount() {
			return Datas.size();
		}

		@Override
		public Object getItem(int index) {
			return Datas.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag, so only the first use of a row inflates
		 * the layout.
		 */
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.listview_item_witnesssample, null);
				convertView.setBackground(getResources().getDrawable(
						R.drawable.sampletype_bg));
				holder = new ViewHolder();
				holder.tv_jcfl = (TextView) convertView
						.findViewById(R.id.tv_jcfl);
				holder.tv_ypmc = (TextView) convertView
						.findViewById(R.id.tv_ypmc);
				holder.tv_gcbw = (TextView) convertView
						.findViewById(R.id.tv_gcbw);
				holder.tv_jzrq = (TextView) convertView
						.findViewById(R.id.tv_jzrq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			WitnessSampleInfo ts = Datas.get(index);
			holder.tv_jcfl.setText(ts.getMatCate());
			holder.tv_ypmc.setText(ts.getSampleName());
			holder.tv_gcbw.setText(ts.getProjectPart());
			holder.tv_jzrq.setText(ts.getWitnessDate());
			return convertView;

		}
	}

	class ViewHolder {
		TextView tv_jcfl;
		TextView tv_ypmc;
		TextView tv_gcbw;
		TextView tv_jzrq;
	}

}
