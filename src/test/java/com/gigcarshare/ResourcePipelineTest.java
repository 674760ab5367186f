package com.gigcarshare;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application starts from the manifest, and a resource that aapt put in R resolves to its value. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void applicationStartsFromManifestAndResolvesItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.gigcarshare", app.getPackageName());
        assertEquals("GIG Car Share", app.getString(R.string.app_name));
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
