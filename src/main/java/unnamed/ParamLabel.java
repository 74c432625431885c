/*
 * Marks a method parameter with a label value and an encoded flag, false by default; runtime
 * retention lets reflection read both.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.PARAMETER)
public @interface ParamLabel {
    String value();

    boolean encoded() default false;
}
