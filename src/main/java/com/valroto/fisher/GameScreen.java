/*
 * Runs one level of the fish-eating game for FishingScene. handleCommand builds or resets the
 * player and background and clears per-level state; update moves fish, scores those that are done,
 * evolves the player and spawns new fish; render draws the scene and HUD. Each finished fish adds
 * to progress. Reaching the level's third threshold unlocks the next level and ends the level with
 * result 0; reaching zero lives ends it with result 2. spawnedCounts caps live fish per slot
 * against GameTables.levelSpawns.
 */
package com.valroto.fisher;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Background;
import unnamed.Device;
import unnamed.Draw;
import unnamed.FishSprite;
import unnamed.Mover;
import unnamed.Player;

/**
 * 
 * 
 *         “游戏过程”显示逻辑类，负责游戏过程中精灵的生成、移动、动画和其他特效等， 由 FishingScene 调用
 */
public final class GameScreen {


	private int screenWidth = Device.getInstance().getWidth();
	private int screenHeight = Device.getInstance().getHeight();

	private int level = 0;
	private int progress = 0;

	private Device device = Device.getInstance();

	private static final int[] levelValues = new int[] { 150, 150, 180, 180, 240, 240,
			300, 300, 360, 360 };

	/**
	 * levelUpTicks is 0 when idle and is set to 1 on evolution. render then advances it by 2 per
	 * frame until it is no longer below 50. dangerTicks works the same way and is started by
	 * setDanger.
	 */
	private int levelUpTicks = 0;
	private int dangerTicks = 0;
	private Player player;
	private Background background = null;

	// 精灵链表
	private Vector sprites = new Vector();

	// 游戏模式类，为了方便操作将此变量保存
	private FishingScene game = null;

	/**
	 * spawnedCounts holds live fish per spawn slot and is decremented when a fish is removed.
	 * eatenCounts holds totals per fish type for getEatenCounts.
	 */
	private int[] spawnedCounts = new int[4];
	private int[] eatenCounts = new int[3];

	/**
	 * 构造函数
	 */
	public GameScreen(FishingScene scene) {
		this.game = scene;
	}

	/**
	 * 响应游戏指令 
	 */
	public final void handleCommand(int cmd) {
		// Command 20 must come before 30, because the Background is built from player. Command 60
		// clears all per-level counters and effect timers.
		switch (cmd) {
		case 20:
			if (this.player == null) {
				this.player = new Player(this);
			}
			this.player.reset();
			break;
		case 30:
			if (this.background == null) {
				this.background = new Background(this.player);
			}
			this.background.setFrame(this.level);
			break;
		case 40:
			this.sprites.removeAllElements();
			break;
		case 50:

			break;
		case 60:
			this.progress = 0;
			this.spawnedCounts = new int[4];
			this.eatenCounts = new int[3];
			this.levelUpTicks = 0;
			this.dangerTicks = 0;
			break;
		}
	}

	/**
	 * 响应按键事件, 该游戏中只响应按下事件
	 */
	public final void handleKey(int key) {

		// Only press events are handled. Needs player, so command 20 must have run.
		if (Draw.keyMatches(key, 1028))
			this.player.move(2);
		else if (Draw.keyMatches(key, 4112))
			this.player.move(4);
		else if (Draw.keyMatches(key, 8256))
			this.player.move(6);
		else if (Draw.keyMatches(key, 2304))
			this.player.move(8);
	}

	/**
	 * Needs both player and background, so commands 20 and 30 must have run. Drawing order is
	 * backgrounds, then fish, then player, then effects and HUD on top.
	 */
	public final void render(Graphics g) {
		// 绘制背景
		int j = 0;
		this.background.paintBackground(g);
		this.game.backdrop.paint(g);

		// 绘制精灵
		j = this.sprites.size();
		FishSprite fish = null;
		for (int i = 0; i < j; i++) {
			fish = (FishSprite) this.sprites.elementAt(i);
			fish.paint(g);
		}

		// 绘制玩家对象
		this.player.render(g);

		// 等级提升冲击效果
		Image effectImage;
		int k;

		k = device.getCenterX();
		j = screenHeight;

		// The number of stacked copies shrinks as ticks grow, from 5 - 1/10 = 5 at tick 1 to 5 -
		// 49/10 = 1 at tick 49. The image rises 5 px per tick from the bottom. Since ticks step 1,
		// 3, …, 49, the effect lasts 25 frames.
		if (this.levelUpTicks > 0 && this.levelUpTicks < 50) {
			for (int i = 0; i < 5 - this.levelUpTicks / 10; i++) {
				effectImage = Draw.loadImage("/shengji.png");
				Draw.drawImage(g, effectImage, k, j - this.levelUpTicks * 5,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			this.levelUpTicks += 2;
		}

		// /shenm.png 动画
		if (this.dangerTicks > 0 && this.dangerTicks < 50) {
			for (int i = 0; i < 5 - this.dangerTicks / 10; i++) {
				effectImage = Draw.loadImage("/shenm.png");
				// This mirrors the level-up effect but moves down from the top edge.
				Draw.drawImage(g, effectImage, k, 0 + this.dangerTicks * 5,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			this.dangerTicks += 2;
		}

		Image levelIndImage, lifeBackImage, iconImage;
		Draw.drawImage(g, Draw.loadImage("/gate1.png"), 0, 0, Graphics.TOP
				| Graphics.LEFT);

		// 关卡数字
		levelIndImage = Draw.loadImage("/life.png");
		Draw.drawNumber(g, levelIndImage, true, this.level + 1, 50, 13,
				Graphics.TOP | Graphics.LEFT);

		// 生命背景
		lifeBackImage = Draw.loadImage("/levelbg.png");
		// k becomes the center x of the life background, placed 10 px in from the right edge. The
		// icon and count are positioned relative to it.
		k = this.screenWidth - 10 - lifeBackImage.getWidth() / 2;
		Draw.drawImage(g, lifeBackImage, k, 0, Graphics.TOP
				| Graphics.HCENTER);

		// 生命图标
		int icoWidth;
		iconImage = Draw.loadImage("/lifeyu.png");
		icoWidth = iconImage.getWidth();
		Draw.drawRegion(g, iconImage, 0, 0, icoWidth,
				iconImage.getHeight(), 0, k - 5,
				12, Graphics.TOP | Graphics.RIGHT);

		// 生命数
		Draw.drawNumber(g, Draw.loadImage("/life.png"), true,
				-this.player.getLives(), k + 10, 12, Graphics.TOP | Graphics.LEFT);

		// 进度条
		Image progressBar = Draw.loadImage("/time.png");

		// time.png holds two rows: the top row is the filled bar and the bottom row is the empty
		// background.
		int barWidth = progressBar.getWidth();
		int barHeight = progressBar.getHeight() / 2;

		int barX = (this.screenWidth - barWidth) / 2;
		int barY = this.screenHeight - barHeight;

		// 进度条背景
		Draw.drawRegion(g, progressBar, 0, barHeight, barWidth,
				barHeight, 0, barX, barY, 0);

		// progress is clamped to 0..third threshold before drawing so the fill never overruns the
		// bar.
		if (this.progress < 0)
			this.progress = 0;

		// Fill width is progress * (barWidth - 14) / max + 7. On level 0 (max 500) with a 214 px
		// bar, progress 250 gives 250 * 200 / 500 + 7 = 107 px.
		if (this.progress > GameTables.scoreThresholds[level][2])
			this.progress = GameTables.scoreThresholds[level][2];

		// 进度条
		Draw.drawRegion(g, progressBar, 0, 0,
				this.progress * (barWidth - 14) / GameTables.scoreThresholds[level][2] + 7,
				barHeight, 0, barX, barY, 0);

		// minfish.png is three icons wide and two rows high. The top row is the reached icon and
		// the bottom row the unreached one.
		iconImage = Draw.loadImage("/minfish.png");
		icoWidth = iconImage.getWidth() / 3;
		barHeight = iconImage.getHeight() / 2;
		// 图标断点
		k = 0;
		// 进度条有效宽度
		barWidth -= 14;
		// 进度图标位置
		barX += 7;
		// 进度图标Y坐标
		barY = this.screenHeight;

		g.setColor(0xFFFFFFF);
		// 三个进度图标,设置进度线断点

		for (int l = 0; l < 3; l++) {

			// 一阶段鱼图标
			if (l == 0) {
				Draw.drawRegion(g, iconImage, icoWidth * l, barHeight, icoWidth, barHeight, 0,
						barX + k, barY, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				// Each marker sits at threshold * usable width / max. On level 0 with 200 usable
				// px, the first threshold of 100 lands at 100 * 200 / 500 = 40 px. An icon is lit
				// once the player's skin has reached its index, and the first icon always uses the
				// bottom row.
				k = GameTables.scoreThresholds[level][l - 1] * barWidth / GameTables.scoreThresholds[level][2];
				if (l <= this.player.getSkin()) {
					Draw.drawRegion(g, iconImage, icoWidth * l, 0, icoWidth, barHeight, 0,
							barX + k, barY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					Draw.drawRegion(g, iconImage, icoWidth * l, barHeight, icoWidth,
							barHeight, 0, barX + k, barY,
							Graphics.BOTTOM | Graphics.LEFT);
				}
			}

			// A vertical line marks each stage point on the bar.
			g.drawLine(barX + k, barY, barX + k, barY - barHeight);
		}

	}

	public final int[] getEatenCounts() {
		return this.eatenCounts;
	}

	/**
	 * 更新游戏里的元素
	 */
	public final void update() {

		// With no lives left, the level ends with result 2 and nothing else updates this frame.
		if (this.player.getLives() == 0) {
			this.game.setResultState(2);
			this.game.setState((byte) 20);
			return;
		}

		int j = this.sprites.size();
		FishSprite fish = null;

		//循环每个鱼
		for (int i = 0; i < j; i++) {

			fish = (FishSprite) this.sprites.elementAt(i);

			if (fish.isDone()) {

				// A done fish frees its spawn slot, counts as eaten and adds stepTable[type][0] to
				// progress.
				this.spawnedCounts[fish.getFishType()]--;
				this.eatenCounts[fish.getFishType()]++;

				int k = Mover.stepTable[fish.getFishType()][0];

				this.progress += k;

				// On level 0, progress reaching 100 moves skin 0 to 1, reaching 300 moves skin 1
				// to 2, and reaching 500 completes the level. With skin 2 the evolve test repeats
				// the completion threshold, so skin never rises past 2 here.
				if (this.progress >= GameTables.scoreThresholds[level][2]) {
					
					SaveManager.getInstance().unlockLevel(level);
					this.game.setResultState(0);
					this.game.setState((byte) 20);

				} else
					if (this.progress >= GameTables.scoreThresholds[level][this
							.player.getSkin()]) {
						//进化
						this.levelUpTicks = 1;
						this.player.loadSkin(this.player.getSkin() + 1);
					}

				this.sprites.removeElement(fish);
				// Stepping i and j back after removal keeps the next fish, which shifted into this
				// index, from being skipped.
				i--;
				j--;
			} else {
				fish.move();
			}
		}

		// Collisions are checked after every fish has moved.
		this.player.checkHits(this.sprites);
		
		// At most one fish spawns per update, and only while fewer than 40 exist. Slots are
		// scanned from 3 down, so the highest slot still under its quota wins. For level 0, skin
		// 0, {15,2,0,0}, slots 3 and 2 never spawn, slot 1 fills to 2, and then slot 0 fills to
		// 15.
		if (this.sprites.size() < 40) {
			 
			FishSprite fishHolder = null;
			int i = Draw.randomInt(1, 100);
			for (int slot = this.spawnedCounts.length - 1; slot >= 0; slot--) {

				if (this.spawnedCounts[slot] < GameTables.levelSpawns[level][player.getSkin()][slot]) {

					this.spawnedCounts[slot]++;

					fish = new FishSprite();
					
					if(slot == 3){
						fish.setFishType(Draw.randomInt(3, 5));
					}else
						fish.setFishType(slot);
					
					// Rotation reuses the one random value from 1 to 100, and length grows by 2
					// per slot, from 5 to 11.
					fish.setRotation(i % 4);
					fish.setLength(5 + 2 * slot);
					
					fishHolder = fish;
					break;
				}
			}

			if (fishHolder != null) {
				this.sprites.addElement(fishHolder);
			}
		}
		// The background follows the player after all movement for the frame.
		this.background.followTarget();
	}

	/**
	 * 设置当前关卡
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 启动 /shenm.png 动画
	 */
	public final void setDanger() {
		this.dangerTicks = 1;
	}
}
