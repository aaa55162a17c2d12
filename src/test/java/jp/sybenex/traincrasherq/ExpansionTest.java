/*
 * Checks setApkExtension in two cases. With no OBB files, native gets two empty paths and the
 * downloader service starts, then stops itself. With main and patch files present, native gets
 * both full paths and no service starts.
 */
package jp.sybenex.traincrasherq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExpansionTest extends Host {
	@Test
	public void withoutFilesTheDownloaderStartsAndStopsAtTheLicenceRefusal() throws Exception {
		for (File f : a.getObbDir().listFiles()) { // the OBB folder may outlive another test's sandbox
			f.delete();
		}
		a.setApkExtension();
		assertEquals(List.of("nativeSetApkExtension(, )"), calls);
		Intent started = shadowOf(a.getApplication()).getNextStartedService();
		assertEquals(ExpansionFileDownloaderService.class.getName(), started.getComponent().getClassName());
		ExpansionFileDownloaderService service = Robolectric.buildService(ExpansionFileDownloaderService.class, started)
				.create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void withFilesNativeGetsBothPaths() throws Exception {
		// The files are named main and patch, then version 1 and the package name, with the .obb
		// suffix, in the OBB folder.
		run("obb main 195672638", "obb patch 12");
		a.setApkExtension();
		String obb = a.getObbDir().getPath() + File.separator;
		assertEquals(List.of("nativeSetApkExtension(" + obb + "main.1.jp.sybenex.traincrasherq.obb, " + obb
				+ "patch.1.jp.sybenex.traincrasherq.obb)"), calls);
		assertNull(shadowOf(a.getApplication()).getNextStartedService());
		// the download check agrees on the main file's size: no relaunch intent is made for a download
		assertNull(PendingIntent.getActivity(a, 0, new Intent(a, TrainCrasher.class), PendingIntent.FLAG_NO_CREATE));
	}
}
