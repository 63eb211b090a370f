/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.zalsabex.base.data;

public class MockPictureUrlData {

}
