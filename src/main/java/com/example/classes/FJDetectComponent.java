/*
 * Represents one measuring point: descriptive text fields, summary depth figures and a nested
 * FJEquipDetectList of individual detections. It travels between components as a Parcel, is
 * written to and read from XML by element name under the DetectComponent root, and can be copied
 * with clone. When a single depth reading changes, setDepthPoin updates the matching detection,
 * recomputes the summary with calDepth, then has every detection refresh itself through calEquip.
 * isModify compares the descriptive fields with another instance to report whether any of them
 * differ.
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

/**
 * 测点
 * */
public class FJDetectComponent extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -3161447505862942028L;

	public static final Creator<FJDetectComponent> CREATOR = new Creator<FJDetectComponent>() {
		@Override
		public FJDetectComponent[] newArray(int size) {
			return new FJDetectComponent[size];
		}

		@Override
		public FJDetectComponent createFromParcel(Parcel in) {
			return new FJDetectComponent(in);
		}
	};

	public FJDetectComponent() {
		// detects must exist before decoding or any depth calculation, because XMLDecodeProperty,
		// calDepth and calEquip all call into it with no null check.
		detects = new FJEquipDetectList();
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field on
	 * one side only would misalign every value after it.
	 */
	protected FJDetectComponent(Parcel in) {
		guid = in.readString();
		taskGuid = in.readString();
		taskTypeGuid = in.readString();
		number = in.readString();
		name = in.readString();
		position = in.readString();
		environment1 = in.readString();
		environment2 = in.readString();
		measureCount = in.readInt();
		measureFace = in.readString();
		angle = in.readString();
		mode = in.readString();
		depthMax = in.readDouble();
		depthBad = in.readDouble();
		depthAvg = in.readDouble();
		detectState = in.readInt();
		// The nested list is restored using its own class's loader, so its Parcelable class can be
		// resolved.
		detects = in.readParcelable(FJEquipDetectList.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(guid);
		dest.writeString(taskGuid);
		dest.writeString(taskTypeGuid);
		dest.writeString(number);
		dest.writeString(name);
		dest.writeString(position);
		dest.writeString(environment1);
		dest.writeString(environment2);
		dest.writeInt(measureCount);
		dest.writeString(measureFace);
		dest.writeString(angle);
		dest.writeString(mode);
		dest.writeDouble(depthMax);
		dest.writeDouble(depthBad);
		dest.writeDouble(depthAvg);
		dest.writeInt(detectState);
		dest.writeParcelable(detects, flags);
	}

	@Override
	public void XMLEncode(StringBuffer sb) {
		WriteXMLValue(sb, "Guid", guid);
		WriteXMLValue(sb, "TaskGuid", taskGuid);
		WriteXMLValue(sb, "TaskTypeGuid", taskTypeGuid);
		WriteXMLValue(sb, "Number", number);
		WriteXMLValue(sb, "Name", name);
		WriteXMLValue(sb, "Position", position);
		WriteXMLValue(sb, "Environment1", environment1);
		WriteXMLValue(sb, "Environment2", environment2);
		WriteXMLValue(sb, "MeasureCount", measureCount);
		WriteXMLValue(sb, "MeasureFace", measureFace);
		WriteXMLValue(sb, "Angle", angle);
		WriteXMLValue(sb, "Mode", mode);
		WriteXMLValue(sb, "DepthMax", depthMax);
		WriteXMLValue(sb, "DepthBad", depthBad);
		WriteXMLValue(sb, "DepthAvg", depthAvg);
		WriteXMLValue(sb, "Detects", detects);
	}

	@Override
	public FJDetectComponent clone() {
		// Copies the scalar fields only. The copy gets its own empty detects list from the
		// constructor, so no detections are carried over.
		FJDetectComponent ac = new FJDetectComponent();
		ac.setGuid(guid);
		ac.setTaskGuid(taskGuid);
		ac.setTaskTypeGuid(taskTypeGuid);
		ac.setNumber(number);
		ac.setName(name);
		ac.setPosition(position);
		ac.setEnvironment1(environment1);
		ac.setEnvironment2(environment2);
		ac.setMeasureCount(measureCount);
		ac.setMeasureFace(measureFace);
		ac.setAngle(angle);
		ac.setMode(mode);
		ac.setDepthMax(depthMax);
		ac.setDepthBad(depthBad);
		ac.setDepthAvg(depthAvg);
		ac.setDetectState(detectState);
		return ac;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String property)
			throws XmlPullParserException, IOException {
		// Each branch consumes the element's text with nextText. A property name not listed here
		// is not handled by this method.
		if ("Guid".equals(property))
			guid = parser.nextText();
		else if ("TaskGuid".equals(property))
			taskGuid = parser.nextText();
		else if ("TaskTypeGuid".equals(property))
			taskTypeGuid = parser.nextText();
		else if ("Number".equals(property))
			number = parser.nextText();
		else if ("Name".equals(property))
			name = parser.nextText();
		else if ("Position".equals(property))
			position = parser.nextText();
		else if ("Environment1".equals(property))
			environment1 = parser.nextText();
		else if ("Environment2".equals(property))
			environment2 = parser.nextText();
		else if ("MeasureCount".equals(property)) {
			String s = parser.nextText();
			// Numeric fields are parsed only when the text is non-empty, so an empty element keeps
			// the current value (0 on a fresh object). Non-numeric text makes parseInt or
			// parseDouble throw NumberFormatException.
			if (!StringUtils.isNullOrEmpty(s))
				measureCount = Integer.parseInt(s);
		} else if ("MeasureFace".equals(property))
			measureFace = parser.nextText();
		else if ("Angle".equals(property))
			angle = parser.nextText();
		else if ("Mode".equals(property))
			mode = parser.nextText();
		else if ("DepthMax".equals(property)) {
			String s = parser.nextText();
			if (!StringUtils.isNullOrEmpty(s))
				depthMax = Double.parseDouble(s);
		} else if ("DepthBad".equals(property)) {
			String s = parser.nextText();
			if (!StringUtils.isNullOrEmpty(s))
				depthBad = Double.parseDouble(s);
		} else if ("DepthAvg".equals(property)) {
			String s = parser.nextText();
			if (!StringUtils.isNullOrEmpty(s))
				depthAvg = Double.parseDouble(s);
		} else if ("Detects".equals(property))
			detects.XMLDecode(parser, property);
		else if ("DetectState".equals(property)) {
			// DetectState follows the same rule: empty text is skipped, and any other text is
			// parsed as an int.
			String s = parser.nextText();
			if (!StringUtils.isNullOrEmpty(s))
				detectState = Integer.parseInt(s);
		}
	}

	@Override
	public String GetRootName() {
		return "DetectComponent";
	}

	private String guid;
	private String taskGuid;
	private String taskTypeGuid;
	private String number;
	private String name;
	private String position;
	private String environment1;
	private String environment2;
	private int measureCount;
	private String measureFace;
	private String angle;
	private String mode;
	/**
	 * Largest max depth among the detections, as set by calDepth.
	 */
	private double depthMax;
	/**
	 * Smallest min depth among the detections, as set by calDepth, never above 100.
	 */
	private double depthBad;
	/**
	 * Mean of the detections' average depths after FJEquipDetect.rectification.
	 */
	private double depthAvg;
	private int detectState;
	private FJEquipDetectList detects;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTaskGuid() {
		return taskGuid;
	}

	public void setTaskGuid(String taskGuid) {
		this.taskGuid = taskGuid;
	}

	public String getTaskTypeGuid() {
		return taskTypeGuid;
	}

	public void setTaskTypeGuid(String taskTypeGuid) {
		this.taskTypeGuid = taskTypeGuid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getEnvironment1() {
		return environment1;
	}

	public void setEnvironment1(String environment1) {
		this.environment1 = environment1;
	}

	public String getEnvironment2() {
		return environment2;
	}

	public void setEnvironment2(String environment2) {
		this.environment2 = environment2;
	}

	public int getMeasureCount() {
		return measureCount;
	}

	public void setMeasureCount(int measureCount) {
		this.measureCount = measureCount;
	}

	public String getMeasureFace() {
		return measureFace;
	}

	public void setMeasureFace(String measureFace) {
		this.measureFace = measureFace;
	}

	public String getAngle() {
		return angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public double getDepthMax() {
		return this.depthMax;
	}

	public void setDepthMax(double depthMax) {
		this.depthMax = depthMax;
	}

	public double getDepthBad() {
		return this.depthBad;
	}

	public void setDepthBad(double depthBad) {
		this.depthBad = depthBad;
	}

	public double getDepthAvg() {
		return this.depthAvg;
	}

	public void setDepthAvg(double avg) {
		this.depthAvg = avg;
	}

	public int getDetectState() {
		return detectState;
	}

	public void setDetectState(int detectState) {
		this.detectState = detectState;
	}

	public FJEquipDetectList getDetects() {
		return detects;
	}

	public void setDetects(FJEquipDetectList detects) {
		this.detects = detects;
	}

	// 重新计算测点深度
	public void calDepth() {
		double avg = 0;
		double max = 0;
		// bad starts at 100, so it only drops when some detection's min depth is below 100. With
		// no detections, bad stays 100 and max stays 0.
		double bad = 100;
		// Example: two detections with avg 3.0 and 5.0, min 2.0 and 4.5, and max 6.0 and 7.0 give
		// a sum of 8.0, bad 2.0 and max 7.0.
		for (FJEquipDetect detect : detects.GetDats()) {
			avg += detect.getDepthAvg();
			double depthMax = detect.getMaxDepth();
			double depthMin = detect.getMinDepth();
			if (bad > depthMin)
				bad = depthMin;
			if (max < depthMax)
				max = depthMax;
		}
		double temp = avg;
		// The division is done in doubles: the example gives 8.0 / 2 = 4.0. An empty list gives 0
		// / 0.0, which is NaN, rather than throwing.
		avg = temp / (detects.size() * 1.0);
		setDepthBad(bad);
		setDepthMax(max);
		// Only the average passes through rectification; bad and max are stored as found.
		setDepthAvg(FJEquipDetect.rectification(avg));
	}
	// 设置深度点
	public void setDepthPoin(int FJDetectNum, int DepthNum, double Depth) {
		// The detection is looked up by its number. If there is no match, nothing is changed or
		// recalculated.
		FJEquipDetect detect = getDetects().findByNum(FJDetectNum);
		if (detect != null) {
			// The argument order flips here: the detection takes the depth value first and the
			// point index second.
			detect.setDepthPoin(Depth, DepthNum);
			calDepth();
			calEquip();
		}
	}
	/* 重新计算设备深度 */
	public void calEquip() {
		// Only the detections' own figures are refreshed here; this object's depth fields are left
		// as they are.
		for (FJEquipDetect detect : getDetects().GetDats()) {
			detect.calEquip();
		}
	}
	// 判断测点信息是否修改
	public boolean isModify(FJDetectComponent detectComponent) {
		// A missing comparison object counts as modified.
		if (detectComponent == null)
			return true;
		if (!StringUtils.equalsIgnoreCase(name, detectComponent.getName()))
			return true;
		if (!StringUtils
				.equalsIgnoreCase(position, detectComponent.getPosition()))
			return true;
		if (!StringUtils.equalsIgnoreCase(environment1,
				detectComponent.getEnvironment1()))
			return true;
		if (!StringUtils.equalsIgnoreCase(environment2,
				detectComponent.getEnvironment2()))
			return true;
		// measureCount is compared exactly, while the text fields are compared case-insensitively.
		if (measureCount != detectComponent.getMeasureCount())
			return true;
		if (!StringUtils.equalsIgnoreCase(measureFace,
				detectComponent.getMeasureFace()))
			return true;
		if (!StringUtils.equalsIgnoreCase(angle, detectComponent.getAngle()))
			return true;
		if (!StringUtils.equalsIgnoreCase(mode, detectComponent.getMode()))
			return true;
		// guid, task ids, number, the depth figures, detectState and detects play no part in this
		// comparison.
		return false;
	}
}
