// Stand-in for Facebook Audience Network (not served by any registry): only the members the app calls.
package com.facebook.ads;

public interface Ad {
}
