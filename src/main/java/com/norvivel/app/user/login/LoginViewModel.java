package com.norvivel.app.user.login;

/**
 * Declares an empty public class with no fields or methods.
 */
public class LoginViewModel {
}
