// Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves:
// only what the app calls. There is no ad network here, so no ad is ever filled.
package com.facebook.ads;

public interface Ad {
}
