package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: XXPermissions.with(activity).permission(...).request(callback).
 * Each request answers exactly once: hasPermission when at least one permission is granted,
 * otherwise noPermission. Permissions already held answer at once, on the calling thread.
 * A permission the manifest does not declare counts as denied.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> declared = getDeclared(activity);
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (declared.contains(permission) && !isGranted(activity, permission)) {
                ask.add(permission);
            }
        }
        // Below Android 6 permissions are granted at install, so there is nothing to ask.
        if (ask.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(activity, permissions, callback);
            return;
        }
        // The host activity forwards no onRequestPermissionsResult, so a headless fragment asks
        // and receives the result.
        PermissionFragment fragment = new PermissionFragment();
        fragment.ask = ask.toArray(new String[0]);
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    private static void answer(Activity activity, List<String> permissions, OnPermission callback) {
        List<String> declared = getDeclared(activity);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        for (String permission : permissions) {
            if (declared.contains(permission) && isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Once denied for good, the system no longer asks to explain the permission.
                if (!declared.contains(permission) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    quick = true;
                }
            }
        }
        if (granted.isEmpty()) {
            callback.noPermission(denied, quick);
        } else {
            callback.hasPermission(granted, denied.isEmpty());
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static List<String> getDeclared(Activity activity) {
        try {
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                return Arrays.asList(requested);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Asks once when attached, answers from the permissions actually held when the result comes
     * back, then removes itself.
     */
    public static final class PermissionFragment extends Fragment {
        private String[] ask;
        private List<String> permissions;
        private OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept through a configuration change, so the pending request is not asked again.
            setRetainInstance(true);
            requestPermissions(ask, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(getActivity(), permissions, callback);
        }
    }
}
