/*
 * Turns an uncaught exception into a plain-text report of the stack trace plus device and firmware
 * fields from android.os.Build. It then starts MainActivity with the report in the "error" extra
 * and kills the current process. MainActivity and PlayerActivity install it as the default
 * handler, so it covers threads that have no handler of their own.
 */
package com.quasarex.soccerclip;

import android.app.Activity;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * The activity used as the context for the restart intent, held for the life of the handler.
	 */
	private final Activity myContext;
	private final String LINE_SEPARATOR = "\n";

	public ExceptionHandler(Activity context) {

		myContext = context;
	}

	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		// The full trace, including any causes, is written into the in-memory writer so it can be
		// placed in the report as text.
		exception.printStackTrace(new PrintWriter(stackTrace));
		StringBuilder errorReport = new StringBuilder();
		String stackTraceText = stackTrace.toString();
		String brand = android.os.Build.BRAND;
		String device = android.os.Build.DEVICE;
		String model = android.os.Build.MODEL;
		String id = android.os.Build.ID;
		String product = android.os.Build.PRODUCT;

		// Device firmware
		String sdk = android.os.Build.VERSION.SDK;
		String release = android.os.Build.VERSION.RELEASE;
		String inc = android.os.Build.VERSION.INCREMENTAL;

		errorReport.append("************ CAUSE OF ERROR ************\n\n");
		errorReport.append(stackTraceText);

		errorReport.append("\n************ DEVICE INFORMATION ***********\n");
		errorReport.append("Brand: ");
		errorReport.append(brand);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Device: ");
		errorReport.append(device);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Model: ");
		errorReport.append(model);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Id: ");
		errorReport.append(id);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Product: ");
		errorReport.append(product);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append(LINE_SEPARATOR);

		errorReport.append("************ FIRMWARE ************\n");
		errorReport.append("SDK: ");
		errorReport.append(sdk);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Release: ");
		errorReport.append(release);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Incremental: ");
		errorReport.append(inc);
		errorReport.append(LINE_SEPARATOR);

		// MainActivity receives the whole report under the key "error"; the launch is requested
		// before the process is killed.
		Intent intent = new Intent(myContext, MainActivity.class);
		intent.putExtra("error", errorReport.toString());
		myContext.startActivity(intent);

		// Killing the process ends the crashed state instead of returning control to the thread
		// that threw.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

}
