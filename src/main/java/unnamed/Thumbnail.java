/*
 * Data holder for a titled entry with an optional icon that starts null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Thumbnail {
    public String title="";
    public String subtitle="";
    public String url="";
    public String tag="";
    public Image icon=null;
}
