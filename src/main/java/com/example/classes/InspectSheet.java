/*
 * Holds the text fields of one inspection sheet as a plain bean, with a getter and a setter for
 * each field. Every field is a String that starts as "", so an unset field reads back empty rather
 * than null. Values, including the two dates and the number fields, are stored exactly as passed,
 * with no parsing or checks. No field depends on any other.
 */
package com.example.classes;

public class InspectSheet {
    public String getSheetNum() {
        return _sheetNum;
    }

    public void setSheetNum(String value) {
        _sheetNum = value;
    }

    /**
     * Each field is declared after its accessors. The "" start value is what the getter returns
     * before any setter call; a setter can still store null.
     */
    private String _sheetNum = "";

    public String getSheetType() {
        return _sheetType;
    }

    public void setSheetType(String value) {
        _sheetType = value;
    }

    private String _sheetType = "";

    public String getSuperviseCode() {
        return _superviseCode;
    }

    public void setSuperviseCode(String value) {
        _superviseCode = value;
    }

    private String _superviseCode = "";

    public String getProjectName() {
        return _projectName;
    }

    public void setProjectName(String value) {
        _projectName = value;
    }

    private String _projectName = "";

    public String getDetectionProperty() {
        return _detectionProperty;
    }

    public void setDetectionProperty(String value) {
        _detectionProperty = value;
    }

    private String _detectionProperty = "";

    public String getDetectionUnit() {
        return _detectionUnit;
    }

    public void setDetectionUnit(String value) {
        _detectionUnit = value;
    }

    private String _detectionUnit = "";

    public String getNumber() {
        return _number;
    }

    public void setNumber(String value) {
        _number = value;
    }

    private String _number = "";

    public String getIsReview() {
        return _isReview;
    }

    public void setIsReview(String value) {
        _isReview = value;
    }

    private String _isReview = "";

    public String getWitnesser() {
        return _witnesser;
    }

    public void setWitnesser(String value) {
        _witnesser = value;
    }

    private String _witnesser = "";

    public String getWitnessUnit() {
        return _witnessUnit;
    }

    /**
     * Writes _witnessUnit, which getWitnessUnit returns. The two accessor names differ, so code
     * that pairs a setter with its getter by name will not match them.
     */
    public void setWitnesserUnit(String value) {
        _witnessUnit = value;
    }

    private String _witnessUnit = "";

    public String getComeInNum() {
        return _comeInNum;
    }

    /**
     * Writes _comeInNum, which getComeInNum returns, even though the setter's name is longer.
     */
    public void setComeInNumber(String value) {
        _comeInNum = value;
    }

    private String _comeInNum = "";

    public String getInspectUnit() {
        return _inspectUnit;
    }

    public void setInspectUnit(String value) {
        _inspectUnit = value;
    }

    private String _inspectUnit = "";

    public String getInspectDate() {
        return _inspectDate;
    }

    public void setInspectDate(String value) {
        _inspectDate = value;
    }

    /**
     * Kept as a String with no date format imposed, so any text is accepted.
     */
    private String _inspectDate = "";

    public String getSendPerson() {
        return _sendPerson;
    }

    public void setSendPerson(String value) {
        _sendPerson = value;
    }

    private String _sendPerson = "";

    public String getSendDate() {
        return _sendDate;
    }

    public void setSendDate(String value) {
        _sendDate = value;
    }

    private String _sendDate = "";
}
