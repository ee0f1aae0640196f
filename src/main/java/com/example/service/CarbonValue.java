/*
 * Holds one measurement area's three carbonation-depth readings and their average, each filled by
 * parsePacket from a 2-byte little-endian field.
 */
package com.example.service;

//碳值
public class CarbonValue {
    //碳化深度平均值
    private float averageCarbonValue;
    //碳化深度值1
    private float carbonValue1;
    //碳化深度值2
    private float carbonValue2;
    //碳化深度值3
    private float carbonValue3;

    /**
     * Set from offset +8 of the area's record in the packet, not computed here from the three
     * readings.
     */
    public float getAverageCarbonValue() {
        return averageCarbonValue;
    }

    public void setAverageCarbonValue(float averageCarbonValue) {
        this.averageCarbonValue = averageCarbonValue;
    }

    /**
     * Whole numbers from 0 to 65535, stored as float without loss.
     */
    public float getCarbonValue1() {
        return carbonValue1;
    }

    public void setCarbonValue1(float carbonValue1) {
        this.carbonValue1 = carbonValue1;
    }

    public float getCarbonValue2() {
        return carbonValue2;
    }

    public void setCarbonValue2(float carbonValue2) {
        this.carbonValue2 = carbonValue2;
    }

    public float getCarbonValue3() {
        return carbonValue3;
    }

    public void setCarbonValue3(float carbonValue3) {
        this.carbonValue3 = carbonValue3;
    }
}
