package com.example.classes;

/**
 * 主页所需要的后台权限列表
 */
public class Rights {
	
	/**
	 * Fields start null; display holds "1" or "0" as text, not a boolean.
	 */
	private String _rightname,_url,_imageurl,_display,_type;
	
	/**
	 * 
	 * @return 名称、标题
	 */
	public String getRightName() {
		return _rightname;
	}
	/**
	 * 
	 * @param rightName
	 *            名称、标题
	 */
	public void setRightName(String rightName) {
		_rightname = rightName;
	}
	/**
	 * 
	 * @return 是否显示 1是显示，0是不显示
	 */
	public String getDisplay() {
		return _display;
	}
	/**
	 * 
	 * @param display
	 *            是否显示 1是显示，0是不显示
	 */
	public void setDisplay(String display) {
		_display = display;
	}
	/**
	 * 
	 * @return 栏目分组-GroupName,按传过来的名称分组，-SampleList，领样
	 */
	public String getType() {
		return _type;
	}
	/**
	 * 
	 * @param type
	 *            栏目分组
	 */
	public void setType(String type) {
		_type = type;
	}
	/**
	 * 
	 * @return 连接地址 如：http://host:port/GroupSystemByCustomer
	 */
	public String getUrl() {
		return _url;
	}
	/**
	 * 
	 * @param url
	 *            连接地址
	 */
	public void setUIrl(String url) {
		_url = url;
	}
	/**
	 * 
	 * @return 图标地址 如:http://host:port/Content/mobile/images/Sample.png
	 */
	public String getImageUrl() {
		return _imageurl;
	}
	/**
	 * 
	 * @param imageUrl
	 *            图标地址
	 */
	public void setImageUrl(String imageUrl) {
		_imageurl = imageUrl;
	}
	
}
