/*
 * SplashScreen drives the startup flow on a shared Device. paintIntro first shows a logo with a
 * sound yes/no prompt, handleExitKey answers the prompt and moves introState to the animation, and
 * paintIntro returns true once the logo animation ends. paintMenu and paintExitDialog draw the
 * closing promo screen and the quit prompt, with soft-key labels swapped to suit the device.
 * startAction, openMainScreen and openInfoScreen defer to the subclass's performAction until
 * loaded is true, and runAction then sets loaded and replays the request chosen by setActionType.
 */
package unnamed;

import com.valroto.fisher.GameMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 启动画面：显示声音询问、Logo 动画与退出确认
 */
public abstract class SplashScreen {

    public final boolean isExitDialogShown() {
        return exitDialogShown;
    }

    public final void setExitDialogShown(boolean value) {
        exitDialogShown = value;
    }

    public final void paintExitDialog(Graphics g) {
        if(exitDialogShown) {
            g.setFont(settings.getFont());
            Draw.fillScreen(g, 0);
            g.setColor(0xffffff);
            g.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            // Labels follow Device.isSwapped: when swapped, back is on the left soft key and
            // confirm is on the right.
            if(settings.isSwapped()) {
                g.drawString("返回", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("确定", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    public final void paintMenu(Graphics g) {
        Draw.fillScreen(g, 0);
        Draw.drawImage(g, Draw.loadImage("/bbx/last.png"), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(settings.getFont());
        g.setColor(0xffffff);
        promoText.paint(g);
        if(settings.isSwapped()) {
            g.drawString("退出", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("确定", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("退出", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void showPromo() {
        // Without promo support this hands straight off to Launcher.launch instead of filling the
        // text block that paintMenu draws.
        if(settings.hasPromo()) {
            if(promoText == null)
                promoText = new TextBlock();
            promoText.setText("更多精彩游戏\n尽在游戏频道\nwap.games.example", Font.getDefaultFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2, 0);
            promoText.setColor(0xffffff);
            promoText.setAlignment(2);
        } else
            Launcher.launch();
    }

    public final void handleExitKey(int keyCode) {
        // Only answers the sound prompt, and only when introState is 110 and at least 10 ticks
        // have passed. The left soft key enables sound and plays the intro tune on screens wider
        // than 129 pixels, while the right soft key disables sound; either key resets the counters
        // and moves to the animation state 111.
        if(introState != 110 || frameTick < 10)
            return;
        if(Draw.keyMatches(keyCode, Launcher.KEY_SOFT_LEFT)) {
            Device.getSound().setEnabled(true);
            if(screenWidth > 129)
                Device.getSound().play("/bbx/sound1.mid", 1);
            frame = 0;
            frameTick = 0;
            introState = 111;
        } else if(Draw.keyMatches(keyCode, Launcher.KEY_SOFT_RIGHT)) {
            Device.getSound().setEnabled(false);
            frame = 0;
            frameTick = 0;
            introState = 111;
        }
    }

    /**
     * Called once per frame; returns true only when the animation has finished and the image cache
     * has been cleared.
     */
    public final boolean paintIntro(Graphics g, boolean hasAudio) { //开机动画
        if(introState == 110) {
            boolean showSoundPrompt = true;
            Draw.fillScreen(g, 0);
            // Screens 160 pixels tall or less put the logo at the top; taller ones centre it above
            // the bottom 40 pixels, so a 320-pixel screen centres it at y 140.
            if(Device.getInstance().getHeight() <= 160) {
                Draw.drawImage(g, Draw.loadImage("/bbx/gamelogo.png"), screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
            } else {
                Draw.drawImage(g, Draw.loadImage("/bbx/gamelogo.png"), screenWidth >> 1, screenHeight - 40 >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            // The first 10 frames show only the logo, matching the 10-tick gate in handleExitKey;
            // the prompt and soft-key images appear after that.
            if(frameTick < 10) {
                frameTick++;
                return false;
            }
            if(!showSoundPrompt) {
                frameTick = 0;
                introState = 111;
                return false;
            }
            // The prompt's bottom sits the height of no.png plus 7 pixels above the screen bottom,
            // just above the soft-key images.
            int promptY = screenHeight - Draw.loadImage("/bbx/no.png").getHeight() - 7;
            Draw.drawImage(g, Draw.loadImage("/bbx/soundask.png"), settings.getCenterX(), promptY, Graphics.BOTTOM | Graphics.HCENTER);
            Image sepImage = Draw.loadImage("/bbx/xian.png");
            // Without the separator image, three one-pixel lines in different colours are drawn in
            // its place.
            if(sepImage != null) {
                g.drawImage(Draw.loadImage("/bbx/xian.png"), 0, promptY + 3, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.setColor(0xb9cdcc);
                g.drawLine(0, promptY + 1, screenWidth, promptY + 1);
                g.setColor(0x0588c0);
                g.drawLine(0, promptY + 2, screenWidth, promptY + 2);
                g.setColor(0x11405f);
                g.drawLine(0, promptY + 3, screenWidth, promptY + 3);
            }
            if(Device.getInstance().isSwapped()) {
                Draw.drawImage(g, Draw.loadImage("/bbx/no.png"), 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                Draw.drawImage(g, Draw.loadImage("/bbx/yes.png"), screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                Draw.drawImage(g, Draw.loadImage("/bbx/yes.png"), 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                Draw.drawImage(g, Draw.loadImage("/bbx/no.png"), screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
            }
            return false;
        }
        // Screens narrower than 129 pixels step through logo0 to logo2, one every 15 frames, and
        // return true on the frame where frame would reach 3, which is the 45th frame.
        if(screenWidth < 129) {
            Draw.fillScreen(g, 0);
            frameTick++;
            if(frameTick == 15) {
                frame++;
                frameTick = 0;
            }
            if(frame >= 3) {
                frame = 2;
                frameTick = 0;
                Draw.clearCache();
                System.gc();
                return true;
            }
            g.drawImage(Draw.loadImage(new StringBuffer().append("/bbx/logo").append(frame).append(".png").toString()), screenWidth >> 1, screenHeight - 40 >> 1, Graphics.HCENTER | Graphics.VCENTER);
            return false;
        }
        Draw.drawImage(g, Draw.loadImage("/bbx/bg.png"), settings.getCenterX(), settings.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
        // Wider screens run three phases. Phase 0 holds one set of logos for 10 frames and shows
        // logo50 in every slot on its last frame. Phase 1 alternates logo51 and logo52 for 25
        // frames, with the left slot settling after tick 15 and the middle slot after tick 20.
        // Phase 2 shows the final set.
        switch(frame) {
            case 0:
                logoImages[0] = Draw.loadImage("/bbx/logo2.png");
                logoImages[1] = Draw.loadImage("/bbx/logo0.png");
                logoImages[2] = Draw.loadImage("/bbx/logo1.png");
                frameTick++;
                if(frameTick == 10) {
                    frame++;
                    frameTick = 0;
                    logoImages[0] = Draw.loadImage("/bbx/logo50.png");
                    logoImages[1] = Draw.loadImage("/bbx/logo50.png");
                    logoImages[2] = Draw.loadImage("/bbx/logo50.png");
                }
                break;

            case 1:
                logoImages[0] = frameTick > 15 ? Draw.loadImage("/bbx/logo4.png") : Draw.loadImage(new StringBuffer().append("/bbx/logo5").append(frameTick % 2 + 1).append(".png").toString());
                logoImages[1] = frameTick > 20 ? Draw.loadImage("/bbx/logo2.png") : Draw.loadImage(new StringBuffer().append("/bbx/logo5").append((frameTick + 1) % 2 + 1).append(".png").toString());
                logoImages[2] = Draw.loadImage(new StringBuffer().append("/bbx/logo5").append(frameTick % 2 + 1).append(".png").toString());
                frameTick++;
                if(frameTick == 25) {
                    frame++;
                    frameTick = 0;
                }
                break;

            case 2:
                logoImages[0] = Draw.loadImage("/bbx/logo4.png");
                logoImages[1] = Draw.loadImage("/bbx/logo2.png");
                logoImages[2] = Draw.loadImage("/bbx/logo3.png");
                break;

            default:
                break;
        }
        // The side logos sit 51 pixels from the centre, or 71 pixels on screens exactly 240 or at
        // least 360 pixels wide.
        int logoOffset = 51;
        if(screenWidth == 240 || screenWidth >= 360)
            logoOffset = 71;
        Draw.drawImage(g, logoImages[0], (screenWidth >> 1) - logoOffset, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Draw.drawImage(g, logoImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Draw.drawImage(g, logoImages[2], (screenWidth >> 1) + logoOffset, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // Phase 2 lasts 10 frames, then the images and cache are released; together the phases
        // take 45 frames on wide screens.
        if(frame == 2) {
            frameTick++;
            if(frameTick == 10) {
                Draw.clearCache();
                logoImages[0] = null;
                logoImages[1] = null;
                logoImages[2] = null;
                System.gc();
                return true;
            }
        }
        return false;
    }

    public final void startAction(int actionId) {
        // Before loading, the id is kept in pendingArg and the request goes to performAction(3);
        // runAction replays it when actionType is 3. Once loaded, ActionRunner runs the action on
        // a new thread.
        pendingArg = actionId;
        if(!loaded) {
            performAction(3);
            return;
        } else {
            ActionRunner runner = new ActionRunner(this, actionId);
            (new Thread(runner)).start();
            return;
        }
    }

    public final byte getNextState() {
        return nextState;
    }

    public final void setNextState(byte value) {
        nextState = value;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void runAction() {
        // loaded is set first so the replayed call takes its loaded branch instead of deferring
        // again; an actionType other than 1, 2 or 3 only marks the screen loaded.
        loaded = true;
        switch(actionType) {
            case 1:
                openInfoScreen();
                break;

            case 3:
                startAction(pendingArg);
                break;

            case 2:
                openMainScreen();
                break;
        }
    }

    public final void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public abstract void performAction(int i);

    public final void openMainScreen() {
        // Follows the same defer-until-loaded rule as startAction, with code 2 for this request.
        if(!loaded) {
            performAction(2);
            return;
        } else {
            Navigator.openMain(GameMidlet.getInstance());
            return;
        }
    }

    public final void openInfoScreen() {
        if(!loaded) {
            performAction(1);
            return;
        } else {
            Navigator.openInfo(GameMidlet.getInstance());
            return;
        }
    }

    private TextBlock promoText = new TextBlock();

    private Device settings = Device.getInstance();

    /**
     * The screen size is copied once when the object is built; later changes to the device size
     * aren't seen here.
     */
    private int screenWidth = settings.getWidth();

    private int screenHeight = settings.getHeight();

    private boolean exitDialogShown = false;

    /**
     * 110 waits on the sound prompt and 111 runs the logo animation.
     */
    private byte introState = 110;

    private int frame = 0;

    private int frameTick = 0;

    private Image logoImages[] = new Image[3];

    private byte nextState = -1;

    private int pendingArg = 0;

    private boolean loaded = false;

    private int actionType = 0;
}
