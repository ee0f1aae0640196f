/*
 * Opens report and sample screens directly from Intents with the extras they read, after logging
 * in against the test server. The first test checks a report's lines, its PDF download and viewer
 * URL, and its modification records. The next covers a report with no PDF or records and an
 * unknown report. Two more show a sample by supervise code and by sample id. A final test drives
 * the demo screens WebActivity, LabActivity and JzQyActivity. The start helper builds and sets up
 * each screen and runs the main looper once. The texts helper collects every TextView's text for
 * the assertions.
 */
package com.example.textapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test reports and sample views, each screen started with the extras its code reads (README
 * "How each screen is reached"), against the replacement server; and the demo screens WebActivity,
 * LabActivity and JzQyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTestBase {
	/**
	 * Seed report that has a PDF and modification records. The id ending in 62 used below has
	 * neither.
	 */
	private static final String REPORT = "0e7b3c52-9a14-4d6f-b8e2-5c1a7f3d9b61";

	@Test
	public void reportShowsItsLinesItsPdfAndItsModifications() throws Exception {
		// External storage must be reported as mounted for the PDF to be written under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginToMenu();
		ReportInfoShowActivity report = start(ReportInfoShowActivity.class, new Intent()
				.putExtra(ReportInfoShowActivity.REPORTGUID, REPORT).putExtra(ReportInfoShowActivity.REPORTTYPE, "1"));
		LinearLayout lines = report.findViewById(R.id.reportInfo);
		// Six lines for this report. The sixth, at child 5, is expected in the red colour
		// resource.
		waitFor(() -> lines.getChildCount() == 6);
		assertEquals("样品名称：C30混凝土抗压试块", ((TextView) lines.getChildAt(1)).getText().toString());
		assertEquals(report.getResources().getColor(R.color.red), ((TextView) lines.getChildAt(5)).getCurrentTextColor());

		click(report, R.id.bt_pdfshow);
		// The PDF screen is built from the Intent that bt_pdfshow started.
		PdfActivity pdf = start(PdfActivity.class, shadowOf(report).getNextStartedActivity());
		WebView web = pdf.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		File file = new File(Environment.getExternalStorageDirectory(), "tmp/BG2024-HNT-0612.pdf");
		// The viewer page is loaded with the downloaded file's absolute path as its file query
		// parameter.
		assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + file.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
		// The saved file must be byte-for-byte equal to the file the server serves.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/report/BG2024-HNT-0612.pdf")),
				Files.readAllBytes(file.toPath()));
		// the viewer page and the pdf.js it loads are assets of the app
		pdf.getAssets().open("pdfjs/web/viewer.html").close();
		// AssetManager.open throws IOException when an asset is missing, so opening and closing
		// each file shows it is present.
		pdf.getAssets().open("pdfjs/build/pdf.min.js").close();

		click(report, R.id.bt_editRec);
		ReportInfoModifyRecActivity recs = start(ReportInfoModifyRecActivity.class, shadowOf(report).getNextStartedActivity());
		ListView list = recs.findViewById(R.id.modifylist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("当前报告编号：BG2024-HNT-0612", ((TextView) recs.findViewById(R.id.dqbgtitle)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		// Rows number modifications starting at 第1次修改.
		assertEquals("第1次修改", ((TextView) row.findViewById(R.id.tv_Xh)).getText().toString());
		assertEquals("王立新", ((TextView) row.findViewById(R.id.tv_Xgrxm)).getText().toString());
	}

	@Test
	public void reportWithoutPdfOrRecordsAndAnUnknownReport() throws Exception {
		loginToMenu();
		ReportInfoShowActivity report = start(ReportInfoShowActivity.class, new Intent()
				.putExtra(ReportInfoShowActivity.REPORTGUID, "0e7b3c52-9a14-4d6f-b8e2-5c1a7f3d9b62"));
		LinearLayout lines = report.findViewById(R.id.reportInfo);
		// The report with no PDF has three lines.
		waitFor(() -> lines.getChildCount() == 3);
		click(report, R.id.bt_pdfshow);
		start(PdfActivity.class, shadowOf(report).getNextStartedActivity());
		// Without a PDF, the PDF screen only shows a toast.
		assertEquals("PDF文件未上传", ShadowToast.getTextOfLatestToast());
		click(report, R.id.bt_editRec);
		ReportInfoModifyRecActivity recs = start(ReportInfoModifyRecActivity.class, shadowOf(report).getNextStartedActivity());
		TextView title = recs.findViewById(R.id.dqbgtitle);
		waitFor(() -> "暂无修改记录".equals(title.getText().toString()));

		ReportInfoShowActivity unknown = start(ReportInfoShowActivity.class, new Intent()
				.putExtra(ReportInfoShowActivity.REPORTGUID, "no-such-report"));
		waitFor(() -> "未找到该检测报告！".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown id adds no lines at all.
		assertEquals(0, ((LinearLayout) unknown.findViewById(R.id.reportInfo)).getChildCount());
	}

	@Test
	public void sampleBySuperviseCodeShowsItsSheet() throws Exception {
		loginToMenu();
		ShowSample show = start(ShowSample.class, new Intent().putExtra("superviseCode", "JG2406000005"));
		waitFor(() -> texts(show).contains("送检单信息："));
		List<String> texts = texts(show);
		assertTrue(texts.contains("样品名称：C30混凝土抗压试块"));
		assertTrue(texts.contains("送检单编号：SJ2024-0608-001"));
		// Expected text includes a newline and eight spaces before the code, exactly as the screen
		// builds it.
		assertTrue(texts.contains("监管码(1个)：\n        JG2406000005"));
		assertTrue(texts.contains("工程名称：滨江花园二期4#-6#楼土建工程"));
		assertEquals("混凝土试块", ((TextView) show.findViewById(R.id.tabtitle)).getText().toString());

		ShowSample noSheet = start(ShowSample.class, new Intent().putExtra("superviseCode", "JG2406000004"));
		// JG2406000004 is bound to a sample with no delivery sheet, and JG2406000001 is bound to
		// no sample.
		waitFor(() -> texts(noSheet).contains("此样品尚未生成送检单！"));
		ShowSample unbound = start(ShowSample.class, new Intent().putExtra("superviseCode", "JG2406000001"));
		waitFor(() -> texts(unbound).contains("监管码为：\n\"JG2406000001\"\n根据监管码获取样品失败！该监管码没有绑定样品！"));
	}

	@Test
	public void sampleByIdShowsItsForm() throws Exception {
		loginToMenu();
		ViewActivity view = start(ViewActivity.class, new Intent().putExtra("sampleid", "5e8c2a40-7b1d-4c3e-9f2a-6b7c8d9e0a13"));
		LinearLayout form = view.findViewById(R.id.lla);
		LinearLayout message = view.findViewById(R.id.mlinear);
		// The screen fills either the form layout or the message layout, so the wait accepts a
		// child in either.
		waitFor(() -> form.getChildCount() + message.getChildCount() > 0);
		List<String> texts = texts(view);
		// texts.toString() is the failure message, so a miss prints everything the screen showed.
		assertTrue(texts.toString(), texts.contains("样品名称：C30混凝土抗压试块"));
		assertTrue(texts.contains("强度等级：C30"));
		assertEquals("送检单", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void demoScreensDoWhatTheirCodeDoes() throws Exception {
		WebActivity web = start(WebActivity.class, new Intent());
		// WebActivity loads a fixed address on creation.
		assertEquals("http://www.baidu.com", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		LabActivity lab = start(LabActivity.class, new Intent());
		ExpandableListView groups = lab.getExpandableListView();
		groups.expandGroup(0);
		// In an ExpandableListView's flat positions, group 0 is position 0. Once expanded, its
		// first child is position 1, so the click lands on child 0 of group 0.
		groups.performItemClick(groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups), 1, 0);
		assertEquals("荆天明tianming", ShadowToast.getTextOfLatestToast());

		// the device's camera lists its colour effects; JzQyActivity picks solarize and previews
		Camera device = Camera.open(0);
		// The effect list is set on a camera opened and released before the screen starts, so it
		// is in place when JzQyActivity reads the supported effects.
		device.getParameters().set("effect-values", "none,mono,solarize");
		device.release();
		JzQyActivity jzqy = start(JzQyActivity.class, new Intent());
		SurfaceView preview = jzqy.findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
			callback.surfaceChanged(preview.getHolder(), 0, 480, 640);
		}
		// The camera JzQyActivity opened is opened again by its last id, so its parameters can be
		// read.
		Camera camera = Camera.open(ShadowCamera.getLastOpenedCameraId());
		assertEquals("solarize", camera.getParameters().getColorEffect());
		assertTrue(jzqy.findViewById(R.id.btn_takepicture).hasOnClickListeners());
		// The click only has to run without throwing; nothing about the picture is asserted.
		click(jzqy, R.id.btn_takepicture);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent extras) {
		// The Intent is copied from extras with its class set to the screen, so callers pass only
		// extras, and the Intent they pass is left unchanged.
		Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// idle runs the work the screen posted during setup before the test inspects it.
		idle();
		return activity;
	}

	/** The texts of every TextView on the screen, in layout order. */
	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * Depth-first walk in child order. A TextView's text is taken, including subclasses such as
	 * Button and EditText, and the walk does not descend into it. Other views that are not groups
	 * are ignored.
	 */
	private static void collect(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
