/*
 * Builds a vertical sample-entry form at runtime from the element list of a FormInfo. It picks one
 * widget per element view type and tags each widget with the element's XML node name so it can be
 * found later with findViewWithTag. setForminfo must be called first, because it stores the host
 * activity, screen size and flags and then runs ConstractionView, which clears and rebuilds every
 * child. Linked master/child selectors are registered in a DynamicViewManager; when a master's
 * value changes, FormInfo.IterationRelation returns filtered option lists that are bound into its
 * children. invalid copies widget values back into the elements and runs the checks, showing a
 * Toast on the first failure, while setEntryMaterial and setSupplier take back results picked in
 * the list activities that this view starts.
 */
package com.example.customControls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.CheckResult;
import com.example.classes.DropEditTextAdapter;
import com.example.classes.DynamicViewManager;
import com.example.classes.ElementInfo;
import com.example.classes.EntryMaterial;
import com.example.classes.FieldMap;
import com.example.classes.FormInfo;
import com.example.classes.OptionInfo;
import com.example.classes.SpinnerItem;
import com.example.mytools.DateTimePickDialogUtil;
import com.example.mytools.StringUtils;
import com.example.textapp.EntryMaterialListActivity;
import com.example.textapp.R;
import com.example.textapp.SupplierListActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SampleQyView extends LinearLayout{
	/**
	 * Request codes passed to startActivityForResult; the host activity receives the result and
	 * can compare against these to route it to setEntryMaterial or setSupplier.
	 */
	public static final int REQ_ENTRYMATERIAL = 111;
	public static final int REQ_SUPPLIER = 112;
	/**
	 * XML node names used as lookup keys into the element list; an element whose node name equals
	 * JCXXGUID is rendered as the entry-material picker button instead of a titled field.
	 */
	private static final String JCPCH = "进场批次号";
	public static final String JCXXGUID = "进场信息标识符";
	private static final String SCCJGUID = "生产厂家标识符";
	private static final String SCCJ_QT = "添加生产厂家";
	/**
	 * Source of every element rendered and validated; it is null until setForminfo, so
	 * ConstractionView and invalid throw NullPointerException if called before it.
	 */
	private FormInfo forminfo=null;
	/**
	 * Holds only linked selectors (masters and children) keyed by node name, so a child can read
	 * its master's current text and the bind methods can find children; it is cleared on each
	 * rebuild.
	 */
	private DynamicViewManager viewManager = new DynamicViewManager();
	/**
	 * Set together with dpEdtLq when the "要求龄期" SpinnerText element is built, so the
	 * curing-condition listener can reset that field and relabel its title.
	 */
	private TextView tvLq;
	/**
	 * Label of the most recently built SpinnerText element; the DropEditText overload of
	 * setDefaultOptionInfo relabels it, which reaches the right label because CreateDropEditText
	 * runs straight after CreateTitle in the same loop pass.
	 */
	private TextView title;
	private DropEditText dpEdtLq;  //要求龄期
	private int width;            // 屏幕宽度
	private int height;           // 屏幕高度
	private int textSize = 18;    //字体大小
	private boolean isWxts;       //是否显示温馨提示
	private Activity mActivity;
	/**
	 * When true, the "取样组数" field is disabled in CreateNumber.
	 */
	private boolean isFormEditMenu; // 是否为表单填报菜单调用
	public SampleQyView(Context context) {
		super(context);
        init();
	}
	
	public SampleQyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SampleQyView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }
	
	public SampleQyView(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
        init();
	}
	
	/**
	 * Shared by all four constructors: children stack vertically and the view fills its parent.
	 */
	private void init(){
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(lp);
	}

	public FormInfo getForminfo() {
		return forminfo;
	}

	/**
	 * Stores everything the builders read (width and height size every field as width-40 by
	 * height/20) and then builds at once, so calling it again with new data fully replaces the
	 * form.
	 */
	public void setForminfo(Activity activity, FormInfo forminfo, boolean isWxts, int width, int height, boolean isFormEditMenu) {
		this.mActivity = activity;
		this.forminfo = forminfo;
		this.isWxts = isWxts;
		this.width = width;
		this.height = height;
		this.isFormEditMenu = isFormEditMenu;
		// Example: width 480 gives 15, width 1080 keeps 18, width 1440 gives 20.
		if (width <= 540)
			textSize = 15;
		else if (width > 1280)
			textSize = 20;
		
		ConstractionView();
	}

	/**
	 * Rebuilds the whole form from the current element values. Clearing the registry and children
	 * first keeps stale linked widgets from being found by getViewText or FindSpinner. Elements
	 * are handled in list order, and a linked child reads its master's text from viewManager when
	 * it is created, so the master must already be registered for the child to start filtered.
	 */
	public void ConstractionView(){
		viewManager.getViews().clear();
		this.removeAllViews();
		
		// The tip panel is added before the empty check, so a form with no elements still shows
		// it.
		if (isWxts) {
			CreateWXTS(this);
		}
		
		int n = forminfo.getElementList().GetDats().size();
		LinearLayout view;	
		if(n==0)
			return;
		// Used only to give the "样品名称" text field a hint when the form also has an entry
		// batch-number element.
		boolean existJcInfo = forminfo.getElementList().ExistElementInfo(JCPCH);
		forminfo.getElementList().FindByXmlName(SCCJ_QT);
		for(int i=0;i<n;i++){
			ElementInfo ele= forminfo.getElementList().get(i);
			// Elements with no type are skipped, as are those for which forminfo.ignoreShow
			// reports true for the "混凝土抗压" category.
			if(StringUtils.isNullOrEmpty(ele.getType()))
				continue;
			if (forminfo.ignoreShow("混凝土抗压", ele))
				continue;
			// Checked before the view type, so the entry-info element always becomes the picker
			// button whatever its view type is.
			if (JCXXGUID.equals(ele.getXmlNodeName())) {
				view = this;
				view.addView(CreateButton(ele));
				continue;
			}
			// Plain field types get a title TextView followed by the widget; the three composite
			// view types add no title here, and an unknown view type adds nothing.
			if ("EditText".equals(ele.getViewType())){
				CreateTitle(this, ele);
				EditText edt = CreateEditText(ele);
				view = this;
				view.addView(edt);
				// 与标准化录入的样品名称联动
				if (StringUtils.stringsEqual(ele.getXmlNodeName(), "样品名称") && existJcInfo) {
					edt.setHint(getResources().getString(R.string.hintMatType));
				}
			} else if ("Spinner".equals(ele.getViewType())){
				CreateTitle(this, ele);
				view = this;
				view.addView(CreateSpinner(ele));
			} else if ("SpinnerText".equals(ele.getViewType())){
				title = CreateTitle(this, ele);
				DropEditText drop = CreateDropEditText(ele);
				// Keeps the curing-age widget and its label for SpinnerSelectedListener, which
				// resets both when the curing condition changes.
				if(ele.getXmlNodeName().equals("要求龄期")) {
					dpEdtLq = drop;
					tvLq = title;
				}
				view = this;
				view.addView(drop);
			} else if ("Number".equals(ele.getViewType())){
				CreateTitle(this, ele);
				view = this;
				view.addView(CreateNumber(ele));
			} else if ("NumberDecimal".equals(ele.getViewType())){
				CreateTitle(this, ele);
				view = this;
				view.addView(CreateNumberDecimal(ele));
			} else if ("Switch".equals(ele.getViewType())){
				CreateTitle(this, ele);
				view = this;
				view.addView(CreateSwitch(ele));
			} else if ("DateTime".equals(ele.getViewType())){
				CreateTitle(this, ele);
				view = this;
				view.addView(CreateDateTime(ele));
			} else if ("DateTimeBox".equals(ele.getViewType())){
				CreateTitle(this, ele);
				view = this;
				view.addView(CreateDateTimeBox(ele));
			} else if ("SampleGCBWView".equals(ele.getViewType())){
				view = this;
				view.addView(CreateSampleGcbwView(ele));
			} else if ("SampleSCCJView".equals(ele.getViewType())) {
				view = this;
				view.addView(CreateSampleSCCJView(ele));
			} else if ("SampleHntGCBWView".equals(ele.getViewType())) {
				view = this;
				view.addView(CreateSampleHntGCBWView(ele));
			}else {
				continue;
			}
		}		
	}
	
	/**
	 * 验证不通过提示
	 */
	public interface IViewTextCheck{
		/**
		 * Callback through which composite views report a failed check; invalid passes one that
		 * shows the message as a Toast.
		 */
		public void testResult(CheckResult result);
	}
	
	/**
	 * Copies one widget's current value into its element, choosing by widget class. It returns
	 * true only when a composite location view reports itself invalid (the message has already
	 * gone through check), and that stops invalid. A Spinner with no selection leaves the value
	 * unchanged, a Switch maps to "是"/"否" to match CreateSwitch, and other views such as the
	 * picker Button are ignored and return false.
	 */
	private boolean setValue(View v, ElementInfo ele, IViewTextCheck check) {
    	if(v instanceof EditText ){
    		ele.setValue(((EditText)v).getText().toString());
    	}else if(v instanceof Spinner ){
    		Object spView = ((Spinner)v).getSelectedItem();
    		if (spView != null)
    			ele.setValue(spView.toString());
    	}else if(v instanceof Switch ){
    		String str = ((boolean)((Switch)v).isChecked()?"是":"否");
    		ele.setValue(str);
    	}else if(v instanceof DropEditText ){
    		ele.setValue(((DropEditText)v).getText());
    	}else if (v instanceof SampleGCBWView) {
    		SampleGCBWView view = (SampleGCBWView)v;
    		if (view.invalid(check))
    			return true;
    		ele.setValue(view.getText());
    	} else if (v instanceof SampleSCCJView) {
    		ele.setValue(((SampleSCCJView)v).getText());
    	} else if (v instanceof SampleHntGCBWView) {
    		SampleHntGCBWView view = (SampleHntGCBWView)v;
    		if (view.invalid(check))
    			return true;
    		ele.setValue(view.getText());
    	}
    	return false;
	}

	/**
	 * Returns true when the form must NOT be submitted. Steps in order: copy widget values into
	 * elements, run forminfo's own element checks, require a count of at least 1, then require the
	 * entry batch number. The first failure shows a Toast and returns; an empty element list
	 * counts as invalid with no message.
	 */
	public boolean invalid(){
		int n = forminfo.getElementList().GetDats().size();
        if(n==0)
            return true;
        //把值赋到elementlist中
        for(int i=0;i<n;i++){
            ElementInfo ele= forminfo.getElementList().get(i);
            // Elements missing a node name, title or type are skipped, so any widget they have is
            // not read back.
            if(StringUtils.isNullOrEmpty(ele.getXmlNodeName()))
                continue;
            if(StringUtils.isNullOrEmpty(ele.getTitle()))
                continue;
            if(StringUtils.isNullOrEmpty(ele.getType()))
                continue;
            // Each builder tags its widget with the node name, so this finds the widget for the
            // element; elements with no widget (e.g. skipped at build time) keep their stored
            // value.
            View v = this.findViewWithTag(ele.getXmlNodeName());
            if(v!=null){
            	if (setValue(v, ele, new IViewTextCheck() {							
					@Override
					public void testResult(CheckResult result) {
						Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_LONG).show();			
					}
				}))
            		return true;
            }
        }	
        // Runs after every value has been copied, so forminfo's checks see what is on screen.
        if (forminfo.invalid(new FormInfo.IElementValueCheck() {
			@Override
			public void testResult(ElementInfo ele, CheckResult result) {
				Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_LONG).show();		
			}
		}))
        	return true;
        // Blocks submission when forminfo.getNumber() is below 1, as the message states.
        if (forminfo.getNumber() < 1) {
        	Toast.makeText(getContext(), "监管码数量不能少于1个!", Toast.LENGTH_SHORT).show();
        	return true;
        }
        
        // Blocks submission when the batch-number element's value is reported empty, meaning no
        // entry-material record has been picked through the button.
        if (forminfo.getElementList().isNullOrEmptyElementValue(JCPCH, false)) {
        	Toast.makeText(getContext(), "未选择进场材料验收记录，根据要求送检材料需选择对应的进场材料验收记录，请选择后提交！", Toast.LENGTH_SHORT).show();
        	return true;
        }
        return false;
    }

    /**
     * Collapsible tip panel. The title's tag "1" means collapsed (content 80 px high) and "0"
     * means expanded to MATCH_PARENT; each click flips the tag, the arrow and the height. The
     * local title shadows the field of the same name, so the SpinnerText label tracking is
     * untouched.
     */
    private void CreateWXTS(LinearLayout layout)  {
    	LinearLayout ll = new LinearLayout(getContext());
    	ll.setOrientation(LinearLayout.VERTICAL);
    	ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	TextView title = new TextView(getContext());
    	title.setText("温馨提示▼");
    	title.setTextSize(20);
    	title.setTextColor(getResources().getColor(R.color.likeyellow));
    	title.setTag("1");
    	title.setGravity(Gravity.CENTER);
    	title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	ll.addView(title);
    	final TextView content = new TextView(getContext());
    	content.setText(getResources().getText(R.string.wxts));
    	content.setTextSize(14);
    	// Raw height in pixels; it is also the collapsed height restored on the second click.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80);
    	content.setLayoutParams(params);
    	ll.addView(content);
    	title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)content.getLayoutParams();
				if(title.getTag().toString().equals("1")){
					params.height=LinearLayout.LayoutParams.MATCH_PARENT;
					title.setTag("0");
					title.setText("温馨提示▲");
				}else{
					params.height=80;
					title.setTag("1");
					title.setText("温馨提示▼");
				}
				// Reassigning the params requests a new layout; changing the height field alone
				// would not redraw the panel.
				content.setLayoutParams(params);
			}
    		
    	});
    	layout.addView(ll);
    }
    
    // 选择进场材料记录按钮
    private Button CreateButton(ElementInfo ele) {
    	Button btn = new Button(getContext());
    	btn.setText(ele.getTitle());
    	btn.setBackgroundColor(Color.parseColor("#3399cc"));
    	btn.setTextColor(Color.WHITE);
    	btn.setTag(ele.getXmlNodeName());
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.leftMargin = 20;
    	params.rightMargin = 20;
    	btn.setLayoutParams(params);
    	btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString(EntryMaterialListActivity.PROJECTGUID, forminfo.getProjectGuid());   
				bundle.putString(EntryMaterialListActivity.SAMPLETYPE, forminfo.getFormId());
				Intent intent = new Intent();
				intent.setClass(getContext(), EntryMaterialListActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivityForResult(intent, REQ_ENTRYMATERIAL);
			}
    	});
    	return btn;
    }

	/**
	 * Stores the picked record's guid in the JCXXGUID element, then for each field map copies the
	 * record field named by getFieldName into the element named by getXmlNodeName. It redraws only
	 * if at least one mapped element exists, because widgets are built from element values. Text
	 * typed into other widgets since the last invalid call is not copied back first, so the redraw
	 * shows the element values.
	 */
	public void setEntryMaterial(EntryMaterial entry, ArrayList<FieldMap> fields) {
		if (entry == null)
			return;
		ElementInfo info = this.forminfo.FindByXmlNodeName(JCXXGUID);
		if (info != null) {
			info.setValue(entry.getGuid());
		}
		boolean refresh = false;
		if (fields != null) {	
			for (FieldMap f : fields) {
				info = forminfo.FindByXmlNodeName(f.getXmlNodeName());
				if (info != null) {
					info.setValue(entry.getFieldStringValue(f.getFieldName()));
					refresh = true;
				}
			}
		}
		if (refresh) {
			// 重绘表单
			try {
				this.ConstractionView();
			} catch (Exception ex) {
				Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * Read-only elements become disabled, and "进场量" is capped at 50 characters. Size example:
     * width 1080 and height 1920 give a 1040 x 96 px field.
     */
    private EditText CreateEditText(ElementInfo ele){
    	EditText edit = new EditText(getContext());
    	edit.setPadding(1, 0, 0, 0);
    	edit.setText(ele.getValue());    	
    	edit.setEnabled(!ele.getReadOnly());
    	if (ele.getXmlNodeName().equals("进场量")) {
    		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    	}    	
    	edit.setTag(ele.getXmlNodeName());
    	edit.setBackgroundResource(R.drawable.edittextstyle);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params.leftMargin = 20;
    	edit.setLayoutParams(params);
    	return edit;
    }
  
    /**
     * Adds the label to the layout itself and also returns it, so the SpinnerText branch can keep
     * a reference to relabel it.
     */
    private TextView CreateTitle(LinearLayout layout, ElementInfo ele){
    	TextView tv= new TextView(getContext());
    	tv.setText(ele.getTitle());
    	tv.setTextSize(18);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params.topMargin = 20;
    	params.leftMargin = 20;
    	tv.setLayoutParams(params);
    	layout.addView(tv);
    	return tv;
    }

    /**
     * Options come from the master's current text used as a foreign key when the element is a
     * linked child, or else from all of the element's options. If that is empty, the "Default" set
     * is used; if that is also empty, one blank item is added. Masters get a selection listener,
     * and both masters and children are registered in viewManager for later rebinding.
     */
    private Spinner CreateSpinner(ElementInfo ele){
    	Spinner spinner= new Spinner(getContext());
    	spinner.setEnabled(!ele.getReadOnly());
    	spinner.setBackgroundResource(R.drawable.spinner_border);
    	// The trimmed node name is used as the tag on both the spinner and the element.
    	String xmlNodeName = ele.getXmlNodeName().trim();
    	spinner.setTag(xmlNodeName);
    	ele.setTag(xmlNodeName); //将tag交由ElementInfo保存统一控制
    	List<OptionInfo> list = new ArrayList<OptionInfo>();
    	if (ele.IsLinkage() && !ele.IsMaster()) {
    		String foreignKey = viewManager.getViewText(ele.getMasterXmlNodeName());
    		if (!StringUtils.isNullOrEmpty(foreignKey))
    			list = ele.getOptionInfoByFKey(foreignKey);
    	} else { 		
    		list = ele.getOptions().GetDats();
    	}
    	final List<SpinnerItem> spinner_list = new ArrayList<SpinnerItem>();
    	if(list.size()>0){    		
    		for(OptionInfo info: list){
    			spinner_list.add(new SpinnerItem(info.getGuid(), info.getForeignKey(), info.getName()));
    		}	    		
    	}
    	if (spinner_list.size() == 0) {
    		ele.lookOptionInfos("Default", new ElementInfo.IErgodicOptionHandle(){
        		@Override
        		public boolean Handle(OptionInfo info) {
        			SpinnerItem item = new SpinnerItem(info.getGuid(), info.getForeignKey(), info.getName());
        			spinner_list.add(item);
        			return true;
        		}    		
        	});    		
    	}
    	if (spinner_list.size() == 0)
    		spinner_list.add(new SpinnerItem("", "", "")); //至少需要添加一个空项，防止空指针异常
    	ArrayAdapter<SpinnerItem> adapter=new ArrayAdapter<SpinnerItem>(getContext(),
    			android.R.layout.simple_spinner_dropdown_item, spinner_list);
    	spinner.setAdapter(adapter);
    	// Restores the saved value by matching it against each SpinnerItem's toString; with no
    	// match the spinner stays on position 0.
    	setDefaultOptionInfo(spinner, ele.getValue(), spinner_list);

    	// 联动选择
    	if (ele.IsLinkage()) {
    		if (ele.IsMaster())
    			spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
    		viewManager.getViews().put(ele.getXmlNodeName(), spinner);
    	}
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params.leftMargin = 20;
       	spinner.setLayoutParams(params);
    	return spinner;
    }
    
    /**
     * Shows the saved value through SetDefaultValue and then selects its index when it appears in
     * the option names. For "要求龄期" it relabels the field title: the value "≥600℃·天，≥14天" gives the
     * plain label, and any other value adds the unit suffix. A null value leaves text, label and
     * selection at their defaults.
     */
    private void setDefaultOptionInfo(DropEditText editText, String jsonStr, List<String> spinner_list) {
    	if(jsonStr==null)
    		return;
    	editText.SetDefaultValue(jsonStr);
    	if (editText.getTag() != null) {
    		if (editText.getTag().toString().equals("要求龄期") && title != null) {
    			if(editText.getText().equals("≥600℃·天，≥14天"))
    				title.setText("要求龄期");
    			else
    				title.setText("要求龄期（天.℃）");
    		}
    	}
    	int size=spinner_list.size();
    	for(int i=0;i<size;i++){
    	    String listItem=spinner_list.get(i).toString();
    	    if(jsonStr.equals(listItem)){
    	    	editText.setSelection(i);
    	        break;
            }
        }
    }

    /**
     * Linear search over the items; the first item whose toString equals the saved value is
     * selected with animation, and a null value or no match leaves the default position.
     */
    private void setDefaultOptionInfo(Spinner spinner, String jsonStr, List<SpinnerItem> spinner_list) {
    	if(jsonStr==null)
    		return;
        int size = spinner_list.size();
        for(int i=0;i<size;i++){
            String listItem = spinner_list.get(i).toString();
            if(jsonStr.equals(listItem)){
                spinner.setSelection(i, true);
                break;
            }
        }
    }

	// 联动数据绑定
	private void bindSpinnerAdapter(String xmlNodeName, List<OptionInfo> options) {
		Spinner spinner = viewManager.FindSpinner(xmlNodeName);
		if (spinner == null)
			return;
		String jsonStr = "";
		// 记录当前选中项，用于重新绑定后恢复选择
		boolean flag = false;
		if(spinner.getSelectedItem()!=null) {
			jsonStr = spinner.getSelectedItem().toString();
			flag=true;
		}
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		for (OptionInfo info : options) {
			list.add(new SpinnerItem(info.getGuid(), info.getForeignKey(), info.getName()));
		}
		// 至少添加一个空的选项，否则当无选项时会抛出空指针异常
		if (list.size() == 0)
			list.add(new SpinnerItem("", "", " "));
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(adapter);
		// 如果说只有一条数据不管之前选的是什么都默认选择第一个
		if (list.size()==1) {
			spinner.setSelection(0);
		} else if(flag){
			setDefaultOptionInfo(spinner, jsonStr, list);
		}
	}
	
	/**
	 * Keeps the current text when it matches one of the new option names (the last match wins
	 * because index is overwritten), fills in the only option when there is just one, and
	 * otherwise clears the text. Example: text "28" with options 7 and 28 keeps index 1; with
	 * options 3 and 7 it is cleared. An empty option list becomes a single "" entry, which counts
	 * as the one-option case.
	 */
	private void bindDropEditTextAdapter(String xmlNodeName, List<OptionInfo> options) {
		DropEditText editText = viewManager.FindDropEditText(xmlNodeName);
		if (editText == null)
			return;
		String jsonStr = editText.getText();
	    boolean flag = false;
	    // 对比找是否存在那个元素  
	    int index=0;
	    List<String> list = new ArrayList<String>();
		for (OptionInfo info : options) {
			list.add(info.getName());   
			if(info.getName().equals(jsonStr)){    
		        flag=true;    
		        index=list.size()-1; 
		    }    
		}
		if (list.size() == 0)
    		list.add("");
    	DropEditTextAdapter adapter = new DropEditTextAdapter(getContext(), list);
    	editText.setAdapter(adapter);
	    if(list.size()==1){    
	    	editText.setText(list.get(0)); 
	    	editText.setSelection(0);
		}else if(flag){
			editText.setText(list.get(index)); 
	    	editText.setSelection(index);
		}else{
			editText.SetDefaultValue("");
		}
	}

    /**
     * Options are chosen as in CreateSpinner, but no blank placeholder is added, so the adapter
     * can be empty. For "要求龄期", input is prohibited when the master's key is in the element's
     * prohibit list. Masters get a DropEditTextWatcher so that typing or picking re-filters their
     * children, and both masters and children are registered in viewManager.
     */
    private DropEditText CreateDropEditText(ElementInfo ele){
    	DropEditText drop = new DropEditText(getContext());
    	drop.setEnabled(!ele.getReadOnly());
    	String xmlNodeName = ele.getXmlNodeName();
    	drop.setTag(xmlNodeName);
    	ele.setTag(xmlNodeName); //将tag交由ElementInfo保存统一控制
    	List<OptionInfo> list = new ArrayList<OptionInfo>();
		if (ele.IsLinkage() && !ele.IsMaster()) {
    		String foreignKey = viewManager.getViewText(ele.getMasterXmlNodeName());
    		if (!StringUtils.isNullOrEmpty(foreignKey)) {
    			list = ele.getOptionInfoByFKey(foreignKey);
    			// 主控选项属于禁止输入项时，要求龄期禁止输入
                if (ele.getXmlNodeName().equals("要求龄期") && ele.containsProhibit(foreignKey))
                	drop.prohibitInput();
    		}
    	} else {    		
    		list = ele.getOptions().GetDats();
    	}
    	final List<String> spinner_list = new ArrayList<String>();
    	final List<SpinnerItem> SpinnerItemlist = new ArrayList<SpinnerItem>();
        if(list.size()>0){
            for(OptionInfo info: list){
            	SpinnerItemlist.add(new SpinnerItem(info.getGuid(), info.getForeignKey(), info.getName()));
                spinner_list.add(info.getName());
            }
        }
        if (SpinnerItemlist.size() == 0) {
    		ele.lookOptionInfos("Default", new ElementInfo.IErgodicOptionHandle(){
        		@Override
        		public boolean Handle(OptionInfo info) {
        			SpinnerItem item = new SpinnerItem(info.getGuid(), info.getForeignKey(), info.getName());
        			SpinnerItemlist.add(item);
        			spinner_list.add(info.getName());
        			return true;
        		}    		
        	});    		
    	}
        // Only the option names reach the adapter, and setDefaultOptionInfo matches the saved
        // value against these names.
        DropEditTextAdapter adapter = new DropEditTextAdapter(getContext(), spinner_list);
    	drop.setAdapter(adapter);
    	setDefaultOptionInfo(drop, ele.getValue(), spinner_list);

    	// 联动选择
    	if (ele.IsLinkage()) {
    		if (ele.IsMaster()) {
    			drop.AddTextChangedListener(new DropEditTextWatcher(drop));
  		    }
    		viewManager.getViews().put(ele.getXmlNodeName(), drop);
    	}
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params.leftMargin = 20;
       	drop.setLayoutParams(params);
    	return drop;
    }

    /**
     * Reacts to a master Spinner's choice. The master's node name comes from its tag and the
     * chosen text from viewManager. IterationRelation then calls back once per related node with
     * its filtered options, and both binders run for each node, so the node is rebound whichever
     * widget kind it uses.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override  
	    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
			String xmlNodeName = arg0.getTag().toString();
			if (StringUtils.isNullOrEmpty(xmlNodeName)) 
				return;
	        String selectedItem = viewManager.getViewText(xmlNodeName);
	        Log.i("selectedItem", selectedItem);			
	        forminfo.IterationRelation(xmlNodeName, selectedItem, new FormInfo.IOptionHandle() {				
				@Override
				public void Handle(String xmlNodeName, List<OptionInfo> options) {
					bindSpinnerAdapter(xmlNodeName, options);					
					bindDropEditTextAdapter(xmlNodeName, options);						
				}
			});
			// 养护条件变化时重置要求龄期
			if ("养护条件".equals(xmlNodeName)) {
				if (dpEdtLq != null) {		
					dpEdtLq.setText("");
					// 获取要求龄期字段
					ElementInfo e = forminfo.FindByXmlNodeName("要求龄期");	
					if (e != null) {
						String str3 = e.GetSubType(3);
						String str4 = e.GetSubType(4);
						if (str3.equals(selectedItem) || str4.equals(selectedItem))
							dpEdtLq.prohibitInput();
						else
							dpEdtLq.allowInput();
					} else {
						dpEdtLq.allowInput();
					}
				}
				if (tvLq != null) {
					if (selectedItem.equals("同条件养护")) {
						tvLq.setText("要求龄期");
					} else {
						tvLq.setText("要求龄期（天.℃）");
					}
				}
			}
	    }

	    @Override  
	    public void onNothingSelected(AdapterView<?> arg0) {  
	    }
	}
    
    /**
     * Watches a master DropEditText. On each text change, including every typed character, it
     * reruns IterationRelation with the full current text and rebinds only DropEditText children.
     * The node name is read from the sender's tag, which CreateDropEditText set.
     */
    class DropEditTextWatcher implements TextWatcher{
        private DropEditText sender;
        
        public DropEditTextWatcher(DropEditText sender){
            this.sender = sender;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String selectedItem = s.toString();
            // 获取联动主控件的节点名
            String xmlNodeName = sender.getTag().toString();
            if (StringUtils.isNullOrEmpty(xmlNodeName))
                return;
            forminfo.IterationRelation(xmlNodeName, selectedItem, new FormInfo.IOptionHandle() {	
				@Override
				public void Handle(String xmlNodeName, List<OptionInfo> options) {
					// 绑定列表
					bindDropEditTextAdapter(xmlNodeName, options);		
				}
			});					
        }
        @Override
        public void afterTextChanged(Editable s) {
        }   
    }
       
    /**
     * Integer-only input. "取样组数" is limited to two digits (0 to 99) and is disabled when the form
     * is opened from the form-edit menu.
     */
    private EditText CreateNumber(ElementInfo ele){
    	EditText edit= new EditText(getContext());
    	edit.setTag(ele.getXmlNodeName());
    	if (ele.getXmlNodeName().equals("取样组数")) {
    		// 取样组数不超过两位数
    		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
    		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
    		if (isFormEditMenu)
    			edit.setEnabled(false);
    	}

    	edit.setBackgroundResource(R.drawable.edittextstyle);
    	edit.setPadding(1, 0, 0, 0);
    	edit.setText(ele.getValue());    	
    	edit.setInputType(InputType.TYPE_CLASS_NUMBER);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params .leftMargin = 20;
    	edit.setLayoutParams(params);
    	return edit;
    }
    
    /**
     * Accepts digits with a decimal point; no length or range limit is applied.
     */
    private EditText CreateNumberDecimal(ElementInfo ele){
    	EditText edit= new EditText(getContext());
    	edit.setTag(ele.getXmlNodeName());
    	edit.setBackgroundResource(R.drawable.edittextstyle);
    	edit.setPadding(1, 0, 0, 0);
    	edit.setText(ele.getValue());    	
    	// The number class is set together with the decimal flag.
    	edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params .leftMargin = 20;
    	edit.setLayoutParams(params);
    	return edit;
    }
    
    /**
     * Checked only when the value is exactly "是"; setValue writes "是" or "否" back.
     */
    private Switch CreateSwitch(ElementInfo ele){
    	Switch sw = new Switch(getContext());
    	sw.setTextOff("否");
    	sw.setTextOn("是");
    	sw.setTag(ele.getXmlNodeName());
    	sw.setChecked("是".equals(ele.getValue()));
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params.gravity = Gravity.CENTER_HORIZONTAL;
       	params.leftMargin = 20;
    	sw.setLayoutParams(params);
    	return sw;
    }
  
	/**
	 * Date field. Touching it opens a DatePicker that starts at today, not at the field's current
	 * value. Confirming writes year-month-day with the month plus one because DatePicker months
	 * are zero-based, so month index 2 and day 5 give "-03-05". A disabled (read-only) field gets
	 * no touch callbacks and never opens the picker.
	 */
	private EditText CreateDateTime(ElementInfo ele){
    	final EditText et = new EditText(getContext());
    	et.setText(ele.getValue());
    	et.setPadding(1, 0, 0, 0);
    	et.setEnabled(!ele.getReadOnly());
    	et.setTag(ele.getXmlNodeName());
    	et.setBackgroundResource(R.drawable.edittextstyle);
    	et.setOnTouchListener(new OnTouchListener() {
    		@Override
			public boolean onTouch(View v, MotionEvent event) {
     			if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					View view = View.inflate(getContext(), R.layout.datetime, null);
					final DatePicker datePicker = (DatePicker) view
							.findViewById(R.id.date_picker);

					builder.setView(view);

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					datePicker.init(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), null);
						

					// 1.屏蔽系统软键盘，并将Cursor置于内容末尾			
					int inputType = et.getInputType();                       // backup the input type                 
					et.setInputType(InputType.TYPE_NULL);               
					et.onTouchEvent(event);                                  // call native handler             
					et.setInputType(inputType);                              // restore input type         
					et.setSelection(et.getText().toString().length());          

					builder.setTitle("选取日期");
					builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() { 
						   
		                public void onClick(DialogInterface dialog, int which) {
		                	StringBuffer sb = new StringBuffer();
		                	sb.append(String.format("%d-%02d-%02d", 
		                			datePicker.getYear(),
		                			datePicker.getMonth() + 1,
		                			datePicker.getDayOfMonth()));
		                	et.setText(sb);                	
		                	et.requestFocus();      	
		                    dialog.cancel();    			            
		    				if(dialog != null){   
		    		            dialog.dismiss();
		    		        } 
		                }
		            });
					final AlertDialog dlg = builder.create();
					dlg.show();
				}
				// Every touch is consumed, so the text can only be changed through the dialog.
				return true;
     		}
     	});

    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params.leftMargin = 20;
       	et.setLayoutParams(params);
    	return et;
    }    
    

    /**
     * Date-time field that delegates to DateTimePickDialogUtil, seeded with the current text,
     * which writes the picked value into the field. It needs mActivity from setForminfo.
     */
    private EditText CreateDateTimeBox(ElementInfo ele){
    	final EditText et = new EditText(getContext());
    	et.setText(ele.getValue());
    	et.setPadding(1, 0, 0, 0);
    	et.setTag(ele.getXmlNodeName());
		et.setBackgroundResource(R.drawable.edittextstyle);
    	et.setOnTouchListener(new OnTouchListener() {
    		@Override
			public boolean onTouch(View v, MotionEvent event) {
     			if (event.getAction() == MotionEvent.ACTION_DOWN) {     				
     				DateTimePickDialogUtil util = new DateTimePickDialogUtil(mActivity, et.getText().toString());
					util.dateTimePicKDialog(et);
    			}
				return true;
    		}
    	});

    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 40, height / 20);
       	params.leftMargin = 20;
       	et.setLayoutParams(params);
    	return et;
    }
    
    /**
     * Composite location view given the element and forminfo.getBuilds(); setValue validates it
     * through invalid(check) before reading its text.
     */
    private SampleGCBWView CreateSampleGcbwView(ElementInfo ele){
    	SampleGCBWView sampleGcbwView= new SampleGCBWView(getContext());
    	sampleGcbwView.setTag(ele.getXmlNodeName());
    	sampleGcbwView.setPadding(1, 0, 0, 0);
        sampleGcbwView.setData(ele, forminfo.getBuilds());
    	return sampleGcbwView;
    }
    
    /**
     * Its click opens SupplierListActivity for the project and form id. The pick returns to the
     * host under REQ_SUPPLIER and is expected to arrive back through setSupplier.
     */
    private SampleSCCJView CreateSampleSCCJView(ElementInfo ele) {
    	SampleSCCJView view = new SampleSCCJView(getContext());
    	view.setTag(ele.getXmlNodeName());
    	view.setPadding(1, 0, 0, 0);
    	view.setEnabled(!ele.getReadOnly());
    	view.setData(ele, new OnClickListener() {
			@Override
			public void onClick(View v) {			
			    Bundle bundle = new Bundle();
			    bundle.putString(SupplierListActivity.PROJECTGUID, forminfo.getProjectGuid());
			    bundle.putString(SupplierListActivity.SAMPLETYPE, forminfo.getFormId()); //传递表单Guid
			    Intent intent = new Intent();
				intent.setClass(getContext(), SupplierListActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivityForResult(intent, REQ_SUPPLIER);
			}
    	});
    	return view;
    }
    
    /**
     * Puts the supplier guid into the SCCJGUID element and shows name and guid on the "生产厂家" view,
     * both matched case-insensitively. That element's value is only updated later, when invalid
     * reads the view's text.
     */
    public void setSupplier(String guid, String name) {
    	for (ElementInfo ele : forminfo.getElementList().GetDats()) {
    		if (StringUtils.equalsIgnoreCase(ele.getXmlNodeName(), SCCJGUID))
    			ele.setValue(guid);
    		else if (StringUtils.equalsIgnoreCase(ele.getXmlNodeName(), "生产厂家")) {
    			SampleSCCJView view = (SampleSCCJView)findViewWithTag(ele.getXmlNodeName());
    			view.setText(name, guid);
    		}
    	}
    }

    /**
     * Concrete variant of the location view, built and validated the same way as the one above.
     */
    private SampleHntGCBWView CreateSampleHntGCBWView(ElementInfo ele){
    	SampleHntGCBWView sampleHntGcbwView= new SampleHntGCBWView(getContext());
    	sampleHntGcbwView.setTag(ele.getXmlNodeName());
    	sampleHntGcbwView.setPadding(1, 0, 0, 0);
    	sampleHntGcbwView.setData(ele, forminfo.getBuilds());
    	return sampleHntGcbwView;
    }
}
