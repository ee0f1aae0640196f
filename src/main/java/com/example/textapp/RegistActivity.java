/*
 * Looks up a server value for a login ID and password the user enters, and shows the result in a
 * text view. onCreate chooses the server address and wires three controls: a back button, a
 * show/hide toggle on the password field, and a search button. Search calls getData, which shows a
 * progress dialog and starts GetQsmLoginIdByZhptThread on a background thread with the shared
 * handler. The handler runs on the main thread, closes the dialog and passes the message bundle to
 * SetMessage.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.GetQsmLoginIdByZhptThread;
import com.example.mytools.ConfigInfoReader;
import com.example.mytools.StringUtils;

public class RegistActivity extends Activity {

	private TextView tvQsmLoginId;
	private ProgressDialog mDialog;
	private EditText edt_loginId;
	private EditText edt_password;
	private Button btn_search;
	private Button back;
	private AppData ad;
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		Log.i("RegistActivity", "RegistActivity->onCreate");

		ad = (AppData) this.getApplication();
		// The configured address is used when it is non-empty; otherwise the address held by the
		// AppData application object is used.
		String temp = ConfigInfoReader.Instance(getApplicationContext())
				.getConfig().getAddress();
		if (StringUtils.isNullOrEmpty(temp)) {
			address = ad.getAddress();
		} else {
			address = temp;
		}

		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistActivity.this.finish();
			}
		});
		

		// 注册
		tvQsmLoginId = (TextView) findViewById(R.id.tv_QsmLoginId);
		edt_loginId = (EditText) findViewById(R.id.edt_loginId);
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_password.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击右侧图标时切换密码的显示与隐藏
				Drawable drawable = edt_password.getCompoundDrawables()[2];
				if (drawable == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				float curX = event.getX();
				// Only a lift inside the icon's strip counts. With width 600, right padding 20 and
				// a 48-pixel icon, x must exceed 532.
				if (curX > edt_password.getWidth()
						- edt_password.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					// Exactly TYPE_CLASS_TEXT means the text is visible, so it is hidden again;
					// any other input type becomes plain visible text.
					if (edt_password.getInputType() == InputType.TYPE_CLASS_TEXT) {
						edt_password.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					} else {
						edt_password.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				// Returning false lets the EditText still handle the touch for focus and cursor
				// placement.
				return false;
			}

		});

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String loginId = edt_loginId.getText().toString().trim();
				String password = edt_password.getText().toString();
				// Both fields must be non-empty. The login ID is trimmed, but the password is sent
				// exactly as typed.
				if (!StringUtils.isNullOrEmpty(loginId)
						&& !StringUtils.isNullOrEmpty(password)) {
					getData(loginId, password);
				} else {
					Toast.makeText(getApplicationContext(), "用户名或密码不能为空！", 0)
							.show();
				}
			}

		});
	}

	/**
	 * Cases -1 and 0 match the two numbers handed to the thread in getData, and both show the
	 * result the same way. mDialog is set in getData before the thread is started.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.cancel();
			switch (msg.what) {
			case -1:
				SetMessage(msg.getData());
				break;
			case 0:
				SetMessage(msg.getData());
				break;
			}
		}
	};

	private void getData(String loginId, String password) {
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		mDialog.setTitle("获取数据");
		mDialog.setMessage("正在请求服务器数据，请稍候...");
		// The dialog object is reused across searches. It is shown only when not already visible
		// and the activity is not finishing, but each click still starts a new thread.
		if (!this.isFinishing() && !mDialog.isShowing())
			mDialog.show();
		new Thread(new GetQsmLoginIdByZhptThread(address, loginId, password,
				handler, 0, -1)).start();
	}

	private void SetMessage(Bundle data) {
		String result = data.getString("result");
		// A null or empty result shows a fixed placeholder text instead.
		if (StringUtils.isNullOrEmpty(result)) {
			tvQsmLoginId.setText("温馨提示：无");
		} else {
			tvQsmLoginId.setText(result);
		}
	}

}
