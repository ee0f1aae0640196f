/*
 * Models one form decoded from XML whose root node is "Form". It holds header strings, field maps,
 * build records and the list of field elements. The stream constructor decodes the text only when
 * it starts with "<Form>"; any other text becomes the error message. XMLDecodeProperty routes each
 * child node by name to a string field or a list decoder. Lookups, read-only marking, validation
 * and cascading options all work over the element list. parseRelations must run after the element
 * list is filled, so that the relations table queried by IterationRelation and
 * findSlaveOptionInfoList has entries.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FormInfo extends DataPacket implements java.io.Serializable,
		RuleItem.IValueChecker {
	private String appId = "YOUR_APP_ID";

	private String _guid;
	private String _formId;
	private String _title;
	private String _ver;
	private String _xmlNodeName;
	private String _Ext;
	private String _CurrTime;
	private String projectGuid;


	/**
	 * XML node names of the building and layer fields; ignoreShow matches an element's node name
	 * against all eight of these.
	 */
	public static String LDHID = "楼栋标识符";
	public static String LDH = "楼栋名称";
	public static String QZCS = "墙柱层数";
	public static String QZCSMC = "墙柱层数名称";
	public static String LBCS = "梁板层数";
	public static String LBCSMC = "梁板层数名称";
	public static String WM = "是否屋面";
	public static String QT = "是否其他";

	private String state;



	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Filled from the "Builds" node during decoding.
	 */
	private BuildInfoList builds = new BuildInfoList();

	public BuildInfoList getBuilds() {
		return builds;
	}

	public void setBuilds(BuildInfoList builds) {
		this.builds = builds;
	}

	public String getProjectGuid() {
		return projectGuid;
	}

	public void setProjectGuid(String projectGuid) {
		this.projectGuid = projectGuid;
	}

	/**
	 * Filled from the "Maps" node; SetElementReadOnly() locks each element named by one of these
	 * maps.
	 */
	private FieldMapList Maps = new FieldMapList();

	/**
	 * Set by the stream constructor when the decoded text does not start with "<Form>"; ErrorMsg
	 * then holds that whole text.
	 */
	private boolean HasError;

	private String ErrorMsg;

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public boolean isHasError() {
		return HasError;
	}

	public void setHasError(boolean hasError) {
		HasError = hasError;
	}

	public FieldMapList getMaps() {
		// Recreates an empty list if setMaps(null) was called, so callers never get null here.
		if (Maps == null)
			Maps = new FieldMapList();
		return Maps;
	}

	public void setMaps(FieldMapList maps) {
		Maps = maps;
	}

	/**
	 * Linear scan comparing titles; every element must have a non-null title, and the first match
	 * wins.
	 */
	public ElementInfo FindByTitle(String title) {
		for (ElementInfo dat : _ElementList.GetDats()) {
			if (dat.getTitle().equals(title))
				return dat;
		}
		return null;
	}

	/**
	 * The first element of the list with that XML node name, or null.
	 */
	public static ElementInfo getElementByKeyName(String xmlNodeName, List<ElementInfo> elements) {
		// The comparison is on the argument's side, so elements with a null node name are passed
		// over, but xmlNodeName itself must be non-null.
		for (ElementInfo dat : elements) {
			if (xmlNodeName.equals(dat.getXmlNodeName()))
				return dat;
		}
		return null;
	}

	public ElementInfo FindByXmlNodeName(String xmlNodeName) {
		// A null or empty name returns null at once without scanning.
		if (StringUtils.isNullOrEmpty(xmlNodeName))
			return null;
		for (ElementInfo dat : _ElementList.GetDats()) {
			if (dat.getXmlNodeName().equals(xmlNodeName))
				return dat;
		}
		return null;
	}

	/**
	 * 根据nodeName获取字段的值
	 * 
	 * @param nodeName
	 * @return
	 */
	public String getValue(String nodeName) {
		// A missing field yields an empty string rather than null, so callers can compare the
		// result directly.
		ElementInfo info = this.FindByXmlNodeName(nodeName);
		if (info != null)
			return info.getValue();
		return "";
	}

	/**
	 * 根据nodeName判断字段是否存在
	 * 
	 * @param nodeName
	 * @return
	 */
	public boolean ExistElementInfo(String nodeName) {
		return this.FindByXmlNodeName(nodeName) != null;
	}

	public FormInfo() {

	}

	public FormInfo(InputStream input) throws XmlPullParserException,
			IOException {
		this();
		// A body such as an error message, which does not begin with the literal "<Form>" tag, is
		// not parsed at all.
		String s = htmlDecode(input);
		if (s.startsWith("<Form>"))
			Deserialize(s);
		else {
			HasError = true;
			ErrorMsg = s;
		}
	}

	/**
	 * The getter rebuilds this list if it was set to null, but the finders read the field
	 * directly.
	 */
	private ElementInfoList _ElementList = new ElementInfoList();

	public ElementInfoList getElementList() {
		if (_ElementList == null)
			_ElementList = new ElementInfoList();
		return _ElementList;
	}

	public void setElementList(ElementInfoList _ElementList) {
		this._ElementList = _ElementList;
	}

	@Override
	public String GetRootName() {
		return "Form";
	}

	public String getCurrTime() {
		return _CurrTime;
	}

	public void setCurrTime(String currTime) {
		this._CurrTime = currTime;
	}

	public String getGuid() {
		return _guid;
	}

	public void setGuid(String _guid) {
		this._guid = _guid;
	}

	public String getFormId() {
		return _formId;
	}

	public void setFormId(String _fID) {
		this._formId = _fID;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	public String getVer() {
		return _ver;
	}

	public void setVer(String _ver) {
		this._ver = _ver;
	}

	public String getXmlNodeName() {
		return _xmlNodeName;
	}

	public void setXmlNodeName(String _xmlNodeName) {
		this._xmlNodeName = _xmlNodeName;
	}

	public String getExt() {
		return _Ext;
	}

	public void setExt(String _Ext) {
		this._Ext = _Ext;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Matches on the title, not the XML node name, exactly as FindByTitle does.
	 */
	public ElementInfo Find(String nodeName) {
		for (ElementInfo dat : _ElementList.GetDats()) {
			if (dat.getTitle().equals(nodeName))
				return dat;
		}
		return null;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nodeName)
			throws XmlPullParserException, IOException {
		// Simple text nodes are read with nextText; "Maps", "Elements" and "Builds" are handed to
		// their list decoders, and "XMLData" goes to the element list's assignXmlValue. Any other
		// node name does nothing here.
		if ("Guid".equals(nodeName))
			_guid = parser.nextText();
		else if ("FId".equals(nodeName))
			_formId = parser.nextText();
		else if ("Title".equals(nodeName))
			_title = parser.nextText();
		else if ("Name".equals(nodeName))
			_xmlNodeName = parser.nextText();
		else if ("Ver".equals(nodeName))
			_ver = parser.nextText();
		else if ("Ext".equals(nodeName))
			_Ext = parser.nextText();
		else if ("CurrTime".equals(nodeName))
			_CurrTime = parser.nextText();
		else if ("Maps".equals(nodeName))
			Maps.XMLDecode(parser, nodeName);
		else if ("Elements".equals(nodeName))
			_ElementList.XMLDecode(parser, nodeName);
		else if ("XMLData".equals(nodeName))
			_ElementList.assignXmlValue(parser, nodeName);
		else if ("Builds".equals(nodeName))
			builds.XMLDecode(parser, nodeName);
		else if ("ProjectGuid".equals(nodeName)) {
			projectGuid = parser.nextText();
		} else if ("State".equals(nodeName)) {
			state = parser.nextText();
		}
	}

	public boolean ignoreShow(String Fid, ElementInfo data) {
		// True only when Fid equals this form's id and the element is one of the building or layer
		// fields; Fid must be non-null.
		return Fid.equals(getFormId())
				&& (data.getXmlNodeName().equals(LDHID)
						|| data.getXmlNodeName().equals(LDH)
						|| data.getXmlNodeName().equals(QZCS)
						|| data.getXmlNodeName().equals(QZCSMC)
						|| data.getXmlNodeName().equals(LBCS)
						|| data.getXmlNodeName().equals(LBCSMC)
						|| data.getXmlNodeName().equals(WM) || data
						.getXmlNodeName().equals(QT));
	}

	/**
	 * 判断字段是否能够在界面中显示
	 * 
	 * @param data
	 * @return
	 */
	public static boolean canShow(ElementInfo data) {
		// Hides the sample-number field, fields with an empty title or value, Button-type fields
		// (case-insensitive) and the manufacturer id field. For example, an element titled "A"
		// with value "" returns false.
		return !"样品编号".equals(data.getXmlNodeName())
				&& !StringUtils.isNullOrEmpty(data.getTitle())
				&& !StringUtils.isNullOrEmpty(data.getValue())
				&& !StringUtils.equalsIgnoreCase(data.getType(), "Button")
				&& !FormInfo.SCCJGUID.equals(data.getXmlNodeName());
	}

	/**
	 * 根据nodeName设置字段是否只读
	 * 
	 * @param xmlNodeName
	 * @param readOnly
	 */
	public void SetElementReadOnly(String xmlNodeName, boolean readOnly) {

		// Does nothing if no element has that node name.
		ElementInfo info = FindByXmlNodeName(xmlNodeName);
		if (info != null)
			info.setReadOnly(readOnly);
	}

	/**
	 * 设置要求只读的字段列表
	 */
	public void SetElementReadOnly() {

		// Fields are locked only on forms that contain the entry batch number field.
		if (!ExistElementInfo(JCPCH))
			return;

		if (this.getMaps() != null) {
			for (FieldMap map : getMaps().GetDats()) {
				if (!StringUtils.isNullOrEmpty(map.getXmlNodeName())) {
					this.SetElementReadOnly(map.getXmlNodeName(), true);
				}
			}
		}
	}


	public void parseRelations() {

		// Types are parsed first because parseRelations(data) skips elements whose type is still
		// empty.
		this.getElementList().parseType();

		for (final ElementInfo data : getElementList().GetDats()) {
			parseRelations(data);
		}

	}

	public void IterationRelation(String xmlNodeName, String value,
			IOptionHandle handle) {

		// With no handler there is nothing to report, so the relations table is not scanned.
		if (handle == null)
			return;

		for (ElementInfoWrap wrap : relations) {

			// Each matching wrap holds one slave entry; the handler is called once per slave node
			// name with that slave's options.
			if (wrap.getXmlNodeName().equals(xmlNodeName)
					&& wrap.getValue().equals(value)) {
				for (java.util.Map.Entry<String, List<OptionInfo>> entry : wrap
						.getRelations().entrySet()) {
					handle.Handle(entry.getKey(), entry.getValue());
				}
			}
		}

	}

	/**
	 * 根据masterXmlNodeName获取slaveXmlNodeName选项
	 * 
	 * @param masterXmlNodeName
	 * @param masterValue
	 * @param slaveXmlNodeName
	 * @return
	 */
	public List<OptionInfo> findSlaveOptionInfoList(String masterXmlNodeName,
			String masterValue, String slaveXmlNodeName) {

		// Returns the first slave list found. The slave name is compared case-insensitively, but
		// the master name and value are compared exactly.
		for (ElementInfoWrap wrap : relations) {

			if (wrap.getXmlNodeName().equals(masterXmlNodeName)
					&& wrap.getValue().equals(masterValue)) {
				for (java.util.Map.Entry<String, List<OptionInfo>> entry : wrap
						.getRelations().entrySet()) {
					if (slaveXmlNodeName.equalsIgnoreCase(entry.getKey())) {
						return entry.getValue();
					}
				}
			}
		}

		// No match gives a new empty list, never null.
		return new ArrayList<OptionInfo>();
	}

	/**
	 * Each wrap pairs a master node name and master value with a map from slave node name to the
	 * options shown for that value. The list is only appended to here and is never cleared, so
	 * each parseRelations call adds entries.
	 */
	private List<ElementInfoWrap> relations = new ArrayList<ElementInfoWrap>();

	public List<ElementInfoWrap> getRelations() {
		return relations;
	}

	/**
	 * Only a linkage element marked as master, with a type set, can produce relations.
	 */
	public void parseRelations(final ElementInfo data) {

		if (StringUtils.isNullOrEmpty(data.getType()))
			return;

		if (!data.IsLinkage())
			return;

		if (!data.IsMaster())
			return;

		// Candidate slaves are other linkage elements that are not masters and whose
		// MasterXmlNodeName equals this master's node name.
		for (final ElementInfo e : getElementList().GetDats()) {

			// 级联关系查找
			// 1.级联关系属性IsMaster标记为False
			// 2.MasterXmlNodeName对应主项NodeName，则为级联关系
			if (e.getGuid().equals(data.getGuid())) {
				// 如果是自己与自己比较，就跳过
				continue;
			}
			// 是否设为级联关系
			if (!e.IsLinkage()) {
				continue;
			}
			// 不能为Master
			if (e.IsMaster()) {
				continue;
			}

			// MasterXmlNodeName一定为Master的校验项编码
			if (!data.getXmlNodeName().equals(e.getMasterXmlNodeName())) {
				continue;
			}

			// 从项的ForeignKey为主项的值
			e.IterationForeignKey(3, new ElementInfo.IThenHandle() {

				@Override
				public void Handle(String masterValue) {

					List<OptionInfo> opList = e
							.getOptionInfoByFKey(masterValue);
					if (opList.size() >= 0) {

						ElementInfoWrap wrap = new ElementInfoWrap(
								data.getXmlNodeName(), masterValue);
						wrap.getRelations().put(e.getXmlNodeName(), opList);
						relations.add(wrap);
					}

				}
			});

			// Then, for each master option not yet recorded for this master, a wrap is added if
			// the slave has options keyed by that option's name. For example, master "A" with
			// options x and y, and slave "B" with options for x only, gives wrap (A, x) -> {B:
			// [...]}.
			for (final OptionInfo item : data.getOptions().GetDats()) {

				if (exist(data.getXmlNodeName(), item.getName()))
					continue;

				List<OptionInfo> opList = e.getOptionInfoByFKey(item.getName());
				if (opList.size() > 0) {

					ElementInfoWrap wrap = new ElementInfoWrap(
							data.getXmlNodeName(), item.getName());
					wrap.getRelations().put(e.getXmlNodeName(), opList);
					relations.add(wrap);
				}

			}

		}
	}

	/**
	 * True when any wrap already has this master node name and value, whatever its slave.
	 */
	private boolean exist(String xmlNodeName, String value) {

		for (ElementInfoWrap wrap : relations) {
			if (wrap.getXmlNodeName().equals(xmlNodeName)
					&& wrap.getValue().equals(value)) {
				return true;
			}

		}

		return false;
	}

	public boolean invalid(IElementValueCheck check) {
		for (ElementInfo info : getElementList().GetDats()) {
			// Passes this form as the value checker, so an element's rules can test other fields'
			// values through equal.
			CheckResult rs = info.invalid(this);
			if (rs.isHasError()) {
				if (check != null) {
					check.testResult(info, rs);
				}
				// Stops at the first failing element, so the callback reports at most one error
				// per call; an empty list returns false.
				return true;
			}
		}

		return false;
	}

	public interface IElementValueCheck {
		public void testResult(ElementInfo info, CheckResult rs);
	}

	public interface IOptionHandle {
		public void Handle(String nodeName, List<OptionInfo> opList);
	}

	@Override
	public boolean equal(String xmlNodeName, String value) {

		ElementInfo info = this.FindByXmlNodeName(xmlNodeName);
		if (info != null) {
			// Only an existing field can match; value must be non-null. A missing field returns
			// false.
			return value.equals(info.getValue());
		}

		return false;
	}

	public int getNumber() {

		// The number text comes from the element list. Empty gives 0, "12" gives 12, and
		// unparsable text such as "12a" prints a stack trace and gives 0.
		String temp = this.getElementList().getNumber();
		if (StringUtils.isNullOrEmpty(temp))
			return 0;

		int result = 0;

		try {
			result = Integer.parseInt(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getNow() {
		// A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared. The result is local time in year-month-day 24-hour form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date(System.currentTimeMillis()));
		return now;

	}

	// 生产厂家标识符
	public static final String SCCJGUID = "生产厂家标识符";

	/**
	 * SetElementReadOnly() locks mapped fields only when a field with this node name exists.
	 */
	public static final String JCPCH = "进场批次号";

	// 取样日期
	public static final String QYRQ = "取样日期";
}
