/*
 * Marks a controller class or method with the right-code tokens, role codes and AND/OR rule that
 * RightsUtli resolves into a RightCodeInfo.
 */
package com.github.sydefen.sbunitity.helper.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RightTag {
    String[] value() default {}; //*：代表跳过，$：代表取mapping里面的路径，$$：代表取mapping里面的整个路径，@：表示取类名或方法名

    TLogical logical() default TLogical.OR;

    String[] userTypes() default {};
}
