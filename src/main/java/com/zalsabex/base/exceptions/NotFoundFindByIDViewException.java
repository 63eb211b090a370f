/*
 * Checked exception adding no state, so callers must catch or declare it.
 */
package com.zalsabex.base.exceptions;

public class NotFoundFindByIDViewException extends Exception {
    private static final long serialVersionUID = 1L;
}
