package base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout that AbsBaseActivity sets as content view and that AbsBaseFragment inflates as its
 * view. Screens give it as value, layout or layoutId; 0 means not given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityLayout {
	int value() default 0;

	int layout() default 0;

	int layoutId() default 0;
}
