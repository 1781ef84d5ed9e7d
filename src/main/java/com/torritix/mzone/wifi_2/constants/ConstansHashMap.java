/*
 * Empty class with no fields or methods, so it holds no constants.
 */
package com.torritix.mzone.wifi_2.constants;

public class ConstansHashMap {
}
