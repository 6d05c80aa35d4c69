/*
 * Plain holder with public, mutable fields and no checks; both start null.
 */
package prj.chameleon.channelapi;

public class UserInfo {
    public String uid;
    public String sessionID;
}
