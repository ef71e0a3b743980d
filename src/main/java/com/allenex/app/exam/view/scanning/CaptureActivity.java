/*
 * Scans QR codes from the camera preview and opens the question recommendation screen for a
 * matching code. The camera is opened in onResume and released in onPause, and the surface holder
 * arrives through the SurfaceHolder callbacks. Whichever of onResume or surfaceCreated runs second
 * finds the other half present and starts the preview. onPreviewFrame decodes each frame. The
 * first code with the allenex scheme and a questionId stores the exam and subject IDs on
 * appContext, launches RecommQueActivityScroll and closes the scanner.
 */
package com.allenex.app.exam.view.scanning;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseActivity;
import com.allenex.app.exam.view.question.RecommQueActivityScroll;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描题目二维码，打开该题的答疑推荐。
 * 二维码内容：allenex://question?examId=考试ID&subjectId=科目ID&questionId=题目ID
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Non-null only between a successful onResume and the next onPause.
	 */
	private Camera camera;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; startPreview needs it non-null.
	 */
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ImageView imageView_back = (ImageView) findViewById(R.id.top_title_left);
		imageView_back.setVisibility(View.VISIBLE);
		imageView_back.setOnClickListener(this);
		((TextView) findViewById(R.id.top_title_text)).setText("扫一扫");
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_title_left) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open throws when the camera cannot be opened, and the catch turns that into the
		// same null case as no back-facing camera.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// If the surface does not exist yet, surfaceCreated starts the preview instead.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The callback is removed before release so no frame reaches a released camera, and the
		// field is nulled so surfaceCreated does not reuse it.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * An IOException is only printed; the preview then never starts, so nothing is scanned.
	 */
	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 每一帧预览都尝试识别二维码，识别出题目后打开答疑推荐
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole frame is the crop, and its first width*height bytes are read as luminance,
		// which is the Y plane of the default NV21 preview format.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		}
		Uri uri = Uri.parse(text);
		String questionId = uri.getQueryParameter("questionId");
		// 不是题目二维码时继续扫描
		if (!"allenex".equals(uri.getScheme()) || questionId == null) {
			return;
		}
		// Removed first so that later frames do not start the activity a second time before finish
		// takes effect.
		camera.setPreviewCallback(null);
		appContext.setIsScanTakIn(true);
		appContext.setScanExamId(uri.getQueryParameter("examId"));
		appContext.setScanSubjectId(uri.getQueryParameter("subjectId"));
		Intent intent = new Intent(this, RecommQueActivityScroll.class);
		intent.putExtra("questionId", questionId);
		startActivity(intent);
		finish();
	}
}
