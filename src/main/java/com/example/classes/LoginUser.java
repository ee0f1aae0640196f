/*
 * Holds the account data returned for a login: ids, a token, names, numeric flags and a list of
 * bound logins. XMLDecodeProperty fills it one tag at a time for DataPacket. The same object can
 * also travel between Android components as a Parcel or through Java serialization. The nested
 * Binds list decodes itself. The field order in writeToParcel and in the Parcel constructor must
 * stay identical, because a Parcel carries no field names.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginUser extends DataPacket implements Serializable,
                Parcelable {
    private static final long serialVersionUID = -922410451L;
    /**
     * Android reads this static field to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<LoginUser> CREATOR = new Creator<LoginUser>() {

        @Override
        public LoginUser createFromParcel(Parcel in) {
            return new LoginUser(in);
        }

        @Override
        public LoginUser[] newArray(int size) {
            return new LoginUser[size];
        }
    };
    private String BindLoginId;
    private String QsmNickName;
    private int Sign;
    private int AccType;
    private String PersonGuid;
    private String CompanyGuid;
    private int Ver;
    private String FullName;
    private String Token;
    /**
     * No XML tag sets PassWord; it is filled only through setPassWord or a Parcel.
     */
    private String PassWord;
    private String LoginId;
    private BindLoginList Binds;


    public String getBindLoginId() {
        return this.BindLoginId;
    }

    public void setBindLoginId(String value) {
        this.BindLoginId = value;
    }

    public String getQsmNickName() {
        return this.QsmNickName;
    }

    public void setQsmNickName(String value) {
        this.QsmNickName = value;
    }

    public String getToken() {
        return this.Token;
    }

    public void setToken(String value) {
        this.Token = value;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String value) {
        this.FullName = value;
    }

    public int getVer() {
        return this.Ver;
    }

    public void setVer(int value) {
        this.Ver = value;
    }


    public String getCompanyGuid() {
        return this.CompanyGuid;
    }

    public void setCompanyGuid(String value) {
        this.CompanyGuid = value;
    }


    public String getPersonGuid() {
        return this.PersonGuid;
    }

    public void setPersonGuid(String value) {
        this.PersonGuid = value;
    }

    public int getAccType() {
        return this.AccType;
    }

    public void setAccType(int value) {
        this.AccType = value;
    }

    public int getSign() {
        return this.Sign;
    }

    public void setSign(int value) {
        this.Sign = value;
    }

    public String getLoginId() {
        return LoginId;
    }

    public void setLoginId(String value) {
        this.LoginId = value;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String value) {
        this.PassWord = value;
    }


    public BindLoginList getBinds() {
        return Binds;
    }

    public void setBinds(BindLoginList value) {
        this.Binds = value;
    }


    /**
     * Binds starts as an empty list so a Binds element can be decoded straight into it. The Parcel
     * constructor skips this and takes Binds from the Parcel instead.
     */
    public LoginUser() {
        Binds = new BindLoginList();
    }


    @Override
    public String GetRootName() {
        return "LoginUser";
    }

    /**
     * Tags match case-sensitively, and unmatched tags are ignored here. Numeric tags skip blank
     * text, leaving the int at its earlier value (0 on a new object). For example, "<Ver> </Ver>"
     * leaves 0 and "<Ver>3</Ver>" sets 3. "<Ver> 3 </Ver>" passes the blank check, but parseInt
     * rejects the spaces and throws NumberFormatException.
     */
    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        if ("LoginId".equals(tag)) {
            setLoginId(parser.nextText());
        } else if ("Token".equals(tag)) {
            setToken(parser.nextText());
        } else if ("FullName".equals(tag)) {
            setFullName(parser.nextText());
        } else if ("Ver".equals(tag)) {
            String s = parser.nextText();
            if (s != null && !s.trim().isEmpty()) {
                setVer(Integer.parseInt(s));
            }
        } else if ("CompanyGuid".equals(tag)) {
            setCompanyGuid(parser.nextText());
        } else if ("PersonGuid".equals(tag)) {
            setPersonGuid(parser.nextText());
        } else if ("Binds".equals(tag)) {
            // Binds reads its own child elements under the "Binds" tag. It must be non-null, which
            // the default constructor ensures unless setBinds(null) was called.
            getBinds().XMLDecode(parser, "Binds");
        } else if ("AccType".equals(tag)) {
            String s = parser.nextText();
            if (s != null && !s.trim().isEmpty()) {
                setAccType(Integer.parseInt(s));
            }
        } else if ("Sign".equals(tag)) {
            String s = parser.nextText();
            if (s != null && !s.trim().isEmpty()) {
                setSign(Integer.parseInt(s));
            }
        } else if ("QsmNickName".equals(tag)) {
            setQsmNickName(parser.nextText());
        } else if ("BindLoginId".equals(tag)) {
            setBindLoginId(parser.nextText());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor reads the same fields in exactly
        // this order, so adding or reordering a field means changing both.
        dest.writeString(LoginId);
        dest.writeString(PassWord);
        dest.writeString(Token);
        dest.writeString(FullName);
        dest.writeInt(Ver);
        dest.writeString(CompanyGuid);
        dest.writeString(PersonGuid);
        dest.writeInt(AccType);
        dest.writeInt(Sign);
        dest.writeString(QsmNickName);
        dest.writeString(BindLoginId);
        // Binds goes through Java serialization inside the Parcel rather than as a Parcelable.
        dest.writeSerializable(this.Binds);
    }


    private LoginUser(Parcel loginUser) {
        LoginId = loginUser.readString();
        PassWord = loginUser.readString();
        Token = loginUser.readString();
        FullName = loginUser.readString();
        Ver = loginUser.readInt();
        CompanyGuid = loginUser.readString();
        PersonGuid = loginUser.readString();
        AccType = loginUser.readInt();
        Sign = loginUser.readInt();
        QsmNickName = loginUser.readString();
        BindLoginId = loginUser.readString();

        // Read last, matching writeToParcel; a null Binds written earlier comes back as null.
        this.Binds = (BindLoginList) loginUser.readSerializable();
    }
}
