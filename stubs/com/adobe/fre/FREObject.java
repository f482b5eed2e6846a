// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): an ActionScript value handed
// to or returned from a native function. The extension passes none, so it carries nothing.
package com.adobe.fre;

public class FREObject {
}
