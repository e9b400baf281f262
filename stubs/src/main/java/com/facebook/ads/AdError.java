// Stand-in for Audience Network's ad error (no ad network here).
package com.facebook.ads;

/**
 * No error code or message, unlike the real AdError's getErrorCode and getErrorMessage.
 */
public class AdError {
}
