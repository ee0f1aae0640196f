/*
 * Wraps a set of web service endpoints as one Java method each and performs the HTTP or HTTPS
 * transfers for them. Each public wrapper fills a static URL template with String.format and logs
 * it. It then hands the URL to GetData for a GET, or builds a form map and hands it to
 * GetDataByPost for a POST. Both of these choose a plain or TLS connection from the URL scheme and
 * return a ServiceResult that holds the status code, a success flag and, on status 200, the open
 * response stream. The only shared state is the public static fields (APPID, TIMEOUT and the
 * templates), which each call reads when it runs. Static helpers at the end download images into
 * Bitmaps and convert files to and from Base64 text.
 */
package com.example.proxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.classes.ParseXmlService;
import com.example.mytools.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Instance methods keep no fields of their own and open a fresh connection on every call, so all
 * instances behave alike and differ only if the static fields change between calls.
 */
public class ProxyService {
	/**
	 * Sent as the appId value by most wrappers, either placed in a template or put into a POST
	 * form map. Because it is a mutable static, reassigning it changes every later request made by
	 * every instance.
	 */
	public static String APPID = "YOUR_APP_ID";
	
	/**
	 * Milliseconds. The four request methods use it as both connect and read timeout; the bitmap
	 * downloads use it only as connect timeout. 180000 ms is 180 seconds, so a stalled server can
	 * hold the calling thread for up to three minutes per phase.
	 */
	public static int TIMEOUT = 180000; // 请求超时时间
	public static String OK = "OK";

	// 注意：%s用来raplace
	
	public static String GETSUPPLIERLIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSupplierList?appId=%s&token=%s&projectGuid=%s&sampleType=%s&keyWord=%s&pageNum=%s".intern();// 取得供应商信息

	/**
	 * Every template takes the service root as its first %s and then the other values in the order
	 * they appear in the query string. That order differs between templates (appId comes before
	 * token here but after it in many others), so wrapper arguments must follow the template
	 * exactly. String.format throws MissingFormatArgumentException when it gets fewer arguments
	 * than placeholders and ignores extra ones. Calling intern() on a string literal returns the
	 * same pooled instance, so it leaves the value unchanged.
	 */
	public static String GETENTRYACCEPTANCELIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetEntryAcceptanceListEx?appId=%s&token=%s&projectGuid=%s&sampleType=%s&startDate=%s&endDate=%s&pch=%s&pageNum=%s"
			.intern();// 取得进场验收列表

	/**
	 * Here token comes before appId, which is why GetBuildInfo passes token ahead of APPID.
	 */
	public static String GETBUILDINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/GetBuildInfo?token=%s&appId=%s&projectGuid=%s"
			.intern();// 取得楼号信息

	public static String GETLEAKDATA_URL = "%s/Service/LeakWebSvr.assx/GetLeakData?token=%s&guid=%s".intern();// 取得渗漏信息

	/**
	 * conclusion and opinion are free text, so AuditLeakData URL-encodes them before substitution,
	 * while token and guid go in as given.
	 */
	public static String AUDITLEAKDATA_URL = "%s/Service/LeakWebSvr.assx/AuditLeakData?token=%s&guid=%s&conclusion=%s&opinion=%s"
			.intern();// 审核渗漏信息

	/**
	 * A template with only the root placeholder is a POST endpoint: its parameters travel in the
	 * form-encoded request body built by getRequestData, not in the query string.
	 */
	public static String SAVELEAKDATA_URL = "%s/Service/LeakWebSvr.assx/SaveLeakData"
			.intern();// 保存渗漏信息

	public static String GETLEAKPICS_URL = "%s/Service/LeakWebSvr.assx/GetLeakPics?token=%s&guid=%s"
			.intern();
	// 取得渗漏节点
	public static String GETLEAKNODES_URL = "%s/Service/LeakWebSvr.assx/GetLeakNodes?token=%s"
			.intern();

	public static String GETDETECTMETHODS_URL = "%s/Service/FoundationWebSvr.assx/GetDetectMethods?token=%s"
			.intern();

	public static String STARTTASK_URL = "%s/Service/FoundationWebSvr.assx/StartTask?token=%s&taskGuid=%s"
			.intern();

	public static String FOUNDCOMPLETEDPICTURE_URL = "%s/Service/FoundationWebSvr.assx/FoundCompletedPicture?token=%s&taskGuid=%s&appState=%s"
			.intern();

	public static String GETDYNUI_URL = "%s/Service/FoundationWebSvr.assx/GetDynUI?token=%s&id=%s"
			.intern();

	public static String GETDETECTPROJECTS_URL = "%s/Service/FoundationWebSvr.assx/GetDetectProjects?token=%s"
			.intern();

	public static String GETDETECTTASKS_URL = "%s/Service/FoundationWebSvr.assx/GetDetectTasks?token=%s&dataGuid=%s&zdh=%s&method=%s&state=%s"
			.intern();

	public static String GETTIPS_URL = "%s/Service/MobileDeviceWebSvr.assx/GetTips?token=%s&appId=%s&fname=%s"
			.intern();

	public static String CHECKFORBIDPERSONINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/CheckForbidPersonInfo?token=%s&qualityGuid=%s&opt=%s&appId=%s"
			.intern();

	public static String CHECKENTERPRISE_URL = "%s/Service/MobileDeviceWebSvr.assx/CheckEnterprise?token=%s&projectTenderGuid=%s&opt=%s&appId=%s"
			.intern();

	/**
	 * ver=1 is part of the literal text, so GetSampleState passes only root, token and guid.
	 */
	public static String GETSAMPLESTATE_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleState?token=%s&guid=%s&ver=1"
			.intern();

	public static String UPDATESAMPLEAUDITSTATUS_URL = "%s/Service/MobileDeviceWebSvr.assx/UpdateSampleAuditStatus?token=%s&sampleGuid=%s&matType=%s&completed=%s&ver=1"
			.intern();

	public static String GETPROJECTINFOCHILD_URL = "%s/Service/MobileDeviceWebSvr.assx/GetProjectInfoChild?token=%s"
			.intern();

	public static String GETMATCATEINFOLIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetMatCateInfoList?token=%s"
			.intern();
	public static String LEAKGETPROJECTINFO_URL = "%s/Service/LeakWebSvr.assx/GetProjectInfo?token=%s"
			.intern();
	public static String GETFORMMETADATAS_URL = "%s/Service/MobileDeviceWebSvr.assx/GetFormMetadatas?token=%s&appId=%s&version=%s"
			.intern();

	public static String GETLABORATORYADRESS_URL = "%s/Service/MobileDeviceWebSvr.assx/GetLaboratoryAdress?token=%s&appId=%s"
			.intern();

	public static String SCANSAMPLERESULT_URL = "%s/Service/MobileDeviceWebSvr.assx/ScanSampleResult?token=%s&appId=%s&code=%s&codeType=%s"
			.intern();

	public static String DELETEWITNESSSAMPLE_URL = "%s/Service/MobileDeviceWebSvr.assx/DeleteWitnessSample?token=%s&appId=%s&code=%s&codeType=%s"
			.intern();

	/**
	 * This template uses %d, so the value must be an integral type. GetWitnessSampleList passes an
	 * int; a String in that slot would make String.format throw IllegalFormatConversionException.
	 */
	public static String GETWITNESSSAMPLELIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWitnessSampleList?token=%s&appId=%s&option=%d"
			.intern();

	public static String GETWITNESSSAMPLEDETAIL_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWitnessSampleDetail?token=%s&appId=%s&code=%s"
			.intern();

	public static String GETSAMPLEFULLINFOBYCODE_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleFullInfoByCode?token=%s&appId=%s&code=%s"
			.intern();

	public static String GETTESTREPORTBYGUID_URL = "%s/Service/MobileDeviceWebSvr.assx/GetTestReportByGuid?token=%s&appId=%s&guid=%s"
			.intern();

	public static String GETMODIFYRECBYGUID_URL = "%s/Service/MobileDeviceWebSvr.assx/GetModifyRecByGuid?token=%s&appId=%s&guid=%s"
			.intern();

	public static String GETWITNESSSAMPLEDETAILBYGUID_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWitnessSampleDetailByGuid?token=%s&appId=%s&guid=%s"
			.intern();

	// 见证模块扫码
	public static String CHECKSCANSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/CheckScanSampleInfo?token=%s&appId=%s&code=%s&compareCode=%s&codeType=%s"
			.intern();

	/**
	 * Both JzSampleCompleted overloads post to this address; one sends a body it formats itself,
	 * the other a map encoded by getRequestData.
	 */
	public static String JZSAMPLECOMPLETED_URL = "%s/Service/MobileDeviceWebSvr.assx/JzSampleCompleted"
			.intern();
	public static String GETRIGHTS_URL = "%s/Service/MobileDeviceWebSvr.assx/GetRights?token=%s"
			.intern();

	public static String GETWAITPROJECTSAMPLE2_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWaitProjectSample2?token=%s&appId=%s&ymd=%s"
			.intern();
	// 获取待检样品信息
	public static String GETWAITSAMPLEINFO2_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWaitSampleInfo2?token=%s&appId=%s&ymd=%s&count=%s"
			.intern();
	// 根据监管码取得样品信息
	public static String GETSAMPLEFULLINFO1_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleFullInfo1?token=%s&appId=%s&code=%s"
			.intern();
	// 返回为角落已选择和未选择的项目
	public static String GETWAITPROJECTSAMPLE1_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWaitProjectSample1?token=%s&appId=%s&ymd=%s"
			.intern();
	// 获取待检样品信息,未选择项目
	public static String GETWAITSAMPLEINFO1_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWaitSampleInfo1?token=%s&appId=%s&ymd=%s&count=%s"
			.intern();

	public static String GETWAITPROJECTSAMPLE_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWaitProjectSample?token=%s&appId=%s&ymd=%s"
			.intern();
	// 获取待检样品信息,搜索选择项目
	public static String GETWAITSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/GetWaitSampleInfo?token=%s&appId=%s&ymd=%s&count=%s"
			.intern();
	// 根据监管码取得样品信息
	public static String GETSAMPLEFULLINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleFullInfo?token=%s&appId=%s&superviseCode=%s"
			.intern();
	// 开始扫码
	public static String SCANSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/ScanSampleInfo?token=%s&appId=%s&superviseCode=%s&latitude=%s&longitude=%s&gPSAddress=%s&gPSType=%s"
			.intern();
	// 样品信息绑定
	public static String BINDSUPERVISECODEEX_URL = "%s/Service/MobileDeviceWebSvr.assx/BindSuperviseCodeEx"
			.intern();

	public static String BINDSUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/BindSuperviseCode"
			.intern();
	// 第一次打印标签流程结束
	public static String ENDBINDSUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/EndBindSuperviseCode?token=%s&sampleGuid=%s&num=%s"
			.intern();

	public static String ENDBINDSUPERVISECODEEX_URL = "%s/Service/MobileDeviceWebSvr.assx/EndBindSuperviseCodeEx"
			.intern();

	// 第二次打印标签结束
	public static String DOUBLEBINDSUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/DoubleBindSuperviseCode?token=%s&sampleGuid=%s&FringeCode=%s&num=%s"
			.intern();
	// 根据标签号取得样品信息
	public static String GETSAMPLEINFOBYSUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleInfoBySuperviseCode?token=%s&SuperviseCode=%s"
			.intern();

	// 取得检测结果
	public static String FJ_GETEQUIPDETECT_URL = "%s/Service/FlightInspectionWebSvr.assx/GetEquipDetect?appId=%s&token=%s&guid=%s&componentGuid=%s&num=%s&ver=0"
			.intern();

	// 根据GUID取得样品信息
	public static String GETSAMPLEINFOBYGUID_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleInfoByGuid?token=%s&sampleGuid=%s&scene=%s&loadXY=%s&loadMap=%s&loadBuild=%s&ver=0"
			.intern();

	public static String VALIDANDSAVESUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/ValidAndSaveSuperviseCode?token=%s&ProjectGuid=%s&FringeCode=%s"
			.intern();
	// 取得样品信息
	public static String GETSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleInfo?token=%s&sampleGuid=%s"
			.intern();
	// 根据GUID取得样品信息(Ex)
	public static String GETSAMPLEINFOEx_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleInfoEx?token=%s&sampleGuid=%s&scene=%s"
			.intern();
	// 根据选中项目取得样品信息列表
	public static String GETSAMPLEINFOLIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleInfoList?token=%s&projectTenderGuid=%s&ver=1"
			.intern();

	/**
	 * pageIndex and pageSize take Integer arguments through %s, so a null Integer shows up in the
	 * query as the text null.
	 */
	public static String GETSAMPLEINFOLISTEX_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleInfoListEx?token=%s&projectTenderGuid=%s&opt=%s&pageIndex=%s&pageSize=%s&ver=1"
			.intern();
	// 样品信息审核
	public static String AUDITSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/AuditSampleInfo"
			.intern();
	// 样品批量信息审核
	public static String BATCHAUDITSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/BatchAuditSampleInfo"
			.intern();
	// 样品信息编辑
	public static String EDITSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/EditSampleInfo"
			.intern();
	// 样品信息新增
	public static String ADDSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/AddSampleInfo"
			.intern();
	// 保存见证样品信息
	public static String JZSAVESAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/JzSaveSampleInfo"
			.intern();

	// 删除样品信息
	public static String DELETESAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/DeleteSampleInfo?token=%s&sampleGuid=%s"
			.intern();
	// 验证标签绑定信息
	public static String VALIDSUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/ValidSuperviseCode?token=%s&ProjectGuid=%s&FringeCode=%s"
			.intern();
	// 验证标签绑定信息
	public static String VALIDSUPERVISECODEEX_URL = "%s/Service/MobileDeviceWebSvr.assx/ValidSuperviseCodeEx?token=%s&ProjectGuid=%s&FringeCode=%s&ver=0"
			.intern();
	// 取消绑定
	public static String UNBINDSUPERVISECODE_URL = "%s/Service/MobileDeviceWebSvr.assx/UnBindSuperviseCode?token=%s&sampleGuid=%s&fringeCode=%s&ver=0"
			.intern();

	// 获取混凝土列表
	public static String GETCONCRETELIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetConcreteList?appId=%s&token=%s&keyWord=%s&pageNum=%s"
			.intern();
	// 获取混凝土列表
	public static String GETCONCRETELISTEX_URL = "%s/Service/MobileDeviceWebSvr.assx/GetConcreteListEx?appId=%s&token=%s&keyWord=%s&codeType=%s&pageNum=%s&ver=0"
			.intern();

	// 获取自检样列表
	public static String GETSAMPLELIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleList?appId=%s&token=%s&projectGuid=%s&type=%s&keyWord=%s&pageNum=%s"
			.intern();
	/**
	 * qualityNumber sits between projectGuid and type, which matches the argument order
	 * GetSampleListEx uses.
	 */
	public static String GETSAMPLELISTEX_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleListEx?appId=%s&token=%s&projectGuid=%s&qualityNumber=%s&type=%s&keyWord=%s&pageNum=%s&ver=0"
			.intern();

	// 获取样品详情
	public static String GETSAMPLEDETAIL_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSampleDetailEx?appId=%s&token=%s&sampleGuid=%s&codeType=%s&ver=0"
			.intern();

	// 获取项目列表
	public static String GETPROJECTLIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetProjectList?appId=%s&token=%s&keyWord=%s&pageNum=%s"
			.intern();

	// 登录请求
	public static String LOGIN_URL = "%s/Service/MobileDeviceWebSvr.assx/Login?appId=%s&loginId=%s&passWord=%s"
			.intern();

	// 请求验证码
	public static String GETSMSCODE_URL = "%s/Service/MobileDeviceWebSvr.assx/GetSMSCodeQsm?appId=%s&loginId=%s&passWord=%s&type=%s&ver=0"
			.intern();

	// 质监站登录
	public static String LOGINQSM_URL = "%s/Service/MobileDeviceWebSvr.assx/LoginQsm?appId=%s&loginId=%s&passWord=%s&yzm=%s&smsKey=%s&type=%s&ver=0"
			.intern();

	// 质监站登录新增综合平台参数
	public static String LOGINZHPT_URL = "%s/Service/MobileDeviceWebSvr.assx/LoginZhpt?appId=%s&loginId=%s&passWord=%s&yzm=%s&type=%s&ver=%s"
			.intern();

	// 获取绑定账户列表
	public static String GETBINDUSERINFOLIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetBindUserInfoList?appId=%s&token=%s&loginId=%s&nickName=%s&type=%s&ver=0"
			.intern();

	// 获取质监站登录ID
	public static String GETQSMLOGINIDBYZHPT_URL = "%s/Service/MobileDeviceWebSvr.assx/GetQsmLoginIdByZhpt?appId=%s&loginId=%s&passWord=%s&ver=0"
			.intern();

	// 获取字段映射列表
	public static String GETFIELDMAPLIST_URL = "%s/Service/MobileDeviceWebSvr.assx/GetFieldMapList?appId=%s&token=%s&sampleType=%s"
			.intern();

	// 更新照片数量
	public static String UPDATEPHOTOCOUNT_URL = "%s/Service/DetectTaskWebSvr.assx/UpdatePhotoCount?token=%s&guid=%s&personGuid=%s"
			.intern();

	// 取得检测人员任务
	public static String GETDETECTPERSONTASK_URL = "%s/Service/DetectTaskWebSvr.assx/GetDetectPersonTask?token=%s&pageIndex=%s&pageSize=%s"
			.intern();

	// 完成任务
	public static String COMPLETEDDETECT_URL = "%s/Service/DetectTaskWebSvr.assx/CompletedDetect?token=%s&guid=%s"
			.intern();

	// 获取空样品信息
	public static String GETEMPTYSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/GetEmptySampleInfo?appId=%s&token=%s&projectGuid=%s&sampleType=%s&loadXY=%s&loadMap=%s&loadBuild=%s&ver=0"
			.intern();

	/**
	 * appId follows token in this template, and GetProjectState passes token and then APPID to
	 * match.
	 */
	public static String GETPROJECTSTATE_URL = "%s/Service/MobileDeviceWebSvr.assx/GetProjectState?token=%s&appId=%s&sampleGuid=%s"
			.intern();

	// 删除试件信息
	public static String DELETEMATINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/DeleteMatInfo?appId=%s&token=%s&dataGuid=%s&matType=%s&md5=%s"
			.intern();

	// 检查本机是否被锁
	public static String CHECKFACEEXPIRED_URL = "%s/Service/MobileDeviceWebSvr.assx/CheckFaceExpired?appId=%s&token=%s"
			.intern();

	// 请求解锁
	public static String CHECKFACEVERIFICATE_URL = "%s/Service/MobileDeviceWebSvr.assx/CheckFaceVerificate?appId=%s&token=%s"
			.intern();

	// 百度坐标
	public static String GETBAIDUPOINTS_URL = "%s/Service/MobileDeviceWebSvr.assx/GetBaiduPoints?token=%s&appId=%s&code=%s"
			.intern();

	public static String GETBAIDUPOINTSEX_URL = "%s/Service/MobileDeviceWebSvr.assx/GetBaiduPointsEx?token=%s&appId=%s&code=%s"
			.intern();

	public static String ADDHNTKYSAMPLEINFO_URL = "%s/Service/MobileDeviceWebSvr.assx/AddHntKYSampleInfo"
			.intern();

	// 预留样品绑定
	public static String JZSAMPLESENDING_URL = "%s/Service/MobileDeviceWebSvr.assx/JzSampleSending?token=%s&appId=%s&guid=%s&isGuid=%s"
			.intern();
	// 取得设备信息
	public static String GETFOUNDEQUIPS_URL = "%s/Service/FoundationWebSvr.assx/GetFoundEquips?token=%s&taskGuid=%s"
			.intern();

	// 更换设备
	public static String FOUNDCHANGEEQUIP_URL = "%s/Service/FoundationWebSvr.assx/FoundChangeEquip?token=%s&taskGuid=%s&guids=%s"
			.intern();

	/* 样品报废 */
	public static String FOUNDSTOPDATA_URL = "%s/Service/FoundationWebSvr.assx/FoundStopData?token=%s&taskGuid=%s&reason=%s&detail=%s"
			.intern();

	/* 保存干表单数据 */
	public static String FOUNDCOMPLETEDFILLDATA_URL = "%s/Service/FoundationWebSvr.assx/FoundCompletedFillData"
			.intern();

	/* 删除渗漏信息 */
	public static String DELETELEAKDATA_URL = "%s/Service/LeakWebSvr.assx/DeleteLeakData?token=%s&guid=%s"
			.intern();

	/* 删除渗漏图片 */
	public static String DELETELEAKPIC_URL = "%s/Service/LeakWebSvr.assx/DeleteLeakPic?token=%s&dataGuid=%s&guid=%s"
			.intern();

	// 查询渗漏信息列表
	public static String QUERYLEAKDATALIST_URL = "%s/Service/LeakWebSvr.assx/QueryLeakDataList?token=%s&projectGuid=%s&keyWord=%s&stepName=%s&category=%s&node=%s&isManager=%s"
			.intern();

	// 取得检测点信息
	public static String GETDEVICES_URL = "%s/Service/SecurityDeviceWebSvr.assx/GetDevices?token=%s&state=%s"
			.intern();

	// 取得检测点的具体位置
	public static String GETDEVICEPOSITIONS_URL = "%s/Service/SecurityDeviceWebSvr.assx/GetDevicePositions?token=%s&deviceGuid=%s"
			.intern();

	// 取得检测点图片信息
	public static String GETPICTUREINFOS_URL = "%s/Service/SecurityDeviceWebSvr.assx/GetPictureInfos?token=%s&positionGuid=%s"
			.intern();

	// 锁定点修改状态
	public static String MODIFYDEVICESTATE_URL = "%s/Service/SecurityDeviceWebSvr.assx/ModifyDeviceState?token=%s&deviceGuid=%s&state=4"
			.intern();

	// 修改照片数量
	public static String MODIFYPHOTOCOUNT_URL = "%s/Service/SecurityDeviceWebSvr.assx/ModifyPhotoCount?token=%s&positionGuid=%s"
			.intern();

	// 提交结论
	public static String SUBMITCONCLUSION_URL = "%s/Service/SecurityDeviceWebSvr.assx/SubmitConclusion?token=%s&positionGuid=%s&conclusion=%s"
			.intern();

	/**
	 * 层观察证据 保存检查新增证据
	 */
	public static String FJ_SAVEEQUIPDETECT_URL = "%s/Service/FlightInspectionWebSvr.assx/SaveEquipDetect";

	/**
	 * 更新测量高层
	 */
	public static String FJ_SAVEDETECTCOMPONENTDEPTH_URL = "%s/Service/FlightInspectionWebSvr.assx/SaveDetectComponentDepth";

	/**
	 * 获取单个部位
	 */
	public static String FJ_GETDETECTCOMPONENT_URL = "%s/Service/FlightInspectionWebSvr.assx/GetDetectComponent?appId=%s&token=%s&guid=%s&ver=0";

	/**
	 * 更新部位
	 */
	public static String FJ_UPDATEDETECTCOMPONENT_URL = "%s/Service/FlightInspectionWebSvr.assx/UpdateDetectComponent";

	/**
	 * 完成单层监测
	 */
	public static String FJ_COMPLETEDDETECTCOMPONENT_URL = "%s/Service/FlightInspectionWebSvr.assx/CompletedDetectComponent?appId=%s&token=%s&guid=%s&ver=0";

	/**
	 * 初始化项目部位Changed
	 */
	public static String FJ_GETMINVALIDCOMPONENTGUID_URL = "%s/Service/FlightInspectionWebSvr.assx/GetMinValidComponentGuid?appId=%s&token=%s&taskTypeGuid=%s&ver=0";

	/**
	 * 获取部位列表
	 */
	public static String FJ_GETDETECTCOMPONENTLIST_URL = "%s/Service/FlightInspectionWebSvr.assx/GetDetectComponentList?appId=%s&token=%s&taskTypeGuid=%s&keyWord=%s&ver=0";

	/**
	 * 更新检测类型
	 */
	public static String FJ_UPDATEDETECTIONTYPE_URL = "%s/Service/FlightInspectionWebSvr.assx/UpdateDetectionType";

	/**
	 * 删除检测类型
	 */
	public static String FJ_DELETEDETECTIONTYPE_URL = "%s/Service/FlightInspectionWebSvr.assx/DeleteDetectionType?appId=%s&token=%s&guid=%s&ver=0";

	/**
	 * 新增检测类型
	 */
	public static String FJ_ADDDETECTIONTYPE_URL = "%s/Service/FlightInspectionWebSvr.assx/AddDetectionType?appId=%s&token=%s&taskGuid=%s&ver=0";

	/**
	 * 刷新检测类型
	 */
	public static String FJ_GETDETECTTYPELIST_URL = "%s/Service/FlightInspectionWebSvr.assx/GetDetectTypeList?appId=%s&token=%s&taskGuid=%s&ver=0";

	/**
	 * 获取层观察任务树
	 */
	public static String FJ_GETDETECTPERSONTASK_URL = "%s/Service/FlightInspectionWebSvr.assx/GetDetectPersonTask?appId=%s&token=%s&completed=%s&keyWord=%s&pageIndex=%s&pageSize=%s&ver=0";

	/**
	 * 层观察完成检测
	 */
	public static String FJ_COMPLETEDDETECTTASK_URL = "%s/Service/FlightInspectionWebSvr.assx/CompletedDetectTask?appId=%s&token=%s&guid=%s&ver=0";

	/**
	 * Fills root, APPID, token and guid into FJ_COMPLETEDDETECTTASK_URL in that order and issues a
	 * GET. token and guid are inserted without URL encoding, so they must already be safe to place
	 * in a query.
	 */
	public ServiceResult CompletedDetectTask(String urlRoot, String token,
			String guid) {
		String url = String.format(ProxyService.FJ_COMPLETEDDETECTTASK_URL,
				urlRoot, APPID, token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * Same shape as CompletedDetectTask against the component endpoint. The ServiceResult is
	 * returned unchanged, so the caller reads and closes its stream.
	 */
	public ServiceResult CompletedDetectComponent(String urlRoot, String token,
			String guid) {
		String url = String.format(
				ProxyService.FJ_COMPLETEDDETECTCOMPONENT_URL, urlRoot, APPID,
				token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 层观察证据 保存检查新增证据
	 */
	// appId=?&token=?&isDelete=?&completed=?&data=?
	public ServiceResult SaveEquipDetect(String urlRoot, String token,
			boolean isDelete, boolean issubmit, String data) {
		Map<String, String> map = new HashMap<String, String>();
		// The POST template has only the root placeholder; every other value goes into the form
		// body below.
		String url = String
				.format(ProxyService.FJ_SAVEEQUIPDETECT_URL, urlRoot);
		Log.i("ProxyService", url);

		map.put("appId", APPID);
		map.put("token", token);
		// The booleans become the strings "1" and "0" because form values are text. getRequestData
		// later URL-encodes every value, data included, so data is passed here as plain text.
		map.put("isDelete", isDelete ? "1" : "0");
		map.put("completed", issubmit ? "1" : "0");
		map.put("data", data);
		map.put("ver", "0");

		// No parseMessage call here, so the caller gets the result exactly as GetDataByPost
		// returned it.
		return GetDataByPost(url, map);
	}

	/**
	 * 取得检测结果
	 */
	public ServiceResult GetEquipDetect(String urlRoot, String token,
			String guid, String componentGuid, int num) {
		// num is an int placed in a %s slot, which gives its decimal text; for example 3 becomes 3
		// in the query.
		String url = String.format(ProxyService.FJ_GETEQUIPDETECT_URL,
				urlRoot, APPID, token, guid, componentGuid, num);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 更新测量高层
	 */
	// appId=?&token=?&data=?&ver=?
	public ServiceResult SaveDetectComponentDepth(String urlRoot, String token,
			String data) {
		Map<String, String> map = new HashMap<String, String>();
		String url = String.format(
				ProxyService.FJ_SAVEDETECTCOMPONENTDEPTH_URL, urlRoot);
		Log.i("ProxyService", url);

		map.put("appId", APPID);
		map.put("token", token);
		map.put("data", data);
		// ver is always "0" for these inspection POST calls, the same as the ver=0 literal in the
		// GET templates of the same service.
		map.put("ver", "0");

		return GetDataByPost(url, map);
	}

	/**
	 * 更新部位
	 */
	// appId=?&token=?&data=?&ver=?
	public ServiceResult UpdateDetectComponent(String urlRoot, String token,
			String data) {
		Map<String, String> map = new HashMap<String, String>();
		String url = String.format(ProxyService.FJ_UPDATEDETECTCOMPONENT_URL,
				urlRoot);
		Log.i("ProxyService", url);

		map.put("appId", APPID);
		map.put("token", token);
		map.put("data", data);
		map.put("ver", "0");

		return GetDataByPost(url, map);
	}

	/**
	 * 刷新/ 获取单个部位
	 */
	// /Service/FlightInspectionWebSvr.assx/GetDetectComponent?appId=?&token=?&guid=?&ver=?
	public ServiceResult GetDetectComponent(String urlRoot, String token,
			String guid) {
		String url = String.format(ProxyService.FJ_GETDETECTCOMPONENT_URL,
				urlRoot, APPID, token, guid);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 获取监测流程部位信息
	 */
	// /Service/FlightInspectionWebSvr.assx/GetDetectComponentList?appId=?&token=?&taskTypeGuid=?&keyWord=?&ver=?
	public ServiceResult GetDetectComponentList(String urlRoot, String token,
			String taskTypeGuid, String keyword) {
		// keyword is URL-encoded because it is user text: "a b&c" becomes "a+b%26c", so the
		// ampersand cannot start a new parameter. The one-argument URLEncoder.encode uses the
		// platform default charset and throws NullPointerException on null, so callers pass an
		// empty string when there is no keyword.
		String url = String.format(
				ProxyService.FJ_GETDETECTCOMPONENTLIST_URL, urlRoot, APPID,
				token, taskTypeGuid, URLEncoder.encode(keyword));
		Log.i("ProxyService", url);

		return GetData(url);
	}
	/**
	 * 初始化项目部位Changed
	 */
	// /Service/FlightInspectionWebSvr.assx/GetMinValidComponentGuid?appId=?&token=?&taskTypeGuid=?&ver=?
	public ServiceResult GetMinValidComponentGuid(String urlRoot, String token,
			String taskTypeGuid) {
		// taskTypeGuid and token are inserted as given; only the template order (appId, token,
		// taskTypeGuid) decides where each lands.
		String url = String.format(
				ProxyService.FJ_GETMINVALIDCOMPONENTGUID_URL, urlRoot, APPID,
				token, taskTypeGuid);
		Log.i("ProxyService", url);

		return GetData(url);
	}
	
	/**
	 * 更新检测类型
	 */
	// /Service/FlightInspectionWebSvr.assx/UpdateDetectionType?appId=?&token=?&data=?&ver=?
	public ServiceResult UpdateDetectionType(String urlRoot, String token,
			String data) {
		Map<String, String> map = new HashMap<String, String>();
		String url = String.format(ProxyService.FJ_UPDATEDETECTIONTYPE_URL,
				urlRoot);
		Log.i("ProxyService", url);

		map.put("appId", APPID);
		map.put("token", token);
		map.put("data", data);
		map.put("ver", "0");
		// Returns the raw POST result without parseMessage, like the other inspection POST
		// wrappers.
		return GetDataByPost(url, map);
	}

	/**
	 * 删除检测类型
	 */
	// /Service/FlightInspectionWebSvr.assx/DeleteDetectionType?appId=?&token=?&guid=?&ver=?
	public ServiceResult DeleteDetectionType(String urlRoot, String token,
			String guid) {
		String url = String.format(ProxyService.FJ_DELETEDETECTIONTYPE_URL,
				urlRoot, APPID, token, guid);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 新增检测类型
	 */
	// /Service/FlightInspectionWebSvr.assx/AddDetectionType?appId=?&token=?&taskGuid=?&ver=?
	public ServiceResult AddDetectionType(String urlRoot, String token,
			String taskGuid) {
		String url = String.format(ProxyService.FJ_ADDDETECTIONTYPE_URL,
				urlRoot, APPID, token, taskGuid);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 刷新
	 */
	// /Service/FlightInspectionWebSvr.assx/GetDetectTypeList?appId=?&token=?&taskGuid=?&ver=?
	public ServiceResult GetDetectTypeList(String urlRoot, String token,
			String taskGuid) {
		String url = String.format(ProxyService.FJ_GETDETECTTYPELIST_URL,
				urlRoot, APPID, token, taskGuid);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 获取层观察任务树
	 */
	// /Service/FlightInspectionWebSvr.assx/GetDetectPersonTask?appId=?&token=?&completed=?&keyWord=?&pageIndex=?&pageSize=?&ver=?
	public ServiceResult GetFJDetectPersonTask(String urlRoot, String token,
			int completed, String keyWord, int pageIndex, int pageSize) {
		// completed, pageIndex and pageSize are ints written as plain numbers, and only keyWord is
		// encoded. For example pageIndex 0 and pageSize 20 give pageIndex=0&pageSize=20.
		String url = String.format(ProxyService.FJ_GETDETECTPERSONTASK_URL,
				urlRoot, APPID, token, completed, URLEncoder.encode(keyWord),
				pageIndex, pageSize);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 获取试样信息
	 */
	public ServiceResult GetEmptySampleInfo(String urlRoot, String token,
			String projectGuid, String sampleType, int loadXY, int loadMap,
			int loadBuild) {
		// sampleType is encoded, while loadXY, loadMap and loadBuild are ints written as their
		// decimal text.
		String url = String.format(ProxyService.GETEMPTYSAMPLEINFO_URL,
				urlRoot, APPID, token, projectGuid,
				URLEncoder.encode(sampleType), loadXY, loadMap, loadBuild);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据GUID获取样品信息（Ex）
	 */
	// /Service/MobileDeviceWebSvr.assx/GetSampleInfoByGuid?token=?&sampleGuid=?&scene=?&loadXY=?&loadMap=?&loadBuild=?&ver=?
	public ServiceResult GetSampleInfoByGuid(String urlRoot, String token,
			String sampleGuid, String scene, int loadXY, int loadMap,
			int loadBuild) {
		// GETSAMPLEINFOBYGUID_URL has no appId slot, so APPID is not passed. scene is the only
		// encoded value, and ver=0 comes from the template.
		String url = String.format(ProxyService.GETSAMPLEINFOBYGUID_URL,
				urlRoot, token, sampleGuid, URLEncoder.encode(scene), loadXY,
				loadMap, loadBuild);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据GUID获取样品信息
	 */
	public ServiceResult GetSampleInfo(String urlRoot, String token,
			String sampleGuid) {

		String url = String.format(ProxyService.GETSAMPLEINFO_URL, urlRoot,
				token, sampleGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据GUID获取样品信息（Ex）
	 */
	// /Service/MobileDeviceWebSvr.assx/GetSampleInfoEx?token=?&sampleGuid=?&scene=?
	public ServiceResult GetSampleInfoEx(String urlRoot, String token,
			String sampleGuid, String scene) {
		// Same pattern as GetSampleInfoByGuid without the load flags; scene is encoded because it
		// may contain query characters.
		String url = String.format(ProxyService.GETSAMPLEINFOEx_URL, urlRoot,
				token, sampleGuid, URLEncoder.encode(scene));
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据选择项目取得样品信息列表
	 */
	// /Service/MobileDeviceWebSvr.assx/GetSampleInfoList?token=?&projectTenderGuid=?&ver=?
	public ServiceResult GetSampleInfoList(String urlRoot, String token,
			String projectTenderGuid) {
		String url = String.format(ProxyService.GETSAMPLEINFOLIST_URL,
				urlRoot, token, projectTenderGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	// /Service/MobileDeviceWebSvr.assx/GetSampleInfoListEx?token=?&projectTenderGuid=?&opt=?&pageIndex=?&pageSize=?&ver=?

	/**
	 * 根据选择项目取得样品信息列表(带分页功能的服务)
	 */
	public ServiceResult GetSampleInfoListEx(String urlRoot, String token,
			String projectTenderGuid, Integer opt, Integer pageIndex,
			Integer pageSize) {
		// Integer arguments go through %s, so null values become the text null and non-null ones
		// their decimal text.
		String url = String.format(ProxyService.GETSAMPLEINFOLISTEX_URL,
				urlRoot, token, projectTenderGuid, opt, pageIndex, pageSize);
		Log.i("ProxyService", url);

		return GetData(url);
	}

	/**
	 * 根据打印标签号，获取绑定的监管码
	 */
	public ServiceResult GetSampleInfoBySuperviseCode(String urlRoot,
			String token, String superviseCode) {
		String url = String.format(
				ProxyService.GETSAMPLEINFOBYSUPERVISECODE_URL, urlRoot, token,
				superviseCode);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 流程结束时上传监管码Ex
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/EndBindSuperviseCodeEx"
	public ServiceResult EndBindSuperviseCodeEx(String urlRoot, String token,
			String sampleGuid, String codeType, int num, String data) {
		// Only the root goes into the URL; the other fields go into the POST body. num is
		// converted with String.valueOf (2 becomes "2"), and getRequestData encodes every value.
		String url = String.format(ProxyService.ENDBINDSUPERVISECODEEX_URL,
				urlRoot);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sampleGuid", sampleGuid);
		map.put("codeType", codeType);
		map.put("num", String.valueOf(num));
		map.put("data", data);
		map.put("ver", "0");

		Log.i("ProxyService", url);
		ServiceResult re = GetDataByPost(url, map);
		// parseMessage(true) is called on the result before it is returned, as in several other
		// POST wrappers here. Its effect is defined in ServiceResult.
		re.parseMessage(true);
		return re;
	}

	/**
	 * (质监站)取得样品列表
	 */
	public ServiceResult GetSampleListEx(String urlRoot, String token,
			String projectGuid, String qualityNumber, String sampleType,
			String keyWord, int pageNum) {
		// Three free-text values are encoded, while projectGuid and pageNum go in unchanged.
		String url = String.format(ProxyService.GETSAMPLELISTEX_URL, urlRoot,
				APPID, token, projectGuid, URLEncoder.encode(qualityNumber),
				URLEncoder.encode(sampleType), URLEncoder.encode(keyWord),
				pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 取得混凝土列表(试块)
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/GetConcreteListEx?appId=%s&token=%s&keyWord=%s&codeType=%s&pageNum=%s&ver=0"
	public ServiceResult GetConcreteListEx(String urlRoot, String token,
			String keyWord, String codeType, int pageNum) {
		// keyWord and codeType are encoded, and pageNum is written as its decimal text ahead of
		// the fixed ver=0.
		String url = String.format(ProxyService.GETCONCRETELISTEX_URL,
				urlRoot, APPID, token, URLEncoder.encode(keyWord),
				URLEncoder.encode(codeType), pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * (单个)解除标签绑定信息
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/UnBindSuperviseCode?token=%s&sampleGuid=%s&fringeCode=%s&ver=0"
	public ServiceResult UnBindSuperviseCode(String urlRoot, String token,
			String sampleGuid, String fringeCode) {
		// sampleGuid and fringeCode are inserted unencoded after token, in the order the template
		// lists them.
		String url = String.format(ProxyService.UNBINDSUPERVISECODE_URL,
				urlRoot, token, sampleGuid, fringeCode);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * (单个)验证标签绑定信息
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/ValidSuperviseCodeEx?token=%s&ProjectGuid=%s&FringeCode=%s&ver=0"
	public ServiceResult ValidSuperviseCodeEx(String urlRoot, String token,
			String projectGuid, String fringeCode) {
		// Argument order follows the template: token, projectGuid, fringeCode; ver=0 is fixed
		// text.
		String url = String.format(ProxyService.VALIDSUPERVISECODEEX_URL,
				urlRoot, token, projectGuid, fringeCode);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取质监站登录ID
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/GetQsmLoginIdByZhpt?appId=%s&loginId=%s&passWord=%s&ver=0"
	public ServiceResult GetQsmLoginIdByZhpt(String urlRoot, String loginId,
			String passWord) {
		// The password is part of the query string actually requested. The log line formats the
		// same template with "***" in its place, so only loginId and the other values reach the
		// log.
		String url = String.format(ProxyService.GETQSMLOGINIDBYZHPT_URL,
				urlRoot, APPID, loginId, passWord);
		// 日志中不记录密码
		Log.i("ProxyService", String.format(ProxyService.GETQSMLOGINIDBYZHPT_URL,
				urlRoot, APPID, loginId, "***"));
		return GetData(url);
	}

	/**
	 * 获取多帐号信息
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/GetBindUserInfoList?appId=%s&token=%s&loginId=%s&nickName=%s&type=%s&ver=0"
	public ServiceResult GetBindUserInfoList(String urlRoot, String token,
			String loginId, String nickName, int type) {
		// loginId and nickName are inserted without URL encoding, and type is an int written as
		// decimal text.
		String url = String.format(ProxyService.GETBINDUSERINFOLIST_URL,
				urlRoot, APPID, token, loginId, nickName, type);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * Builds the request URL with the real password and logs a second copy with "***", the same
	 * masking used by the other login-related wrappers.
	 */
	public ServiceResult GetSMSCode(String urlRoot, String loginId,
			String passWord, int type) {
		String url = String.format(ProxyService.GETSMSCODE_URL, urlRoot, APPID,
				loginId, passWord, type);
		// 日志中不记录密码
		Log.i("ProxyService", String.format(ProxyService.GETSMSCODE_URL, urlRoot,
				APPID, loginId, "***", type));
		return GetData(url);
	}

	/**
	 * 预留样品绑定
	 */
	// url =
	// "%s/Service/MobileDeviceWebSvr.assx/JzSampleSending?token=%s&appId=%s&guid=%s&isGuid=%s"
	public ServiceResult JzSampleSending(String urlRoot, String token,
			String guid, int isGuid) {
		// guid is encoded before substitution, and isGuid is an int written as its decimal text.
		String url = String.format(ProxyService.JZSAMPLESENDING_URL, urlRoot,
				token, APPID, URLEncoder.encode(guid), isGuid);
		Log.i("ProxyService", url);
		return GetData(url);

	}

	/**
	 * 获取字段接口
	 */
	// url=
	// "%s/Service/MobileDeviceWebSvr.assx/GetFieldMapList?appId=%s&token=%s&sampleType=%s"
	public ServiceResult GetFieldMapList(String urlRoot, String token,
			String sampleType) {
		// sampleType is encoded; token and APPID are inserted as given, in template order.
		String url = String.format(ProxyService.GETFIELDMAPLIST_URL, urlRoot,
				APPID, token, URLEncoder.encode(sampleType));
		Log.i("ProxyService", url);
		return GetData(url);

	}

	/**
	 * 验证项目同步状态，返回状态和信息
	 */
	public ServiceResult GetProjectState(String urlRoot, String token,
			String sampleGuid) {
		String url = String.format(ProxyService.GETPROJECTSTATE_URL, urlRoot,
				token, APPID, sampleGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/AddHntKYSampleInfo"
	public ServiceResult AddHntKYSampleInfo(String urlRoot, String token,
			String projectTenderGuid, String type, String formId,
			String version, String qyzs, String data) {
		// Only the root goes into the URL; the other fields go into the form map, with APPID added
		// alongside the caller's values.
		String url = String.format(ProxyService.ADDHNTKYSAMPLEINFO_URL,
				urlRoot);
		Log.i("ProxyService", url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("appId", APPID);
		map.put("projectTenderGuid", projectTenderGuid);
		map.put("type", type);
		map.put("formId", formId);
		map.put("version", version);
		// An empty qyzs falls back to "1": null or "" send 1, while "3" is sent as 3.
		map.put("qyzs", StringUtils.isNullOrEmpty(qyzs) ? "1" : qyzs);
		map.put("data", data);
		ServiceResult re = GetDataByPost(url, map);
		// The result passes through parseMessage(true) before it is returned.
		re.parseMessage(true);
		return re;
	}

	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/LoginQsm?appId=%s&loginId=%s&passWord=%s&yzm=%s&smsKey=%s&type=%s&ver=0"
	public ServiceResult LoginQsm(String urlRoot, String loginId,
			String passWord, String yzm, String smsKey, int type) {
		// yzm and smsKey are sent and logged unencoded; only the password is masked in the log
		// line.
		String url = String.format(ProxyService.LOGINQSM_URL, urlRoot, APPID,
				loginId, passWord, yzm, smsKey, type);
		// 日志中不记录密码
		Log.i("ProxyService", String.format(ProxyService.LOGINQSM_URL, urlRoot,
				APPID, loginId, "***", yzm, smsKey, type));
		return GetData(url);
	}

	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/LoginZhpt?appId=%s&loginId=%s&passWord=%s&yzm=%s&type=%s&ver=%s"
	public ServiceResult LoginZhpt(String urlRoot, String loginId,
			String passWord, String yzm, int type, int ver) {
		// ver comes from the caller here, unlike most templates where it is fixed text, so the
		// template ends with a %s for it.
		String url = String.format(ProxyService.LOGINZHPT_URL, urlRoot, APPID,
				loginId, passWord, yzm, type, ver);
		// 日志中不记录密码
		Log.i("ProxyService", String.format(ProxyService.LOGINZHPT_URL, urlRoot,
				APPID, loginId, "***", yzm, type, ver));
		return GetData(url);
	}

	// URL=
	// "%s/Service/MobileDeviceWebSvr.assx/GetSampleDetailEx?appId=%s&token=%s&sampleGuid=%s&codeType=%s&ver=0"
	public ServiceResult GetSampleDetail(String urlRoot, String token,
			String sampleGuid, String codeType) {
		// codeType is encoded, and sampleGuid is inserted as given.
		String url = String.format(ProxyService.GETSAMPLEDETAIL_URL, urlRoot,
				APPID, token, sampleGuid, URLEncoder.encode(codeType));
		Log.i("ProxyService", url);
		return GetData(url);
	}

	// URL=
	// "%s/Service/MobileDeviceWebSvr.assx/GetSampleList?appId=%s&token=%s&projectGuid=%s&type=%s&keyWord=%s&pageNum=%s"
	public ServiceResult GetSampleList(String urlRoot, String token,
			String projectGuid, String type, String keyWord, int pageNum) {

		// type and keyWord are encoded, while projectGuid and pageNum are inserted as given.
		String url = String.format(ProxyService.GETSAMPLELIST_URL, urlRoot,
				APPID, token, projectGuid, URLEncoder.encode(type),
				URLEncoder.encode(keyWord), pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取项目列表
	 */
	// URL =
	// "%s/Service/MobileDeviceWebSvr.assx/GetProjectList?appId=%s&token=%s&keyWord=%s&pageNum=%s"
	public ServiceResult GetProjectList(String urlRoot, String token,
			String keyWord, int pageNum) {
		// Only keyWord is encoded; pageNum fills the last slot as its decimal text.
		String url = String.format(ProxyService.GETPROJECTLIST_URL, urlRoot,
				APPID, token, URLEncoder.encode(keyWord), pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 结束打印标签流程
	 */
	public ServiceResult EndBindSuperviseCode(String urlRoot, String token,
			String sampleGuid, int num) {
		// url =
		// "%s/Service/MobileDeviceWebSvr.assx/EndBindSuperviseCode?token=%s&sampleGuid=%s&num=%s"
		String url = String.format(ProxyService.ENDBINDSUPERVISECODE_URL,
				urlRoot, token, sampleGuid, num);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 多次打印标签
	 */
	public ServiceResult DoubleBindSuperviseCode(String urlRoot, String token,
			String sampleGuid, String fringeCode, int num) {
		// url =
		// "%s/Service/MobileDeviceWebSvr.assx/DoubleBindSuperviseCode?token=%s&sampleGuid=%s&FringeCode=%s&num=%s"
		String url = String.format(ProxyService.DOUBLEBINDSUPERVISECODE_URL,
				urlRoot, token, sampleGuid, fringeCode, num);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 用来验证系统中是否存在此标签,如果存在,验证通过
	 */
	public ServiceResult ValidAndSaveSuperviseCode(String urlRoot,
			String token, String projectGuid, String fringeCode) {
		// url =
		// "%s/Service/MobileDeviceWebSvr.assx/ValidAndSaveSuperviseCode?token=%s&ProjectGuid=%s&FringeCode=%s"
		String url = String.format(
				ProxyService.VALIDANDSAVESUPERVISECODE_URL, urlRoot, token,
				projectGuid, fringeCode);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 见证样品补录
	 */
	public ServiceResult JzSaveSampleInfo(String urlRoot, String token,
			String sampleGuid, String data) {
		String url = String.format(ProxyService.JZSAVESAMPLEINFO_URL, urlRoot);
		// This body carries no appId, unlike AddSampleInfo; it has only token, sampleGuid and
		// data.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sampleGuid", sampleGuid);
		map.put("data", data);

		Log.i("ProxyService", url);
		ServiceResult re = GetDataByPost(url, map);
		re.parseMessage(true);
		return re;
	}

	/**
	 * 获取混凝土列表(试块)
	 */
	public ServiceResult GetConcreteList(String urlRoot, String token,
			String keyWord, int pageNum) {
		// Same parameters as GetConcreteListEx without codeType, and without the trailing ver
		// value.
		String url = String.format(ProxyService.GETCONCRETELIST_URL, urlRoot,
				APPID, token, URLEncoder.encode(keyWord), pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 删除试件信息
	 */
	public ServiceResult DeleteMatInfo(String urlRoot, String token,
			String dataGuid, String matType, String md5) {
		// matType is encoded and md5 is inserted as given. The template lists appId before token,
		// hence APPID before token here.
		String url = String.format(ProxyService.DELETEMATINFO_URL, urlRoot,
				APPID, token, dataGuid, URLEncoder.encode(matType), md5);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 检查本机是否被锁
	 */
	public ServiceResult CheckFaceExpired(String urlRoot, String token) {
		// "%s/Service/MobileDeviceWebSvr.assx/CheckFaceExpired?appId=%s&token=%s"
		String url = String.format(ProxyService.CHECKFACEEXPIRED_URL, urlRoot,
				APPID, token);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 请求解锁
	 */
	public ServiceResult CheckFaceVerificate(String urlRoot, String token) {
		// CHECKFACEVERIFICATE_URL =
		// "%s/Service/MobileDeviceWebSvr.assx/CheckFaceVerificate?appId=%s&token=%s"
		String url = String.format(ProxyService.CHECKFACEVERIFICATE_URL,
				urlRoot, APPID, token);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 取得样品状态
	 */
	public ServiceResult GetSampleState(String urlRoot, String token,
			String guid) {
		// guid fills the only slot after token, and ver=1 is fixed in the template.
		String url = String.format(ProxyService.GETSAMPLESTATE_URL, urlRoot,
				token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取供应商信息
	 */
	public ServiceResult GetSupplierList(String urlRoot, String token,
			String projectGuid, String sampleType, String keyWord, int pageNum) {

		// sampleType and keyWord are encoded, and projectGuid and pageNum are not.
		String url = String.format(ProxyService.GETSUPPLIERLIST_URL, urlRoot,
				APPID, token, projectGuid, URLEncoder.encode(sampleType),
				URLEncoder.encode(keyWord), pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 进场验收：GetEntryAcceptanceListEx服务
	 */
	public ServiceResult GetEntryAcceptanceList(String urlRoot, String token,
			String projectGuid, String sampleType, String startDate,
			String endDate, String pch, int pageNum) {
		String pchenc = pch;
		// pch is encoded only when it is non-empty. A null pch stays null, and String.format
		// writes it as the text null. An empty pch gives pch= with nothing after it.
		if (!StringUtils.isNullOrEmpty(pchenc)) {
			pchenc = URLEncoder.encode(pchenc);
		}
		// startDate and endDate are inserted as given, so their text must already be safe to place
		// in a query.
		String url = String.format(ProxyService.GETENTRYACCEPTANCELIST_URL,
				urlRoot, APPID, token, projectGuid,
				URLEncoder.encode(sampleType), startDate, endDate, pchenc,
				pageNum);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 项目及楼号信息 */
	public ServiceResult GetBuildInfo(String urlRoot, String token,
			String projectGuid) {

		// token goes in before APPID because GETBUILDINFO_URL lists token first.
		String url = String.format(ProxyService.GETBUILDINFO_URL, urlRoot,
				token, APPID, projectGuid);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 更换设备
	 */
	public ServiceResult FoundChangeEquip(String urlRoot, String token,
			String taskGuid, String guids) {

		// guids is inserted unencoded into the guids parameter after taskGuid.
		String url = String.format(ProxyService.FOUNDCHANGEEQUIP_URL, urlRoot,
				token, taskGuid, guids);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 干表单数据取得
	 */
	public ServiceResult GetFoundEquips(String urlRoot, String token,
			String taskGuid) {

		// Only token and taskGuid are needed for this foundation-service request.
		String url = String.format(ProxyService.GETFOUNDEQUIPS_URL, urlRoot,
				token, taskGuid);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 样品报废
	 */
	public ServiceResult FoundStopData(String urlRoot, String token,
			String taskGuid, String reason, String detail) {

		// reason and detail are free text, so both are encoded; taskGuid is not.
		String url = String.format(ProxyService.FOUNDSTOPDATA_URL, urlRoot,
				token, taskGuid, URLEncoder.encode(reason), URLEncoder.encode(detail));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 材料种类并不是不动的
	 */
	public ServiceResult GetMatCateInfoList(String urlRoot, String token) {

		// Needs only the token; the returned stream is left for the caller to parse.
		String url = String.format(ProxyService.GETMATCATEINFOLIST_URL,
				urlRoot, token);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 取得表单元数据
	 */
	public ServiceResult GetFormMetadatas(String urlRoot, String token,
			String version) {

		// version fills the last slot, after appId.
		String url = String.format(ProxyService.GETFORMMETADATAS_URL, urlRoot,
				token, APPID, version);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 登录请求 */
	public ServiceResult Login(String urlRoot, String loginId, String passWord) {

		// Both loginId and password are encoded before they go into the query. The log line uses
		// the raw loginId, so the logged text can differ from the requested URL when loginId
		// contains special characters.
		String url = String.format(ProxyService.LOGIN_URL, urlRoot, APPID,
				URLEncoder.encode(loginId), URLEncoder.encode(passWord));

		// 日志中不记录密码
		Log.i("ProxyService", String.format(ProxyService.LOGIN_URL, urlRoot,
				APPID, loginId, "***"));
		return GetData(url);
	}

	/******************************************* 干表单 ****************************************************/

	/**
	 * 单个提交试件
	 */
	public ServiceResult BatchAuditSampleInfo(String urlRoot, String token,
			String sampleGuid) {
		// Only token and sampleGuid are sent in the body, and the result is passed through
		// parseMessage(true).
		String url = String.format(ProxyService.BATCHAUDITSAMPLEINFO_URL,
				urlRoot);
		Log.i("ProxyService", url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sampleGuid", sampleGuid);

		ServiceResult re = GetDataByPost(url, map);
		re.parseMessage(true);
		return re;
	}

	/**
	 * 修改样品
	 */
	public ServiceResult EditSampleInfo(String urlRoot, String token,
			String sampleGuid, String data) {
		String url = String.format(ProxyService.EDITSAMPLEINFO_URL, urlRoot);
		Log.i("ProxyService", url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sampleGuid", sampleGuid);
		map.put("data", data);

		ServiceResult re = GetDataByPost(url, map);
		re.parseMessage(true);
		return re;
	}

	/**
	 * 保存样品
	 */
	public ServiceResult AddSampleInfo(String urlRoot, String token,
			String projectTenderGuid, String type, String formId,
			String version, String data) {
		// Same fields as AddHntKYSampleInfo except qyzs, which is not sent at all here.
		String url = String.format(ProxyService.ADDSAMPLEINFO_URL, urlRoot);
		Log.i("ProxyService", url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("appId", APPID);
		map.put("projectTenderGuid", projectTenderGuid);
		map.put("type", type);
		map.put("formId", formId);
		map.put("version", version);
		map.put("data", data);

		ServiceResult re = GetDataByPost(url, map);
		re.parseMessage(true);
		return re;
	}

	public ServiceResult DeleteLeakPic(String urlRoot, String token,
			String dataGuid, String guid) {

		// dataGuid and guid fill the two slots after token, in that order.
		String url = String.format(ProxyService.DELETELEAKPIC_URL, urlRoot,
				token, dataGuid, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	public ServiceResult DeleteLeakData(String urlRoot, String token,
			String guid) {

		String url = String.format(ProxyService.DELETELEAKDATA_URL, urlRoot,
				token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	public ServiceResult GetLeakPics(String urlRoot, String token, String guid) {

		String url = String.format(ProxyService.GETLEAKPICS_URL, urlRoot,
				token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 接口为GET
	 * */
	public ServiceResult AuditLeakData(String urlRoot, String token,
			String guid, String conclusion, String opinion) {
		// conclusion and opinion are encoded; the request is a GET even though it carries an audit
		// decision.
		String url = String.format(ProxyService.AUDITLEAKDATA_URL, urlRoot,
				token, guid, URLEncoder.encode(conclusion),
				URLEncoder.encode(opinion));
		Log.i("ProxyService", url);
		return GetData(url);

	}

	/**
	 * 接口为POST
	 * */
	public ServiceResult SaveLeakData(String urlRoot, String token,
			boolean issumbit, String data) {
		String url = String.format(ProxyService.SAVELEAKDATA_URL, urlRoot);
		Log.i("ProxyService", url);

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// String.valueOf on a boolean gives "true" or "false". This differs from the "1"/"0"
		// strings that SaveEquipDetect uses for its flags.
		map.put("isSubmit", String.valueOf(issumbit));

		// data is URL-encoded here and then encoded again by getRequestData. For example, a space
		// becomes "+" here and "%2B" in the body that is sent.
		map.put("data", URLEncoder.encode(data));

		ServiceResult re = GetDataByPost(url, map);
		re.parseMessage(true);
		return re;

	}

	public ServiceResult GetLeakData(String urlRoot, String token, String guid) {

		String url = String.format(ProxyService.GETLEAKDATA_URL, urlRoot,
				token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	public ServiceResult GetLeakNodes(String urlRoot, String token) {
		// GETLEAKNODES_URL takes only the root and token.
		String url = String.format(ProxyService.GETLEAKNODES_URL, urlRoot,
				token);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 查询渗漏信息列表
	 */
	public ServiceResult QueryLeakDataList(String urlRoot, String token,
			String projectGuid, String keyWord, String stepName,
			String category, String node, int isManager) {

		// keyWord, stepName, category and node are each encoded. isManager is an int, and
		// projectGuid is inserted as given.
		String url = String.format(ProxyService.QUERYLEAKDATALIST_URL, urlRoot,
				token, projectGuid, URLEncoder.encode(keyWord),
				URLEncoder.encode(stepName), URLEncoder.encode(category),
				URLEncoder.encode(node), isManager);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 渗漏获取项目信息
	 */
	public ServiceResult LeakGetProjectInfo(String urlRoot, String token) {

		String url = String.format(ProxyService.LEAKGETPROJECTINFO_URL,
				urlRoot, token);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 检测方法接口 */
	public ServiceResult GetDetectMethods(String urlRoot, String token) {

		// GET with only the token.
		String url = String.format(ProxyService.GETDETECTMETHODS_URL, urlRoot,
				token);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 开始任务 */
	public ServiceResult StartTask(String urlRoot, String token, String taskGuid) {

		// taskGuid is inserted as given.
		String url = String
				.format(ProxyService.STARTTASK_URL, urlRoot, token, taskGuid);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 干表单提交
	 */
	public ServiceResult FoundCompletedFillData(String urlRoot, String token,
			String taskGuid, String appState, String data) {
		Map<String, String> map = new HashMap<String, String>();
		// The body has no appId; token, taskGuid, appState and data are all encoded by
		// getRequestData.
		String url = String.format(
				ProxyService.FOUNDCOMPLETEDFILLDATA_URL, urlRoot);

		map.put("token", token);
		map.put("taskGuid", taskGuid);
		map.put("appState", appState);
		map.put("data", data);

		Log.i("ProxyService", url);
		return GetDataByPost(url, map);
	}

	public ServiceResult GetDynUI(String urlRoot, String token, String id) {

		// id is encoded before it is placed in the id parameter.
		String url = String.format(ProxyService.GETDYNUI_URL, urlRoot, token,
				URLEncoder.encode(id));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 干表单图片完成
	 */
	public ServiceResult FoundCompletedPicture(String urlRoot, String token,
			String taskGuid, String appState) {

		// appState is inserted unencoded as the last query value.
		String url = String.format(
				ProxyService.FOUNDCOMPLETEDPICTURE_URL, urlRoot, token,
				taskGuid, appState);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 检测项目 四级树
	 */
	public ServiceResult GetDetectProjects(String urlRoot, String token) {
		String url = String.format(ProxyService.GETDETECTPROJECTS_URL, urlRoot,
				token);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	public ServiceResult GetDetectTasks(String urlRoot, String token,
			String dataGuid, String zdh, String method, String state) {
		String zdhEn = "", methodEn = "", stateEn = "";
		// A null or empty zdh, method or state becomes an empty string, so the query always has
		// those keys, for example zdh=&method=&state=. Non-empty values are encoded; dataGuid is
		// inserted as given.
		if (zdh != null && !"".equals(zdh)) {
			zdhEn = URLEncoder.encode(zdh);
		}
		if (method != null && !"".equals(method)) {
			methodEn = URLEncoder.encode(method);
		}
		if (state != null && !"".equals(state)) {
			stateEn = URLEncoder.encode(state);
		}

		String url = String.format(ProxyService.GETDETECTTASKS_URL, urlRoot,
				token, dataGuid, zdhEn, methodEn, stateEn);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 提示信息接口 */
	public ServiceResult GetTips(String urlRoot, String token, String fname) {
		String url = String.format(ProxyService.GETTIPS_URL, urlRoot, token,
				APPID, fname);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 禁止施工信息查询 */
	public ServiceResult CheckForbidPersonInfo(String urlRoot, String token,
			String qualityGuid, String opt) {
		// CHECKFORBIDPERSONINFO_URL ends with appId, so APPID is the last argument here.
		String url = String.format(
				ProxyService.CHECKFORBIDPERSONINFO_URL, urlRoot, token,
				qualityGuid, opt, APPID);
		Log.i("ProxyService", url);
		return GetData(url);

	}

	/* 企业询问(备案企业查询接口) */
	public ServiceResult CheckEnterprise(String urlRoot, String token,
			String projectTenderGuid, String opt) {
		// Same order as CheckForbidPersonInfo: token, projectTenderGuid, opt and then APPID.
		String url = String.format(ProxyService.CHECKENTERPRISE_URL, urlRoot,
				token, projectTenderGuid, opt, APPID);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/* 百度接口（ex版本，只取第一个点） */
	public ServiceResult GetBaiduPointsEx(String urlRoot, String token,
			String points) {
		String firstPoint = points;
		// Keeps only the text before the first comma: "116.4,39.9" sends 116.4. split drops
		// trailing empty strings, so an input of just "," gives a zero-length array and the whole
		// string is sent. A null points throws NullPointerException at split.
		String[] arr = points.split(",");
		if (arr.length > 0) {
			firstPoint = arr[0];
		}

		String url = String.format(ProxyService.GETBAIDUPOINTSEX_URL, urlRoot,
				token, APPID, firstPoint);
		Log.i("ProxyService", url);
		return GetData(url);

	}

	/* 百度接口 */
	public ServiceResult GetBaiduPoints(String urlRoot, String token,
			String code) {
		// code is inserted whole and unencoded, unlike GetBaiduPointsEx, which trims it to the
		// first comma-separated part.
		String url = String.format(ProxyService.GETBAIDUPOINTS_URL, urlRoot,
				token, APPID, code);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 更新样品审核状态
	 */
	public ServiceResult UpdateSampleAuditStatus(String urlRoot, String token,
			String sampleGuid, String matType, int completed) {

		// matType is encoded, and completed is an int written as its decimal text before the fixed
		// ver=1.
		String url = String.format(
				ProxyService.UPDATESAMPLEAUDITSTATUS_URL, urlRoot, token,
				sampleGuid, URLEncoder.encode(matType), completed);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 项目及楼号信息
	 */
	public ServiceResult GetProjectInfoChild(String urlRoot, String token) {

		String url = String.format(ProxyService.GETPROJECTINFOCHILD_URL,
				urlRoot, token);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	public ServiceResult GetLaboratoryAdress(String urlRoot, String token) {

		// token and APPID fill the two slots in template order.
		String url = String.format(ProxyService.GETLABORATORYADRESS_URL,
				urlRoot, token, APPID);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 审核
	 */
	public ServiceResult AuditSampleInfo(String urlRoot, String token,
			String sampleGuid, boolean hasPosWarning, double latitude,
			double longitude, double distance, double overtime, String dt) {

		String url = String.format(ProxyService.AUDITSAMPLEINFO_URL, urlRoot);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sampleGuid", sampleGuid);
		// The flag becomes "1" or "0". The doubles are converted with String.valueOf, so 39.9 is
		// sent as 39.9, and dt is passed through as given.
		map.put("hasPosWarning", hasPosWarning ? "1" : "0");
		map.put("latitude", String.valueOf(latitude));
		map.put("longitude", String.valueOf(longitude));
		map.put("overtime", String.valueOf(overtime));
		map.put("distance", String.valueOf(distance));
		map.put("dt", dt);

		Log.i("ProxyService", url);
		// Unlike the other sampling POST wrappers, this result is returned without a parseMessage
		// call.
		ServiceResult re = GetDataByPost(url, map);

		return re;

	}

	/*
	 * 流程打断
	 */
	public ServiceResult DeleteSampleInfo(String urlRoot, String token,
			String sampleGuid) {
		// The delete is sent as a GET with token and sampleGuid in the query.
		String url = String.format(ProxyService.DELETESAMPLEINFO_URL, urlRoot,
				token, sampleGuid);

		Log.i("ProxyService", url);
		return GetData(url);

	}

	public ServiceResult GetWitnessSampleDetailByGuid(String urlRoot,
			String token, String guid) {
		String url = String.format(
				ProxyService.GETWITNESSSAMPLEDETAILBYGUID_URL, urlRoot, token,
				APPID, guid);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 获取模块权限
	 */
	public ServiceResult GetRights(String urlRoot, String token) {
		// GET with only the token.
		String url = String.format(ProxyService.GETRIGHTS_URL, urlRoot, token);

		Log.i("ProxyService", url);
		return GetData(url);

	}

	public ServiceResult JzSampleCompleted(String urlRoot, String token,
			String code, boolean hasPosWarning, double latitude,
			double longitude, double distance) {
		String url = String.format(ProxyService.JZSAMPLECOMPLETED_URL, urlRoot);

		// The body is formatted by hand instead of going through getRequestData. Only code is
		// encoded, and the doubles go through %s, so 30.5 becomes 30.5.
		String data = String
				.format(
						"token=%s&appId=%s&code=%s&hasPosWarning=%s&latitude=%s&longitude=%s&distance=%s",
						token, APPID, URLEncoder.encode(code),
						hasPosWarning ? "1" : "0", latitude, longitude,
						distance);

		// The logged text includes the whole body, token included.
		Log.i("ProxyService", url + "?" + data);
		// This goes to the String overload of GetDataByPost, which sends data.getBytes() in the
		// platform default charset.
		return GetDataByPost(url, data);
	}

	public ServiceResult JzSampleCompleted(String urlRoot, String token,
			String code, boolean hasPosWarning, double latitude,
			double longitude, double distance, String json) {
		String url = String.format(ProxyService.JZSAMPLECOMPLETED_URL, urlRoot);
		Map<String, String> map = new HashMap<String, String>();

		map.put("token", token);
		map.put("appId", APPID);

		// code is encoded here and again by getRequestData, so it reaches the server encoded
		// twice; json travels under the key data.
		map.put("code", URLEncoder.encode(code));

		map.put("hasPosWarning", hasPosWarning ? "1" : "0");
		map.put("latitude", String.valueOf(latitude));
		map.put("longitude", String.valueOf(longitude));

		map.put("distance", String.valueOf(distance));
		map.put("data", json);

		Log.i("ProxyService", url);
		return GetDataByPost(url, map);
	}

	/**
	 * 扫码结果（见证表单录入结束）
	 */
	public ServiceResult ScanSampleResult(String urlRoot, String token,
			String code, String codeType) {

		// code and codeType are both encoded.
		String url = String.format(ProxyService.SCANSAMPLERESULT_URL, urlRoot,
				token, APPID, URLEncoder.encode(code),
				URLEncoder.encode(codeType));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	// 删除预留样品
	public ServiceResult DeleteWitnessSample(String urlRoot, String token,
			String code, String codeType) {
		// Same template shape as ScanSampleResult, but here only codeType is encoded and code is
		// inserted as given.
		String url = String.format(ProxyService.DELETEWITNESSSAMPLE_URL,
				urlRoot, token, APPID, code, URLEncoder.encode(codeType));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取见证信息列表数据，可选所有
	 */
	public ServiceResult GetWitnessSampleList(String urlRoot, String token,
			int option) {
		// option goes into the %d slot of GETWITNESSSAMPLELIST_URL, which accepts the int passed
		// here.
		String url = String.format(ProxyService.GETWITNESSSAMPLELIST_URL,
				urlRoot, token, APPID, option);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 见证样品详细信息取得
	 */
	public ServiceResult GetWitnessSampleDetail(String urlRoot, String token,
			String code) {
		// code is encoded; token and APPID are inserted as given.
		String url = String.format(ProxyService.GETWITNESSSAMPLEDETAIL_URL,
				urlRoot, token, APPID, URLEncoder.encode(code));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 见证模块根据监管码获取样品
	 */
	public ServiceResult GetSampleFullInfoByCode(String urlRoot, String token,
			String code) {
		String url = String.format(ProxyService.GETSAMPLEFULLINFOBYCODE_URL,
				urlRoot, token, APPID, URLEncoder.encode(code));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据guid获取测试报告
	 */
	public ServiceResult GetTestReportByGuid(String urlRoot, String token,
			String guid) {
		// guid is inserted unencoded after token and APPID.
		String url = String.format(ProxyService.GETTESTREPORTBYGUID_URL,
				urlRoot, token, APPID, guid);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取取样修改的记录
	 */
	public ServiceResult GetModifyRecByGuid(String urlRoot, String token,
			String guid) {
		String url = String.format(ProxyService.GETMODIFYRECBYGUID_URL,
				urlRoot, token, APPID, guid);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 见证模块扫码
	 */
	public ServiceResult CheckScanSampleInfo(String urlRoot, String token,
			String code, String compareCode, String codeType) {
		// code, compareCode and codeType are all encoded before substitution.
		String url = String.format(ProxyService.CHECKSCANSAMPLEINFO_URL,
				urlRoot, token, APPID, URLEncoder.encode(code),
				URLEncoder.encode(compareCode), URLEncoder.encode(codeType));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取带检项目列表
	 */
	public ServiceResult GetWaitProjectSample2(String urlRoot, String token,
			String ymd) {
		// ymd is inserted as given, so a date string with spaces or other reserved characters goes
		// into the query unchanged.
		String url = String.format(ProxyService.GETWAITPROJECTSAMPLE2_URL,
				urlRoot, token, APPID, ymd);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取待检样品信息,
	 */
	// GETWAITSAMPLEINFO2_URL:String =
	// "%s/Service/MobileDeviceWebSvr.assx/GetWaitSampleInfo2?token=%s&appId=%s&ymd=%s&count=%s",
	public ServiceResult GetWaitSampleInfo2(String urlRoot, String token,
			String ymd, int count) {
		// count is an int written as decimal text after ymd.
		String url = String.format(ProxyService.GETWAITSAMPLEINFO2_URL,
				urlRoot, token, APPID, ymd, count);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据监管码取得样品信息
	 */
	public ServiceResult GetSampleFullInfo1(String urlRoot, String token,
			String code) {
		String url = String.format(ProxyService.GETSAMPLEFULLINFO1_URL,
				urlRoot, token, APPID, URLEncoder.encode(code));

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 返回为角落已选择和未选择的项目
	 */
	public ServiceResult GetWaitProjectSample1(String urlRoot, String token,
			String ymd) {
		String url = String.format(ProxyService.GETWAITPROJECTSAMPLE1_URL,
				urlRoot, token, APPID, ymd);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取待检样品信息,未选择项目
	 */
	public ServiceResult GetWaitSampleInfo1(String urlRoot, String token,
			String ymd, int count) {
		// Same parameters as GetWaitSampleInfo2 against the GetWaitSampleInfo1 endpoint.
		String url = String.format(ProxyService.GETWAITSAMPLEINFO1_URL,
				urlRoot, token, APPID, ymd, count);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 返回为角落已选择和未选择的项目
	 */
	public ServiceResult GetWaitProjectSample(String urlRoot, String token,
			String ymd) {
		String url = String.format(ProxyService.GETWAITPROJECTSAMPLE_URL,
				urlRoot, token, APPID, ymd);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取待检样品信息,搜索选择项目
	 */
	public ServiceResult GetWaitSampleInfo(String urlRoot, String token,
			String ymd, int count) {
		// Same parameters against the GetWaitSampleInfo endpoint; the three variants differ only
		// in the template used.
		String url = String.format(ProxyService.GETWAITSAMPLEINFO_URL,
				urlRoot, token, APPID, ymd, count);

		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 根据监管码取得样品信息
	 */
	public ServiceResult GetSampleFullInfo(String urlRoot, String token,
			String superviseCode) {
		// superviseCode is encoded into the superviseCode parameter.
		String url = String.format(ProxyService.GETSAMPLEFULLINFO_URL,
				urlRoot, token, APPID, URLEncoder.encode(superviseCode));
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 开始扫码
	 */
	public ServiceResult ScanSampleInfo(String urlRoot, String token,
			String superviseCode, double latitude, double longitude,
			String gPSAddress, int gPSType) {
		// superviseCode and gPSAddress are encoded. latitude and longitude go through %s as
		// Double.toString output, and gPSType is an int.
		String url = String.format(ProxyService.SCANSAMPLEINFO_URL, urlRoot,
				token, APPID, URLEncoder.encode(superviseCode), latitude,
				longitude, URLEncoder.encode(gPSAddress), gPSType);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 样品信息绑定
	 */
	public ServiceResult BindSuperviseCode(String urlRoot, String token,
			String sampleGuid, String fringeCode, String codetype,
			String scanCount) {
		// The URL comes from BINDSUPERVISECODEEX_URL, not BINDSUPERVISECODE_URL.
		String url = String.format(ProxyService.BINDSUPERVISECODEEX_URL,
				urlRoot);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("sampleGuid", sampleGuid);
		// The form key is FringeCode with a capital F, and scanCount is sent under the key data.
		map.put("FringeCode", fringeCode);
		map.put("codeType", codetype);
		map.put("data", scanCount);

		Log.i("ProxyService", url);
		ServiceResult re = GetDataByPost(url, map);
		re.parseMessage(true);
		return re;
	}

	/*
	 * 取得检测点信息
	 */
	public ServiceResult GetDevices(String urlRoot, String token, String state) {

		// state is inserted as given into the state parameter.
		String url = String.format(ProxyService.GETDEVICES_URL, urlRoot, token,
				state);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 取得某一检测点的具体位置
	 */
	public ServiceResult GetDevicePositions(String urlRoot, String token,
			String deviceGuid) {

		String url = String.format(ProxyService.GETDEVICEPOSITIONS_URL,
				urlRoot, token, deviceGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 取得检测点图片信息
	 */
	public ServiceResult GetPictureInfos(String urlRoot, String token,
			String positionGuid) {

		// positionGuid is the only value after token.
		String url = String.format(ProxyService.GETPICTUREINFOS_URL, urlRoot,
				token, positionGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 缩略图
	 */
	public ServiceResult GetThumbBitmap(String urlRoot, String name,
			String suffix, String dir) {
		// Builds a file path under tmp rather than a service call. Backslashes in dir become
		// slashes, so root R, dir "a\b", name "p1" and suffix ".jpg" give R/tmp/a/b/p1-thumb.jpg.
		// It returns the raw response stream in a ServiceResult and leaves decoding to the caller.
		String url = String.format("%s/tmp/%s/%s-thumb%s", urlRoot,
				dir.replace('\\', '/'), name, suffix);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 大图
	 */
	public ServiceResult GetBitmap(String urlRoot, String name, String suffix,
			String dir) {
		// Same path rule as GetThumbBitmap without the "-thumb" part, giving R/tmp/a/b/p1.jpg for
		// the same inputs.
		String url = String.format("%s/tmp/%s/%s%s", urlRoot,
				dir.replace('\\', '/'), name, suffix);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 锁定点修改状态
	 */
	public ServiceResult ModifyDeviceState(String urlRoot, String token,
			String deviceGuid) {

		// Only deviceGuid is passed; the state value is fixed in the template, not taken from a
		// parameter.
		String url = String.format(ProxyService.MODIFYDEVICESTATE_URL,
				urlRoot, token, deviceGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 修改部位照片数量
	 */
	public ServiceResult ModifyPhotoCount(String urlRoot, String token,
			String positionGuid) {
		String url = String.format(ProxyService.MODIFYPHOTOCOUNT_URL,
				urlRoot, token, positionGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 提交结论
	 */
	public ServiceResult SubmitConclusion(String urlRoot, String token,
			String positionGuid, String conclusion) {

		// conclusion is encoded and positionGuid is not.
		String url = String.format(ProxyService.SUBMITCONCLUSION_URL, urlRoot,
				token, positionGuid, URLEncoder.encode(conclusion));
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/*
	 * 取得监测点具体信息（树形结构）
	 */
	public ServiceResult GetDetectPersonTask(String urlRoot, String token,
			int pageindex, int pagesize) {

		// pageindex and pagesize are ints written as decimal text into GETDETECTPERSONTASK_URL, a
		// different endpoint from the one GetFJDetectPersonTask uses.
		String url = String.format(ProxyService.GETDETECTPERSONTASK_URL,
				urlRoot, token, pageindex, pagesize);

		// GETDETECTPERSONTASK_URL="%s/Service/DetectTaskWebSvr.assx/GetDetectPersonTask?token=%s&pageIndex=%s&pageSize=%s"
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 完成任务
	 */
	public ServiceResult CompletedDetect(String urlRoot, String token,
			String guid) {
		// guid is inserted as given after token.
		String url = String.format(ProxyService.COMPLETEDDETECT_URL,
				urlRoot, token, guid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 更新照片数量
	 */
	public ServiceResult UpdatePhotoCount(String urlRoot, String token,
			String guid, String personGuid) {
		// guid and personGuid fill the two slots after token.
		String url = String.format(ProxyService.UPDATEPHOTOCOUNT_URL,
				urlRoot, token, guid, personGuid);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * (单个)验证标签绑定信息
	 */
	public ServiceResult ValidSuperviseCode(String urlRoot, String token,
			String projectGuid, String fringeCode) {
		// Same arguments as ValidSuperviseCodeEx against the endpoint without the ver parameter.
		String url = String.format(ProxyService.VALIDSUPERVISECODE_URL,
				urlRoot, token, projectGuid, fringeCode);
		Log.i("ProxyService", url);
		return GetData(url);
	}

	/**
	 * 获取版本信息
	 */
	public HashMap<String, String> getVersionInfo(String url) {
		Log.i("ProxyService", url);
		// Starts with an empty map, so a failed request, a null stream or a parse error all return
		// an empty map rather than null.
		HashMap<String, String> VersionInfo = new HashMap<String, String>();
		ServiceResult re = GetData(url);
		// The response is parsed only on success with a stream present; on status 200 the stream
		// is closed after parsing.
		if (re.getOk() && re.getStream() != null) {
			ParseXmlService pxs = new ParseXmlService();
			try {
				VersionInfo = pxs.parseXml(re.getStream());
				re.getStream().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return VersionInfo;
	}

	public static boolean IsHttps(String URL) {
		if (URL.toLowerCase().startsWith("https")) {
			return true;
		} else {
			return false;
		}
	}

	/********************************************** http操作 *****************************************/
	// http 模式 get
	private ServiceResult GetData(String url) {
		// Chooses the transport by scheme, so the public wrappers never pick HTTP or HTTPS
		// themselves.
		if (IsHttps(url)) {
			return GetDataByhttps(url);
		} else {
			return GetDataByHttp(url);
		}
	}

	private ServiceResult GetDataByHttp(String url) {
		ServiceResult sr = new ServiceResult();
		try {

			URL u = new URL(url);
			// A new connection for each request, configured with TIMEOUT for connect and read.
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");

			// getResponseCode sends the request and waits for the status line, so any network
			// failure is thrown from here into the catch below.
			int _code = conn.getResponseCode();
			sr.setCode(_code);
			// Only 200 counts as success. A 204 or 404 stores the code but leaves ok false and no
			// stream attached.
			if (sr.getCode() == 200) {
				// The open stream is handed to ServiceResult; the caller must read and close it,
				// as getVersionInfo does.
				sr.setStream(conn.getInputStream());
				sr.setOk(true);
			} else {
				Log.i("conn", String.valueOf(sr.getCode()));
			}
		} catch (Exception e) {
			// Exceptions such as an unknown host or a timeout are caught. Their message goes into
			// the result, and setCode is not reached.
			e.printStackTrace();
			sr.setMessage(e.getMessage());
		}
		return sr;
	}

	// https 模式 get
	private ServiceResult GetDataByhttps(String url) {
		ServiceResult sr = new ServiceResult();
		SSLContext sc = null;
		try {
			// An empty KeyManager array means no client certificate is offered. A null
			// TrustManager array makes JSSE use the platform's default trust managers.
			sc = SSLContext.getInstance("TLS");
			sc.init(new KeyManager[0], null, new SecureRandom());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// One factory is built per call and set on this connection only, so the global
		// HttpsURLConnection defaults are left alone.
		SSLSocketFactory factory = sc.getSocketFactory();
		try {
			URL u = new URL(url);
			HttpsURLConnection conn = (HttpsURLConnection) u.openConnection();
			conn.setSSLSocketFactory(factory);
			// Redirects are not followed, so a 301 or 302 comes back as that code and fails the
			// 200 check instead of being fetched from the new location.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");

			int _code = conn.getResponseCode();
			sr.setCode(_code);
			// Same success rule as the plain HTTP path: only status 200 attaches the stream and
			// sets ok.
			if (sr.getCode() == 200) {
				sr.setStream(conn.getInputStream());
				sr.setOk(true);
			} else {
				Log.i("conn", String.valueOf(sr.getCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setMessage(e.getMessage());
		}
		return sr;
	}

	private ServiceResult GetDataByPost(String url, String data) {
		// getBytes uses the platform default charset; the body must already be form-encoded text.
		return GetDataByPost(url, data.getBytes());
	}

	private ServiceResult GetDataByPost(String url, Map<String, String> param) {
		// The map is turned into "key=value&..." text first, then into bytes sent by the byte[]
		// overload.
		StringBuffer prams = getRequestData(param);
		return GetDataByPost(url, prams.toString().getBytes());
	}

	private ServiceResult GetDataByPost(String url, byte[] request) {
		// Same scheme choice as GetData, applied to POST requests.
		if (IsHttps(url)) {
			return GetDataByPostHttps(url, request);
		} else {
			return GetDataByPostHttp(url, request);
		}
	}

	private ServiceResult GetDataByPostHttp(String url, byte[] request) {
		ServiceResult sr = new ServiceResult();
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			// Content-Length is the byte count of the body, so "a=1&b=2" gives 7.
			conn.setRequestProperty("Content-Length",
					String.valueOf(request.length));
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// setDoOutput must come before getOutputStream, or the connection refuses to give an
			// output stream for the body.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream os = conn.getOutputStream();
			// The body is written before getResponseCode, which then sends it and reads the reply.
			os.write(request);
			int _code = conn.getResponseCode();
			sr.setCode(_code);
			// As with GET, only status 200 sets ok and attaches the response stream.
			if (sr.getCode() == 200) {
				sr.setStream(conn.getInputStream());
				sr.setOk(true);
			} else {
				Log.i("conn", String.valueOf(sr.getCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setMessage(e.getMessage());
		}
		return sr;
	}

	// https 模式 post
	private ServiceResult GetDataByPostHttps(String url, byte[] request) {
		ServiceResult sr = new ServiceResult();
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			// Same TLS setup as GetDataByhttps: no client certificate and the default trust
			// managers.
			sc.init(new KeyManager[0], null, new SecureRandom());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		SSLSocketFactory factory = sc.getSocketFactory();
		try {
			URL u = new URL(url);
			HttpsURLConnection conn = (HttpsURLConnection) u.openConnection();
			// This POST path does not call setInstanceFollowRedirects(false), so it keeps the
			// connection's default redirect handling.
			conn.setSSLSocketFactory(factory);

			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Length",
					String.valueOf(request.length));
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			int _code = conn.getResponseCode();
			sr.setCode(_code);
			// Same rule as the other transports: only 200 counts as success.
			if (sr.getCode() == 200) {
				sr.setStream(conn.getInputStream());
				sr.setOk(true);
			} else {
				Log.i("conn", String.valueOf(sr.getCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setMessage(e.getMessage());
		}
		return sr;
	}

	/**
	 * Builds a form body from the map. For example, token=abc and data="x y" give
	 * token=abc&data=x+y. HashMap iteration order is not specified, so field order can vary
	 * between runs.
	 */
	public static StringBuffer getRequestData(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		
		// A null map returns an empty buffer, which becomes a zero-length POST body.
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Values are encoded as UTF-8 and keys are appended as given. A null value
					// makes encode throw; the catch below prints it and the buffer is returned
					// with the entries added so far.
					sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
				}
				// Removes the trailing ampersand left by the loop; an empty map skips this because
				// the buffer is empty.
				if (sb.length() > 0){
					sb.deleteCharAt(sb.length() - 1);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sb;

	}

	/********************************************** 文件 http操作 *****************************************/

	public static Bitmap getBitMap(String url, File file) {
		// Same scheme test as GetData; both branches return null on failure instead of throwing.
		if (IsHttps(url)) {
			return getBitMapByHttps(url, file);
		} else {
			return getBitMapByHttp(url, file);
		}
	}

	private static Bitmap getBitMapByHttps(String url, File file) {
		URL imageUrl = null;
		Bitmap bitmap = null;
		try {
			imageUrl = new URL(url);
			// A TLS context with no client keys and the default trust managers, built again for
			// each download.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(new KeyManager[0], null, new SecureRandom());
			SSLSocketFactory factory = sc.getSocketFactory();

			HttpsURLConnection conn = (HttpsURLConnection) imageUrl
					.openConnection();
			conn.setSSLSocketFactory(factory);

			conn.setDoInput(true);
			conn.setConnectTimeout(TIMEOUT);
			// Only the connect timeout is set here, so reading the image uses the connection's
			// default read timeout.
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image; then nothing is
			// written and null is returned.
			bitmap = BitmapFactory.decodeStream(is);

			// When a file is given, it is overwritten with a JPEG at quality 100, whatever format
			// the source had.
			if (file != null && bitmap != null) {
				FileOutputStream fos = new FileOutputStream(file);// 把转换的bitmap生产本地图片
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 转换完成
				fos.flush();
				fos.close();
			}
			// The input stream is closed only when every step above succeeds; an IOException skips
			// this line.
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	private static Bitmap getBitMapByHttp(String url, File file) {
		URL imageUrl = null;
		Bitmap bitmap = null;
		try {
			// A malformed URL is only printed here, and control moves on to the second try block.
			imageUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {

			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();

			conn.setDoInput(true);
			// As in the HTTPS version, only the connect timeout is set.
			conn.setConnectTimeout(TIMEOUT);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			// Same save rule as the HTTPS path: a JPEG at quality 100, written only when both file
			// and bitmap are non-null.
			if (file != null && bitmap != null) {
				FileOutputStream fos = new FileOutputStream(file);// 把转换的bitmap生产本地图片
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 转换完成
				fos.flush();
				fos.close();
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static void base64ToFile(String base64Code, String targetName,
			String targetPath) {
		// Puts back '+' characters that have become spaces, as happens when Base64 text passes
		// through URL or form decoding.
		base64Code = base64Code.replaceAll(" ", "+");
		File dir = new File(targetPath);
		// Creates the target directory and any missing parents before the file is opened.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		BASE64Decoder decoder = new BASE64Decoder();
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {

			// The whole decoded payload is held in memory before it is copied to the file.
			byte[] buffer1 = decoder.decodeBuffer(base64Code);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer1);
			bis = new BufferedInputStream(bais);
			File file = new File(targetPath + "/" + targetName);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			// Copies in 1024-byte chunks: 2500 bytes are read as 1024, 1024 and 452, then read
			// returns -1 and the loop ends.
			byte[] buffer = new byte[1024];
			int length = bis.read(buffer);
			while (length != -1) {
				bos.write(buffer, 0, length);
				length = bis.read(buffer);
			}
			// Failures are printed and not rethrown, so the caller cannot tell whether the file
			// was written.
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// bos is closed first so its buffered bytes reach fos before fos is closed; closing
			// fos again afterwards is harmless.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Reads the whole file into memory and returns it as Base64 text, or null if the file is
	 * missing or cannot be read. Base64 makes four characters from every three bytes, so a
	 * 3000-byte file gives about 4000 characters.
	 */
	public static String FileToBase64(File file) {
		BASE64Encoder encoder = new BASE64Encoder();
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The buffered stream writes into an in-memory byte array rather than a file.
			bos = new BufferedOutputStream(baos);
			byte[] buffer = new byte[1024];
			int length = bis.read(buffer);
			while (length != -1) {
				bos.write(buffer, 0, length);
				length = bis.read(buffer);
			}
			// flush must run before toByteArray, or bytes still in the 8192-byte
			// BufferedOutputStream buffer would be missing from the result.
			bos.flush();
			byte[] bytes = baos.toByteArray();
			// trim removes whitespace from the ends of the encoder output; any whitespace inside
			// it stays.
			return (encoder.encodeBuffer(bytes)).trim();// 返回Base64编码过的字节数组字符串
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is printed and reported to the caller as null.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// fis is closed before bis; a close failure is printed and does not change the
				// value already returned.
				if (fis != null) {
					fis.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

}
