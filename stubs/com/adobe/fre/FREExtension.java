// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the class that extension.xml
// names as the Android initializer. The runtime creates it, calls initialize, then createContext
// for each context ActionScript asks for, and dispose at the end.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
