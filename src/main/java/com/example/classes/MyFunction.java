/*
 * Turns the text replies of a remote service into app objects, and also holds a few helpers for
 * images, file hashes and form layouts. Most parsers first pass the stream through ReadString,
 * which joins the lines, drops the <string> wrappers and turns &lt; &gt; &amp; back into
 * characters. They then walk the result with an XmlPullParser, filling the current FormInfo,
 * ElementInfo, OptionInfo, Rights, ProjectInfo, Sample, Device, Location or InspectSheet as tags
 * arrive, and storing each object when its closing tag is read. Results mostly come back in an
 * Object array whose slot 0 is a Boolean success flag and whose slot 1 holds the data or a
 * message; Login, ValidSuperviseCode and modifyDeviceState return a ResponseCode instead. A server
 * message of 165 characters or more is cut to 160 plus an ellipsis, and a message containing the
 * user-not-found text becomes a fixed re-login prompt.
 */
package com.example.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has only static methods and one static map, so callers need no instance. Each parser builds its
 * own parser and working objects per call, and ESCAPES is the only state shared between calls.
 */
public class MyFunction {
    /**
     * Copies the stream one byte at a time until read() returns -1, then turns the bytes into text
     * with the platform default charset, which may not be the UTF-8 that ReadString uses. The
     * stream is read to its end but not closed here, and an empty stream gives an empty string.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }
    /*
    将下载的服务器数据流中中的xml数据转换为对象
     */
    public static Object[] readXmlWhenUpdateDB(InputStream inputStream) throws Exception {
        // Parses a download of form definitions using three cursors for the open Form, Element and
        // Option. A Name tag goes to the innermost open cursor: the option if one is open,
        // otherwise the element, otherwise the form. FId, Ver, EId, Type, Desc, Splitchar and Fkey
        // are set directly on their cursor, so the XML must open the owning Form, Element or
        // Option before these tags appear.
        boolean success = true;
        String msg = "";
        // Result slots are [0] Boolean success, [1] forms, [2] elements, [3] options and [4]
        // message. All five slots are filled on every path that returns, even after a parse error,
        // so a caller checks [0] before trusting the lists.
        Object[] obj = new Object[5];
        List<FormInfo> forms = new ArrayList<FormInfo>();
        List<ElementInfo> elements = new ArrayList<ElementInfo>();
        List<OptionInfo> options = new ArrayList<OptionInfo>();

        // ReadString does not throw. On a read error it returns an Error_Result document with a
        // Msg, which the loop below reads as a server error, so a broken stream ends with success
        // false and that message.
        String xmlData=ReadString(inputStream);
        try {

            //得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            //该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            // The parser reads the prepared String rather than the raw stream, because ReadString
            // must strip the wrappers and undo the escapes before the markup can be parsed.
            parser.setInput(new StringReader(xmlData));//设置输入流
            //当前事件类型
            int eventType = parser.getEventType();
            ///定义一些需要的对象
            FormInfo form = null;  //表格信息对象
            ElementInfo element = null;//元素信息对象
            OptionInfo option = null;//选择信息对象

            //不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {   //判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        inputStream.close();
                        break;
                    case XmlPullParser.START_TAG: //判断当前事件是否是标签元素开始事件
                        String name = parser.getName();  //获取当前标签名称
                        // Starting a Form drops any element cursor left over from before. A Title
                        // or Name in the new form's header then goes to the form and not to the
                        // last element.
                        if (name.equals("Form")) {
                            if (element != null) {
                                element = null;
                            }
                            form = new FormInfo();
                            // Each object gets a fresh random GUID here rather than one from the
                            // XML. The lists come back flat, and these GUIDs, copied into
                            // ElementInfo's form GUID and OptionInfo's element GUID, are the only
                            // link between a form, its elements and their options.
                            form.setGuid(UUID.randomUUID().toString());
                        } else if (name.equals("FId")) {
                            // nextText reads the text of a leaf tag and leaves the parser on that
                            // tag's closing event. The loop's next() then moves past it, so the
                            // closing tags of leaf elements never reach the END_TAG case below.
                            form.setFormId(parser.nextText());
                        } else if (name.equals("Title")) {//获取标签文本
                            // element is cleared at each closing Element tag. A Title inside an
                            // Element block is therefore the element's title, and one outside any
                            // element is the form's title.
                            if (element != null) {
                                element.setTitle(parser.nextText());
                            } else {
                                form.setTitle(parser.nextText());
                            }
                        } else if (name.equals("Fkey")) {
                            option.setForeignKey(parser.nextText());
                        } else if (name.equals("Name")) {
                            // The option is added to options when its Name is read, not when it
                            // closes. An Option block without a Name never reaches the list, and
                            // one with two Name tags is added twice.
                            if (option != null) {
                                option.setName(parser.nextText());
                                options.add(option);
                            } else if (element != null) {
                                element.setXmlNodeName(parser.nextText());
                            } else {
                                form.setXmlNodeName(parser.nextText());
                            }
                        } else if (name.equals("Ver")) {
                            form.setVer(parser.nextText());
                        } else if (name.equals("Element")) {
                            // A new Element closes any option cursor still open from the previous
                            // element, so a following Name cannot land on that option.
                            if (option != null) {
                                option = null;
                            }
                            element = new ElementInfo();
                            element.setGuid(UUID.randomUUID().toString());
                            element.setFormGuid(form.getGuid());
                        } else if (name.equals("EId")) {
                            element.setElementId(parser.nextText());
                        } else if (name.equals("Type")) {
                            element.setType(parser.nextText());
                        } else if (name.equals("Desc")) {
                            element.setDescription(parser.nextText());
                        } else if (name.equals("Splitchar")) {
                            element.setSplitchar(parser.nextText());
                        } else if (name.equals("Option")) {
                            // An Option takes its element GUID when it is created, so it needs an
                            // open Element at that moment.
                            option = new OptionInfo();
                            option.setGuid(UUID.randomUUID().toString());
                            option.setElementGuid(element.getGuid());
                        }else if ("Msg".equals(name)) {//服务器返回的错误信息
                            // A Msg tag marks a server error. The user-not-found text becomes the
                            // re-login prompt; any other text of 165 characters or more is cut to
                            // its first 160 plus an ellipsis. For example, a 200-character message
                            // comes back as 161 characters, while messages of 160 to 164
                            // characters are kept whole.
                            success = false;
                            msg = parser.nextText();
                            if (msg.contains("未找到对应的用户信息")) {
                                msg = "登录用户已失效，请重新登录！";
                            } else if (msg.length() >= 165) {
                                msg = msg.substring(0, 160) + "…";
                            }
                        } else if ("Result".equals(name)) {
                            // Only the exact text OK counts as success. Anything else, including
                            // an empty Result, sets success false and becomes the message under
                            // the same rules as Msg.
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                if (res.contains("未找到对应的用户信息")) {
                                    msg = "登录用户已失效，请重新登录！";
                                } else if (res.length() >= 165) {
                                    msg = res.substring(0, 160) + "…";
                                } else {
                                    msg = res;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: //判断当前事件是否是标签元素结束事件
                        name = parser.getName();
                        // Closing Options ends the option cursor, so a Name that follows belongs
                        // to the element again.
                        if ("Options".equals(name)) {
                            if (option != null) {
                                option = null;
                            }
                        } else if ("Element".equals(name)) {
                            // Elements are stored only at their own closing tag, in document
                            // order, after all their fields and options have been read.
                            elements.add(element);
                            element = null;
                        } else if ("Form".equals(name)) {
                            // Once a form is stored its cursor is null, so an Element, FId, Ver or
                            // form-level Title that follows needs a new Form tag first.
                            forms.add(form);
                            form = null;
                        }
                        break;
                    default:
                        break;
                }
                // next() runs after every event, including a START_TAG already finished by
                // nextText, which left the parser on its END_TAG.
                eventType = parser.next(); //获取下一个事件类型
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A parser or IO error replaces any server message read before it. The lists keep
            // whatever was parsed up to that point and are still returned.
            success = false;
            msg = "解析数据出现xmlpull异常！";
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
            msg = "解析数据出现IO异常！";
        }
        obj[0] = success;  //解析结果是否成功
        obj[1] = forms;
        obj[2] = elements;
        obj[3] = options;
        obj[4] = msg;
        return obj;
    }
    /*
    读取数据流为字符串，去除<string>标签并还原转义字符
     */
    public static String ReadString(InputStream inputStream) {
        // Reads the stream as UTF-8, line by line. readLine drops the line breaks, so lines are
        // joined with nothing between them. Any failure, including a read error, returns a fixed
        // Error_Result document with a Msg, which the parsers and the <Error prefix checks treat
        // as a server error. The stream is not closed here.
        try {
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line;
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            // The wrappers are removed before the escapes are undone, so only literal <string>
            // tags are removed. An escaped &lt;string&gt; in the payload becomes <string>
            // afterwards and stays in the text.
            result = result.replace("<string>", "");
            result = result.replace("</string>", "");
            result =unescapeHtml(result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "<Error_Result><Msg>处理InputStream时出现异常！</Msg></Error_Result>";
        }
    }
    /**
     * A static, mutable table of the three escapes that unescapeHtml undoes; every parser reaches
     * it through ReadString. Hashtable methods are synchronized, so several threads can read it at
     * the same time.
     */
    static Map<String, String> ESCAPES = new Hashtable<String, String>();
    static {
        ESCAPES.put("&lt;", "<");
        ESCAPES.put("&gt;", ">");
        ESCAPES.put("&amp;", "&");
    }
    /**
     * A Hashtable does not keep its keys in a fixed order, so the order of replacement is not
     * fixed. For input such as "&amp;lt;", the result depends on whether &amp; is replaced before
     * or after &lt;. The keys contain no regex metacharacters, so replaceAll matches them
     * literally.
     */
    static String unescapeHtml(String str) {
        // Each key is replaced across the whole string before the next key is tried, so the text
        // is scanned once per entry. Other entities, such as &quot; or numeric character
        // references, are left as they are.
        for (String s : ESCAPES.keySet()) {
            str = str.replaceAll(s, ESCAPES.get(s));
        }
        return str;
    }

    /*
    解析登录返回的数据流
    */
    public static ResponseCode Login(InputStream inputStream) {
        // Parses the login reply. A reply starting with <Error is a failure, and its error is the
        // text between <Msg> and </Msg>; the +5 skips the five characters of <Msg>. Any other
        // reply is a success and is kept whole as the login code, so an error reply must carry
        // both Msg tags.
        ResponseCode res = new ResponseCode();
        res.setSuccess(false);
        String strCode=ReadString(inputStream);
        if (strCode.startsWith("<Error")){
            strCode = strCode.substring(strCode.indexOf("<Msg>") + 5, strCode.indexOf("</Msg>"));
            // A message starting with [Auther keeps only the 11 characters that follow the first
            // ]. For the message [Auther]12345678901xyz the error becomes 12345678901, so that
            // part must be at least 11 characters long.
            if (strCode.startsWith("[Auther")) {
                int index = strCode.indexOf("]");
                String s = strCode.substring(index + 1, strCode.length());
                strCode = s.substring(0, 11);
            } else {
                // Other messages follow the usual length rule: 165 characters or more are cut to
                // the first 160 plus an ellipsis.
                if (strCode.length() >= 165) {
                    strCode = strCode.substring(0, 160) + "…";
                }
            }
            res.setError(strCode);
        }else {
            // On success the full reply, after ReadString's stripping and unescaping, is stored as
            // the code with no further parsing.
            res.setSuccess(true);
            res.setCode(strCode);
        }
        return res;
    }

    /*
    解析下载得到的表格数据流
     */
    public static Object[] getData(InputStream in) throws XmlPullParserException, IOException {
        // Parses a form template followed by its values. The template part works like
        // readXmlWhenUpdateDB, except that one FormInfo exists from the start and CurrTime and Ext
        // are also read. Once a 样品 tag opens, isResData stays true for the rest of the document.
        // Every later start tag is then matched by name against the XmlNodeName of the elements
        // read so far, and Msg is no longer checked.
        boolean success = true;
        boolean isResData = false;
        String msg = "";
        // Slots are [0] Boolean success, [1] the FormInfo on success or a message on failure, [2]
        // elements and [3] options. The success branch takes forms.get(0), so the document must
        // close at least one Form tag.
        Object[] obj = new Object[4];
        ArrayList<FormInfo> forms = new ArrayList<FormInfo>();
        ArrayList<ElementInfo> elements = new ArrayList<ElementInfo>();
        ArrayList<OptionInfo> options = new ArrayList<OptionInfo>();
        try {
            String result=ReadString(in);
            // A reply that is not XML, such as a bare server message, is returned as the message
            // in [1] with empty lists. ReadString's own error document starts with < and goes
            // through the parser instead.
            if (!result.startsWith("<")) {
                obj[0] = false;
                obj[1] = result;
                obj[2] = elements;
                obj[3] = options;
                return obj;
            }
            //得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            //该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));//设置输入流
            //当前事件类型
            int eventType = parser.getEventType();
            ///定义一些需要的对象
            FormInfo form = new FormInfo();
            form.setGuid(UUID.randomUUID().toString());
            ElementInfo element = null;//元素信息对象
            OptionInfo option = null;//选择信息对象
            //不断用next()切换到下一个事件标签，知道解析到文档结束为止

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {   //判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: //判断当前事件是否是标签元素开始事件
                        String name = parser.getName();  //获取当前标签名称
                        // In value mode each tag is compared with the elements one by one, and
                        // only the first element with that node name gets the value. nextText is
                        // called only on a match; the text of an unmatched tag is passed over by
                        // the normal event loop, and its child tags are matched in turn.
                        if (isResData) {
                            for (ElementInfo ele : elements) {
                                if (name.equals(ele.getXmlNodeName())) {
                                    ele.setValue(parser.nextText());
                                    break;
                                }
                            }
                        } else {
                            if (name.equals("FId")) {
                                form.setFormId(parser.nextText());
                            } else if (name.equals("Title")) {//获取标签文本
                                if (element != null) {
                                    element.setTitle(parser.nextText());
                                } else {
                                    form.setTitle(parser.nextText());
                                }
                            } else if (name.equals("Fkey")) {
                                option.setForeignKey(parser.nextText());
                            } else if (name.equals("Name")) {
                                if (option != null) {
                                    option.setName(parser.nextText());
                                    options.add(option);
                                } else if (element != null) {
                                    element.setXmlNodeName(parser.nextText());
                                } else {
                                    form.setXmlNodeName(parser.nextText());
                                }
                            } else if (name.equals("Ver")) {
                                form.setVer(parser.nextText());
                            } else if (name.equals("CurrTime")) {
                                form.setCurrTime(parser.nextText());
                            } else if (name.equals("Ext")) {
                                form.setExt(parser.nextText());
                            } else if (name.equals("ForeignKey") || name.equals("Fkey")) {
                                option.setForeignKey(parser.nextText());
                            } else if (name.equals("Element")) {
                                if (option != null) {
                                    option = null;
                                }
                                element = new ElementInfo();
                                element.setGuid(UUID.randomUUID().toString());
                                // The element takes the GUID of the form created before the loop,
                                // or of the open form. A template Element that comes after the
                                // Form has closed has no form to link to.
                                element.setFormGuid(form.getGuid());
                            } else if (name.equals("EId")) {
                                element.setElementId(parser.nextText());
                            } else if (name.equals("Type")) {
                                element.setType(parser.nextText());
                            } else if (name.equals("Option")) {
                                option = new OptionInfo();
                                option.setGuid(UUID.randomUUID().toString());
                                option.setElementGuid(element.getGuid());
                            } else if (name.equals("样品")) {
                                // Value mode has no exit in this method; everything after this tag
                                // is treated as data.
                                isResData = true;
                            } else if ("Msg".equals(name)) {//服务器返回的错误信息
                                success = false;
                                msg = parser.nextText();
                                if (msg.contains("未找到对应的用户信息")) {
                                    msg = "登录用户已失效，请重新登录！";
                                } else if (msg.length() >= 165) {
                                    msg = msg.substring(0, 160) + "…";
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: //判断当前事件是否是标签元素结束事件
                        name = parser.getName();
                        if ("Options".equals(name)) {
                            if (option != null) {
                                option = null;
                            }
                        } else if ("Element".equals(name)) {
                            elements.add(element);
                            element = null;
                        } else if ("Form".equals(name)) {
                            // After the Form closes, the cursor is null. The template tags that
                            // use the form therefore all have to come before this closing tag.
                            forms.add(form);
                            form = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); //获取下一个事件类型
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            success = false;
            msg = "解析数据出现xmlpull异常！";
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
            msg = "解析数据出现IO异常！";
        }
        // A caught parse error still returns the elements and options read so far in [2] and [3],
        // alongside the message in [1].
        obj[0] = success;
        if (success == false) {
            obj[1] = msg;
        } else {
            obj[1] = forms.get(0);
        }
        obj[2] = elements;
        obj[3] = options;
        return obj;
    }
    /*
    解析删除样品的服务器回传信息
     */
    public static String[] DeleteSample(InputStream in) {
        // Returns {"true", null} for any reply that does not start with <Error, and {"false",
        // message} otherwise; the flags are the strings "true" and "false". ReadString's error
        // document also starts with <Error, so a read failure is reported as a failed delete.
        String [] result=new String[2];
        String str=ReadString(in);
        if (str.startsWith("<Error")){
            result[0]="false";
            // The message is the whole reply, tags included, unless it holds the user-not-found
            // text or is 165 characters or longer.
            if (str.contains("未找到对应的用户信息")){//用户登录信息已经失效
                str="登录用户已失效，请重新登录！";
            }else if (str.length()>=165){//提示消息过长的情况
                str=str.substring(0,160)+"…";
            }
            result[1]=str;
        }else {
            result[0]="true";
        }
        return result;
    }
    /*
    获取权限表
     */
    public static Object[] GetRights(InputStream in){
        // Parses the permission list. right starts as a fresh Rights, so permission fields have a
        // target even before the first Permiss tag. After each Permiss closes, its object is
        // stored and cleared, and the next Permiss start makes a new one. Slot [0] holds success,
        // and [1] holds the list of Rights or a message.
        boolean success=true;
        Object[] obj=new Object[2];
        String getMsg="";
        List<Rights> rightList=new ArrayList<>();
        try{
            String result=ReadString(in);
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();
            Rights right=new Rights();
            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        if ("Permiss".equals(tagName)) {
                            if(right==null){
                                right=new Rights();
                            }
                        }else if ("RightName".equals(tagName)) {// 获取标签文本
                            right.setRightName(parser.nextText());
                        }else if ("Display".equals(tagName)) {// 获取标签文本
                            right.setDisplay(parser.nextText());
                        }else if ("Type".equals(tagName)) {// 获取标签文本
                            right.setType(parser.nextText());
                        }else if ("Url".equals(tagName)) {// 获取标签文本
                            right.setUIrl(parser.nextText());
                        }else if ("ImageUrl".equals(tagName)) {// 获取标签文本
                            right.setImageUrl(parser.nextText());
                        } else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                // The +8 skips the eight characters of <Result>. The text between
                                // the first <Result> and </Result> is the part searched for the
                                // user-not-found text.
                                int start = result.indexOf("<Result>") + 8;
                                int end = result.indexOf("</Result>");
                                String message = result.substring(start, end);
                                if (message.contains("未找到对应的用户信息")) {
                                    getMsg = "登录用户已失效，请重新登录！";
                                } else if (result.length() >= 165) {
                                    getMsg = result.substring(0, 160) + "…";
                                }else {
                                    getMsg=result;
                                }
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            // An Error_Result tag anywhere in the reply marks failure. The message
                            // is built from the whole reply text, tags included, with the same
                            // re-login and 165/160 rules.
                            success = false;
                            String message = result;
                            if (message.contains("未找到对应的用户信息")) {
                                getMsg = "登录用户已失效，请重新登录！";
                            } else if (message.length() >= 165) {
                                getMsg = message.substring(0, 160) + "…";
                            }else {
                                getMsg=message;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        // A Rights object is stored only when its Permiss closes, so the list
                        // keeps the server's order.
                        if("Permiss".equals(parser.getName())){
                            rightList.add(right);
                            right=null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0]=success;
        // The list and the message are never both returned: [1] holds the list when success is
        // true and the message otherwise.
        if(success==true) {
            obj[1] = rightList;
        }else {
            obj[1] = getMsg;
        }
        return obj;
    }
    /*
    解析获取工程列表信息(不解析子工程数量信息)
     */
    public static Object[] getProjectListOld(InputStream in) {
        // Parses a flat project list without child projects. The first project object exists
        // before any tag is read; each later one is made at a BidProject start, after the previous
        // one was stored and cleared. A non-OK Result gives its own text as the message, and
        // Error_Result gives a fixed error text.
        boolean success = true;
        Object[] obj = new Object[2];
        String getMsg = "";
        ProjectInfo project = new ProjectInfo();
        List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
        try {
            String result=ReadString(in);
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();


            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        if ("BidProject".equals(tagName)) {
                            // project is null only after a BidProject has closed, so the object
                            // made at the start stays in use for the first project.
                            if(project==null){
                                project=new ProjectInfo();
                            }
                        }else if ("Code".equals(tagName)) {// 获取标签文本
                            project.setId(parser.nextText());
                        }else if ("Name".equals(tagName)) {// 获取标签文本
                            project.setProjectName(parser.nextText());
                        }else if ("Type".equals(tagName)) {// 获取标签文本
                            project.setType(parser.nextText());
                        }else if ("Roles".equals(tagName)) {// 获取标签文本
                            project.setRoles(parser.nextText());
                        }
                        else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                getMsg=res;
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            success = false;
                            getMsg="获取数据出错！";
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        // Each project is stored when its BidProject closes, so the list follows
                        // document order.
                        if ("BidProject".equals(parser.getName())) {
                            projects.add(project);
                            project=null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0] = success; // 解析结果是否成功
        if(success==true){
            obj[1] = projects;
        }else {
            obj[1] = getMsg;
        }
        return obj;
    }

    /*
     解析获取工程列表信息
     */
    public static Object[] getProjectList(InputStream in) {
        // Parses projects with their child projects. projects and projectGroups come back as
        // parallel lists in [1] and [2]: entry i of projectGroups holds the children of project i,
        // or an empty list when it has none. Counts, ChildCounts and ChildCount go through
        // Integer.parseInt, so a non-numeric or empty value throws NumberFormatException, which
        // neither catch below handles.
        boolean success = true;
        Object[] obj = new Object[3];
        String getMsg = "";
        ProjectInfo project = new ProjectInfo();
        // Like project, childProject is non-null at the start and is made anew only at a start tag
        // after the previous one was stored and set to null.
        ProjectInfo childProject = new ProjectInfo();
        List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
        List<List<ProjectInfo>> projectGroups = new ArrayList<>();
        List<ProjectInfo> childProjects = new ArrayList<>();
        // isChilds becomes true once the current project's BidProjects block has closed. This
        // tells the BidProject end tag that the group for this project was already added.
        boolean isChilds=false;

        try {
            String result=ReadString(in);
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();

            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        if ("BidProject".equals(tagName)) {
                            // Each new project starts as having no closed child block.
                            isChilds=false;
                            if(project==null){
                                project=new ProjectInfo();
                            }
                        }else if ("ChildBidProject".equals(tagName)){

                            if(childProject==null){
                                childProject=new ProjectInfo();
                            }
                        }else if ("BidProjects".equals(tagName)){
                            // Each BidProjects block gets a fresh list, so one project's children
                            // never mix with another's.
                            childProjects=new ArrayList<>();
                        }else if ("Code".equals(tagName)) {// 获取标签文本
                            project.setId(parser.nextText());
                        }else if ("ChildCode".equals(tagName)) {// 获取标签文本
                            childProject.setId(parser.nextText());
                        }else if ("Name".equals(tagName)) {// 获取标签文本
                            project.setProjectName(parser.nextText());
                        }else if ("ChildName".equals(tagName)) {// 获取标签文本
                            childProject.setProjectName(parser.nextText());
                        }else if ("Type".equals(tagName)) {// 获取标签文本
                            project.setType(parser.nextText());
                        }else if ("ChildType".equals(tagName)) {// 获取标签文本
                            childProject.setType(parser.nextText());
                        }else if ("Roles".equals(tagName)) {// 获取标签文本
                            project.setRoles(parser.nextText());
                        }else if ("ChildRoles".equals(tagName)) {// 获取标签文本
                            childProject.setRoles(parser.nextText());
                        }else if ("Counts".equals(tagName)){//未见见证的样品个数
                            project.setUnWitnessedSamplsCount(Integer.parseInt(parser.nextText()));
                        }else if ("ChildCounts".equals(tagName)){//未见见证的样品个数
                            childProject.setUnWitnessedSamplsCount(Integer.parseInt(parser.nextText()));
                        }else if ("ChildCount".equals(tagName)){//子工程数量
                            project.setChildProjectCount(Integer.parseInt(parser.nextText()));
                        }
                        else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                int start = result.indexOf("<Result>") + 8;
                                int end = result.indexOf("</Result>");
                                String message = result.substring(start, end);
                                if (message.contains("未找到对应的用户信息")) {
                                    getMsg = "登录用户已失效，请重新登录！";
                                } else if (result.length() >= 165) {
                                    getMsg = result.substring(0, 160) + "…";
                                }else {
                                    getMsg=result;
                                }
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            success = false;
                            String message = result;
                            if (message.contains("未找到对应的用户信息")) {
                                getMsg = "登录用户已失效，请重新登录！";
                            } else if (message.length() >= 165) {
                                getMsg = message.substring(0, 160) + "…";
                            }else {
                                getMsg=message;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        String name=parser.getName();
                        if ("BidProject".equals(name)) {
                            projects.add(project);
                            // This keeps projectGroups aligned with projects, one entry per
                            // project. A project whose BidProjects block already closed has its
                            // group added there. Otherwise the current childProjects is added,
                            // or an empty list after any earlier BidProjects block has closed.
                            if(!isChilds) {
                                projectGroups.add(childProjects != null ? childProjects : new ArrayList<ProjectInfo>());
                            }
                            project=null;
                        }else if ("ChildBidProject".equals(name)){
                            // A ChildBidProject has to sit inside a BidProjects block, because
                            // childProjects is null between one block's end and the next block's
                            // start.
                            childProjects.add(childProject);
                            childProject=null;
                        }else  if("BidProjects".equals(name)){
                            // Take project A with a BidProjects block holding two children, and
                            // project B with none. The block's end adds [a1, a2] and sets
                            // isChilds, so A's end adds nothing more. B's end finds isChilds false
                            // and childProjects null and adds an empty list. The result is groups
                            // [[a1, a2], []] beside projects [A, B].
                            projectGroups.add(childProjects);
                            childProjects=null;
                            isChilds=true;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0] = success; // 解析结果是否成功
        // projectGroups is returned only on success; on failure [2] stays null.
        if(success==true){
            obj[1] = projects;
            obj[2]=  projectGroups;
        }else {
            obj[1] = getMsg;
        }
        return obj;
    }
    /*
    解析获取样品列表信息
     */
    public static Object[] getSampleList(InputStream in) {
        // Parses sample summaries: a new Sample is made at each SampleSummary start and stored at
        // its end, so the field tags must appear inside a SampleSummary. Slot [0] holds success,
        // and [1] holds the samples in server order or a message.
        boolean success = true;
        Object[] obj = new Object[2];
        String getMsg = "";
        Sample sam = null;
        List<Sample> samples = new ArrayList<Sample>();
        try {
            String result=ReadString(in);
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();


            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        if ("SampleSummary".equals(tagName)) {
                            sam = new Sample();
                        } else if ("Guid".equals(tagName)) {// 获取标签文本
                            sam.setSampleId(parser.nextText());
                        } else if ("Name".equals(tagName)) {// 获取标签文本
                            sam.setSampleName(parser.nextText());
                        } else if ("Number".equals(tagName)) {// 获取标签文本
                            sam.setNumber(parser.nextText());
                        } else if ("ProjectPart".equals(tagName)) {// 获取标签文本
                            sam.setWork(parser.nextText());
                        } else if ("CreateDate".equals(tagName)) {// 获取标签文本
                            sam.setTime(parser.nextText());
                        } else if ("CreateOper".equals(tagName)) {// 获取标签文本
                            sam.setSampler(parser.nextText());
                        } else if ("Witness".equals(tagName)) {// 获取标签文本
                            sam.setWitnesser(parser.nextText());
                        } else if ("WitnessDate".equals(tagName)) {// 获取标签文本
                            sam.setWitnessTime(parser.nextText());
                        } else if ("State".equals(tagName)) {// 获取标签文本
                            sam.setState(parser.nextText());
                        } else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                // The Result handling here matches GetRights: the +8 skips
                                // <Result>, and only the exact text OK keeps success true.
                                int start = result.indexOf("<Result>") + 8;
                                int end = result.indexOf("</Result>");
                                String message = result.substring(start, end);
                                if (message.contains("未找到对应的用户信息")) {
                                    getMsg = "登录用户已失效，请重新登录！";
                                } else if (result.length() >= 165) {
                                    getMsg = result.substring(0, 160) + "…";
                                }else {
                                    getMsg=result;
                                }
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            success = false;
                            String message = result;
                            if (message.contains("未找到对应的用户信息")) {
                                getMsg = "登录用户已失效，请重新登录！";
                            } else if (message.length() >= 165) {
                                getMsg = message.substring(0, 160) + "…";
                            }else {
                                getMsg=message;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        if ("SampleSummary".equals(parser.getName())) {
                            // The stored object is the same one the field tags filled, and a new
                            // Sample replaces the cursor only at the next SampleSummary start.
                            samples.add(sam);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0] = success; // 解析结果是否成功
        if(success==true) {
            obj[1] = samples;
        }else{
            obj[1] = getMsg;
        }
        return obj;
    }
    /*
    获取监管码返回信息
     */
    public static ResponseCode ValidSuperviseCode(InputStream inputStream){
        // Always returns a failed ResponseCode whose error is the whole reply text. The caller has
        // to read that text; the success flag says nothing about the reply.
        String str = ReadString(inputStream);
        ResponseCode res=new ResponseCode();
        res.setSuccess(false);
        res.setError(str);
        return res;
    }

    /**
     * Decodes the file at full size, encodes it as a JPEG at quality 80 in memory and decodes it
     * again. The returned Bitmap has the file's width and height, with the detail of a quality-80
     * JPEG.
     */
    public static Bitmap compressImage(String im){
        //从文件路径解码生成Bitmap对象
        Bitmap bitmap = BitmapFactory.decodeFile(im);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中
        baos.reset();//重置baos即让下一次的写入覆盖之前的内容
        int options = 80;//以80的质量重新压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The encoded bytes are copied out of the buffer and wrapped for decodeStream. Passing
        // null options gives default decoding at full size.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        Bitmap newbitmap = BitmapFactory.decodeStream(isBm, null, null);
        return newbitmap;
    }

    /*
     解析获取送检单列表信息
    */
    public static Object[] getSheet(InputStream in) {
        // Parses one inspection sheet into an InspectSheet and returns six labelled display lines
        // in [1]. The lines come from the project name, sheet number, sheet type, detection
        // property, send person and inspect unit, in that order. Tags not listed below are
        // ignored.
        boolean success = true;
        Object[] obj = new Object[2];
        String getMsg = "";
        InspectSheet sheet=new InspectSheet();
        List<String> list=new ArrayList<>();
        try {
            String result=ReadString(in);
            // A reply that is not XML is returned as the message in [1], without any parsing.
            if(!result.startsWith("<")){
                obj[0]=false;
                obj[1]=result;
                return obj;
            }
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();

            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        // The 送检单 root tag has no text of its own. break leaves only the switch,
                        // so the loop goes on to the root's children.
                        if ("送检单".equals(tagName)) {//送检单根节点本身不处理
                            break;
                        } else if ("送检编号".equals(tagName)) {// 获取标签文本
                            sheet.setSheetNum(parser.nextText());
                        } else if ("送检单类型".equals(tagName)) {// 获取标签文本
                            sheet.setSheetType( parser.nextText());
                        } else if ("工程名称".equals(tagName)) {// 获取标签文本
                            sheet.setProjectName( parser.nextText());
                        } else if ("检测性质".equals(tagName)) {// 获取标签文本
                            sheet.setDetectionProperty(parser.nextText());
                        } else if ("检测机构".equals(tagName)) {// 获取标签文本
                            sheet.setDetectionUnit(parser.nextText());
                        } else if ("组数".equals(tagName)) {// 获取标签文本
                            sheet.setNumber(parser.nextText());
                        } else if ("是否复检".equals(tagName)) {// 获取标签文本
                            sheet.setIsReview(parser.nextText());
                        } else if ("见证员".equals(tagName)) {// 获取标签文本
                            sheet.setWitnesser(parser.nextText());
                        } else if ("见证单位".equals(tagName)) {// 获取标签文本
                            sheet.setWitnesserUnit(parser.nextText());
                        } else if ("进场数量".equals(tagName)) {// 获取标签文本
                            sheet.setComeInNumber(parser.nextText());
                        } else if ("送检单位名称".equals(tagName)){
                            sheet.setInspectUnit(parser.nextText());
                        } else if ("送检日期".equals(tagName)){
                            sheet.setSendDate(parser.nextText());
                        } else if ("送样人".equals(tagName)){
                            sheet.setSendPerson(parser.nextText());
                        } else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                int start = result.indexOf("<Result>") + 8;
                                int end = result.indexOf("</Result>");
                                String message = result.substring(start, end);
                                if (message.contains("未找到对应的用户信息")) {
                                    getMsg = "登录用户已失效，请重新登录！";
                                } else if (result.length() >= 165) {
                                    getMsg = result.substring(0, 160) + "…";
                                }else {
                                    getMsg=result;
                                }
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            success = false;
                            String message = result;
                            if (message.contains("未找到对应的用户信息")) {
                                getMsg = "登录用户已失效，请重新登录！";
                            } else if (message.length() >= 165) {
                                getMsg = message.substring(0, 160) + "…";
                            }else {
                                getMsg=message;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0] = success; // 解析结果是否成功
        // String concatenation writes a missing field as the word null, so a tag that never
        // appeared shows as null in its line.
        list.add("工程名称："+sheet.getProjectName());
        list.add("送检单编号："+sheet.getSheetNum());
        list.add("送检单类型："+sheet.getSheetType());
        list.add("检验类别："+sheet.getDetectionProperty());
        list.add("送样人："+sheet.getSendPerson());
        list.add("委托单位："+sheet.getInspectUnit());
        // The lines are built on every path but returned only on success; on failure [1] holds the
        // message.
        if(success==true) {
            obj[1]=list;
        }else{
            obj[1] = getMsg;
        }
        return obj;
    }


    /*
    解析送样的服务器回应
     */
    public static Object[] getAllSampleData(InputStream in) throws XmlPullParserException, IOException {
        // Parses the reply to a sample submission: first a form template, as in getData, then
        // values from the 样品 tag on. In value mode the known sheet tags fill an InspectSheet, and
        // any other tag is matched by name to an element's XmlNodeName. Slots are [0] success, [1]
        // FormInfo or message, [2] elements and [3] the InspectSheet. On the early non-XML return,
        // [3] holds the options list instead, so a caller checks [0] before casting [3].
        boolean success = true;
        boolean isResData = false;
        String msg = "";
        Object[] obj = new Object[4];
        ArrayList<FormInfo> forms = new ArrayList<FormInfo>();
        ArrayList<ElementInfo> elements = new ArrayList<ElementInfo>();
        ArrayList<OptionInfo> options = new ArrayList<OptionInfo>();
        InspectSheet sheet=new InspectSheet();
        try {
            String result=ReadString(in);
            if (!result.startsWith("<")) {
                obj[0] = false;
                obj[1] = result;
                obj[2] = elements;
                obj[3] = options;
                return obj;
            }
            //得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            //该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));//设置输入流
            //当前事件类型
            int eventType = parser.getEventType();
            ///定义一些需要的对象
            FormInfo form = new FormInfo();
            form.setGuid(UUID.randomUUID().toString());
            ElementInfo element = null;//元素信息对象
            OptionInfo option = null;//选择信息对象
            //不断用next()切换到下一个事件标签，知道解析到文档结束为止

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {   //判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: //判断当前事件是否是标签元素开始事件
                        String name = parser.getName();  //获取当前标签名称
                        // The sheet tags are tried first, so an element whose node name equals one
                        // of these tag names never gets a value from that tag.
                        if (isResData) {
                            if ("送检单编号".equals(name)) {
                                sheet.setSheetNum(parser.nextText());
                            } else if ("送检单类型".equals(name)) {// 获取标签文本
                                sheet.setSheetType(parser.nextText());
                            } else if ("监管码".equals(name)) {// 获取标签文本
                                sheet.setSuperviseCode(parser.nextText());
                            } else if ("工程名称".equals(name)) {// 获取标签文本
                                sheet.setProjectName(parser.nextText());
                            } else if ("检测性质".equals(name)) {// 获取标签文本
                                sheet.setDetectionProperty(parser.nextText());
                            } else if ("检测机构".equals(name)) {// 获取标签文本
                                sheet.setDetectionUnit(parser.nextText());
                            } else if ("组数".equals(name)) {// 获取标签文本
                                sheet.setNumber(parser.nextText());
                            } else if ("是否复检".equals(name)) {// 获取标签文本
                                sheet.setIsReview(parser.nextText());
                            } else if ("见证员".equals(name)) {// 获取标签文本
                                sheet.setWitnesser(parser.nextText());
                            } else if ("见证单位".equals(name)) {// 获取标签文本
                                sheet.setWitnesserUnit(parser.nextText());
                            } else if ("进场数量".equals(name)) {// 获取标签文本
                                sheet.setComeInNumber(parser.nextText());
                            } else if ("委托单位".equals(name)) {// 获取标签文本
                                sheet.setInspectUnit(parser.nextText());
                            } else if ("送检日期".equals(name)){
                                sheet.setSendDate(parser.nextText());
                            } else if ("送样人".equals(name)){
                                sheet.setSendPerson(parser.nextText());
                            } else {
                                // Only the first element with a matching node name takes the
                                // value; other elements with that name keep null.
                                for (ElementInfo ele : elements) {
                                    if (name.equals(ele.getXmlNodeName())) {
                                        ele.setValue(parser.nextText());
                                        break;
                                    }
                                }
                            }

                        } else {
                            if (name.equals("FId")) {
                                form.setFormId(parser.nextText());
                            } else if (name.equals("Title")) {//获取标签文本
                                if (element != null) {
                                    element.setTitle(parser.nextText());
                                } else {
                                    form.setTitle(parser.nextText());
                                }
                            } else if (name.equals("Fkey")) {
                                option.setForeignKey(parser.nextText());
                            } else if (name.equals("Name")) {
                                if (option != null) {
                                    option.setName(parser.nextText());
                                    options.add(option);
                                } else if (element != null) {
                                    element.setXmlNodeName(parser.nextText());
                                } else {
                                    form.setXmlNodeName(parser.nextText());
                                }
                            } else if (name.equals("Ver")) {
                                form.setVer(parser.nextText());
                            } else if (name.equals("ForeignKey")) {
                                option.setForeignKey(parser.nextText());
                            } else if (name.equals("Element")) {
                                // As in readXmlWhenUpdateDB, a new Element closes any option still
                                // open, so a following Name goes to the new element.
                                if (option != null) {
                                    option = null;
                                }
                                element = new ElementInfo();
                                element.setGuid(UUID.randomUUID().toString());
                                element.setFormGuid(form.getGuid());
                            } else if (name.equals("EId")) {
                                element.setElementId(parser.nextText());
                            } else if (name.equals("Type")) {
                                element.setType(parser.nextText());
                            } else if (name.equals("Option")) {
                                option = new OptionInfo();
                                option.setGuid(UUID.randomUUID().toString());
                                option.setElementGuid(element.getGuid());
                            } else if (name.equals("样品")) {
                                // From here to the end of the document, tags are read as values,
                                // and Msg is no longer checked.
                                isResData = true;
                            } else if ("Msg".equals(name)) {//服务器返回的错误信息
                                success = false;
                                msg = parser.nextText();
                                if (msg.contains("未找到对应的用户信息")) {
                                    msg = "登录用户已失效，请重新登录！";
                                } else if (msg.length() >= 165) {
                                    msg = msg.substring(0, 160) + "…";
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: //判断当前事件是否是标签元素结束事件
                        name = parser.getName();
                        if ("Options".equals(name)) {
                            if (option != null) {
                                option = null;
                            }
                        } else if ("Element".equals(name)) {
                            elements.add(element);
                            element = null;
                        } else if ("Form".equals(name)) {
                            forms.add(form);
                            form = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); //获取下一个事件类型
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            success = false;
            msg = "解析数据出现xmlpull异常！";
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
            msg = "解析数据出现IO异常！";
        }
        obj[0] = success;
        if (success == false) {
            obj[1] = msg;
        } else {
            // As in getData, success needs at least one closed Form, because the first stored form
            // goes into [1].
            obj[1] = forms.get(0);
        }
        obj[2] = elements;
        obj[3] = sheet;
        return obj;
    }

    /*
    解析设备信息
     */
    public static Object[] getDevices(InputStream in) {
        // Parses security devices: each SecurityDevice start makes a new Device and its end stores
        // it. State goes through Integer.parseInt, so a non-numeric State throws
        // NumberFormatException past both catches. Slot [0] holds success, and [1] holds the
        // devices or a message.
        boolean success = true;
        Object[] obj = new Object[2];
        String getMsg = "";
        Device de = null;
        List<Device> devices = new ArrayList<Device>();
        try {
            String result=ReadString(in);
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();


            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        if ("SecurityDevice".equals(tagName)) {
                            // Every field tag writes to the Device made here, so those tags must
                            // sit inside a SecurityDevice block.
                            de = new Device();
                        } else if ("Guid".equals(tagName)) {// 获取标签文本
                            de.setGuid(parser.nextText());
                        } else if ("SafetyRecord".equals(tagName)) {
                            de.setSafetyRecord(parser.nextText());
                        } else if ("PropertyRecord".equals(tagName)) {
                            de.setPropertyRecord(parser.nextText());
                        } else if ("DeviceTypeCode".equals(tagName)) {
                            de.setDeviceTypeCode(parser.nextText());
                        } else if ("DeviceType".equals(tagName)) {
                            de.setDeviceType(parser.nextText());
                        } else if ("InstallUnit".equals(tagName)) {
                            de.setInstallUnit(parser.nextText());
                        }else if ("CommissionUnit".equals(tagName)) {
                            de.setCommissionUnit(parser.nextText());
                        } else if ("InspectionType".equals(tagName)) {// 获取标签文本
                            de.setInspectionType(parser.nextText());
                        } else if ("InspectionTypeCode".equals(tagName)) {
                            de.setInspectionTypeCode(parser.nextText());
                        }else if ("ProjectName".equals(tagName)) {// 获取标签文本
                            de.setProjectName(parser.nextText());
                        } else if ("State".equals(tagName)) {
                            de.setState(Integer.parseInt(parser.nextText()));
                        } else if ("AuditMan".equals(tagName)) {
                            de.setAuditMan(parser.nextText());
                        } else if ("CreateDate".equals(tagName)) {
                            de.setCreateDate(parser.nextText());
                        } else if ("AuditManGuid".equals(tagName)) {
                            de.setAuditManGuid(parser.nextText());
                        }else if ("Creator".equals(tagName)) {// 获取标签文本
                            de.setCreator(parser.nextText());
                        } else if ("CreatorGuid".equals(tagName)) {
                            de.setCreatorGuid(parser.nextText());
                        } else if ("CompanyGuid".equals(tagName)) {
                            de.setCompanyGuid(parser.nextText());
                        } else if ("ConstructAddress".equals(tagName)) {
                            de.setConstructAddress(parser.nextText());
                        } else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                // The Result handling is the same as in the other list parsers:
                                // the +8 skips <Result>, and the text inside is checked for the
                                // user-not-found phrase.
                                int start = result.indexOf("<Result>") + 8;
                                int end = result.indexOf("</Result>");
                                String message = result.substring(start, end);
                                if (message.contains("未找到对应的用户信息")) {
                                    getMsg = "登录用户已失效，请重新登录！";
                                } else if (result.length() >= 165) {
                                    getMsg = result.substring(0, 160) + "…";
                                }else {
                                    getMsg=result;
                                }
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            success = false;
                            String message = result;
                            if (message.contains("未找到对应的用户信息")) {
                                getMsg = "登录用户已失效，请重新登录！";
                            } else if (message.length() >= 165) {
                                getMsg = message.substring(0, 160) + "…";
                            }else {
                                getMsg=message;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        if ("SecurityDevice".equals(parser.getName())) {
                            // The device is stored at its closing tag, and the list follows
                            // document order.
                            devices.add(de);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0] = success; // 解析结果是否成功
        if(success==true){
            obj[1] = devices;
        }else {
            obj[1] = getMsg;
        }
        return obj;
    }
    /*
    解析安装位置信息
     */
    public static Object[] getLocations(InputStream in){
        // Parses installation positions: a Location is made at each SecurityDevicePosition start
        // and stored at its end. The Result and Error_Result checks sit in the else branch of the
        // de != null test. They therefore run only until the first position opens; after that,
        // every tag is tested only against the three location fields.
        boolean success = true;
        Object[] obj = new Object[2];
        String getMsg = "";
        Location de = null;
        List<Location> locations = new ArrayList<Location>();
        try {
            String result=ReadString(in);
            // 得到PullParserFactory类的实例
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // 该类用于解析XML文件
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(new StringReader(result));// 设置输入流
            // 当前事件类型
            int eventType = parser.getEventType();


            // 不断用next()切换到下一个事件标签，知道解析到文档结束为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) { // 判断当前事件是否是文档结束
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        String tagName = parser.getName();
                        if ("SecurityDevicePosition".equals(tagName)) {
                            de = new Location();
                        }
                        // The new Location reaches the field checks in the same event, but
                        // SecurityDevicePosition matches none of the field names, so nothing is
                        // set.
                        if (de != null) {
                            if ("Guid".equals(tagName)) {// 获取标签文本
                                de.setGuid(parser.nextText());
                            } else if ("PositionName".equals(tagName)) {
                                de.setLocationName(parser.nextText());
                            } else if ("CreateDate".equals(tagName)) {
                                de.setCreateDate(parser.nextText());
                            }
                        } else if ("Result".equals(tagName)) {
                            String res = parser.nextText();
                            if (!"OK".equals(res)) {
                                success = false;
                                int start = result.indexOf("<Result>") + 8;
                                int end = result.indexOf("</Result>");
                                String message = result.substring(start, end);
                                if (message.contains("未找到对应的用户信息")) {
                                    getMsg = "登录用户已失效，请重新登录！";
                                } else if (result.length() >= 165) {
                                    getMsg = result.substring(0, 160) + "…";
                                }else {
                                    getMsg=result;
                                }
                            }
                        } else if ("Error_Result".equals(tagName)) {// 服务器返回的错误信息
                            success = false;
                            String message = result;
                            if (message.contains("未找到对应的用户信息")) {
                                getMsg = "登录用户已失效，请重新登录！";
                            } else if (message.length() >= 165) {
                                getMsg = message.substring(0, 160) + "…";
                            }else {
                                getMsg=message;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        // A closing tag is stored only when a Location exists, so the list never
                        // gets a null.
                        if ("SecurityDevicePosition".equals(parser.getName())&&de!=null) {
                            locations.add(de);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // 获取下一个事件类型
            }

        }
        catch(XmlPullParserException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现xmlpull异常！";
        }
        catch(IOException e){
            e.printStackTrace();
            success=false;
            getMsg="解析数据出现IO异常！";
        }
        obj[0] = success; // 解析结果是否成功
        if (success == true) {
            obj[1] = locations;
        } else {
            obj[1] = getMsg;
        }
        return obj;
    }
    /*
    修改设备状态，仅仅返回操作结果即可
     */
    public static ResponseCode modifyDeviceState(InputStream inputStream){
        // Success means the text between the first <Result> and </Result> is exactly OK. For a
        // reply containing <Result>OK</Result>, start is the index just after the 8-character tag
        // and end is the index of the closing tag, which gives OK.
        String str=ReadString(inputStream);
        ResponseCode response=new ResponseCode();
        String param="<Result>";
        int start=str.indexOf(param)+param.length();
        int end=str.indexOf("</Result>");
        // When <Result> is missing, or </Result> comes before it, strResult is empty and the reply
        // counts as failed.
        String strResult=(str.indexOf(param)!=-1&&end>=start)?str.substring(start,end):"";
        if("OK".equals(strResult)) {
            response.setSuccess(true);
        }else {
            response.setSuccess(false);
            // On failure the error is the text inside Error_Result when that tag is present, and
            // otherwise the whole reply.
            if(str.indexOf("<Error_Result>")!=-1) {
                response.setError(str.substring(str.indexOf("<Error_Result>") + "<Error_Result>".length(), str.indexOf("</Error_Result>")));
            }else {
                response.setError(str);
            }
        }
        return response;
    }

    /*
获取上传图片时候的图片名，保存规则为：
yyyyMMddHHmmss + .jpg
*/
    public static String getPictrueFileName() {
        // Builds the name from the device clock in the default time zone: a four-digit year, then
        // two digits each for month, day, 24-hour hour, minute and second, then .jpg, 18
        // characters in all. Two calls within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(date) + ".jpg";
        return filename;
    }
    /**
     * 根据路径获取图片并按540*960压缩，返回bitmap用于显示.
     */
    public static Bitmap compressImageFromFile(String srcPath) {
        // 540 by 960 pixels is the default target box for on-screen display.
        return compressImageFromFile(srcPath, 540, 960);

    }

    /**
     * 用于照相拍摄图片压缩用.
     *
     * @param srcPath 图片路径
     * @param pixelW  目标的宽度(像素)
     * @param pixelH  目标的高度(像素)
     */
    public static Bitmap compressImageFromFile(String srcPath, int pixelW, int pixelH) {
        // Decodes twice. The first pass, with inJustDecodeBounds, only fills outWidth and
        // outHeight and returns no pixels; the second decodes with a whole-number sample size. A
        // 3000×2000 photo against 540 wide gives 3000 / 540 = 5, and a 1500×2000 photo against 960
        // high gives 2000 / 960 = 2. A square image, or one already inside the box, keeps a sample
        // size of 1.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // inJustDecodeBounds has to be switched off before the second decode, or that decode would
        // again return only the size.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = pixelH;// 目标高度
        int ww = pixelW;// 目标宽度
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be=1;
        // Only the longer side is compared with its target. A wide image is checked against pixelW
        // and a tall one against pixelH, and the integer division rounds down.
        if(w > h && w > ww) {
            be = newOpts.outWidth / ww;
        } else if(w < h && h > hh) {
            be = newOpts.outHeight / hh;
        }
        if(be <= 0){
            be = 2;
        }
        //防止内存溢出
        newOpts.inSampleSize = be;//设置缩放比例
        // RGB_565 uses two bytes per pixel instead of the default four, and the image has no alpha
        // channel.
        newOpts.inPreferredConfig= Bitmap.Config.RGB_565;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        // The returned Bitmap is null when the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
        return bitmap;
    }

    /*
    获取文件的md5值
     */
    public static String getBytesFromFile(File file) throws IOException {
        // Returns the MD5 of the file's contents as lowercase hex. The whole file is memory-mapped
        // read-only and fed to the digest in one update. A missing file throws from the
        // FileInputStream constructor before the try. Any later error, such as a mapping or digest
        // failure, is printed and gives null.
        String md5=null;
        FileInputStream inputStream = new FileInputStream(file);
        try
        {
            MappedByteBuffer mappedByteBuffer = inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(mappedByteBuffer);
            // Signum 1 reads the 16 digest bytes as a positive number, which toString(16) then
            // writes in lowercase hexadecimal.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            md5= bigInteger.toString(16);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The stream is closed in finally on every path, and a close error is printed
                // rather than thrown.
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return md5;
    }



    /**
     * Lays out an inspection sheet: one row per element the screens show (FormInfo.canShow), its
     * title and value.
     */
    public static void prepareForm0(Context context, LinearLayout layout, List<ElementInfo> elements) {
        // No listener is passed, so the rows are not clickable.
        prepareForm(context, layout, elements, null);
    }

    /**
     * Lays out a submission sheet: one row per element the screens show (FormInfo.canShow, as
     * ViewSampleActivity and WDynamicActivity show a sample), its title and value; each row takes
     * the click listener when one is given.
     */
    public static void prepareForm(Context context, LinearLayout layout, List<ElementInfo> elements,
            View.OnClickListener listener) {
        // Clearing first makes repeated calls replace the rows instead of adding more.
        layout.removeAllViews();
        for (ElementInfo element : elements) {
            if (!FormInfo.canShow(element)) {
                continue;
            }
            TextView row = new TextView(context);
            // A null value shows as empty text after the full-width colon instead of the word
            // null.
            row.setText(element.getTitle() + "：" + (element.getValue() == null ? "" : element.getValue()));
            // setTextSize with a single float takes scaled pixels, while the padding values are
            // raw pixels.
            row.setTextSize(16);
            row.setPadding(20, 10, 20, 10);
            // The element is stored as the row's tag, so one shared listener can tell which
            // element was clicked through getTag.
            row.setTag(element);
            if (listener != null) {
                row.setOnClickListener(listener);
            }
            layout.addView(row);
        }
    }

}
