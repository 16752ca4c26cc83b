// Stand-in for the Cloudipsp (Fondy) payment SDK (not served here): no payment can be made, so Google Pay is reported unsupported; only the members this app calls.
package com.cloudipsp.android;

public interface CloudipspView {
}
