/*
 * Plain holder for one locally kept witness sample: location and distance as doubles, plus
 * identifiers, type, work text, sample data, a version and a sent flag. It has no XML or Parcel
 * support, so every value arrives through its setters. Strings start null except sample data,
 * numbers start at 0, and the flag starts false.
 */
package com.example.classes;

public class WitnessSample {

    /**
     * The four doubles start at 0.0 and the getters return that until a setter runs; no unit or
     * range is enforced.
     */
    private double overtime;
    private double jzQyLongitude;
    private double jzQyLatitude;
    private double distance;


    public double getDistance(){
        return this.distance;
    }
    public void setDistance(double value)
    {
        this.distance = value;
    }

    public double getOvertime(){
        return this.overtime;
    }
    public void setOvertime(double value)
    {
        this.overtime = value;
    }

    public double getJzQyLatitude(){
        return this.jzQyLatitude;
    }
    public void setJzQyLatitude(double value)
    {
        this.jzQyLatitude = value;
    }

    public double getJzQyLongitude(){
        return this.jzQyLongitude;
    }
    public void setJzQyLongitude(double value)
    {
        this.jzQyLongitude = value;
    }


    private String _guid;
    public String getGuid(){
        return this._guid;
    }
    public void setGuid(String value)
    {
        this._guid = value;
    }

    private String _name;
    public String getName(){
        return this._name;
    }
    public void setName(String value)
    {
        this._name = value;
    }

    private String _projectId;
    public String getProjectId(){
        return this._projectId;
    }
    public void setProjectId(String value)
    {
        this._projectId = value;
    }

    private String _materialType;
    public String getMaterialType(){
        return this._materialType;
    }
    public void setMaterialType(String value)
    {
        this._materialType = value;
    }

    private int _witnessType;
    public int getWitnessType(){
        return this._witnessType;
    }
    public void setWitnessType(int value)
    {
        this._witnessType = value;
    }

    private String _work;
    public String getWork(){
        return this._work;
    }
    public void setWork(String value)
    {
        this._work = value;
    }

    /**
     * Starts as an empty string, so getSampleData gives "" rather than null until a setter
     * replaces it, though setSampleData accepts null.
     */
    private String _sampleData = "";
    public String getSampleData(){
        return this._sampleData;
    }
    public void setSampleData(String value)
    {
        this._sampleData = value;
    }

    private int _version;
    public int getVersion(){
        return this._version;
    }
    public void setVersion(int value)
    {
        this._version = value;
    }

    /**
     * Stays false until setIsSended(true) is called; nothing in the class changes it on its own.
     */
    private boolean _isSended = false;
    public boolean getIsSended(){
        return this._isSended;
    }
    public void setIsSended(boolean value)
    {
        this._isSended = value;
    }

}
