// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): a native function that
// ActionScript calls by the name under which FREContext.getFunctions registers it.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
