/*
 * Lists the witness-sampling videos recorded on this device in a grid and plays one in a dialog
 * when it is tapped. onCreate wires the back button, the refresh button and the grid, then calls
 * getData. getData reads the ImageInfo rows on a worker thread, makes the thumbnails and posts the
 * finished list to handler. On the main thread, handler swaps the list into videos and attaches a
 * fresh WallAdapter. The grid's click listener and the adapter both index the same videos list, so
 * only the main thread replaces it, as handler does.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.database.DataBase;
import com.example.mytools.UtilTool;

import java.io.File;
import java.util.ArrayList;

/**
 * 检测标识：见证取样的视频监控功能 (menu entry jcbs of ManageActivity, rights
 * /10610001/10270196/10440080/10270197/).
 * A wall of the witness-sampling videos kept on this device: the ImageInfo rows that
 * VideoMgeActivity saves for its two video kinds (见证取样视频, 见证制样成型视频), newest first, each
 * tile with its thumbnail, sample, time and upload state; a tap plays the video. It calls no server.
 */
public class WitnessSampleWallActivity extends Activity {

	/** VideoMgeActivity.MATERIALTYPE_QY and MATERIALTYPE_GC */
	private static final String[] VIDEOTYPES = {"见证取样视频", "见证制样成型视频"};

	private ImageButton back;
	private ImageButton refresh;
	private GridView gv;
	private ProgressDialog mDialog;
	private DataBase db;
	/**
	 * Replaced as a whole by handler after each load; until the first load arrives it is empty and
	 * the grid has no adapter.
	 */
	private ArrayList<VideoItem> videos = new ArrayList<VideoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_witnesssamplewall);
		Log.i("WitnessSampleWallActivity", "WitnessSampleWallActivity->onCreate");

		db = DataBase.getInstance(getApplicationContext());

		back = (ImageButton) findViewById(R.id.btn_witnesswallback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh = (ImageButton) findViewById(R.id.btn_witnesswallrefresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		gv = (GridView) findViewById(R.id.gv_witnesswall);
		// With no adapter set yet, the empty view shows from the start, and it shows again
		// whenever a load finds no rows.
		gv.setEmptyView(findViewById(R.id.tv_witnesswallempty));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(videos.get(position));
			}
		});

		mDialog = new ProgressDialog(this);
		getData();
	}

	@Override
	protected void onDestroy() {
		mDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Each call shows the progress dialog unless it is already up or the activity is finishing,
	 * then loads on a new thread. The refresh button can call it again while a load runs, and each
	 * call posts its own result.
	 */
	private void getData() {
		mDialog.setTitle("加载视频");
		mDialog.setMessage("正在加载本地视频，请稍候...");
		if (!isFinishing() && !mDialog.isShowing()) {
			mDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<VideoItem> list = new ArrayList<VideoItem>();
				// The two video kinds are bound to the two placeholders, and ordering by TakeTime
				// descending puts the newest first.
				Cursor cursor = db.getReadableDatabase().rawQuery(
						"select ImagePath,Work,MaterialType,TakeTime,IsSend from ImageInfo where MaterialType=? or MaterialType=? order by TakeTime desc",
						VIDEOTYPES);
				while (cursor.moveToNext()) {
					VideoItem item = new VideoItem();
					item.path = cursor.getString(0);
					item.work = cursor.getString(1);
					item.type = cursor.getString(2);
					item.time = cursor.getString(3);
					item.isSend = cursor.getInt(4);
					// A thumbnail is made only when the path names an existing file; otherwise
					// thumb stays null and the tile shows no image. Decoding at 240x180 happens
					// here, off the main thread.
					if (item.path != null && new File(item.path).exists()) {
						item.thumb = UtilTool.getVideoThumbnail(item.path, 240, 180,
								MediaStore.Video.Thumbnails.MINI_KIND);
					}
					list.add(item);
				}
				cursor.close();
				// what 1 marks a finished load, and obj carries the list to the main thread.
				Message msg = handler.obtainMessage(1, list);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Constructed during field initialisation on the main thread, so its messages are handled
	 * there, where touching the grid is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes whatever the message is, before the list is swapped in.
			mDialog.cancel();
			if (msg.what == 1) {
				videos = (ArrayList<VideoItem>) msg.obj;
				// A new adapter, rather than a change notice, makes the grid rebuild every tile
				// from the new list.
				gv.setAdapter(new WallAdapter());
			}
		}
	};

	/**
	 * 播放视频
	 */
	private void play(VideoItem item) {
		// A row whose file is gone stays on the wall; tapping it only shows a toast naming the
		// path.
		if (item.path == null || !new File(item.path).exists()) {
			Toast.makeText(this, String.format("%s文件不存在", item.path), Toast.LENGTH_LONG).show();
			return;
		}
		final VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(item.path);
		new AlertDialog.Builder(this)
				.setTitle(item.work)
				.setView(videoView)
				.setNegativeButton("关闭", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Stopping here releases the player however the dialog closes: by button,
						// back key or a tap outside.
						videoView.stopPlayback();
					}
				})
				.show();
		// Playback is requested right after the dialog shows; the VideoView begins once the file
		// is prepared.
		videoView.start();
	}

	class VideoItem {
		String path;
		String work;
		String type;
		String time;
		/**
		 * 1 shows as 已上传; any other value shows as 未上传.
		 */
		int isSend;
		Bitmap thumb;
	}

	class WallAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(WitnessSampleWallActivity.this);

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every part of the tile is set below, even a null thumbnail,
			// and a reused row never keeps the previous video's data.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.witnesssamplewall_item, null);
			}
			VideoItem item = videos.get(position);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.img_witnesswallthumb);
			thumb.setImageBitmap(item.thumb);
			((TextView) convertView.findViewById(R.id.tv_witnesswallwork)).setText(
					String.format("%s（%s）", item.work == null ? "" : item.work, item.type));
			((TextView) convertView.findViewById(R.id.tv_witnesswalltime)).setText(
					String.format("%s  %s", item.time == null ? "" : item.time, item.isSend == 1 ? "已上传" : "未上传"));
			return convertView;
		}
	}
}
