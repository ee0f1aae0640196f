/*
 * Carries one device record as plain fields: a guid, safety and property record numbers, device
 * type and inspection type each with a separate code, install and commission units, project name,
 * auditor, creator, creation date, company, construction address and an integer state. Every
 * setter stores its value exactly as given, with no checks. getStateText derives a display label
 * from the state.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.Serializable;

public class Device extends DataPacket implements Serializable {

    /**
     * Each String field starts as null until its setter is called.
     */
    private String _guid;
    private String _safetyRecord;
    private String _propertyRecord;
    /**
     * The code and its matching _deviceType are set separately; nothing here keeps the two
     * consistent, and the same holds for the inspection type, auditor and creator pairs.
     */
    private String _deviceTypeCode;
    private String _deviceType;
    private String _installUnit;
    private String _commissionUnit;
    private String _inspectionTypeCode;
    private String _inspectionType;
    private String _projectName;
    private String _auditMan;
    private String _auditManGuid;
    private String _creator;
    private String _creatorGuid;
    /**
     * The date is kept as a String and is never parsed or validated in this class.
     */
    private String _createDate;
    private String _companyGuid;
    /**
     * This starts at 0 when unset, which getStateText shows as "查看".
     */
    private int _state;
    private String _ConstructAddress;

    public String getGuid() {
        return _guid;
    }

    public void setGuid(String value) {
        _guid = value;
    }

    /**
     * 安检备案号
     */
    public String getSafetyRecord() {
        return _safetyRecord;
    }

    public void setSafetyRecord(String value) {
        _safetyRecord = value;
    }

    /**
     * 物管编号
     */
    public String getPropertyRecord() {
        return _propertyRecord;
    }

    public void setPropertyRecord(String value) {
        _propertyRecord = value;
    }

    /**
     * 设备类型编号
     */
    public String getDeviceTypeCode() {
        return _deviceTypeCode;
    }

    public void setDeviceTypeCode(String value) {
        _deviceTypeCode = value;
    }

    /**
     * 设备类型
     */
    public String getDeviceType() {
        return _deviceType;
    }

    public void setDeviceType(String value) {
        _deviceType = value;
    }

    public String getInstallUnit() {
        return _installUnit;
    }

    public void setInstallUnit(String value) {
        _installUnit = value;
    }

    public String getCommissionUnit() {
        return _commissionUnit;
    }

    public void setCommissionUnit(String value) {
        _commissionUnit = value;
    }

    public String getInspectionType() {
        return _inspectionType;
    }

    public void setInspectionType(String value) {
        _inspectionType = value;
    }

    public String getInspectionTypeCode() {
        return _inspectionTypeCode;
    }

    public void setInspectionTypeCode(String value) {
        _inspectionTypeCode = value;
    }

    /**
     * 工程名称
     */
    public String getProjectName() {
        return _projectName;
    }

    public void setProjectName(String value) {
        _projectName = value;
    }

    /**
     * 状态
     */
    public int getState() {
        return _state;
    }

    public void setState(int value) {
        _state = value;
    }

    /**
     * 审核人
     */
    public String getAuditMan() {
        return _auditMan;
    }

    public void setAuditMan(String value) {
        _auditMan = value;
    }

    public String getAuditManGuid() {
        return _auditManGuid;
    }

    public void setAuditManGuid(String value) {
        _auditManGuid = value;
    }

    public String getCreator() {
        return _creator;
    }

    public void setCreator(String value) {
        _creator = value;
    }

    public String getCreatorGuid() {
        return _creatorGuid;
    }

    public void setCreatorGuid(String value) {
        _creatorGuid = value;
    }

    public String getCreateDate() {
        return _createDate;
    }

    public void setCreateDate(String value) {
        _createDate = value;
    }

    public String getCompanyGuid() {
        return _companyGuid;
    }

    public void setCompanyGuid(String value) {
        _companyGuid = value;
    }

    public String getConstructAddress() {
        return _ConstructAddress;
    }

    public void setConstructAddress(String value) {
        _ConstructAddress = value;
    }

    /**
     * The label comes from the state: 3 gives "初检", 6 gives "复检", and any other value, such as 0
     * or 5, falls through to the default "查看".
     */
    public String getStateText() {
        String stateText = "查看";
        if (_state == 3) {
            stateText = "初检";
        } else if (_state == 6) {
            stateText = "复检";
        }
        return stateText;

    }
}
