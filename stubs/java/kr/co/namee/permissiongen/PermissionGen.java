/* Stand-in for the unserved library PermissionGen (package kr.co.namee.permissiongen): only the members this app calls. */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns a permission result into a call of the activity's method marked
 * {@code @PermissionSuccess(requestCode = N)} when every permission was granted, or
 * {@code @PermissionFail(requestCode = N)} otherwise (an empty result, as after an interrupted
 * request, counts as refused). The method may be private and takes no arguments; it is looked for
 * in the activity's class and its superclasses, and the first match is called.
 */
public final class PermissionGen {

    private PermissionGen() {
    }

    /**
     * Asks for the permissions the activity does not hold yet (the answer comes back through the
     * activity's onRequestPermissionsResult); when it holds them all, calls the success method at once.
     */
    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        dispatch(activity, requestCode, true);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        dispatch(activity, requestCode, granted);
    }

    private static void dispatch(Activity activity, int requestCode, boolean granted) {
        for (Class<?> type = activity.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (matches(method, granted, requestCode)) {
                    call(activity, method);
                    return;
                }
            }
        }
    }

    private static boolean matches(Method method, boolean granted, int requestCode) {
        if (granted) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            return success != null && success.requestCode() == requestCode;
        }
        PermissionFail fail = method.getAnnotation(PermissionFail.class);
        return fail != null && fail.requestCode() == requestCode;
    }

    private static void call(Activity activity, Method method) {
        try {
            method.setAccessible(true);
            method.invoke(activity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(method + " failed", cause);
        }
    }
}
