package com.lordedex.massiv.activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's activities: hands each permission result on through EasyPermissions to the activity and its
 * fragments, so that their {@code @AfterPermissionGranted} methods run.
 */
public class PermissionBroadcastingActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Object[] receivers = new Object[fragments.size() + 1];
        receivers[0] = this;
        for (int i = 0; i < fragments.size(); i++) {
            receivers[i + 1] = fragments.get(i);
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
