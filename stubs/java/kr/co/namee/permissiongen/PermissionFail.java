/* Stand-in for the unserved library PermissionGen (package kr.co.namee.permissiongen): only the members this app calls. */
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method PermissionGen calls when a permission of the request was refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {

    int requestCode();
}
