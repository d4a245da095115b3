/*
 * Static helpers shared by the screens: fixed-point image scaling, range and overlap tests, clip
 * save and restore, bordered boxes and centred text, and string splitting, wrapping and
 * truncation. They also persist strings in one record store and build paging rows and placeholder
 * pages. saveClip and restoreClip share the four static clip fields, so only one clip is held at a
 * time and a nested save overwrites the outer one. addStringToRMS, deleteStrFromRMS and
 * getAllFromRMS all open the store named by storeName, create it if absent, and report failures
 * through GameState.statusMessage instead of throwing. wrapText feeds addWrappedText, which
 * buildPage uses to fill its paragraph.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import engine.base.GameState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 图形绘制相关的辅助方法
 * 
 */
public final class GraphicsUtil {

	// 用来保存图像绘制区域的临时变量(saveClip()/restoreClip()使用)
	private static int clipX, clipY, clipWidth, clipHeight;
	/**
	 * Every RMS method below opens the store by this name, so changing it points them at a
	 * different store and away from records saved under the old one.
	 */
	private static String storeName = "GameCommunity";
	/**
	 * Text that buildPage wraps into its page.
	 */
	static private String placeholderText = "暂无数据";


    // 素材缩放
    public static Image scaleImage(Image source,int targetWidth,int targetHeight){
        // Scales in two passes: first horizontally into an intermediate image of targetWidth ×
        // sourceHeight, copying one clipped source column per output column, then vertically,
        // copying one row per output row.
        int sourceWidth =source.getWidth();
        int sourceHeight=source.getHeight();

        Image image=Image.createImage(targetWidth,sourceHeight);
        Graphics g=image.getGraphics();

        // Steps in 16.16 fixed point: delta is source pixels per output pixel times 65536, and pos
        // starts half a step in so each output pixel samples near the centre of its span. Example:
        // 100 px to 50 px gives delta 131072 (2.0) and pos 65536, so output columns 0, 1 and 2
        // take source columns 1, 3 and 5.
        int delta=sourceWidth*65536/targetWidth;
        int pos=delta/2;
        for(int x=0;x<targetWidth;x++){
            // Clipping to a single column and drawing the whole source shifted left by pos>>16
            // puts exactly source column pos>>16 at x.
            g.setClip(x,0,1,sourceHeight);
            g.drawImage(source,x-(pos>>16),0, Graphics.TOP|Graphics.LEFT);
            pos+=delta;
        }
        // The horizontally scaled image becomes the source of the vertical pass, which repeats the
        // same stepping on rows.
        source=image;

        image=Image.createImage(targetWidth,targetHeight);
        g=image.getGraphics();
        delta=sourceHeight*65536/targetHeight;
        pos=delta/2;
        for(int y=0;y<targetHeight;y++){
            g.setClip(0,y,targetWidth,1);
            g.drawImage(source,0,y-(pos>>16),Graphics.TOP|Graphics.LEFT);
            pos+=delta;
        }
        return image;
    }

	/**
	 * 检查数字value在范围0~max之间
	 * 
	 * @param value
	 *            需要检查的数字
	 * @param max
	 *            最大值
	 * @return 如果value在范围内返回True，否则返回False
	 */
	public static boolean inRange(final int value, final int max) {

		// Both ends are inclusive: inRange(5, 5) is true and inRange(-1, 5) is false.
		return value >= 0 && value <= max;
	}

	/**
	 * 判断两个区域是否重叠
	 * 
	 * @param position
	 *            区域1起始边界
	 * @param size
	 *            区域1尺寸
	 * @param position2
	 *            区域2起始边界
	 * @param size2
	 *            区域2尺寸
	 * @return 如果重叠则返回真
	 */
	public final static boolean overlaps(final int position, final int size,
			final int position2, final int size2) {

		// Spans are half-open, so spans that only touch do not overlap: (0, 10) and (10, 5) give 0
		// < 15 but not 10 < 10, hence false.
		return position < position2 + size2 && position2 < position + size;
	}

	/**
	 * 保存当前的剪切区域
	 * 
	 * @param g
	 *            Graphics对象
	 */
	public final static void saveClip(Graphics g) {

		// The values go into static fields, so the matching restoreClip must come before any other
		// saveClip call.
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	/**
	 * 恢复之前保存的剪切区域
	 * 
	 * @param g
	 *            Graphics对象
	 */
	public final static void restoreClip(Graphics g) {

		// Reapplies whatever the last saveClip stored; with no prior save all four values are
		// zero, giving an empty clip.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * 绘制单像素宽的边框
	 * 
     * @param g
	 *            Graphics对象
	 * @param color
	 *            要绘制的边框的颜色
     * @param x
	 *            边框的左上角横坐标
     * @param y
	 *            边框的左上角纵坐标
	 * @param w
	 *            边框的宽度
	 * @param h
	 *            边框的高度
	 */
	public final static void drawBorder(Graphics g, int color, final int x,
			final int y, final int w, final int h) {

		// Each edge stops one pixel short of the corners, so the four corner pixels of the w × h
		// box are left undrawn.
		g.setColor(color);
		// 绘制上边线
		g.drawLine(x + 1, y, x + w - 2, y);
		// 绘制下边线
		g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
		// 绘制左边线
		g.drawLine(x, y + 1, x, y + h - 2);
		// 绘制右边线
		g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
	}

	/**
	 * 绘制带边框的填充区域
	 * 
     * @param g
	 *            Graphics对象
	 * @param color
	 *            要绘制的边框的颜色
     * @param x
	 *            边框的左上角横坐标
     * @param y
	 *            边框的左上角纵坐标
	 * @param w
	 *            边框的宽度
	 * @param h
	 *            边框的高度
	 */
	public final static void drawFilledBorder(Graphics g, int color,
			final int x, final int y, final int w, final int h) {

		// 绘制边框背景
		g.setColor(0xffffff);
		// The white fill covers only the interior inside the one-pixel border.
		g.fillRect(x + 1, y + 1, w - 2, h - 2);

		// drawBorder leaves the border colour set, so the four dots below are drawn in that
		// colour, one pixel inside each corner.
		drawBorder(g, color, x, y, w, h);

		// 绘制左上角点
		g.fillRect(x + 1, y + 1, 1, 1);
		// 绘制左下角点
		g.fillRect(x + 1, y + h - 2, 1, 1);
		// 绘制右上角点
		g.fillRect(x + w - 2, y + 1, 1, 1);
		// 绘制右下角点
		g.fillRect(x + w - 2, y + h - 2, 1, 1);
	}

	/**
	 * 在指定的居中纵坐标处绘制字符串
	 * 
     * @param g
	 *            Graphics对象
     * @param s
	 *            需要绘制的字符串
     * @param x
	 *            绘制字符串的水平居中横坐标
	 * @param y
	 *            居中纵坐标
	 */
	public static void drawStringMiddle(Graphics g, String s, int x, int y) {
		
		// Moving y up by half the font height and drawing from TOP makes y the text's vertical
		// centre, while HCENTER centres it on x.
		y -= g.getFont().getHeight() >> 1;
		g.drawString(s, x, y, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Splits on every occurrence of spliter and keeps empty pieces: "a,,b" with "," gives {"a",
	 * "", "b"}, a trailing separator yields a final "", and text without the separator comes back
	 * as one element.
	 */
	public static String[] splitString(String str, String spliter) {
		Vector sArr = new Vector();
		int index = str.indexOf(spliter); // 初始出现位置
		while (index >= 0) {

			sArr.addElement(str.substring(0, index));

			// Cuts the consumed piece and its separator off str, so each search starts after the
			// last match.
			str = str.substring(index + spliter.length());


			index = str.indexOf(spliter);

		}
		// The remainder after the last separator is always added, so the array has at least one
		// element.
		sArr.addElement(str);

		int arrLength = sArr.size();
		String[] stringArray = null;
		stringArray = new String[arrLength];
		if (sArr.size() > 0) {
			for (int i = 0; i < sArr.size(); i++) {


				stringArray[i] = (String) sArr.elementAt(i);
			}
		}
		return stringArray;
	}

	/**
	 * 对文本进行换行操作
	 * 
	 * @param text
	 *            要换行的源字符串
	 * @param font
	 *            文本的显示字体
	 * @param width
	 *            换行的最大宽度
	 * @return 对源字符串换行处理后的结果
	 */
	public static String[] wrapText(final String text, final Font font,
			final int width) {
		// Returns null for null text and an empty array for "".
		String[] tempStr = null;
		if (text != null) {
			Vector lines = new Vector();

			// Each outer pass builds one line starting at begIndex; endIndex marks where that line
			// stops and the next begins.
			for (int begIndex = 0, fontWidth, endIndex = 0, i = 0; begIndex < text
					.length(); begIndex = endIndex, i = endIndex) {
				// 获取当前字符
				char ch;
				fontWidth = 0;
				for (; i < text.length(); ++i) {
					ch = text.charAt(i);
					// 判断是否为换行
					if (ch == '\n') {
						// A newline ends the line and endIndex steps past it, so the newline is
						// dropped and not carried into the next line; a text ending in '\n' gets
						// no trailing empty line.
						endIndex = i;
						// 跳过换行符
						endIndex++;
						break;
					}

					fontWidth += font.charWidth(ch);

					// 判断是否到达换行临界点
					if (fontWidth > width) {
						// The character that pushed the width over the limit starts the next line.
						// Example: width 10 with 4-pixel characters breaks "abcd" after "ab" (8
						// px), since "c" would make 12, and "cd" forms the last line.
						endIndex = i;
						break;
					}
				}

				// Reaching the end of text closes the final line and stops the outer loop.
				if (i == text.length()) {
					endIndex = i;
					lines.addElement(text.substring(begIndex, endIndex));
					break;
				}

				lines.addElement(text.substring(begIndex, endIndex));
			}
			// Each line is trimmed, so spaces left at a break are removed.
			tempStr = new String[lines.size()];
			for (int i = 0; i < lines.size(); i++)
				tempStr[i] = ((String) lines.elementAt(i)).trim();
		}
		return tempStr;
	}
	
    public static final Image loadImage(String s) {
		// Returns null when createImage fails; the exception is only printed.
		Image img = null;
		try {
			img = Image.createImage(s);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return img;
	}

    public static void sleepMillis(long milli){
    	try {
    		// An interrupt cuts the sleep short and is printed, not rethrown.
    		Thread.sleep(milli);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}    	
    }

    public static void printLine(String s) {
        System.out.println(s);
    }
    
    public static Image fitToScreen(Image image) {
        //缩放图片,使其与屏幕相适应
        if(image.getWidth() != ItemBackgrounds.background.getWidth()
                || image.getHeight() != ItemBackgrounds.background.getHeight()) {
            // Scales only when either dimension differs from ItemBackgrounds.background; an image
            // of matching size is returned as is.
            image = GraphicsUtil.scaleImage(image, ItemBackgrounds.background.getWidth(),
                ItemBackgrounds.background.getHeight());
        }
        return image;
    }
    
    //取得一个字符串的的第一个单词
    public static String firstWord(String str) {
        // A string without a space is one word, returned whole.
        int index;
        // null and "" both give "".
        if(str==null || "".equals(str))
            return "";
        else{
            index=str.indexOf(" ");
            return index < 0 ? str : str.substring(0,index);
        }
    }
    
    // 将输入的文字text分解成行并加入到paragraph中
    public static void addWrappedText(Paragraph paragraph, String text, int width, int borderColor) {
        String[] lines;
        // Lines are always wrapped with Theme.smallFont, and each one is added with type 0.
        lines = wrapText(text, Theme.smallFont, width);
        for (int n = 0, c = lines.length; n < c; n++) {
            paragraph.addTextItemWithType(lines[n], 0);
        }
    }
    
    public static String truncateText(String name,int w,Font font) {
        // Shortens name to fit within w pixels and marks any cut with "...".
        int len = name.length();
        StringBuffer title = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char ch = name.charAt(i);
            // A newline ends the title; the appended space makes the length check below treat the
            // title as cut.
            if (ch == '\n') {
                title.append(" ");
                break;
            }
            title.append(ch);

            // Measures the whole prefix each time, so the character whose addition reaches w is
            // removed again.
            int width = font.stringWidth(title.toString());
            if (width >= w) {
                title.deleteCharAt(title.length() - 1);
                break;
            }
        }

        // When anything was cut, one more character is dropped to make room for "...". Example:
        // "abcdef" with 10-pixel characters and w 35 stops at "abc" (adding "d" reaches 40), then
        // becomes "ab...".
        if (title.length() < len) {
            title.deleteCharAt(title.length() - 1);
            title.append("...");
        }
        return title.toString();
    }

    /**
     * Counts in units: characters from '一' to '龥' count 3 and all others count 1, so "a中" gives 4.
     */
    public static int countWidth(String str) {
		boolean blChinese = false;
		int width = 0;
		for (int i = 0, c = str.length(); i < c; i++) {
			char ch = str.charAt(i);
			blChinese = ch >= '一' && ch <= '龥' || false; // 汉字
			if (blChinese) {
				width += 3;
			} else {
				width += 1;
			}
		}
		return width;
	}
    
	/**
	 * 将需要保存的字符串添加到RMS中
	 * 
	 * @param str
     *            要保存的字符串
	 */
	public static void addStringToRMS(String str) {
		// Encodes with the platform default charset, and getAllFromRMS decodes with the same
		// default.
		byte data[] = str.getBytes();
		RecordStore store = null;
		try {
			// Passing true creates the store on first use.
			store = RecordStore.openRecordStore(storeName, true);
			store.addRecord(data, 0, data.length);
		} catch (Exception e) {
			// Failures are not thrown; only the exception class name is left in
			// GameState.statusMessage.
			GameState.statusMessage  = "addStringToRMS " + (e.getClass().getName());

		} finally {
			// Closing in finally runs after success or failure, so each open is matched by a
			// close.
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {
					GameState.statusMessage = "addStringToRMS " + (e.getClass().getName());

				}
			}
		}
	}

	/**
	 * 从RMS中删除指定的字串
	 * 
     * @param id
     *            要删除的记录ID
	 */
	public static void deleteStrFromRMS(int id) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// id is a record id in this store, such as the values getAllFromRMS returns; an
			// unknown id ends in the catch below.
			store.deleteRecord(id);

		} catch (Exception e) {

			GameState.statusMessage = "deleteStrFromRMS " + (e.getClass().getName());

		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {

					GameState.statusMessage = "deleteStrFromRMS " + (e.getClass().getName());

				}
			}
		}

	}

	//下面的方法返回RMS中的所有msgId和id
	public static Hashtable getAllFromRMS() {
		// Maps each stored string to its record id; records with the same text collapse to one key
		// that keeps whichever id is enumerated last.
		Hashtable hashtable = new Hashtable();
		RecordStore store = null;
		RecordEnumeration itemList = null;
        
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// With no filter or comparator every record is visited in enumeration order; true
			// keeps the enumeration tracking changes to the store.
			itemList = store.enumerateRecords(null, null, true);
			System.out.println("rms size:" + itemList.numRecords());
			while (itemList.hasNextElement()) {
                                System.out.println("........");
                                Integer id = new Integer(itemList.nextRecordId());
                                byte data[] = store.getRecord(id.intValue());
                                String str = new String(data);
                                System.out.println("get msgId:" + str + "      id:" + id);
                                hashtable.put((str), id);
			}
		} catch (Exception e) {
			// On failure the entries read so far are still returned.
			GameState.statusMessage = "getAllFromRMS " + e.getClass().getName();
                        e.printStackTrace();
                        
		} finally {
			// The enumeration is released before the store it reads is closed.
			if (itemList != null) {
				try {
					itemList.destroy();
				} catch (Exception e) {

					GameState.statusMessage = "getAllFromRMS " + (e.getClass().getName());

				}
			}
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {

					GameState.statusMessage = "getAllFromRMS " + (e.getClass().getName());

				}
			}

		}
		return hashtable;
	}
	/**
	 * 为制定的列表添加分页信息
	 * 
	 * @param list
	 *            需要进行分页的列表
	 * @param pageCount
	 *            总页数
	 * @param currentPageIndex
	 *            当前所在页数
	 */
	public static void addPagination(ScrollList list, int contentWidth, int pageCount, int currentPageIndex) {


		// Each call overwrites GameState.statusMessage with the page numbers.
		GameState.statusMessage = "currentPage:" + currentPageIndex + " pageCount:" + pageCount;

		boolean blPrev = true;
		boolean blNext = true;
		// A previous link appears past page 1 and a next link on every page except the last: page
		// 1 of 3 gets only next, page 3 of 3 only previous, and 1 of 1 neither.
		blPrev = currentPageIndex > 1;
		blNext = (pageCount != currentPageIndex);
		boolean blHasPageInfo[] = new boolean[] { blPrev, blNext };
		blPrev = blHasPageInfo[0];
		blNext = blHasPageInfo[1];

		ItemRenderer ir = new ItemRenderer();
		// The row spans the list's inner width, and its left padding scales with contentWidth: 240
		// gives 6.
		ir.width = list.innerWidth;
		Paragraph paragraph = new Paragraph();
		paragraph.paddingLeft = (byte) (contentWidth / 40);
		paragraph.paddingTop = 2;
		paragraph.paddingRight = 2;
		paragraph.itemFont = Theme.smallFont;
		paragraph.fillSelection = false;
		ir.layout(paragraph);
		// This empty item always comes first in the row, ahead of the links.
		paragraph.addTextItem("");

		String txtPrev, txtNext;
		txtPrev = "上一页";
		txtNext = "下一页";

		// With no previous page an empty item takes that link's place; only the link items, not
		// the blank ones, are appended to visibleItems.
		if (blPrev) {
			paragraph.addTextItem(txtPrev);
			paragraph.visibleItems.addElement(paragraph.items.lastElement());
		} else
			paragraph.addTextItem("");

		if (blNext) {
			paragraph.addRightAlignedText(txtNext);
			paragraph.visibleItems.addElement(paragraph.items.lastElement());
		}

		// The row is laid out again once the items are added and once more after it joins the
		// list.
		ir.layout(paragraph);
		list.addItem(ir);
		ir.layout(paragraph);

	}
    /**
	 * 执行软键盘的openURL命令，打开指定网址
	 * 
	 * @param url
     *            要打开的url
	 */
	public static void openUrl(MIDlet m,String url) {
                try {
                        // Errors from platformRequest are printed and not rethrown.
                        m.platformRequest(url);
                }catch(Exception e){
                        e.printStackTrace();
                }
	}
        
        // 将http地址拆分为主机和路径两部分，不是http地址时返回null
        public static String[] splitUrl(String feedUrl) {
                if(!feedUrl.startsWith("http://")) {
                        return null;
                }                
		String content = feedUrl.substring("http://".length());
                // A bare host has the root path.
                if (content.indexOf('/') < 0) {
                        content += "/";
                }
		int index = content.indexOf('/');
                String host = content.substring(0, index);
                String path = content.substring(index);
		System.out.println(host);
                System.out.println(path);


                String[] s = new String[]{host,path};
		return s;
        
        }


  /**
   * Trims only trailing whitespace: null or blank input gives "", otherwise the "A" prefix shields
   * leading whitespace from trim and is then removed, so "  ab  " becomes "  ab".
   */
  public static String safeTrim(String string){
      if(string == null){
          return "";
      }else{
          if(string.trim().equals("")){
             return "";
          }else{
              string = "A" + string;
              string = string.trim();
              string = string.substring(1);
              return string;
          }
      }
      
  }
  /**
   * True when path contains '&'.
   */
  public static boolean containsAmpersand(String path) {
      char invalidChar[] = {'&'};
      int length = invalidChar.length;
      for(int i = 0;i < length ; i ++ ){
          if(path.indexOf(invalidChar[i]) != -1) return true;
      }
      return false;
  }

  /**
   * True when path contains a space or '&'.
   */
  public static boolean containsSpaceOrAmpersand(String path) {
      char invalidChar[] = {' ','&'};
      int length = invalidChar.length;
      for(int i = 0;i < length ; i ++ ){
          if(path.indexOf(invalidChar[i]) != -1) return true;
      }
      return false;
  }

    /**
     * Builds a page holding only placeholderText, wrapped to the paragraph's inner width with the
     * given left padding.
     */
    public static ItemRenderer buildPage(int width, byte paddingLeft) {
        ItemRenderer ir = new ItemRenderer();
        ir.width = width;
        Paragraph paragraph = new Paragraph();
        paragraph.paddingLeft = paddingLeft;
        paragraph.paddingTop = 2;
        paragraph.paddingRight = 2;
        paragraph.itemFont = Theme.smallFont;
        paragraph.fillSelection = false;
        // The paragraph is laid out before its innerWidth is read for wrapping, and again after
        // the lines are added.
        ir.layout(paragraph);
        addWrappedText(paragraph, placeholderText, paragraph.innerWidth, 0);
        ir.layout(paragraph);
        return ir;
    }

}
