/*
 * Feeds camera preview frames to CaptureActivity through Robolectric's camera shadow. A blank
 * frame must start nothing. A frame holding a question's QR code must open
 * RecommQueActivityScroll, store the scanned exam and subject in AppContext and finish the
 * activity.
 */
package com.allenex.app.exam.view.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.allenex.app.exam.app.AppContext;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.view.question.RecommQueActivityScroll;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Rule
	public AppRule app = new AppRule();

	/** A camera frame showing a question's code opens that question's recommended answers. */
	@Test
	public void scannedCodeOpensRecommendedAnswers() throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The activity's camera is read by reflection from its field named "camera", so the test
		// can drive its preview callback.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Sized as a YUV 4:2:0 frame: width × height luminance bytes plus half that again for
		// chroma; 640 × 480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame);
		// An all-zero frame holds no code, so no activity is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Filling with 255 makes the luminance background white, so the code's dark modules stand
		// out.
		Arrays.fill(frame, (byte) 255);
		// The square code is as large as the frame's shorter side allows.
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode("allenex://question?examId=1&subjectId=101&questionId=2", BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Only the luminance plane is written, at row y × width + x, and each dark
					// module becomes 0.
					frame[y * size.width + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommQueActivityScroll.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("questionId"));
		AppContext appContext = AppContext.getApp();
		assertTrue(appContext.getIsScanTakIn());
		assertEquals("1", appContext.getScanExamId());
		assertEquals("101", appContext.getScanSubjectId());
		// A successful scan also finishes the capture screen.
		assertTrue(activity.isFinishing());
	}
}
