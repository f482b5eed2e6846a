/*
 * Runs GetVersionCode's main with standard output captured and checks that the only thing it
 * prints, once trimmed, is 1.0.0.
 */
package air.com.apacheattackwar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetVersionCodeTest {
	@Test
	public void printsTheVersion() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			// Restored in finally so a throwing main cannot leave later tests writing into the
			// buffer.
			System.setOut(stdout);
		}
		assertEquals("1.0.0", out.toString().trim());
	}
}
