/*
 * Decodes a fixed-layout measurement packet into a ComponentInfo with nested carbonation and
 * rebound records. parsePacket rejects packets under 104 bytes, then reads strings and single
 * bytes at fixed offsets and 2-byte little-endian numbers through bytesToInt. Two per-area loops
 * follow, each counted by the validArea byte at offset 65 and stopping early when the next record
 * would pass the end of the packet. Single bytes other than measurementArea are read signed.
 * byteToBinaryString is a separate formatting helper that parsePacket does not call.
 */
package com.example.service;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ComponentInfo {

    /**
     * Returns a new object on every call; a short packet yields one with default fields, and a
     * packet that ends early yields shorter record lists.
     */
    public static ComponentInfo parsePacket(byte[] packet) {
        // Byte layout read below: 2 to 22 commission number, 23 to 63 component number, 64 to 72
        // single-byte fields, 73 to 78 and 79 to 81 date-time strings, 82 to 84 single bytes, 86
        // to 93 four 2-byte values, 94 to 103 the carbon summary; bytes 0, 1 and 85 are not read.
        ComponentInfo info = new ComponentInfo();
        // Check packet length
        if (packet.length < 104) {
            // Offsets up to 103 are read unconditionally below, so 104 bytes is the least that can
            // be parsed; a shorter packet leaves null strings and lists and zero numbers.
            System.out.println("数据包错误");
            return info;
        }
        // Parse version number
        info.setVersionNumber("");
        // Parse commission number
        info.setCommissionNumber(new String(packet, 2, 21, StandardCharsets.UTF_8));
        // Parse component number
        info.setComponentNumber(new String(packet, 23, 41, StandardCharsets.UTF_8));
        // Parse completed area
        info.setCompletedArea((int) packet[64]);
        // Parse valid area
        info.setValidArea((int) packet[65]);
        // Parse curve
        info.setCurve((int) packet[66]);
        // Parse strength
        info.setStrength((int) packet[67]);
        // Parse measurement area
        info.setMeasurementArea(packet[68] & 0xFF);
        // Parse side
        info.setSide((int) packet[69]);
        // Parse pumping
        info.setPumping((int) packet[70]);
        // Parse angle
        info.setAngle((int) packet[71]);
        // Parse method
        int method = packet[72];
        // packet[72] widens to int with sign extension, so byte 0xFF gives method -1, whereas
        // measurementArea above masks with 0xFF to get 255.
        info.setMethod(method);
        // Parse measurement date/time
        info.setMeasurementDateTime(new String(packet, 73, 6, StandardCharsets.UTF_8));
        // Parse pouring date/time
        info.setPouringDateTime(new String(packet, 79, 3, StandardCharsets.UTF_8));
        // Parse transmission flag
        info.setTransmissionFlag((int) packet[82]);
        // Parse type
        info.setType((int) packet[83]);
        // Parse component serial number
        info.setComponentSerialNumber((int) packet[84]);
        // Parse minimum strength
        int minimumStrength = bytesToInt(packet, 86, 2);
        // Bytes 86 and 87 with the lower byte first: 0x34 then 0x12 gives 0x1234, that is 4660.
        info.setMinimumStrength(minimumStrength);
        // Parse average strength
        int averageStrength = bytesToInt(packet, 88, 2);
        info.setAverageStrength(averageStrength);
        // Parse estimated strength
        int estimatedStrength = bytesToInt(packet, 90, 2);
        info.setEstimatedStrength(estimatedStrength);
        // Parse strength standard deviation
        int strengthStandardDeviation = bytesToInt(packet, 92, 2);
        info.setStrengthStandardDeviation(strengthStandardDeviation);
        List<CarbonValue> carbonValueList = new ArrayList<>();
        // Parse carbon depth information
        CarbonInfo carbonInfo = new CarbonInfo();
        // Bytes 94 and 95 are signed single bytes; 96 to 103 hold four 2-byte little-endian
        // values.
        carbonInfo.setValidArea((int) packet[94]);
        carbonInfo.setReserve((int) packet[95]);
        carbonInfo.setAverageCarbon(bytesToInt(packet, 96, 2));
        carbonInfo.setCarbonDifference(bytesToInt(packet, 98, 2));
        carbonInfo.setMaximumCarbonValue(bytesToInt(packet, 100, 2));
        carbonInfo.setMinimumMeasurementAreaValue(bytesToInt(packet, 102, 2));
        // The count comes from byte 65 of the packet; a value of 0x80 or above reads as negative
        // and yields an empty list.
        for (int i = 0; i < info.getValidArea(); i++) {
            // Record i starts at 104 + 10i and needs 10 bytes, so i = 0 needs a packet of at least
            // 114 bytes; on stopping, records already parsed are kept.
            if (94 + 10 * (i + 1) + 10 > packet.length) {
                System.out.println("数据包错误");
                break;
            }
            CarbonValue carbonValue = new CarbonValue();
            // Within a record the three readings sit at +0, +2 and +4 and the average at +8; bytes
            // +6 and +7 are not read.
            carbonValue.setAverageCarbonValue(bytesToInt(packet, 94 + 10 * (i + 1) + 8, 2));
            carbonValue.setCarbonValue1(bytesToInt(packet, 94 + 10 * (i + 1), 2));
            carbonValue.setCarbonValue2(bytesToInt(packet, 94 + 10 * (i + 1) + 2, 2));
            carbonValue.setCarbonValue3(bytesToInt(packet, 94 + 10 * (i + 1) + 4, 2));
            carbonValueList.add(carbonValue);
        }
        carbonInfo.setCarbonValueList(carbonValueList);
        info.setCarbonInfoList(carbonInfo);
        // Parse rebound information
        List<ReboundInfo> reboundInfoList = new ArrayList<>();
        for (int i = 0; i < info.getValidArea(); i++) {
            // Record i starts at 114 + 10i and needs 24 bytes, so i = 0 reads bytes 114 to 137 and
            // needs a packet of at least 138 bytes.
            if (104 + 10 * (i + 1) + 24 > packet.length) {
                System.out.println("数据包错误");
                break;
            }
            ReboundInfo reboundInfo = new ReboundInfo();
            // Of these 16 bytes only the first four shape the result, since bytesToInt shifts the
            // rest out; the byte at +3 is most significant, so a set top bit gives a negative
            // value.
            reboundInfo.setReboundValue(bytesToInt(packet, 104 + 10 * (i + 1), 16));
            // Bytes +16 to +19 are read as signed single bytes, -128 to 127.
            reboundInfo.setMaxValue((int) packet[104 + 10 * (i + 1) + 16]);
            reboundInfo.setMinValue((int) packet[104 + 10 * (i + 1) + 17]);
            reboundInfo.setReboundCount((int) packet[104 + 10 * (i + 1) + 18]);
            reboundInfo.setReserve((int) packet[104 + 10 * (i + 1) + 19]);
            // Bytes +20 to +21 and +22 to +23 are 2-byte little-endian values in 0 to 65535.
            reboundInfo.setMeasurementAreaStrengthValue(bytesToInt(packet, 104 + 10 * (i + 1) + 20, 2));
            reboundInfo.setAverageReboundValue(bytesToInt(packet, 104 + 10 * (i + 1) + 22, 2));
            reboundInfoList.add(reboundInfo);
        }
        info.setReboundInfoList(reboundInfoList);

        return info;
    }

    // Helper method to convert little-endian bytes to integer
    public static int bytesToInt(byte[] bytes, int offset, int length) {
        // Walks from the last byte back to offset, shifting left by 8 each step, so the byte at
        // offset ends lowest: {0x10, 0x27} with length 2 gives 0x2710, that is 10000.
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            // Masking with 0xFF keeps each byte unsigned; a length of 2 yields 0 to 65535, a
            // length of 4 can yield a negative int, and beyond 4 only the bytes at offset to
            // offset + 3 remain.
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }

        return value;
    }

    // Convert a byte to binary string representation
    public static String byteToBinaryString(byte b) {
        // Masking gives 0 to 255 and toBinaryString drops leading zeros, so %8s pads on the left
        // with spaces that become '0': 5 gives "101", then "00000101"; -1 gives "11111111".
        return String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
    }


    //版本号
    private String versionNumber;

    //委托编号
    private String commissionNumber;
    //构件编号
    private String componentNumber;
    //完成区域
    private int completedArea;
    //有效区域
    private int validArea;
    //曲线
    private int curve;
    //强度等级
    private int strength;
    //测区面积
    private int measurementArea;
    //侧面
    private int side;
    //泵送类型
    private int pumping;
    //角度
    private int angle;
    //测量方式
    private int method;
    //测量日期时间
    private String measurementDateTime;
    //浇筑日期时间
    private String pouringDateTime;
    //传送标志位
    private int transmissionFlag;
    // 类型
    private int type;
    //构建序列号
    private int componentSerialNumber;
    //最小强度
    private int minimumStrength;
    //平均强度
    private int averageStrength;
    //估计强度
    private int estimatedStrength;
    //强度标准偏差
    private int strengthStandardDeviation;
    //碳化深度信息
    private CarbonInfo carbonInfoList;
    //回弹信息
    private List<ReboundInfo> reboundInfoList;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getCommissionNumber() {
        return commissionNumber;
    }

    public void setCommissionNumber(String commissionNumber) {
        this.commissionNumber = commissionNumber;
    }

    public String getComponentNumber() {
        return componentNumber;
    }

    public void setComponentNumber(String componentNumber) {
        this.componentNumber = componentNumber;
    }

    public int getCompletedArea() {
        return completedArea;
    }

    public void setCompletedArea(int completedArea) {
        this.completedArea = completedArea;
    }

    /**
     * Also sets how many carbon and rebound records parsePacket tries to read.
     */
    public int getValidArea() {
        return validArea;
    }

    public void setValidArea(int validArea) {
        this.validArea = validArea;
    }

    public int getCurve() {
        return curve;
    }

    public void setCurve(int curve) {
        this.curve = curve;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getMeasurementArea() {
        return measurementArea;
    }

    public void setMeasurementArea(int measurementArea) {
        this.measurementArea = measurementArea;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getPumping() {
        return pumping;
    }

    public void setPumping(int pumping) {
        this.pumping = pumping;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Decoded as UTF-8 from bytes 73 to 78, and pouringDateTime from 79 to 81; neither is trimmed.
     */
    public String getMeasurementDateTime() {
        return measurementDateTime;
    }

    public void setMeasurementDateTime(String measurementDateTime) {
        this.measurementDateTime = measurementDateTime;
    }

    public String getPouringDateTime() {
        return pouringDateTime;
    }

    public void setPouringDateTime(String pouringDateTime) {
        this.pouringDateTime = pouringDateTime;
    }

    public int getTransmissionFlag() {
        return transmissionFlag;
    }

    public void setTransmissionFlag(int transmissionFlag) {
        this.transmissionFlag = transmissionFlag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getComponentSerialNumber() {
        return componentSerialNumber;
    }

    public void setComponentSerialNumber(int componentSerialNumber) {
        this.componentSerialNumber = componentSerialNumber;
    }

    public int getMinimumStrength() {
        return minimumStrength;
    }

    public void setMinimumStrength(int minimumStrength) {
        this.minimumStrength = minimumStrength;
    }

    public int getAverageStrength() {
        return averageStrength;
    }

    public void setAverageStrength(int averageStrength) {
        this.averageStrength = averageStrength;
    }

    public int getEstimatedStrength() {
        return estimatedStrength;
    }

    public void setEstimatedStrength(int estimatedStrength) {
        this.estimatedStrength = estimatedStrength;
    }

    public int getStrengthStandardDeviation() {
        return strengthStandardDeviation;
    }

    public void setStrengthStandardDeviation(int strengthStandardDeviation) {
        this.strengthStandardDeviation = strengthStandardDeviation;
    }

    /**
     * Null for a packet shorter than 104 bytes; otherwise one CarbonInfo whose list holds at most
     * validArea records.
     */
    public CarbonInfo getCarbonInfoList() {
        return carbonInfoList;
    }

    public void setCarbonInfoList(CarbonInfo carbonInfoList) {
        this.carbonInfoList = carbonInfoList;
    }

    /**
     * Null for a packet shorter than 104 bytes, otherwise a list that may be shorter than
     * validArea when the packet ends early.
     */
    public List<ReboundInfo> getReboundInfoList() {
        return reboundInfoList;
    }

    public void setReboundInfoList(List<ReboundInfo> reboundInfoList) {
        this.reboundInfoList = reboundInfoList;
    }
}
