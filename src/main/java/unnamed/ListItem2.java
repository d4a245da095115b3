/*
 * Plain data holder for a list entry; summary, author and extra start as empty strings.
 */
package unnamed;

public final class ListItem2 {
    public String id;
    public String name;
    public String summary="";
    public String author="";
    public String extra="";
    public int count;
}
