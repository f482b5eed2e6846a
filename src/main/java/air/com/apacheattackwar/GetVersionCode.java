/*
 * Prints a fixed version string to standard output when run.
 */
package air.com.apacheattackwar;

public class GetVersionCode {
    public static void main(String args[]){
        String strVersion = "1.0.0";
        System.out.println(strVersion);
    }
}
