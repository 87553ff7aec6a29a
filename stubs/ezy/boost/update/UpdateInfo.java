// Stand-in for the update library's update description, filled in by the app's parser.
package ezy.boost.update;

/** What the server says about the latest version. */
public class UpdateInfo {
    /** A newer version is offered. */
    public boolean hasUpdate;
    /** The update must be taken: the prompt cannot be dismissed. */
    public boolean isForce;
    /** Not used by this stand-in. */
    public boolean isIgnorable;
    /** Download without asking. */
    public boolean isSilent;
    public int versionCode;
    public String versionName;
    public String updateContent;
    /** Where the package is downloaded from. */
    public String url;
    /** Expected MD5 of the package, in hex. */
    public String md5;
    public long size;

    @Override
    public String toString() {
        return "UpdateInfo{hasUpdate=" + hasUpdate + ", versionCode=" + versionCode
                + ", versionName=" + versionName + ", url=" + url + ", md5=" + md5 + ", size=" + size
                + ", isForce=" + isForce + ", isIgnorable=" + isIgnorable + ", isSilent=" + isSilent + "}";
    }
}
