/*
 * Shows a fixed two-level list of groups and names, each name carrying a text tag, with click and
 * long-press feedback. The adapter serves strings from three parallel arrays. A child click shows
 * the child's text joined with its tag. A long press on a group or a child opens a one-item
 * context menu, whose choice shows the pressed row's text. The activity supplies the list view and
 * the registered menu, and the adapter builds a new TextView for every row.
 */
package com.example.textapp;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 *  使用ContextMenu的Activity
 */
public class LabActivity extends ExpandableListActivity 
{
	// 显示ExpandableListView所对应的ListAdapter
	private ExpandableListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The title feature is requested before setListAdapter, because that call installs the
		// content view and window features must be set before content exists.
		super.onCreate(savedInstanceState);
		// 去除title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		adapter = new MyExpandableListAdapter();
		setListAdapter(adapter);
		// 注册mListView要显示ContextMenu
		registerForContextMenu(getExpandableListView());
		// 去掉默认的分组指示器
		getExpandableListView().setGroupIndicator(null);
		
		getExpandableListView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						TextView tv = (TextView) v;
						// 此处使用childView的tag来传值,也可以把值设在textview里维护
						Toast.makeText(LabActivity.this, tv.getText().toString() + tv.getTag(),
								Toast.LENGTH_SHORT).show();
						// Returning false reports the click as not handled.
						return false;
					}
				});
	}

	// 创建ContextMenu时回调函数
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// 设置ContextMenu的标题
		menu.setHeaderTitle("\u83dc\u5355");
		// 添加ContextMenu中的菜单项，其中三个参数的含义：
		// 第一个参数：group标识 第二个参数：item标识 第三个参数：顺序
		menu.add(0, 0, 0, "Action");
	}

	// ContextMenu中的菜单项被单击时回调的函数
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获得ContextMeau中被单击项的详细信息(如在ListView中的位置)
		ExpandableListView.ExpandableListContextMenuInfo mi = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		// 取得被长按的列表项视图
		TextView tv = (TextView) mi.targetView;
		String temp = tv.getText().toString();
		boolean flag = false;
		// getPackedPositionType方法用于判断包含给定编码位置类型(view类型 group or child)
		int t = ExpandableListView.getPackedPositionType(mi.packedPosition);
		if (t == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			// 用户点击了子项
			int groupPos = ExpandableListView.getPackedPositionGroup(mi.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(mi.packedPosition);
			Toast.makeText(LabActivity.this, "\u60a8\u5355\u51fb\u4e86" + temp, Toast.LENGTH_SHORT)
					.show();
			flag = true;
		} else if (t == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			// 用户点击了组项
			int groupPos = ExpandableListView.getPackedPositionGroup(mi.packedPosition);
			Toast.makeText(LabActivity.this, "\u60a8\u5355\u51fb\u4e86" + temp, Toast.LENGTH_SHORT)
					.show();
			flag = true;
		}
		return flag;
	}

	/**
	 * Row i of children holds the children of groups[i], and childrenTag must have exactly the
	 * same shape. A shorter tag row makes getChildView throw ArrayIndexOutOfBoundsException. The
	 * fourth group has an empty row, so it expands to no children.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		// Sample data set. children[i] contains the children (String[]) for
		// groups[i].
		public String[] groups = { "\u58a8\u5bb6", "\u519c\u5bb6", "\u6d41\u6c99", "\u7f57\u7f51", "\u9634\u9633\u5bb6" };
		public String[][] children = {
				{ "\u8346\u5929\u660e", "\u9ad8\u6e10\u79bb", "\u96ea\u5973", "\u5927\u94c1\u9524" },
				{ "\u7530\u731b", "\u7530\u8a00", "\u80dc\u4e03" },
				{ "\u536b\u5e84", "\u767d\u51e4" },
				{},
				{ "\u5c11\u53f8\u547d", "\u7131\u5983" } };
        //为了处理的方便,直接把tag设置到了textview中
		public String[][] childrenTag = {
				{ "tianming", "xiaogao", "xuenv", "tiechui" },
				{ "tianmeng", "tianyan", "shengqi" },
				{ "weizhuang", "baifeng" },
				{},
				{ "shaosiming", "yanfei" } };

		// Override BaseExpandableListAdapter -------------------------------------------------------

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Positions outside the arrays throw ArrayIndexOutOfBoundsException. The list only
			// asks for positions below the counts this adapter reports.
			return children[groupPosition][childPosition];
		}

		public String getChildTag(int groupPosition, int childPosition) {
			return childrenTag[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children[groupPosition].length;
		}

		/**
		 * Every row is 64 pixels high with 36 pixels of left padding. Groups and children share
		 * this layout and differ only in the background set on children.
		 */
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 64);

			TextView textView = new TextView(LabActivity.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// convertView is ignored and a new view is built for each call. This keeps the tag
			// always matching the position asked for.
			TextView textView = getGenericView();
			textView.setText(getChild(groupPosition, childPosition).toString());
			textView.setTag(getChildTag(groupPosition, childPosition).toString());
			textView.setBackgroundColor(LabActivity.this.getResources().getColor(R.color.grey));
			return textView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView = getGenericView();
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Ids equal positions, which stay stable because the arrays never change.
			return true;
		}
	}

}
