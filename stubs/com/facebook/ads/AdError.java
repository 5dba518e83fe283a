// Stand-in for the Facebook Audience Network SDK, an ad service (see README).
package com.facebook.ads;

public class AdError {
}
