/*
 * Player-controlled sprite: keypad digits turn or move it, its skin sets the sprite sheet, speed
 * and hit box, and render draws a two-frame animation that blinks after each skin load. checkHits
 * tests it against the visible fish. Touching a fish of higher type than the skin costs a life and
 * alerts the GameScreen listener, while a fish of equal or lower type starts being caught. reset
 * loads skin 0, which sets the frame size, speed, directions and hit box used by the other
 * methods.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import com.valroto.fisher.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player extends Mover {

    // 存放玩家移动方向对应的坐标索引常量
    private final static byte[] speedTable = {0, 1, 2, 3, 4, 5, 6, 7};
    // 将按键映射到正确的方向常量上
    private final static byte[] directionTable = {0, 7, 0, 1, 6, 0, 2, 5, 4, 3};
    // 玩家碰撞时产生的监听器
    private GameScreen listener = null;
    // 玩家皮肤(决定了玩家的外观和属性)
    private String spriteName = "";
    private int skin = 0;
    // 动画绘制使用的时间戳
    private int frameTick = 0;
    // 可以复活的次数
    private int lives = 3;
    // 复活后一段时间内闪烁
    private int blinkTimer = 0;

    public final int getLives() {

        return lives;
    }

    /**
     * Mover的子类，管理键盘输入和鱼的碰撞检测
     * 
     * @param listener
     *            对玩家碰撞时产生的事件的监听器
     */
    public Player(final GameScreen listener) {

        super();

        this.listener = listener;
    }

    /**
     * 在主界面上初始化或重置玩家
     */
    public final void reset() {

        // Starts 30 left of the screen centre, with y at 10 << 4, which is 160.
        x = (Device.getInstance().getWidth() >> 1) - 30;
        y = 10 << 4;

        directionIndex = 0;
        setDirectionIndex(speedTable[directionIndex]);

        lives = 3;
        loadSkin(0);
    }

    /**
     * 载入一个新的皮肤
     * 
     * @param index
     *            玩家皮肤索引(最大为2)
     */
    public final void loadSkin(int index) {

        // Only the upper end is clamped, so an index above 2 becomes 2.
        if (index > 2) {
            index = 2;
        }

        // 设置皮肤索引并尝试在资源中查找精灵图像
        skin = index;
        spriteName = "/my" + index + ".png";

        final Image sprite = Draw.loadImage(spriteName);

        // 设置皮肤图像的大小
        frameHeight = sprite.getHeight();
        // The sheet holds three frames side by side, so one frame is a third of its width.
        frameWidth = sprite.getWidth() / 3;

        // 设置碰撞检测边框中点
        if (hitBox == null) {

            hitBox = new int[4];
        }
        hitBox[2] = frameWidth / 2;
        hitBox[3] = frameHeight / 2;

        // 更新移动速度
        // Skins 0, 1 and 2 move 12, 14 and 16 per step.
        speed = 12 + (index << 1);

        // 设置运动方向
        final int mid = speed * 5 / 7;
        // Diagonal steps use mid = speed * 5 / 7, close to speed / √2, so skins 0, 1 and 2 step 8,
        // 10 and 11 on each axis.
        directions = new int[][]{

                {0, -speed}, {mid, -mid}, {speed, 0}, {mid, mid},
                {0, speed}, {-mid, mid}, {-speed, 0}, {-mid, -mid}
            };
        // These writes replace hitBox[2] with speed and set hitBox[1], while hitBox[3] keeps half
        // the frame height.
        hitBox[1] = speed;
        hitBox[2] = speed;
        //设置复活后一段时间的闪烁
        blinkTimer = 13;
    }

    /**
     * 根据玩家用键盘输入的移动指令移动玩家
     */
    public final void move(final int dir) {

        // 根据左右移动设置绘制朝向
        if (dir == 4) {

            // dir 4 (left) sets transform 0 and dir 6 (right) sets transform 2; other keys keep
            // the current facing.
            transform = 0;
        } else if (dir == 6) {

            transform = 2;
        }

        // 方向改变时只转向，方向不变时才移动
        if (directionIndex != directionTable[dir]) {

            // A new direction only turns the player; moving needs the same key again, so the first
            // press of any new key covers no distance.
            setDirectionIndex(speedTable[directionTable[dir]]);
            directionIndex = directionTable[dir];
        } else {

            final int[] direction = directions[directionIndex];
            x += direction[0];
            y += direction[1];
            // After each step x is clamped to 10..290 and y to 10..300.
            if (x - 10 < 0) {

                x = 10;
            } else if (x > 290) {

                x = 290;
            }
            if (y - 10 < 0) {

                y = 10;
            } else if (y > 300) {

                y = 300;
            }
        }
    }

    public final int getX() {

        return x;
    }

    public final int getY() {

        return y;
    }

    public final void render(final Graphics g) {

        // 闪烁期间隔帧不绘制
        if (blinkTimer > 0) {
            // Decrementing before the parity test draws only on odd counts: starting from 13, the
            // next 13 calls draw 6 times, on counts 11, 9, 7, 5, 3 and 1.
            blinkTimer--;
            if (blinkTimer % 2 == 0) {
                return;
            }
        }

        int baseX = x - Background.offsetX;
        int baseY = y - Background.offsetY;

        // 增加时间戳, 每两次绘制在两帧之间切换一次
        if (frameTick < 100) {
            // frameTick runs 0 to 100, and (frameTick / 2) % 2 switches between the first two
            // sheet columns every two calls, so the third column is not drawn here.
            frameTick += 1;
        } else {
            frameTick = 0;
        }
        // 根据当前玩家的皮肤绘制玩家

        Draw.drawRegion(g, Draw.loadImage(spriteName), frameWidth * ((frameTick / 2) % 2), 0, frameWidth, frameHeight, transform,
                baseX, baseY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * 检查以确定玩家是否被捕获
     * 
     * @param animals
     *            场景满足绘制要求的鱼
     */
    public final void checkHits(final Vector animals) {

        int[] collisionBounds;
        if (blinkTimer > 0) {
            collisionBounds = null;
        } else {
            // This is the same array as hitBox, so the writes below change hitBox[0] and
            // hitBox[1].
            collisionBounds = hitBox;
            collisionBounds[0] = x - (hitBox[2] >> 1) - Background.offsetX;
            collisionBounds[1] = y - (hitBox[3] >> 1) - Background.offsetY;
        }

        // 查找第一条与玩家碰撞的鱼
        Object current = null;

        // Only the first fish whose bounds intersect is handled per call, and every element is
        // cast to FishSprite.
        for (final Enumeration animalEnum = animals.elements(); animalEnum.hasMoreElements();) {

            final Object animal = animalEnum.nextElement();
            if (Draw.intersects(collisionBounds, ((FishSprite) animal).getBounds())) {

                current = animal;
                break;
            }
        }

        // 撞到比当前皮肤更大的鱼时, 玩家恢复并失去一条命;
        // 反之鱼将被捕获.
        if (current != null) {

            // A fish type above the skin index means a bigger fish: the same skin is reloaded,
            // which restarts the blink, and a life is lost.
            if (((FishSprite) current).getFishType() > skin) {
                loadSkin(skin);
                lives--;
                // setDanger runs only when a life remained: 1 life drops to 0 and alerts the
                // listener, while 0 stays 0 with no alert.
                if (lives < 0) {
                    lives = 0;
                } else {
                    listener.setDanger();
                }
                
            } else {//捕获更小的鱼
                ((FishSprite) current).startCatch();
            }
        }
    }

    public final int getSkin() {

        return skin;
    }
}
