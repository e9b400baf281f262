// Stand-in for Audience Network's ad type (no ad network here).
package com.facebook.ads;

public interface Ad {
}
