/*
 * Plain data holder for a titled link entry; subtitle, tag and note start empty.
 */
package unnamed;

public final class TextItem {
    public String title;
    public String subtitle="";
    public String url;
    public String tag="";
    public String note="";
}
