/*
 * Holds one message's text, which starts as an empty string.
 */
package unnamed;

public final class Message {
        public String text="";//信息内容
}
