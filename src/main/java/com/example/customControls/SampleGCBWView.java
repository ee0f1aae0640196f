/*
 * Builds a form view for entering a work location, either as one free-text field or as a building
 * picker, a floor picker with an optional other-floor field, and a detail field. setData loads an
 * ElementInfo and its BuildInfoList into the widgets. getData writes the widget values back into
 * the ext fields, while getText also composes the record's display value. invalid checks the
 * fields of the active mode in a fixed order. Only the single-argument constructor inflates the
 * layout and binds the child views that every other method reads.
 */
package com.example.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.classes.BuildInfoList;
import com.example.classes.CheckResult;
import com.example.classes.ElementInfo;
import com.example.mytools.StringUtils;
import com.example.textapp.R;

/**
 * Implements the checkbox listener itself so that toggling the mode swaps which input group is
 * shown.
 */
public class SampleGCBWView extends FrameLayout implements CompoundButton.OnCheckedChangeListener{

	private TextView tv_titile;
	private SingleSpinner sp_ldh;
	private SingleSpinner sp_gcbwcs;
	private EditText edt_gcbwcs;
	private EditText edt_xxbw;
	private CheckBox cb_jbbms;
	private EditText edt_gcbw;
	private LinearLayout ll_nbbms;
	private BuildInfoList BuildInfos;
	private ElementInfo data;
	public final static String DTGCID = "单体工程标识符";
	public final static String DTGC = "单体工程";
	public  final static String LCQT ="楼层其他";
	public final static String LC = "楼层";
	public  final static String JBBMS ="是否新版本模式";
	/**
	 * The stored JBBMS flag is the inverse of the checkbox: a checked box is saved as JBBMS_FALSE
	 * and an unchecked one as JBBMS_TRUE.
	 */
	public  final static String JBBMS_TRUE ="1";
	public  final static String JBBMS_FALSE ="0";
	public final static String XXBW = "详细部位";

	public SampleGCBWView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SampleGCBWView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);	
	}

	public SampleGCBWView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SampleGCBWView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.sample_gcbw_gj, this);
		tv_titile = (TextView)view.findViewById(R.id.tv_titile);
		sp_ldh = (SingleSpinner)view.findViewById(R.id.sp_ldh);
		sp_gcbwcs = (SingleSpinner)view.findViewById(R.id.sp_gcbwcs);
		edt_gcbwcs = (EditText)view.findViewById(R.id.edt_gcbwcs);
		edt_xxbw = (EditText)view.findViewById(R.id.edt_xxbw);
		cb_jbbms = (CheckBox)view.findViewById(R.id.cb_jbbms);
		edt_gcbw = (EditText)view.findViewById(R.id.edt_gcbw);
		ll_nbbms = (LinearLayout)view.findViewById(R.id.ll_nbbms);
		// Lazy mode makes the floor spinner ask onGetItems for its items, so the list follows
		// whichever building is currently selected.
		sp_gcbwcs.setLazy(true);

		sp_gcbwcs.setOnSelectListener(LC, new SingleSpinner.OnSelectListener() {
			
			@Override
			public void onSelect(String item, String value) {
				// Only the "其他" floor enables the free-text floor field; any other choice clears
				// and locks it so no stale text is saved.
				if("其他".equals(item)){
					edt_gcbwcs.setEnabled(true);
				}else{
					edt_gcbwcs.setText("");
					edt_gcbwcs.setEnabled(false);
				}
			}
			
			@Override
			public String[] onGetItems() {
				return getLcsByLdh(sp_ldh.getText().toString());
			}
		});

		// Picking a new building clears the floor and other-floor text, because floors belong to
		// one building.
		sp_ldh.setOnSelectListener("单位工程", new SingleSpinner.OnSelectListener() {
			
			@Override
			public void onSelect(String item, String value) {
				//单体工程更改重置楼层
				sp_gcbwcs.setText("");
				edt_gcbwcs.setText("");
			}
			
			@Override
			public String[] onGetItems() {
				
				return null;
			}
		});

		cb_jbbms.setOnCheckedChangeListener(this);
	}
	public void setTitile(String value){
		tv_titile.setText(value);
	}
	
	public void setData(ElementInfo data,BuildInfoList buildInfos){
		BuildInfos = buildInfos;
		this.data = data;
		// The new data reference is stored even when it is null, so later getData and getText
		// calls see null and return null or "".
		if(data == null) return;
		String ldh = data.getExtValue(DTGC);
		String lc = data.getExtValue(LC);
		String lcqt = data.getExtValue(LCQT);
		String xx = data.getExtValue(XXBW);
		if(BuildInfos != null){
			// Building items are set only when a list is supplied; otherwise the spinner keeps
			// whatever items it had.
			sp_ldh.setItems("单位工程",BuildInfos.getStringArray(),ldh,0);
		}
		sp_gcbwcs.setText(lc);
		edt_gcbwcs.setText(lcqt);
		edt_xxbw.setText(xx);
		edt_gcbw.setText(data.getValue());
		// A missing or unrecognised flag leaves the box checked, which selects the single
		// free-text mode.
		cb_jbbms.setChecked(!JBBMS_TRUE.equals(data.getExtValue(JBBMS)));
		// Visibility is set here directly because setChecked fires the listener only when the
		// state actually changes.
		if(cb_jbbms.isChecked()){
			ll_nbbms.setVisibility(View.GONE);
			edt_gcbw.setVisibility(View.VISIBLE);
		}else{
			edt_gcbw.setVisibility(View.GONE);
			ll_nbbms.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike getText, this neither sets DTGCID nor rebuilds the display value.
	 */
	public ElementInfo getData(){
		if(data != null){
			data.setExtValue(DTGC, getLdh());
			data.setExtValue(LC, getLc());
			data.setExtValue(LCQT, getQtlc());
			data.setExtValue(XXBW, getXx());
			data.setExtValue(JBBMS, getJbbms());
		}
		return data;
	}
	
	public String getText(){
		if(data != null){
			String ldh = getLdh();
			String lc = getLc();
			String lcqt = getQtlc();
			String xx = getXx();
			String jbbms = getJbbms();
			// Looks up the building's identifier by name and stores it under DTGCID, only when a
			// building list was given.
			if(BuildInfos != null){
				final String dtgcid = BuildInfos.getGuid(ldh); 
				data.setExtValue(DTGCID, dtgcid); 
			}
			
			data.setExtValue(DTGC, ldh);
			data.setExtValue(LC, lc);
			data.setExtValue(LCQT, lcqt);
			data.setExtValue(XXBW, xx);
			data.setExtValue(JBBMS, jbbms);
			if(cb_jbbms.isChecked()){
				data.setValue(edt_gcbw.getText().toString());
			}else{
				
				// Example: building "A", floor "其他", other "5F", detail "East" gives
				// "A-其他(5F)-East"; with an empty detail it gives "A-其他(5F)".
				if(!StringUtils.isNullOrEmpty(lcqt)){
					lc = String.format("%s(%s)", lc,lcqt);
				}
				if(StringUtils.isNullOrEmpty(xx)){
					data.setValue(String.format("%s-%s", ldh,lc));
				}else{
					data.setValue(String.format("%s-%s-%s", ldh,lc,xx));
				}
			}
			return data.getValue();
			
		}
		return "";
	}
	
	/**
	 * Returns true at the first empty required field and reports only that one to the checker, if
	 * a checker is given.
	 */
	public boolean invalid(SampleQyView.IViewTextCheck checker){
		if(cb_jbbms.isChecked()){
			if(StringUtils.isNullOrEmpty(edt_gcbw.getText().toString())){
				if(checker != null)
					checker.testResult(new CheckResult(true, "[工程部位]为空"));
				return true;
			}
				
			return false;
		}
		
		if(StringUtils.isNullOrEmpty(getLdh())){
			if(checker != null)
				checker.testResult(new CheckResult(true, "["+DTGC+"]为空"));
			return true;
		}
		final String lc = getLc();
		if(StringUtils.isNullOrEmpty(lc)){
			if(checker != null)
				checker.testResult(new CheckResult(true, "["+LC+"]为空"));
			return true;
		}
		// The other-floor text is required only when the floor is "其他".
		if(lc.equals("其他")){
			if(StringUtils.isNullOrEmpty(getQtlc())){
				if(checker != null)
					checker.testResult(new CheckResult(true, "[其他]为空"));
				return true;
			}
		}
		if(StringUtils.isNullOrEmpty(getXx())){
			if(checker != null)
				checker.testResult(new CheckResult(true, "["+XXBW+"]为空"));
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no list is set, the building name is empty, or the name is not found
	 * (index -1).
	 */
	private String[] getLcsByLdh(String ldh){
		if(BuildInfos!=null&&!StringUtils.isNullOrEmpty(ldh)){
			int index = BuildInfos.getIndex(ldh);
			if(index != -1){
				return BuildInfos.get(index).getNumName();
			}
		}
		return null;
	}
	private String getLdh(){
		return sp_ldh.getText().toString();
	}
	private String getLc(){
		return sp_gcbwcs.getText().toString();
	}
	private String getQtlc(){
		return edt_gcbwcs.getText().toString();
	}
	private String getXx(){
		return edt_xxbw.getText().toString();
	}
	private String getJbbms(){
		return cb_jbbms.isChecked()?JBBMS_FALSE:JBBMS_TRUE;
	}

	/**
	 * Shows the free-text field when checked and the structured fields otherwise, matching what
	 * setData does on load.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			ll_nbbms.setVisibility(View.GONE);
			edt_gcbw.setVisibility(View.VISIBLE);
		}else{
			edt_gcbw.setVisibility(View.GONE);
			ll_nbbms.setVisibility(View.VISIBLE);
		}
		
	}
}
