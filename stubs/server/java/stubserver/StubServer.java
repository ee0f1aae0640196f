// Replacement server (stubs/server): stands in for the app's web service ({address}/Service/<Svc>.assx/<Op>)
// and its picture server ({picAddress}/RemoteSvrWebsite/Service/RemoteUpload.Remote, /Tmp/..., /tmp/...),
// both of which are outside this project. Plain JDK, one port on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the replacement server on a port with the records of a seed file. Operations are
 * registered by path in {@link #routes()}; each service area keeps its operations in its own class.
 * The port itself is held by {@link Front}, which hands each request to the HttpServer.
 */
public final class StubServer {

	/** One operation: computes the reply body (XML or plain text) from the records and the request. */
	public interface Endpoint {
		String handle(Store store, Req req) throws Exception;
	}

	private static final Pattern SERVICE = Pattern.compile("/Service/([^/]+)\\.assx/([^/]+)", Pattern.CASE_INSENSITIVE);
	private static final String UPLOAD = "/RemoteSvrWebsite/Service/RemoteUpload.Remote";

	private final Map<String, Endpoint> routes = new HashMap<>();
	private final Store store;
	private HttpServer server;
	private Front front;
	private ExecutorService executor;

	private StubServer(Store store) {
		this.store = store;
		routes();
	}

	/** The operation table: service, operation, handler. */
	private void routes() {
		route("MobileDeviceWebSvr", "GetTips", ConfigService::getTips);
		route("MobileDeviceWebSvr", "GetFormMetadatas", ConfigService::getFormMetadatas);
		route("MobileDeviceWebSvr", "GetSMSCodeQsm", LoginService::getSmsCodeQsm);
		route("MobileDeviceWebSvr", "LoginQsm", LoginService::loginQsm);
		route("MobileDeviceWebSvr", "LoginZhpt", LoginService::loginZhpt);
		route("MobileDeviceWebSvr", "GetQsmLoginIdByZhpt", LoginService::getQsmLoginIdByZhpt);
		route("MobileDeviceWebSvr", "GetBindUserInfoList", LoginService::getBindUserInfoList);
		route("MobileDeviceWebSvr", "GetRights", MenuService::getRights);
		route("MobileDeviceWebSvr", "CheckEnterprise", MenuService::checkEnterprise);
		route("MobileDeviceWebSvr", "CheckForbidPersonInfo", MenuService::checkForbidPersonInfo);
		route("SecurityDeviceWebSvr", "GetDevices", DeviceService::getDevices);
		route("SecurityDeviceWebSvr", "GetDevicePositions", DeviceService::getDevicePositions);
		route("SecurityDeviceWebSvr", "GetPictureInfos", DeviceService::getPictureInfos);
		route("SecurityDeviceWebSvr", "ModifyPhotoCount", DeviceService::modifyPhotoCount);
		route("SecurityDeviceWebSvr", "SubmitConclusion", DeviceService::submitConclusion);
		route("SecurityDeviceWebSvr", "ModifyDeviceState", DeviceService::modifyDeviceState);
		route("DetectTaskWebSvr", "GetDetectPersonTask", SceneService::getDetectPersonTask);
		route("DetectTaskWebSvr", "UpdatePhotoCount", SceneService::updatePhotoCount);
		route("DetectTaskWebSvr", "CompletedDetect", SceneService::completedDetect);
		route("MobileDeviceWebSvr", "DeleteMatInfo", WitnessMediaService::deleteMatInfo);
		route("MobileDeviceWebSvr", "CheckFaceExpired", WitnessMediaService::checkFaceExpired);
		route("MobileDeviceWebSvr", "CheckFaceVerificate", WitnessMediaService::checkFaceVerificate);
		route("MobileDeviceWebSvr", "ScanSampleResult", DeliveryService::scanSampleResult);
		route("MobileDeviceWebSvr", "GetWitnessSampleDetail", DeliveryService::getWitnessSampleDetail);
		route("MobileDeviceWebSvr", "GetWitnessSampleDetailByGuid", DeliveryService::getWitnessSampleDetailByGuid);
		route("MobileDeviceWebSvr", "JzSampleSending", DeliveryService::jzSampleSending);
		route("MobileDeviceWebSvr", "GetWitnessSampleList", DeliveryService::getWitnessSampleList);
		route("MobileDeviceWebSvr", "DeleteWitnessSample", DeliveryService::deleteWitnessSample);
		route("MobileDeviceWebSvr", "GetConcreteListEx", DeliveryService::getConcreteListEx);
		route("MobileDeviceWebSvr", "GetBaiduPointsEx", DeliveryService::getBaiduPointsEx);
		route("MobileDeviceWebSvr", "JzSampleCompleted", DeliveryService::jzSampleCompleted);
		route("FlightInspectionWebSvr", "GetDetectPersonTask", FlightService::getDetectPersonTask);
		route("FlightInspectionWebSvr", "GetDetectTypeList", FlightService::getDetectTypeList);
		route("FlightInspectionWebSvr", "AddDetectionType", FlightService::addDetectionType);
		route("FlightInspectionWebSvr", "UpdateDetectionType", FlightService::updateDetectionType);
		route("FlightInspectionWebSvr", "DeleteDetectionType", FlightService::deleteDetectionType);
		route("FlightInspectionWebSvr", "GetMinValidComponentGuid", FlightService::getMinValidComponentGuid);
		route("FlightInspectionWebSvr", "GetDetectComponentList", FlightService::getDetectComponentList);
		route("FlightInspectionWebSvr", "GetDetectComponent", FlightService::getDetectComponent);
		route("FlightInspectionWebSvr", "UpdateDetectComponent", FlightService::updateDetectComponent);
		route("FlightInspectionWebSvr", "SaveDetectComponentDepth", FlightService::saveDetectComponentDepth);
		route("FlightInspectionWebSvr", "CompletedDetectComponent", FlightService::completedDetectComponent);
		route("FlightInspectionWebSvr", "CompletedDetectTask", FlightService::completedDetectTask);
		route("FlightInspectionWebSvr", "GetEquipDetect", FlightService::getEquipDetect);
		route("FlightInspectionWebSvr", "SaveEquipDetect", FlightService::saveEquipDetect);
		route("FoundationWebSvr", "GetDetectProjects", FoundationService::getDetectProjects);
		route("FoundationWebSvr", "GetDetectTasks", FoundationService::getDetectTasks);
		route("FoundationWebSvr", "GetDetectMethods", FoundationService::getDetectMethods);
		route("FoundationWebSvr", "StartTask", FoundationService::startTask);
		route("FoundationWebSvr", "FoundCompletedPicture", FoundationService::foundCompletedPicture);
		route("FoundationWebSvr", "GetDynUI", FoundationService::getDynUI);
		route("FoundationWebSvr", "FoundCompletedFillData", FoundationService::foundCompletedFillData);
		route("FoundationWebSvr", "FoundStopData", FoundationService::foundStopData);
		route("FoundationWebSvr", "GetFoundEquips", FoundationService::getFoundEquips);
		route("FoundationWebSvr", "FoundChangeEquip", FoundationService::foundChangeEquip);
		route("LeakWebSvr", "GetProjectInfo", LeakService::getProjectInfo);
		route("LeakWebSvr", "GetLeakNodes", LeakService::getLeakNodes);
		route("LeakWebSvr", "QueryLeakDataList", LeakService::queryLeakDataList);
		route("LeakWebSvr", "SaveLeakData", LeakService::saveLeakData);
		route("LeakWebSvr", "DeleteLeakData", LeakService::deleteLeakData);
		route("LeakWebSvr", "DeleteLeakPic", LeakService::deleteLeakPic);
		route("LeakWebSvr", "GetLeakPics", LeakService::getLeakPics);
		route("LeakWebSvr", "AuditLeakData", LeakService::auditLeakData);
		route("MobileDeviceWebSvr", "GetProjectInfoChild", SampleService::getProjectInfoChild);
		route("MobileDeviceWebSvr", "GetMatCateInfoList", SampleService::getMatCateInfoList);
		route("MobileDeviceWebSvr", "GetEmptySampleInfo", SampleService::getEmptySampleInfo);
		route("MobileDeviceWebSvr", "GetSampleInfoByGuid", SampleService::getSampleInfoByGuid);
		route("MobileDeviceWebSvr", "GetSampleInfo", SampleService::getSampleInfo);
		route("MobileDeviceWebSvr", "AddSampleInfo", SampleService::addSampleInfo);
		route("MobileDeviceWebSvr", "EditSampleInfo", SampleService::editSampleInfo);
		route("MobileDeviceWebSvr", "DeleteSampleInfo", SampleService::deleteSampleInfo);
		route("MobileDeviceWebSvr", "GetSampleInfoListEx", SampleService::getSampleInfoListEx);
		route("MobileDeviceWebSvr", "GetEntryAcceptanceListEx", SampleService::getEntryAcceptanceListEx);
		route("MobileDeviceWebSvr", "GetSupplierList", SampleService::getSupplierList);
		route("MobileDeviceWebSvr", "GetProjectState", SampleService::getProjectState);
		route("MobileDeviceWebSvr", "ValidSuperviseCodeEx", SampleService::validSuperviseCodeEx);
		route("MobileDeviceWebSvr", "BindSuperviseCodeEx", SampleService::bindSuperviseCodeEx);
		route("MobileDeviceWebSvr", "GetSampleDetailEx", SampleService::getSampleDetailEx);
		route("MobileDeviceWebSvr", "UnBindSuperviseCode", SampleService::unBindSuperviseCode);
		route("MobileDeviceWebSvr", "EndBindSuperviseCodeEx", SampleService::endBindSuperviseCodeEx);
		route("MobileDeviceWebSvr", "DoubleBindSuperviseCode", SampleService::doubleBindSuperviseCode);
		route("MobileDeviceWebSvr", "UpdateSampleAuditStatus", SampleService::updateSampleAuditStatus);
		route("MobileDeviceWebSvr", "AuditSampleInfo", SampleService::auditSampleInfo);
		route("MobileDeviceWebSvr", "BatchAuditSampleInfo", SampleService::batchAuditSampleInfo);
		route("MobileDeviceWebSvr", "CheckScanSampleInfo", ReceiptService::checkScanSampleInfo);
		route("MobileDeviceWebSvr", "GetSampleFullInfo", ReceiptService::getSampleFullInfo);
		route("MobileDeviceWebSvr", "GetSampleFullInfoByCode", ReceiptService::getSampleFullInfoByCode);
		route("MobileDeviceWebSvr", "GetLaboratoryAdress", ReceiptService::getLaboratoryAdress);
		route("MobileDeviceWebSvr", "ScanSampleInfo", ReceiptService::scanSampleInfo);
		route("MobileDeviceWebSvr", "GetWaitSampleInfo", ReceiptService::getWaitSampleInfo);
		route("MobileDeviceWebSvr", "GetWaitProjectSample", ReceiptService::getWaitProjectSample);
		route("MobileDeviceWebSvr", "GetWaitSampleInfo1", ReceiptService::getWaitSampleInfo1);
		route("MobileDeviceWebSvr", "GetWaitProjectSample1", ReceiptService::getWaitProjectSample1);
		route("MobileDeviceWebSvr", "GetWaitSampleInfo2", ReceiptService::getWaitSampleInfo2);
		route("MobileDeviceWebSvr", "GetWaitProjectSample2", ReceiptService::getWaitProjectSample2);
		route("MobileDeviceWebSvr", "GetSampleFullInfo1", ReceiptService::getSampleFullInfo1);
		route("MobileDeviceWebSvr", "GetProjectList", ReceiptService::getProjectList);
		route("MobileDeviceWebSvr", "GetSampleListEx", ReceiptService::getSampleListEx);
		route("MobileDeviceWebSvr", "GetTestReportByGuid", ReportService::getTestReportByGuid);
		route("MobileDeviceWebSvr", "GetModifyRecByGuid", ReportService::getModifyRecByGuid);
		route("MobileDeviceWebSvr", "GetSampleInfoBySuperviseCode", ReportService::getSampleInfoBySuperviseCode);
	}

	private void route(String svc, String op, Endpoint e) {
		routes.put((svc + "/" + op).toLowerCase(), e);
	}

	public static StubServer start(int port, Path seedFile) throws IOException {
		StubServer s = new StubServer(Store.load(seedFile));
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::serve);
		s.server.start();
		s.front = new Front(port, s.server.getAddress().getPort(), s.executor);
		log("listening on http://127.0.0.1:" + s.getPort() + " with seed " + seedFile);
		return s;
	}

	public int getPort() {
		return front.getPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
		executor.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** The last SMS code issued to a loginId (the stand-in for the SMS gateway), or null. */
	public String lastSmsCode(String loginId) {
		synchronized (store) {
			Store.Sms s = store.sms.get(loginId);
			return s == null ? null : s.code;
		}
	}

	static void log(String text) {
		System.err.println("[StubServer] " + text);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req req = new Req(ex);
			log(req.method + " " + req.path);
			Matcher m = SERVICE.matcher(req.path);
			if (m.matches()) {
				Endpoint e = routes.get((m.group(1) + "/" + m.group(2)).toLowerCase());
				if (e == null) {
					reply(ex, 404, "text/plain; charset=utf-8", ("Unknown operation " + m.group(1) + "/" + m.group(2)).getBytes(StandardCharsets.UTF_8));
					return;
				}
				String body;
				synchronized (store) {
					body = e.handle(store, req);
				}
				reply(ex, 200, (body.startsWith("<") ? "text/xml" : "text/plain") + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else if (req.path.equalsIgnoreCase(UPLOAD) && "POST".equals(req.method)) {
				int status;
				synchronized (store) {
					status = PictureService.upload(store, req);
				}
				reply(ex, status, "text/plain; charset=utf-8", new byte[0]);
			} else if (req.path.startsWith("/Tmp/") || req.path.startsWith("/tmp/")) {
				byte[] data;
				synchronized (store) {
					data = PictureService.download(store, Req.decode(req.path.substring(5), StandardCharsets.UTF_8));
				}
				if (data == null) {
					reply(ex, 404, "text/plain; charset=utf-8", ("No file " + req.path).getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, PictureService.contentType(req.path), data);
				}
			} else if (req.path.equalsIgnoreCase(store.versionPath)) {
				String body;
				synchronized (store) {
					body = ConfigService.versionInfo(store, req);
				}
				reply(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain; charset=utf-8", ("Unknown path " + req.path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	/** Args: port, seed file. Starts the server and blocks. */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java -cp target/test-classes stubserver.StubServer PORT stubs/server/seed.txt");
			System.exit(2);
		}
		StubServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
