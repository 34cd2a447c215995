// Stand-in for LitePal 1.x (org.litepal.annotation.Column), which no registry serves: a field marked
// @Column(ignore = true) gets no column and is neither written nor read by DataSupport.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean ignore() default false;
}
