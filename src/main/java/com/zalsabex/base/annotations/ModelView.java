package com.zalsabex.base.annotations;

/**
 * Base type of the view classes that @BindModelView ties to an annotated type.
 */
public abstract class ModelView {
}
