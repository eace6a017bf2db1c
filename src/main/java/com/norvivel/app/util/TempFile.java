/*
 * Declares an empty public class with no members of its own.
 */
package com.norvivel.app.util;

public class TempFile {}
