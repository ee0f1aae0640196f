/*
 * Holds one detection record (identifiers, curve settings, up to MAXNUM numbered point readings
 * and the results derived from them) and moves it between XML and Android parcels. setPointValue
 * stores a reading in points and then calls calEquip. calEquip sorts the readings to set equipMin
 * and equipMax. Once more than six readings exist, it also sets a trimmed average and a strength
 * value chosen by curveCode. setDepthPoin stores one of three depth readings and recomputes
 * depthAvg through rectification. XMLEncode and writeToParcel emit the fields in fixed orders that
 * XMLDecodeProperty and the Parcel constructor must follow.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJEquipDetect extends DataPacket implements Serializable, Parcelable {
    /**
     * Upper bound for point numbers accepted by setPointValue, so valid numbers run from 1 to 16
     * inclusive.
     */
    public static final int MAXNUM = 16;
    private String guid;
    private String taskGuid;
    private String taskTypeGuid;
    private String componentGuid;
    private String curveCode;
    private String curveName;
    private String kinetic;
    /**
     * calEquip reads this for curve codes "01" and "02", and calEquip runs on every setPointValue
     * call. Set it before readings are added, or strength is computed with the old value.
     */
    private double compDepthAvg;
    /**
     * Written and read as the "Num" element, and FJEquipDetectList.findByNum matches records on
     * this value.
     */
    private int num;
    private double equipMax;
    private double equipMin;
    private double equipAvg;
    /**
     * setDepthPoin sets this to the half-step-rounded mean of the three depth fields. A value
     * taken from XML or a parcel is kept as it is and not recomputed.
     */
    private double depthAvg;
    private double depthPoin1;
    private double depthPoin2;
    private double depthPoin3;

    /**
     * calEquip fills this only when more than six readings exist and curveCode is "01", "02" or
     * "03". Otherwise it keeps its earlier value.
     */
    private double strength;
    private int detectState;
    /**
     * The default constructor creates this list, so XMLDecodeProperty and setPointValue use it
     * without a null check. The Parcel constructor instead takes whatever readParcelable returns.
     */
    private FJPointValList points;

    /**
     * Fixed so Java serialization keeps accepting stored instances while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 5315922269616504729L;

    @Override
    public void XMLEncode(StringBuffer Xml) {
        WriteXMLValue(Xml, "Guid", guid);
        WriteXMLValue(Xml, "TaskGuid", taskGuid);
        WriteXMLValue(Xml, "TaskTypeGuid", taskTypeGuid);
        WriteXMLValue(Xml, "ComponentGuid", componentGuid);
        WriteXMLValue(Xml, "CurveCode", curveCode);
        WriteXMLValue(Xml, "CurveName", curveName);
        WriteXMLValue(Xml, "Kinetic", kinetic);
        WriteXMLValue(Xml, "CompDepthAvg", compDepthAvg);
        WriteXMLValue(Xml, "Num", num);
        WriteXMLValue(Xml, "EquipMax", equipMax);
        WriteXMLValue(Xml, "EquipMin", equipMin);
        WriteXMLValue(Xml, "EquipAvg", equipAvg);
        WriteXMLValue(Xml, "DepthAvg", depthAvg);
        WriteXMLValue(Xml, "DepthPoin1", depthPoin1);
        WriteXMLValue(Xml, "DepthPoin2", depthPoin2);
        WriteXMLValue(Xml, "DepthPoin3", depthPoin3);
        WriteXMLValue(Xml, "Strength", strength);

        WriteXMLValue(Xml, "DetectState", detectState);
        WriteXMLValue(Xml, "Points", points);
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        String tText;
        if ("Guid".equals(propertyName)) {
            guid = parser.nextText();
        } else if ("TaskGuid".equals(propertyName)) {
            taskGuid = parser.nextText();
        } else if ("TaskTypeGuid".equals(propertyName)) {
            taskTypeGuid = parser.nextText();
        } else if ("ComponentGuid".equals(propertyName)) {
            componentGuid = parser.nextText();
        } else if ("CurveCode".equals(propertyName)) {
            curveCode = parser.nextText();
        } else if ("CurveName".equals(propertyName)) {
            curveName = parser.nextText();
        } else if ("Kinetic".equals(propertyName)) {
            kinetic = parser.nextText();
        } else if ("CompDepthAvg".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                compDepthAvg = Double.parseDouble(tText);
            }
        } else if ("Num".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                num = Integer.parseInt(tText);
            }
        } else if ("EquipMax".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                equipMax = Double.parseDouble(tText);
            }
        } else if ("EquipMin".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                equipMin = Double.parseDouble(tText);
            }
        } else if ("EquipAvg".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                equipAvg = Double.parseDouble(tText);
            }
        } else if ("DepthAvg".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                depthAvg = Double.parseDouble(tText);
            }
        } else if ("DepthPoin1".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                depthPoin1 = Double.parseDouble(tText);
            }
        } else if ("DepthPoin2".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                depthPoin2 = Double.parseDouble(tText);
            }
        } else if ("DepthPoin3".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                depthPoin3 = Double.parseDouble(tText);
            }
        } else if ("Strength".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                strength = Double.parseDouble(tText);
            }
        } else if ("DetectState".equals(propertyName)) {
            tText = parser.nextText();
            if (!StringUtils.isNullOrEmpty(tText)) {
                detectState = Integer.parseInt(tText);
            }

        } else if ("Points".equals(propertyName)) {
            // Decodes the whole "Points" element into the list object made by the constructor
            // rather than into a new list.
            points.XMLDecode(parser, propertyName);
        }
    }

    @Override
    public String GetRootName() {
        return "EquipDetect";
    }

    public FJEquipDetect() {
        points = new FJPointValList();
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. A change in one method must be
     * mirrored in the other, or later values land in the wrong fields.
     */
    protected FJEquipDetect(Parcel in) {
        guid = in.readString();
        taskGuid = in.readString();
        taskTypeGuid = in.readString();
        componentGuid = in.readString();
        curveCode = in.readString();
        curveName = in.readString();
        kinetic = in.readString();
        compDepthAvg = in.readDouble();
        num = in.readInt();
        equipMax = in.readDouble();
        equipMin = in.readDouble();
        equipAvg = in.readDouble();
        depthAvg = in.readDouble();
        depthPoin1 = in.readDouble();
        depthPoin2 = in.readDouble();
        depthPoin3 = in.readDouble();
        strength = in.readDouble();
        detectState = in.readInt();
        points = in.readParcelable(FJPointValList.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<FJEquipDetect> CREATOR = new Creator<FJEquipDetect>() {
        @Override
        public FJEquipDetect createFromParcel(Parcel in) {
            return new FJEquipDetect(in);
        }

        @Override
        public FJEquipDetect[] newArray(int size) {
            return new FJEquipDetect[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(taskGuid);
        dest.writeString(taskTypeGuid);
        dest.writeString(componentGuid);
        dest.writeString(curveCode);
        dest.writeString(curveName);
        dest.writeString(kinetic);
        dest.writeDouble(compDepthAvg);
        dest.writeInt(num);
        dest.writeDouble(equipMax);
        dest.writeDouble(equipMin);
        dest.writeDouble(equipAvg);
        dest.writeDouble(depthAvg);
        dest.writeDouble(depthPoin1);
        dest.writeDouble(depthPoin2);
        dest.writeDouble(depthPoin3);
        dest.writeDouble(strength);
        dest.writeInt(detectState);
        dest.writeParcelable(points, flags);
    }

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

    public String getComponentGuid() {
        return componentGuid;
    }

    public void setComponentGuid(String componentGuid) {
        this.componentGuid = componentGuid;
    }

    public String getCurveCode() {
        return curveCode;
    }

    public void setCurveCode(String curveCode) {
        this.curveCode = curveCode;
    }

    public String getCurveName() {
        return curveName;
    }

    public void setCurveName(String curveName) {
        this.curveName = curveName;
    }

    public String getKinetic() {
        return kinetic;
    }

    public void setKinetic(String kinetic) {
        this.kinetic = kinetic;
    }

    public double getCompDepthAvg() {
        return compDepthAvg;
    }

    public void setCompDepthAvg(double compDepthAvg) {
        this.compDepthAvg = compDepthAvg;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getEquipMax() {
        return equipMax;
    }

    public void setEquipMax(double equipMax) {
        this.equipMax = equipMax;
    }

    public double getEquipMin() {
        return equipMin;
    }

    public void setEquipMin(double equipMin) {
        this.equipMin = equipMin;
    }

    public double getEquipAvg() {
        return equipAvg;
    }

    public void setEquipAvg(double equipAvg) {
        this.equipAvg = equipAvg;
    }

    public double getDepthAvg() {
        return depthAvg;
    }

    public void setDepthAvg(double depthAvg) {
        this.depthAvg = depthAvg;
    }

    public double getDepthPoin1() {
        return depthPoin1;
    }

    public void setDepthPoin1(double depthPoin1) {
        this.depthPoin1 = depthPoin1;
    }

    public double getDepthPoin2() {
        return depthPoin2;
    }

    public void setDepthPoin2(double depthPoin2) {
        this.depthPoin2 = depthPoin2;
    }

    public double getDepthPoin3() {
        return depthPoin3;
    }

    public void setDepthPoin3(double depthPoin3) {
        this.depthPoin3 = depthPoin3;
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public int getDetectState() {
        return detectState;
    }

    public void setDetectState(int detectState) {
        this.detectState = detectState;
    }

    public FJPointValList getPoints() {
        return points;
    }

    public void setPoints(FJPointValList points) {
        this.points = points;
    }

    /**
     * Accepts only poin 1, 2 or 3 and returns false for any other value without changing state.
     * Each accepted call recomputes depthAvg from all three depths, so unset depths count as 0.
     * For example, setting only poin 1 to 12.0 gives a mean of 4.0, and depthAvg becomes 4.0.
     */
    public boolean setDepthPoin(double depth, int poin) {
        if (poin == 1) {
            this.depthPoin1 = depth;
            depthAvg = rectification((this.depthPoin1 + this.depthPoin2 + this.depthPoin3) / 3d);
            return true;
        } else if (poin == 2) {
            this.depthPoin2 = depth;
            depthAvg = rectification((this.depthPoin1 + this.depthPoin2 + this.depthPoin3) / 3d);
            return true;
        } else if (poin == 3) {
            this.depthPoin3 = depth;
            depthAvg = rectification((this.depthPoin1 + this.depthPoin2 + this.depthPoin3) / 3d);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text form of setDepthPoin. Null or empty text sets that depth to 0. Text that
     * Double.parseDouble rejects returns false with nothing changed.
     */
    public boolean setDepthPoin(String depth, int poin) {
        if (StringUtils.isNullOrEmpty(depth)) {
            setDepthPoin(0, poin);
            return true;
        }
        try {
            double val = Double.parseDouble(depth);
            setDepthPoin(val, poin);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the largest of the three depths, and on a tie the earlier point wins: depths 5, 5, 3
     * return depthPoin1.
     */
    public double getMaxDepth() {
        if (depthPoin1 >= depthPoin2 && depthPoin1 >= depthPoin3) {
            return depthPoin1;
        } else {
            if (depthPoin2 >= depthPoin1 && depthPoin2 >= depthPoin3) {
                return depthPoin2;
            } else {
                return depthPoin3;
            }
        }
    }

    /**
     * Returns the smallest depth, with the same first-wins rule on ties as getMaxDepth.
     */
    public double getMinDepth() {
        if (depthPoin1 <= depthPoin2 && depthPoin1 <= depthPoin3) {
            return depthPoin1;
        } else {
            if (depthPoin2 <= depthPoin1 && depthPoin2 <= depthPoin3) {
                return depthPoin2;
            } else {
                return depthPoin3;
            }
        }
    }

    /**
     * Does nothing when points yields no values. Otherwise it sorts the values ascending, so the
     * first and last entries are the minimum and maximum.
     */
    public void calEquip() {
        double[] arrays = points.toDoubleArrays();
        if (arrays.length == 0) return;
        Arrays.sort(arrays);
        equipMin = arrays[0];
        equipMax = arrays[arrays.length - 1];

        // average excludes the three lowest and three highest readings
        if (arrays.length > 6) {
            // With six or fewer values, the average and strength keep their previous values. With
            // ten sorted values, indices 3 through 6 are summed and divided by 10 - 6 = 4.
            equipAvg = 0;
            for (int i = 3; i < arrays.length - 3; i++) {
                equipAvg = equipAvg + 1.0 * arrays[i];
            }
            equipAvg = equipAvg / ((arrays.length - 6) * 1.0);
            // Chooses the strength formula by curve code, and any other code leaves strength
            // unchanged. Codes "01" and "02" combine equipAvg with compDepthAvg and pass the
            // result through UtilTool.round with argument 2.
            if ("01".equals(getCurveCode())) {
                strength =UtilTool.round(0.034488 * Math.pow(equipAvg, 1.94) * Math.pow(10, -0.0173 * compDepthAvg),2);

            } else if ("02".equals(getCurveCode())) {
                strength =UtilTool.round(0.2440*Math.pow(equipAvg, 1.5652)*Math.pow(10, -0.02354*compDepthAvg),2);
            } else if ("03".equals(getCurveCode())) {
                // Code "03" ignores compDepthAvg and picks one of two formulas by kinetic. With
                // kinetic "5.5J" and equipAvg 40, the quadratic gives 12.64 + 30 - 7.83 = 34.81.
                if ("5.5J".equals(kinetic)) {

                    strength = 0.0079*Math.pow(equipAvg, 2)+0.75*equipAvg - 7.83;
                } else {

                    // Used for every other kinetic value, including null, since
                    // "5.5J".equals(null) is false.
                    strength = 2.51246*Math.pow(equipAvg, 0.889);
                }
                strength=UtilTool.round(strength,2);
            }

        }

    }

    /**
     * Valid num runs from 1 to MAXNUM, and any other num returns false and changes nothing. An
     * existing point with that num is overwritten and its delete flag reset to 0; otherwise a new
     * point is appended to the list. Either way, calEquip then recomputes min, max and, when
     * enough readings exist, average and strength.
     */
    public boolean setPointValue(int num, double val) {
        if (num > 0 && num <= FJEquipDetect.MAXNUM) {
            FJPointVal tPoint = points.findByNum(num);
            if (tPoint != null) {
                tPoint.setVal(val);
                tPoint.setDelete(0);
            } else {
                tPoint = new FJPointVal();
                tPoint.setNum(num);
                tPoint.setVal(val);
                tPoint.setDelete(0);
                points.GetDats().add(tPoint);
            }
            calEquip();
            return true;
        } else {
            return false;
        }
    }

    // rounds to the nearest half step
    public static double rectification(double v) {
        // The int cast truncates toward zero, so r is the fractional part. For example, 12.3 gives
        // d 12 and r 0.3, so it returns 12.5, while 12.8 returns 13 and 12.2 returns 12. For
        // negative v, r is zero or negative, so d comes back: -1.3 returns -1.
        int d = (int) v;
        double r = v - d;
        if (r <= 0.25d) {
            return d;
        } else if (r <= 0.74d) {
            return d + 0.5d;
        } else {
            return d + 1d;
        }
    }
}
