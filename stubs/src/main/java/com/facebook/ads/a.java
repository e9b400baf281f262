// Stand-in for Audience Network's ad type (no ad network here), under the name the app calls.
package com.facebook.ads;

public interface a {
}
