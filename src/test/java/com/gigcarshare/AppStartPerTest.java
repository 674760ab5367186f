package com.gigcarshare;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric starts the manifest's application (MassivApplication) for every test but keeps static state across the
 * tests of one sandbox, where a device starts it once per process: drop the default EventBus that the previous
 * test's start installed, so that this test's start can install its own.
 */
public class AppStartPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> eventBus = Class.forName("org.greenrobot.eventbus.EventBus", false, Thread.currentThread().getContextClassLoader());
            java.lang.reflect.Field defaultInstance = eventBus.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
