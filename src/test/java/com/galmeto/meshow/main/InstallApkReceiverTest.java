package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A finished download, as the broadcast says it: the downloaded apk goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class InstallApkReceiverTest {

    @Test
    public void theDownloadedApkIsOpenedInTheInstaller() throws Exception {
        MainBSupport.start();
        // Robolectric makes the manifest's receivers before the app sets its folders up, so the
        // receiver's path may be relative here (to the working folder): the file goes away after.
        File apk = new File(InstallApkReceiver.apkFileName).getAbsoluteFile();
        File folder = apk.getParentFile();
        boolean made = folder.mkdirs();
        try {
            Files.write(apk.toPath(), new byte[] {'P', 'K'});
            Application app = RuntimeEnvironment.getApplication();

            app.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_COMPLETE").setPackage(app.getPackageName()));
            Intent[] opened = new Intent[1];
            MainBSupport.waitFor("the installer", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
            assertEquals("application/vnd.android.package-archive", opened[0].getType());
            assertEquals(apk.getPath(), opened[0].getData().getPath());
        } finally {
            apk.delete();
            if (made) {
                folder.delete();
            }
        }
    }
}
