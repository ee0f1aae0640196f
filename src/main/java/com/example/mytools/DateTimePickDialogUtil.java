/*
 * Shows an AlertDialog with a date picker and a 24-hour time picker, shows the chosen moment as
 * "yyyy-MM-dd HH:mm:ss" in its title, and copies that text into an EditText when the positive
 * button is pressed. dateTimePicKDialog must run first: it inflates the pickers into the fields,
 * seeds them from the initial text, and creates ad, all of which the change callbacks read. Both
 * picker listeners lead into onDateChanged, which ignores its arguments and rereads both pickers
 * to rebuild dateTime and the title.
 */
package com.example.mytools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.example.textapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择时间Dailog
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String initDateTime;
	private Activity activity;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * With empty initial text, the pickers start at the current time. initDateTime is then
	 * replaced by text built from the calendar fields, and that text is the first title until
	 * onDateChanged overwrites it at the end of dateTimePicKDialog.
	 */
	private void init(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime == null || "".equals(initDateTime)) {
			initDateTime = calendar.get(Calendar.YEAR) + "-"
					+ calendar.get(Calendar.MONTH) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH) + " "
					+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + ""
					+ calendar.get(Calendar.MINUTE)
					+ calendar.get(Calendar.SECOND);
		} else {
			calendar = this.getCalendarByInintData(initDateTime);
		}
		// Calendar and DatePicker both number months from zero, so the month passes through
		// unchanged. This call also registers this object as the date listener.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);

		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Tracing "2012-07-20 16:45": date "2012-07-20" and time "16:45" give year "2012", monthAndDay
	 * "07-20", month "07", day "20", hour "16" and minute "45". The calendar is set to 2012, month
	 * 6 (July, zero-based), day 20, 16:45. If a space, '-' or ':' is missing, a part comes back
	 * empty and Integer.valueOf throws NumberFormatException.
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		Calendar calendar = Calendar.getInstance();

		// 将初始日期时间2012-07-20 16:45 拆分成年 月 日 时 分 秒
		String date = DateTimePickDialogUtil.spliteString(initDateTime, " ",
				"index", "front"); // 日期
		String time = DateTimePickDialogUtil.spliteString(initDateTime, " ",
				"index", "back"); // 时间

		String yearStr = DateTimePickDialogUtil.spliteString(date, "-", "index",
				"front"); // 年份
		String monthAndDay = DateTimePickDialogUtil.spliteString(date, "-",
				"index", "back"); // 月日

		String monthStr = DateTimePickDialogUtil.spliteString(monthAndDay, "-",
				"index", "front"); // 月份
		String dayStr = DateTimePickDialogUtil.spliteString(monthAndDay, "-",
				"index", "back"); // 日期

		String hourStr = DateTimePickDialogUtil.spliteString(time, ":", "index",
				"front"); // 小时
		String minuteAndSeconds = DateTimePickDialogUtil.spliteString(time, ":",
				"index", "back"); // 分秒

		// For "16:45:30", minuteAndSeconds is "45:30", so the minute is taken before the colon;
		// without a colon the whole text is the minute.
		String minuteStr = minuteAndSeconds.contains(":") ? DateTimePickDialogUtil.spliteString(minuteAndSeconds, ":","index", "front") : minuteAndSeconds; // 分钟
		String secondsStr=DateTimePickDialogUtil.spliteString(minuteAndSeconds, ":","index", "back");		//秒
		calendar.set(Integer.valueOf(yearStr.trim()),
				Integer.valueOf(monthStr.trim()) - 1,
				Integer.valueOf(dayStr.trim()),
				Integer.valueOf(hourStr.trim()),
				Integer.valueOf(minuteStr.trim()));
		return calendar;
	}

	/**
	 * 按分隔符拆分字符串
	 *
	 * @param str
	 *            要拆分的字符串
	 * @param div
	 *            分隔符
	 * @param positionOfDiv
	 *            "index"表示按第一个分隔符拆分，其他值表示按最后一个分隔符拆分
	 * @param positionOfRet
	 *            "front"表示返回分隔符前面的部分，其他值表示返回分隔符后面的部分；未找到分隔符时返回空串
	 * @return String
	 */
	public static String spliteString(String str, String div,
			String positionOfDiv, String positionOfRet) {

		// Examples: ("a-b-c", "-", "index", "back") returns "b-c", and ("a-b-c", "-", "last",
		// "front") returns "a-b"; any value other than "index" selects the last separator.
		int positionOfDivInt;
		int retPosition;

		if (positionOfDiv.equalsIgnoreCase("index")) {
			positionOfDivInt = str.indexOf(div);
		} else {
			positionOfDivInt = str.lastIndexOf(div);
		}

		if (positionOfRet.equalsIgnoreCase("front")) {
			if (positionOfDivInt != -1)
				return str.substring(0, positionOfDivInt);
		} else {
			if (positionOfDivInt != -1) {
				retPosition = positionOfDivInt + 1;
				return str.substring(retPosition, str.length());
			}
		}
		return "";
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
		// The time values are ignored here because onDateChanged rereads both pickers.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Rebuilding from the pickers instead of the arguments lets the same method serve both
		// listeners and the initial call with nulls; seconds are always 0.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute(), 0);
		// dateTime is the field the positive button copies into the EditText.
		dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar
				.getTime());
		ad.setTitle(dateTime);

	}

	/**
	 * Order matters: the pickers are found, then seeded, then the time listener is added, then ad
	 * is created, and only then is onDateChanged called, because it dereferences all three.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		
		//修改限制输入值
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Blocking focus on the child views keeps the number fields from taking typed input, so
		// values change only through the pickers' scroll controls.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		
		// Seeding happens before the time listener is registered, so setting hour and minute
		// cannot call onDateChanged while ad is still null.
		init(datePicker, timePicker);
		/**设置时间**/
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);

		ad = new AlertDialog.Builder(activity)
				// 在这里将Titile定义成你想要的样子
				.setTitle(initDateTime)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// If the user never touches the pickers, this writes the value set by the
						// onDateChanged call at the end of dateTimePicKDialog.
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

		// Replaces the title built from initDateTime with the normalized "yyyy-MM-dd HH:mm:ss"
		// form and fills dateTime before any button press.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	/**
	 * Null until the first onDateChanged call.
	 */
	private String dateTime;
}
