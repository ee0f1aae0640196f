/*
 * Holds one validation rule decoded from an ExtItem XML element and applies it to a field's text
 * in invalid. The id selects the check: required, conditionally required, membership in a comma
 * list, or a numeric range. A rule with a non-empty name and a supplied IValueChecker is
 * conditional: it applies according to whether the named field currently holds this.value. Results
 * come back as a CheckResult carrying an error flag and a message.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 ExtItem节点规则属性 
 ID输入项id：Required-必填，NotRequired-不是必填，option-只能填范围内，range-范围内
 Min：范围的最小值（根据ID）
 Max：范围的最大值（根据ID）
 Name：该输入项依赖的指标
 value: 依赖指标的值，对依赖指标Name进行判断
 Domain：可选的枚举值，以逗号分隔，ID为option时使用
 */
public class RuleItem extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -6289198922456871L;

	/**
	 * These are matched with equalsIgnoreCase in invalid, so "required" or "RANGE" select the same
	 * branches.
	 */
	public static final String ID_REQUIRED = "Required";
	public static final String ID_NOREQUIRED = "NotRequired";
	public static final String ID_OPTION = "option";
	public static final String ID_RANGE = "range";

	private String id, name, value, domain;
	/**
	 * Both default to 0.0 until Min and Max are decoded, so a range rule without them accepts only
	 * zero.
	 */
	private double min, max;

	public String getId() {
		return this.id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public RuleItem() {

	}

	@Override
	public String GetRootName() {
		return "ExtItem";
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser pull, String nodeName)
			throws XmlPullParserException, IOException {
		// Unrecognised child names are skipped. Non-numeric Min or Max text throws
		// NumberFormatException out of this method.
		if ("ID".equals(nodeName)) {
			this.id = pull.nextText();
		} else if ("Min".equals(nodeName)) {
			this.min = Double.parseDouble(pull.nextText());
		} else if ("Max".equals(nodeName)) {
			this.max = Double.parseDouble(pull.nextText());
		} else if ("Name".equals(nodeName)) {
			this.name = pull.nextText();
		} else if ("Value".equals(nodeName)) {
			this.value = pull.nextText();
		} else if ("Domain".equals(nodeName)) {
			this.domain = pull.nextText();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes name, value and domain in the exact order the private Parcel constructor reads
		// them back.
		dest.writeString(this.name);
		dest.writeString(this.value);
		dest.writeString(this.domain);
	}

	private RuleItem(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
		this.domain = in.readString();
	}

	public static final Parcelable.Creator<RuleItem> CREATOR = new Parcelable.Creator<RuleItem>() {
		@Override
		public RuleItem createFromParcel(Parcel in) {
			return new RuleItem(in);
		}

		@Override
		public RuleItem[] newArray(int size) {
			return new RuleItem[size];
		}
	};

	/**
	 * The CheckResult is returned untouched when id matches no branch or a conditional rule does
	 * not apply. Example: for Required with name "Type" and value "A", if check reports that Type
	 * equals A, an empty value gives an error; otherwise nothing is checked.
	 */
	public CheckResult invalid(String title, String value, IValueChecker check) {
		CheckResult result = new CheckResult();
		if (ID_REQUIRED.equalsIgnoreCase(this.id)) {
			if (StringUtils.isNullOrEmpty(this.name) || check == null) {
				result.setHasError(StringUtils.isNullOrEmpty(value));
				if (result.isHasError()) {
					result.setMessage(String.format("[%s]值不能为空", title));
				}
			} else {
				if (check.equal(this.name, this.value)) {
					result.setHasError(StringUtils.isNullOrEmpty(value));
					if (result.isHasError()) {
						result.setMessage(String.format("[%s]值不能为空", title));
					}
				}
			}
		} else if (ID_NOREQUIRED.equalsIgnoreCase(this.id)) {
			// The condition is inverted here: the value must be non-empty only while the named
			// field does not equal this.value. Without a name or a checker, nothing is checked.
			if (!StringUtils.isNullOrEmpty(this.name) && check != null) {
				if (!check.equal(this.name, this.value)) {
					result.setHasError(StringUtils.isNullOrEmpty(value));
					if (result.isHasError()) {
						result.setMessage(String.format("当[%s]值为[%s]时,[%s]为空",
								this.name, this.value, title));
					}
				}
			}
		} else if (ID_OPTION.equalsIgnoreCase(this.id)) { 
			// An empty domain turns the option rule off entirely, whatever the value.
			if(!StringUtils.isNullOrEmpty(this.domain)){
				if (StringUtils.isNullOrEmpty(this.name) || check == null) {
					result.setHasError(!contains(this.domain, value));
					if (result.isHasError()) {
						result.setMessage(String.format("[%s]值只能为：%s", title,
								this.domain));
					}
				} else {
					if (check.equal(this.name, this.value)) {
						result.setHasError(!contains(this.domain, value));
						if (result.isHasError()) {
							result.setMessage(String.format("当[%s]值为[%s]时,[%s]值只能为：%s",
									this.name, this.value, title, this.domain));
						}
					}
				}
			}
		} else if (ID_RANGE.equalsIgnoreCase(this.id)) { 
			if (StringUtils.isNullOrEmpty(this.name) || check == null) {
				// Example: with min 0 and max 100, "50" and "100" pass, while "100.5", "abc" and
				// empty text fail.
				result.setHasError(!valid(this.min, this.max, value));
				if (result.isHasError()) {
					result.setMessage(String.format("[%s]值只能为：%s-%s", title,
							String.valueOf(this.min), String.valueOf(this.max)));
				}
			} else {
				if (check.equal(this.name, this.value)) {
					result.setHasError(!valid(this.min, this.max, value));
					if (result.isHasError()) {
						result.setMessage(String.format(
								"当[%s]值为[%s]时,[%s]值只能为：%s-%s", this.name, this.value,
								title, String.valueOf(this.min),
								String.valueOf(this.max)));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Bounds are inclusive. Empty or unparseable text counts as out of range rather than throwing.
	 */
	private boolean valid(double min, double max, String value) {
		if (StringUtils.isNullOrEmpty(value)) {
			return false;
		}
		try {
			double i = Double.parseDouble(value);
			if (i >= min && i <= max) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	private boolean contains(String Domain, String value) {
		// The domain is split on commas without trimming and compared case-sensitively, so "A, B"
		// matches "A" and " B" but not "B". A null value never matches.
		String[] ds = Domain.split(",");
		boolean result = false;
		for (String text : ds) {
			if (text.equals(value)) {
				result = true;
				return result;
			}
		}
		return result;
	}

	/**
	 * Supplied by the caller to report whether the field named key currently holds value.
	 */
	public static interface IValueChecker {
		boolean equal(String key, String value);
	}
}
