/*
 * Creates and upgrades a local SQLite database through SQLiteOpenHelper. It holds config entries,
 * form, element and option definitions, photo records and related tables. A new database runs the
 * base CREATE statements and then the same step-by-step upgrade path that existing databases take,
 * so both end at schema version 19. Each case in onUpgrade is keyed by the version it brings the
 * database to. One shared helper is handed out through getInstance.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {

    /**
     * TOKEN, ADDRESS and PICADDRESS hold the same ids as the Token, Address and PicAddress rows
     * that the upgrade steps insert into ConfigInfo. URL and PICURL equal the values those steps
     * write to the Address and PicAddress rows.
     */
    public static final String TOKEN = "072eea28-7ae9-4b3d-b529-71783b1fda1b";
    public static final String URL = "http://app-server.example:8007";
    public static final String PICURL = "http://app-server.example:8081";
    public static final String ADDRESS = "0FE253B3-FD5C-4A1A-AC60-CEA46FE67270";
    public static final String PICADDRESS = "B1A63452-671B-47F9-A250-4E103CE415E6";
    public static final String VERSION = "2a708796-4bda-4ad3-8b33-ba31fc64b729";

    /**
     * File name passed to SQLiteOpenHelper.
     */
    private static final String dbname="Material_DB";
    private static final String CONFIGINFO="create table ConfigInfo(id varchar(50) not null,ConfigName varchar(100),ConfigValue nvarchar(100))";
    private static final String FORMINFO="create table FormInfo(Guid varchar(50) not null,FormId varchar(100),Title nvarchar(200),Ver integer,XmlNodeName nvarchar(100),AppId varchar(50))";
    private static final String ELEMENTINFO="create table ElementInfo(Guid varchar(50) not null,ElementId varchar(100),Title nvarchar(200),XmlNodeName nvarchar(100),Type varchar(50),Description nvarchar(200),Splitchar varchar(50),FormGuid varchar(50),OrderId integer)";
    private static final String OPTIONINFO="create table Optioninfo(Guid varchar(50) not null,OptionName nvarchar(100),OptionTitle nvarchar(200),OrderId integer,ElementGuid varchar(50),ForeignKey varchar(50))";
    private static final String IMAGEINFO="create table ImageInfo(Guid varchar(50) not null,TakePerson nvarchar(20),MaterialType varchar(50),MaterialGuiD varchar(50),Work nvarchar(50),ImagePath varchar(100),Latitude varchar(20),Longitude varchar(20),TakeTime datetime,Sequence integer,IsSend integer)";
    private static final String ELEMENTINFO_V3="create table WitnessSample(Guid varchar(50),ProjectId varchar(50),WitnessType integer,MaterialType varchar(50),Work nvarchar(50),SampleData VARCHAR,Version integer,WitnessPerson nvarchar)";
    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so each ALTER step must run only
     * once per database; the versioned loop keeps that order.
     */
    private static final String IMAGEINFO_V4="alter table ImageInfo ADD COLUMN WitnessType VARCHAR";
    private static final String CONFIGINFO_V5_1="insert into ConfigInfo (id,ConfigName,ConfigValue) values('0FE253B3-FD5C-4A1A-AC60-CEA46FE67270','Address','http://192.0.0.24:8015')";
    private static final String CONFIGINFO_V5_2="insert into ConfigInfo (id,ConfigName,ConfigValue) values('B1A63452-671B-47F9-A250-4E103CE415E6','PicAddress','http://192.0.0.147:6003')";
    /**
     * These are plain overwrites of the rows inserted at step 5. Running them again at steps 14
     * and 18 resets both addresses to the same values.
     */
    private static final String CONFIGINFO_V6_1="update ConfigInfo set ConfigValue='http://app-server.example:8007' where id='0FE253B3-FD5C-4A1A-AC60-CEA46FE67270'";
    private static final String CONFIGINFO_V6_2="update ConfigInfo set ConfigValue='http://app-server.example:8081' where id='B1A63452-671B-47F9-A250-4E103CE415E6'";
    private static final String IDGENERATOR_7="create table IdGenerator(Name varchar(50) not null,Id varchar(50))";
    /**
     * Seeds one IdGenerator row named PhotoImageId with a fixed starting id.
     */
    private static final String IDGENERATOR_7_Init="insert into IdGenerator(Name,Id) values('PhotoImageId','07ca3dec-b674-41d0-af9e-9c37583b08bb');";
    private static final String IMAGEINFO_V8_1="alter table ImageInfo ADD COLUMN Md5 varchar(50)";
    private static final String IMAGEINFO_V8_2="alter table ImageInfo ADD COLUMN OwnerGuid varchar(50)";
    private static final String IMAGEINFO_V10_1="alter table ImageInfo ADD COLUMN IsChecked integer";
    private static final String IMAGEINFO_V11_1="alter table ImageInfo ADD COLUMN DataGuid varchar(50)";
    private static final String IMAGEINFO_V12="alter table ImageInfo ADD COLUMN Type integer";
    private static final String IMAGEINFOOWNER_V13_1="create table ImageInfoOwner(ImageInfoGuid varchar(50),OwnerGuid varchar(50))";
    private static final String IMAGEINFO_V15_1="alter table ImageInfo ADD COLUMN PosAddress varchar(100)";
    private static final String IMAGEINFO_V15_2="alter table ImageInfo ADD COLUMN PosTime varchar(50)";
    /**
     * The Token row is created with the value 1111, like the three rows added at step 18.
     */
    private static final String CONFIGINFO_V16_1="insert into ConfigInfo (id,ConfigName,ConfigValue) values('072eea28-7ae9-4b3d-b529-71783b1fda1b','Token','1111')";
    private static final String CONFIGINFO_V18_1="insert into ConfigInfo (id,ConfigName,ConfigValue) values('5CB8515C-A3CD-4CA2-BE31-DE18E21068C2','QsmNickName','1111')";
    private static final String CONFIGINFO_V18_2="insert into ConfigInfo (id,ConfigName,ConfigValue) values('815BA8F3-7254-4838-AC6A-D6BEF5719759','BindLoginId','1111')";
    private static final String CONFIGINFO_V18_3="insert into ConfigInfo (id,ConfigName,ConfigValue) values('0E888A25-AF34-4304-AD14-CA1952FB42E9','LoginType','1111')";
    private static final String IMAGEINFO_V19_1="alter table ImageInfo ADD COLUMN PersonGuid varchar(50)";
    private static final String IMAGEINFO_V19_2="alter table ImageInfo ADD COLUMN OrgGuid varchar(50)";
    private static final String IMAGEINFO_V19_3="alter table ImageInfo ADD COLUMN loginId varchar(50)";

    /**
     * Raising this number and adding a matching case makes SQLiteOpenHelper call onUpgrade on
     * existing databases the next time they are opened.
     */
    private static final int Version=19;

    /**
     * Shared helper created lazily by getInstance.
     */
    private static DataBase mInstance;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CONFIGINFO);
        sqLiteDatabase.execSQL(FORMINFO);
        sqLiteDatabase.execSQL(ELEMENTINFO);
        sqLiteDatabase.execSQL(OPTIONINFO);
        sqLiteDatabase.execSQL(IMAGEINFO);
        // Passing 2 as the old version starts the loop at step 3. A new database therefore runs
        // steps 3 through 19 after the base tables exist.
        onUpgrade(sqLiteDatabase,2,Version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // 依次执行 oldVersion 之后到 newVersion 的每一步升级
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            switch (version)
            {
                // Steps 2 and 17 change nothing. Step 9 has no case, so the switch passes over it
                // as well.
                case 2:
                case 17:
                    break;

                case 3:
                    sqLiteDatabase.execSQL(ELEMENTINFO_V3);
                    break;

                case 4:
                    sqLiteDatabase.execSQL(IMAGEINFO_V4);
                    break;

                case 5:
                    sqLiteDatabase.execSQL(CONFIGINFO_V5_1);
                    sqLiteDatabase.execSQL(CONFIGINFO_V5_2);
                    break;

                case 6:
                    // Updates only rows inserted at step 5; without those rows they match nothing.
                    sqLiteDatabase.execSQL(CONFIGINFO_V6_1);
                    sqLiteDatabase.execSQL(CONFIGINFO_V6_2);
                    break;

                case 7:
                    sqLiteDatabase.execSQL(IDGENERATOR_7);
                    sqLiteDatabase.execSQL(IDGENERATOR_7_Init);
                    break;

                case 8:
                    sqLiteDatabase.execSQL(IMAGEINFO_V8_1);
                    sqLiteDatabase.execSQL(IMAGEINFO_V8_2);
                    break;

                case 10:
                    sqLiteDatabase.execSQL(IMAGEINFO_V10_1);
                    break;

                case 11:
                    sqLiteDatabase.execSQL(IMAGEINFO_V11_1);
                    break;

                case 12:
                    sqLiteDatabase.execSQL(IMAGEINFO_V12);
                    break;

                case 13:
                    sqLiteDatabase.execSQL(IMAGEINFOOWNER_V13_1);
                    break;

                case 14:
                    // Repeats the step 6 address updates on databases reaching version 14.
                    sqLiteDatabase.execSQL(CONFIGINFO_V6_1);
                    sqLiteDatabase.execSQL(CONFIGINFO_V6_2);
                    break;

                case 15:
                    sqLiteDatabase.execSQL(IMAGEINFO_V15_1);
                    sqLiteDatabase.execSQL(IMAGEINFO_V15_2);
                    break;

                case 16:
                    sqLiteDatabase.execSQL(CONFIGINFO_V16_1);
                    break;

                // Resets both address rows again, then adds three config rows that each start with
                // the value 1111.
                case 18:
                    sqLiteDatabase.execSQL(CONFIGINFO_V6_1);
                    sqLiteDatabase.execSQL(CONFIGINFO_V6_2);
                    sqLiteDatabase.execSQL(CONFIGINFO_V18_1);
                    sqLiteDatabase.execSQL(CONFIGINFO_V18_2);
                    sqLiteDatabase.execSQL(CONFIGINFO_V18_3);
                    break;

                case 19:
                    // Adds three ImageInfo columns for the person, organisation and login that a
                    // photo belongs to.
                    sqLiteDatabase.execSQL(IMAGEINFO_V19_1);
                    sqLiteDatabase.execSQL(IMAGEINFO_V19_2);
                    sqLiteDatabase.execSQL(IMAGEINFO_V19_3);
                    break;
            }
        }
    }


    /**
     * Used by getInstance; ties the file name to the current schema Version.
     */
    private DataBase(Context context) {
        super(context, dbname, null, Version);
    }

    private DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Synchronized so concurrent first calls build one helper. Later calls return that helper
     * whatever context they pass.
     */
    public static synchronized DataBase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataBase(context);
        }
        return mInstance;
    }
}
