// Stand-in for Audience Network, which no registry here serves; there is no ad network here.
package com.facebook.ads;

public interface Ad {
}
