package util.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bind the id of view to the annotated field
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	/**
	 * -1 is the default when no id is given; canClick defaults to false.
	 */
	int id() default -1;
	boolean canClick() default false;
}
