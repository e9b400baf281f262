// Stand-in for Audience Network's ad error (no ad network here), under the name the app calls.
package com.facebook.ads;

public class c {
}
