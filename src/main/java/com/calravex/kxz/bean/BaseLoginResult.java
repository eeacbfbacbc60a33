/*
 * Declares an empty bean class with no fields or methods.
 */
package com.calravex.kxz.bean;

public class BaseLoginResult {
}
