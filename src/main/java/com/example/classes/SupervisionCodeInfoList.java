/*
 * Keeps an ordered list of scanned codes, each paired with a 1-based sequence number, and offers
 * pipe-joined output, duplicate-checked inserts and deletes. addOne and addMulti go through exist
 * before add, so a code already present, ignoring case, is not added twice. delete renumbers the
 * remaining items through refresh, while deleteByCode leaves sequence numbers as they were.
 */
package com.example.classes;

import com.example.mytools.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 单据号列表
 *
 */

public class SupervisionCodeInfoList {
	protected ArrayList<SupervisionCodeInfo> Datas;
	
	/**
	 * 独立单据号列
	 */
	public SupervisionCodeInfoList(){
		this.Datas = new ArrayList<SupervisionCodeInfo>();
	}

	/**
	 * 获取项集合
	 *
	 * @return
	 */
	public ArrayList<SupervisionCodeInfo> GetDats()
	{
		return Datas;
	}

	/**
	 * 获取SupervisionCode_Str
	 * @return
	 */
	public String getCodes(){
		// Codes A and B build "A|B|", and the trailing pipe is then dropped to return "A|B"; an
		// empty list returns "".
		String  strCodes="";
		int num = Datas.size();
		if(num==0) return  strCodes;
		for (SupervisionCodeInfo item : this.Datas) {
			strCodes +=item.getCode()+"|";
		}
		if(strCodes.length()>0)
			strCodes=strCodes.substring(0,strCodes.length()-1);
		return strCodes;
	}

	/**
	 * 获取数量
	 */
	public int size(){
		return this.Datas.size();
	}

	public void add(String code){
		SupervisionCodeInfo newSupervision=new SupervisionCodeInfo();
		// The sequence is one past the current count, so the third item added gets 3.
		newSupervision.setSequenceNum(this.Datas.size()+1);
		newSupervision.setCode(code);
		Datas.add(newSupervision);
	}

	/**
	 *
	 * @param code 扫描的code
	 * @param sequence 排列序号
	 */
	public void add(String code,int sequence){
		SupervisionCodeInfo newSupervision=new SupervisionCodeInfo();
		newSupervision.setSequenceNum(sequence);
		newSupervision.setCode(code);
		Datas.add(newSupervision);
	}
	/**
	 * 新增一个单据号，带序号时按该序号排列
	 * @param code
	 */
	public void addOne(String code){
		// A code "X|3" is stored whole with sequence 3, and a code with no pipe gets count+1. A
		// non-numeric second part makes Integer.parseInt throw.
		String[] codes=code.split("\\|");
		if(!exist(code))
		{
			if(codes.length==1) {
				this.add(code,this.Datas.size()+1);
			} else {
				add(code,Integer.parseInt(codes[1]));
			}
		}
	}

	/**
	 * 抽样检查新增一批单据号，共同拥有相同的code_str前缀
	 * @param code  code_str前缀
	 * @param sampleCount  检查子单位数量
	 */
	public void addMulti(String code,int sampleCount){
		String[] codes=code.split("\\|");
		for(int i=1;i<=sampleCount;i++){
			// For "P|7" and sampleCount 3 this yields P|1, P|2 and P|3 with sequences 1 to 3; a
			// count of zero or less adds nothing.
			code=String.format("%s|%s",codes[0],i);
			if(!exist(code)) {
				add(code,i);
			}
		}
	}

	public boolean exist(String code){
		for (SupervisionCodeInfo item: this.Datas) {
			if(StringUtils.equalsIgnoreCase(code,item.getCode()))
				return true;
		}
		return false;
	}

	public void refresh(){
		for (int i=0;i<this.Datas.size();i++){
			Datas.get(i).setSequenceNum(i+1);
		}
	}

	/**
	 * 按照顺序删除
	 * @param sequenceNum
	 */
	public void delete(int sequenceNum){
		//执行删除后，需重分配顺序号
		boolean redistribute=false;
		// Walking backwards keeps indexes valid while every item with that number is removed;
		// numbers 1,2,3 minus 2 leave 1,3, which refresh turns into 1,2.
		for (int i=this.Datas.size()-1;i>=0;i--){
			if(this.Datas.get(i).getSequenceNum()==sequenceNum){
				this.Datas.remove(i);
				redistribute=true;
			}
		}
		if(redistribute)
		{
			this.refresh();
		}
	}

	/**
	 * 按照单据号删除
	 * @param code
	 */
	public void deleteByCode(String code){
		for (int i=this.Datas.size()-1;i>=0;i--){
			// This is an exact, case-sensitive match, unlike the check in exist.
			if(this.Datas.get(i).getCode().equals(code)){
				this.Datas.remove(i);
			}
		}
	}
}
