// Stand-in for Audience Network's ad listener (no ad network here), under the names the app calls:
// a(ad, error) failed, a(ad) loaded, b(ad) clicked, c(ad) impression.
package com.facebook.ads;

public interface d {
    void a(a ad, c error);

    void a(a ad);

    void b(a ad);

    void c(a ad);
}
