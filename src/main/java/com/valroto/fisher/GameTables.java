/*
 * Holds static data tables and two helpers for the game. levelSpawns is indexed by level, player
 * skin and spawn slot and gives the cap on live fish. scoreThresholds gives each level's two
 * evolution points and its completion score. The story text, item labels, stageValues and
 * gatePositions sit alongside them. toDigitArray splits an integer into a 10 marker followed by
 * its decimal digits, and drawBackground tiles the sea background down the screen.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;

/**
 * 
 * 
 *         游戏数据表及工具方法集合
 * 
 */
public final class GameTables {

	/** 关卡鱼精灵生成表 */
	public static final int[][][] levelSpawns = new int[][][]{
		{ {15, 2, 0, 0}, {12, 3, 1, 0}, {12, 4, 2, 0}   },
		{ {15, 3, 0, 0}, {12, 4, 1, 0}, {12, 5, 2, 0}   },
		{ {15, 4, 0, 0}, {12, 5, 1, 0}, {12, 6, 2, 0}   },
		
		{ {20, 2, 1, 1}, {16, 3, 2, 1}, {16, 4, 2, 1}   },
		{ {20, 3, 2, 1}, {16, 4, 3, 1}, {16, 4, 4, 2}   },
		{ {20, 4, 3, 1}, {16, 5, 4, 1}, {16, 5, 4, 3}   },
		{ {20, 5, 2, 1}, {16, 5, 3, 2}, {16, 4, 3, 3}   },
		{ {20, 6, 3, 1}, {16, 6, 4, 2}, {16, 4, 4, 3}   },
		{ {20, 7, 4, 1}, {16, 7, 5, 2}, {16, 5, 6, 3}   },
		{ {20, 8, 4, 1}, {16, 8, 6, 2}, {16, 5, 6, 4}   }
	};

	/** 玩家升级要求 */
	final static int[][] scoreThresholds = new int[][]{
		{100, 300, 500},
		{150, 400, 650},
		{200, 500, 800},
		{250, 600, 950},
		{300, 700, 1100},
		{350, 800, 1250},
		{400, 900, 1400},
		{450, 1150, 1650},
		{500, 1250, 1800},
		{550, 1300, 2100}
		
	};

	/** 这个数组中存放剧情的逐句文本 */
	final static String[] storyText = new String[] { "杰克是一条无忧无虑的小鱼，它生活在一片深海碧蓝的海域里。。。。",
			"它需要每天吃掉很多比自己小的鱼，才能不断成长，虽然他不想这么做，但是却无法改变这个事实。。。",
			"然而大自然就是这样，你在吃别人的同时，自己也面临着潜在的危险。。。", };

    static final String[] downRowLabelArray = new String[] { 
        "造成一定范围大伤害", 
        "大范围内的鱼集中",
        "可以网住任何鱼类"
	};

    static final int[][] stageValues = new int[][] {
        { 5, 10, 0, 0 },
        { 7, 20, 50, 1 },
        { 9, 25, 200, 2 },
        { 11, 40, 600, 3 },
        { 13, 55, 1200, 4 },
        { 15, 80, 2000, 6 }
    };
    
    /**
     * The result is always the 10 marker followed by the decimal digits of the absolute value. For
     * a negative number the array length counts the minus sign, so the marker takes its place: -35
     * and 35 both give {10, 3, 5}, and 0 gives {10, 0}.
     */
    public static final int[] toDigitArray(int intValue) {
        
        int[] digits = null;
        
        if (intValue < 0 ) {
            
            String str = String.valueOf(intValue);
            digits = new int[str.toCharArray().length];
            int tempInt = -intValue;
            
            digits[0] = 0x0a;
            
            for (int i = digits.length-1; i > 0; i--) {
                digits[i] = tempInt%10;
                tempInt /= 10;
            }
            
        } else {
        
            String str = String.valueOf(intValue);
            digits = new int[str.toCharArray().length + 1];
            digits[0] = 0x0a;
            
            for (int i = digits.length-1; i > 0; i--) {
                digits[i] = intValue%10;
                intValue /= 10;
            }
        }
        
        return digits;
    }

	/**
	 * Ten x, y pairs, the same count as the levels in scoreThresholds.
	 */
	final static int[][] gatePositions = new int[][] { 
		{ 115, 267 }, 
		{ 109, 239 },
		{ 133, 216 }, 
		{ 170, 193 }, 
		{ 194, 161 }, 
		{ 185, 118 },
		{ 143, 93 }, 
		{ 100, 106 }, 
		{ 60, 105 }, 
		{ 38, 80 } 
	};

	/**
	 * 绘制背景
	 */
	public static void drawBackground(Graphics g) {
		Image bgImg = Draw.loadImage("/tmbg.png");
		// Tiles start at y = 0 and repeat by the tile height until the device height is covered.
		// The last tile may extend past the bottom.
		for (int i = 0; i < Device.getInstance().getHeight(); i += bgImg.getHeight()) {
			Draw.drawImage(g, bgImg, 0, i, 0);
		}
	}
	
}
