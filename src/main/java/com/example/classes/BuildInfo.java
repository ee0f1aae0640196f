/*
 * Holds one building record (guid, number, name, above-ground and below-ground floor counts),
 * which is filled from XML and passed between Android components through a Parcel.
 * XMLDecodeProperty receives one child element at a time and sets the matching field. The three
 * floor helpers share one label layout: basement labels from "-n" up to "-1", then "1" up to
 * upLayer, then four fixed miscellaneous labels. getNumName builds that array, getNum turns a
 * suffixed label back into its floor number, and getIndex finds a label's position. These helpers
 * read upLayer and downLayer when called, so they reflect whatever was decoded or set last.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BuildInfo  extends DataPacket implements Serializable, Parcelable {

	private static final long serialVersionUID = -922410108554232451L;
	
	private String guid;
    private String num;//幢号/段号
    private String name;//施工部位
    private int upLayer;//地上层数
    private int downLayer;//地下层数

	/**
	 * Defaults give empty strings and zero counts, so the getters and writeToParcel never meet a
	 * null field before decoding.
	 */
	public BuildInfo(){
        this.guid = "";
        this.num="";
        this.name="";
        this.upLayer=0;
        this.downLayer=0;
	}
	public String getGuid() {
		return guid;
	}
    public void setGuid(String guid) {
        this.guid = guid;
    }
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getUpLayer() {
        return upLayer;
    }
    public void setUpLayer(int upLayer) {
        this.upLayer = upLayer;
    }
    public int getDownLayer() {
        return downLayer;
    }
    public void setDownLayer(int downLayer) {
        this.downLayer = downLayer;
    }

	/**
	 * Only the five known element names are handled; any other name is ignored and its text is not
	 * read here.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser xmlP, String nodeName)throws XmlPullParserException, IOException {
		if ("Guid".equals(nodeName)) {
            guid = xmlP.nextText();
		}else if ("Num".equals(nodeName)) {
            num = xmlP.nextText();
        }else if ("Name".equals(nodeName)) {
            name = xmlP.nextText();
        }else if ("UpLayer".equals(nodeName)) {
			String str = xmlP.nextText();
            // Blank or missing text keeps the previous count, zero by default; text that is not an
            // integer makes Integer.parseInt throw NumberFormatException.
            if (str != null && !str.trim().isEmpty())
                upLayer = Integer.parseInt(str);
		}else if ("DownLayer".equals(nodeName)) {
			String str = xmlP.nextText();
            if (str != null && !str.trim().isEmpty())
                downLayer = Integer.parseInt(str);
		}

	}

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order guid, num, name, upLayer, downLayer must match the read order in the
        // Parcel constructor below; adding a field means changing both.
        dest.writeString(guid);
        dest.writeString(num);
        dest.writeString(name);
        dest.writeInt(upLayer);
        dest.writeInt(downLayer);
	}

    private BuildInfo(Parcel in) {
        guid=in.readString();
        num=in.readString();
        name=in.readString();
        upLayer=in.readInt();
        downLayer=in.readInt();
    }
	public static final Parcelable.Creator<BuildInfo> CREATOR = new Parcelable.Creator<BuildInfo>() {
		public BuildInfo createFromParcel(Parcel source) {
			return new BuildInfo(source);
		}
		public BuildInfo[] newArray(int size) {
			return new BuildInfo[size];
		}
	};
    /**
     * Array length is |upLayer| + |downLayer| + 4. For example, downLayer=2 and upLayer=3 give a
     * length of 9: ["-2","-1","1","2","3","柱","筏板","屋面","其他"].
     */
    public String[] getNumName(){
        //-n,……,-2,-1,1,……,n,柱,筏板,屋面,其他
        String[] nn = new String[Math.abs(upLayer) + Math.abs(downLayer)+4];
        int downStartPos = Math.abs(downLayer);
        if(downLayer!=0) {
            // i counts down from the deepest basement, so "-n" lands at index 0 and "-1" sits just
            // before the first above-ground label.
            for (int i = downStartPos; i > 0; i--) {
                //地下层
                nn[downStartPos - i] = String.format("-%s", i);
            }
        }
        for (int i = 0; i < upLayer; i++) {
            //地上层
            nn[downStartPos + i] = String.format("%s", i + 1);
        }
        //杂项
        nn[nn.length - 4] = "柱";
        nn[nn.length - 3] = "筏板";
        nn[nn.length - 2] = "屋面";
        nn[nn.length - 1] = "其他";
        return nn;
    }
    /**
     * item must be a floor label followed directly by leiXing. For example, with downLayer=2 and
     * leiXing "层", the item "-1层" returns "-1". The four miscellaneous labels and any unmatched
     * item return "".
     */
    public String getNum(String item,String leiXing){
        //-n,……,-2,-1,1,……,n,柱,筏板,屋面,其他
        int downStartPos = Math.abs(downLayer);
        if(downLayer!=0) {
            for (int i = downStartPos; i > 0; i--) {
                //地下层
                if(String.format("-%s%s", i,leiXing).equals(item)){
                    return String.format("-%s", i);
                }
            }
        }
        for (int i = 0; i < upLayer; i++) {
            //地上层
            if(String.format("%s%s", i + 1,leiXing).equals(item)){
                return String.format("%s", i + 1);
            }
        }
        return "";
    }
    /**
     * pos goes up by one for every label visited, so the result equals that label's index in
     * getNumName(). With downLayer=2 and upLayer=3, "1" returns 2 and "屋面" returns 2+3+2=7.
     */
    public int getIndex(String num){
        int pos=-1;
        int downStartPos = Math.abs(downLayer);
        if(downLayer!=0) {
            for (int i = downStartPos; i > 0; i--) {
                //地下层
                pos++;
                if(String.format("-%s", i).equals(num)){
                    return pos;
                }
            }
        }
        for (int i = 0; i < upLayer; i++) {
            //地上层
            pos++;
            if(String.format("%s", i + 1).equals(num)){
                return pos;
            }
        }
        // pos is reset so that a label matching no floor or miscellaneous entry returns -1 instead
        // of the last counted position.
        pos=-1;
        if("柱".equals(num)){
            pos=downStartPos+upLayer;
        }else if("筏板".equals(num)){
            pos=downStartPos+upLayer+1;
        }else if("屋面".equals(num)){
            pos=downStartPos+upLayer+2;
        }else if("其他".equals(num)){
            pos=downStartPos+upLayer+3;
        }
        return pos;
    }
    @Override
    public String GetRootName() {
        return "BuildInfo";
    }
}
