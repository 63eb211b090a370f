/*
 * Runtime-retained type annotation naming, through modelClz, the ModelView subclass to bind, so it
 * can be read by reflection at run time.
 */
package util.ui;

import com.zalsabex.base.annotations.ModelView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Get the ModelView class need to bind
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindModelView {
	Class<? extends ModelView> modelClz();
}
