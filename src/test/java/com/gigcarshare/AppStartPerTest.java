package com.gigcarshare;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric starts the manifest's application (MassivApplication) for every test but keeps static state across the
 * tests of one sandbox, where a device starts it once per process: drop the default EventBus that the previous
 * test's start installed, so that this test's start can install its own, and end the Firebase database's polls that
 * the previous test's screens left attached, so that they answer no screen of this test.
 */
public class AppStartPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> eventBus = Class.forName("org.greenrobot.eventbus.EventBus", false, Thread.currentThread().getContextClassLoader());
            java.lang.reflect.Field defaultInstance = eventBus.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
            Class<?> database = Class.forName("com.google.firebase.database.FirebaseDatabase", false, Thread.currentThread().getContextClassLoader());
            java.lang.reflect.Field instances = database.getDeclaredField("instances");
            instances.setAccessible(true);
            java.util.Map<?, ?> open = (java.util.Map<?, ?>) instances.get(null);
            java.lang.reflect.Field poller = database.getDeclaredField("poller");
            poller.setAccessible(true);
            for (Object each : open.values()) {
                for (Runnable poll : ((java.util.concurrent.ScheduledThreadPoolExecutor) poller.get(each)).getQueue()) ((java.util.concurrent.Future<?>) poll).cancel(false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
